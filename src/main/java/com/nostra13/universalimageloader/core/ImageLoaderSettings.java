package com.nostra13.universalimageloader.core;

/**
 * The settings that the program gives its image loader beyond those of universal-image-loader's
 * ImageLoader: whether the launcher page is in front, the compress ratios of the page in front,
 * and the listener told when the loader's task queue runs empty.
 */
public class ImageLoaderSettings {

    public static final ImageLoaderSettings instance = new ImageLoaderSettings();

    public boolean launcherIsOnResume;
    public float viewCompressRatio;
    public float bitmapCompressRatio;
    public ExecutorTaskQueueListener executorTaskQueueListener;

    public static ImageLoaderSettings getInstance() {
        return instance;
    }

    public void setLauncherIsOnResume(boolean launcherIsOnResume) {
        this.launcherIsOnResume = launcherIsOnResume;
    }

    public void setViewCompressRatio(float viewCompressRatio) {
        this.viewCompressRatio = viewCompressRatio;
    }

    public void setBitmapCompressRatio(float bitmapCompressRatio) {
        this.bitmapCompressRatio = bitmapCompressRatio;
    }

    public void setExecutorTaskQueueListener(ExecutorTaskQueueListener executorTaskQueueListener) {
        this.executorTaskQueueListener = executorTaskQueueListener;
    }
}
