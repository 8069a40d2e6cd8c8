/*
 * Adapts the Android platform MediaPlayer to the IMediaPlayer interface. The platform's prepared,
 * completion, error and info callbacks are routed back to listeners held in this object, and
 * errors are mapped through MediaErrorFactory. An int state, read and written under the instance
 * monitor, tracks the lifecycle: the constructor and release set 0, setDataSource 1, prepareAsync
 * 2, onPrepared 3, start 4, pause 5, onCompletion 6, stop 7, reset 8 and onError -1. Each control
 * method checks this state first and, when it does not fit, logs and returns instead of calling
 * the core. A working order is setDataSource, prepareAsync, wait for onPrepared, start, then stop
 * followed by reset or release.
 */
package app.dna.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.youku.aliplayer.exception.AliPlayerException;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.data.MediaType;
import com.yunos.tv.player.error.ErrorType;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.IMediaPlayer;

import app.device.DebugConfig;
import app.player.error.MediaErrorFactory;

import java.io.IOException;
import java.util.Map;

/**
 * Implements the four platform callback interfaces itself so that the constructor can register
 * this one object on the core for all of them.
 */
public class SystemPlayer implements IMediaPlayer, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {

    public static final String TAG = "SystemPlayer";

    /**
     * These four listener fields are set by their setters even when the core is null; they are
     * only read when the core calls back into this object.
     */
    public OnPreparedListener mOnPreparedListener;
    public OnCompletionListener mOnCompletionListener;
    public OnErrorListener mOnErrorListener;
    public OnInfoListener mOnInfoListener;
    /**
     * Becomes null after release. From then on, methods that touch the core return early or return
     * a default, except prepareAsync, which throws NullPointerException.
     */
    public MediaPlayer mPlayer;

    /**
     * 播放器状态
     */
    public int state = 0;

    /**
     * A passed core must be a platform MediaPlayer or the cast throws ClassCastException.
     * Registering this object replaces any prepared, completion, error and info listeners that
     * core already had. State starts at 0 either way, so a reused core is treated as needing a new
     * data source.
     */
    public SystemPlayer(Context context, Object nextPlayer) {
        if (nextPlayer == null) {
            mPlayer = new MediaPlayer();
        } else {
            mPlayer = (MediaPlayer) nextPlayer;
        }
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        synchronized (SystemPlayer.this) {
            state = 0;
        }
    }

    @Override
    public int getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        // Position is read only in states 3 to 6; elsewhere 0 is returned, so a caller cannot tell
        // an invalid state from a position at the very start. The lock is dropped before the core
        // is queried, so the state can change between the check and the call.
        synchronized (SystemPlayer.this) {
            if (state != 3 && state != 4 && state != 5 && state != 6) {
                SLog.w(TAG, "getCurrentPosition invalid state " + state);
                return 0;
            }
        }
        int curPosition = mPlayer.getCurrentPosition();
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, " getCurrentPosition called " + "getCurrentPosition()=" + curPosition);
        }
        return curPosition;
    }

    @Override
    public int getDuration() {
        if (mPlayer == null) {
            return 0;
        }
        // Same gate as getCurrentPosition; outside states 3 to 6 the duration is reported as 0
        // rather than whatever the core would give.
        synchronized (SystemPlayer.this) {
            if (state != 3 && state != 4 && state != 5 && state != 6) {
                SLog.w(TAG, "getDuration invalid state " + state);
                return 0;
            }
        }
        int duration = mPlayer.getDuration();
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "getDuration duration=" + duration);
        }
        return duration;
    }

    @Override
    public com.yunos.tv.player.media.MediaPlayer.Type getMediaPlayerType() {
        return com.yunos.tv.player.media.MediaPlayer.Type.SYSTEM_PLAYER;
    }

    @Override
    public Object getNextPlayerCore() {
        // Hands out the core so another SystemPlayer can be built around it through the
        // constructor's nextPlayer argument; returns null after release.
        return mPlayer;
    }


    @Override
    public int getVideoHeight() {
        if (mPlayer == null) {
            return 0;
        }
        // Width and height use the same state 3 to 6 gate, so before onPrepared both read 0.
        synchronized (SystemPlayer.this) {
            if (state != 3 && state != 4 && state != 5 && state != 6) {
                SLog.w(TAG, "getVideoHeight invalid state " + state);
                return 0;
            }
        }
        return mPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
        if (mPlayer == null) {
            return 0;
        }
        synchronized (SystemPlayer.this) {
            if (state != 3 && state != 4 && state != 5 && state != 6) {
                SLog.w(TAG, "getVideoWidth invalid state " + state);
                return 0;
            }
        }
        return mPlayer.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        // Asks the core directly instead of the state field, so the answer does not depend on
        // state 4 having been set.
        return mPlayer == null ? false : mPlayer.isPlaying();
    }

    @Override
    public boolean isSupportPreload() {
        return true;
    }

    @Override
    public boolean isSupportChangeDataSource() {
        return false;
    }

    @Override
    public boolean isSupportSetPlaySpeed() {
        return false;
    }

    @Override
    public boolean isEnableHold() {
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // State 6 is stored before the listener runs, so a start call made from inside the
        // listener passes start's check and replays from the beginning.
        synchronized (SystemPlayer.this) {
            state = 6;
        }
        if (mOnCompletionListener != null) {
            SLog.d(TAG, "onCompletion called");
            mOnCompletionListener.onCompletion(this);
        } else {
            SLog.i(TAG, "onCompletion() OnCompletionListener==null");
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SLog.e(TAG, "onError called " + "what=" + what + " extra=" + extra);
        // When the listener returns false or is absent, the platform MediaPlayer goes on to call
        // onCompletion, which overwrites this -1 with 6.
        synchronized (SystemPlayer.this) {
            state = -1;
        }
        if (mOnErrorListener != null) {
            // The platform what and extra codes are wrapped into a media error tagged with the
            // source and error type seen here. The listener's return value goes back to the core
            // to say whether the error was handled.
            return mOnErrorListener.onError(MediaErrorFactory.createMediaError(MediaType.FROM_YOUKU, ErrorType.DNA_PLAYER_ERROR, what, extra));
        } else {
            SLog.i(TAG, "onError() mOnErrorListener==null");
        }
        return false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        SLog.i(TAG, "onInfo called " + "what=" + what + " extra=" + extra);
        if (mOnInfoListener != null) {
            // The listener receives this adapter, not the platform object, and its result tells
            // the core whether the info was handled.
            return mOnInfoListener.onInfo(this, what, extra);
        } else {
            SLog.i(TAG, "onInfo mOnInfoListener==null");
        }
        return false;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (SystemPlayer.this) {
            // State 3 is stored before the listener runs so that start or seekTo called from the
            // listener passes its check.
            state = 3;
        }
        if (mOnPreparedListener != null) {
            SLog.d(TAG, "onPrepared called");
            mOnPreparedListener.onPrepared(this);
        } else {
            SLog.i(TAG, "onPrepared() mOnPreparedListener==null");
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, " pause called " + "AliPlayer = " + mPlayer);
        }
        if (mPlayer == null) {
            return;
        }
        synchronized (SystemPlayer.this) {
            // Pausing is accepted only from 3 or 4, and state becomes 5 only after the core pause
            // returns. An IllegalStateException from the core propagates and leaves the state
            // unchanged.
            if (state != 3 && state != 4) {

                SLog.w(TAG, "pause invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "pause: start");
        mPlayer.pause();
        synchronized (SystemPlayer.this) {
            state = 5;
        }
        SLog.d(TAG, "pause: end");
    }

    @Override
    public void prepare() throws IOException, IllegalStateException {
        SLog.d(TAG, " prepare called");
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        if (mPlayer == null) {
            // Unlike the other methods, a released player here throws instead of returning
            // quietly.
            throw new NullPointerException();
        }
        synchronized (SystemPlayer.this) {
            // Requires state 1 from setDataSource. State is set to 2 before the core call so that
            // an onPrepared arriving quickly, which sets 3, is not overwritten by a later
            // assignment of 2.
            if (state != 1) {
                SLog.w(TAG, "prepareAsync invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "prepareAsync: start");
        synchronized (SystemPlayer.this) {
            state = 2;
        }
        mPlayer.prepareAsync();
        SLog.d(TAG, "prepareAsync: end");
    }

    @Override
    public void preLoadDataSource(Context context, Uri uri, Map<String, String> map) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerException {

    }

    @Override
    public void release() {
        if (mPlayer == null) {
            return;
        }
        synchronized (SystemPlayer.this) {
            // Release is accepted only after stop (7) or reset (8). For example, after onError
            // leaves -1, a caller needs stop, giving 7, and only then release.
            if (state != 7 && state != 8) {
                SLog.w(TAG, "release invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "release: start");
        // Any Throwable from the core is logged and swallowed so that the core reference is still
        // cleared and the state returned to 0.
        try {
            mPlayer.release();
        } catch (Throwable e) {
            SLog.e(TAG, "release error", e);
        }
        mPlayer = null;
        synchronized (SystemPlayer.this) {
            state = 0;
        }
        SLog.d(TAG, "release: end");
    }

    @Override
    public void reset() {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, " reset called " + "AliPlayer = " + mPlayer);
        }
        if (mPlayer == null) {
            return;
        }
        synchronized (SystemPlayer.this) {
            // Reset is accepted only from 0 or 7. The result is state 8, from which setDataSource
            // can load a new source.
            if (state != 0 && state != 7) {
                SLog.w(TAG, "reset invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "reset: start");
        // Failures from the core are swallowed, and state becomes 8 regardless, so setDataSource
        // is accepted afterwards.
        try {
            mPlayer.reset();
        } catch (Throwable e) {
            SLog.e(TAG, "reset error", e);
        }
        synchronized (SystemPlayer.this) {
            state = 8;
        }
        SLog.d(TAG, "reset: end");
    }

    @Override
    public void seekTo(int sec) throws IllegalStateException {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, "seekTo called with: sec = [" + sec + "], mPlayer=" + mPlayer);
        }

        if (mPlayer == null) {
            return;
        }
        synchronized (SystemPlayer.this) {
            // Allowed in states 3 to 6, and the state does not change. The value is passed
            // unchanged to MediaPlayer.seekTo, which takes milliseconds; completion arrives
            // through the seek-complete listener.
            if (state != 3 && state != 4 && state != 5 && state != 6) {
                SLog.w(TAG, "seekTo invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "seekTo: start sec=" + sec);
        mPlayer.seekTo(sec);
        SLog.d(TAG, "seekTo: end");
    }

    @Override
    public void setAudioStreamType(int type) {
        SLog.d(TAG, " setAudioStreamType called " + "with: type = [" + type + "]");
        if (mPlayer == null) {
            return;
        }
        // No state check here; the core enforces its own rules for when the stream type may
        // change.
        mPlayer.setAudioStreamType(type);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws Exception {
        SLog.d(TAG, "setDataSource called");
        if (mPlayer == null) {
            return;
        }
        SLog.d(TAG, "setDataSource: start");
        synchronized (SystemPlayer.this) {
            // A data source is accepted only in state 0 or 8, meaning freshly built, released or
            // reset. If the core's setDataSource throws, the exception propagates and state stays.
            if (state != 0 && state != 8) {
                SLog.w(TAG, "setDataSource invalid state " + state);
                return;
            }
        }
        mPlayer.setDataSource(context, uri, headers);
        synchronized (SystemPlayer.this) {
            state = 1;
        }
        SLog.d(TAG, "setDataSource: end");
        // The full URI is logged only when DebugConfig.debugEnabled is set.
        if (DebugConfig.debugEnabled) {
            SLog.d(TAG, "setDataSource: uri=" + uri);
        }
    }

    @Override
    public void changeDataSource(Context context, Uri uri, Map<String, String> headers) {

    }

    @Override
    public void switchDataSource(Context context, Uri uri, Map<String, String> headers) {

    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        SLog.d(TAG, " setDisplay called " + "with: sh = [" + sh + "]");
        // After release this is a no-op. The same applies to setSurface.
        if (mPlayer == null) {
            return;
        }
        mPlayer.setDisplay(sh);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener bufferingUpdateListener) {
        if (mPlayer == null) {
            return;
        }

        // This listener is not stored in a field. It must be set while the core exists, a call
        // after release is dropped, and passing null clears the core's listener.
        if (bufferingUpdateListener == null) {
            mPlayer.setOnBufferingUpdateListener(null);
        } else {
            mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
                    // The MediaPlayer passed in is the platform object.
                    if (bufferingUpdateListener != null) {
                        bufferingUpdateListener.onBufferingUpdate(mediaPlayer, i);
                    }
                }
            });
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;
    }

    @Override
    public void setOnInfoExtendListener(OnInfoExtendListener onInfoExtendListener) {

    }

    @Override
    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        if (mPlayer == null) {
            return;
        }
        if (onSeekCompleteListener == null) {
            mPlayer.setOnSeekCompleteListener(null);
        } else {
            // The wrapper discards the platform object, and the listener is called with no
            // arguments.
            mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    if (onSeekCompleteListener != null) {
                        onSeekCompleteListener.onSeekComplete();
                    }
                }
            });
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void setOnTimedTextListener(OnTimedTextListener onTimedTextListener) {
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        if (mPlayer == null) {
            return;
        }
        if (onVideoSizeChangedListener == null) {
            mPlayer.setOnVideoSizeChangedListener(null);
        } else {
            mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                    // This adapter is passed on in place of the platform MediaPlayer.
                    if (onVideoSizeChangedListener != null) {
                        onVideoSizeChangedListener.onVideoSizeChanged(SystemPlayer.this, width, height);
                    }
                }
            });
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        SLog.d(TAG, " setScreenOnWhilePlaying called " + "with: screenOn = [" + screenOn + "]");
        if (mPlayer == null) {
            return;
        }
        mPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSurface(Surface surface) {
        SLog.d(TAG, " setSurface called " + "with: surface = [" + surface + "]");
        if (mPlayer == null) {
            return;
        }
        mPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayer != null) {
            // The same gain is applied to the left and right channels.
            mPlayer.setVolume(volume, volume);
        }

    }

    @Override
    public void start() throws IllegalStateException {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, " start called " + "AliPlayer = " + mPlayer);
        }
        if (mPlayer == null) {
            return;
        }
        synchronized (SystemPlayer.this) {
            // Start is accepted from prepared, paused or completed (6), the last to replay.
            if (state != 3 && state != 5 && state != 6) {

                SLog.w(TAG, "start invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "start: start");
        // State becomes 4 only after the core start returns; an IllegalStateException from the
        // core leaves the previous state in place.
        mPlayer.start();
        synchronized (SystemPlayer.this) {
            state = 4;
        }
        SLog.d(TAG, "start: end");
    }

    @Override
    public void stop() throws IllegalStateException {
        if (OTTPlayer.isDebug()) {
            SLog.d(TAG, " stop called " + "AliPlayer = " + mPlayer);
        }
        if (mPlayer == null) {
            return;
        }
        synchronized (SystemPlayer.this) {
            // Stop is accepted from every other state, including 1, 2 and -1, which makes it the
            // route out of an error before reset or release.
            if (state == 0 || state == 7 || state == 8) {

                SLog.w(TAG, "stop invalid state " + state);
                return;
            }
        }
        SLog.d(TAG, "stop: start");
        // Core failures are logged and swallowed, and state is set to 7 regardless, so release and
        // reset remain reachable.
        try {
            mPlayer.stop();
        } catch (Throwable e) {
            SLog.e(TAG, "stop error", e);
        }
        synchronized (SystemPlayer.this) {
            state = 7;
        }
        SLog.d(TAG, "stop: end");
    }

    @Override
    public String getNetSourceURL() {
        // The network source URL, TS URL and its response header are all reported as null for this
        // core.
        return null;
    }

    @Override
    public String getTsUrl() {
        return null;
    }

    @Override
    public String getTsUrlResponseHeader() {
        return null;
    }

    @Override
    public void recycle() {

    }

    @Override
    public Parcel getParameter(int key) {
        return null;
    }

    @Override
    public boolean setPlayerParameter(int key, Parcel value) {
        return false;
    }

    @Override
    public void cancelPreLoadDataSource() {

    }

    @Override
    public void hold() {

    }

    @Override
    public void cancelHold() {

    }

    @Override
    public void resumeHold() {

    }

    @Override
    public void setHttpDNS(String dns_result) {

    }

    @Override
    public MediaPlayer getPlayerCore() {
        // The same object as getNextPlayerCore, but typed as the platform MediaPlayer.
        return mPlayer;
    }

    @Override
    public String getHttpHeader() {
        return null;
    }

    @Override
    public boolean setPlaySpeed(float speed) {
        // Always refuses, matching isSupportSetPlaySpeed returning false.
        return false;
    }

    @Override
    public String getCodecInfo() {
        return null;
    }


    @Override
    public long getSourceBitrate() {
        return 0;
    }

}
