/*
 * Wraps a MoreTvPlayer instance so that one play item goes through authorization, pre-roll ads and
 * main playback, reporting its state to a callback and through the shared PlayInfoCenter and
 * MsgCenter. startPlay resets per-item state and builds a PlayInfo from the current item. It then
 * starts the item directly through playYoukuSource or obtains an auth result, either from
 * preloaded data in playByAuthParse or later through onAuthParseResult. doStartPlay requests
 * pre-roll ads once per item, plays the first one through playPreAd, and starts the main stream
 * with the URL info held in authResult. Player events are posted to the main looper and forwarded
 * by dispatchPlayEvent only while currentUrl is still the controller's current item; the same
 * reference check drops stale auth results. The player must first be created by initPlayer,
 * startPlay or notifyChannelInfo, and release or destroyPlayer tears it down.
 */
package app.timer.mid;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.mid.base.IPlayerCallBack;
import com.lib.ad.open.define.AdDefine;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.AdAccess;
import com.lib.ad.util.RequestCallback;
import com.lib.service.ServiceManager;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.MoreTvPlayer;
import com.belravex.player.MoreTvPlayerStore;
import com.belravex.player.core.MediaEventCallback;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.PlayInfo;
import com.belravex.player.info.YoukuPlayerType;
import com.belravex.prepare.AuthParseEventCallback;
import com.belravex.prepare.AuthParsedResultInfo;
import com.belravex.prepare.auth.AuthRequestParams;

import account.MemberManager;
import app.common2.PreferenceStore;
import app.core.AppBootstrap;
import app.playback.DefinitionOptimizeHelper;
import app.player.msg.MsgCenter;
import app.play.info.model.PlayInfo2;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayParamMsg;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;
import lorvavia.BIActionManager;
import lorvavia.PlayStatReporter;
import app.play.view.PlayTips;
import app.play.util.DefinitionUtil;
import app.play.util.PlayInfoUtil;
import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements AuthParseEventCallback so it can be registered with the auth parser from
 * MoreTvPlayerStore. initPlayer and notifyChannelInfo register it, and release and destroyPlayer
 * clear the registration.
 */
public class MidPlayer implements AuthParseEventCallback, IPlayBase {

    public static final String TAG = "MPlayer";
    /**
     * The underlying player. It is null until initPlayer or notifyChannelInfo creates it and again
     * after release or destroyPlayer, and most methods check it before use.
     */
    public MoreTvPlayer player = null;
    /**
     * Latest authorization result for the current item, taken from preloaded data in
     * playByAuthParse or from onAuthParseResult. startPlay clears it, and doStartPlay treats null
     * as not yet authorized.
     */
    public AuthParsedResultInfo authResult;
    /**
     * Receives translated player events and the synthesized error from onAuthParseResult; see
     * setPlayerCallBack for when it may be replaced.
     */
    public IPlayerCallBack playerCallBack;
    /**
     * Handed to the player when it is created. Each event is re-posted onto eventHandler, so
     * dispatchPlayEvent runs on the main looper whatever thread reported the event.
     */
    public MediaEventCallback mediaEventCallback = new MediaEventCallback() {

        @Override
        public void onPlayEvent(int eventCode, Bundle b) {
            // release sets eventHandler to null, so events arriving after release stop here.
            if (MidPlayer.this.eventHandler == null) {
                return;
            }
            // The event code becomes msg.what and the Bundle becomes msg.obj, which handleMessage
            // unpacks again.
            Message eventPlayMsg = Message.obtain(MidPlayer.this.eventHandler, eventCode, b);
            MidPlayer.this.eventHandler.sendMessage(eventPlayMsg);
        }
    };
    /**
     * Player request built from currentUrl by PlayInfoUtil.buildPlayInfo. startPlay,
     * playYoukuSource, retries in doStartPlay and startPlayFromAuth all rebuild it, so it holds
     * whatever the most recent build produced.
     */
    public PlayInfo midPlayInfo;
    /**
     * Container the player renders into; setBackgroundTransparent sets its background colour.
     */
    public FrameLayout videoContainer;

    /**
     * Snapshot of PlayInfoCenter.getPlayInfo() taken in startPlay, used to build both the auth
     * request and the pre-roll ad request parameters.
     */
    public PlayInfo2 cachedPlayInfo;
    /**
     * Passed to the player through enableSkipTitleTail on each startPlay, so a change takes effect
     * only on the next start.
     */
    public boolean skipTitleTailEnabled = false;

    /**
     * Item being played, taken from playParams.getCurrentItem() in startPlay. dispatchPlayEvent,
     * doStartPlay and onAuthParseResult compare it by reference with the controller's current item
     * to drop work for an item that has changed, and stopPlay clears it.
     */
    public VideoItem currentUrl;
    /**
     * Controller captured in startPlay; the player tag and the position used for PlayInfo builds
     * are read from this captured reference.
     */
    public PlayController playParams;

    /**
     * 连接超时默认为10S
     */
    public long playTimeoutMs = 10000;
    /**
     * 连接最大超时默认为30S
     */
    public long playTimeoutMaxMs = 30000;

    /**
     * Bound to the main looper. handleMessage expects msg.obj to be the Bundle posted by
     * mediaEventCallback.
     */
    public Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = (Bundle) msg.obj;
            int what = msg.what;
            MidPlayer.this.dispatchPlayEvent(what, b);
        }
    };

    /**
     * Starts with a TimerMidAdapter as callback. setPlayerCallBack keeps an existing callback, so
     * another one can only go in after clearing with null or through setTimerAdapter.
     */
    public MidPlayer() {
        super();
        setPlayerCallBack(new TimerMidAdapter());
    }

    /**
     * Returns null when there is no PlayData or it holds no rectangle; hasPlayRect and
     * changeToFullScreen rely on this.
     */
    private Rect getPlayDataRect() {
        PlayData data = PlayInfoCenter.getPlayData();
        return data == null ? null : data.getRect();
    }

    /**
     * Tries to start from preloaded auth data fetched through MsgCenter. When no shortcut applies,
     * it starts a fresh auth parse whose result arrives later in onAuthParseResult. Each shortcut
     * stores the parser info in authResult before starting, so doStartPlay and startPlayFromAuth
     * can use it. Any exception is logged and swallowed, with no retry here.
     */
    private void playByAuthParse() {
        try {
            // Records inner auth for the session; playYoukuSource records outer auth instead.
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setAuthType("innerAuth");
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setPlayName(PlayInfoCenter.getPlayParams().playName);
            PlayData playData = PlayInfoCenter.getPlayData();
            // The shortcuts need both PlayData and currentUrl; without either, the method goes
            // straight to the fresh auth parse below.
            if (playData != null) {
                if (currentUrl != null) {
                    String curVid = playData.getVid();
                    String curSId = playData.getSid();
                    // The lookup key prefers the vid and falls back to the sid. When both are
                    // empty, only the page URL entry is sent.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("playPreloadProgramVid", currentUrl.playInfo != null ? currentUrl.playInfo.pageUrl : "");
                    if (!TextUtils.isEmpty(curVid)) {
                        params.put("playPreloadProgramKey", curVid);
                    } else if (!TextUtils.isEmpty(curSId)) {
                        params.put("playPreloadProgramKey", curSId);
                    }
                    // Two lookups use the same params: the parser info supplies the playable URL
                    // info, and the auth info supplies the auth code checked below.
                    Object obj = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(29, "playOptimizeGetAuthParserInfo", params));
                    AuthParsedResultInfo authParserInfo = null;
                    if (obj instanceof AuthParsedResultInfo) {
                        authParserInfo = (AuthParsedResultInfo) obj;
                    }
                    Object obj2 = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(29, "playOptimizeGetAuthInfo", params));
                    AuthParsedResultInfo authInfo = null;
                    if (obj2 instanceof AuthParsedResultInfo) {
                        authInfo = (AuthParsedResultInfo) obj2;
                    }
                    // First shortcut: isOtherSource items whose preloaded parser result has event
                    // type 809 and carries URL info.
                    if(null != currentUrl && PlayUtil.isOtherSource(currentUrl.source) && null != authParserInfo
                            && 809 == authParserInfo.getEventType() && null != authParserInfo.getMsdPlayUrlInfo()){
                        // Outside normal play mode the preloaded result is played with no
                        // membership or auth-code check.
                        if (PlayUtil.isNormalPlayMode()) {
                            if (null != authInfo && 804 == authInfo.getEventType()) {
                                boolean isMember = MemberManager.getInstance().checkMemberRightsWithNotice(PlayUtil.getPlayProductCode(), PlayUtil.getCurrentPid(), true);
                                int nAuthCode = authInfo.getAuthCode();
                                // Only two pairings start playback: a member whose auth code is
                                // not 560, or a non-member whose code is 560. A member with code
                                // 560, or a non-member with any other code, falls through to the
                                // checks below and, unless one of them matches, to the fresh
                                // parse.
                                if (isMember && 560 != nAuthCode) {
                                    PlayUtil.logKeyValue(TAG, "playByParse self source use Preload AuthParserInfo! play video!");
                                    authResult = authParserInfo;
                                    player.startPlay(midPlayInfo, authParserInfo.getMsdPlayUrlInfo());
                                    return;
                                } else if (!isMember && 560 == nAuthCode) {
                                    // setDoToSeeing(false) runs only when play is allowed, but the
                                    // preloaded result is played either way.
                                    if (PlayUtil.isPlayAllowed()) {
                                        PlayUtil.setDoToSeeing(false);
                                    }
                                    PlayUtil.logKeyValue(TAG, "playByParse self source use Preload AuthParserInfo! toSee!");
                                    authResult = authParserInfo;
                                    player.startPlay(midPlayInfo, authParserInfo.getMsdPlayUrlInfo());
                                    return;
                                }
                            }
                        } else {
                            PlayUtil.logKeyValue(TAG, "playByParse self source use Preload AuthParserInfo! free play video!");
                            authResult = authParserInfo;
                            player.startPlay(midPlayInfo, authParserInfo.getMsdPlayUrlInfo());
                            return;
                        }
                    }
                    // Second shortcut: isSohuSource, isBestTvSource or isFunshionSource items
                    // whose preloaded parser result has event type 804.
                    if (currentUrl != null && (PlayUtil.isSohuSource(currentUrl.source) || PlayUtil.isBestTvSource(currentUrl.source)
                            || PlayUtil.isFunshionSource(currentUrl.source)) && null != authParserInfo
                            && 804 == authParserInfo.getEventType()) {
                        PlayUtil.logKeyValue(TAG, "playByParse other source use Preload AuthParserInfo!");
                        if (PlayUtil.isNormalPlayMode()) {
                            boolean isMember = MemberManager.getInstance().checkMemberRightsWithNotice(PlayUtil.getPlayProductCode(), PlayUtil.getCurrentPid(), true);
                            // isBestTvSource items need the same member and auth-code pairing as
                            // above, while the other two sources need membership only. A
                            // non-member on those two sources falls through to the fresh parse.
                            if (PlayUtil.isBestTvSource(currentUrl.source)) {
                                if (null != authInfo && 804 == authInfo.getEventType()) {
                                    int nAuthCode = authInfo.getAuthCode();
                                    if (isMember && 560 != nAuthCode) {
                                        PlayUtil.logKeyValue(TAG, "playByParse bestv source use Preload AuthParserInfo! play video!");
                                        authResult = authParserInfo;
                                        player.startPlay(midPlayInfo, authParserInfo.getMsdPlayUrlInfo());
                                        return;
                                    } else if (!isMember && 560 == nAuthCode) {
                                        if (PlayUtil.isPlayAllowed()) {
                                            PlayUtil.setDoToSeeing(false);
                                        }
                                        PlayUtil.logKeyValue(TAG, "playByParse bestv source use Preload AuthParserInfo! toSee!");
                                        authResult = authParserInfo;
                                        player.startPlay(midPlayInfo, authParserInfo.getMsdPlayUrlInfo());
                                        return;
                                    }
                                }
                            } else {
                                if (isMember) {
                                    PlayUtil.logKeyValue(TAG, "playByParse other source (not bestv) use Preload AuthParserInfo!");
                                    authResult = authParserInfo;
                                    player.startPlay(midPlayInfo, authParserInfo.getMsdPlayUrlInfo());
                                    return;
                                }
                            }
                        } else {
                            PlayUtil.logKeyValue(TAG, "playByParse other source use Preload AuthParserInfo! free play video!");
                            authResult = authParserInfo;
                            player.startPlay(midPlayInfo, authParserInfo.getMsdPlayUrlInfo());
                            return;
                        }
                    }
                }
            }
            // Fallback is a full auth parse built from currentUrl and cachedPlayInfo. Its result
            // reaches onAuthParseResult because this object was registered with the same parser.
            AuthRequestParams requestParam = PlayInfoUtil.buildAuthParams(currentUrl, cachedPlayInfo);
            MoreTvPlayerStore.getAuthParser().startAuthParse(midPlayInfo, requestParam);
        } catch (Exception e) {
            PlayUtil.logError("MPlayer playByParse error:" + e.toString());
        }
    }

    /**
     * @Description 播放搜狐的视频
     */
    private boolean playSohuSource() {
        // Returns false with no side effects when currentUrl is null, has no coverId, or is not
        // isSohuSource. Otherwise it starts the player with null URL info and returns true.
        VideoItem url = currentUrl;
        if (url != null) {
            if (TextUtils.isEmpty(url.coverId) || !PlayUtil.isSohuSource(url.source)) {
                return false;
            }
            PlayController params = PlayInfoCenter.getPlayParams();
            if (params != null) {
                // Clearing playId drops any remembered definition code that doStartPlay would
                // otherwise apply.
                params.playId = "";
            }
            // Both the controller tag and the PlayInfo player type are set before the start.
            playParams.playerTag = "sohu";
            midPlayInfo.playerType = "sohu";
            player.startPlay(midPlayInfo, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Starts items accepted by isPlayableSelfSource directly, without an auth step, and returns
     * true. It returns false, touching nothing, otherwise; startPlay then uses playByAuthParse and
     * doStartPlay a restart.
     */
    private boolean playYoukuSource() {
        if (isPlayableSelfSource()) {
            playParams.playerTag = "youku";
            boolean isLive = false;
            IPlayInfoRequest requestInfo = PlayInfoCenter.getInstance().infoRequester;
            if (requestInfo != null) {
                isLive = requestInfo.isLive();
            }
            //初始化播放信息
            midPlayInfo = PlayInfoUtil.buildPlayInfo(currentUrl, isLive, (int) playParams.position);


            PlayController params = PlayInfoCenter.getPlayParams();
            if (params != null) {
                params.playId = "";
            }
            // Records outer auth for the session; playByAuthParse records inner auth.
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setAuthType("outerAuth");
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setPlayName(PlayInfoCenter.getPlayParams().playName);
            // The main-content timeouts are reapplied here because ad playback sets both limits to
            // the ad timeout.
            player.setPlayTimeout(playTimeoutMs, playTimeoutMaxMs);
            // A stored Integer 0 selects YoukuPlayerType.PRIVATE. Any other Integer, a missing
            // value or a non-Integer selects SYSTEM.
            Object obj = AppBootstrap.getStorageManager().getMemoryData("key_youkuplayer_start_player_type");
            PlayUtil.logKeyValue(TAG, "playYoukuInfo! playerType:" + obj);
            if (obj instanceof Integer) {
                int type = (int) obj;
                if (0 == type) {
                    //开启自研播放器
                    midPlayInfo.subPlayerType = YoukuPlayerType.PRIVATE.getIndex();
                } else {
                    //关闭自研播放器
                    midPlayInfo.subPlayerType = YoukuPlayerType.SYSTEM.getIndex();

                }
            } else {
                midPlayInfo.subPlayerType = YoukuPlayerType.SYSTEM.getIndex();
            }
            midPlayInfo.playerType = "youku";
            //设置本地同步开关
            boolean thumbnailEnable = PreferenceStore.getPreference("KEY_FLAG_PLAYTHUMBNAIL", null);
            // The thumbnail preference travels to the player as an extra on the PlayInfo.
            midPlayInfo.putExtra("thumbnailEnable", thumbnailEnable);
            player.startPlay(midPlayInfo, null);

            // The boundary is set after the start call. The stored rectangle is used only outside
            // auto-next; auto-next, or a missing rectangle, gives full screen with an opaque
            // background.
            PlayData playData = PlayInfoCenter.getPlayData();
            if (playData != null && playData.getRect() != null && !playParams.isAutoNext) {
                setPlayRect(playData.getRect());
            } else {
                setPlayRect(null);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks in order: a channel item; an isYoukuSource item opened with jump type 5; a live
     * isYoukuSource item with a liveId; and finally any isYoukuSource item with a vid. It needs
     * midPlayInfo and player to exist, and it reads currentUrl.source, so currentUrl must be set.
     */
    private boolean isPlayableSelfSource() {
        if (midPlayInfo == null || player == null) {
            return false;
        }
        if (midPlayInfo.isChannel) {
            return true;
        }
        PlayData playData = PlayInfoCenter.getPlayData();
        if (PlayUtil.isYoukuSource(currentUrl.source) && null != playData && playData.getJumpType() == 5) {
            return true;
        }
        String vid = midPlayInfo.vid;
        IPlayInfoRequest requestInfo = PlayInfoCenter.getInstance().infoRequester;
        boolean isPlayable = PlayUtil.isYoukuSource(currentUrl.source)
                && requestInfo != null && requestInfo.isLive()
                && !TextUtils.isEmpty(midPlayInfo.liveId);
        if (isPlayable) {
            return true;
        } else {
            return PlayUtil.isYoukuSource(currentUrl.source) && !TextUtils.isEmpty(vid);
        }
    }

    /**
     * @param playerCallBack
     *
     * @Description 设置回调
     */
    public void setPlayerCallBack(IPlayerCallBack playerCallBack) {
        // A null argument always clears the callback. A non-null one is stored only when none is
        // set, so right after construction a call with another adapter leaves the original
        // TimerMidAdapter in place.
        if(playerCallBack == null){
            this.playerCallBack = null;
        }else{
            if (this.playerCallBack == null) {
                this.playerCallBack = playerCallBack;
            }
        }
    }

    /** Installs a fresh adapter in place of the current callback. */
    public void setTimerAdapter(TimerMidAdapter adapter) {
        // Unlike setPlayerCallBack, this replaces whatever callback is set. clearAdData notifies
        // the callback of ad status only when it is a TimerMidAdapter.
        this.playerCallBack = adapter;
    }

    /** After the pre-ads: the session's ad flag is cleared and the main video starts. */
    public void playMainVideo(boolean isPlayNormal) {
        BIActionManager.getInstance().getCurrentSession().getPlayStat().isAdPlaying = false;
        // preAdList is already non-null after the ad request, so doStartPlay skips that request
        // and goes on to the main start.
        doStartPlay(isPlayNormal);
    }

    /**
     * Always returns 0; the player's own state is not consulted.
     */
    public int getPlayerState() {
        return 0;
    }

    /**
     * @Description 设置播放器窗口背景是否透明
     */
    public void setBackgroundTransparent(boolean isTransparent) {
        PlayController params = PlayInfoCenter.getPlayParams();
        // Does nothing without a container or controller.
        if (videoContainer == null || params == null) {
            return;
        }

        // Transparency and isAutoNext change together: a transparent container clears isAutoNext
        // and an opaque one sets it. That flag then decides whether startPlay and playYoukuSource
        // apply the stored rectangle.
        if (isTransparent) {
            videoContainer.setBackgroundColor(Color.TRANSPARENT);
            params.isAutoNext = false;
        } else {
            // When opaque, the background stays black until PlayUtil.isPlayerViewReady() reports
            // true.
            videoContainer.setBackgroundColor((!PlayUtil.isPlayerViewReady()) ? Color.BLACK : Color.TRANSPARENT);
            params.isAutoNext = true;
        }
    }

    @Override
    public void release() {
        if (player != null) {
            PlayUtil.logKeyValue(TAG, "release!!!!");
            if (!"sohu".equals(player.getType())) {
                // 搜狐播放器不调用 unInitSdk
                player.unInitSdk();
            }
            player.destroy();
            player = null;
            // With eventHandler null, late events end at the null check in onPlayEvent.
            mediaEventCallback = null;
            midPlayInfo = null;
            cachedPlayInfo = null;
            authResult = null;
            playParams = null;
            currentUrl = null;
            eventHandler = null;
            MoreTvPlayerStore.getAuthParser().setAuthParseEventCallback(null);
        }
    }

    public boolean isPlaying() {
        return isPlayerPlaying();
    }

    /**
     * False when there is no player.
     */
    public boolean isPlayerPlaying() {
        if (null != player) {
            return player.isPlaying();
        }
        return false;
    }

    public String getPlayerType() {
        if (null != player) {
            return player.getType();
        }
        return "";
    }

    /**
     * The player's reported speed, or 0 when there is no player.
     */
    public long getSpeed() {
        if (null != player) {
            return player.getSpeed();
        }
        return 0L;
    }

    public boolean hasPlayer() {
        return null != player;
    }

    public boolean hasPlayRect() {
        return getPlayDataRect() != null;
    }

    /**
     * Any exception, including the one raised when player is null, is logged and reported as
     * unsupported.
     */
    public boolean isSupportPlaySpeed() {
        try {
            boolean isSupport = player.isSupportPlaySpeed();
            PlayUtil.logKeyValue(TAG,"isSupportPlaySpeed isSupport:" + isSupport);
            return isSupport;
        } catch (Exception e) {
            PlayUtil.logError("MPlayer isSupportPlaySpeed Exception e:" + e);
            return false;
        }
    }

    public boolean isSkipTitleTailEnabled() {
        return skipTitleTailEnabled;
    }

    public void setSkipTitleTailEnabled(boolean skipTitleTailEnabled) {
        this.skipTitleTailEnabled = skipTitleTailEnabled;
    }

    /**
     * @Description 重新播放
     */
    public void restartPlay() {
        // Passes no context, so it only restarts with an existing player; without one, startPlay
        // logs and returns. The destroyPlayer flag matters only when a new player is created,
        // which needs a context.
        startPlay(null, null, null, true);
    }

    /**
     * @Description 停止播放
     */
    public void stopPlay() {
        PlayUtil.logKeyValue(TAG, "stopPlay!");
        // clearAdData runs first and does nothing once PlayInfoCenter is released.
        clearAdData();
        // A missing controller is tolerated: the exception from the null params is swallowed, and
        // the player is still stopped.
        try {
            PlayController params = PlayInfoCenter.getPlayParams();
            params.isLiveAuto = false;
        } catch (Exception e) {
        }
        if (player != null) {
            player.stop();
        }
        // With currentUrl cleared, dispatchPlayEvent, doStartPlay and onAuthParseResult ignore
        // anything still arriving for the stopped item.
        currentUrl = null;
    }

    /**
     * Reapplies the PlayData rectangle as left, top, width and height; for example Rect(100, 50,
     * 740, 410) becomes boundary (100, 50, 640, 360). Does nothing without a player or rectangle.
     */
    public void updateBoundary() {
        PlayData data = PlayInfoCenter.getPlayData();
        if (null != player && null != data && data.getRect() != null) {
            Rect rect = data.getRect();
            player.setBoundary(rect.left, rect.top, rect.width(), rect.height());
        }
    }

    /**
     * Runs on the main looper through eventHandler.
     */
    public void dispatchPlayEvent(int code, Bundle msgExtend) {
        PlayUtil.logKeyValue(TAG, "onPlayEvent event:" + code);
        // After a PlayInfoCenter release, the player is stopped and the event dropped.
        if (PlayInfoCenter.getInstance().isRelease) {
            PlayUtil.logKeyValue(TAG, "onPlayEvent player is release , ignore event : " + code);
            stopPlay();
            return;
        }
        PlayController params = PlayInfoCenter.getPlayParams();
        // Reference comparison. An event for an item that is no longer current, or any event after
        // stopPlay, stops the player instead of being forwarded, and further events are dropped
        // the same way until startPlay sets currentUrl again.
        if (params == null || currentUrl == null || currentUrl != params.getCurrentItem()) {
            PlayUtil.logKeyValue(TAG, "onPlayEvent has change play info or release, ignore event : " + code);
            stopPlay();
            return;
        }
        if (playerCallBack != null) {
            // Player codes go through MidCodeMapper.translate before reaching the callback.
            playerCallBack.onPlayEvent(this, MidCodeMapper.getInstance().translate(code), msgExtend);
        }
    }

    /**
     * Starts the main video once authResult exists. isPlayNormal marks a retry, which rebuilds
     * midPlayInfo and may restart the whole flow. It is called from onAuthParseResult,
     * playMainVideo and its own ad-request callback.
     */
    public void doStartPlay(boolean isPlayNormal) {
        PlayUtil.logKeyValue(TAG, "doStartPlay retry:" + isPlayNormal + " msdPlayUrlInfo:" + (authResult != null ? authResult.toString() : " is null!"));
        PlayController params = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        // adPlaying blocks re-entry while the ad request is outstanding, so an auth result or
        // retry arriving meanwhile is ignored.
        if (params == null || params.adPlaying) {
            return;
        }
        // A reference mismatch means the controller moved to another item or stopPlay cleared
        // currentUrl, so nothing is started.
        if (currentUrl == null || currentUrl != params.getCurrentItem()) {
            PlayUtil.logKeyValue(TAG, "doStartPlay url:" + currentUrl + ", currentUrl:" + params.getCurrentItem());
            return;
        }
        params.isTrailer = false;
        params.isPreview = false;
        params.isPaused = false;
        // Restores the controller's aspect setting, which playPreAd and playTvbPreAd override with
        // scale 5 for ads.
        setDisplayScale(params.playMode, true);
        // Without an auth result or player, an item accepted by playYoukuSource is started
        // directly. Otherwise a retry restarts the whole flow through restartPlay, and a non-retry
        // simply returns.
        if (authResult == null || player == null) {
            if (!playYoukuSource() && isPlayNormal) {
                restartPlay();
            }
            return;
        }
        // The first start of an item asks its pre-roll (adPlaying holds the programme meanwhile);
        // the programme starts after the ads (endPreAd) or at once when there is none. Live plays
        // no ads (onPlayStart).
        if (params.preAdList == null && !params.isCurrentLive()) {
            // adPlaying is set before the request so that concurrent starts wait. The callback
            // must clear it before calling playPreAd, which refuses to run while it is true.
            params.adPlaying = true;
            AdAccess.ins().actionPlayPreRequest(params.getPreView(), PlayInfoUtil.buildRequestParams(cachedPlayInfo,
                    currentUrl, params.extraParams), new RequestCallback<List<PreAdItemStruct>>() {
                @Override
                public void onFinish(boolean success, List<PreAdItemStruct> ads) {
                    params.adPlaying = false;
                    // A null ad list is stored as an empty list, so preAdList stays non-null and
                    // the recursive doStartPlay skips this request branch. Only the first ad is
                    // started here.
                    params.preAdList = ads != null ? ads : new ArrayList<PreAdItemStruct>();
                    if (params.preAdList.isEmpty()) {
                        doStartPlay(isPlayNormal);
                    } else {
                        playPreAd(ads.get(0));
                    }
                }
            });
            return;
        }

        // A retry rebuilds the play info first, so the definition chosen below is the one played.
        if (isPlayNormal) {
           boolean isLive = false;
            IPlayInfoRequest requestInfo = PlayInfoCenter.getInstance().infoRequester;
            if (requestInfo != null) {
                isLive = requestInfo.isLive();
            }
            midPlayInfo = PlayInfoUtil.buildPlayInfo(currentUrl, isLive, (int) playParams.position);
            // Continue-play is reset because the PlayInfo was just rebuilt.
            BIActionManager.getInstance().getCurrentSession().getPlayStat().isContinuePlay=false;
        }

        PlayData mPlayData = PlayInfoCenter.getPlayData();

        // For isOtherSource items with a PlayData definition of -20000 or -10000, the definition
        // is replaced. A remembered code in params.playId wins; otherwise DefinitionOptimizeHelper
        // picks one from the auth result.
        if (PlayUtil.isOtherSource(currentUrl.source) && midPlayInfo != null && mPlayData != null) {
            if (-20000 == mPlayData.getDefinition()
                    || -10000 == mPlayData.getDefinition()) {
                String historyDefinitionCode = params.playId;
                PlayUtil.logKeyValue(TAG,"doStartPlay self source historyDefinitionCode:" + historyDefinitionCode);
                if(!TextUtils.isEmpty(historyDefinitionCode)){
                    midPlayInfo.definition = DefinitionUtil.getDefinitionIndex(historyDefinitionCode);
                }else{
                    midPlayInfo.definition = DefinitionOptimizeHelper.pickDefinition(authResult);
                    PlayUtil.logKeyValue(TAG, "doStartPlay DefinitionOptimizeHelper result : " + midPlayInfo.definition);
                }
            }
        }
        PlayUtil.logKeyValue(TAG, "doStartPlay mMidPlayInfo:" + midPlayInfo.toString());
        // playId is cleared after use, so the remembered definition applies to this start only.
        params.playId = "";
        // Reapplies the main-content timeouts in case an ad changed them.
        player.setPlayTimeout(playTimeoutMs, playTimeoutMaxMs);
        // There are three start paths. isSohuSource items with a coverId need event type 804 or
        // 809. isBestTvSource or isFunshionSource items with a videoId need 804, 809 or trial
        // mode. Everything else needs 809 or trial mode. Failing one of the first two sends
        // ControllerMsg(1, 1), while failing the last restarts the whole flow.
        if (currentUrl != null && !TextUtils.isEmpty(currentUrl.coverId) && PlayUtil.isSohuSource(currentUrl.source)) {
            PlayUtil.logKeyValue(TAG, "doStartPlay playSohuSource!");
            if (authResult.getEventType() == 804 || authResult.getEventType() == 809) {
                if (PlayUtil.isSohuSource(currentUrl.source)) {
                    // The PlayInfo is rebuilt before playSohuSource, which then overwrites its
                    // player type.
                    midPlayInfo = PlayInfoUtil.buildPlayInfo(currentUrl, PlayInfoCenter.getInstance().infoRequester.isLive(), (int) playParams.position);
                }
                playSohuSource();
            } else {
                PlayUtil.logError("MPlayer doStartPlay playSohuSource error!");
                MsgCenter.getInstance().send(new ControllerMsg(1, 1));
            }
        } else if (currentUrl != null && !TextUtils.isEmpty(currentUrl.videoId) && (PlayUtil.isBestTvSource(currentUrl.source)
                || PlayUtil.isFunshionSource(currentUrl.source))) {
            PlayUtil.logKeyValue(TAG, "doStartPlay playBestvSource or playFunshionSource! source = " + currentUrl.source);
            if (authResult.getEventType() == 804 || authResult.getEventType() == 809 || PlayUtil.isInTrialMode()) {
                player.startPlay(midPlayInfo, authResult.getMsdPlayUrlInfo());
            } else {
                PlayUtil.logError("MPlayer doStartPlay playBestvSource or playFunshionSource error! source = " + currentUrl.source);
                MsgCenter.getInstance().send(new ControllerMsg(1, 1));
            }
        } else {
            PlayUtil.logKeyValue(TAG, "doStartPlay playSystemSource!");
            if (authResult.getEventType() == 809 || PlayUtil.isInTrialMode()) {
                player.startPlay(midPlayInfo, authResult.getMsdPlayUrlInfo());
            } else {
                restartPlay();
            }
        }
    }

    /**
     * Creates the player only while none exists; later calls are ignored until destroyPlayer or
     * release clears it. A null rect gives boundary (0, 0, -1, -1) and an opaque background, and a
     * rect gives its left, top, width and height and a transparent one.
     */
    public void initPlayer(Context context, FrameLayout container, Rect rect) {
        if (player == null) {
            PlayUtil.logKeyValue(TAG, "initPlayer rect:" + (rect != null ? ("left:" + rect.left + ", top:" + rect.top + ", right:" + rect.right + ", bottom:" + rect.bottom) : "is null"));
            player = MoreTvPlayerStore.getPlayer(context, container, mediaEventCallback, rect);
            if (rect == null) {
                player.setBoundary(0, 0, -1, -1);
            } else {
                player.setBoundary(rect.left, rect.top, rect.width(), rect.height());
            }
            // This registration is what routes auth parse results to onAuthParseResult.
            MoreTvPlayerStore.getAuthParser().setAuthParseEventCallback(this);
            videoContainer = container;
            setBackgroundTransparent(rect != null);
        }
    }

    /**
     * Resets per-item state and snapshots the controller, play info and current item. It then
     * starts the item through playYoukuSource or playByAuthParse. A player is created only when
     * none exists and a context is given, and destroyPlayer then forces full screen.
     */
    public void startPlay(Context context, FrameLayout container, Rect rect, boolean destroyPlayer) {
        if (!(hasPlayer())) {
            if (context == null) {

                PlayUtil.logError("MPlayer startPlay current player has not init , please check code");
                return;
            } else {
                destroyPlayer();
                initPlayer(context, container, rect);
                if (destroyPlayer) {
                    setPlayRect(null);
                }
            }
        }
        // Without a controller nothing is reset or started.
        playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null) {
            return;
        }
        PlayData data = PlayInfoCenter.getPlayData();
        // The stored rectangle is applied only outside auto-next; otherwise the current boundary
        // is kept.
        if (!playParams.isAutoNext && data != null) {
            setPlayRect(data.getRect());
        }
        clearAdData();
        // Clearing authResult stops a result from the previous item from starting this one, and a
        // null preAdList makes doStartPlay request pre-roll again.
        authResult = null;
        playParams.playerTag = "";
        playParams.isTrailer = false;
        playParams.preAdList = null;
        playParams.preAd = null;
        playParams.isPreview = false;
        playParams.pauseAdList = null;
        playParams.tvbPreAd = null;
        playParams.isLiveAuto = false;
        cachedPlayInfo = PlayInfoCenter.getPlayInfo();
        currentUrl = playParams.getCurrentItem();

        boolean isLive = false;
        IPlayInfoRequest requestInfo = PlayInfoCenter.getInstance().infoRequester;
        if (requestInfo != null) {
            isLive = requestInfo.isLive();
        }
        midPlayInfo = PlayInfoUtil.buildPlayInfo(currentUrl, isLive, (int) playParams.position);

        BIActionManager.getInstance().getCurrentSession().getPlayStat().isContinuePlay=false;
        PlayUtil.logKeyValue(TAG,"startPlay mMidPlayInfo:"+midPlayInfo.toString());
        BIActionManager.getInstance().getCurrentSession().getPlayStat().setBufferCount(0);
        player.enableSkipTitleTail(skipTitleTailEnabled);
        setDisplayScale(playParams.playMode, true);
        // Without cached play info nothing is started; ControllerMsg(1, 1) is sent to MsgCenter
        // instead.
        if (player == null || cachedPlayInfo == null) {
            PlayUtil.logError("MPlayer startPlay get player error!");
            MsgCenter.getInstance().send(new ControllerMsg(1, 1));
            return;
        }
        playParams.isPrepareNext = false;
        // The direct start is tried first; only items rejected by playYoukuSource go through the
        // auth step.
        if (!playYoukuSource()) {
            playByAuthParse();
        }
        // Passes the SDK and player version strings, which are empty when there is no player.
        BIActionManager.getInstance().setLuaParams(getSdkVersion(), getPlayerVersion(), "");
    }

    /**
     * Truncates: a current time of 12,999 ms gives 12.
     */
    public int getCurrentPositionSec() {
        if (player == null) {
            return 0;
        }
        return (int) player.getCurrentTime() / 1000;
    }

    /**
     * Rounds half to even through Math.rint: 12,500 ms gives 12, 13,500 ms gives 14 and 12,600 ms
     * gives 13.
     */
    public int getCurrentPositionRounded() {
        if (player == null) {
            return 0;
        }
        double curTimeSec = player.getCurrentTime() / 1000d;
        return (int) Math.rint(curTimeSec);
    }

    /**
     * 获取当前播放器的显示模式
     */
    public int getDisplayMode() {
        // Inverse of the mapping in setDisplayScale: player mode 1 reads back as scale 5, modes 2
        // and 3 stay the same, and any other mode, or no player, gives 0.
        int type = 0;
        if (null != player) {
            // 播放器显示模式转换为比例值
            switch (player.getDisplayMode()) {
                case 1:
                    type = 5;
                    break;
                case 2:
                    type = 2;
                    break;
                case 3:
                    type = 3;
                    break;
                default:
                    type = 0;
                    break;
            }
        }
        return type;
    }

    public String getPlayerVersion() {
        if (null == player) {
            return "";
        } else {
            return "1.2.64.10";
        }
    }

    public LanguageItem getCurrentLanguage() {
        // Null when there is no player; getLanguages does the same.
        return player == null ? null : player.getCurrentLanguage();
    }

    public List<LanguageItem> getLanguages() {
        return player == null ? null : player.getLanguages();
    }

    /**
     * Total time in whole seconds, truncated like getCurrentPositionSec.
     */
    public int getTotalDuration() {
        if (player == null) {
            return 0;
        }
        return (int) player.getTotalTime() / 1000;
    }

    public int getVideoHeight() {

        return player == null ? 0 : player.getVideoHeight();
    }

    public int getVideoWidth() {

        return player == null ? 0 : player.getVideoWidth();
    }

    public String getSdkVersion() {
        if (null == player) {
            return "";
        } else {
            return "2.34.13";
        }
    }

    public void clearAdData() {
        // Skipped once PlayInfoCenter is released. Otherwise a TimerMidAdapter callback gets
        // status -3 for ads and ad tips, and MsgCenter gets clearADData plus a null value for each
        // of the three ad tip keys.
        if (!PlayInfoCenter.getInstance().isRelease) {
            if (this.playerCallBack instanceof TimerMidAdapter) {
                ((TimerMidAdapter) playerCallBack).onAdStatus(this, -3, "");
                ((TimerMidAdapter) playerCallBack).onAdTipStatus(this, -3, "");
            }
            MsgCenter.getInstance().send(new ControllerExtraMsg(32, "clearADData"));
            MsgCenter.getInstance().send(new PlayParamMsg(1, "tips", "preadtip", null));
            MsgCenter.getInstance().send(new PlayParamMsg(1, "tips", "tagadtip", null));
            MsgCenter.getInstance().send(new PlayParamMsg(1, "tips", "tvbpreadtip", null));
        }
    }

    @Override
    public void onAuthParseResult(AuthParsedResultInfo event) {
        PlayUtil.logKeyValue(TAG, "onAuthParseResult authParsedResultInfo:" + (event != null ? event.toString() : " is null!"));
        PlayController params = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        if (params == null || params.adPlaying || event == null) {
            return;
        }
        if (currentUrl != params.getCurrentItem()) {
            return;
        }
        // Only a result that passed the checks above is kept for doStartPlay.
        authResult = event;
        int nAuthCode = event.getAuthCode();
        if(-300 == nAuthCode){
            ServiceManager.getLogService().publish("play--", "play auth no copyright 002-002-0007");
            // The error code is the text "811" followed by the auth code, here "811-300".
            PlayBiReporter.errorCode = "811" + event.getAuthCode();
            // The PlayerStateMsg(12) dispatch returns a value directly; a Boolean true adds 9 to
            // the autoSource message.
            Object o_is_empty = MsgCenter.getInstance().dispatch(new PlayerStateMsg(12));
            if (o_is_empty instanceof Boolean && ((boolean) o_is_empty)) {
                MsgCenter.getInstance().send(new ControllerExtraMsg(1, "autoSource", 9));
            } else {
                MsgCenter.getInstance().send(new ControllerExtraMsg(1, "autoSource"));
            }
        }else if (804 == event.getEventType()) {
            // For 804 the preload record is updated before any start. isSohuSource, isBestTvSource
            // and isFunshionSource items then run doStartPlay with their player tag set. Other
            // sources get only the optional setDoToSeeing call and are not started from this
            // branch.
            if (player != null && params.getCurrentItem() != null) {
                String pageUrl = currentUrl.playInfo != null ? currentUrl.playInfo.pageUrl : "";
                PlayUtil.updatePreloadProgram(4, pageUrl, event);
                if (currentUrl != null && !TextUtils.isEmpty(currentUrl.coverId) && PlayUtil.isSohuSource(currentUrl.source)) {
                    params.playId = "";
                    playParams.playerTag = "sohu";
                    doStartPlay(false);
                } else if (currentUrl != null && !TextUtils.isEmpty(currentUrl.videoId) && PlayUtil.isBestTvSource(currentUrl.source)) {
                    playParams.playerTag = "bestTV";
                    if (560 == nAuthCode && PlayUtil.isPlayAllowed()) {
                        PlayUtil.setDoToSeeing(false);
                    }
                    doStartPlay(false);
                } else if (currentUrl != null && !TextUtils.isEmpty(currentUrl.videoId) && PlayUtil.isFunshionSource(currentUrl.source)) {
                    playParams.playerTag = "funshion";
                    doStartPlay(false);
                } else {
                    if (560 == nAuthCode && PlayUtil.isPlayAllowed()) {
                        PlayUtil.setDoToSeeing(false);
                    }
                }
            }
        } else if (809 == event.getEventType()) {
            if (player != null && params.getCurrentItem() != null) {
                // For 809 playback starts before the preload record is updated, the reverse of the
                // 804 order.
                doStartPlay(false);
                String pageUrl = currentUrl.playInfo != null ? currentUrl.playInfo.pageUrl : "";
                PlayUtil.updatePreloadProgram(4, pageUrl, event);
            }
        } else if (808 == event.getEventType()) {
            ServiceManager.getLogService().publish("play--", "play freead fail 002-002-00017");
            // With a callback, the failure goes out as player event 5 with a Bundle whose BIString
            // joins type, what and extra with underscores into "400100_60101_2100001". Without
            // one, the error code is recorded and errorparse is sent.
            if (playerCallBack != null) {
                Bundle b = new Bundle();
                b.putString("lastUrl", "");
                b.putString("type", "400100");
                b.putString("what", "60101");
                b.putString("extra", "2100001");
                b.putString("lastDownloadNum", "0");
                b.putString("BIString", new StringBuffer().append("400100").append("_").append("60101").append("_").append("2100001").toString());
                this.playerCallBack.onPlayEvent(this, 5, b);
            } else {
                PlayBiReporter.errorCode = "808" + event.getAuthCode();
                MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorparse", null));
            }
        } else if (810 == event.getEventType()) {
            ServiceManager.getLogService().publish("play--", "play nomatching fail 002-002-00016");
            // For example auth code 12 gives the error code "81012".
            PlayBiReporter.errorCode = "810" + event.getAuthCode();
            MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorparse", null));
        } else if (811 == event.getEventType()) {
            ServiceManager.getLogService().publish("play--", "play authparser fail 002-002-00015");
            PlayBiReporter.errorCode = "811" + event.getAuthCode();
            MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorparse", null));
        } else if (805 == event.getEventType()) {
            // A 805 result still starts playback for items that are not isOtherSource, when play
            // is allowed and the auth code is neither 666 nor 888, after setDoToSeeing(false).
            if (currentUrl != null && !PlayUtil.isOtherSource(currentUrl.source) && PlayUtil.isPlayAllowed() && 666 != nAuthCode && 888 != nAuthCode) {
                PlayUtil.setDoToSeeing(false);
                doStartPlay(false);
            } else {
                PlayBiReporter.errorCode = "805" + event.getAuthCode();
                // For the listed codes a member auth request is sent with type 5 and the code, 811
                // is stored as the error code, and a failed inner auth is reported. Any other code
                // is treated as a parse error.
                if (-501 == nAuthCode || -400 == nAuthCode || -303 == nAuthCode || -301 == nAuthCode
                        || -18 == nAuthCode || -16 == nAuthCode || 102 == nAuthCode || 666 == nAuthCode
                        || 888 == nAuthCode || 105 == nAuthCode || 106 == nAuthCode || 506 == nAuthCode || 507 == nAuthCode) {
                    ServiceManager.getLogService().publish("play--", "play auth fail 002-002-0006");
                    Map<String, Object> params2 = new HashMap<String, Object>();
                    params2.put("memberAuthType", 5);
                    params2.put("authCode", event.getAuthCode());
                    ControllerExtraMsg checkAuth = new ControllerExtraMsg(22, "memberAuth", params2);
                    MsgCenter.getInstance().send(checkAuth);
                    AppBootstrap.getStorageManager().saveMemoryData("key_error_code", 811);
                    BIActionManager.getInstance().getCurrentSession().getPlayStat().setAuthResult(false, false, event.getAuthCode()+"");
                    PlayStatReporter.reportInnerAuth();
                } else {
                    ServiceManager.getLogService().publish("play--", "play parser fail 002-002-0005");
                    MsgCenter.getInstance().send(new ControllerExtraMsg(14, "errorparse", null));
                }
            }
        }
    }

    public boolean dispatchAdKeyEvent(int keyCode, KeyEvent event) {
        // Key events go to the player's ad handler; the result is false when there is no player.
        if (player != null) {
            return player.onAdKeyEvent(keyCode, event);
        }
        return false;
    }

    public void changeLanguage(LanguageItem item) {
        if (player != null) {
            player.changeLanguage(item);
        }
    }

    /**
     * Nothing happens without a player. Resuming with jump type 6 and play type 1 also seeks to 1
     * second (1,000 ms). Pausing with withAd on the player type set by playYoukuSource uses
     * pauseWithoutAD, otherwise a plain pause. Watch timing is updated after either.
     */
    public void setPauseStatus(boolean isPlay, boolean withAd) {
        if (player == null) {
            return;
        }
        PlayUtil.logKeyValue(TAG, "setPauseStatus isPlay = " + isPlay + ", withAd = " + withAd);
        if (isPlay) {
            player.resume();
            PlayData mPlayData = PlayInfoCenter.getPlayData();
            if (mPlayData != null) {
                if (6 == mPlayData.getJumpType()
                        && 1 == mPlayData.getPlayType()) {

                    seekTo(1);
                }
            }
        } else {
            if (withAd && "youku".equals(player.getType())) {
                player.pauseWithoutAD();
            } else {
                player.pause();
            }
        }
        PlayBiReporter.updateWatchTiming(isPlay);
    }

    /**
     * The definition code is recorded as the session source and the buffer count restarts at 0.
     * The code is then converted by DefinitionUtil.getDefinitionIndex before switching, and only
     * when a player exists.
     */
    public void switchDefinition(String definitionCode) {
        if (player != null) {
            PlayUtil.logKeyValue(TAG,"switchDefinition definitionCode:"+definitionCode);
            BIActionManager.getInstance().getCurrentSession().setSource(definitionCode);
            BIActionManager.getInstance().getCurrentSession().getPlayStat().setBufferCount(0);
            player.switchDefinition(DefinitionUtil.getDefinitionIndex(definitionCode));
            PlayTips.showPlayLinkTip(false);
        }
    }

    /**
     * The values are only stored here; they reach the player at the next main start in
     * playYoukuSource or doStartPlay.
     */
    public void setPlayTimeout(long timeout, long maxTimeout) {
        this.playTimeoutMs = timeout;
        this.playTimeoutMaxMs = maxTimeout;
    }

    /**
     * @param playMode
     * @param save
     *
     * @Description 设置播放器显示比例
     */
    public void setDisplayScale(int playMode, boolean save) {
        if (player == null) {
            return;
        }

        // -1 is treated as 0. Scale 5 maps to player mode 1, scales 2 and 3 stay the same, and any
        // other value maps to 0; for example playMode 4 becomes mode 0. The save flag is passed
        // through unchanged.
        if (-1 == playMode) {
            playMode = 0;
        }
        PlayUtil.logKeyValue(TAG, "setChangeScale scale:" + playMode);
        // 比例值转换为播放器显示模式
        int mode = 0;
        switch (playMode) {
            case 5:
                mode = 1;
                break;
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 3;
                break;
            default:
                mode = 0;
                break;
        }
        player.setDisplayMode(mode, save);
    }

    /**
     * @param position
     *
     * @Description 设置快进
     */
    public void seekTo(int position) {
        // The position is in seconds and is sent in milliseconds, so 90 becomes 90,000. The
        // controller's position is updated only when PlayUtil.isLiveInfo() is true.
        if (player != null) {
            player.seekTo(position * 1000);
            PlayController playParams = PlayInfoCenter.getPlayParams();
            if (playParams != null
                    && PlayUtil.isLiveInfo()) {
                playParams.position = position;
            }
        }
    }

    /**
     * Plays one ad URL from offset 0 after marking the session as playing an ad and the controller
     * as started with isPreview. It is refused after release, without a controller, or while
     * adPlaying is set.
     */
    public void playTvbPreAd(PreAdItemStruct ad) {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }

        if (params != null && !params.adPlaying) {
            BIActionManager.getInstance().getCurrentSession().getPlayStat().isAdPlaying=true;
            params.isStarted = true;
            params.isPreview = true;
            params.tvbPreAd = ad;

            MsgCenter.getInstance().send(new PlayerStateMsg(23));

            PlayUtil.logKeyValue(TAG, "playTvbPreAd! url:" + ad.creativeUrl);

            // Scale 5 becomes player mode 1 in setDisplayScale; doStartPlay restores the
            // controller's playMode later.
            setDisplayScale(5, true);

            // Both limits get the ad timeout; for example an ad config outTime of 5 gives 5,000 ms
            // for each. The main timeouts return in doStartPlay or playYoukuSource.
            int timeout = getPreAdTimeout();
            player.setPlayTimeout((long) timeout, (long) timeout);
            player.startPlayByUrl(ad.creativeUrl, 0);
        }
    }

    /**
     * @param playRect
     *
     * @Description 设置播放范围
     */
    public void setPlayRect(Rect playRect) {
        // Null means full screen: boundary (0, 0, -1, -1) and an opaque container. A rectangle
        // gives its bounds and a transparent container. Through setBackgroundTransparent, this
        // also changes isAutoNext.
        if (null != player) {
            if (playRect == null) {
                player.setBoundary(0, 0, -1, -1);
                setBackgroundTransparent(false);
            } else {
                player.setBoundary(playRect.left, playRect.top, playRect.width(), playRect.height());
                setBackgroundTransparent(true);
            }
        }
    }


    /**
     * @param fullScreen
     *
     * @Description 全屏处理
     */
    public void changeToFullScreen(boolean fullScreen) {
        if (player == null) {
            PlayUtil.logError("MPlayer changeToFullScreen player is null，can not change to full screen，return");
            return;
        }
        // Leaving full screen restores the PlayData rectangle only when one exists; otherwise the
        // boundary stays as it is.
        if (fullScreen) {
            setPlayRect(null);
        } else {
            if (getPlayDataRect() != null) {
                setPlayRect(getPlayDataRect());
            }
        }
    }


    /**
     * Works like playTvbPreAd but sets isTrailer and stores preAd. doStartPlay calls it with the
     * first fetched ad, after clearing adPlaying so the guard below lets it through.
     */
    public void playPreAd(PreAdItemStruct ad) {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        if (params != null && !params.adPlaying) {

            BIActionManager.getInstance().getCurrentSession().getPlayStat().isAdPlaying=true;
            params.isStarted = true;
            params.isTrailer = true;
            params.preAd = ad;

            MsgCenter.getInstance().send(new PlayerStateMsg(23));

            setDisplayScale(5, true);

            int timeout = getPreAdTimeout();
            if (null != player) {
                player.setPlayTimeout((long) timeout, (long) timeout);
                player.startPlayByUrl(ad.creativeUrl, 0);
            }
        }
    }

    /**
     * Restarts from the stored auth result only when its event type is 809 and both player and
     * controller exist. It rebuilds the PlayInfo at the controller's position and marks the
     * controller reported; the return value tells whether a start happened.
     */
    public boolean startPlayFromAuth(int quality_code) {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (authResult != null && 809 == authResult.getEventType()) {
            if (player != null && params != null) {
                params.isReported = true;
                boolean isLive = false;
                IPlayInfoRequest requestInfo = PlayInfoCenter.getInstance().infoRequester;
                if (requestInfo != null) {
                    isLive = requestInfo.isLive();
                }
                midPlayInfo = PlayInfoUtil.buildPlayInfo(currentUrl, isLive, (int) params.position);
                player.startPlay(midPlayInfo, authResult.getMsdPlayUrlInfo());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns milliseconds. The default is 3 seconds (3,000 ms), and a positive preConfig.outTime
     * from the stored ad config replaces it; for example 8 gives 8,000. Zero or negative values
     * keep the default.
     */
    public int getPreAdTimeout() {
        int timeout = 3;
        AdDefine.AdConfig adConfig = (AdDefine.AdConfig) AppBootstrap.getStorageManager().getMemoryData("ad_config");
        if (adConfig != null && adConfig.preConfig != null && adConfig.preConfig.outTime > 0) {
            timeout = adConfig.preConfig.outTime;
        }
        return timeout * 1000;
    }

    public boolean dispatchAdKeyEvent(KeyEvent event) {
        // Same as the two-argument form, taking the key code from the event.
        if (player != null) {
            return player.onAdKeyEvent(event.getKeyCode(), event);
        }
        return false;
    }

    /**
     * Creates a player on demand from the controller's context and container, like initPlayer but
     * full screen whenever isAutoNext is set. It then forwards the channel info. Without a player
     * and without usable PlayData, controller, context and container, the call does nothing.
     */
    public void notifyChannelInfo(String channelType, String channelId, ChannelInfoListener liveControlEventCallback) {
        PlayUtil.logKeyValue(TAG,"notifyChannelInfo channelId:" + channelId);
        if (player == null) {
            PlayData playData = PlayInfoCenter.getPlayData();
            PlayController mPlayController = PlayInfoCenter.getPlayParams();
            if (playData != null && mPlayController != null && mPlayController.context != null
                    && mPlayController.container != null) {
                Rect rect = playData.getRect();
                PlayUtil.logKeyValue(TAG, "notifyChannelInfo rect:" + (rect != null ? ("left:" + rect.left + ", top:" + rect.top + ", right:" + rect.right + ", bottom:" + rect.bottom) : "is null"));
                player = MoreTvPlayerStore.getPlayer(mPlayController.context, mPlayController.container,
                        mediaEventCallback, rect);
                if (mPlayController.isAutoNext || rect == null) {
                    player.setBoundary(0, 0, -1, -1);
                } else {
                    player.setBoundary(rect.left, rect.top, rect.width(), rect.height());
                }
                MoreTvPlayerStore.getAuthParser().setAuthParseEventCallback(this);
                videoContainer = mPlayController.container;
                setBackgroundTransparent(!mPlayController.isAutoNext && rect != null);
            }
        }
        if (null != player) {
            player.notifyChannelInfo(channelType, channelId, liveControlEventCallback);
        }
    }

    /**
     * Exceptions, including one raised when player is null, are logged and ignored.
     */
    public void setPlaySpeedRatio(float speedRatio){
        try {
            PlayUtil.logKeyValue(TAG,"setPlaySpeedRatio ratio:" + speedRatio);
            player.setPlaySpeedRatio(speedRatio);
        } catch (Exception e) {
            PlayUtil.logError("MPlayer setPlaySpeedRatio Exception e:" + e);
        }
    }

    /**
     * Lighter than release: it destroys the player and unregisters the auth callback but skips
     * unInitSdk. It keeps the per-item state, the event handler and the callback, so startPlay can
     * create a fresh player afterwards.
     */
    public void destroyPlayer() {
        if (player != null) {
            PlayUtil.logKeyValue(TAG, "destroy!!!!");
            player.destroy();
            player = null;
            MoreTvPlayerStore.getAuthParser().setAuthParseEventCallback(null);
        }
    }
}
