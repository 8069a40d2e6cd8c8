/*
 * Exit presenter for general playback under the name "exitgeneral"; it supplies its own view and
 * leaves lifecycle and ad handling to the base class.
 */
package j.l.a.q.exit.general;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.exit.general.GeneralExitView;

import j.l.a.q.exit.AbstractExitPresenter;

/**
 *@function: 小屏统播退出
*/
public class GeneralExitPresenter extends AbstractExitPresenter<GeneralExitView> {

    public GeneralExitPresenter(){
        super("exitgeneral");
    }

    @Override
    public void onCreate(Context context, RelativeLayout relativeLayout, int layerIndex) {
        // The view is assigned before super.onCreate, so it is already set when the base creation
        // step runs.
        view = new GeneralExitView(context);
        super.onCreate(context,relativeLayout,layerIndex);
    }

}
