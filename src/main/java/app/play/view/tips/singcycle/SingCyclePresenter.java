package app.play.view.tips.singcycle;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.singcycle.SingCycleView;

import app.play.tips.TipPresenter;

/**
 * Single-cycle (repeat one) icon; a Boolean shown with it says whether the icon blinks.
 */
public class SingCyclePresenter extends TipPresenter<SingCycleView> {

    public SingCyclePresenter() {
        super("singcycle");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new SingCycleView(context);
        super.onCreate(context, container, sequeue);
    }

    @Override
    public void onResume(Object data) {
        if (view != null && data instanceof Boolean) {
            view.setNeedAnim((Boolean) data);
        }
        super.onResume(data);
    }
}
