/*
 * Hosts the pre-roll ad view supplied by the play parameters inside the "tips" group at weight
 * 100. It detaches that view from any earlier parent before the parent presenter's create step. On
 * destroy it unregisters the layout listener and tells the ad library to clear the view.
 */
package app.play.tips.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.ad.IMoretvAdPresenter;
import com.lib.ad.util.AdAccess;

import app.player.presenter.BasePlayPresenter;

public class PreAdTipPresenter extends BasePlayPresenter<View> implements IMoretvAdPresenter {

    public PreAdTipPresenter() {
        super("tips", "preadtip");
        animated = true;
    }

    @Override
    public void onCreate(Context context, RelativeLayout layout, int weight) {
        // The view is owned by the play parameters and reused across presenters, so it is detached
        // from its current parent first because Android will not add a View that already has a
        // parent to another ViewGroup.
        view = PlayInfoCenter.getPlayParams().getPreView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        super.onCreate(context, layout, weight);
    }


    @Override
    public void onReset(Object data) {
        // Stop runs before the parent reset so the ad is stopped before reset state is applied.
        onStop(data);
        super.onReset(data);
    }

    @Override
    public void onDestory() {
        if (view != null) {
            // Both cleanup calls happen before super.onDestory so they run while the presenter
            // still holds the view.
            view.removeOnLayoutChangeListener(this);
            AdAccess.ins().actionPlayPreClear(view);
        }
        super.onDestory();
    }

    @Override
    public boolean needFoucs() {
        return false;
    }

    /**
     * The ad view is returned as the focus view even though needFoucs reports false.
     */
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
     * INVISIBLE rather than GONE keeps the ad view's layout space.
     */
    @Override
    public void hide() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

}
