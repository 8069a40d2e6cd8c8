/*
 * Fires once the delay from ImageRenderLoadListener.onStart ends; if no success or failure has
 * arrived, it sets timedOut and sends error 1102 to the render's current listener, if any.
 */
package com.zalmefen.ad.util;

public class LoadTimeoutTask implements Runnable {

    public final ImageRenderLoadListener listener;

    public LoadTimeoutTask(ImageRenderLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!ImageRenderLoadListener.getLoaded(listener)) {
            ImageRenderLoadListener.setTimedOut(listener, true);
            if (ImageRender.getRenderListener(listener.render) != null) {
                ImageRender.getRenderListener(listener.render).onFail(Integer.valueOf("1102"));
            }
        }
    }
}
