/*
 * Builds and sizes a bottom floating ad view. inflate loads the layout, keeps its image as
 * renderView, hides the ad label for market ads and registers the size-change listener. Show and
 * load-failure events are passed to the presenter given at construction. updateView stretches the
 * image to the layout's width at a 1280:288 ratio, and does nothing while the view is unavailable.
 */
package app.ad.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.R;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.youku.xadsdk.playerad.bottom.BottomFloatingAdContract;

import player.ad.base.BaseFloatingAdView;
import androidx.annotation.NonNull;

public class BottomFloatingAdNativeView extends BaseFloatingAdView implements BottomFloatingAdContract.View {
    public static final String TAG = "BottomFloatingAdNativeView";
    public BottomFloatingAdContract.Presenter presenter;

    public BottomFloatingAdNativeView(@NonNull Context context, @NonNull ViewGroup parentView,
                                      @NonNull AdvInfo advInfo, @NonNull AdvItem advItem,
                                      @NonNull BottomFloatingAdContract.Presenter presenter) {
        super(context, parentView, advInfo, advItem);
        this.presenter = presenter;
    }

    @Override
    public void inflate() {
        LogUtils.d(TAG, "inflate");
        // Inflated without a parent, so the layout's own root params are not applied here.
        layout = (AdReleativeLayout) LayoutInflater.from(parentView.getContext()).inflate(R.layout.xadsdk_layout_plugin_bottom_floating, null);
        // renderView is the image that updateView later resizes, so the layout must contain this
        // id.
        renderView = layout.findViewById(R.id.adImg);
        if (advItem != null) {
            // Market ads hide the ad label, the same rule as AdViewHelper.
            boolean isMarketAd = 1 == advItem.getIsMarketAd();
            int visibility = isMarketAd ? View.GONE : View.VISIBLE;
            layout.findViewById(R.id.xadsdk_bottom_ad_label).setVisibility(visibility);
        }
        layout.setOnSizeChangeListener(sizeChangeListener);
    }


    @Override
    public void onShow() {
        super.onShow();
        presenter.onShow();
    }

    @Override
    public void notifyLoadFailed(int errCode) {
        // The error code goes to the presenter unchanged.
        presenter.onLoadFailed(errCode);
    }

    @Override
    public void updateView() {
        // Returns before sizing if the view is unavailable, so renderView and layout are not read.
        if (!isAvailable()) {
            LogUtils.e(TAG, "view is not available");
            return;
        }
        LogUtils.d(TAG, "updateView");
        // Width is multiplied before dividing, so integer division truncates only once: a
        // 1000-pixel layout gives 288000 / 1280 = 225, and a zero width gives height 0.
        ViewGroup.LayoutParams params = renderView.getLayoutParams();
        params.width = layout.getWidth();
        // 按 1280x288 的宽高比计算高度
        params.height = layout.getWidth() * 288 / 1280;
        renderView.requestLayout();
    }
}
