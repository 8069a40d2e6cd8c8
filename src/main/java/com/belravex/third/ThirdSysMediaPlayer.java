/*
 * Wraps a TXVodPlayer behind MediaPlayerInterface and draws its video into a SurfaceView that init
 * adds to a caller's FrameLayout. After init, setDataSourceAndPlay(PlayInfo) chooses the decoder
 * type on the shared TXVodPlayConfig, and setDataSourceAndPlay(String, long) or
 * switchDefinition(String, long) start a url; the first of these can take over a player that
 * ThirdPlayerPreloadManager has already loaded for the same url. Player events arrive in
 * mVodPlayListener, which updates the shared position, duration, video size and integer state
 * fields and forwards numbered events to the MediaEventCallback. A main-looper handler runs
 * deferred stops and the delayed start report. init must run first, because
 * setDataSourceAndPlay(PlayInfo), destroy and setVideoRegion use mPlayConfig, mVodPlayer,
 * mFrameLayout or mSurfaceView directly.
 */
package com.belravex.third;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.remoteconfig.HighLevelConfig;

import com.lib.external.AppShareManager;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.core.MediaEventCallback;
import com.belravex.player.core.MediaPlayerInterface;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayInfo;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdSysMediaPlayer implements MediaPlayerInterface {
    public static final int DEFAULT_MAX_BUFFER_SIZE = 80;
    public static final String PLAYER_TYPE = "sys";
    public static final long PLAY_BEGIN_NOTIFY_START_PLAY_DELAY_TIME = 800;
    public static final int START_PLAY = 2;
    public static final int STOP_CODE = 1;
    public static final String TAG = "ThirdSdkMediaPlayer";
    public TXVodPlayConfig mPlayConfig;
    public MsdPlayUrlInfo.MsdPlayStreamInfo mPlayStreamInfo;
    public String mRealPlayUrl;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed and by
     * setSurfaceViewVisibility(false), which only hides the view while this is non-null.
     */
    public Surface mSurface;
    public SurfaceView mSurfaceView;
    public TXVodPlayer mVodPlayer;
    public Context mContext = null;
    public FrameLayout mFrameLayout = null;
    /**
     * Display mode stored by setDisplayMode and returned by getDisplayMode; nothing else in this
     * class reads it.
     */
    public int mCurrentSize = 0;
    /**
     * Video rectangle last applied, in pixels; width and height stay -1 until a rect or region is
     * given, and setVideoRegion compares against these to skip repeated calls.
     */
    public int region_x = 0;
    public int region_y = 0;
    public int region_w = -1;
    public int region_h = -1;
    /**
     * Milliseconds from the last progress event (2005); 0 means unknown, and getTime and getLength
     * then ask the player instead.
     */
    public int mCurrentPlayDuration = 0;
    public int mTotalPlayDuration = 0;
    /**
     * Video size in pixels, 0 until event 2013 or onNetStatus reports one; onNetStatus treats both
     * values being 0 or less as "no size yet".
     */
    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * Sub-player type of the last PlayInfo; a change stops the current playback in
     * setDataSourceAndPlay(PlayInfo).
     */
    public int mSubPlayerType = ThirdSysPlayerType.SYSTEM.getIndex();
    /**
     * Volatile because the listener, the handler and the public methods all write it. Values used
     * here: 1 after a start, 3 once playback is reported, 4 after pause, 5 after completion, 0
     * after stop, -1 after an error, 7 after destroy.
     */
    public volatile int mPlayerState;
    public boolean mIsFullscreen = false;
    /**
     * Set by stop so a completion event arriving afterwards neither sets state 5 nor sends event
     * 110; cleared each time a new url starts.
     */
    public boolean mIsSkipCompleteMessage = false;
    /**
     * When true, size changes are still reported but the SurfaceView's fixed buffer size is left
     * alone.
     */
    public boolean mIsActionADScene = false;
    public MediaEventCallback mediaEventCallback = null;
    // Message 1 performs a deferred stop, message 2 reports the start of playback.
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Performs the same reset as stop(true), but later on the main looper. Unlike
                // stop(true), it clears no other queued messages.
                case STOP_CODE:
                    try {
                        ThirdSysMediaPlayer.this.mCurrentPlayDuration = 0;
                        ThirdSysMediaPlayer.this.mTotalPlayDuration = 0;
                        ThirdSysMediaPlayer.this.mVideoWidth = 0;
                        ThirdSysMediaPlayer.this.mVideoHeight = 0;
                        ThirdSysMediaPlayer.this.mRealPlayUrl = "";
                        ThirdSysMediaPlayer.this.setSurfaceViewVisibility(false);
                        // mVodPlayer may already be null here if releasePlayer ran after the
                        // message was queued.
                        if (ThirdSysMediaPlayer.this.mVodPlayer != null) {
                            ThirdSysMediaPlayer.this.mVodPlayer.setSurface(null);
                            ThirdSysMediaPlayer.this.mVodPlayer.stopPlay(true);
                            return;
                        }
                        return;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        ThirdSysMediaPlayer.this.mPlayerState = -1;
                        return;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        ThirdSysMediaPlayer.this.mPlayerState = -1;
                        return;
                    }
                // Reached 800 ms after event 2004 unless a first-frame event removed the message.
                // Setting state 3 makes a later first frame skip its own report.
                case START_PLAY:
                    MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "Handler handleMessage", "START_PLAY !!!");
                    if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("IdentityString", ThirdSysMediaPlayer.this.mRealPlayUrl);
                        ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(106, new Bundle());
                    }
                    ThirdSysMediaPlayer.this.setPlayerState(3);
                    return;
                default:
                    return;
            }
        }
    };
    public ITXVodPlayListener mVodPlayListener = new ITXVodPlayListener() {
        @Override
        public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
            // Progress events (2005) arrive repeatedly, so they are kept out of the log.
            if (2005 != event) {
                MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "ITXVodPlayListener onPlayEvent event = " + event + ", param = " + param);
            }
            // 2013, 2014 and 2019 are handled by the outer branches and everything else by the
            // switch; the negative-event check further down runs afterwards for every event.
            if (event != 2013) {
                if (event != 2014) {
                    if (event != 2019) {
                        switch (event) {
                            case 2003:
                                // Cancels any pending delayed start report, so event 106 comes
                                // from here instead.
                                ThirdSysMediaPlayer.this.mHandler.removeMessages(START_PLAY);
                                MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "VOD_PLAY_EVT_RCV_FIRST_I_FRAME! playerState = " + ThirdSysMediaPlayer.this.mPlayerState);
                                // The report is skipped when state is already 3, whether it was
                                // set by the delayed message or by resume.
                                if (3 != ThirdSysMediaPlayer.this.mPlayerState) {
                                    if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                                        Bundle identityInfo = new Bundle();
                                        identityInfo.putString("IdentityString", ThirdSysMediaPlayer.this.mRealPlayUrl);
                                        ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(106, new Bundle());
                                    }
                                    ThirdSysMediaPlayer.this.setPlayerState(3);
                                    break;
                                }
                                break;
                            case 2004:
                                MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "ThirdPlayListener onPlayEvent bitrates = " + ThirdSysMediaPlayer.this.mVodPlayer.getSupportedBitrates());
                                // Removing before posting keeps at most one report pending when
                                // 2004 arrives more than once.
                                ThirdSysMediaPlayer.this.mHandler.removeMessages(START_PLAY);
                                if (3 != ThirdSysMediaPlayer.this.mPlayerState) {
                                    // Start is reported after an 800 ms delay unless the first
                                    // frame (2003) arrives first and cancels it.
                                    ThirdSysMediaPlayer.this.mHandler.sendEmptyMessageDelayed(START_PLAY, PLAY_BEGIN_NOTIFY_START_PLAY_DELAY_TIME);
                                    break;
                                }
                                break;
                            case 2005:
                                if (param != null) {
                                    // Bundle.getInt yields 0 for a missing key, which makes
                                    // getTime and getLength fall back to asking the player.
                                    ThirdSysMediaPlayer.this.mCurrentPlayDuration = param.getInt("EVT_PLAY_PROGRESS_MS");
                                    ThirdSysMediaPlayer.this.mTotalPlayDuration = param.getInt("EVT_PLAY_DURATION_MS");
                                    break;
                                }
                                break;
                            case 2006:
                                MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "play complete!");
                                // Completion is ignored after an error (state -1) or after stop
                                // set the skip flag. Otherwise state becomes 5, which resume
                                // accepts, and event 110 is sent.
                                if (ThirdSysMediaPlayer.this.mPlayerState != -1 && !ThirdSysMediaPlayer.this.mIsSkipCompleteMessage) {
                                    ThirdSysMediaPlayer.this.setPlayerState(5);
                                    if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                                        ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(110, new Bundle());
                                        break;
                                    }
                                } else {
                                    MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "onCompletion", "skip onCompletion");
                                    break;
                                }
                                break;
                            case 2007:
                                // Event 2007 is forwarded as 103.
                                if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                                    ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(103, new Bundle());
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "seek complete!");
                    }
                } else if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                    // Event 2014 is forwarded as 105.
                    ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(105, new Bundle());
                }
            } else {
                // Event 2013 reads the size straight from the player and sends 2010 and 112.
                // Because the size fields are now filled, onNetStatus only reacts later if a
                // different size arrives.
                if (ThirdSysMediaPlayer.this.mVodPlayer != null) {
                    ThirdSysMediaPlayer owner = ThirdSysMediaPlayer.this;
                    owner.mVideoWidth = owner.mVodPlayer.getWidth();
                    ThirdSysMediaPlayer ownerForHeight = ThirdSysMediaPlayer.this;
                    ownerForHeight.mVideoHeight = ownerForHeight.mVodPlayer.getHeight();
                    if (!ThirdSysMediaPlayer.this.mIsActionADScene && ThirdSysMediaPlayer.this.mSurfaceView != null) {
                        ThirdSysMediaPlayer.this.mSurfaceView.getHolder().setFixedSize(ThirdSysMediaPlayer.this.mVideoWidth, ThirdSysMediaPlayer.this.mVideoHeight);
                    }
                }
                if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                    ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(2010, new Bundle());
                    ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(112, new Bundle());
                }
            }
            // Any negative event is an error. extra is EVT_ERROR_CODE, or 0 when param is null, so
            // event -5 without param gives BIString "304302_-5_0".
            if (event < 0) {
                MidPlayerLog.e(ThirdSysMediaPlayer.TAG, "onError", "onError!!!");
                ThirdSysMediaPlayer.this.setPlayerState(-1);
                Bundle errorInfo = new Bundle();
                errorInfo.putInt("type", 304302);
                errorInfo.putInt("what", event);
                if (param != null) {
                    errorInfo.putInt("extra", param.getInt("EVT_ERROR_CODE"));
                }
                StringBuilder errorBIStringBuilder = new StringBuilder();
                errorBIStringBuilder.append("304302").append("_").append(event).append("_").append(errorInfo.getInt("extra"));
                errorInfo.putString("BIString", errorBIStringBuilder.toString());
                errorInfo.putString("errorMsg", param != null ? param.toString() : "");
                errorInfo.putString("lastUrl", ThirdSysMediaPlayer.this.mRealPlayUrl);
                // This wrapper always reports 0 here.
                errorInfo.putInt("lastDownloadNum", 0);
                ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(109, errorInfo);
            }
        }

        @Override
        public void onNetStatus(TXVodPlayer player, Bundle status) {
            if (status == null) {
                return;
            }
            int width = 0;
            int height = 0;
            boolean hasVideoWidth = status.containsKey("VIDEO_WIDTH");
            if (hasVideoWidth) {
                width = status.getInt("VIDEO_WIDTH");
            }
            if (status.containsKey("VIDEO_HEIGHT")) {
                height = status.getInt("VIDEO_HEIGHT");
            }
            if (width <= 0 || height <= 0) {
                return;
            }
            // This branch covers the first size after a reset. Example: fields 0x0 and status
            // 1920x1080 store the size, send 2010, set the fixed size and request layout. A repeat
            // of 1920x1080 does nothing, while 1280x720 takes the next branch.
            if (ThirdSysMediaPlayer.this.mVideoWidth <= 0 && ThirdSysMediaPlayer.this.mVideoHeight <= 0) {
                ThirdSysMediaPlayer.this.mVideoWidth = width;
                ThirdSysMediaPlayer.this.mVideoHeight = height;
                if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                    ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(2010, new Bundle());
                }
                if (ThirdSysMediaPlayer.this.mIsActionADScene || ThirdSysMediaPlayer.this.mSurfaceView == null) {
                    return;
                }
                ThirdSysMediaPlayer.this.mSurfaceView.getHolder().setFixedSize(ThirdSysMediaPlayer.this.mVideoWidth, ThirdSysMediaPlayer.this.mVideoHeight);
                ThirdSysMediaPlayer.this.mSurfaceView.requestLayout();
            } else if (width != ThirdSysMediaPlayer.this.mVideoWidth || height != ThirdSysMediaPlayer.this.mVideoHeight) {
                ThirdSysMediaPlayer.this.mVideoWidth = width;
                ThirdSysMediaPlayer.this.mVideoHeight = height;
                if (ThirdSysMediaPlayer.this.mediaEventCallback != null) {
                    ThirdSysMediaPlayer.this.mediaEventCallback.onPlayEvent(2010, new Bundle());
                }
                if (ThirdSysMediaPlayer.this.mIsActionADScene || ThirdSysMediaPlayer.this.mSurfaceView == null) {
                    return;
                }
                ThirdSysMediaPlayer.this.mSurfaceView.getHolder().setFixedSize(ThirdSysMediaPlayer.this.mVideoWidth, ThirdSysMediaPlayer.this.mVideoHeight);
                ThirdSysMediaPlayer.this.mSurfaceView.requestLayout();
            }
        }
    };

    // Picks the buffer size from the stream definition and the high-level setting.
    private int getMaxBufferSize(String code) {
        // An empty code gives 80. Otherwise definition -1 gives 150 (or 120 with the setting off),
        // 0 gives 120 (or 100), and any other number gives 80.
        if (TextUtils.isEmpty(code)) {
            return 80;
        }
        int definition = PlayDataDefine.getDefinitionNumByCode(code);
        HighLevelConfig mHighLevelConfig = AppShareManager.getInstance().getAgreementSettings();
        // Missing agreement settings count as enabled, so a null config with definition 0 gives
        // 120.
        boolean highLevelEnable = mHighLevelConfig == null || mHighLevelConfig.highLevelEnable;
        if (-1 == definition) {
            if (highLevelEnable) {
                return 150;
            }
            return 120;
        } else if (definition == 0) {
            if (highLevelEnable) {
                return 120;
            }
            return 100;
        } else {
            return 80;
        }
    }

    /**
     * Builds the player only if none exists and a context is known. It attaches mVodPlayListener
     * so the player's events reach this object.
     */
    private void initPlayer() {
        if (this.mVodPlayer == null && this.mContext != null) {
            this.mVodPlayer = new TXVodPlayer(this.mContext);
            this.mVodPlayer.setVodListener(this.mVodPlayListener);
            this.mVodPlayer.setRenderMode(0);
        }
    }

    /**
     * Hardware decoding is chosen for definition numbers -1, 0 and -100. Other numbers, and a
     * missing stream info, give software decoding.
     */
    private boolean isEnableHardware() {
        MsdPlayUrlInfo.MsdPlayStreamInfo streamInfo = this.mPlayStreamInfo;
        if (streamInfo != null) {
            int bpCode = PlayDataDefine.getDefinitionNumByCode(streamInfo.brType);
            return -1 == bpCode || bpCode == 0 || -100 == bpCode;
        }
        return false;
    }

    /**
     * Detaches the surface, stops, removes the listener so no later events reach this object, and
     * drops the reference. initPlayer is called only from init, so the play methods do nothing
     * afterwards.
     */
    public void releasePlayer() {
        if (this.mVodPlayer != null) {
            this.mVodPlayer.setSurface(null);
            this.mVodPlayer.stopPlay(true);
            this.mVodPlayer.setVodListener(null);
            this.mVodPlayer = null;
        }
    }

    /**
     * The stream info is kept for isEnableHardware. The buffer size is written into mPlayConfig
     * only after init, and a null info gives an empty code and so 80. The new size reaches a
     * player only at the next setConfig call, in setDataSourceAndPlay(PlayInfo) or the preload
     * path.
     */
    public void setPlayStreamInfo(MsdPlayUrlInfo.MsdPlayStreamInfo streamInfo) {
        String definition = "";
        if (streamInfo != null) {
            MidPlayerLog.i(TAG, "setPlayStreamInfo", "definition = " + streamInfo.brType);
        }
        this.mPlayStreamInfo = streamInfo;
        if (this.mPlayConfig != null) {
            if (streamInfo != null) {
                definition = streamInfo.brType;
            }
            int maxBufferSize = getMaxBufferSize(definition);
            MidPlayerLog.i(TAG, "setPlayStreamInfo", "maxBufferSize = " + maxBufferSize);
            this.mPlayConfig.setMaxBufferSize(maxBufferSize);
        }
    }

    @Override
    public void destroy(boolean manually) {
        MidPlayerLog.i(TAG, "destroy manual = " + manually);
        this.mFrameLayout.removeView(this.mSurfaceView);
        releasePlayer();
        this.mSurfaceView = null;
        this.mSurface = null;
        this.mPlayerState = 7;
        this.mCurrentPlayDuration = 0;
        this.mTotalPlayDuration = 0;
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
        this.mRealPlayUrl = "";
        this.mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void unInitSdk() {
    }

    @Override
    public void initSdk() {
    }

    @Override
    public String getType() {
        // Same value as PLAYER_TYPE.
        return "sys";
    }

    @Override
    public void setDataSourceAndPlay(PlayInfo playInfo) {
        MidPlayerLog.e(TAG, "setDataSourceAndPlay", "playInfo = " + playInfo);
        if (playInfo == null) {
            MidPlayerLog.e(TAG, "setDataSourceAndPlay", "playInfo is null!");
            return;
        }
        MidPlayerLog.e(TAG, "setDataSourceAndPlay", "mSubPlayerType = " + this.mSubPlayerType);
        if (this.mSubPlayerType != playInfo.subPlayerType) {
            this.mSubPlayerType = playInfo.subPlayerType;
            if (this.mVodPlayer != null) {
                this.mVodPlayer.stopPlay(true);
            }
        }
        int subPlayerType = playInfo.subPlayerType;
        int privateIndex = ThirdSysPlayerType.PRIVATE.getIndex();
        if (privateIndex == subPlayerType) {
            MidPlayerLog.e(TAG, "setDataSourceAndPlay", "use private player!");
            // The private type sets player type 1. Every other type sets 0 with USE_DOWNLOADER
            // off; the map replaces any earlier ext info.
            this.mPlayConfig.setPlayerType(1);
        } else {
            MidPlayerLog.e(TAG, "setDataSourceAndPlay", "use sys player!");
            Map<String, Object> extInfo = new HashMap<>();
            extInfo.put("USE_DOWNLOADER", false);
            this.mPlayConfig.setExtInfo(extInfo);
            this.mPlayConfig.setPlayerType(0);
        }
        this.mVodPlayer.setConfig(this.mPlayConfig);
    }

    @Override
    public void init(Context context, FrameLayout frameLayout, MediaEventCallback notifyCallback, Rect rect) {
        MidPlayerLog.i(TAG, "init", "rect = " + rect);
        this.mContext = context;
        this.mFrameLayout = frameLayout;
        this.mediaEventCallback = notifyCallback;
        this.mSurfaceView = new SurfaceView(context);
        // Without a rect, the surface fills the whole frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (rect != null) {
            this.region_x = rect.left;
            this.region_y = rect.top;
            this.region_w = (rect.right - rect.left) + 1;
            this.region_h = (rect.bottom - rect.top) + 1;
            layoutParams.leftMargin = this.region_x;
            layoutParams.topMargin = this.region_y;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
            layoutParams.width = this.region_w;
            layoutParams.height = this.region_h;
        }
        this.mFrameLayout.addView(this.mSurfaceView, layoutParams);
        // The callback is added before the player exists. surfaceCreated attaches the surface only
        // when a player is already there, so a surface created earlier is just stored.
        this.mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "surfaceCreated!");
                // Showing the view again after setSurfaceViewVisibility(false) creates a new
                // surface. This callback is then what attaches it to the current mVodPlayer,
                // because the play methods only ever call setSurface(null) themselves.
                ThirdSysMediaPlayer.this.mSurface = holder.getSurface();
                if (ThirdSysMediaPlayer.this.mVodPlayer != null) {
                    ThirdSysMediaPlayer.this.mVodPlayer.setSurface(ThirdSysMediaPlayer.this.mSurface);
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
                MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "surfaceChanged! format = " + format + ", width = " + width + ", height = " + height);
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                MidPlayerLog.i(ThirdSysMediaPlayer.TAG, "surfaceDestroyed!");
                // Only the field is cleared; the player is not detached here.
                ThirdSysMediaPlayer.this.mSurface = null;
            }
        });
        initPlayer();
        // The config is created after the player and reaches it only through a later setConfig
        // call.
        this.mPlayConfig = new TXVodPlayConfig();
        this.mPlayConfig.setSmoothSwitchBitrate(true);
        this.mPlayConfig.setMaxBufferSize(80);
    }

    @Override
    public void setPreferLangCode(String langCode) {
    }

    @Override
    public void switchDefinition(int definition) {
    }

    @Override
    public void markIsFullScreen(boolean isFullscreen) {
        MidPlayerLog.d(TAG, "markIsFullScreen " + isFullscreen);
        this.mIsFullscreen = isFullscreen;
    }

    @Override
    public void setPlaySpeedRatio(float ratio) {
        MidPlayerLog.e(TAG, "setPlaySpeedRatio", "ratio = " + ratio);
        if (this.mVodPlayer != null) {
            this.mVodPlayer.setRate(ratio);
        }
    }

    @Override
    public void pauseWithoutAD() {
        if (this.mVodPlayer == null) {
            return;
        }
        MidPlayerLog.i(TAG, "pauseWithoutAD", "player state = " + this.mPlayerState);
        if (this.mPlayerState == 4) {
            return;
        }
        this.mVodPlayer.pause();
        setPlayerState(4);
    }

    @Override
    public void pause() {
        if (this.mVodPlayer == null) {
            return;
        }
        MidPlayerLog.i(TAG, "pause", "player state = " + this.mPlayerState);
        if (this.mPlayerState == 4) {
            return;
        }
        this.mVodPlayer.pause();
        setPlayerState(4);
    }

    @Override
    public void setDisplayMode(int mode, boolean bPause) {
        MidPlayerLog.i(TAG, "setDisplayMode", "mode = " + mode);
        if (this.mVodPlayer == null) {
            return;
        }
        this.mCurrentSize = mode;
    }

    @Override
    public int getDisplayMode() {
        return this.mCurrentSize;
    }

    @Override
    public void changeLanguage(LanguageItem languageItem) {
    }

    @Override
    public List<LanguageItem> getLanguages() {
        return null;
    }

    @Override
    public LanguageItem getCurrentLanguage() {
        return null;
    }

    @Override
    public long getTime() {
        if (this.mCurrentPlayDuration > 0) {
            return this.mCurrentPlayDuration;
        }
        TXVodPlayer vodPlayer = this.mVodPlayer;
        if (vodPlayer == null) {
            return 0L;
        }
        return (long) (vodPlayer.getCurrentPlaybackTime() * 1000.0f);
    }

    @Override
    public void setTime(long time) {
        if (this.mVodPlayer == null) {
            return;
        }
        MidPlayerLog.i(TAG, "setTime", "seek to " + time);
        this.mVodPlayer.seek(((int) time) / 1000);
    }

    @Override
    public long getLength() {
        if (this.mTotalPlayDuration > 0) {
            return this.mTotalPlayDuration;
        }
        TXVodPlayer vodPlayer = this.mVodPlayer;
        if (vodPlayer == null) {
            return 0L;
        }
        return (long) (vodPlayer.getDuration() * 1000.0f);
    }

    @Override
    public boolean isPlaying() {
        TXVodPlayer vodPlayer = this.mVodPlayer;
        if (vodPlayer == null) {
            return false;
        }
        return vodPlayer.isPlaying();
    }

    @Override
    public boolean isPaused() {
        // Based on the state field, not on the player, so it stays true until another state is
        // set.
        return this.mPlayerState == 4;
    }

    @Override
    public void resume() {
        if (this.mVodPlayer == null) {
            return;
        }
        MidPlayerLog.d(TAG, "resume", "player state = " + this.mPlayerState);
        if (this.mPlayerState != 2 && this.mPlayerState != 4 && this.mPlayerState != 1 && this.mPlayerState != 5) {
            return;
        }
        this.mVodPlayer.resume();
        setPlayerState(3);
    }

    @Override
    public void stop(boolean force) {
        if (this.mVodPlayer == null) {
            return;
        }
        MidPlayerLog.i(TAG, "stop", "player state = " + this.mPlayerState);
        if (this.mPlayerState == 2 || this.mPlayerState == 1 || this.mPlayerState == 3 || this.mPlayerState == 4 || this.mPlayerState == 5) {
            this.mIsSkipCompleteMessage = true;
            // A forced stop clears every queued message, including a pending start report, and
            // stops the player at once. The other mode removes only stale stop and start messages,
            // then queues one stop.
            if (force) {
                try {
                    this.mCurrentPlayDuration = 0;
                    this.mTotalPlayDuration = 0;
                    this.mVideoWidth = 0;
                    this.mVideoHeight = 0;
                    this.mRealPlayUrl = "";
                    this.mHandler.removeCallbacksAndMessages(null);
                    setSurfaceViewVisibility(false);
                    this.mVodPlayer.setSurface(null);
                    this.mVodPlayer.stopPlay(true);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    this.mPlayerState = -1;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    this.mPlayerState = -1;
                }
            } else {
                this.mHandler.removeMessages(STOP_CODE);
                this.mHandler.removeMessages(START_PLAY);
                this.mHandler.sendEmptyMessage(STOP_CODE);
            }
            this.mPlayerState = 0;
        }
        MidPlayerLog.i(TAG, "stop", "end in state = " + this.mPlayerState);
    }

    @Override
    public boolean isSeekable() {
        // Seeking is allowed only in state 3.
        return this.mPlayerState == 3;
    }

    @Override
    public void setVideoRegion(int x, int y, int width, int height) {
        MidPlayerLog.d(TAG, "setVideoRegion x = " + x + ", y = " + y + ", w = " + width + ", h = " + height);
        if (this.region_x == x && this.region_y == y && this.region_w == width && this.region_h == height) {
            MidPlayerLog.i(TAG, "setVideoRegion same return");
            return;
        }
        this.region_x = x;
        this.region_y = y;
        this.region_w = width;
        this.region_h = height;
        int surWidth = this.mFrameLayout.getWidth();
        int surHeight = this.mFrameLayout.getHeight();
        if (width == surWidth && height == surHeight) {
            width = -1;
            height = -1;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mSurfaceView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.leftMargin = x;
        layoutParams.topMargin = y;
        this.mSurfaceView.setLayoutParams(layoutParams);
    }

    @Override
    public int getVideoWidth() {
        if (this.mVideoWidth > 0) {
            return this.mVideoWidth;
        }
        TXVodPlayer vodPlayer = this.mVodPlayer;
        if (vodPlayer == null) {
            return 0;
        }
        return vodPlayer.getWidth();
    }

    @Override
    public int getVideoHeight() {
        if (this.mVideoHeight > 0) {
            return this.mVideoHeight;
        }
        TXVodPlayer vodPlayer = this.mVodPlayer;
        if (vodPlayer == null) {
            return 0;
        }
        return vodPlayer.getHeight();
    }

    @Override
    public boolean isSupportPlaySpeed() {
        return false;
    }

    @Override
    public boolean isSupportFeature(int featureType) {
        return false;
    }

    @Override
    public boolean onAdKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setConfigBeforeInit(Map<String, Object> paramsMap) {
        MidPlayerLog.i(TAG, "setConfigBeforeInit", "map " + paramsMap);
    }

    @Override
    public void setPlayerOnActionADScene(boolean bActionADScene) {
        MidPlayerLog.i(TAG, "setPlayerOnActionADScene", "bActionADScene = " + bActionADScene);
        this.mIsActionADScene = bActionADScene;
    }

    @Override
    public void notifyChannelInfo(String programCode, ChannelInfoListener listener) {
    }

    /**
     * Restarts the current player on a new url at an offset in ms, converted to seconds, so 90500
     * becomes 90.5. An empty url returns before any field is reset, and no preload is considered.
     */
    public void switchDefinition(String realPlayUrl, long firstFrameTime) {
        MidPlayerLog.d(TAG, "switchDefinition url = " + realPlayUrl + ", offset = " + firstFrameTime);
        if (TextUtils.isEmpty(realPlayUrl)) {
            return;
        }
        this.mCurrentPlayDuration = 0;
        this.mTotalPlayDuration = 0;
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
        this.mRealPlayUrl = realPlayUrl;
        this.mHandler.removeMessages(STOP_CODE);
        // Hiding and then showing the view, with setSurface(null) in between, gives the player a
        // new surface through surfaceCreated.
        setSurfaceViewVisibility(false);
        if (this.mVodPlayer != null) {
            this.mVodPlayer.setSurface(null);
            this.mVodPlayer.stopPlay(true);
            setSurfaceViewVisibility(true);
            this.mVodPlayer.setAutoPlay(true);
            this.mVodPlayer.enableHardwareDecode(isEnableHardware());
            this.mVodPlayer.setStartTime(((float) firstFrameTime) / 1000.0f);
            this.mVodPlayer.startVodPlay(realPlayUrl);
            // Cleared so the completion of the new stream is reported again.
            this.mIsSkipCompleteMessage = false;
            setPlayerState(1);
        }
    }

    @Override
    public void setDataSourceAndPlay(String mediaUrl, long firstFrameTime) {
        MidPlayerLog.d(TAG, "setDataSourceAndPlay url = " + mediaUrl + ", offset = " + firstFrameTime);
        this.mCurrentPlayDuration = 0;
        this.mTotalPlayDuration = 0;
        this.mVideoWidth = 0;
        this.mVideoHeight = 0;
        this.mRealPlayUrl = mediaUrl;
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }
        setSurfaceViewVisibility(false);
        if (this.mVodPlayer != null) {
            this.mVodPlayer.setSurface(null);
            this.mVodPlayer.stopPlay(true);
        }
        this.mHandler.removeMessages(STOP_CODE);
        String preloadUrl = ThirdPlayerPreloadManager.getInstance().getPreloadUrl();
        MidPlayerLog.d(TAG, "setDataSourceAndPlay PreloadPlayer preloadUrl = " + preloadUrl);
        // Reuse the preloaded player when it already holds this url.
        if (!TextUtils.isEmpty(preloadUrl) && TextUtils.equals(preloadUrl, this.mRealPlayUrl) && ThirdPlayerPreloadManager.getInstance().isIsSuccess()) {
            TXVodPlayer preloadVodPlayer = ThirdPlayerPreloadManager.getInstance().getPreloadVodPlayer();
            if (preloadVodPlayer != null) {
                MidPlayerLog.d(TAG, "setDataSourceAndPlay PreloadPlayer resume!");
                // The listener and config are moved onto the preloaded player so its events and
                // settings go through this object. resume is used instead of startVodPlay, so
                // firstFrameTime is not applied on this path.
                preloadVodPlayer.setVodListener(this.mVodPlayListener);
                preloadVodPlayer.setConfig(this.mPlayConfig);
                preloadVodPlayer.enableHardwareDecode(isEnableHardware());
                preloadVodPlayer.setAutoPlay(true);
                preloadVodPlayer.resume();
                this.mVodPlayer = preloadVodPlayer;
                // Handed over: the manager keeps the player but no longer offers it as a preload.
                ThirdPlayerPreloadManager.getInstance().setPreloadInfo(preloadVodPlayer, null, "", false);
                // mVodPlayer must already point to the preloaded player here, so the
                // surfaceCreated that follows showing the view attaches the surface to it.
                setSurfaceViewVisibility(true);
                this.mIsSkipCompleteMessage = false;
                setPlayerState(1);
                return;
            }
        }
        // The manager is released whenever its preload is not taken, including when its url
        // differs.
        ThirdPlayerPreloadManager.getInstance().release();
        if (this.mVodPlayer != null) {
            setSurfaceViewVisibility(true);
            this.mVodPlayer.setVodListener(this.mVodPlayListener);
            this.mVodPlayer.setAutoPlay(true);
            this.mVodPlayer.enableHardwareDecode(isEnableHardware());
            // Offset in ms becomes seconds, so 30000 starts at 30.0.
            this.mVodPlayer.setStartTime(((float) firstFrameTime) / 1000.0f);
            this.mVodPlayer.startVodPlay(mediaUrl);
            this.mIsSkipCompleteMessage = false;
            setPlayerState(1);
        }
    }

    /**
     * Logs only real changes. Direct writes in the handler, stop and destroy bypass this method.
     */
    private void setPlayerState(int state) {
        if (this.mPlayerState != state) {
            this.mPlayerState = state;
            MidPlayerLog.i(TAG, "update mPlayerState = " + this.mPlayerState);
        }
    }

    /**
     * Hiding acts only while a surface exists, and it clears mSurface. A view whose surface was
     * never created therefore stays visible. Showing only sets VISIBLE; the surface callback does
     * the rest.
     */
    private void setSurfaceViewVisibility(boolean isVisibility) {
        if (this.mSurfaceView == null) {
            return;
        }
        if (isVisibility) {
            if (this.mSurfaceView.getVisibility() != View.VISIBLE) {
                this.mSurfaceView.setVisibility(View.VISIBLE);
            }
        } else if (this.mSurface != null) {
            this.mSurfaceView.setVisibility(View.GONE);
            this.mSurface = null;
        }
    }
}
