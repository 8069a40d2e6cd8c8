/*
 * Shows a placeholder drawable, then plays an animated GIF fetched by URL, turning each frame the
 * drawer produces into a drawable that gets rounded corners when a radius is set. Both loadGif
 * overloads store the URL and radius and call loadgif, which also runs on every window attach. The
 * mHasLoadGif flag stops a second start while one is running and is cleared on detach, which also
 * stops the drawer. If the drawer reports it is ready, playback restarts at once; otherwise the
 * file is fetched through GifFileCache, and mLoadListener passes the bytes to the drawer.
 */
package com.lib.baseView.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.service.ServiceManager;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import app.context2.ResManager;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;
import j.o.c.gif.GifFileCache;

public class GifImageView extends FocusImageView {
    public static final String TAG = "GifImageView";
    public String mGifUrl;
    public boolean mHasLoadGif;
    public GifDrawer mGifDrawer;
    public FileTaskParams mFileData;
    public int mRounds;
    /**
     * Builds the drawable for each frame bitmap: with mRounds 8, all four corners get radius 8,
     * while 0 or a negative value gives a plain BitmapDrawable.
     */
    public GifDrawer.OnFrameAvailable onFrameAvailable = new GifDrawer.OnFrameAvailable() {
        @Override
        public Drawable onFrameAvailable(Bitmap bitmap) {
            if (mRounds > 0) {
                return new CornerAdapterBitmapDisplayer.CornerAdapterDrawable(bitmap, mRounds,
                        mRounds, mRounds, mRounds, 0);
            } else {
                return new BitmapDrawable(bitmap);
            }
        }
    };

    public GifImageView(Context context) {
        super(context);
        init();
    }

    public GifImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifImageView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this, so the drawer is bound to this view and its frame callback is
     * set before any load.
     */
    private void init() {
        mGifDrawer = new GifDrawer(this);
        mGifDrawer.setOnFrameAvailable(onFrameAvailable);
    }

    public GifDrawer getDrawer() {
        return mGifDrawer;
    }

    public GifDrawer getGifDrawer() {
        return mGifDrawer;
    }

    public boolean getHasLoadGif() {
        return mHasLoadGif;
    }

    public void loadGif(String gifUrl, Drawable drawable, int rounds) {
        mGifUrl = gifUrl;
        mRounds = rounds;
        setImageDrawable(drawable);
        loadgif();
    }

    public void loadGif(String gifUrl, int defaultDrawable, int rounds) {
        mGifUrl = gifUrl;
        mRounds = rounds;
        // A defaultDrawable of 0 or less leaves the current image in place instead of resolving a
        // resource id.
        if (defaultDrawable > 0) {
            setImageDrawable(ResManager.getInstance().getDrawable(defaultDrawable));
        }
        loadgif();
    }

    /**
     * Returns early when playback or a fetch has already been started, or when the URL is null or
     * empty. The flag is set before the asynchronous fetch, so a second call made during the
     * download does not start another one.
     */
    public synchronized void loadgif() {
        if (mHasLoadGif || TextUtils.isEmpty(mGifUrl)) {
            ServiceManager.getLogService().develop(TAG, this.hashCode() + "::--loadgif return---");
            return;
        }
        mHasLoadGif = true;
        if (mGifDrawer.isReady()) {
            ServiceManager.getLogService().develop(TAG, this.hashCode() + "::--loadgif  startAnimation---");
            mGifDrawer.start();
        } else {
            ServiceManager.getLogService().develop(TAG, this.hashCode() + "::--loadgif  loadfileBytes---");
            // The result arrives later in mLoadListener.onFileLoad.
            GifFileCache.loadGif(getContext(), mGifUrl, null, mLoadListener);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadgif();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the flag here lets the next onAttachedToWindow call loadgif again and restart
        // playback.
        if (mHasLoadGif) {
            mHasLoadGif = false;
            mGifDrawer.stop();
        }
    }

    /**
     * Clears the flag so a later loadgif runs again, drops the bytes kept from the last fetch and
     * releases the drawer.
     */
    public void recycleImg() {
        mHasLoadGif = false;
        if (mFileData != null) {
            mFileData.setData(null);
        }
        mGifDrawer.recycle();
    }

    public void setHasLoadGif(boolean hasLoadGif) {
        this.mHasLoadGif = hasLoadGif;
    }

    public FileLoadCallback mLoadListener = new FileLoadCallback() {
        @Override
        public void onFileLoadEnd(boolean isSuccess, final FileTaskParams data) {

        }

        @Override
        public void onFileLoad(boolean isSuccess, final FileTaskParams data) {
            // Kept even when the load failed, so recycleImg can clear its data.
            mFileData = data;
            // If the view was detached during the download, the flag is false and playback does
            // not start, although the bytes are still kept.
            if (isSuccess && mHasLoadGif) {
                GifImageView.this.mGifDrawer.setGifBytes(data.getData());
                GifImageView.this.mGifDrawer.start();
            }
        }
    };
}
