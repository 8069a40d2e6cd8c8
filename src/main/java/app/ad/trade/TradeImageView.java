/*
 * Adds a hidden ImageView at the bottom-right of a given RelativeLayout and shows the downloaded
 * trade banner in it. The ImageView is scaled from a 1920-pixel design width to the screen width.
 * loadImage stores whether the banner should appear and starts an asynchronous load. On success,
 * the load callback sets the image, shows the view if still wanted, marks it ready and tracks the
 * impression. imageReady and visibleWhenReady are shared between setImageVisible and that
 * callback, so visibility requests made before or after loading both take effect.
 */
package app.ad.trade;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alimm.xadsdk.base.model.AdvItem;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.event.ImageLoadListener;

import app.ad.control.ImageLoaderHolder;
import ad.track.constants.AdTradeTracker;

/**
 * 交易Banner图片展示，在原有RelativeLayout基础上新增ImageView并管理其加载和显示逻辑
 */
public class TradeImageView {

    public Context context;
    public RelativeLayout container;
    public ImageView imageView;
    /**
     * The default 642x200 pixel size is used unless setImageSize runs before addImageView.
     */
    public int imageWidth = 642;
    public int imageHeight = 200;
    public boolean imageReady = false;
    public boolean visibleWhenReady = false;
    public static final String LOG_TAG = "AdTrade";

    /**
     * Reference screen width for scaling banner sizes.
     */
    public static final int DESIGN_WIDTH = 1920;
    public static final int BOTTOM_MARGIN_DP = 11;
    public static final int RIGHT_MARGIN_DP = 11;

    public TradeImageView(Context context, RelativeLayout container) {
        this.container = container;
        this.context = context;
    }

    /**
     * 添加Banner图片展示ImageView
     * 注意：ImageView只在尚未创建时添加一次
     */
    public void addImageView() {
        // The layout params are rebuilt on every call but used only when the view is first
        // created, so a size set after the view exists does not resize it.
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
                imageWidth,
                imageHeight
        );

        imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // Margins of 11dp are converted to pixels for the current screen density.
        int marginRight = dpToPx(context, RIGHT_MARGIN_DP);
        int marginBottom = dpToPx(context, BOTTOM_MARGIN_DP);
        imageParams.rightMargin = marginRight;
        imageParams.bottomMargin = marginBottom;

        if (imageView == null) {
            imageView = new ImageView(context);
            //初始化时先隐藏，等图片加载完成后再显示
            imageView.setVisibility(View.GONE);

            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageView, imageParams);
        }
    }

    /**
     * 删除Banner图相关ImageView的展示
     */
    public void removeImageView() {
        if (imageView != null) {
            LogUtils.b(LOG_TAG, "onAdEnd");
            container.removeView(imageView);
            // Clearing imageView makes a load that finishes later return early instead of touching
            // a detached view.
            imageReady = false;
            imageView = null;
        }
    }

    /**
     * 设置Banner图片的大小
     * @param width 返回的图片的宽度
     * @param height 返回的图片的高度
     */
    public void setImageSize(int width, int height) {
        //按1920宽度等比缩放到当前屏幕宽度
        imageWidth = context.getResources().getDisplayMetrics().widthPixels * width / DESIGN_WIDTH;
        imageHeight = imageWidth * height / width;
    }

    /**
     * 完成Banner图资源的加载和展示
     * @param imageUrl 图片资源地址
     * @param bannerShowLayout 加载完成时是否显示
     * @param advItem 资源对应的广告对象
     */
    public void loadImage(String imageUrl, boolean bannerShowLayout, final AdvItem advItem) {
        LogUtils.b(LOG_TAG, "onAdStart");
        // The visibility choice is stored before loading starts, so setImageVisible can change it
        // while the request is in flight.
        visibleWhenReady = bannerShowLayout;

        ImageLoaderHolder.getInstance().loadImage(context, imageUrl, new ImageLoadListener() {
            @Override
            public void onSuccess(Drawable drawable) {
                if (imageView == null) {

                    return;
                }
                // View.setBackground only exists from API 16 on, so older versions use
                // setImageDrawable instead.
                if (Build.VERSION.SDK_INT < 16) {
                    imageView.setImageDrawable(drawable);
                } else {
                    imageView.setBackground(drawable);
                }
                if (visibleWhenReady) {
                    imageView.setVisibility(View.VISIBLE);
                }
                AdTradeTracker.sendTradeAction(
                        "1207", advItem);

                // imageReady is set even when the view stays hidden, so a later
                // setImageVisible(true) can show the banner without loading it again.
                imageReady = true;
                LogUtils.b(LOG_TAG, "loadImageAsBitmap : onSuccess");
            }

            @Override
            public void onStart() {
                LogUtils.b(LOG_TAG, "loadImageAsBitmap : onStart");
            }

            @Override
            public void onFail(Exception exception, Drawable errorDrawable) {
                LogUtils.b(LOG_TAG, "loadImageAsBitmap : onFail");

                // On failure the view stays GONE and imageReady stays false; only event 1210 is
                // sent and no retry happens here.
                AdTradeTracker.sendTradeAction(
                        "1210", advItem);
            }
        });
    }

    /**
     * 判断Banner图ImageView是否存在且可见
     * @return Banner图是否可见
     */
    public boolean isImageShowing() {
        if (imageView != null && imageView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 根据传入的状态，确定是否可视
     * @param status 是否可视
     */
    public void setImageVisible(boolean status) {
        if (imageView != null) {
            // The wish is recorded even when the image is not ready, so a load that succeeds later
            // will still show it. Passing true before the load finishes keeps the view hidden for
            // now.
            visibleWhenReady = status;
            if (status && imageReady) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * dp值到屏幕像素点值的换算方法
     * @param context 传入全局上下文，取屏幕相关信息
     * @param dp 传入原dp值
     * @return 换算后像素点值
     */
    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel; for example, at density 1.5,
        // 11dp gives 16.5 + 0.5 = 17.
        return (int)(dp * scale + 0.5f);
    }
}
