/*
 * Turns loader callbacks into an outcome for an ImageRender listener, bounded by a 10-second
 * timeout. onStart resets both flags and schedules a LoadTimeoutTask on the main looper; success
 * or failure sets loaded, and the task reports failure only while loaded is still false, then sets
 * timedOut so the success and failure paths stop reporting. The static accessors let
 * LoadTimeoutTask share these flags.
 */
package com.zalmefen.ad.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.zalmefen.ad.event.ImageLoadListener;

public class ImageRenderLoadListener implements ImageLoadListener {

    public final ImageRender render;
    public boolean timedOut;
    public boolean loaded;

    public ImageRenderLoadListener(final ImageRender render) {
        this.render = render;
        timedOut = false;
        loaded = false;
    }

    public static boolean getLoaded(ImageRenderLoadListener listener) {
        return listener.loaded;
    }

    public static boolean setTimedOut(ImageRenderLoadListener listener, boolean timedOut) {
        listener.timedOut = timedOut;
        return timedOut;
    }

    @Override
    public void onStart() {
        timedOut = false;
        loaded = false;

        Handler delayHandler = new Handler(Looper.getMainLooper());
        // postDelayed takes milliseconds, so 10000 is 10 seconds; the task is not removed after a
        // load finishes and simply finds loaded set to true.
        delayHandler.postDelayed(new LoadTimeoutTask(this), 10000);
    }

    @Override
    public void onSuccess(Drawable result) {
        // 超时则直接return, 不进行成功回调
        if (timedOut) {
            return;
        }
        loaded = true;
        if (ImageRender.getRenderListener(render) != null) {
            ImageRender.getRenderListener(render).onPrepared(result);
        }
    }

    @Override
    public void onFail(Exception e, Drawable defaultResult) {
        if (timedOut) {
            return;
        }
        loaded = true;
        if (ImageRender.getRenderListener(render) != null) {
            // Failure reports error 201. Like onSuccess, this path is skipped once timedOut is set,
            // so a listener receives only one outcome.
            ImageRender.getRenderListener(render).onFail(Integer.valueOf("201"));
        }
    }
}
