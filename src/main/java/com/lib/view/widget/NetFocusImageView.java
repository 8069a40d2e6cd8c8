/*
 * Focusable image view that loads network images through the ImageLoader singleton, either into
 * itself or into a supplied ImageViewAware. Most overloads build DisplayImageOptions from the
 * ImageOptionsFactory singleton, choosing placeholders, resource ids, corner values or a
 * BitmapDisplayer. It also forwards the base class's fade-in and fade-out drawing callbacks to an
 * optional listener.
 */
package com.lib.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import app.image.ImageOptionsFactory;

public class NetFocusImageView extends FocusImageView {

    /**
     * Stays null until a non-null listener is set. Both fade callbacks check it before use.
     */
    public OnDrawAnimationListener mOnDrawAnimationListener;

    public NetFocusImageView(Context context) {
        super(context);
    }

    public NetFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetFocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 加载网络图片
     */
    public void loadNetImg(String url) {
        // Uses the factory's default options for this view.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().getDefaultOptions());
    }

    /**
     * 加载网络图片
     */
    public void loadNetImg(String url, int defaultResId) {
        // Calls the four-int factory method with zeros in the first three slots and defaultResId
        // in the last.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions(0, 0,
                0, defaultResId));
    }

    /**
     * 加载网络图片
     */
    public void loadNetImg(String url, int cornerRadiusA, int cornerRadiusB, int cornerRadiusC) {
        // Calls the four-int factory method with the three corner values first and 0 in the last
        // slot.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions
                (cornerRadiusA, cornerRadiusB, cornerRadiusC, 0));
    }

    /**
     * 加载网络图片
     */
    public void loadNetImg(String url, Drawable loadingDraw, Drawable failDraw, Drawable
            emptyDrawable,
                           BitmapDisplayer bitmapDisplayer) {
        // The factory takes the drawables in the order loading, empty, fail, so the second and
        // third parameters are swapped when passed on.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions(loadingDraw,
                emptyDrawable, failDraw, bitmapDisplayer));
    }

    /**
     * 加载网络图片
     */
    public void loadNetImg(String url, int resId, Drawable loadingDraw, Drawable failDraw,
                           Drawable emptyDrawable) {
        // Same drawable reordering as above, with resId in the last slot.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions(loadingDraw,
                emptyDrawable, failDraw, resId));
    }

    /**
     * 加载网络图片
     */
    public void loadNetImg(String url, int resId, Drawable loadingDraw, Drawable failDraw,
                           Drawable emptyDrawable, ImageLoadingListener listener) {
        // Same as the previous overload, plus a listener for loading progress and results.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions(loadingDraw,
                emptyDrawable, failDraw, resId), listener);
    }

    /**
     * Displays into the given ImageViewAware target rather than this view.
     */
    public void loadNetImg(String url, ImageViewAware imageViewAware, int resId,
                           Drawable loadingDraw, Drawable failDraw, Drawable emptyDrawable) {
        ImageLoader.getInstance().displayImage(url, imageViewAware, ImageOptionsFactory.getInstance().displayOptions
                (loadingDraw, emptyDrawable, failDraw, resId));
    }

    /**
     * 加载网络图片
     */
    public void loadNetImg(String url, ImageViewAware imageViewAware, Drawable
            loadingDraw, Drawable failDraw, Drawable
            emptyDrawable, BitmapDisplayer displayer) {
        // Same as the displayer overload, but the target is the supplied ImageViewAware.
        ImageLoader.getInstance().displayImage(url, imageViewAware, ImageOptionsFactory.getInstance().displayOptions
                (loadingDraw, emptyDrawable, failDraw, displayer));
    }


    /**
     * 加载网络图片
     */
    public void loadNetImg(String url, ImageViewAware imageViewAware, int emptyResId) {
        // Zeros in the first three slots and emptyResId last, displayed into the supplied target.
        ImageLoader.getInstance().displayImage(url, imageViewAware, ImageOptionsFactory.getInstance().displayOptions(0,
                0, 0, emptyResId));
    }

    /**
     * @param cornerRadiusA            弧度角
     * @param cornerRadiusB            弧度角
     * @param cornerRadiusC            弧度角
     * @param adapterBitmapDisplayer   圆角提供类 {@link CornerAdapterBitmapDisplayer}
     */
    public void loadNetImg(String url, int cornerRadiusA, int cornerRadiusB, int cornerRadiusC,
                           BitmapDisplayer adapterBitmapDisplayer) {
        // Passes the three corner values and the given displayer, for example a
        // CornerAdapterBitmapDisplayer, to the factory.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions
                (cornerRadiusA, cornerRadiusB, cornerRadiusC,
                        adapterBitmapDisplayer));
    }

    /**
     * @param cornerRadius1            弧度角
     * @param cornerRadius2            弧度角
     * @param cornerRadius3            弧度角
     * @param cornerRadius4            弧度角
     */
    public void loadNetImg(String url, int cornerRadius1, int cornerRadius2, int cornerRadius3,
                           int cornerRadius4) {
        // The corner values are reordered before reaching the factory. Example: (url, 10, 20, 30,
        // 40) becomes displayOptions(20, 40, 30, 10).
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions
                (cornerRadius2, cornerRadius4, cornerRadius3,
                        cornerRadius1));
    }

    /**
     * @param cornerRadius1            弧度角
     * @param cornerRadius2            弧度角
     * @param cornerRadius3            弧度角
     * @param cornerRadius4            弧度角
     */
    public void loadNetImg(String url, int cornerRadius1, int cornerRadius2, int cornerRadius3,
                           int cornerRadius4, ImageLoadingListener listener) {
        // Same 2, 4, 3, 1 reordering as the overload above, plus a listener.
        ImageLoader.getInstance().displayImage(url, this, ImageOptionsFactory.getInstance().displayOptions
                (cornerRadius2, cornerRadius4, cornerRadius3,
                        cornerRadius1), listener);
    }

    public void loadNetImg(String url, ImageLoadingListener listener) {
        // No options are passed, so the loader's configured default options apply instead of the
        // factory's.
        ImageLoader.getInstance().displayImage(url, this, listener);
    }

    /**
     * @param cornerRadiusA            圆角数组, 长度为4时按四个角生成 {@link CornerAdapterBitmapDisplayer}
     */
    public void loadNetImg(String url, int[] cornerRadiusA,
                           Drawable loadingDraw, Drawable failDraw, Drawable emptyDrawable) {
        // Delegates with no listener.
        loadNetImg(url, cornerRadiusA, loadingDraw, failDraw, emptyDrawable, null);
    }

    /**
     * @param cornerRadiusA            圆角数组, 长度为4时按四个角生成 {@link CornerAdapterBitmapDisplayer}
     * @param listener                 加载图片进度状态回调
     */
    public void loadNetImg(String url, int[] cornerRadiusA,
                           Drawable loadingDraw, Drawable failDraw, Drawable emptyDrawable,
                           ImageLoadingListener listener) {
        // Stays null when the array is non-null, does not start with Integer.MAX_VALUE and is not
        // length 4. The loader then falls back to its default options.
        DisplayImageOptions options = null;
        if (cornerRadiusA != null) {
            // Integer.MAX_VALUE in the first slot selects the five-argument factory call with
            // zeros. Index 0 is read before the length check, so an empty array throws
            // ArrayIndexOutOfBoundsException.
            if (cornerRadiusA[0] == Integer.MAX_VALUE) {
                options = ImageOptionsFactory.getInstance().displayOptions(0, 0, 0, cornerRadiusA[0], false);
            } else if (cornerRadiusA.length == 4) {
                // For four corner values, such as [8, 8, 0, 0], loadingDraw fills all three
                // drawable slots, so failDraw and emptyDrawable are not used.
                options = ImageOptionsFactory.getInstance().displayOptions(loadingDraw, loadingDraw, loadingDraw,
                        new CornerAdapterBitmapDisplayer(cornerRadiusA[0], cornerRadiusA[1],
                                cornerRadiusA[2], cornerRadiusA[3]));
            }
        } else {
            // Without an array, the drawables go in the order loading, empty, fail, with 0 in the
            // last slot.
            options = ImageOptionsFactory.getInstance().displayOptions(loadingDraw, emptyDrawable, failDraw, 0);
        }

        ImageLoader.getInstance().displayImage(url, this, options, listener);
    }

    /**
     * @param cornerRadiusA            圆角数组, 长度为4时按四个角生成 {@link CornerAdapterBitmapDisplayer}
     * @param listener                 加载图片进度状态回调
     */
    public void loadNetImg(String url, ImageViewAware imageViewAware, int[] cornerRadiusA,
                           Drawable loadingDraw, Drawable failDraw, Drawable emptyDrawable,
                           ImageLoadingListener listener) {
        // Same option selection as the previous overload. Only the display target differs.
        DisplayImageOptions options = null;
        if (cornerRadiusA != null) {
            if (cornerRadiusA[0] == Integer.MAX_VALUE) {
                options = ImageOptionsFactory.getInstance().displayOptions(0, 0, 0, cornerRadiusA[0], false);
            } else if (cornerRadiusA.length == 4) {
                options = ImageOptionsFactory.getInstance().displayOptions(loadingDraw, loadingDraw, loadingDraw,
                        new CornerAdapterBitmapDisplayer(cornerRadiusA[0], cornerRadiusA[1],
                                cornerRadiusA[2], cornerRadiusA[3]));
            }
        } else {
            options = ImageOptionsFactory.getInstance().displayOptions(loadingDraw, emptyDrawable, failDraw, 0);
        }
        ImageLoader.getInstance().displayImage(url, imageViewAware, options, listener);
    }

    public void setOnDrawAnimationListener(OnDrawAnimationListener onDrawAnimationListener) {
        // A null argument is ignored, so this setter cannot clear a listener already set.
        if (onDrawAnimationListener != null) {
            this.mOnDrawAnimationListener = onDrawAnimationListener;
        }
    }

    /**
     * @interface 焦点图片动画监听
     */
    public interface OnDrawAnimationListener {

        /**
         * 绘制淡入动画时回调
         */
        void fadeInAnimation(int fadeInDur, int fadeInDur2);

        /**
         * 绘制淡出动画时回调
         */
        void fadeOutAnimation(int fadeOutDur, int fadeOutDur2);
    }

    @Override
    public void onDrawFadeInAnimation(int fadeInDur, int fadeInDur2) {
        // The base animation runs first, then the listener gets the same durations.
        super.onDrawFadeInAnimation(fadeInDur, fadeInDur2);
        if (mOnDrawAnimationListener != null) {
            mOnDrawAnimationListener.fadeInAnimation(fadeInDur, fadeInDur2);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int fadeOutDur, int fadeOutDur2) {
        // The base animation runs first, then the listener gets the same durations.
        super.onDrawFadeOutAnimation(fadeOutDur, fadeOutDur2);
        if (mOnDrawAnimationListener != null) {
            mOnDrawAnimationListener.fadeOutAnimation(fadeOutDur, fadeOutDur2);
        }
    }

}
