package com.lib.baseView.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays the frames of a GIF into an ImageView: the GIF bytes are decoded, each frame is drawn
 * into a bitmap at its time and handed to the view (through OnFrameAvailable, which may wrap it,
 * for example with round corners). A loop count of -1 plays for ever.
 */
public class GifDrawer {
    public static final long FRAME_DELAY = 40;

    public interface OnFrameAvailable {
        Drawable onFrameAvailable(Bitmap bitmap);
    }

    public final ImageView mImageView;
    public final Handler mHandler = new Handler(Looper.getMainLooper());
    public OnFrameAvailable mOnFrameAvailable;
    public Movie mMovie;
    public Bitmap mFrame;
    public int mLoopCount = -1;
    public int mLoopsPlayed;
    public long mStartTime;
    public boolean mRunning;
    /**
     * What each frame is painted over; 0 leaves it clear.
     */
    public int mBackgroundColor;

    public final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mMovie == null) {
                return;
            }
            int duration = Math.max(mMovie.duration(), 1);
            long elapsed = System.currentTimeMillis() - mStartTime;
            int loops = (int) (elapsed / duration);
            if (mLoopCount >= 0 && loops >= mLoopCount) {
                drawFrame(duration - 1);
                mRunning = false;
                return;
            }
            mLoopsPlayed = loops;
            drawFrame((int) (elapsed % duration));
            mHandler.postDelayed(this, FRAME_DELAY);
        }
    };

    public GifDrawer(ImageView imageView) {
        mImageView = imageView;
    }

    public void setOnFrameAvailable(OnFrameAvailable onFrameAvailable) {
        mOnFrameAvailable = onFrameAvailable;
    }

    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public void setGifBytes(byte[] bytes) {
        stop();
        mMovie = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        mFrame = null;
    }

    public boolean isReady() {
        return mMovie != null && mMovie.width() > 0 && mMovie.height() > 0;
    }

    public boolean isPlaying() {
        return mRunning;
    }

    public void start() {
        if (!isReady() || mRunning) {
            return;
        }
        mRunning = true;
        mLoopsPlayed = 0;
        mStartTime = System.currentTimeMillis();
        mHandler.post(mFrameTask);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrameTask);
    }

    /**
     * Stops and lets go of the decoded GIF; it must be set again before the next start.
     */
    public void recycle() {
        stop();
        mMovie = null;
        mFrame = null;
    }

    public void drawFrame(int time) {
        if (mFrame == null) {
            mFrame = Bitmap.createBitmap(mMovie.width(), mMovie.height(), Bitmap.Config.ARGB_8888);
        }
        mFrame.eraseColor(mBackgroundColor);
        mMovie.setTime(time);
        mMovie.draw(new Canvas(mFrame), 0, 0);
        Drawable drawable = mOnFrameAvailable != null ? mOnFrameAvailable.onFrameAvailable(mFrame)
                : new BitmapDrawable(mImageView.getResources(), mFrame);
        mImageView.setImageDrawable(drawable);
    }
}
