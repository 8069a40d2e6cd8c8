/*
 * Adapts the OttVideoPlayer SDK to MediaPlayerInterface. init places a YoukuScreenView inside the
 * caller's FrameLayout, creates the player once and registers four listener objects; destroy
 * unregisters them, releases the player and drops the reference. setDataSourceAndPlay(PlayInfo)
 * applies global settings and converts the request into a YoukuInfo, which setIdAndPlayYouku turns
 * into a PlayItemBuilder and starts. Player callbacks update the shared integer mPlayerState and
 * forward numbered events with Bundle extras to the MediaEventCallback, and resume, pause and stop
 * read that state to decide whether to act. Many methods return early once the player field is
 * null, so init must come before playback and little works after destroy.
 */
package com.belravex.player.core;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.helper.YoukuGlobalSetting;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.info.YoukuCarouselChannelInfo;
import com.belravex.player.info.YoukuInfo;
import com.belravex.player.info.YoukuPlayerType;
import com.youku.player.PlayStatCallback;
import com.youku.player.PlayerMonitor;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.manager.VideoSourceType;
import com.youku.player.manager.datasource.PlayItemListener;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.entity.CarouselChannelInfo;
import com.yunos.tv.player.entity.LiveVideoInfo;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.live.bean.FullLiveInfo;
import com.yunos.tv.player.outer_data.VideoSnapshotCallback;
import com.yunos.tv.player.top.response.YoukuMediaapiVideoSnapshotGetResponse;

import ott.player.OttVideoPlayer;
import player.model.VideoKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One instance wraps one player, one screen view and one callback. Control calls and player
 * callbacks share the fields below, so a change to a field's meaning must be checked against both
 * sides.
 */
public class YoukuMediaPlayer implements MediaPlayerInterface {

    /**
     * What-code that stop posts to MyHander when the stop should happen later on the handler's
     * thread; handleMessage acts on no other code.
     */
    public static final int STOP_CODE = 1;

    /**
     * Returned by getType as this implementation's identifier.
     */
    public final static String PLAYER_TYPE = "youku";
    public final static String TAG = "YoukuMediaPlayer";

    public Context mContext = null;
    public FrameLayout mViewHolder = null;
    public MediaEventCallback mediaEventCallback = null;
    /**
     * Top-left offset of the video view within the holder, in pixels. It is set from the init
     * rectangle, and from setVideoRegion while not in full screen.
     */
    public int region_x = 0;
    public int region_y = 0;
    /**
     * -1 means no region was given, in which case the view fills the holder. init derives width
     * and height from an inclusive rectangle: left 100 and right 739 give a width of 640.
     */
    public int region_w = -1;
    public int region_h = -1;

    // yk player
    public OttVideoPlayer mYoukuVideoPlayer = null;
    /**
     * View the player draws into. It is added to mViewHolder in init and removed in destroy, but
     * this reference is kept after removal.
     */
    public YoukuScreenView mYouKuVideoView = null;
    /**
     * Builder for the current play item. Each setIdAndPlayYouku call replaces it, then hands it to
     * setDataSource.
     */
    public PlayItemBuilder mPlayItemBuilder = null;

    public boolean mStartWhenPrepared = true;
    /**
     * Compared with mDuration in onVideoType when the player reports trial mode. A value above the
     * trial length forces a restart from 0 and resets this field to 0.
     */
    public long mStartPositionMilSec = 0;
    /**
     * Set after the trial-replay path emits event 705 and seeks to 0, so the next trial-mode
     * report does not emit 705 a second time. That next report clears the flag again.
     */
    public boolean skipTrailerMessage = false;

    /**
     * Created in init with the no-argument Handler constructor, so it is bound to the Looper of
     * the thread that called init; deferred stops run on that thread.
     */
    public MyHander mHander;

    // for avoid conflict
    public volatile int mPlayerState;

    /**
     * Content length cached by onPlay, and only when no ad is playing. getLength prefers it over
     * asking the player; 0 means not yet known.
     */
    public long mDuration = 0;

    /**
     * stop sets this and setIdAndPlayYouku clears it. While it is set, onComplete emits no
     * completion event, so an item that was stopped is not reported as finished.
     */
    public boolean skip_complete_message = false;

    /**
     * Last mode passed to setDisplayMode. getDisplayMode returns it unchanged even when the player
     * was given the fallback mode 1.
     */
    public int mCurrentSize = 0; // video size
    /**
     * Set true by pauseWithoutAD and reset to false by init.
     */
    public boolean mIsUserPause;
    public boolean isCallbackedMediaPreadStartplay;

    /**
     * Holds the definition in the caller's numbering, not the player's. switchDefinition compares
     * against it, and onDefinitionChanged and onVideoInfoReady overwrite it with the player's
     * current value converted by youkuToBestvDef.
     */
    public int mCurDefinition = 1; // default definition
    
    /**
     * Type of the latest ad reported to onAdvertPlay; init resets it to ADVERT_PRE.
     */
    public AdvertType mAdvertType;

    /**
     * Recorded only by markIsFullScreen. resume and setVideoRegion read it to choose between
     * stretching the view over the whole holder and applying the stored region.
     */
    public boolean mIsFullscreen = false;
    
    /**
     * Receiver for the pending carousel lookup. The async reply reads this field rather than a
     * captured copy, so destroy clearing it means a late reply goes nowhere.
     */
    public ChannelInfoListener mChannelInfoListener = null;
    
    /**
     * When true, setIdAndPlayYouku also requests snapshot data and reports it as event 1100. It is
     * set from the thumbnailEnable extra and keeps its previous value for items whose extras lack
     * that key.
     */
    public boolean mEnableThumbnail = false;

    @Override
    public String getType() {
        return PLAYER_TYPE;
    }

    /**
     * Only logs the map; none of its entries change how this player behaves.
     */
    @Override
    public void setConfigBeforeInit(Map<String, Object> configs) {
        MidPlayerLog.i(TAG, "setConfigBeforeInit", "map "+configs);
    }

    /**
     * Must run before any other call. It builds and attaches the view first, so the player created
     * afterwards can be handed an existing view. It then resets the state flags, sets the ad type
     * to ADVERT_PRE and creates the handler.
     */
    @Override
    public void init(Context context, FrameLayout viewHolder, MediaEventCallback callback, Rect rect) {
        MidPlayerLog.i(TAG, "YoukuMediaPlayer", "consturctor");
        mContext = context;
        mViewHolder = viewHolder;
        mediaEventCallback = callback;

        mYouKuVideoView = new YoukuScreenView(mContext);
        mYouKuVideoView.setNeedBlackSurface(true);
        // Without a rectangle the view fills the holder; with one, a fixed width, height and
        // left/top margins place it in the holder.
        FrameLayout.LayoutParams mParams  =  new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        if (rect != null){
            region_x = rect.left;
            region_y = rect.top;
            // The +1 treats right and bottom as inclusive: a rect of (100, 50, 739, 409) gives a
            // 640 by 360 view at offset (100, 50).
            region_w = rect.right - rect.left + 1;
            region_h = rect.bottom - rect.top + 1;

            mParams.leftMargin = region_x;
            mParams.topMargin = region_y;
            mParams.rightMargin = 0;
            mParams.bottomMargin = 0;
            mParams.width = region_w;
            mParams.height = region_h;

            MidPlayerLog.i(TAG, "YoukuMediaPlayer", rect.toString());
        }
        mViewHolder.addView(mYouKuVideoView, mParams);

        // Must follow the view creation above, because initVideoPlayer passes mYouKuVideoView to
        // the player.
        initVideoPlayer();

        mStartWhenPrepared = true;
        mPlayerState = 0;

        mIsUserPause = false;
        isCallbackedMediaPreadStartplay = false;
        
        mAdvertType = AdvertType.ADVERT_PRE;

        mHander = new MyHander();
    }

    /**
     * Creates the player only when none exists, so a repeated call keeps the first instance and
     * its listeners. The player receives the application context rather than the caller's context.
     */
    private void initVideoPlayer() {
        if (mYoukuVideoPlayer == null) {
            mYoukuVideoPlayer = new OttVideoPlayer(mContext.getApplicationContext());

            mYoukuVideoPlayer.setPlayerIsSmall(true);
            
            mYoukuVideoPlayer.setScreenView(mYouKuVideoView);

            mYoukuVideoPlayer.showBlackSurface();

            // callback
            initCallback();
        }
    }

    /**
     * Registers the four listener fields defined further down. uninitCallback clears the same
     * four, so the two methods must be changed together.
     */
    private void initCallback() {
        MidPlayerLog.i(TAG, "initCallback", "initCallback");
        mYoukuVideoPlayer.setPlayStatCallback(mPlayStatCallback);
        mYoukuVideoPlayer.setPlayItemListener(mPlayItemListener);
        mYoukuVideoPlayer.setPlayerMonitor(mPlayerMonitor);
        mYoukuVideoPlayer.setOnVideoInfoListener(mOnVideoInfoListener);
    }

    /**
     * Runs before release in destroy, so player events raised during or after teardown find no
     * listener of this class to call.
     */
    private void uninitCallback() {
        MidPlayerLog.i(TAG, "uninitCallback", "uninitCallback");
        mYoukuVideoPlayer.setPlayStatCallback((PlayStatCallback) null);
        mYoukuVideoPlayer.setPlayItemListener((PlayItemListener) null);
        mYoukuVideoPlayer.setPlayerMonitor((PlayerMonitor) null);
        mYoukuVideoPlayer.setOnVideoInfoListener((OnVideoInfoListener) null);
    }

    /**
     * Does nothing if the player was never created or has already been destroyed. The order is:
     * listeners off, view detached, player released, then references dropped and the state set to
     * 7. Only this method uses the value 7.
     */
    @Override
    public void destroy(final boolean sync) {
        if (mYoukuVideoPlayer == null) {
            return;
        }
        MidPlayerLog.i(TAG, "destroy", "begin");

        uninitCallback();

        mViewHolder.removeView(mYouKuVideoView);

        mYoukuVideoPlayer.release();

        mChannelInfoListener = null;
        mViewHolder = null;
        mYoukuVideoPlayer = null;
        mPlayerState = 7;
        
        MidPlayerLog.d(TAG, "destroy", "done");
    }

    /**
     * Passes the ratio straight to the player without consulting isSupportPlaySpeed first.
     */
    @Override
    public void setPlaySpeedRatio(float mRatio) {
        if (mYoukuVideoPlayer == null) {
            MidPlayerLog.e(TAG, "setPlaySpeedRatio", "player is null return ");
            return;
        }
        mYoukuVideoPlayer.setPlaySpeed(mRatio);
    }

    @Override
    public boolean isSupportPlaySpeed() {
        if (mYoukuVideoPlayer == null) {
            MidPlayerLog.e(TAG, "isSupportPlaySpeed", "player is null return ");
            return false;
        }
        return mYoukuVideoPlayer.isSupportSetPlaySpeed();
    }

    /**
     * ChannelId must be a decimal long: Long.parseLong throws NumberFormatException on anything
     * else, including null, before any lookup starts. The reply is converted to a PlayInfo, or
     * passed on as null when the lookup returned no channel.
     */
    @Override
    public void notifyChannelInfo(String ChannelId,ChannelInfoListener channelInfoListener) {
        if (mYoukuVideoPlayer == null) {
            MidPlayerLog.e(TAG, "notifyCarouselInfo", "player is null return ");
            return;
        }
        // Stored before the request, so a later call replaces the receiver; whichever listener is
        // current gets the reply, even a reply to an earlier request.
        mChannelInfoListener = channelInfoListener;
        OttVideoPlayer.getCarouselChannelData(Long.parseLong(ChannelId), new OnCarouselListener() {
            @Override
            public void onCarouseChannelInfo(CarouselChannelInfo carouselChannelInfo) {
                if (mChannelInfoListener != null) {
                    if (carouselChannelInfo == null) {
                        mChannelInfoListener.onChannelInfo(null);
                    } else {
                        // The static converter on YoukuCarouselChannelInfo maps the SDK channel
                        // object into the caller's PlayInfo type.
                        PlayInfo playInfo = YoukuCarouselChannelInfo.CarouselChannelInfo2PlayInfo(carouselChannelInfo);
                        mChannelInfoListener.onChannelInfo(playInfo);
                    }
                }
            }
        });
    }


    /**
     * Only feature 2 is recognised, and it maps to isSupportPlaySpeed; every other value returns
     * false.
     */
    @Override
    public boolean isSupportFeature(int feature) {
        boolean result = false;
        switch (feature){
            case 2:
                result = isSupportPlaySpeed();
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public void markIsFullScreen(boolean fullscreen) {
        // Only records the flag. The view changes happen on the next resume or setVideoRegion
        // call.
        mIsFullscreen = fullscreen;
        MidPlayerLog.d(TAG, "markIsFullScreen "+fullscreen);
    }

    @Override
    public int getDisplayMode() {
        return mCurrentSize;
    }

    /**
     * Values 0 to 3 reach the player unchanged and any other value becomes 1: mode 7 makes the
     * player use 1 while getDisplayMode still returns 7. withoutRestrict is not consulted. Needs a
     * player created by init and not yet destroyed.
     */
    @Override
    public void setDisplayMode(int mode, boolean withoutRestrict) {
        mCurrentSize = mode;
        switch (mCurrentSize) {
            case 0:
                mYoukuVideoPlayer.setDimensionMode(0);
                break;
            case 1:
                mYoukuVideoPlayer.setDimensionMode(1);
                break;
            case 2:
                mYoukuVideoPlayer.setDimensionMode(2);
                break;
            case 3:
                mYoukuVideoPlayer.setDimensionMode(3);
                break;
            default:
                mYoukuVideoPlayer.setDimensionMode(1);
                break;
        }
        MidPlayerLog.i(TAG, "setDisplayMode", "mode " + mCurrentSize);
    }

    /**
     * playInfo must not be null, because its fields are read before the null check in
     * generateYoukuPlayInfo. The player type, proxy setting and preferred language are applied
     * before the item is built, so they are in place when play starts.
     */
    @Override
    public void setDataSourceAndPlay(PlayInfo playInfo) {

        int subType = playInfo.subPlayerType;
        // Integer.MIN_VALUE means no sub type was given, which leaves the global player type as it
        // was.
        if (subType != Integer.MIN_VALUE)
        {
            YoukuPlayerType ykPlayerType = YoukuPlayerType.getPlayerType(subType);
            YoukuGlobalSetting.setYoukuPlayerType(ykPlayerType);
        }

        if (!TextUtils.isEmpty(playInfo.langCode)) {
            setPreferLangCode(playInfo.langCode);
        }

        YoukuGlobalSetting.setYoukuEnableProxy(playInfo.proxyEnabled);

        // When present, thumbnailEnable must be a Boolean; any other type throws
        // ClassCastException at the cast below.
        Map<String, Object> extraInfo = playInfo.getExtra();
        if (extraInfo != null) {
            Object enableThumbnail = extraInfo.get("thumbnailEnable");
            if (enableThumbnail != null) {
                if ( (Boolean)enableThumbnail ) {
                    mEnableThumbnail = true;
                } else {
                    mEnableThumbnail = false;
                }
            }
        }

        // Conversion and playback happen in two steps: generateYoukuPlayInfo only copies and
        // normalises fields, and setIdAndPlayYouku does all the player calls.
        YoukuInfo ykInfo = generateYoukuPlayInfo(playInfo);
        setIdAndPlayYouku(ykInfo);
    }

    /**
     * Returns null only for a null playInfo. Otherwise every field the play path needs is copied,
     * with the start position resolved as shown below.
     */
    private YoukuInfo generateYoukuPlayInfo(PlayInfo playInfo) {
        MidPlayerLog.d(TAG, "generateYoukuPlayInfo","");
        if  (playInfo == null) {
            return null;
        }

        YoukuInfo ykInfo = new YoukuInfo();
        int definition = playInfo.definition;
        String vid = playInfo.vid;
        boolean isVip = playInfo.isVip;

        boolean isDRM = playInfo.isDRM;

        long startPosition = playInfo.startPostionMilsec;
        long resumePosition = playInfo.seekTime;
        // With skip head/tail on, the later of the two positions wins: start 30000 and seek 45000
        // give 45000, while start 30000 and seek 0 keep 30000. With it off, only seekTime counts.
        // Both branches clamp negative results to 0.
        if (playInfo.isUseSkipHeadTail) {
            if(resumePosition > startPosition) {
                startPosition = resumePosition;
            }
            if(startPosition < 0)
                startPosition = 0;
        } else {
            startPosition = resumePosition;
            if(startPosition < 0)
                startPosition = 0;
        }
        ykInfo.setStartPosition(startPosition);

        // This flag is later passed on as both the skip-header and the skip-tail setting of the
        // player.
        ykInfo.setSkipHeaderTail(playInfo.isUseSkipHeadTail);

        ykInfo.setVid(vid);
        ykInfo.setDefinition(definition);
        ykInfo.setVip(isVip);

        PlayInfo.UserInfo userInfo = playInfo.userInfo;
        if (userInfo != null) {
            String clientId = userInfo.clientId;
            String accessToken = userInfo.accessToken;
            String secret = userInfo.secret;
            // Credentials are copied only when both the client id and the access token exist. The
            // secret is copied alongside them even if it is null.
            if ((clientId != null) && (accessToken != null)) {
                ykInfo.setClientId(clientId);
                ykInfo.setAccessToken(playInfo.userInfo.accessToken);
                ykInfo.setSecret(playInfo.userInfo.secret);
            }
        }

        ykInfo.setLive(playInfo.isLive);
        ykInfo.setUri(playInfo.pageUrl);

        String liveID = playInfo.liveId;
        // A live name is copied only together with a non-empty live id.
        if ((liveID != null) && !liveID.isEmpty()) {
            ykInfo.setLiveId(liveID);
            String liveName = playInfo.liveName;
            ykInfo.setLiveName(liveName);
        }
        // The carousel flag and channel id are copied even when a vid is present;
        // setIdAndPlayYouku then checks the vid first.
        ykInfo.setIsCarousel(playInfo.isChannel);
        ykInfo.setCarouselId(playInfo.channelId);
        int retryTimes = playInfo.retryTimes;
        // A retry count of zero or less is not copied, leaving the YoukuInfo default in place.
        if (retryTimes > 0) {
            ykInfo.setRetryTimes(retryTimes);
        }

        return ykInfo;
    }
    
    /**
     * Writes, and logs, only on a change, so the log shows transitions. The values used in this
     * class are: 0 after init or stop, 1 when play is requested and on onPreparing, 2 on
     * onPrepared, 3 on onPlay and resume, 4 on pause, 5 on completion, -1 on error and 7 after
     * destroy.
     */
    private void setPlayerState(int state) {
        if (mPlayerState != state) {
            mPlayerState = state;
            MidPlayerLog.i(TAG, "update mPlayerState to " + mPlayerState);
        }
    }

    /**
     * ykInfo must not be null. The source is chosen in a fixed order: a non-empty vid, then a
     * carousel channel id, then a page uri, then a live id. With none of these, event 109 carries
     * an InvalidParamsException string and nothing plays; a request with both a vid and a live id
     * plays the vid.
     */
    public void setIdAndPlayYouku(YoukuInfo ykInfo) {
        MidPlayerLog.i(TAG, "setIdAndPlayYouku", ykInfo.toString());

        if (ykInfo.getVid() != null && !ykInfo.getVid().isEmpty()) {
            //vid
            mPlayItemBuilder = new PlayItemBuilder(ykInfo.getVid());
        } else if (ykInfo.isCarousel()) {
            //认准channelID
            mPlayItemBuilder = new PlayItemBuilder("");
            // Carousel items are built with an empty id; play type 3 together with the channel id
            // selects the content instead.
            mPlayItemBuilder.setPlayType(3);
            mPlayItemBuilder.setCarouselChannelId(ykInfo.getCarouselId());
        } else if (ykInfo.getUri() != null && !ykInfo.getUri().isEmpty()) {
            // The uri path passes the live flag and marks the source as a network type.
            mPlayItemBuilder = new PlayItemBuilder(ykInfo.getUri(), ykInfo.isLive(), VideoSourceType.VIDEO_TYPE_NET);
        } else if (ykInfo.getLiveId() != null && !ykInfo.getLiveId().isEmpty()) {
            //直播ID
            mYoukuVideoPlayer.setUserCookieClientIdWithSecret(ykInfo.getClientId(), ykInfo.getSecret());
            // On the live-id path, the client id and secret are given to the player first, and
            // then the item is built from the id and the name.
            mPlayItemBuilder = new PlayItemBuilder(ykInfo.getLiveId(), ykInfo.getLiveName());
        } else {
            MidPlayerLog.w(TAG, "setIdAndPlayYouku", "InvalidParamsException");
            Bundle extraData = new Bundle();
            extraData.putString("exception", "InvalidParamsException-setIdAndPlayYouku");
            mediaEventCallback.onPlayEvent(109, extraData);
            return;
        }

        // Only positive start positions are set. The long is narrowed to int, so a value beyond
        // the int range wraps around.
        if (ykInfo.getStartPosition() > 0) {
            mPlayItemBuilder.setStartPosition((int) ykInfo.getStartPosition());
        }

        // The caller's definition is mapped to the player's scale. A mapped value of 5 turns the
        // TS proxy off and any other value turns it on; switchDefinition applies the same rule.
        int definition = PlayDataDefine.bestvToYoukuDef(ykInfo.getDefinition());
        if (definition == 5) {
            mYoukuVideoPlayer.setEnableTsProxy(false);
        } else {
            mYoukuVideoPlayer.setEnableTsProxy(true);
        }
        // The preferred definition is set before setDataSource, so it applies to the new item.
        mYoukuVideoPlayer.setPreferDefinition(definition);

        if (ykInfo.isSkipHeaderTail()) {
            mYoukuVideoPlayer.setNeedSkipHeader(true);
            mYoukuVideoPlayer.setNeedSkipTail(true);
        } else {
            mYoukuVideoPlayer.setNeedSkipHeader(false);
            mYoukuVideoPlayer.setNeedSkipTail(false);
        }

        // Credentials are set on every play, including null values when generateYoukuPlayInfo did
        // not copy them.
        mYoukuVideoPlayer.setUserCookieAccessTokenWithClientId(ykInfo.getAccessToken(), ykInfo.getClientId());
        //视频播放重连次数
        mYoukuVideoPlayer.setMaxRetryTime(ykInfo.getRetryTimes());

        // Each new item starts in dimension mode 1 whatever mCurrentSize holds, so a mode from
        // setDisplayMode does not carry over to the next item.
        mYoukuVideoPlayer.setDimensionMode(1);
        mYoukuVideoPlayer.setDataSource(mPlayItemBuilder);
        mYoukuVideoPlayer.play();

        // Cleared after play starts, so a completion for this item is reported even if an earlier
        // item was stopped.
        skip_complete_message = false;
        setPlayerState(1);

        // The snapshot request uses ykInfo's vid, whichever path chose the item. The reply goes
        // out as event 1100 with the vid under lnk.
        if (mEnableThumbnail) {
            MidPlayerLog.i(TAG, "setIdAndPlayYouku", "fetch thumbnail information");
            final String vid = ykInfo.getVid();
            OttVideoPlayer.getVideoSnapshotData(vid, new VideoSnapshotCallback() {
                @Override public void onLoaded(YoukuMediaapiVideoSnapshotGetResponse response) {
                    MidPlayerLog.i(TAG, "onLoaded", "response: " + response);
                    Bundle extraData = new Bundle();
                    extraData.putString("lnk", vid);
                    // A failing JSON conversion is only logged; the event still goes out, carrying
                    // just lnk.
                    try {
                        String snapshotJson = new Gson().toJson(response);
                        extraData.putString("plString", snapshotJson);
                    } catch (Throwable e) {
                        MidPlayerLog.e(TAG, "onLoaded", e.getMessage());
                        e.printStackTrace();
                    }
                    mediaEventCallback.onPlayEvent(1100, extraData);
                }
            });
        }
    }

    /**
     * Only logs the arguments. A URL is played only through PlayInfo.pageUrl and the other
     * overload.
     */
    @Override
    public void setDataSourceAndPlay(String dataSource, long startPosition) {
        MidPlayerLog.i(TAG, "setDataSourceAndPlay", "url=" + dataSource + " offset=" + startPosition);
        //Empty impl.
    }

    /**
     * Acts only in states 1, 2, 4 or 5, so it does nothing after stop (0), while already playing
     * (3) or after an error (-1). After play it stretches the view over the whole holder again
     * when marked full screen, then records state 3.
     */
    @Override
    public void resume() {
        if (mYoukuVideoPlayer == null) {
            return;
        }
        MidPlayerLog.d(TAG, "resume", "player state " + mPlayerState);

        if (mPlayerState == 2 ||
            mPlayerState == 4 ||
            mPlayerState == 1 || 
            mPlayerState == 5) {
        	
            mYoukuVideoPlayer.play();

            if (mIsFullscreen)
                mYouKuVideoView.fullScreen(mViewHolder, mViewHolder.getWidth(), mViewHolder.getHeight());

            setPlayerState(3);
        }
    }

    @Override
    public void pause() {
        if (mYoukuVideoPlayer == null) {
            return;
        }

        MidPlayerLog.i(TAG, "pause", "player state " + mPlayerState);

        // Skipped when the state is already 4, so repeated pauses make a single player call.
        if (mPlayerState != 4) {
            mYoukuVideoPlayer.pause();
            setPlayerState(4);
         }
    }

    /**
     * Leaves full screen and pauses without the state-4 check that pause makes. It writes
     * mPlayerState directly, so no transition is logged, and marks the pause as initiated by the
     * user.
     */
    @Override
    public void pauseWithoutAD() {
        if (mYoukuVideoPlayer == null) {
            return;
        }

        MidPlayerLog.i(TAG, "pauseWithoutAD", "player state " + mPlayerState);

        mYoukuVideoPlayer.exitFullScreen();
        mYoukuVideoPlayer.pause();
        mPlayerState = 4;
        mIsUserPause = true;
    }

    /**
     * Acts only in states 1 to 5. notCheckState true stops the player on the calling thread; false
     * posts STOP_CODE so that MyHander stops it later on the handler's thread. In both cases
     * completion reports are muted until the next play.
     */
    @Override
    public void stop(final boolean notCheckState) {
        if (mYoukuVideoPlayer == null) {
            return;
        }
        MidPlayerLog.i(TAG, "stop", "player state " + mPlayerState);

        if (mPlayerState == 2
            || mPlayerState == 1
            || mPlayerState == 3
            || mPlayerState == 4
            || mPlayerState == 5) {

            // Set before stopping, so any onComplete arriving during or after the stop emits no
            // event.
            skip_complete_message = true;
            if (notCheckState)
            {
                if (mYoukuVideoPlayer != null) {
                    try {
                        mYoukuVideoPlayer.stopPlayer();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mPlayerState = -1;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        mPlayerState = -1;
                    }
                }

            } else {
                Message msg  = new Message();
                msg.what = STOP_CODE;
                mHander.sendMessage(msg);
            }

            // Set immediately even on the deferred path, so a second stop before the handler runs
            // finds state 0 and returns without posting again.
            mPlayerState = 0;
        }
        MidPlayerLog.i(TAG, "stop", "end in state " + mPlayerState);
    }

    /**
     * Answers from the screen view, not from mPlayerState, so the two can disagree.
     */
    @Override
    public boolean isPaused() {
        if (mYouKuVideoView == null) return false;
        return mYouKuVideoView.isPause();
    }

    @Override
    public boolean isPlaying() {
        if (mYouKuVideoView == null) return false;
        return mYouKuVideoView.isPlaying();
    }

    @Override
    public int getVideoWidth() {
        if (mYoukuVideoPlayer == null) {
            return 0;
        }
        return mYoukuVideoPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (mYoukuVideoPlayer == null) {
            return 0;
        }
        return mYoukuVideoPlayer.getVideoHeight();
    }

    /**
     * In full screen the arguments are ignored and the view is stretched to the holder's current
     * size. Otherwise full screen is exited and both the stored region and the layout params are
     * updated. In both cases the view is made non-focusable.
     */
    @Override
    public void setVideoRegion(int x, int y, int w, int h) {
        if (mYoukuVideoPlayer == null) {
            return;
        }
        MidPlayerLog.d(TAG, "setVideoRegion x " + x + " y " + y + " w " + w + " h " + h);

        if (mIsFullscreen) {
            mYoukuVideoPlayer.enterFullScreenInGroup(mViewHolder, mViewHolder.getWidth(), mViewHolder.getHeight());
        } else {
            mYoukuVideoPlayer.exitFullScreen();
            region_x = x;
            region_y = y;
            region_w = w;
            region_h = h;

            // Reuses the view's existing params, which are FrameLayout params because init added
            // the view with them.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mYouKuVideoView.getLayoutParams();

            MidPlayerLog.i(TAG, "setVideoRegion", "mViewHolder " + mViewHolder.getWidth() + "  " + mViewHolder.getHeight());

            lp.width = w;
            lp.height = h;
            lp.leftMargin = x;
            lp.topMargin = y;

            MidPlayerLog.i(TAG, "setVideoRegion", "lp " + lp.width + " " + lp.height + "  " + lp.leftMargin + "  " + lp.topMargin);

            mYouKuVideoView.setLayoutParams(lp);
        }
        mYouKuVideoView.setFocusable(false);
    }

    /**
     * The value goes to seekTo narrowed to int, with no unit conversion here. onVideoType also
     * calls this to rewind a trial to 0.
     */
    @Override
    public void setTime(long seconds) {
        if (mYoukuVideoPlayer == null) {
            return;
        }

        MidPlayerLog.i(TAG, "setTime", "seek to " + seconds);

        mYoukuVideoPlayer.seekTo((int) seconds);
    }

    @Override
    public long getTime() {
        if (mYoukuVideoPlayer == null)
            return 0;

        return mYoukuVideoPlayer.getCurrentPosition();
    }

    /**
     * The mDuration cached by onPlay takes priority. While it is 0, for example before the content
     * starts, the player's own duration is returned.
     */
    @Override
    public long getLength() {
        if (mYoukuVideoPlayer == null)
            return 0;

        if (mDuration > 0) {
            return mDuration;
        }

        return mYoukuVideoPlayer.getDuration();
    }

    /**
     * Seekable means the view allows seeking in both directions; one direction alone is not
     * enough.
     */
    @Override
    public boolean isSeekable() {
        if (mYouKuVideoView == null) {
            return false;
        }
        return mYouKuVideoView.canSeekBackward() && mYouKuVideoView.canSeekForward();
    }

    /**
     * Ignored when the value equals mCurDefinition. Player callbacks also update that field, so a
     * request for the definition the player last reported is dropped. Needs a player that exists.
     */
    @Override
    public void switchDefinition(int definition) {
        MidPlayerLog.i(TAG, "switchDefinition", "from defin: " + mCurDefinition + " to defin: " + definition);
        if (mCurDefinition == definition) {
            MidPlayerLog.i(TAG, "switchDefinition", "defin same return");
            return;
        }
        mCurDefinition = definition;
        int youkuDefin = PlayDataDefine.bestvToYoukuDef(definition);
        if (youkuDefin == 5) {
            mYoukuVideoPlayer.setEnableTsProxy(false);
        } else {
            mYoukuVideoPlayer.setEnableTsProxy(true);
        }
        mYoukuVideoPlayer.changeDefinition(youkuDefin);
    }

    /**
     * Only logs these reports; no events or state changes come from them.
     */
    public PlayStatCallback mPlayStatCallback = new PlayStatCallback() {

        @Override
        public void onVVBegin(String uuid, Map<String, String> oneHundredInfo) {
            MidPlayerLog.i(TAG, "onVVBegin", " onVVBegin coming ");
        }

        @Override
        public void onVVEnd(String uuid, Map<String, String> info) {
            MidPlayerLog.i(TAG, "onVVEnd", " onVVEnd coming");
        }

        @Override
        public void onVVExtra(String uuid, Map<String, String> oneHundredInfo) {
            MidPlayerLog.i(TAG, "onVVExtra", " onVVExtra coming ");
        }
    };

    /**
     * Only logs item changes; carousel index changes reach the caller through onPlayItemIndex
     * instead.
     */
    public PlayItemListener mPlayItemListener = new PlayItemListener() {

        @Override
        public void onPlayItemChanged(@SuppressWarnings("rawtypes") PlayItemBuilder playItemBuilder, int i) {
            MidPlayerLog.i(TAG, "onPlayItemChanged", " current item changed index == " + i);
        }
    };

    /**
     * Main source of state changes and caller events: each callback turns a player report into an
     * mPlayerState value, a numbered event, or both.
     */
    public PlayerMonitor mPlayerMonitor = new PlayerMonitor() {

        @Override
        public void onLoadSuccess() {
            MidPlayerLog.i(TAG, "onLoadSuccess");
        }

        @Override
        public void onPreparing() {
            MidPlayerLog.i(TAG, "onPreparing");
            setPlayerState(1);
        }

        @Override
        public void onBufferingSize(int bufferSize) {
            MidPlayerLog.i(TAG, "onBufferingSize", "  " + bufferSize);
        }

        // Only the VIDEO_TRY type triggers any action. Example with mDuration 360000: a start
        // position of 400000 is past the trial, so it is reset to 0, the player seeks to 0, 705
        // goes out with trailerReplay true and the next report is muted. A start of 100000 sends
        // 705 with trailerReplay false unless muted.
        @Override
        public void onVideoType(VideoPlayType videoType) {
            MidPlayerLog.i(TAG, "onVideoType", "PlayerMonitor playType : " + videoType);

            if (videoType == VideoPlayType.VIDEO_TRY) {
                // try mode 
                Bundle extraData = new Bundle();
                MidPlayerLog.i(TAG, "onVideoType", "mDuration" + mDuration + " getlength " + getLength());
                extraData.putLong("trailerTime", mDuration);
                if (mStartPositionMilSec > mDuration) {
                    mStartPositionMilSec = 0;
                    extraData.putBoolean("trailerReplay", true);
                    setTime(0);
                    if (mediaEventCallback != null){
                        mediaEventCallback.onPlayEvent(705, extraData);
                    }
                    skipTrailerMessage = true;
                } else {
                    extraData.putBoolean("trailerReplay", false);
                    if (!skipTrailerMessage) {
                        if (mediaEventCallback != null){
                            mediaEventCallback.onPlayEvent(705, extraData);
                        }
                    }
                    skipTrailerMessage = false;
                }
            }
        }

        @Override
        public void onMidAdvertWillPlay() {
            MidPlayerLog.i(TAG, "onMidAdvertWillPlay");
        }

        @Override
        public void onSkipHeader(int totalMS) {
            MidPlayerLog.i(TAG, "onSkipHeader");
        }

        @Override
        public void onSkipTail(int totalMS) {
            MidPlayerLog.i(TAG, "onSkipTail");
        }

        // Acts only on the end report. The supported definitions are mapped to the caller's scale
        // and sorted ascending, and the current one is mapped and cached in mCurDefinition. Both
        // then go out as event 700 with curDef and defList.
        @Override
        public void onDefinitionChanged(int i) {
            // 0 = start, other values = end
            MidPlayerLog.i(TAG, "onDefinitionChanged " + (i == 0 ? "start" : "end"));
            if (i != 0) {
                List<Integer> definitions = mYoukuVideoPlayer.getSupportDefinitions();
                ArrayList<Integer> defList = new ArrayList<Integer>();
                for (int definition : definitions) {
                    MidPlayerLog.i(TAG, "onDefinitionChanged", "definition " + definition);
                    defList.add(PlayDataDefine.youkuToBestvDef(definition));
                }
                Collections.sort(defList);

                int curDef;
                Bundle extraData = new Bundle();
                MidPlayerLog.i(TAG, "onDefinitionChanged", "current youku definition " + mYoukuVideoPlayer.getCurrentDefinition());
                curDef = PlayDataDefine.youkuToBestvDef(mYoukuVideoPlayer.getCurrentDefinition());
                mCurDefinition = curDef;
                MidPlayerLog.i(TAG, "onDefinitionChanged", "mCurDefinition(format from youku) " + mCurDefinition);
                extraData.putInt("curDef", curDef);
                extraData.putIntegerArrayList("defList", defList);
                mediaEventCallback.onPlayEvent(700, extraData);
            }
        }

        @Override
        public void onLanguageChanged(int position) {
            MidPlayerLog.i(TAG, "onLanguageChanged ");
        }

        // Sends event 113 with no extras once a seek completes.
        @Override
        public void onSeekComplete() {
            MidPlayerLog.i(TAG, "onSeekComplete", "  ");

            if (mediaEventCallback != null)
            	mediaEventCallback.onPlayEvent(113, null);
        }

        @Override
        public void onStartLoading() {
            MidPlayerLog.i(TAG, "onStartLoading");
        }

        @Override
        public void onProgressUpdated(int curPercent, int newPercent, int bufferPercent) {
        }

        // Passes the carousel index on as event 2006 under carousel_index.
        @Override
        public void onPlayItemIndex(int index) {
            MidPlayerLog.d(TAG, "onPlayItemIndex", "index is " + index);
            if (mediaEventCallback != null) {
                Bundle extraData = new Bundle();
                extraData.putInt("carousel_index", index);
                mediaEventCallback.onPlayEvent(2006, extraData);
            }
        }

        // Moves to state 2, which resume accepts, and blackens the surface before the first frame
        // appears.
        @Override
        public void onPrepared() {
            MidPlayerLog.i(TAG, "onPrepared");
            setPlayerState(2);
            if (mYouKuVideoView != null) {
                mYouKuVideoView.setSurfaceBlack();
            }
        }

        // Ignored while an ad plays, so the cached duration, event 106 and state 3 all belong to
        // the content. This is the only place that sets mDuration.
        @Override
        public void onPlay() {
        	MidPlayerLog.i(TAG, "onPlay " + " mPlayerState " + mPlayerState + " AD ?  " + mYoukuVideoPlayer.isAdPlaying2());
        	if (!mYoukuVideoPlayer.isAdPlaying2()){
        		mDuration = mYoukuVideoPlayer.getDuration();
        		MidPlayerLog.i(TAG, "onPlay", "current youku duration " + mDuration);
        		mediaEventCallback.onPlayEvent(106, new Bundle());
                setPlayerState(3);
        	}
        }

        @Override
        public void onPause() {
            MidPlayerLog.i(TAG, "onPause");
        }

        @Override
        public void onStop() {
            MidPlayerLog.i(TAG, "onStop");
        }

        @Override
        public void onFirstFrame() {
            MidPlayerLog.i(TAG, "onFirstFrame");
        }

        // Event 707 marks that the pause ad was dismissed; 706 below marks that it was shown.
        @Override
        public void onDismissPauseAdvert() {
            MidPlayerLog.i(TAG, "onDismissPauseAdvert");
            if (mediaEventCallback != null) {
            	mediaEventCallback.onPlayEvent(707, null);
            }
        }

        @Override
        public void onShowPauseAdvert() {
            MidPlayerLog.i(TAG, "onShowPauseAdvert");
            if (mediaEventCallback != null) {
                mediaEventCallback.onPlayEvent(706, null);
            }
        }

        // On AD_SHOW_START, pre-roll sends 604 and mid-roll 605. On any other show value, pre-roll
        // sends 902 and mid-roll 904. Other ad types send nothing but still replace mAdvertType.
        @Override
        public void onAdvertPlay(AdvertType advertType, AdvertShow advertShow) {
            MidPlayerLog.i(TAG, "onAdvertPlay ", "AdvertType " + advertType + "  AdvertShow " + advertShow);
            mAdvertType = advertType;
            if (advertShow == AdvertShow.AD_SHOW_START){
            	if (mAdvertType == AdvertType.ADVERT_PRE){
            		if (mediaEventCallback != null) {
            			mediaEventCallback.onPlayEvent(604, new Bundle());
            		}
            	} else if (mAdvertType == AdvertType.ADVERT_MID){
            		if (mediaEventCallback != null) {
                		mediaEventCallback.onPlayEvent(605, new Bundle());
                    }
            	}
            } else {
            	if (mAdvertType == AdvertType.ADVERT_PRE){
                    if (mediaEventCallback != null) {
                        mediaEventCallback.onPlayEvent(902, new Bundle());
                    }
                } else if (mAdvertType == AdvertType.ADVERT_MID){
                        if (mediaEventCallback != null) {
                            mediaEventCallback.onPlayEvent(904, new Bundle());
                        }
                    }
            }
        }

        // Converts seconds to milliseconds: a remaining time of 5 goes out as 5000 in event 610.
        @Override
        public void onAdRemainTime(int remainSeconds) {
            int countDownMilsec = remainSeconds * 1000;
            MidPlayerLog.i(TAG, "onAdRemainTime", "countDownMilsec=" + countDownMilsec);
            Bundle extras = new Bundle();
            extras.putLong("countDownMilsec", countDownMilsec);
            if (mediaEventCallback != null) {
                mediaEventCallback.onPlayEvent(610, extras);
            }
        }

        // Type 0 sends 103, type 2 sends 105, and any other type sends 104 with the progress under
        // percent.
        @Override
        public void onBuffering(int type, boolean isSystemPlayer, int progress) {
            MidPlayerLog.i(TAG, "onBuffering", "isSystemPlayer " + isSystemPlayer);
            if (type == 0) {
                MidPlayerLog.i(TAG, "onBuffering", "EVENT_MEDIA_BUFFERING_START");
                if (mediaEventCallback != null) {
                	mediaEventCallback.onPlayEvent(103, new Bundle());
                }                        
            } else if (type == 2){
                MidPlayerLog.i(TAG, "onBuffering", "EVENT_MEDIA_BUFFERING_END");
                if (mediaEventCallback != null){
                	mediaEventCallback.onPlayEvent(105, new Bundle());
                }                        
            } else {
                MidPlayerLog.i(TAG, "onBuffering", "progress " + progress);
                Bundle extraData = new Bundle();
                extraData.putInt("percent", progress);
                if (mediaEventCallback != null){
                	mediaEventCallback.onPlayEvent(104, extraData);   
                }                                
            }
        }

        // Sets state -1, which makes resume, stop and onComplete ignore later calls, and then
        // sends event 109. Example: code 1 and extra 2 give the BIString 304401_1_2. error must
        // not be null.
        @Override
        public void onError(IMediaError error) {
            MidPlayerLog.e(TAG, "onError", "onError!!!");
            setPlayerState(-1);
            Bundle internalBudle = getMediaPlayerDownloawInfo();
            Bundle extraData = new Bundle();
            extraData.putInt("type", 304401);
            extraData.putInt("what", error.getCode());
            extraData.putInt("extra", error.getExtra());
            String BIString = String.valueOf(304401) + "_" + error.getCode() + "_" + error.getExtra();
            extraData.putString("BIString", BIString);
            extraData.putString("errorMsg", error.getErrorMsg());
            extraData.putString("lastUrl", internalBudle.getString("lastUrl"));
            extraData.putInt("lastDownloadNum", internalBudle.getInt("lastDownloadNum"));
            MidPlayerLog.e(TAG, "onError", BIString);
            mediaEventCallback.onPlayEvent(109, extraData);
        }

        // Emits event 110 and state 5 unless an error occurred or a stop muted completion reports.
        @Override
        public void onComplete() {
            MidPlayerLog.i(TAG, "onCompletion");
            if (mPlayerState != -1 && !skip_complete_message) {
                setPlayerState(5);
                if (mediaEventCallback != null){
                	mediaEventCallback.onPlayEvent(110, new Bundle());
                }                        
            } else {
            	MidPlayerLog.i(TAG, "onCompletion", "skip onCompletion");
            }
        }

        @Override
        public void onPlayOver(PlayItemBuilder builder) {
            MidPlayerLog.i(TAG, "onPlayOver");
        }


    };
    
    /**
     * Returns a new bundle holding lastUrl and lastDownloadNum with constant values; onError
     * copies both into its error extras.
     */
    public Bundle getMediaPlayerDownloawInfo() {
        Bundle bundle = new Bundle();
        bundle.putString("lastUrl", "");
        bundle.putInt("lastDownloadNum", 0);

        return bundle;
    }

    /**
     * For any non-null result, event 115 reports ad rights and the VIP reason. Live results then
     * report their status, and other results report head and tail times. Event 2004 follows
     * whenever the player has an audio language list, even for a null result.
     */
    public OnVideoInfoListener mOnVideoInfoListener = new OnVideoInfoListener() {
        @Override
        public void onVideoInfoReady(OttVideoInfo result) {
            // When result is null, this is skipped, and so is the else branch below.
            if (mediaEventCallback != null && result != null) {
                Bundle extraBundle = new Bundle();
                extraBundle.putBoolean("hasAdRights", result.hasAdRights());
                extraBundle.putString("vipReason", result.getVipReason());
                mediaEventCallback.onPlayEvent(115, extraBundle);
            }

            if (result instanceof LiveVideoInfo) {
                FullLiveInfo liveInfo = ((LiveVideoInfo)result).fullLiveInfo;
                if (null != liveInfo) {
                    // Statuses 0, 1 and 2 map to events 2001, 2002 and 2003; any other status
                    // sends no status event.
                    switch (liveInfo.liveStatus) {
                        case 0:
                        	mediaEventCallback.onPlayEvent(2001, null);
                        	break;
                        case 1:
                        	mediaEventCallback.onPlayEvent(2002, null);
                        	break;
                        case 2: 
                        	mediaEventCallback.onPlayEvent(2003, null);
                        	break;
                    }
                    // Mirrors onDefinitionChanged: the mapped, sorted definitions and the current
                    // definition go out as event 700 and update mCurDefinition.
                    List<Integer> definitions = mYoukuVideoPlayer.getSupportDefinitions();
                    ArrayList<Integer> defList = new ArrayList<Integer>();
                    for (int definition : definitions) {
                        MidPlayerLog.i(TAG, "onVideoInfoReady", "definition " + definition);
                        defList.add(PlayDataDefine.youkuToBestvDef(definition));
                    }
                    Collections.sort(defList);

                    int curDef;
                    Bundle extraData = new Bundle();
                    MidPlayerLog.i(TAG, "onVideoInfoReady", "current youku definition " + mYoukuVideoPlayer.getCurrentDefinition());
                    curDef = PlayDataDefine.youkuToBestvDef(mYoukuVideoPlayer.getCurrentDefinition());
                    mCurDefinition = curDef;
                    MidPlayerLog.i(TAG, "onVideoInfoReady", "mCurDefinition(format from youku) " + mCurDefinition);
                    extraData.putInt("curDef", curDef);
                    extraData.putIntegerArrayList("defList", defList);
                    mediaEventCallback.onPlayEvent(700, extraData);
                }
            } else if (result != null) {
                // Only non-live results report head and tail times, as event 2005.
                MidPlayerLog.i(TAG, "onVideoInfoReady", "headtime  " + result.getHeadTime() + "tailtime  " + result.getTailTime());
                Bundle bundle = new Bundle();
                bundle.putInt("headtime", result.getHeadTime());
                bundle.putInt("tailtime", result.getTailTime());
                mediaEventCallback.onPlayEvent(2005, bundle);
            }

            if (mYoukuVideoPlayer.getAudioLanguages() != null) {
                MidPlayerLog.i(TAG, "onVideoInfoReady", "languages ready");
                mediaEventCallback.onPlayEvent(2004, null);
            }
        }
    };

    /**
     * When no player exists the code is only logged and dropped, so setDataSourceAndPlay depends
     * on init having run.
     */
    @Override
    public void setPreferLangCode(String preferLanguageCode) {
        MidPlayerLog.d(TAG, "setPreferLangCode", "langCode: " + preferLanguageCode);
        if (mYoukuVideoPlayer != null) {
            mYoukuVideoPlayer.setPreferLanguage(preferLanguageCode);
        } else {
            MidPlayerLog.e(TAG, "setPreferLangCode", "mYoukuVideoPlayer: " + mYoukuVideoPlayer);
        }
    }

    /**
     * Does nothing; the ad scene flag has no effect on this player.
     */
    @Override
    public void setPlayerOnActionADScene(boolean inADScene) {

    }

    /**
     * Never consumes key events; returning false leaves them to the caller.
     */
    @Override
    public boolean onAdKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Returns null for null input. Otherwise it keeps the original VideoKey in target so that
     * changeLanguage can hand it back to the player, and copies the other fields across as the
     * assignments show.
     */
    private LanguageItem fromLanguageBean(VideoKey ykVK) {
        if (ykVK == null) {
            return null;
        }
        LanguageItem bestvLI = new LanguageItem();
        bestvLI.target = ykVK;
        bestvLI.lang = ykVK.label;
        bestvLI.langCode = ykVK.vid;
        bestvLI.langId = ykVK.url;
        bestvLI.videoId = ykVK.type;
        bestvLI.isPlay = ykVK.live;
        return bestvLI;
    }

    /**
     * Returns null, not an empty list, for null or empty input; otherwise one item per key, in the
     * same order.
     */
    private List<LanguageItem> fromLanguageBeanList(List<VideoKey> ykVKList) {
        if (ykVKList == null || ykVKList.size() == 0) {
            return null;
        }

        List<LanguageItem> bestvLIList = new ArrayList<LanguageItem>();

        for (VideoKey videoKey : ykVKList) {
                bestvLIList.add(fromLanguageBean(videoKey));
        }
        return bestvLIList;
    }

    /**
     * language.target must be the VideoKey placed there by fromLanguageBean, so the item should
     * come from getLanguages or getCurrentLanguage; any other object fails the cast.
     */
    @Override
    public void changeLanguage(LanguageItem language) {
        MidPlayerLog.d(TAG, "changeLanguage", "language: " + language);
        if (language != null && (mYoukuVideoPlayer != null)) {
            mYoukuVideoPlayer.changeLanguage((VideoKey) language.target);
        } else {
            MidPlayerLog.e(TAG, "changeLanguage", "mYoukuVideoPlayer: " + mYoukuVideoPlayer);
        }
    }

    @Override
    public List<LanguageItem> getLanguages() {
        MidPlayerLog.i(TAG, "getLanguages", "mYoukuVideoPlayer: " + mYoukuVideoPlayer);
        if (mYoukuVideoPlayer != null) {
            return fromLanguageBeanList(mYoukuVideoPlayer.getAudioLanguages());
        }
        return null;
    }

    @Override
    public LanguageItem getCurrentLanguage() {
        MidPlayerLog.i(TAG, "getCurrentLanguage", "mYoukuVideoPlayer: " + mYoukuVideoPlayer);
        if (mYoukuVideoPlayer != null) {
            return fromLanguageBean(mYoukuVideoPlayer.getCurrentLanguageBean());
        }
        return null;
    }

    /**
     * Frees the player's memory but keeps the player object and this instance's state.
     */
    @Override
    public void unInitSdk() {
        if (mYoukuVideoPlayer != null) {
            MidPlayerLog.i(TAG, "destroySdk", "will destroy memory");
            mYoukuVideoPlayer.releaseMemory();
        }
    }

    /**
     * Does nothing; all setup happens in init.
     */
    @Override
    public void initSdk() {

    }

    /**
     * Runs the deferred stops posted by stop. A message handled after destroy finds the player
     * null and does nothing, and an exception from stopPlayer sets the state to -1.
     */
    public class MyHander extends Handler {
        /**
         * The private constructor means only the outer class creates instances, as init does.
         */
        private MyHander() {}

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == STOP_CODE){
                if (mYoukuVideoPlayer != null) {
                    try {
                        mYoukuVideoPlayer.stopPlayer();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                        mPlayerState = -1;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        mPlayerState = -1;
                    }
                }
            }
        }
    }
}
