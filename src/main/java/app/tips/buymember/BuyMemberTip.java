/*
 * Presents a full-screen tip layer whose content is the spec view taken from the play parameters.
 * Showing the layer starts the pre-ad flow in AdBuyMemberHelper, and stopping it ends that flow.
 * onCreate builds the container and moves the spec view into it before the base class setup runs.
 * show does nothing while PlayUtil's play flag is enabled.
 */
package app.tips.buymember;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;

import app.playback.AdBuyMemberHelper;
import app.play.util.PlayUtil;
import app.player.presenter.BasePlayPresenter;

public class BuyMemberTip extends BasePlayPresenter<View> {

    public BuyMemberTip() {
        super("tips", "buymembertip");
        animated = true;
    }

    @Override
    public int getWeight() {
        return 0;
    }

    @Override
    public void hide() {
        // INVISIBLE rather than GONE keeps the layer's layout space while it is hidden.
        if (view != null)
            view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        if (PlayUtil.isPlayFlagEnabled()) {
            return;
        }
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            // The pre-ad starts only when a view exists, so show before onCreate has no effect.
            AdBuyMemberHelper.getInstance().startPreAd();
        }

    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new RelativeLayout(context);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        View bgView = PlayInfoCenter.getPlayParams().getSpecView();
        // A view can have only one parent, and addView throws if the spec view is still attached
        // elsewhere, so it is detached first.
        if (bgView != null && bgView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bgView.getParent()).removeView(bgView);
        }
        if (bgView != null)
            ((RelativeLayout) view).addView(bgView);
        super.onCreate(context, container, sequeue);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Emptying the container releases the spec view, so another container can adopt it.
        if (view != null)
            ((ViewGroup) view).removeAllViews();
    }

    @Override
    public void onStop(Object data) {
        super.onStop(data);
        // Pairs with startPreAd in show.
        AdBuyMemberHelper.getInstance().endPreAd();
    }

    @Override
    public View getFocusView() {
        return null;
    }
}
