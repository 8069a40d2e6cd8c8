/*
 * Holds the mutable state of one play session: the items and the chosen item and source index,
 * position and duration, ad lists and ad views, stream and language data, and many status flags
 * that other player classes read and set directly. Ad views are obtained lazily from AdAccess with
 * the SDK's context and cached in fields. resetState clears per-play progress, lists and flags but
 * keeps the views, container and playData, ready for the next play. release drops the context,
 * container, focus image and most cached ad views, so a later getter call obtains a fresh view.
 */
package app.player.model;

import android.content.Context;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.MsdPlayUrlInfo;

import app.player.settings.PlaySettings;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayController implements IPlayBase {

    /** 当前播放简单信息 */
    public String playId = "";
    /**
     * resetState sets this to "" rather than null.
     */
    public String sourceName;

    public int mode;
    public FocusFrameLayout container;
    public Context context;

    /** 当前播放进度时间 */
    public long position;
    /**
     * Cleared to 0 by resetState; roundPosition is only written by setPosition.
     */
    public long lastPosition;
    public long roundPosition;
    public long speed = 0;

    /** 预播放广告 */
    public List<PreAdItemStruct> preAdList;
    public PreAdItemStruct preAd;
    public View tagView;
    public View tvbPreView;
    public View exitView;
    public View preView;
    public View specView;
    /** 暂停广告 */
    public List<PreAdItemStruct> pauseAdList;
    public PreAdItemStruct pauseAd;
    public View pauseView;

    /**
     * Set to null by both resetState and release.
     */
    public Map<String,Object> extraParams;

    public FocusImageView focusImage;

    public boolean isPreparing;
    public boolean isLiveAuto;
    public boolean isSwitching = false;
    public boolean isDirty = false;
    public boolean isReset;
    public boolean adPlaying;
    public boolean isAdShowing;
    public boolean isHandled = false;
    public boolean isReported = false;

    public String languageCode = null;
    public String playerTag;
    
    public LanguageItem language = null;
    public long bufferTime;
    public int errorCode = 0;
    /**
     * Both read from stored settings once, when the controller is created; a later settings change
     * is not seen unless these are reassigned.
     */
    public int selfPlayerMode = PlaySettings.getSelfPlayerMode();
    public int playMode = PlaySettings.getPlayScale();
    public boolean isTimeout = false;
    public boolean isRecovering = false;
    /**
     * resetState restores maxRetry to 5.
     */
    public int maxRetry = 5;
    public int retryCount = 0;
    public float playRate =  1.0f;

    public List<VideoItem> itemList;
    public PlayData playData;
    public int sourceIndex = 0;
    public int itemIndex = 0;

    /**
     * Keeps a floored and a rounded copy of the same time: 12.6 gives position 12 and
     * roundPosition 13, and -0.4 gives -1 and 0.
     */
    public void setPosition(float position) {
        this.position = (long) Math.floor(position);
        roundPosition = Math.round(position);
    }

    /**
     * Returns null for a null or empty list; an out-of-range itemIndex is written back as 0 before
     * the read, so with 3 items and itemIndex 5 the first item is returned and itemIndex stays 0.
     */
    public VideoItem getCurrentItem() {
        if(itemList == null || itemList.size() == 0) return null;
        if(itemIndex>=itemList.size()) {
            itemIndex = 0;
        }
        if(itemIndex<0) {
            itemIndex = 0;
        }
        return itemList.get(itemIndex);
    }

    /**
     * Obtained once with PlaySDK's context, not this.context, and cached; release nulls it so the
     * next call obtains a new view.
     */
    public View getPauseView() {
        if (pauseView == null) {
            pauseView = AdAccess.ins().actionPlayPauseObtainView(PlaySDK.getContext());
        }
        return pauseView;
    }

    /**
     * Cached the same way as the other ad views.
     */
    public View getSpecView() {
        if (specView == null) {
            specView = AdAccess.ins().actionPlayPreSpecObtainView(PlaySDK.getContext());
        }
        return specView;
    }

    public View getExitView() {
        if (exitView == null) {
            exitView = AdAccess.ins().actionPlayExitObtainView(PlaySDK.getContext());
        }
        return exitView;
    }

    public View getTvbPreView(){
        if (tvbPreView == null) {
            tvbPreView = AdAccess.ins().actionPlayTVBPreObtainView(PlaySDK.getContext());
        }
        return tvbPreView;
    }

    /**
     * Reads the mode from playData, not the playMode field, so playData must be set before this is
     * called.
     */
    public int getPlayMode(){
        return playData.getPlayMode();
    }

    public View getPreView() {
        if (preView == null) {
            preView = AdAccess.ins().actionPlayPreObtainView(PlaySDK.getContext());
        }
        return preView;
    }

    public View getTagView() {
        if (tagView == null) {
            tagView = AdAccess.ins().actionPlayTagObtainView(PlaySDK.getContext());
        }
        return tagView;
    }

    public boolean isFull = false;
    public boolean isAllowSkip = true;

    /**
     * Joins each item's source with commas: sources "a" and "b" build ",a,b" and return "a,b"; a
     * null source is appended as "null".
     */
    public String getSourceNames(){
        if(itemList==null || itemList.size()<=0) return "";
        StringBuilder builder = new StringBuilder();
        for (VideoItem item:itemList) {
            builder.append(",");
            builder.append(item.source);
        }
        // The builder always starts with a comma, so a single item with an empty source gives ","
        // of length 1 and returns "".
        if(builder.length()>1){
            return builder.substring(1);
        }
        return "";
    }

    /**
     * A pre-roll ad (isTrailer) or a TVB pre-roll ad (isPreview) is playing; MidPlayer sets and
     * clears both.
     */
    public boolean isAdPlaying() {
        return isTrailer || isPreview;
    }

    /** The info requester of the current play reports live content. */
    public boolean isCurrentLive() {
        // Reads the global PlayInfoCenter's requester, not any field of this controller; false
        // when no requester is set.
        IPlayInfoRequest requester = PlayInfoCenter.getInstance().infoRequester;
        return requester != null && requester.isLive();
    }

    /** Start of play (BaseStartPlay, VodStartPlay, SourceSwitch): its steps and switches. */
    public boolean isPrepared;
    public boolean isInterrupted;
    public boolean isReloading;
    public boolean hasPlayed;
    public boolean isPlaying;
    /** -1000 makes the next-episode lookup start before the first episode (PlayOptimizeUtil). */
    public int episodeIndexFlag;
    public boolean playSwitched;
    public boolean linkSwitched;
    public boolean sourceSwitched;
    public boolean switchXdAfterLogin;
    public boolean licenseTipShown;
    /** Play went over to an item recommended at the exit. */
    public boolean isRecommendChange;
    /** Play goes on from the history record, at historyPosition (seconds). */
    public boolean resumeFromHistory;
    public long historyPosition;
    /** Whether MidPlayer.startPlay drops the player it had. */
    public boolean playOptions;

    /** TVB pre-roll ads of this play. */
    public List<PreAdItemStruct> tvbPreAdList;

    /** TVB pre-roll ad being played (MidPlayer.playTvbPreAd). */
    public PreAdItemStruct tvbPreAd;

    /** PlayerView's state: hidden by visibility, player running, and how store/resume go on. */
    public boolean playerViewHidden;
    public boolean playerRunning;
    public boolean pauseOnStore;
    public boolean resumeOnReturn;
    public boolean resumeEnabled;

    /**
     * Unlike isAdPlaying, this also counts a user pause.
     */
    public boolean isPlaybackSuspended() {
        return isPaused || isTrailer || isPreview;
    }

    /**
     * Goes through getCurrentItem, so it may reset an out-of-range itemIndex to 0; false when
     * there is no item.
     */
    public boolean isCurrentYoukuSource() {
        VideoItem item = getCurrentItem();
        if (item == null) {
            return false;
        }
        return PlayUtil.isYoukuSource(item.source);
    }

    public boolean isLocked;
    public boolean isTrailer = false;
    public boolean isPreview = false;
    public boolean isPrepareNext = false;
    public boolean isEnabled = true;
    public boolean isVisible = true;

    /**
     * Clears per-play progress and flags for a new play; views, container, playData and
     * sourceIndex are left as they are, and isReset is set true.
     */
    public void resetState() {
        isPreparing = false;
        position = 0;
        duration = 0;
        speed = 0;
        itemIndex = 0;
        lastPosition = 0;
        isReset = true;
        // The lists and map are emptied in place rather than replaced, so any other holder of the
        // same object sees it empty.
        if(itemList!=null){
            itemList.clear();
        }
        if(languageList!=null){
            languageList.clear();
        }
        if(streamMap!=null){
            streamMap.clear();
        }
        if(languageItems!=null){
            languageItems.clear();
        }
        isCompleted = false;
        isSeeking = false;
        isPaused = false;
        isTrailer = false;
        isPreview = false;
        isStarted = false;
        isMuted = false;
        isLocked = false;
        isEnabled = true;
        isVisible = true;
        sourceName = "";
        isDirty = false;
        extraParams = null;
        isSwitching = false;
        maxRetry = 5;
        isTimeout = false;
        errorCode = 0;
        startTime = 0;
        titleText = "";
        isRecovering = false;
        isHandled = false;
        isReported = false;
        isFinished = false;
        // The focus image is kept for reuse but loses its drawable and is hidden; only release
        // drops it.
        if(focusImage!=null) {
            focusImage.setBackgroundDrawable(null);
            focusImage.setVisibility(View.GONE);
        }
    }

    /**
     * Drops references held for the view hierarchy; after this, context, container and focusImage
     * are null and must be set again before reuse.
     */
    @Override
    public void release() {
        context = null;
        // playData itself is kept; only its play-list helper is detached.
        if (playData != null) {
            playData.setPlayListHelper(null);
        }
        // Child views are removed before the container is dropped, so the ad views added to it are
        // detached too.
        if(container!=null) {
            container.removeAllViews();
            container = null;
        }
        if(focusImage!=null) {
            focusImage.setBackgroundDrawable(null);
            focusImage = null;
        }
        preView = null;
        pauseView = null;
        exitView = null;
        tagView = null;
        tvbPreView = null;
        isDirty = false;
        extraParams = null;
        sourceIndex = 0;
    }

    /** 播放信息 */
    public boolean isLoading;
    /** The programme has started (BaseStartPlay.onStartPlay), "isOnStartPlay" in TempPlayRecordHelper's log. */
    public boolean isError;
    public boolean isCompleted;
    public boolean isPaused;
    public boolean isSeeking;
    public boolean isBuffering;
    public boolean isMuted;
    public boolean isFinished;

    /** 当前播放总时长 */
    public long duration;

    /** stream mode and resolutions */
    public List<String> languageList = new ArrayList<>();
    public Map<Integer, MsdPlayUrlInfo.MsdPlayStreamInfo> streamMap = new HashMap<>();
    public List<LanguageItem> languageItems = new ArrayList<>();

    /**
     * startTime is set back to 0 by resetState.
     */
    public long startTime = 0;
    public String playName = "";
    public boolean isStarted;
    public boolean isAutoNext = true;

    public String titleText;
}
