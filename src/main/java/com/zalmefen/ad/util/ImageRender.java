/*
 * Starts an image load as soon as it is constructed and passes the outcome to its listener by way
 * of an ImageRenderLoadListener. clearListener sets that listener to null, and since each callback
 * path checks for null first, later outcomes of this load are then dropped.
 */
package com.zalmefen.ad.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.ad.control.ImageLoaderHolder;

public class ImageRender {

    public interface ImageRenderListener {

        void onPrepared(Drawable drawable);

        void onFail(int err);
    }

    public ImageRenderListener renderListener;

    public ImageRender(Context context, String url, ImageRenderListener listener) {
        this.renderListener = listener;
        ImageLoaderHolder.getInstance().loadImage(
                context,
                url,
                new ImageRenderLoadListener(this));
    }

    public static ImageRenderListener getRenderListener(ImageRender render) {
        return render.renderListener;
    }

    public void clearListener() {
        renderListener = null;
    }
}
