/*
 * Base pause-ad view: it keeps what the presenter passes in, adds the inflated ad view to the
 * container, sets up hints or focus by play mode, and removes the view again on release.
 * Subclasses supply inflateViews, which must fill adView and the child view fields, and
 * loadContent, which loads resUrl and sets adShowing once the ad is visible.
 */
package ad.pause.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.widget.AdRenderView;
import com.youku.xadsdk.playerad.pause.PauseAdContract;

import androidx.annotation.NonNull;
import ad.config.PlayMode2;
import app.ad.request.ViewUtils;

public abstract class BasePauseAdView implements PauseAdContract.View {
    public static final String TAG = "BasePauseAdView";

    public Context context;
    public ViewGroup viewContainer;
    public AdvInfo advInfo;
    public AdvItem advItem;
    public PauseAdContract.Presenter presenter;

    public View adView;
    public AdRenderView renderView;

    public LinearLayout hintLayout;
    public TextView detailText;
    public TextView hideText;
    public ImageView upImage;
    public ImageView keyBackImage;
    public String resUrl;
    /**
     * Set by a subclass once its content is visible, so release sends onShowEnd at most once per
     * show and never for an ad that did not appear.
     */
    public boolean adShowing;

    public BasePauseAdView(@NonNull Context context, @NonNull ViewGroup container, @NonNull AdvInfo advInfo, @NonNull AdvItem item, @NonNull String resUrl, @NonNull PauseAdContract.Presenter presenter) {
        this.context = context;
        this.viewContainer = container;
        this.advInfo = advInfo;
        this.advItem = item;
        this.resUrl = resUrl;
        this.presenter = presenter;
    }

    @Override
    public void release() {
        // A null adView means show never ran or release already ran, so the view is never removed
        // twice.
        if (adView != null) {
            LogUtils.d(TAG, "mViewContainer = " + viewContainer + ", mAdView = " + adView);
            if (adShowing) {
                presenter.onShowEnd();
                adShowing = false;
            }
            viewContainer.removeView(adView);
        }
        if (renderView != null) {
            renderView.clear();
        }
        // Clearing adView makes load callbacks that arrive after release see null and skip
        // starting the show.
        adView = null;
    }

    @Override
    public void show() {
        // Must run first, because addView and the mode branches below use adView and the child
        // fields it assigns.
        inflateViews();

        viewContainer.addView(adView);
        if (PlayMode2.currentMode == 0) {
            // In mode 0 the up-key hint and detail text appear only when the item has a navigation
            // URL; the back hint always appears.
            if (!TextUtils.isEmpty(advItem.getNavUrl())) {//有点击区域
                presenter.setCanClickUp(true);
                ViewUtils.setVisibilitySafe(upImage, View.VISIBLE);
                ViewUtils.setVisibilitySafe(detailText, View.VISIBLE);

            }
            presenter.setCanClickBack(true);
            ViewUtils.setVisibilitySafe(hintLayout, View.VISIBLE);
            ViewUtils.setVisibilitySafe(keyBackImage, View.VISIBLE);
            ViewUtils.setVisibilitySafe(hideText, View.VISIBLE);
        } else if (PlayMode2.currentMode == 1) {
            // Mode 1 shows no hints; the ad view becomes focusable even in touch mode and takes
            // focus.
            adView.setFocusableInTouchMode(true);
            adView.requestFocus();
        }

        // Loading starts only after the view is attached and set up, so a fast callback finds
        // adView in place.
        loadContent();
    }

    /**
     * 加载投放内容
     */
    public abstract void loadContent();

    @Override
    public void onScreenModeChange() {
    }

    /**
     * 初始化要显示的视图
     */
    public abstract void inflateViews();
}
