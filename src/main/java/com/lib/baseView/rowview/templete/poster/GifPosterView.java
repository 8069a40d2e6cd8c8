/*
 * Plays an animated GIF in the poster image view through a GifDrawer that addContentView creates
 * on that view. loadgif starts the drawer when it is ready, or else asks GifFileCache for the
 * element's gifUrl; the load callback hands the bytes to the drawer and calls loadgif again.
 * loadImg and a stopped scroll each trigger a load and schedule a retry 1000 ms later. Scrolling,
 * detaching and recycling stop or clear playback. The frame callback stops playback once the view
 * is found off screen.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lib.baseView.gif.GifDrawer;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.service.ServiceManager;

import j.o.c.gif.GifFileCache;
import app.common2.BitmapCorners;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;

/**
 * @ClassName: GifPosterView
 * @Description: gif海报图View
 */
public class GifPosterView extends PosterView {
    public GifDrawer mGifDrawer;
    public FileTaskParams mFileData;
    public static final String TAG = "GifPosterView";
    /**
     * Whether on-screen visibility has been confirmed since the last scroll-state change;
     * onScrollState resets it.
     */
    public boolean hasCheckVisiable = false;
    /**
     * Set after the first frame and cleared in recycleImg; from then on an unconfirmed visibility
     * check can stop playback.
     */
    public boolean hasSetFirstFps = false;

    public GifDrawer.OnFrameAvailable onFrameAvailable = new GifDrawer.OnFrameAvailable() {

        @Override
        public Drawable onFrameAvailable(Bitmap bitmap) {
            // From the second frame on, until visibility is confirmed, an off-screen view stops
            // the drawer and gets no drawable.
            if (!hasCheckVisiable && hasSetFirstFps) {
                if (visiableOnScreen(true) == false) {
                    if (mGifDrawer != null) {
                        ServiceManager.getLogService().publish("GifPosterView", mImgView.hashCode() + "::" + this + "::" + mScrollState);
                        mGifDrawer.stop();
                    }
                    return null;
                }
            }
            hasSetFirstFps = true;
            if (!hasCheckVisiable) {
                hasCheckVisiable = visiableOnScreen(true);
            }
            // A four-entry round array leaves the frame unrounded; otherwise the bitmap is rounded
            // with the array's first radius.
            if (getRoundArray().length == 4) {
                return new BitmapDrawable(bitmap);
            } else {
                Bitmap roundedBitmap = BitmapCorners.roundCorners(bitmap, getRoundArray()[0]);
                return new BitmapDrawable(roundedBitmap);
            }
        }
    };

    public FileLoadCallback mLoadListener = new FileLoadCallback() {
        @Override
        public void onFileLoadEnd(boolean success, FileTaskParams ftp) {

        }

        @Override
        public void onFileLoad(boolean success, FileTaskParams ftp) {
            // The task is kept so recycleImg can drop its byte data.
            mFileData = ftp;
            if (success) {
                mGifDrawer.setGifBytes(mFileData.getData());
                loadgif();
            }
        }
    };

    /**
     * Delayed second attempt posted by loadImg and onScrollState, and removed on recycle, detach
     * and scrolling.
     */
    public Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            loadgif();
        }
    };

    public GifPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GifPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifPosterView(Context context) {
        super(context);
    }

    @Override
    public void addContentView(CardInfo cardInfo) {
        super.addContentView(cardInfo);
        // The drawer is created once, and the default poster image is shown until GIF frames
        // arrive.
        if (mImgView != null && mGifDrawer == null) {
            mGifDrawer = new GifDrawer(mImgView);
            mGifDrawer.setLoopCount(-1);
            mGifDrawer.setOnFrameAvailable(onFrameAvailable);
            loadDefaultPosterImg(mImgView);
        }
    }

    private synchronized void loadgif() {
        // Does nothing while playing, without an element, or with an empty gifUrl; otherwise it
        // starts ready data or requests the file.
        if (!mGifDrawer.isPlaying() && getData() != null && !TextUtils.isEmpty(getData().getData().gifUrl)) {
            if (mGifDrawer.isReady()) {
                mGifDrawer.start();
            } else {
                GifFileCache.loadGif(getContext(), getData().getData().gifUrl, null, mLoadListener);
            }
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        if (mFileData != null) {
            mFileData.setData(null);
        }
        // The drawer is recycled and the default image restored, so the next loadgif must fetch or
        // prepare the GIF again.
        mGifDrawer.recycle();
        loadDefaultPosterImg(mImgView);
        hasSetFirstFps = false;
        removeCallbacks(mCheckRunnable);
    }

    @Override
    public void loadImg(ElementInfo itemData) {
        loadgif();
        postDelayed(mCheckRunnable, 1000);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadgif();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mCheckRunnable);
        mGifDrawer.stop();
    }

    @Override
    public void onScrollState(int scrollState) {
        super.onScrollState(scrollState);
        hasCheckVisiable = false;
        // mScrollState is set by the parent call above; a non-zero state cancels the retry and
        // stops the drawer.
        if (mScrollState == 0) {
            loadgif();
            postDelayed(mCheckRunnable, 1000);
        } else {
            removeCallbacks(mCheckRunnable);
            if (mGifDrawer != null) {
                mGifDrawer.stop();
            }
        }
    }
}
