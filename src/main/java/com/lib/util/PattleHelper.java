/*
 * Turns a remote or in-memory image into gradient drawables built from its two main palette
 * colors. The image is fetched with ImageLoader, and the colors are picked and brightness-adjusted
 * in a task run through CommonUtil.executeTask. The result or failure goes to one stored callback,
 * which each call replaces.
 */
package com.lib.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.lib.trans.event.EventParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.common2.CommonUtil;
import app.common2.NoOpHttpTask;
import app.common2.UiHelper;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import imaging.color.palette.extract.BitmapPalette;

/**
 * 适用于远程图片转换成Drawable的工具类
 */
public class PattleHelper {
    public static final String TAG = "PattleHelper";
    /**
     * Shared by every load: results and failures go to whatever callback is stored when they
     * arrive, and a failure clears it.
     */
    public OnPattleDrawableCallback callback;

    public void loadFromUrl(String url, OnPattleDrawableCallback callback) {
        loadFromUrlWithMode(url, false, callback);
    }

    /**
     * An empty url reports onFailed to the callback passed in, and then drops it.
     */
    public void loadFromUrlWithMode(String url,final boolean multModel, OnPattleDrawableCallback callback) {
        if (TextUtils.isEmpty(url)) {
            this.callback = callback;
            clearCallback();
            return;
        }
        this.callback = callback;
        ImageLoader.getInstance().loadImage(url,new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Passes the field rather than the argument, so a newer call's callback receives
                // this result.
                generateFromBitmap(loadedImage,multModel,PattleHelper.this.callback);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                clearCallback();
            }
        });
    }

    /**
     * The null check runs before the argument is stored, so onFailed for a null bitmap goes to the
     * callback stored earlier, if any. result[0] is a gradient from the lighter to the darker
     * color. result[1] is a single-color gradient of the lighter one in multModel only, and null
     * otherwise.
     */
    public void generateFromBitmap(final Bitmap bitmap, final boolean multModel, final OnPattleDrawableCallback callback) {
        if (bitmap == null) {
            clearCallback();
            return;
        }
        this.callback = callback;
        final Drawable[] result = new Drawable[2];
        CommonUtil.executeTask(new NoOpHttpTask() {
            @Override
            public boolean doTask() {
                BitmapPalette colors = new BitmapPalette(bitmap);

                float[] hsb1 = new float[3];
                int rgb1 = colors.getPrimaryColor();
                Color.colorToHSV(rgb1, hsb1);
                hsb1[2] = adjustBrightness(hsb1[2]);

                float[] hsb2 = new float[3];
                int rgb2 = colors.getSecondaryColor();
                Color.colorToHSV(rgb2, hsb2);
                hsb2[2] = adjustBrightness(hsb2[2]);

                // The color with the higher adjusted brightness (HSV value) is the light one; when
                // the values are equal, both picks use hsb2.
                int rgb_light = hsb1[2] > hsb2[2] ? Color.HSVToColor(hsb1) : Color.HSVToColor(hsb2);
                int rgb_drak = hsb1[2] < hsb2[2] ? Color.HSVToColor(hsb1) : Color.HSVToColor(hsb2);

                result[0] = UiHelper.createGradientDrawable(rgb_light, rgb_drak);
                if (multModel) {
                    result[1] = UiHelper.createGradientDrawable(rgb_light, rgb_light);
                }
                return true;
            }
        }, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int eventId, String eventMsg, boolean success, T backData) {
                // With no callback, the result is dropped.
                if (PattleHelper.this.callback != null) {
                    PattleHelper.this.callback.onDrawableCallback(result);
                }
            }
        });
    }

    private void clearCallback() {
        if (callback != null) {
            callback.onFailed();
        }
        callback = null;
    }

    /**
     * Dims bright colors and lifts dark ones: 0.9 becomes 0.54, 0.6 becomes 0.42, 0.2 becomes
     * 0.24, and values from 0.25 up to 0.5 stay unchanged.
     */
    private float adjustBrightness(float val) {
        float result = val;
        if (val > 0.8) {
            result *= 0.6F;
        } else if (val > 0.5) {
            result *= 0.7F;
        } else if (val < 0.25) {
            result *= 1.2F;
        } else if (val < 0.15) {
            result *= 1.5F;
        }
        return result;
    }

    public interface OnPattleDrawableCallback {
        void onDrawableCallback(Drawable[] drawables);

        void onFailed();
    }
}
