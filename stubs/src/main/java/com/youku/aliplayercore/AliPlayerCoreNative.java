package com.youku.aliplayercore;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

import j.x.c.f.info.SubtitleData;
import j.x.c.f.info.SubtitleItem;

/**
 * Stand-in for the binding of the native player core (libfirekylin), which is not served: no
 * registry holds the core. Only the members that PlayerCoreImpl calls. There is no native core
 * here: AliPlayerCoreFactory only makes a PlayerCoreImpl when the core's library has loaded, which
 * it never does, so nothing plays through this class; its calls keep the state they are given and
 * otherwise do nothing.
 */
public class AliPlayerCoreNative {
    private int nextDataSourceId = 0;
    private int activeDataSource = -1;
    private boolean looping;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(AliPlayerCoreNative mp, int percent, int dataSourceId);
    }

    public interface OnCompletionListener {
        void onCompletion(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnErrorListener {
        boolean onError(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnFirstFrameListener {
        boolean onFirstFrame(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnInfoExtendListener {
        boolean onInfoExtend(AliPlayerCoreNative mp, int what, int extra, Object info);
    }

    public interface OnInfoListener {
        boolean onInfo(AliPlayerCoreNative mp, int what, int extra, int dataSourceId);
    }

    public interface OnPreparedListener {
        void onPrepared(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(AliPlayerCoreNative mp, int dataSourceId);
    }

    public interface OnSubtitleDataListener {
        void onSubtitleData(AliPlayerCoreNative mp, SubtitleData data);
    }

    public interface OnTimedTextListener {
        void onTimedText(AliPlayerCoreNative mp, SubtitleItem text);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(AliPlayerCoreNative mp, int width, int height, int dataSourceId);
    }

    public AliPlayerCoreNative(Context context) {
    }

    /** Version of the native core; there is none here. */
    public static String getVersion() {
        return "";
    }

    /** Preloads into the native core's net cache; there is none here, so nothing is queued. */
    public static int addNetcachePreloadTask(String url, String strategy) {
        return -1;
    }

    public boolean setParameter(int what, int value) {
        return false;
    }

    public boolean setParameter(int what, Parcel value) {
        return false;
    }

    public boolean setParameter(int what, String[] keys, String[] values) {
        return false;
    }

    public void addTimedTextSource(Context context, Uri uri, String mimeType) {
    }

    public void addTimedTextSource(FileDescriptor fd, String mimeType) {
    }

    public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) {
    }

    public void setSurface(Surface surface, int dataSourceId) {
    }

    public int addDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        return nextDataSourceId++;
    }

    public void activeDataSource(int dataSourceId, boolean multiVideo) {
        activeDataSource = dataSourceId;
    }

    public int getActiveDataSource() {
        return activeDataSource;
    }

    public void addTimedTextSource(String path, String mimeType) {
    }

    public void prepare() {
    }

    public void prepareAsync() {
    }

    public void start() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void stopOnly() {
    }

    public void reset() {
    }

    public void release() {
    }

    public void releaseOnly() {
    }

    public void releaseCurrent() {
    }

    public void recycle() {
    }

    public void seekTo(int msec) {
    }

    public int getAudioSessionId() {
        return 0;
    }

    public void setAudioSessionId(int sessionId) {
    }

    public int getCurrentPosition() {
        return 0;
    }

    public int getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public String getPlayerInfoByKey(int key) {
        return "";
    }

    public boolean getFirstFrameState() {
        return false;
    }

    public boolean setParameter(int what, String value) {
        return false;
    }

    public boolean setIntParameter(int what, int value) {
        return false;
    }

    public int getIntParameter(int what) {
        return 0;
    }

    public long getLongParameter(int what) {
        return 0L;
    }

    public double getDoubleParameter(int what) {
        return 0d;
    }

    public String getStringParameter(int what) {
        return "";
    }

    public void setPlaySpeed(float speed) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setWakeMode(Context context, int mode) {
    }

    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void attachAuxEffect(int effectId) {
    }

    public void setAuxEffectSendLevel(float level) {
    }

    public void setHttpUserAgent(String userAgent) {
    }

    public void selectTrack(int index) {
    }

    public void deselectTrack(int index) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnFirstFrameListener(OnFirstFrameListener listener) {
    }

    public void setOnInfoExtendListener(OnInfoExtendListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
    }

    public void setOnSubtitleDataListener(OnSubtitleDataListener listener) {
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }
}
