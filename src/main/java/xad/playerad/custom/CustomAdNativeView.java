/*
 * Renders the selected custom ad as an image placed over the video. The presenter builds it from
 * the dao's response, item and resource path. showContainer tells the presenter the view is shown,
 * and the presenter calls display only once playback is inside the window. updateLayout scales the
 * time point's coordinates from their reference screen size to the parent's pixel size. Load
 * failures go back to the presenter, which closes the ad.
 */
package xad.playerad.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.R;
import com.zalmefen.ad.widget.AdReleativeLayout;
import com.zalmefen.ad.widget.AdRenderView;
import com.youku.xadsdk.playerad.custom.CustomAdContract;

import androidx.annotation.NonNull;

import player.ad.base.BaseFloatingAdView;

/**
 * @desc：自定义广告View实现类
 */
public class CustomAdNativeView extends BaseFloatingAdView implements CustomAdContract.View {

    public static final String TAG23 = "CustomAdNativeView";
    public CustomAdContract.Presenter presenter;
    public String resPath;

    public CustomAdNativeView(@NonNull Context host, @NonNull ViewGroup parent,
                              @NonNull AdvInfo advInfo, @NonNull AdvItem advItem,
                              String resPath, @NonNull CustomAdContract.Presenter presenter) {
        super(host, parent, advInfo, advItem);
        this.presenter = presenter;
        this.resPath = resPath;
    }

    @Override
    public void onLoadFailed(int errorCode) {
        presenter.onLoadFailed(errorCode);
    }

    @Override
    public void createContainer() {
        // Inflated without a parent, and registers the base class's sizeChangeListener for
        // container size changes.
        container = (AdReleativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.xadsdk_layout_plugin_custom, null);
        renderView = (AdRenderView) container.findViewById(R.id.adImg);
        container.setOnSizeChangeListener(sizeChangeListener);
    }

    @Override
    public void showContainer() {
        LogUtils.d(TAG23, "onShow");
        // The presenter is told only after the base class has shown the container, so its isShown
        // flag follows the real show.
        super.showContainer();
        presenter.onShow();
    }

    @Override
    public void display() {
        LogUtils.d(TAG23, "display");
        // Visibility is kept apart from showContainer, so the image can be revealed only once the
        // position is inside the window.
        renderView.setVisibility(View.VISIBLE);
    }

    /**
     * 更新定制广告的界面显示
     */
    @Override
    public void updateLayout() {
        if (!hasContainer()) {
            LogUtils.e(TAG23, "view is not available");
            return;
        }
        LogUtils.d(TAG23, "updateView");
        int videoWidth = parent.getWidth(); //获取父布局宽度
        int videoHeight = parent.getHeight();
        int left, right;
        int bottom, top;

        // A negative width swaps which edge the X coordinate marks, so the width stays positive.
        // With X=100, width=200, reference 1000 and parent 500, the X coordinate maps to 50 and
        // the far edge to 150. A negative width with X=300 gives the same 50 and 150. Integer
        // division truncates.
        if (advItem.getFloatAdLocInfo().getAdWidth() < 0) {
            left = advItem.getFloatAdLocInfo().getXCoord() * videoWidth / advItem.getFloatAdLocInfo().getScreenWidth();
            right = videoWidth * (advItem.getFloatAdLocInfo().getXCoord() +
                    advItem.getFloatAdLocInfo().getAdWidth())
                    / advItem.getFloatAdLocInfo().getScreenWidth();
        } else {
            right = advItem.getFloatAdLocInfo().getXCoord() * videoWidth / advItem.getFloatAdLocInfo().getScreenWidth();
            left = videoWidth * (advItem.getFloatAdLocInfo().getXCoord() +
                    advItem.getFloatAdLocInfo().getAdWidth())
                    / advItem.getFloatAdLocInfo().getScreenWidth();
        }

        // Vertical scaling works the same way: with Y=100, height=200, reference 1000 and parent
        // 600, top is 60 and bottom is 180.
        if (advItem.getFloatAdLocInfo().getAdHeight() < 0) {
            bottom = advItem.getFloatAdLocInfo().getYCoord() * videoHeight / advItem.getFloatAdLocInfo().getScreenHeight();
            top = (advItem.getFloatAdLocInfo().getYCoord() +
                    advItem.getFloatAdLocInfo().getAdHeight())
                    * videoHeight
                    / advItem.getFloatAdLocInfo().getScreenHeight();
        } else {
            top = advItem.getFloatAdLocInfo().getYCoord() * videoHeight / advItem.getFloatAdLocInfo().getScreenHeight();
            bottom = (advItem.getFloatAdLocInfo().getYCoord() +
                    advItem.getFloatAdLocInfo().getAdHeight())
                    * videoHeight
                    / advItem.getFloatAdLocInfo().getScreenHeight();
        }

        ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) renderView.getLayoutParams();
        //获取广告的宽高
        para.width = left - right;
        // With the example above, the height is 180 - 60 = 120.
        para.height = bottom - top;
        // The image is placed by a left margin and a bottom margin measured from the parent's
        // bottom, 600 - 180 = 420 in the example; the top margin stays 0.
        para.setMargins(right, 0, 0, videoHeight - bottom);
        renderView.requestLayout();
    }

    @Override
    public String getResourceUrl() {
        // Returns the path given at construction, which the presenter takes from the dao's
        // selection.
        LogUtils.d(TAG23, "getRsPath " + resPath);
        return resPath;
    }

}
