/*
 * Hosts the tvb pre-roll ad view from the play parameters in the "tips" group at weight 100. It
 * follows the same lifecycle as PreAdTipPresenter but clears through actionPlayTVBPreClear. The
 * view is detached from any earlier parent before create, stopped before reset, and cleared before
 * destroy.
 */
package app.play.tips.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.ad.util.AdAccess;

import app.player.presenter.BasePlayPresenter;

public class TvbPreAdTipPresenter extends BasePlayPresenter<View> {

    public TvbPreAdTipPresenter() {
        super("tips", "tvbpreadtip");
        animated = true;
    }

    @Override
    public void onCreate(Context context, RelativeLayout layout, int weight) {
        // Reuses the view owned by the play parameters. Because Android does not allow a View to
        // have two parents, it is removed from its old parent first.
        view = PlayInfoCenter.getPlayParams().getTvbPreView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        super.onCreate(context, layout, weight);
    }


    @Override
    public void onReset(Object data) {
        // onStop runs first, so a reset also stops the ad.
        onStop(data);
        super.onReset(data);
    }

    @Override
    public void onDestory() {
        // The layout listener is removed and the ad is cleared before super.onDestory, while view
        // is still set.
        if (view != null) {
            view.removeOnLayoutChangeListener(this);
            AdAccess.ins().actionPlayTVBPreClear(view);
        }
        super.onDestory();
    }

    @Override
    public boolean needFoucs() {
        return false;
    }

    @Override
    public View getFocusView() {
        return view;
    }

    @Override
    public int getWeight() {
        return 100;
    }

    @Override
    public void show() {

    }

    /**
     * INVISIBLE keeps the view's layout space, unlike GONE.
     */
    @Override
    public void hide() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

}
