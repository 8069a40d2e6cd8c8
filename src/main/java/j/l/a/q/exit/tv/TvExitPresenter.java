/*
 * Exit presenter for TV playback under the name "exittv"; it creates its own view and otherwise
 * keeps the base behaviour.
 */
package j.l.a.q.exit.tv;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.exit.tvexit.TvExitView;

import j.l.a.q.exit.AbstractExitPresenter;

/**
 *@function: 小屏播放tv退出页面视图调度
*/

public class TvExitPresenter extends AbstractExitPresenter<TvExitView> {

    public TvExitPresenter(){
        super("exittv");
    }

    @Override
    public void onCreate(Context context, RelativeLayout relativeLayout, int layerIndex) {
        view = new TvExitView(context);
        super.onCreate(context,relativeLayout,layerIndex);
    }

    @Override
    public void onResume(Object arg) {
        // Resume only delegates, so the base rules apply unchanged, including the early return for
        // the "list" source.
        super.onResume(arg);
    }
}
