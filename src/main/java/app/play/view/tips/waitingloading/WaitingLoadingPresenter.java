package app.play.view.tips.waitingloading;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.waitingLoading.WaitingLoadingView;

import app.play.tips.TipPresenter;

/**
 * Full-window waiting view shown while play rights are checked; it holds the focus meanwhile.
 */
public class WaitingLoadingPresenter extends TipPresenter<WaitingLoadingView> {

    public WaitingLoadingPresenter() {
        super("waitingloading");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new WaitingLoadingView(context);
        super.onCreate(context, container, sequeue);
    }

    @Override
    public boolean needFoucs() {
        return true;
    }
}
