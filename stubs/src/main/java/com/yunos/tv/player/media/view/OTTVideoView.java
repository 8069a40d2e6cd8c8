package com.yunos.tv.player.media.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.outer_data.VideoSeeTaCallback;
import com.yunos.tv.player.outer_data.VideoSnapshotCallback;

/**
 * Stand-in for the OTT player SDK's video view (the maker's player SDK, which no registry
 * serves). A plain view that holds the state it is given; it plays nothing, so it never reaches
 * the playing state and reports no position, duration or size. Only the members the program calls.
 * The play info and video-info listener are held as Object: their classes (PlaybackInfo,
 * OnVideoInfoListener) are not in the build yet.
 */
public class OTTVideoView extends FrameLayout {

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IBaseVideo.OnFirstFrameListener onFirstFrameListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private IMediaPlayer.OnInfoExtendListener onInfoExtendListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IBaseVideo.OnAudioInfoListener onAudioInfoListener;
    private IBaseVideo.OnAdRemainTimeListener onAdRemainTimeListener;
    private OnDefinitionChangedListener onDefinitionChangedListener;
    private OnCarouselListener onCarouselListener;
    private Object onVideoInfoListener;
    private IMediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnPlayerUTListener onPlayerUTListener;
    private IVideo.VideoStateChangeListener videoStateChangeListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IVideoListener videoListener;
    private IListPlayer.PlaylistListener playlistListener;
    private IMediaPlayer.OnCurrentPositionChanged onPositionChangedListener;

    private Object videoInfo;
    private Object preLoadVideoInfo;
    private String videoInfoTag;
    private int videoFromType;
    private boolean videoFromFlag;
    private boolean swsxEnable = true;
    private boolean fullScreen;
    private boolean ignoreDestroy;
    private boolean needBlackSurface;
    private boolean screenOnWhilePlaying;
    private int dimensionMode;
    private int definition;
    private int maxRetryTime;
    private int videoViewPosition;
    private int playItemIndex;
    private String language;
    private float volume = 1f;
    private double dirHor;
    private double dirVer;
    private int currentState;

    public OTTVideoView(Context context) {
        super(context);
    }

    public OTTVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OTTVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void getSeeTaData(String id, VideoSeeTaCallback callback) {
    }

    public static void getVideoSnapshotData(String id, VideoSnapshotCallback callback) {
    }

    public static void getCarouseChannelData(long channelId, OnCarouselListener listener) {
    }

    public void setSWSXEnable(boolean enable) { swsxEnable = enable; }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) { onPreparedListener = l; }
    public void setOnFirstFrameListener(IBaseVideo.OnFirstFrameListener l) { onFirstFrameListener = l; }
    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) { onInfoListener = l; }
    public void setOnInfoExtendListener(IMediaPlayer.OnInfoExtendListener l) { onInfoExtendListener = l; }
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) { onSeekCompleteListener = l; }
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) { onBufferingUpdateListener = l; }
    public void setOnAudioInfoListener(IBaseVideo.OnAudioInfoListener l) { onAudioInfoListener = l; }
    public void setOnAdRemainTimeListener(IBaseVideo.OnAdRemainTimeListener l) { onAdRemainTimeListener = l; }
    public void setOnDefinitionChangedListener(OnDefinitionChangedListener l) { onDefinitionChangedListener = l; }
    public void setOnCarsouselListener(OnCarouselListener l) { onCarouselListener = l; }
    public void setOnVideoInfoListener(Object l) { onVideoInfoListener = l; }
    public void setOnVideoSizeChangeListener(IMediaPlayer.OnVideoSizeChangedListener l) { onVideoSizeChangedListener = l; }
    public void setOnPlayerUTListener(OnPlayerUTListener l) { onPlayerUTListener = l; }
    public void setOnVideoStateChangeListener(IVideo.VideoStateChangeListener l) { videoStateChangeListener = l; }
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) { onCompletionListener = l; }
    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) { onErrorListener = l; }
    public void setVideoListener(IVideoListener l) { videoListener = l; }
    public void setPlaylistListener(IListPlayer.PlaylistListener l) { playlistListener = l; }
    public void setOnPositionChangedListener(IMediaPlayer.OnCurrentPositionChanged l) { onPositionChangedListener = l; }

    public void setVideoInfo(Object info, String tag) { videoInfo = info; videoInfoTag = tag; }
    public void setPreLoadVideoInfo(Object info) { preLoadVideoInfo = info; }
    public void setVideoFrom(int type, boolean flag) { videoFromType = type; videoFromFlag = flag; }
    public void setVideoFrom(int type) { videoFromType = type; }
    public boolean isPlayYouku() { return videoFromType == 7; }
    public boolean isPlayTaotv() { return videoFromType == 1; }
    public void setIsFullScreen(boolean isFull) { fullScreen = isFull; }
    public void fullScreen() { fullScreen = true; }
    public void fullScreen(ViewGroup hideViewGroup, int sourceViewId, int showViewId) { fullScreen = true; }
    public void unFullScreen() { fullScreen = false; }
    public void setIgnoreDestroy(boolean b) { ignoreDestroy = b; }
    public boolean getIgnoreDestroy() { return ignoreDestroy; }
    public void setNeedBlackSurface(boolean b) { needBlackSurface = b; }
    public void setScreenOnWhilePlaying(boolean b) { screenOnWhilePlaying = b; }
    public void setDimensionMode(int mode) { dimensionMode = mode; }
    public void setDefinition(int def, int position) { definition = def; }
    public void setMaxRetryTime(int n) { maxRetryTime = n; }
    public void setVideoViewPosition(int pos) { videoViewPosition = pos; }
    public void setLanguage(String lang) { language = lang; }
    public String getCurrentLanguage() { return language; }
    public void setVolume(float v) { volume = v; }
    public void setViewDirection(double hor, double ver) { dirHor = hor; dirVer = ver; }
    public boolean isAngleReset() { return dirHor == 0 && dirVer == 0; }
    public boolean isSupportSetPlaySpeed() { return false; }
    public boolean setPlaySpeed(float speed) { return false; }
    public void setVideoViewBg() { }
    public void clearVideoViewBg() { }
    public void closePauseAdvert() { }
    public void playItemIndex(int index) { playItemIndex = index; }
    public void playItemIndex(int index, int position) { playItemIndex = index; }

    public void start() { }
    public void pause(boolean fromUser) { }
    public void seekTo(int position) { }
    public void stop(boolean b) { }
    public void stopPlayback() { }
    public void stopPlayback(boolean b) { }
    public boolean isInPlaybackState() { return false; }
    public void release() { }
    public void releaseMemory() { }

    public boolean isAdPlaying() { return false; }
    public boolean isCarouselPlay() { return false; }
    public void skipAd() { }
    public int getPlayingType() { return 0; }
    public int getCurrentState() { return currentState; }
    public int getCurrentPosition() { return 0; }
    public int getDuration() { return 0; }
    public String getCurrentPlayUrl() { return ""; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
    public long getDownloadSpeed() { return 0; }
    public boolean canPause() { return false; }
    public boolean canSeekBackward() { return false; }
    public boolean canSeekForward() { return false; }
    public boolean isPlaying() { return false; }
    public boolean isPause() { return false; }
    public void setSurfaceBlack() { }
}
