/*
 * Wraps android.media.MediaPlayer behind MediaPlayerInterface and draws the video into a
 * SurfaceView that init adds to a caller-supplied FrameLayout. Public control calls (play, pause,
 * resume, seek, stop) go to a PlayerCommandHelper built around SysWappedPlayerCommand, whose do
 * methods act on the integer state held in mPlayerState. Playback needs both a URL and a live
 * surface: doSetDataSourceAndPlay keeps the URL in url_to_play and returns early while there is no
 * surface, and surfaceCreated later replays it. When the surface is destroyed, the current
 * position is kept in mSeekWhenPrepared. The MediaPlayer listener classes update state and video
 * size and report numbered events through MediaEventCallback, while SYNC_OBJECT guards
 * mSurfaceHolder between the surface callbacks and data-source setup.
 */
package com.belravex.player.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.utils.PlayerCommandHelper;
import com.belravex.player.utils.PlayerUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class SysMediaPlayer implements MediaPlayerInterface {

    /**
     * Display sizes accepted by setDisplayMode and kept in mCurrentSize. setVideoRatioForHisi
     * turns each into a different number before sending it to the player, so these values are not
     * the ones sent.
     */
    public static final int HI_ASPECT_RATIO_FULLSCREEN = 0;
    public static final int HI_ASPECT_RATIO_4TO3 = 1;
    public static final int HI_ASPECT_RATIO_16TO9 = 2;
    public static final int HI_ASPECT_RATIO_SQUARE = 3;
    public Context mContext;
    public MyOnBufferingUpdateListener mMyOnBufferingUpdateListener;
    public MyOnCompletionListener mMyOnCompletionListener;
    public MyOnErrorListener mMyOnErrorListener;
    public MyOnInfoListener mMyOnInfoListener;
    public MyOnPreparedListener mMyOnPreparedListener;
    public MyOnSeekCompleteListener mMyOnSeekCompleteListener;
    public MyOnVideoSizeChangedListener mMyOnVideoSizeChangedListener;
    public MediaPlayer mMediaPlayer = null;
    public FrameLayout mViewHolder = null;
    public SurfaceView mSurfaceView;
    /**
     * Last applied video region. Width and height stay -1 until a region is given. setVideoRegion
     * compares all four against a new request to skip repeats, which is why init records them as
     * well.
     */
    public int region_x = 0;
    public int region_y = 0;
    public int region_w = -1;
    public int region_h = -1;
    public MediaEventCallback mediaEventCallback = null;
    public static final String TAG = "SysMediaPlayer";
    /**
     * Static, so one lock is shared by every instance in the process. It orders writes and reads
     * of mSurfaceHolder between the surface callbacks and doSetDataSourceAndPlay.
     */
    public static final Object SYNC_OBJECT = new Object();
    /**
     * Sent as "IdentityString" with event 106. It is set only through setRealPlayUrl and is
     * separate from url_to_play, which is the URL actually opened.
     */
    public String mRealPlayUrl = null;

    /**
     * Only stored by setDisplayMode. It takes effect only when setVideoRegion runs on a platform
     * whose cpuinfo contains "godbox".
     */
    public int mCurrentSize = HI_ASPECT_RATIO_FULLSCREEN;
    /**
     * Non-null only between surfaceCreated and surfaceDestroyed. doSetDataSourceAndPlay and
     * onPrepared treat it as the sign that a display exists to open or start on.
     */
    public SurfaceHolder mSurfaceHolder = null;
    /**
     * Zero until onPrepared or onVideoSizeChanged reports positive dimensions. stop and
     * doSetDataSourceAndPlay set both sizes back to 0.
     */
    public int mVideoWidth = 0;

    public PlayerCommandHelper mPlayerCommandHelper;

    public int mVideoHeight = 0;
    /**
     * Raised and cleared by the buffering start and end info events. It gates the percent events
     * and makes onPrepared hold back its notifications.
     */
    public boolean isBuffering = false;

    /**
     * Zero means no pending seek. onPrepared applies a non-zero value and clears it, and
     * surfaceDestroyed refills it from mCachedCurrentTime.
     */
    public int mSeekWhenPrepared;  // recording the seek position while preparing
    /**
     * Plain integer states, named by setPlayerState's log lines: 0 idle, 1 preparing, 2 prepared,
     * 3 playing, 4 paused, 5 playback completed, 6 stopping, -1 error, 7 destroyed. Every state
     * check in this class compares against these numbers.
     */
    public volatile int mPlayerState;
    /**
     * True means playback should begin as soon as preparation ends. doPause clears it before
     * playback has started and doResume sets it. isPaused also reads it.
     */
    public boolean mStartWhenPrepared;

    /**
     * Set when onPrepared arrives during buffering, so events 112 and 106 are held back until
     * onInfo sees buffering end and sends them then.
     */
    public boolean skipOnprepareNotifyWhileBuffering = false;
    /**
     * The URL surfaceCreated replays once a surface appears. doStop clears it unless the product
     * model is "MagicBox_beta", and doDestroy always clears it.
     */
    public String url_to_play = null;
    /**
     * Set by doStop on an active player so that completion and error callbacks caused by the stop
     * are not reported. It is cleared once a new prepareAsync has been issued.
     */
    public boolean skip_complete_message = false;
    /**
     * Position captured by onError while the player was still playing. getTime returns it in the
     * error state when it is positive.
     */
    public int timeWhenErrorOccer = 0;
    /**
     * Last position read by getTime in an active state. surfaceDestroyed uses this value rather
     * than querying the player, so it is only as fresh as the last getTime call.
     */
    public long mCachedCurrentTime = 0;
    private static final String cpuInfoPath = "/proc/cpuinfo";
    /**
     * When true, the size callbacks record the video size but leave the surface buffer size alone.
     */
    public boolean mIsActionADScene = false;

    /**
     * Joins lines with no separator, so line breaks are lost: the lines "a" and "b" give "ab".
     * Read errors propagate to the caller.
     */
    public static String getStringFromFile(File filePath) throws FileNotFoundException, IOException {
        BufferedReader in = new BufferedReader(new FileReader(filePath));
        StringBuilder fileData = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            fileData.append(line);
        }
        in.close();
        return fileData.toString();
    }

    /**
     * Plain substring search over all of /proc/cpuinfo. The file is read again on each call, and
     * any exception, such as an unreadable file, gives false.
     */
    public static boolean isPlatformContainFeature(String feature) {
        boolean ret = false;
        try {
            File cpuInfoFile = new File(cpuInfoPath);
            String cpuinfo = getStringFromFile(cpuInfoFile);
            if (cpuinfo != null) {
                if (cpuinfo.contains(feature))
                    ret = true;
            }
        } catch (Exception e) {

        }

        return ret;
    }

    public void setRealPlayUrl(String url) {
        mRealPlayUrl = url;
    }

    /**
     * Writes and logs only on a real change, so setting the same state twice logs nothing.
     * onCompletion writes mPlayerState directly and bypasses this log.
     */
    private void setPlayerState(int newState) {
        if (mPlayerState != newState) {
            mPlayerState = newState;
            switch (mPlayerState) {
                case 0:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Idle");
                    break;
                case 3:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Playing");
                    break;
                case 2:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Prepared");
                    break;
                case 1:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Preparing");
                    break;
                case 4:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Paused");
                    break;
                case 5:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_PlaybackCompleted");
                    break;
                case 6:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Stopping");
                    break;
                case -1:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Error");
                    break;
                case 7:
                    MidPlayerLog.i(TAG, "update mPlayerState to PlayerStates_Destroyed");
                    break;
                default:
                    MidPlayerLog.i(TAG, "update mPlayerState to " + mPlayerState);
                    break;

            }
        }
    }

    /**
     * Maps the display mode to the value sent: 0 to 3, 1 to 0, 2 to 2 and 3 to 1, while any other
     * mode sends the initial 0. The value goes into a Parcel after the interface token and command
     * int 26, and is passed to the player through invoke. Errors and exceptions are printed, not
     * thrown.
     */
    private void setVideoRatioForHisi(int size) {
        try {
            int aspectratio = HI_ASPECT_RATIO_FULLSCREEN;
            switch (size) {
                case HI_ASPECT_RATIO_FULLSCREEN:
                    aspectratio = 3;
                    break;
                case HI_ASPECT_RATIO_4TO3:
                    aspectratio = 0;
                    break;
                case HI_ASPECT_RATIO_16TO9:
                    aspectratio = 2;
                    break;
                case HI_ASPECT_RATIO_SQUARE:
                    aspectratio = 1;
                    break;
            }
            Parcel request = Parcel.obtain();
            request.writeInterfaceToken("android.media.IMediaPlayer");
            request.writeInt(26);
            request.writeInt(aspectratio);
            // The reply parcel is never read. Both parcels go back to the pool, and invoke catches
            // its own exceptions, so these recycle calls are reached.
            Parcel reply = Parcel.obtain();
            invoke(request, reply);
            request.recycle();
            reply.recycle();
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detaches every listener so no more callbacks reach this object, removes the surface view and
     * drops the container and context, then destroys the helper. The MediaPlayer is not released
     * here.
     */
    @Override
    public void destroy(boolean keepSurface) {
        if (mMediaPlayer == null) return;
        mMediaPlayer.setOnBufferingUpdateListener(null);
        mMediaPlayer.setOnCompletionListener(null);
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.setOnInfoListener(null);
        mMediaPlayer.setOnPreparedListener(null);
        mMediaPlayer.setOnSeekCompleteListener(null);
        mMediaPlayer.setOnVideoSizeChangedListener(null);
        mViewHolder.removeView(mSurfaceView);
        mViewHolder = null;
        mContext = null;
        mPlayerCommandHelper.destroy();
    }

    @Override
    public int getDisplayMode() {
        MidPlayerLog.i(TAG, "getDisplayMode", "UnsupportedOperationException");
        Bundle extra = new Bundle();
        extra.putString("exception", "UnsupportedOperationException-getDisplayMode");
        mediaEventCallback.onPlayEvent(109, extra);
        return 0;
    }

    @Override
    public long getLength() {
        if (mMediaPlayer == null) return -1;
        if (mPlayerState == 2
                || mPlayerState == 3
                || mPlayerState == 4) {
            try {
                return mMediaPlayer.getDuration();
            } catch (IllegalStateException e) {
                MidPlayerLog.e(TAG, "getLength", "IllegalStateException");
                return -1;
            }

        }
        return -1;
    }

    @Override
    public long getTime() {
        if (mMediaPlayer == null) return -1;
        long retval = -1;
        if (mPlayerState == 2
                || mPlayerState == 3
                || mPlayerState == 4) {
            try {
                retval = mMediaPlayer.getCurrentPosition();
                mCachedCurrentTime = retval;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else if (mPlayerState == -1) {
            if (timeWhenErrorOccer > 0)
                retval = timeWhenErrorOccer;
        }
        return retval;
    }

    @Override
    public String getType() {
        return "sys";
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public void init(Context context, FrameLayout viewHolder, MediaEventCallback callback, Rect region) {
        MidPlayerLog.i(TAG, "SysMediaPlayer", "create");
        MidPlayerLog.i(TAG, "Callback:" + callback);
        mContext = context;
        mediaEventCallback = callback;
        mViewHolder = viewHolder;
        mMyOnBufferingUpdateListener = new MyOnBufferingUpdateListener();
        mMyOnCompletionListener = new MyOnCompletionListener();
        mMyOnErrorListener = new MyOnErrorListener();
        mMyOnInfoListener = new MyOnInfoListener();
        mMyOnPreparedListener = new MyOnPreparedListener();
        mMyOnSeekCompleteListener = new MyOnSeekCompleteListener();
        mMyOnVideoSizeChangedListener = new MyOnVideoSizeChangedListener();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(mMyOnBufferingUpdateListener);
        mMediaPlayer.setOnCompletionListener(mMyOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mMyOnErrorListener);
        mMediaPlayer.setOnInfoListener(mMyOnInfoListener);
        mMediaPlayer.setOnPreparedListener(mMyOnPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(mMyOnSeekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mMyOnVideoSizeChangedListener);

        mSurfaceView = new SurfaceView(mContext);

        FrameLayout.LayoutParams mFrameParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        if (region != null) {
            final int x = region.left;
            final int y = region.top;
            region_x = x;
            region_y = y;
            // Width and height count both edges: left 100 and right 739 give a width of 640.
            final int w = region.right - region.left + 1;
            region_w = w;
            final int h = region.bottom - region.top + 1;
            region_h = h;
            mFrameParam.leftMargin = x;
            mFrameParam.topMargin = y;
            mFrameParam.rightMargin = 0;
            mFrameParam.bottomMargin = 0;
            mFrameParam.width = w;
            mFrameParam.height = h;
        }
        mViewHolder.addView(mSurfaceView, mFrameParam);
        mSurfaceView.getHolder().addCallback(mSurfaceHolderCallback);
        // Push buffers are requested only below API 11.
        if (Build.VERSION.SDK_INT < 11)
            mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
        // A new player starts in the idle state with no pending seek and with playback set to
        // begin once prepared.
        mStartWhenPrepared = true;
        mSeekWhenPrepared = 0;
        setPlayerState(0);
        mPlayerCommandHelper = new PlayerCommandHelper("sysmediaPlayer helper", new SysWappedPlayerCommand());
    }

    /**
     * Calls MediaPlayer.invoke(Parcel, Parcel) through reflection, looking the method up on each
     * call. Returns -1 when the player is null or when the lookup or call throws.
     */
    public int invoke(Parcel data, Parcel reply) {
        int result = -1;
        try {
            Method Invoke_Method;
            Invoke_Method = MediaPlayer.class.getMethod("invoke", Parcel.class, Parcel.class);
            if (mMediaPlayer != null) {
                result = (Integer) Invoke_Method.invoke(mMediaPlayer, data, reply);
                MidPlayerLog.d(TAG, "invoke " + result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isPaused() {
        if (mMediaPlayer == null) return false;
        return mPlayerState == 4 || !mStartWhenPrepared;
    }

    @Override
    public boolean isPlaying() {
        if (mMediaPlayer == null) return false;
        return mPlayerState == 3
                || mPlayerState == 2
                || mPlayerState == 4;
    }

    @Override
    public boolean isSeekable() {
        return false;
    }

    @Override
    public boolean isSupportFeature(int feature) {
        return false;
    }

    @Override
    public boolean isSupportPlaySpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(1));
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public void markIsFullScreen(boolean isFullScreen) {

    }

    @Override
    public void notifyChannelInfo(String channelList, ChannelInfoListener listener) {
        MidPlayerLog.i(TAG, "SysMediaPlayer not support notifyChannelInfo");
    }

    @Override
    public boolean onAdKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void pause() {
        // The pause logic lives in SysWappedPlayerCommand.doPause. This method only passes the
        // request to the helper built around it in init.
        mPlayerCommandHelper.pause();
    }

    @Override
    public void pauseWithoutAD() {
        // Same path as pause: this player has no ad handling.
        pause();

    }

    @Override
    public void initSdk() {

    }

    @Override
    public void unInitSdk() {

    }

    @Override
    public void setConfigBeforeInit(Map<String, Object> configMap) {
        MidPlayerLog.i(TAG, "setConfigBeforeInit", "map " + configMap);

    }

    @Override
    public void setDataSourceAndPlay(PlayInfo playInfo) {
        if (playInfo == null || TextUtils.isEmpty(playInfo.playUrl)) {
            MidPlayerLog.e(TAG, "setDataSourceAndPlay", "empty play url");
            return;
        }
        setDataSourceAndPlay(playInfo.playUrl, playInfo.seekTime);
    }

    @Override
    public void setDataSourceAndPlay(String url, long seekTime) {
        if (url == null || url.length() == 0) {
            return;
        }
        mPlayerCommandHelper.setDataSourceAndPlay(url, seekTime);
    }

    @Override
    public void setDisplayMode(int mode, boolean isFullScreen) {
        MidPlayerLog.i(TAG, "setDisplayMode", "setDisplayMode " + mode);
        mCurrentSize = mode;
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        if (mMediaPlayer == null) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speedRatio));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setPlayerOnActionADScene(boolean bActionADScene) {
        MidPlayerLog.i(TAG, "setPlayerOnActionADScene", "bActionADScene " + bActionADScene);

        mIsActionADScene = bActionADScene;
    }

    @Override
    public void setPreferLangCode(String langCode) {

    }

    @Override
    public void setTime(long timePos) {
        mPlayerCommandHelper.setTime(timePos);
    }

    /**
     * Replaces the player after a fatal server error. It releases the old instance, creates a new
     * one and registers the same listener objects again, hiding the surface view while the swap
     * happens. Start and seek flags are reset and the state returns to idle. The new player gets
     * no display, and url_to_play is kept.
     */
    public void renewMediaplayer() {
        if (mMediaPlayer == null) return;
        MidPlayerLog.i(TAG, "renewMediaplayer", " in");

        mMediaPlayer.release();
        mMediaPlayer = null;
        mSurfaceView.setVisibility(View.GONE);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnBufferingUpdateListener(mMyOnBufferingUpdateListener);
        mMediaPlayer.setOnCompletionListener(mMyOnCompletionListener);
        mMediaPlayer.setOnErrorListener(mMyOnErrorListener);
        mMediaPlayer.setOnInfoListener(mMyOnInfoListener);
        mMediaPlayer.setOnPreparedListener(mMyOnPreparedListener);
        mMediaPlayer.setOnSeekCompleteListener(mMyOnSeekCompleteListener);
        mMediaPlayer.setOnVideoSizeChangedListener(mMyOnVideoSizeChangedListener);
        mSurfaceView.setVisibility(View.VISIBLE);

        mStartWhenPrepared = true;
        mSeekWhenPrepared = 0;
        mMediaPlayer.reset();
        setPlayerState(0);

    }

    @Override
    public void resume() {
        mPlayerCommandHelper.resume();
    }

    @Override
    public void setVideoRegion(int x, int y, int w, int h) {
        if (region_x == x && region_y == y && region_w == w && region_h == h) {
            MidPlayerLog.i(TAG, "setVideoRegion same return");
            return;
        }
        region_x = x;
        region_y = y;
        region_w = w;
        region_h = h;
        MidPlayerLog.i(TAG, "setVideoRegion x" + x + " y " + y + " w " + w + " h " + h);
        FrameLayout.LayoutParams mFrameParam = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams();
        if (w == mViewHolder.getWidth() && h == mViewHolder.getHeight()) {
            w = -1;
            h = -1;
        }
        mFrameParam.width = w;
        mFrameParam.height = h;
        mFrameParam.leftMargin = x;
        mFrameParam.topMargin = y;
        mSurfaceView.setLayoutParams(mFrameParam);
        // On "godbox" platforms the stored display mode is sent again after each region change and
        // the view is redrawn.
        if (isPlatformContainFeature("godbox")) {
            MidPlayerLog.d(TAG, "set aspectratio for godbox platform");
            setVideoRatioForHisi(mCurrentSize);
            mSurfaceView.invalidate();
        }
    }

    @Override
    public void stop(boolean tryToResume) {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mPlayerCommandHelper.stop();
    }

    @Override
    public void switchDefinition(int index) {
        MidPlayerLog.w(TAG, "switchDefinition", "UnsupportedOperationException");
        Bundle extra = new Bundle();
        extra.putString("exception", "UnsupportedOperationException-switchDefinition");
        mediaEventCallback.onPlayEvent(109, extra);
    }

    public SurfaceHolder.Callback mSurfaceHolderCallback = new SurfaceHolder.Callback() {
        // With a prepared stream of known size, the surface buffer is fixed to the video
        // dimensions. Otherwise it follows the new surface size.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            MidPlayerLog.i(TAG, "surfaceChanged" + width + " " + height);
            if (null != mMediaPlayer && holder != null && isPlaying() &&
                    mMediaPlayer.getVideoHeight() > 0 && mMediaPlayer.getVideoWidth() > 0) {
                holder.setFixedSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
            } else {
                holder.setFixedSize(width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            MidPlayerLog.i(TAG, "surfaceCreate");
            if (null == mMediaPlayer) {
                return;
            }
            synchronized (SYNC_OBJECT) {
                MidPlayerLog.d(TAG, "surfaceCreated SYNC_OBJECT");
                mSurfaceHolder = holder;
                if (url_to_play == null) {
                    MidPlayerLog.d(TAG, "surfaceCreated url_to_play == null");
                    return;
                }
            }
            MidPlayerLog.d(TAG, "surfaceCreated SYNC_OBJECT end");
            // Not yet prepared (idle, preparing, completed, error or destroyed): the URL is opened
            // again with the saved seek. On "MagicBox_beta", for example, surfaceDestroyed at
            // 30000 ms saves 30000 and stops while keeping the URL, so this branch restarts at
            // 30000.
            if (!isPlaying()) {
                MidPlayerLog.i(TAG, "surfaceCreate", "setDataSourceAndPlay");
                setDataSourceAndPlay(url_to_play, mSeekWhenPrepared);
            } else if (isPaused()) {
                mMediaPlayer.setDisplay(mSurfaceHolder);
                resume();
            } else if (mPlayerState == 2) {
                // Prepared without a surface: attach the display now and start playing.
                try {
                    mMediaPlayer.setDisplay(mSurfaceHolder);
                    mMediaPlayer.start();
                    setPlayerState(3);
                    if (!skipOnprepareNotifyWhileBuffering) {
                        Bundle extra = new Bundle();
                        extra.putString("IdentityString", mRealPlayUrl);
                        mediaEventCallback.onPlayEvent(106, extra);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    Bundle extra = new Bundle();
                    extra.putString("exception", "IllegalStateException-surfaceCreated");
                    mediaEventCallback.onPlayEvent(109, extra);
                }
            }

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {

            MidPlayerLog.e(TAG, "surfaceDestroyed");

            try {
                if (null != mMediaPlayer && isPlaying()) {
                    mSeekWhenPrepared = (int) mCachedCurrentTime;
                    MidPlayerLog.i(TAG, "surfaceDestroyed" + " at " + mSeekWhenPrepared);
                    if (PlayerUtil.getProductModel().equals("MagicBox_beta"))
                        stop(true);
                    else
                        pause();
                }
                synchronized (SYNC_OBJECT) {
                    MidPlayerLog.d(TAG, "surfaceDestroyed SYNC_OBJECT");
                    // lockCanvas can return null, in which case no painting happens but the holder
                    // is still dropped.
                    Canvas canvas = mSurfaceHolder.lockCanvas();
                    if (canvas != null) {
                        canvas.drawColor(Color.BLACK);
                        mSurfaceHolder.unlockCanvasAndPost(canvas);
                    }
                    mSurfaceHolder = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                setPlayerState(-1);
                Bundle extra = new Bundle();
                extra.putString("exception", ex.getMessage());
                if (mediaEventCallback != null)
                    mediaEventCallback.onPlayEvent(109, extra);
            }

            MidPlayerLog.d(TAG, "surfaceDestroyed SYNC_OBJECT end");
        }
    };

    @Override
    public List<LanguageItem> getLanguages() {
        return null;
    }

    @Override
    public LanguageItem getCurrentLanguage() {
        return null;
    }

    @Override
    public void changeLanguage(LanguageItem item) {
    }

    /**
     * Reports event 113, then starts playback only if a start is wanted, a surface exists and the
     * state is prepared or playing. A seek made while paused (state 4) therefore stays paused.
     */
    public class MyOnSeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
        private MyOnSeekCompleteListener() {
        }

        @Override
        public void onSeekComplete(MediaPlayer mp) {
            MidPlayerLog.i(TAG, "OnSeekCompleteListener", "mPlayerState = " + mPlayerState);
            if (mediaEventCallback != null)
                mediaEventCallback.onPlayEvent(113, null);
            if (mStartWhenPrepared && mSurfaceHolder != null
                    && (mPlayerState == 2
                    || mPlayerState == 3)) {
                MidPlayerLog.i(TAG, "OnSeekCompleteListener", "start MediaPlay");
                mMediaPlayer.start();
                setPlayerState(3);
            }
        }
    }

    /**
     * Runs the prepare steps in order: state to prepared, the prepared event (or its deferral
     * while buffering), any pending seek, the video size, event 500, and finally the conditional
     * start.
     */
    public class MyOnPreparedListener implements MediaPlayer.OnPreparedListener {
        private MyOnPreparedListener() {
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            MidPlayerLog.i(TAG, "OnPreparedListener", "mSeekWhenPrepared " + mSeekWhenPrepared + " mStartWhenPrepared " + mStartWhenPrepared);
            setPlayerState(2);
            // Preparation finished during buffering, so events 112 and 106 are left for the
            // buffering-end handler to send.
            if (isBuffering)
                skipOnprepareNotifyWhileBuffering = true;
            else {
                Bundle extra = new Bundle();
                mediaEventCallback.onPlayEvent(112, extra);
            }

            // Applied before the start below, and then cleared so the same offset is not reused by
            // a later prepare.
            if (mSeekWhenPrepared != 0) {
                MidPlayerLog.i(TAG, "OnPreparedListener", "seekTo " + mSeekWhenPrepared);
                mMediaPlayer.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
            // A zero dimension, as in audio-only media, leaves the previous size in place.
            if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                if (!mIsActionADScene)
                    mSurfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
            }

            mediaEventCallback.onPlayEvent(500, null);
            MidPlayerLog.i(TAG, "OnPreparedListener", "onPrepared video size: " + mVideoWidth + "/" + mVideoHeight);

            // Playback starts here only if a surface exists and start is wanted. Otherwise the
            // state stays at 2 and surfaceCreated or resume starts it later.
            try {
                if (null != mSurfaceHolder && mStartWhenPrepared) {
                    MidPlayerLog.i(TAG, "OnPreparedListener", "start MediaPlay");
                    mMediaPlayer.start();
                    setPlayerState(3);
                    if (!skipOnprepareNotifyWhileBuffering) {
                        Bundle extra = new Bundle();
                        extra.putString("IdentityString", mRealPlayUrl);
                        mediaEventCallback.onPlayEvent(106, extra);
                    }
                }
            } catch (Exception ex) {
                // A failed start leaves the player in the prepared state, where doResume or
                // surfaceCreated can try again.
                MidPlayerLog.e(TAG, "OnPreparedListener", "Exception-mPlayerState" + mPlayerState);
                setPlayerState(2);
            }
        }
    }

    /**
     * Turns platform info codes into callback events. Always returns false.
     */
    public class MyOnInfoListener implements MediaPlayer.OnInfoListener {
        private MyOnInfoListener() {
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            Bundle bundle = new Bundle();
            switch (what) {
                // Bad interleaving is reported as an error (event 109) with the same bundle layout
                // onError uses, such as BIString "304302_800_0" for what 800 and extra 0.
                case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                    MidPlayerLog.d(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
                    bundle.putInt("type", 304302);
                    bundle.putInt("what", what);
                    bundle.putInt("extra", extra);
                    bundle.putString("BIString", String.valueOf(304302) + "_" + what + "_" + extra);
                    MidPlayerLog.i(TAG, "OnInfoListener", "simulate EVENT_MEDIA_PLAY_ERROR when MEDIA_INFO_BAD_INTERLEAVING");
                    mediaEventCallback.onPlayEvent(109, bundle);
                    break;
                case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                    MidPlayerLog.i(TAG, "OnInfoListener", "MEDIA_INFO_NOT_SEEKABLE");
                    mediaEventCallback.onPlayEvent(111, bundle);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    isBuffering = true;
                    MidPlayerLog.i(TAG, "OnInfoListener", "emit MEDIA_INFO_BUFFERING_START");
                    mediaEventCallback.onPlayEvent(103, bundle);
                    break;
                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    isBuffering = false;
                    MidPlayerLog.i(TAG, "OnInfoListener", "emit MEDIA_INFO_BUFFERING_END");
                    mediaEventCallback.onPlayEvent(105, bundle);
                    // Sends the prepared and start events held back by onPrepared, then clears the
                    // flag so they go out only once.
                    if (skipOnprepareNotifyWhileBuffering) {
                        MidPlayerLog.i(TAG, "OnInfoListener", "simtlate EVENT_MEDIA_PREPARED EVENT_MEDIA_STARTPLAY when MEDIA_INFO_BUFFERING_END");
                        mediaEventCallback.onPlayEvent(112, bundle);
                        bundle.putString("IdentityString", mRealPlayUrl);
                        mediaEventCallback.onPlayEvent(106, bundle);
                        skipOnprepareNotifyWhileBuffering = false;
                    }
                    break;
                // Track lagging is also reported as event 109 with the error bundle layout.
                case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                    MidPlayerLog.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
                    bundle.putInt("type", 304302);
                    bundle.putInt("what", what);
                    bundle.putInt("extra", extra);
                    bundle.putString("BIString", String.valueOf(304302) + "_" + what + "_" + extra);
                    MidPlayerLog.i(TAG, "OnInfoListener", "simulate EVENT_MEDIA_PLAY_ERROR when MEDIA_INFO_VIDEO_TRACK_LAGGING");
                    mediaEventCallback.onPlayEvent(109, bundle);
                    break;
                default:
                    MidPlayerLog.d(TAG, "default what " + what + " " + extra);
                    break;
            }

            return false;
        }
    }

    /**
     * Returns true on every path, so MediaPlayer does not go on to call the completion listener
     * after an error.
     */
    public class MyOnErrorListener implements MediaPlayer.OnErrorListener {
        private MyOnErrorListener() {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {

            if (mPlayerState == -1) {
                // no need to inform more error once state has transfer to error
                return true;
            }
            MidPlayerLog.i(TAG, "OnErrorListener", "what=" + what + " extra=" + extra);
            setPlayerState(-1);
            // The position is captured only if the player still reports playing, so getTime can
            // return it later.
            if (mp.isPlaying()) {
                try {
                    timeWhenErrorOccer = mp.getCurrentPosition();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    MidPlayerLog.e(TAG, "OnErrorListener", "timeWhenErrorOccert=" + timeWhenErrorOccer);
                }
            }
            // Errors caused by doStop are recorded in state but not reported.
            if (skip_complete_message) {
                return true;
            }
            Bundle extra1 = new Bundle();
            extra1.putInt("type", 304302);
            extra1.putInt("what", what);
            extra1.putInt("extra", extra);
            extra1.putString("BIString", String.valueOf(304302) + "_" + what + "_" + extra);


            // Server death (what 100) replaces the whole player. Two other cases, what 1 with
            // extra Integer.MIN_VALUE and extra -1004, only reset it. A reset puts the state back
            // to idle, so a later error is reported again rather than being dropped by the
            // error-state check.
            if (100 == what) {
                // Server died: replace the MediaPlayer instance
                extra1.putInt("media_error_server_idle", what);
                renewMediaplayer();
            } else if (1 == what && extra == Integer.MIN_VALUE) {
                mMediaPlayer.reset();
                setPlayerState(0);
            } else if (-1004 == extra) {
                mMediaPlayer.reset();
                setPlayerState(0);
            }

            // Errors with what -38 change state but send no event.
            if (what != -38) {
                MidPlayerLog.i(TAG, "OnErrorListener", "emit EVENT_MEDIA_PLAY_ERROR what=" + what + " extra=" + extra);
                mediaEventCallback.onPlayEvent(109, extra1);
            }

            return true;
        }
    }

    public class MyOnCompletionListener implements MediaPlayer.OnCompletionListener {
        private MyOnCompletionListener() {
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mPlayerState == -1 || skip_complete_message) {
                MidPlayerLog.i(TAG, "OnCompletionListener", "skip EVENT_MEDIA_PLAY_COMPLETE");
                return;
            }
            mPlayerState = 5;
            MidPlayerLog.i(TAG, "OnCompletionListener", "emit EVENT_MEDIA_PLAY_COMPLETE");
            mediaEventCallback.onPlayEvent(110, new Bundle());
        }
    }

    public class MyOnVideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
        private MyOnVideoSizeChangedListener() {
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            MidPlayerLog.i(TAG, "OnVideoSizeChangedListener" + " " + width + " " + height);
            if (mVideoWidth != width || mVideoHeight != height) {
                if (height > 0 && width > 0) {
                    mVideoWidth = width;
                    mVideoHeight = height;
                    if (!mIsActionADScene) {
                        mSurfaceView.getHolder().setFixedSize(mVideoWidth, mVideoHeight);
                        mSurfaceView.requestLayout();
                    }
                    mediaEventCallback.onPlayEvent(500, new Bundle());
                }
            }
        }
    }

    public class MyOnBufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
        private MyOnBufferingUpdateListener() {
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (isBuffering) {
                Bundle extra = new Bundle();
                extra.putInt("percent", percent);
                mediaEventCallback.onPlayEvent(104, extra);
            }
        }
    }

    /**
     * Holds the state logic behind the public control methods. Each method reads mPlayerState and
     * either acts on the player now or records the request in a flag for onPrepared to apply.
     */
    public class SysWappedPlayerCommand implements PlayerCommandHelper.WappedPlayerCommand {
        private SysWappedPlayerCommand() {
        }

        @Override
        public void doDestroy() {
            if (mMediaPlayer == null) return;
            try {
                MidPlayerLog.i(TAG, "doDestroy", "destroyInternal");
                mMediaPlayer.release();
                setPlayerState(7);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                mMediaPlayer = null;
                setPlayerState(7);
                url_to_play = null;
            }
            MidPlayerLog.i(TAG, "doDestroy", "destroyInternal end");
        }

        @Override
        public void doPause() {
            if (null == mMediaPlayer) {
                return;
            }
            if (mPlayerState == 4) {
                return;
            }
            if (mPlayerState == 3 || mPlayerState == 5) {
                MidPlayerLog.i(TAG, "doPause", "pause called in state " + mPlayerState);
                try {
                    mMediaPlayer.pause();
                    setPlayerState(4);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    setPlayerState(-1);
                    Bundle extra = new Bundle();
                    extra.putString("exception", ex.getMessage());
                    if (mediaEventCallback != null)
                        mediaEventCallback.onPlayEvent(109, extra);
                }
            } else {
                // Not started yet: do not start once prepared.
                mStartWhenPrepared = false;
            }
        }

        @Override
        public void doResume() {
            if (mMediaPlayer == null) return;
            if (mPlayerState == 2
                    || mPlayerState == 4
                    || mPlayerState == 5) {
                MidPlayerLog.i(TAG, "doResume", "play called in state " + mPlayerState);
                mMediaPlayer.start();
                setPlayerState(3);
            } else {
                // Not prepared yet: start once prepared.
                mStartWhenPrepared = true;
            }
        }

        @Override
        public void doSetDataSourceAndPlay(String url, long seektime) {
            doStop();
            try {
                mSeekWhenPrepared = (int) seektime;
                url_to_play = url;
                mStartWhenPrepared = true;
                isBuffering = false;
                skipOnprepareNotifyWhileBuffering = false;
                timeWhenErrorOccer = 0;
                mVideoWidth = 0;
                mVideoHeight = 0;

                if (mMediaPlayer != null) {
                    mMediaPlayer.reset();
                    setPlayerState(0);

                    // An empty URL leaves the freshly reset player idle.
                    if (url == null || "".equals(url)) {
                        return;
                    }

                    synchronized (SYNC_OBJECT) {
                        MidPlayerLog.d(TAG, "doSetDataSourceAndPlay SYNC_OBJECT");
                        // With no surface the method returns with url_to_play saved, and
                        // surfaceCreated opens it once the surface exists.
                        if (mSurfaceHolder == null) {
                            MidPlayerLog.d(TAG, "doSetDataSourceAndPlay SYNC_OBJECT return");
                            return;
                        }
                        MidPlayerLog.i(TAG, "doSetDataSourceAndPlay", "real_url : " + url + " offset:" + seektime);
                        /*
                         * Set play source to MediaPlayer
                         */
                        MidPlayerLog.i(TAG, "doSetDataSourceAndPlay", "setDataSource");
                        // Paths starting with "/" or "file:" are opened as a file descriptor;
                        // everything else is passed to the player as a URI. A "file:" url has
                        // its scheme removed before it is passed to File.
                        if (url.startsWith("/") || url.startsWith("file:")) {
                            MidPlayerLog.i(TAG, "doSetDataSourceAndPlay", "local source");
                            File file = new File(url.startsWith("file:") ? Uri.parse(url).getPath() : url);
                            FileInputStream fis = new FileInputStream(file);
                            mMediaPlayer.setDataSource(fis.getFD());
                            // MediaPlayer permits closing the stream once setDataSource has
                            // returned.
                            fis.close();
                        } else {
                            MidPlayerLog.i(TAG, "doSetDataSourceAndPlay", "remote source");
                            mMediaPlayer.setDataSource(mContext, Uri.parse(url));
                        }
                        mMediaPlayer.setDisplay(mSurfaceHolder);
                        mMediaPlayer.setScreenOnWhilePlaying(true);
                        mSurfaceHolder.setKeepScreenOn(true);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    }
                    MidPlayerLog.d(TAG, "doSetDataSourceAndPlay SYNC_OBJECT end");

                    // prepareAsync runs outside the lock. Completion arrives in onPrepared, which
                    // starts playback if a surface is still attached. The preparing state is set
                    // first: onPrepared runs on the main thread and may come before this thread
                    // goes on, and the state it sets must not be put back to preparing.
                    setPlayerState(1);
                    mMediaPlayer.prepareAsync();
                    // Cleared only after prepareAsync is issued, so callbacks from the earlier
                    // stop stay silenced until the new prepare is under way.
                    skip_complete_message = false;
                }
                MidPlayerLog.d(TAG, "doSetDataSourceAndPlay", "play url end ");
            } catch (Exception e) {
                // Any failure, such as a missing file or a rejected URI, sets the error state and
                // reports event 109 with the exception message.
                e.printStackTrace();
                setPlayerState(-1);
                Bundle extra = new Bundle();
                extra.putString("exception", e.getMessage());
                if (mediaEventCallback != null)
                    mediaEventCallback.onPlayEvent(109, extra);
            }
        }

        @Override
        public void doSetTime(long timePos) {
            if (null == mMediaPlayer) {
                return;
            }
            if (mPlayerState == 2
                    || mPlayerState == 3
                    || mPlayerState == 4
                    || mPlayerState == 5) {
                MidPlayerLog.i(TAG, "doSetTime", "do seek to " + timePos);
                MidPlayerLog.i(TAG, "doSetTime", "setTime called in state " + mPlayerState);
                mMediaPlayer.seekTo((int) timePos);
            } else {
                // Not prepared yet: seek once prepared.
                mSeekWhenPrepared = (int) timePos;
            }
        }

        @Override
        public void doStop() {
            if (mMediaPlayer == null) return;
            try {
                if (mPlayerState == 2 || mPlayerState == 1
                        || mPlayerState == 3
                        || mPlayerState == 4 || mPlayerState == 5) {
                    skip_complete_message = true;
                    MidPlayerLog.i(TAG, "doStop", "stop called in state " + mPlayerState);
                    // In the preparing state only reset runs.
                    if (mPlayerState != 1)
                        mMediaPlayer.stop();
                    mMediaPlayer.reset();
                    setPlayerState(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                setPlayerState(-1);
            } finally {
                // url_to_play is kept only on "MagicBox_beta", where surfaceDestroyed stops rather
                // than pauses and surfaceCreated needs the URL to restart.
                if (!PlayerUtil.getProductModel().equals("MagicBox_beta"))
                    url_to_play = null;
            }
        }

    }

}
