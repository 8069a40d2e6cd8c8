/*
 * Renders a scene ad as a floating view inside the player container, sized and placed from the ad
 * item's float location info, and forwards show and load-failure events to the presenter. The
 * presenter creates one instance per show and later releases it. updateView recomputes the
 * rectangle and the close tip's visibility, and onShow enables closing by the back key.
 */
package app.ad.scene;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.model.point.FloatAdLocInfo;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.R;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;
import com.youku.xadsdk.playerad.scene.SceneAdContract;

import androidx.annotation.NonNull;

import player.ad.base.AdPlayerContext;
import player.ad.base.BaseFloatingAdView;

public class SceneAdNativeView extends BaseFloatingAdView implements SceneAdContract.View {

    public static final String TAG = "SceneAdNativeView";
    public SceneAdContract.Presenter presenter;
    public AdPlayerContext playerContext;
    public View closeTipView;

    public SceneAdNativeView(@NonNull Context context,
                             @NonNull ViewGroup container,
                             @NonNull AdvInfo advInfo,
                             @NonNull AdvItem advItem,
                             @NonNull SceneAdContract.Presenter presenter,
                             @NonNull AdPlayerContext playerContext) {
        super(context, container, advInfo, advItem);
        this.presenter = presenter;
        this.playerContext = playerContext;
    }

    /**
     * Maps the ad's coordinates, given against a reference screen of width by height, onto the
     * container. Example: container 1920x1080, reference 1280x720, ad at x 100, y 500, size
     * 200x100 takes the else branch, giving left 150, right 450, top 750 and bottom 750 +
     * 300*100/200 = 900.
     */
    private Rect computeAdRect() {
        Rect rect = new Rect();
        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        int adWidth = advItem.getFloatAdLocInfo().getAdWidth();
        int adHeight = advItem.getFloatAdLocInfo().getAdHeight();
        int width = advItem.getFloatAdLocInfo().getScreenWidth();
        int height = advItem.getFloatAdLocInfo().getScreenHeight();
        int x = advItem.getFloatAdLocInfo().getXCoord();
        int y = advItem.getFloatAdLocInfo().getYCoord();

        // Aspect ratios are compared with integer division, so 1920x1080 and 1280x720 both give 1
        // and the else branch runs.
        boolean isOriginVertical = containerWidth / containerHeight > width / height;

        // An ad without a positive width and height yields an empty rectangle at 0,0.
        if (adHeight <= 0 || adWidth <= 0) {
            return rect;
        }

        // When the container is relatively wider than the reference, height is scaled and width
        // follows the ad's own aspect ratio; otherwise width is scaled and height follows it.
        if (isOriginVertical) {
            rect.top = containerHeight * y / height;
            rect.bottom = containerHeight * (y + adHeight) / height;
            rect.left = containerWidth * x / width;
            rect.right = rect.left + (rect.bottom - rect.top) * adWidth / adHeight;
        } else {
            rect.left = containerWidth * x / width;
            rect.right = containerWidth * (x + adWidth) / width;
            rect.top = containerHeight * y / height;
            rect.bottom = rect.top + (rect.right - rect.left) * adHeight / adWidth;
        }
        return rect;
    }

    @Override
    public void initView() {
        // Inflated without a parent; the render view and close tip are then looked up inside this
        // layout.
        adLayout = (AdReleativeLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.xadsdk_layout_plugin_scene, null);
        adRenderView = adLayout.findViewById(R.id.adImg);

        // The ad label is hidden for items whose market flag is 1 and shown otherwise.
        if (advItem != null) {
            adLayout.findViewById(R.id.xadsdk_bottom_ad_label).setVisibility(
                    (advItem.getIsMarketAd() == 1) ? View.GONE : View.VISIBLE);
        }

        adLayout.setOnSizeChangeListener(sizeChangeListener);
        closeTipView = adLayout.findViewById(R.id.xadsdk_float_ad_close_tip);
    }

    @Override
    public void onShow() {
        // Enables back-key closing only once the view has been shown, then lets the presenter
        // record the exposure.
        super.onShow();
        presenter.setCanClickBack(true);
        presenter.onShow();
    }

    @Override
    public void onVideoStart() {
    }

    @Override
    public void updateView() {
        // isValidAdLocInfo makes sure the ad and screen sizes are positive before computeAdRect
        // divides by them.
        if (!isReady() || !isValidAdLocInfo(advItem.getFloatAdLocInfo())) {
            LogUtils.e(TAG, "view is not available");
            return;
        }

        LogUtils.d(TAG, "updateView");
        Rect rect = computeAdRect();
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) adRenderView.getLayoutParams();
        lp.width = rect.right - rect.left;
        lp.height = rect.bottom - rect.top;
        // Placed by left and bottom margins with a top margin of 0; with a container height of
        // 1080 and a rect bottom of 900, the bottom margin is 180.
        lp.setMargins(rect.left, 0, 0, container.getHeight() - rect.bottom);
        adRenderView.requestLayout();
        // The close tip appears only in full-screen mode.
        closeTipView.setVisibility(playerContext.getMediaPlayer().isFullScreen() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onLoadFailed(int reason) {
        presenter.onLoadFailed(reason);
    }

    /**
     * All four values, ad width and height plus screen width and height, must be positive; null
     * info is invalid.
     */
    private boolean isValidAdLocInfo(FloatAdLocInfo fadInfo) {
        if (fadInfo == null) {
            return false;
        }
        int adWidth = fadInfo.getAdWidth();
        int adHeight = fadInfo.getAdHeight();
        int width = fadInfo.getScreenWidth();
        int height = fadInfo.getScreenHeight();
        if (adWidth > 0 && adHeight > 0 && width > 0 && height > 0) {
            return true;
        }
        return false;
    }
}
