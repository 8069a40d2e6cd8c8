/*
 * Supplies on-demand video play information to a PlayInfoManager and keeps viewing history and
 * favorite state for it. prePareInfo matches the stored detail against the current PlayData and
 * sets up a playlist helper. requestInfo fills mPlayInfo from direct URLs, a preloaded copy or an
 * HTTP request; processInfo checks the media items and attaches the parent album detail; requestDB
 * restores favorite state and play progress before asking the manager for subtitles. The fields
 * mPlayInfo, detailInfo and historyInfo are shared across these steps and their async feedbacks,
 * which read global state from PlayInfoCenter. savePlayRecord and saveExceptionRecord later turn
 * player state into INFO_HISTORY records.
 */
package app.channel.row;

import android.app.Activity;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper;
import com.hm.playsdk.helper.vodPlayList.IPlayListHelper.DataUpdateListener;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams.IFeedback;
import com.lib.util.CollectionUtil;
import com.zalneren.define.DBDefine.INFO_HISTORY;

import androidx.annotation.NonNull;

import app.core.AppBootstrap;
import app.toast.ToastPopup;
import app.live.play.PlayInfoManager;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.BasePlayInfoRequester;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import app.player.msg.MsgCenter;
import app.playback.DefinitionOptimizeHelper;
import app.playback.PlayCrashHelper;
import app.playback.TempPlayRecordHelper;
import app.playlist.data.StaticPlayList;
import app.play.util.DefinitionUtil;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import play.list.PlayListUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program-info type parameter is ChannelProgramInfo, so mPlayInfo, detailInfo and each fetched
 * or preloaded result handled here share that type.
 */
public class VodPlayInfoRequester extends BasePlayInfoRequester<ChannelProgramInfo> {

    /**
     * Tag passed to the PlayUtil logging calls in this class.
     */
    public static final String TAG = "VodPlayInfoRequester";
    /**
     * Last play record found by requestDB or created by saveExceptionRecord. hasPlayRecord tests
     * only whether it is non-null, and requestInfo clears it at the start of each request.
     */
    public INFO_HISTORY historyInfo = null;
    /**
     * Album-level detail whose channel name matches the current pid. It is set from PlayInfoCenter
     * in prePareInfo, or from the preload cache or album request in processInfo, and it overrides
     * the episode fields when a play record is built.
     */
    public ChannelProgramInfo detailInfo;

    /**
     * Returns false: this requester serves only on-demand content.
     */
    @Override
    public boolean isLive() {
        return false;
    }

    @Override
    public boolean isWebCast() {
        return false;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    /**
     * Hands the fetched play items to the manager. When there are none it sends a controller error
     * message instead, choosing a separate message when a short-video content type arrives with
     * related items but no media files.
     */
    @Override
    public void buildPlayList(PlayInfoManager manager) {
        // Success path: with items present, the manager builds the list, titbits groups are
        // refreshed, and nothing else runs.
        if (mPlayInfo != null && !CollectionUtil.isEmpty(mPlayInfo.getPlayItems())) {
            manager.onPlayListBuilt(mPlayInfo.getPlayItems());
            PlayUtil.refreshTitbitsGroups();
            return;
        }
        PlayUtil.logError("VodPlayInfoRequester buildPlayList VodPlayInfo invalidate!");
        // Falls back to PlayData because mPlayInfo may be null or empty here; its content type
        // decides which error is reported.
        PlayData data = PlayInfoCenter.getPlayData();
        if (data != null && !TextUtils.isEmpty(data.getContentType())
                && PlayUtil.isShortVideoType(data.getContentType())) {
            // Only a short-video type with at least one related entry takes this branch. An empty
            // or null related list drops through to the generic empty-media error below.
            if (mPlayInfo != null && mPlayInfo.relatedInfos != null && mPlayInfo.relatedInfos.size() > 0) {
                ServiceManager.getLogService().publish("play--", "Vod no support contentType 002-001-0013");
                MsgCenter.getInstance().send(new ControllerMsg(1, 6));
                return;
            }
        }
        // Reached when mPlayInfo is null or has no items and the short-video case did not apply,
        // for example a long-form item whose request returned no media files.
        ServiceManager.getLogService().publish("play--", "Vod mediaFiles is empty 002-001-0004");
        MsgCenter.getInstance().send(new ControllerMsg(1, 3));
    }

    /**
     * Prefers the fetched info's type, then PlayData's, and returns an empty string when neither
     * object exists.
     */
    @Override
    public String getContentType() {
        if (mPlayInfo != null) {
            return mPlayInfo.contentType;
        }
        PlayData data = PlayInfoCenter.getPlayData();
        if (data != null) {
            return data.getContentType();
        }
        return "";
    }

    /**
     * True only after requestDB found a record or saveExceptionRecord stored one.
     * saveExceptionRecord uses this to choose between writing a crash record for an existing entry
     * and adding a new entry.
     */
    @Override
    public boolean hasPlayRecord() {
        return historyInfo != null;
    }

    /**
     * Reads the favorite flag from the current item's playInfo, which requestDB and onCollect keep
     * up to date. A missing params, item or playInfo yields false.
     */
    @Override
    public boolean isCollect() {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            PlayUtil.logError("VodPlayInfoRequester isCollect playerParams is null!");
            return false;
        }
        VideoItem item = params.getCurrentItem();
        if (item != null && item.playInfo != null) {
            return item.playInfo.isCollected;
        }
        return false;
    }

    /**
     * Stores the new favorite state on the current item, shows a confirmation toast and writes a
     * favorite record through PlayCrashHelper. Any exception is logged and swallowed, so the
     * caller never sees it.
     */
    @Override
    public void onCollect(boolean isMyCollect) {
        try {
            PlayController params = PlayInfoCenter.getPlayParams();
            VideoItem currentItem = null;
            // The flag is set only when the whole chain exists; the toast and the record write
            // still run otherwise.
            if (params != null && params.getCurrentItem() != null && params.getCurrentItem().playInfo != null) {
                currentItem = params.getCurrentItem();
                currentItem.playInfo.isCollected = isMyCollect;
            }
            if (isMyCollect) {
                // The toast needs the player context cast to an Activity. An exception thrown here
                // lands in the catch below and skips the record write.
                ToastPopup.show((Activity) PlayInfoCenter.getPlayParams().context, "成功保存到我的收藏", 0).scheduleShow();
            } else {
                ToastPopup.show((Activity) PlayInfoCenter.getPlayParams().context, "已从我的收藏删除", 0).scheduleShow();
            }
            // buildCollectHistory returns null when params, mPlayInfo or PlayData is missing, and
            // that value is passed to updateHistory as it is.
            INFO_HISTORY history = buildCollectHistory();
            PlayCrashHelper.updateHistory(history, isMyCollect);
        } catch (Exception e) {
            PlayUtil.logError("VodPlayInfoRequester onCollect error:" + e.toString());
        }
    }

    /**
     * Adds nothing to the base release. The fields here keep their values until the next
     * requestInfo or prePareInfo resets them.
     */
    @Override
    public void release() {
        super.release();
    }

    /**
     * Fills mPlayInfo for the current PlayData and reports 0 to handleRequestResult on success.
     * Sources are tried in order: URLs carried in PlayData, a preloaded copy from the
     * play-optimize handler, then an HTTP request keyed by vid or sid. 3 is reported when there is
     * no PlayData or no key to request by.
     */
    @Override
    public void requestInfo(PlayInfoManager manager) {
        PlayData data = PlayInfoCenter.getPlayData();
        if (data == null) {
            manager.handleRequestResult(3);
            return;
        }
        // Clears the previous program's info and record first, so nothing from the last item
        // survives a failed or pending request.
        mPlayInfo = null;
        historyInfo = null;
        // Cleared at the start of every request; no code in this class sets it again.
        PlayInfoCenter.getInstance().needRegistListHelper = false;
        PlayUtil.logKeyValue(TAG, "requestPlayInfo");
        // Direct-URL path: when PlayData already carries play URLs, a ChannelProgramInfo is built
        // locally from PlayData, and no preload lookup or network call happens.
        if (!CollectionUtil.isEmpty(data.getPlayUrlList())) {
            ChannelProgramInfo info = new ChannelProgramInfo();
            info.title = data.getTitle();
            info.contentType = data.getContentType();
            info.playState = data.getPlayIndex();
            info.sid = data.getSid();
            // pid is stored as channelName and vid as pageUrl. prePareInfo and the album request
            // compare channelName against pid, and processRecord compares pageUrl against a
            // record's vid.
            info.channelName = data.getPid();
            info.pageUrl = data.getVid();
            info.getPlayItems().addAll(data.getPlayUrlList());
            mPlayInfo = info;
            manager.handleRequestResult(0);
            return;
        }
        // vid takes priority over sid as the lookup key here and in the preload lookup. For
        // example, vid "" with sid "s1" uses "s1".
        String sid = data.getSid();
        String vid = data.getVid();
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params != null) {
            params.titleText = TextUtils.isEmpty(vid) ? sid : vid;
        }

        // Shared callback for the three HTTP requests below. It may run later, so it rechecks that
        // playback is not released and params still exist before touching mPlayInfo or the
        // manager.
        IFeedback feedback = new IFeedback() {
            @Override
            public <T> void processFeedback(int reqCode, String msg, boolean success, T result) {
                PlayUtil.logDebugMessage(TAG, "get video from http server");
                if (PlayInfoCenter.getInstance().isRelease || PlayInfoCenter.getPlayParams() == null) {
                    PlayUtil.logError("VodPlayInfoRequester play is release or PlayerParams is null!");
                    return;
                }
                // On success the fetched info replaces mPlayInfo and is linked to the album detail
                // kept by prePareInfo. It is then passed to updatePreloadProgram through the full
                // clone helper when a vid was used, or the plain one otherwise.
                if (success && result instanceof ChannelProgramInfo) {
                    mPlayInfo = (ChannelProgramInfo) result;
                    // For jump type 6, an empty fetched title is filled from PlayData. The preload
                    // path below applies the same rule.
                    if (6 == data.getJumpType()) {
                        if (TextUtils.isEmpty(mPlayInfo.title)) {
                            mPlayInfo.title = data.getTitle();
                        }
                    }
                    mPlayInfo.parentProgram = detailInfo;

                    manager.handleRequestResult(0);
                    // 设置预加载数据：影片主信息
                    PlayUtil.updatePreloadProgram(1, "",
                            TextUtils.isEmpty(vid) ? PlayUtil.cloneVodInfo(mPlayInfo) : PlayUtil.cloneVodInfoFull(mPlayInfo));

                    // 设置对影片的推荐
                    MsgCenter.getInstance().send(new ControllerExtraMsg(11, "recommendInit"));

                    // 短内容连续播放
                    MsgCenter.getInstance().send(new ControllerExtraMsg(34, "shortContinuousInit"));
                } else {
                    // For jump type 1, a failed request still leaves a stub holding only the vid
                    // as pageUrl, so later steps see non-null info. Other jump types keep
                    // mPlayInfo null after a failure.
                    if (data != null && 1 == data.getJumpType()) {
                        mPlayInfo = new ChannelProgramInfo();
                        mPlayInfo.pageUrl = vid;
                        PlayUtil.refreshTitbitsGroups();
                    }
                    // Failure codes go to handleAcquisitionResult. -1404 is reported with kind 4,
                    // any other Integer with kind 2, and a non-Integer result with kind 2 and
                    // -99999.
                    if (result instanceof Integer) {
                        Integer errorCode = (Integer) result;
                        if (errorCode == -1404) {
                            manager.handleAcquisitionResult(4, -1404);
                        } else {
                            manager.handleAcquisitionResult(2, errorCode);
                        }
                    } else {
                        manager.handleAcquisitionResult(2, -99999);
                    }
                }
            }
        };

        // Set when the preload cache answered. That skips the HTTP request entirely.
        boolean needUseCache = false;
        // Asks the play-optimize handler for preloaded info under the vid-or-sid key. Any reply
        // that is not a ChannelProgramInfo counts as a miss.
        Object obj = MsgCenter.getInstance().dispatch(new ControllerExtraMsg(29, "playOptimizeGetPlayInfo", (TextUtils.isEmpty(vid)) ? sid : vid));
        if (obj instanceof ChannelProgramInfo) {
            needUseCache = true;
            PlayUtil.logKeyValue(TAG, "requestInfo use Preload play info!");
            ChannelProgramInfo info = (ChannelProgramInfo) obj;
            // The cached object passes through the same vid-dependent clone helper that the HTTP
            // path uses before storing into the preload cache.
            mPlayInfo = TextUtils.isEmpty(vid) ? PlayUtil.cloneVodInfo(info) : PlayUtil.cloneVodInfoFull(info);
            if (6 == data.getJumpType()) {
                if (TextUtils.isEmpty(mPlayInfo.title)) {
                    mPlayInfo.title = data.getTitle();
                }
            }
            mPlayInfo.parentProgram = detailInfo;
            // Unlike the HTTP path, no updatePreloadProgram call is made here. The recommend and
            // short-continuous messages are sent the same way.
            manager.handleRequestResult(0);
            // 设置对影片的推荐
            MsgCenter.getInstance().send(new ControllerExtraMsg(11, "recommendInit"));

            // 短内容连续播放
            MsgCenter.getInstance().send(new ControllerExtraMsg(34, "shortContinuousInit"));
        }
        if (!needUseCache) {
            if (!TextUtils.isEmpty(vid)) {
                // Jump type 6 uses the projection-media request and also sends the push-playlist
                // init message. Other jump types with a vid request video detail, and without a
                // vid the sid selects an episode-detail request.
                if (6 == data.getJumpType()) {
                    PlaySDK.getHttpRequest().requestProjectionMedia(vid, feedback, true);
                    MsgCenter.getInstance().send(new ControllerExtraMsg(35, "pushPlayListInit"));
                } else {
                    PlaySDK.getHttpRequest().requestVideoDetail(vid, feedback, true);
                }
            } else if (!TextUtils.isEmpty(sid)) {
                PlaySDK.getHttpRequest().requestEpisodeDetail(sid, feedback, true);
            } else {
                // With neither vid nor sid, nothing can be requested, so 3 is reported
                // synchronously.
                manager.handleRequestResult(3);
            }
        }
    }

    /**
     * Shows the loading tip and keeps the global detail info only when its channel name equals
     * PlayData's pid. It then either reports 0 at once, for jump type 1 with a registered playlist
     * helper, or prepares the playlist.
     */
    @Override
    public void prePareInfo(PlayInfoManager manager) {
        PlayTips.showLoadingTip(true);
        // Captured before the reset: a non-null detailInfo left from the previous call marks this
        // as push data. That later stops applyDetailToPlayData from reading the stored skip
        // setting.
        boolean isPushData = detailInfo != null;
        detailInfo = null;
        mManager = manager;
        PlayInfo2 info = PlayInfoCenter.getInstance().detailInfo;
        if (info instanceof ChannelProgramInfo) {
            ChannelProgramInfo channelProgram = (ChannelProgramInfo) info;
            PlayData data = PlayInfoCenter.getPlayData();
            if (data != null && TextUtils.equals(channelProgram.channelName, data.getPid())) {
                detailInfo = channelProgram;
            } else {
                // A detail belonging to another album is also cleared in PlayInfoCenter, so a
                // later call cannot match it.
                PlayInfoCenter.setDetailInfo(null, false);
            }
        }

        PlayData data = PlayInfoCenter.getPlayData();
        // With jump type 1 and a helper already registered, the playlist is taken as ready and no
        // item lookup is done.
        if (data != null && data.getJumpType() == 1
                && PlayInfoCenter.getInstance().playListHelper != null) {
            mManager.handleInfoResult(0);
        } else {
            preparePlayList(manager, data, isPushData);


        }
    }

    /**
     * Resolves the PlayData item through the registered playlist helper, or, when none exists,
     * builds a playlist from the detail info. On the helper path, a result is reported at once
     * only when the item is already available; otherwise the listener reports once the helper
     * calls back, provided data is non-null.
     */
    private void preparePlayList(PlayInfoManager manager, PlayData data, boolean isPushData) {
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (playListHelper != null) {
            // The listener is installed before the immediate lookup, so a callback arriving later
            // still resolves the item. Success and failure callbacks run the same lookup.
            playListHelper.setListener(new DataUpdateListener() {
                private void applyItemData() {
                    // 得到选中的节目信息
                    if (null == data) {
                        return;
                    }
                    PlayInfo2 dataObj = playListHelper.getItemData(data.getPlayIndex());
                    // The listener is cleared before reporting, so a repeated callback from the
                    // helper cannot report a second time.
                    playListHelper.setListener(null);

                    if (dataObj != null) {
                        // On the listener path the sid and page URL come from the item. pid is
                        // kept from PlayData, unlike the immediate path below, which also takes
                        // the channel name from the item.
                        data.changePlayItem(data.getPid(), dataObj.getSid(), dataObj.getPageUrl(), data.getPlayIndex());
                        // 走正常流程
                        manager.handleInfoResult(0);
                    } else {
                        manager.handleInfoResult(3);
                    }
                }

                @Override
                public void onDataUpdate(Object object) {
                    applyItemData();
                }

                @Override
                public void onGetDataFaild() {
                    applyItemData();
                }
            });
            // Immediate lookup. When it finds the item, the listener is removed here so a later
            // callback does not report again.
            if (data != null) {
                PlayInfo2 dataObj = playListHelper.getItemData(data.getPlayIndex());
                if (dataObj != null) {
                    playListHelper.setListener(null);

                    data.changePlayItem(
                            dataObj.getChannelName(),
                            dataObj.getSid(),
                            dataObj.getPageUrl(),
                            data.getPlayIndex()
                    );
                    manager.handleInfoResult(0);
                }
            }
        } else {
            // No helper: changePlayListType(false) is applied, a static list is built from the
            // detail, and 0 is reported.
            if (data != null) {
                data.changePlayListType(false);
            }
            applyDetailToPlayData(isPushData);
            manager.handleInfoResult(0);
        }
    }

    /**
     * Copies album fields into PlayData and registers a static playlist from the detail's related
     * entries. It stops early when there is no detail or PlayData. It also stops when related
     * entries are empty or programCode is "none"; in those two cases PlayData is already repaired
     * but no playlist is registered.
     */
    private void applyDetailToPlayData(boolean isPushData) {
        PlayData data = PlayInfoCenter.getPlayData();
        if (detailInfo == null || data == null) {
            return;
        }

        data.repairDetail(
                detailInfo.getChannelName(),
                detailInfo.getTitle(),
                detailInfo.getContentType(),
                detailInfo.programType);
        List<PlayInfo2> infos = detailInfo.relatedInfos;
        if (CollectionUtil.isEmpty(infos)) {
            return;
        }

        if (TextUtils.equals(detailInfo.programCode, "none")) { // 节目编码为none时不注册播放列表
            return;
        }
        // Moves PlayData to the related entry whose sid matches exactly, using its position as the
        // play index. For example, sids [a, b, c] with current sid b give index 1; with no match
        // the index is left as it is.
        for (int i = 0; i < infos.size(); i++) {
            if (infos.get(i) != null && TextUtils.equals(infos.get(i).getSid(), data.getSid())) { // sid必须完全匹配
                data.changePlayItem(data.getPid(), infos.get(i).getSid(), data.getVid(), i);
                break;
            }
        }
        // The skip flag is read from memory storage under the pid only for a non-short list that
        // did not come from push data. Only a Boolean value is applied.
        if (!TextUtils.isEmpty(data.getPid()) && !data.isShortListType() && !isPushData) {
            Object storageValue = AppBootstrap.getStorageManager().getMemoryData(data.getPid());
            PlayController params = PlayInfoCenter.getPlayParams();
            if ((storageValue instanceof Boolean) && params != null) {
                params.isAllowSkip = (Boolean) storageValue;
            }
        }
        // The registered helper is fetched back and given PlayData. If none is present, this step
        // is skipped.
        PlayInfoCenter.registPlayListHelper(StaticPlayList.create(infos), false);
        IPlayListHelper playListHelper = PlayInfoCenter.getInstance().playListHelper;
        if (playListHelper != null) {
            playListHelper.setData(data);
        }
    }

    /**
     * Reports 3 to handleMidResult when there are no media items, otherwise 0. Then, if the player
     * state query replies true and no parent album is attached yet, it loads the album detail from
     * the preload cache or, failing that, through requestAlbumInfo.
     */
    @Override
    public void processInfo(final PlayInfoManager manager) {
        PlayController info = PlayInfoCenter.getPlayParams();
        if (info == null || CollectionUtil.isEmpty(info.itemList)) {
            ServiceManager.getLogService().publish("play--", "Vod mediaFiles is empty 002-001-0004");
            manager.handleMidResult(3);
        } else {
            manager.handleMidResult(0);
            PlayData data = PlayInfoCenter.getPlayData();
            // Only a Boolean true reply to PlayerStateMsg(48) continues. Any other reply skips the
            // album lookup.
            Object obj = MsgCenter.getInstance().dispatch(new PlayerStateMsg(48));
            if ((obj instanceof Boolean) && ((Boolean) obj)
                    && data != null && !TextUtils.isEmpty(data.getPid())
                    && mPlayInfo.parentProgram == null
                    && !PlayUtil.isSpecialCategory()) {
                String pid = data.getPid();
                String vid = data.getVid();
                String sid = data.getSid();
                if (!TextUtils.isEmpty(pid) && mPlayInfo != null) {
                    // 有vid则用vid，没有用sid
                    Object preloadDetail = MsgCenter.getInstance().dispatch(
                            new ControllerExtraMsg(29,
                                    "playOptimizeGetDetailInfo",
                                    (TextUtils.isEmpty(vid)) ? sid : vid
                            ));
                    // A preloaded detail is used only if its channel name equals pid; a detail
                    // from another album triggers a fresh request instead. This path does not
                    // write back to the preload cache.
                    if (preloadDetail instanceof ChannelProgramInfo) {
                        ChannelProgramInfo detail = (ChannelProgramInfo) preloadDetail;
                        if (TextUtils.equals(pid, detail.channelName)) {
                            PlayUtil.logKeyValue(TAG, "processInfo use Preload detail info!");
                            detailInfo = detail;
                            mPlayInfo.parentProgram = detail;
                        } else {
                            requestAlbumInfo(pid);
                        }

                    } else {
                        requestAlbumInfo(pid);
                    }
                }
            }
        }
    }

    /**
     * Restores favorite state and play progress for the current item, then asks the manager for
     * subtitles. If the manager, mPlayInfo, PlayData or player params is missing, it returns at
     * once and getSubtitle is not called.
     */
    @Override
    public void requestDB(PlayInfoManager manager) {
        PlayData data = PlayInfoCenter.getPlayData();
        PlayController playerParams = PlayInfoCenter.getPlayParams();
        if (manager == null
                || mPlayInfo == null
                || data == null
                || playerParams == null) {
            return;
        }
        if (playerParams.getCurrentItem() != null && playerParams.getCurrentItem().playInfo != null) {
            boolean isCollectable = playerParams.getCurrentItem().playInfo.isCollectable;
            String pageUrl = playerParams.getCurrentItem().playInfo.pageUrl;
            // An item that cannot be collected, or that has no page URL, is marked not collected
            // and openUniversalMenu(8) is called without a lookup.
            if (!isCollectable || TextUtils.isEmpty(pageUrl)) {
                playerParams.getCurrentItem().playInfo.isCollected = false;
                PlayTips.openUniversalMenu(8);
            } else {
                // 查询收藏结果
                PlayCrashHelper.loadFeedback(pageUrl, new IFeedback() {
                    @Override
                    public <T> void processFeedback(int reqCode, String msg, boolean success, T entry) {
                        // The lookup answers through this callback. A release in the meantime
                        // drops the result.
                        if (PlayInfoCenter.getInstance().isRelease) {
                            PlayUtil.logError("VodPlayInfoRequester requestDB queryCollectRecord play is release!");
                            return;
                        }
                        // Any non-null entry from the lookup counts as collected.
                        boolean isCollected = false;
                        if (entry != null) {
                            isCollected = true;
                        }
                        if (playerParams.getCurrentItem() != null && playerParams.getCurrentItem().playInfo != null) {
                            playerParams.getCurrentItem().playInfo.isCollected = isCollected;
                        }
                        // 显示收藏信息
                        if (manager.getExtras()) {
                            Map<Integer, Object> extrasMap = new HashMap<>();
                            extrasMap.put(0, 3);
                            extrasMap.put(1, isCollected);
                            PlayTips.openUniversalMenu(extrasMap);
                        }
                    }
                });
            }
        }

        // Special define 1/1 or 1/2, or jump type 1 or 4, outside the special category, starts
        // from position 0 with the ad flag cleared and skips history entirely.
        if ((data.checkSpecialDefine(1, 1)
                || data.checkSpecialDefine(1, 2))
                && !PlayUtil.isSpecialCategory()) {
            playerParams.isAdShowing = false;
            playerParams.setPosition(0);
            manager.getSubtitle();
        } else if ((data.getJumpType() == 1
                || data.getJumpType() == 4)
                && !PlayUtil.isSpecialCategory()) {
            playerParams.isAdShowing = false;
            playerParams.setPosition(0);
            manager.getSubtitle();
        } else {
            // History sources are tried in order: preloaded history, then the temporary record,
            // then a stored-record query. The first one found is applied, and each path ends by
            // calling getSubtitle.
            String sid = data.getSid();
            String vid = data.getVid();
            Object obj = MsgCenter.getInstance().dispatch(
                    new ControllerExtraMsg(29,
                            "playOptimizeGetHistoryInfo",
                            (TextUtils.isEmpty(vid)) ? sid : vid
                    ));
            if (obj instanceof INFO_HISTORY) {
                PlayUtil.logKeyValue(TAG, "requestDB use Preload history info!");

                processRecord((INFO_HISTORY) obj);
                manager.getSubtitle();
                return;
            }

            // 请求播放记录
            boolean needQueryHistory = false; // 是否继续查询
            // The temporary record is keyed by page URL when there is one, otherwise by sid. The
            // boolean tells the helper which kind of key it receives.
            String pageUrl = mPlayInfo.getPageUrl();
            boolean isSQMfilenUrlAvailable = !TextUtils.isEmpty(pageUrl);
            String sqmfileInitHistoryPageUrlOrSid = null;
            if (isSQMfilenUrlAvailable) {
                sqmfileInitHistoryPageUrlOrSid = pageUrl;
            } else {
                sqmfileInitHistoryPageUrlOrSid = mPlayInfo.getSid();
            }
            INFO_HISTORY tmpHistory = TempPlayRecordHelper.getInstance().getTempPlayRecord(sqmfileInitHistoryPageUrlOrSid, isSQMfilenUrlAvailable);
            if (tmpHistory != null) {
                PlayUtil.logKeyValue(TAG, "use tempPlayRecord!");
                processRecord(tmpHistory);
                // 设置预加载数据：临时缓存
                PlayUtil.updatePreloadProgram(3, "", tmpHistory);
                manager.getSubtitle();
                return;
            }

            // 是否需要从数据库中获取播放进度
            obj = MsgCenter.getInstance().dispatch(new PlayerStateMsg(26));
            // Enters when the state reply is Boolean false, or when it is not a Boolean, since
            // needQueryHistory is false at this point. With a rect in PlayData, the record query
            // is then skipped.
            if (((obj instanceof Boolean) && !((Boolean) obj).booleanValue()) || (!(obj instanceof Boolean) && !needQueryHistory)) {
                if (data.getRect() != null) { // 存在画面参数方式的时候 不允许数据库查询seek
                    PlayUtil.logKeyValue(TAG, "requestDB  isNeedQuery is false and rect is not null!");
                    manager.getSubtitle();
                    return;
                }
            }
            // Air-classroom and special-category content query by vid through submitFeedback, and
            // other content queries by pid. With no pid, there is no query and subtitles are
            // requested at once.
            if (PlayUtil.isAirClassroom()
                    || PlayUtil.isSpecialCategory()) {
                PlayCrashHelper.submitFeedback(data.getVid(), new IFeedback() {
                    public <T> void processFeedback(int reqCode, String msg, boolean success, T entry) {
                        if (PlayInfoCenter.getInstance().isRelease) {
                            PlayUtil.logError("VodPlayInfoRequester requestDB shortVideoRecord play is release!");
                            return;
                        }
                        PlayUtil.logInfo("VodPlayInfoRequester requestDB shortVideoRecord success:" + success + " obj:" + entry);
                        if (entry instanceof INFO_HISTORY) {
                            // A found record is kept in historyInfo, applied and passed to the
                            // preload cache. Any other reply clears historyInfo, and getSubtitle
                            // runs in both cases.
                            historyInfo = (INFO_HISTORY) entry;
                            processRecord((INFO_HISTORY) entry);
                            // 设置预加载数据：播放进度
                            PlayUtil.updatePreloadProgram(3, "", entry);
                        } else {
                            historyInfo = null;
                        }
                        manager.getSubtitle();
                    }
                });

            } else if (!TextUtils.isEmpty(data.getPid())) {
                // Same handling as the branch above, keyed by the album pid instead of vid.
                PlayCrashHelper.queryFeedback(data.getPid(), new IFeedback() {
                    public <T> void processFeedback(int reqCode, String msg, boolean success, T entry) {
                        if (PlayInfoCenter.getInstance().isRelease) {
                            PlayUtil.logError("VodPlayInfoRequester requestDB queryPlayRecord play is release!");
                            return;
                        }
                        PlayUtil.logKeyValue(TAG, "requestDB queryPlayRecord success:" + success + " obj:" + entry);
                        if (entry instanceof INFO_HISTORY) {
                            historyInfo = (INFO_HISTORY) entry;
                            processRecord(historyInfo);
                            // 设置预加载数据：播放进度
                            PlayUtil.updatePreloadProgram(3, "", historyInfo);
                        } else {
                            historyInfo = null;
                        }

                        manager.getSubtitle();
                    }
                });
            } else {
                manager.getSubtitle();
            }
        }
    }

    @Override
    public void onStartPlay() {
    }

    /**
     * 根据播放记录恢复播放参数
     *
     * @param history
     */
    private void processRecord(INFO_HISTORY history) {
        // A null record resets the preferred definition and leaves all player params untouched.
        if (history == null) {
            DefinitionOptimizeHelper.resetPreferredDefinition();
            return;
        }
        PlayUtil.logKeyValue(
                TAG,
                "processRecord PlayRecord title:"
                        + history.title
                        + ", sid:"
                        + history.sid
                        + ", episodeSid:"
                        + history.episodeSid
                        + ", vid:"
                        + history.vid
                        + ", source:"
                        + history.source
                        + ", definition:"
                        + history.definition
                        + ", videoScale:"
                        + history.videoScale
                        + ", playTime:"
                        + history.viewDuration
                        + ", playerType:"
                        + history.playerType
        );

        String vid = history.vid;
        // An empty source string maps to index 0. Otherwise the stored text is parsed as the item
        // index written by buildPlayRecord or buildShortVideoHistory.
        int source = (TextUtils.isEmpty(history.source))
                ? 0
                : Integer.parseInt(history.source);
        PlayController params = PlayInfoCenter.getPlayParams();
        if (params == null) {
            return;
        }
        List<VideoItem> itemList = params.itemList;
        boolean isSourceMatch = false;
        // Item choice, first match wins: the saved index if its pageUrl equals the record's vid,
        // then any item with that pageUrl, then any item whose source equals the record's
        // playSource. For example, source "2" with three items fails the first test when item 2
        // has another pageUrl, and the scan may then pick item 0.
        if (!TextUtils.isEmpty(vid) && !CollectionUtil.isEmpty(itemList)) {
            int size = itemList.size();
            if (source >= 0 && source < size
                    && itemList.get(source).playInfo != null
                    && TextUtils.equals(vid, itemList.get(source).playInfo.pageUrl)) {
                params.itemIndex = source;
                isSourceMatch = true;
            }
            if (!isSourceMatch) {
                for (int i = 0; i < size; ++i) {
                    if (itemList.get(i).playInfo != null && TextUtils.equals(vid, itemList.get(i).playInfo.pageUrl)) {
                        params.itemIndex = i;
                        isSourceMatch = true;
                        break;
                    }
                }
            }
        }

        //如果vid为空或者是没有找到这个vid，就尝试用播放源source标识比較
        if (!isSourceMatch && !CollectionUtil.isEmpty(itemList)) {
            int size = itemList.size();
            String title = history.playSource;
            for (int i = 0; i < size; ++i) {
                if (itemList.get(i) != null && TextUtils.equals(title, itemList.get(i).source)) {
                    params.itemIndex = i;
                    isSourceMatch = true;
                    break;
                }
            }
        }

        // No match at all: an empty vid reuses the parsed source index, while a vid with no
        // matching item uses PlayUtil's default source index.
        if (!isSourceMatch) {
            if (TextUtils.isEmpty(vid)) {
                params.itemIndex = source;
            } else {
                // 选取默认支持的播放源
                int defaultSource = PlayUtil.getDefaultSourceIndex(itemList);
                params.itemIndex = defaultSource;
            }
        }

        // playId and playName both get the normalized definition, which also becomes the preferred
        // definition.
        params.playId = DefinitionUtil.normalizeDefinitionCode(history.definition);
        String definition = DefinitionUtil.normalizeDefinitionCode(history.definition);
        params.playName = definition;
        params.languageCode = history.language;
        DefinitionOptimizeHelper.setPreferredDefinition(definition);

        // A stored scale of 1 is turned into 0 before it becomes playMode, and the record object
        // itself is changed.
        if (history.videoScale == 1) {
            history.videoScale = 0;
        }
        params.playMode = history.videoScale;
        params.selfPlayerMode = history.playerType;
        params.speed = 0L;
        // 判断是否是主节目
        if (mPlayInfo != null && TextUtils.equals(mPlayInfo.getSid(), history.episodeSid)) {
            // Position is restored only when the record belongs to this episode, that is, when
            // episodeSid equals mPlayInfo's sid. Record times are in milliseconds, and duration
            // and position here are set in seconds.
            params.duration = history.duration / 1000;
            // 播放时间没有超过最长时间的话，就接着播，否则就从头开始
            if (history.viewDuration < history.duration) {
                // Example: viewDuration 65000 and duration 120000 give position 65.0 and speed 65.
                // A viewDuration equal to or past duration goes to the else branch.
                params.setPosition(history.viewDuration / 1000.0F);

                if (history.viewDuration > 0) {
                    Object obj = MsgCenter.getInstance().dispatch(new PlayerStateMsg(53));
                    // With a positive resume time, the ad flag is true unless PlayerStateMsg(53)
                    // replies Boolean true.
                    params.isAdShowing = ((obj instanceof Boolean) && ((Boolean) obj).booleanValue()) ? false : true;
                    params.speed = history.viewDuration / 1000;
                    PlayUtil.logKeyValue(TAG, "processRecord playRecordDuration:" + params.speed);
                }
            } else {
                // A finished record restarts at PlayData's seek time when that is positive, and
                // the seek time is then reset to 0 so it is used once. Otherwise playback starts
                // from 0.
                PlayData data = PlayInfoCenter.getPlayData();
                if (data != null && data.getSeekTime() > 0) {
                    long startTime = data.getSeekTime();
                    params.setPosition(startTime);
                    data.setSeekTime(0);
                } else {
                    params.setPosition(0);
                }
            }
        }
    }

    /**
     * Builds a history record for air-classroom or special-category content from the current
     * item's playInfo, storing rating in imgUrl and language in imgHorizentalUrl. Returns null
     * when params, mPlayInfo or PlayData is missing.
     */
    private INFO_HISTORY buildShortVideoHistory() {
        PlayController params = PlayInfoCenter.getPlayParams();
        PlayData data = PlayInfoCenter.getPlayData();
        if (params == null || mPlayInfo == null || data == null) {
            PlayUtil.logError("VodPlayInfoRequester buildShortVideoInfoHistory playerParams is null!");
            return null;
        }
        INFO_HISTORY history = new INFO_HISTORY();
        if (params.getCurrentItem() != null && params.getCurrentItem().playInfo != null) {
            history.vid = params.getCurrentItem().playInfo.pageUrl;
            history.markCode = params.getCurrentItem().playInfo.markCode;
            history.title = params.getCurrentItem().playInfo.title;
            history.imgUrl = params.getCurrentItem().playInfo.rating;
            history.imgHorizentalUrl = params.getCurrentItem().playInfo.language;
            history.type = params.getCurrentItem().playInfo.contentType;
            // 短内容使用
            try {
                // region is parsed as sourceVideoType. A non-numeric region is logged, and the
                // field keeps its default.
                history.sourceVideoType = Integer.parseInt(params.getCurrentItem().playInfo.region);
            } catch (Exception e) {
                PlayUtil.logError("VodPlayInfoRequester buildShortVideoInfoHistory sourceVideoType exception = " + e.toString());
            }
        }
        history.linkType = 95;
        String source = "";
        if (params.getCurrentItem() != null) {
            source = params.getCurrentItem().source;
        }
        // The cast applies to position before the multiply, so 65.7 seconds is stored as 65000
        // milliseconds.
        history.viewDuration = (int) params.position * 1000;
        history.duration = (int) params.duration * 1000;
        history.playSource = source;
        // Item index stored as text; processRecord parses it back to pick the same item.
        history.source = "" + params.itemIndex;
        history.definition = DefinitionUtil.normalizeDefinitionCode(params.playName);
        history.videoScale = params.playMode;
        history.addDateTime = ServiceManager.getTimeService().getMillis();
        history.language = PlayListUtil.getLanguageCode(params.language);

        PlayUtil.logKeyValue(
                TAG,
                "buildShortVideoInfoHistory title:"
                        + history.title
                        + ", sid:"
                        + history.sid
                        + ", episodeSid:"
                        + history.episodeSid
                        + ", vid:"
                        + history.vid
                        + ", source:"
                        + history.source
                        + ", definition:"
                        + history.definition
                        + ", videoScale:"
                        + history.videoScale
                        + ", playTime:"
                        + history.viewDuration
                        + ", languageCode:"
                        + history.language
        );
        return history;
    }

    /**
     * Returns true when no record should be saved. Checks run in order and the first hit decides,
     * so the PGC region "25" and air-classroom checks allow saving even without a pid or with jump
     * type 1 or 4.
     */
    private boolean needNoRecord(PlayController params) {
        if (params == null) {
            return true;
        }

        int playTime = (int) params.position;
        PlayUtil.logKeyValue(TAG, "needNoRecord playTime:" + playTime);

        // Ten seconds or less is never saved. For example, position 10.9 truncates to 10 and is
        // skipped.
        if (playTime <= 10) { // 播放时间未超过10秒
            return true;
        }

        PlayData data = PlayInfoCenter.getPlayData();
        if (data == null) {
            return true;
        }
        // Only play type 0 gets past this check.
        if (data.getPlayType() != 0) { // 必须是点播
            return true;
        }

        VideoItem item = params.getCurrentItem();
        if (null == item) {
            return true;
        }
        // PGC用户观看直接保存
        PlayInfo2 tmpPlayInfo = item.playInfo;
        if (tmpPlayInfo != null && TextUtils.equals("25", tmpPlayInfo.region)) {
            PlayUtil.logKeyValue(TAG, "PGC program savePlayRecord!");
            return false;
        }
        if (PlayUtil.isAirClassroom()) {
            return false;
        }
        if (TextUtils.isEmpty(data.getPid())) { // 采用的sid，不保存历史了
            return true;
        }
        if (PlayInfoCenter.getPlayData().checkSpecialDefine(1, 1)
                || PlayInfoCenter.getPlayData().checkSpecialDefine(1, 2)) {
            return true;
        }
        if (data.getJumpType() == 1) {
            return true;
        }
        if (data.getJumpType() == 4) {
            return true;
        }
        if (!data.isSavePlayRecord()) { // 开关控制是否不保存播放记录
            return true;
        }
        if (mPlayInfo == null) {
            return true;
        }
        if (params.isReset || params.isAdPlaying()) {
            return true;
        }

        // After all other checks, only region "0" is saved. A null playInfo also passes.
        if (tmpPlayInfo != null && !TextUtils.equals("0", tmpPlayInfo.region)) {
            PlayUtil.logKeyValue(TAG, "skip savePlayRecord, type : " + mPlayInfo.region);
            return true;
        }
        return false;
    }

    /**
     * With an existing record, writes a crash record, except for air-classroom or special-category
     * content. Without one, it adds a new history entry and keeps it in historyInfo, so a later
     * call takes the existing-record branch.
     */
    @Override
    public void saveExceptionRecord() {
        PlayController params = PlayInfoCenter.getPlayParams();
        if (needNoRecord(params)) {
            return;
        }
        if (hasPlayRecord()) {
            if (PlayUtil.isAirClassroom()
                    || PlayUtil.isSpecialCategory()) {
                return;
            }
            INFO_HISTORY history = buildPlayRecord(false);
            PlayCrashHelper.saveCrashRecord(history);
        } else {
            // 新增历史
            INFO_HISTORY history;
            if (PlayUtil.isAirClassroom()
                    || PlayUtil.isSpecialCategory()) {
                history = buildShortVideoHistory();
                if (history != null) {
                    // Air-classroom content is saved under its content type, and special-category
                    // content under "pgc".
                    PlayCrashHelper.saveHistoryWithSource(history, PlayUtil.isAirClassroom() ? history.type : "pgc");
                }
            } else {
                history = buildPlayRecord(false);
                PlayCrashHelper.recordHistory(history);
            }
            // historyInfo is null here when buildShortVideoHistory returned null, so hasPlayRecord
            // stays false.
            historyInfo = history;
            onRecordSaved(true, history);
        }
    }

    /**
     * Saves the current progress, then refreshes the preload history cache with the record, keyed
     * by its vid for short content or its episodeSid otherwise.
     */
    @Override
    public void savePlayRecord(boolean isNeedPause) {
        String sid = "";
        PlayController params = PlayInfoCenter.getPlayParams();
        if (needNoRecord(params)) {
            return;
        }
        INFO_HISTORY history;
        if (PlayUtil.isAirClassroom()
                || PlayUtil.isSpecialCategory()) {
            history = buildShortVideoHistory();
            if (history != null) {
                PlayCrashHelper.saveHistoryWithSource(history, PlayUtil.isAirClassroom() ? history.type : "pgc");
            } else {
                return;
            }
            // Short content is keyed by vid; the branch below keys by episode sid.
            sid = history.vid;
        } else {
            history = buildPlayRecord(false);
            PlayCrashHelper.recordHistory(history);
            sid = history.episodeSid;
        }

        // 刷新预加载的播放记录
        Map<String, Object> cache = new HashMap<>();
        cache.put("playHistoryKey", sid);
        cache.put("playHistoryData", history);
        MsgCenter.getInstance().send(new ControllerExtraMsg(29, "playOptimizeUpdateHistory", cache));

        onRecordSaved(false, history);
    }

    /**
     * Empty hook invoked after a save in savePlayRecord and saveExceptionRecord.
     */
    private void onRecordSaved(boolean isPause, INFO_HISTORY history) {
    }

    /**
     * Builds a record from mPlayInfo and player params, then lets detailInfo override the album
     * fields when present. Returns null when params, mPlayInfo or PlayData is missing.
     */
    @NonNull
    private INFO_HISTORY buildPlayRecord(boolean isPause) {
        PlayController params = PlayInfoCenter.getPlayParams();
        PlayData data = PlayInfoCenter.getPlayData();
        if (params == null || mPlayInfo == null || data == null) {
            PlayUtil.logError("VodPlayInfoRequester buildPlayRecord playerParams is null!");
            return null;
        }
        INFO_HISTORY history = new INFO_HISTORY();
        // sid starts as PlayData's pid and episodeSid as mPlayInfo's sid. processRecord later
        // compares episodeSid with mPlayInfo's sid to decide whether to resume.
        history.sid = data.getPid();
        history.title = mPlayInfo.title;
        history.imgUrl = mPlayInfo.coverUrl;
        history.imgHorizentalUrl = mPlayInfo.language;
        history.markCode = mPlayInfo.markCode;
        history.tagIconCode = mPlayInfo.sourceUrl;
        history.viewDuration = (int) params.position * 1000;
        history.duration = (int) params.duration * 1000;
        history.episodeSid = mPlayInfo.sid;
        // Player type comes from the params only for the "sys" player tag; any other tag records
        // 1.
        if ("sys".equals(params.playerTag)) {
            history.playerType = params.selfPlayerMode;
        } else {// 其余取默认值
            history.playerType = 1;
        }

        history.type = mPlayInfo.contentType;

        // The album detail takes over sid, title, images and marks. The episode count holds
        // programType, viewEpisode holds the episode's subtitle, and type changes only if the
        // detail has a non-empty content type.
        if (detailInfo != null) {
            history.sid = detailInfo.getChannelName();
            history.title = detailInfo.getTitle();
            history.imgUrl = detailInfo.coverUrl;
            history.imgHorizentalUrl = detailInfo.language;
            history.markCode = detailInfo.markCode;
            history.tagIconCode = detailInfo.sourceUrl;
            history.updateEpisode = history.browseEpisode = detailInfo.subtitle;
            history.episodeCount = String.valueOf(detailInfo.programType);
            history.viewEpisode = mPlayInfo.subtitle + "";

            String contentType = detailInfo.contentType;
            if (!TextUtils.isEmpty(contentType)) {
                history.type = detailInfo.contentType;
            }
        }
        if (params.getCurrentItem() != null && params.getCurrentItem().playInfo != null) {
            history.vid = params.getCurrentItem().playInfo.pageUrl;
        }
        // Item index and source are stored so processRecord can pick the same item again.
        history.source = "" + params.itemIndex;
        if (params.getCurrentItem() != null) {
            history.playSource = params.getCurrentItem().source;
        }
        history.definition = DefinitionUtil.normalizeDefinitionCode(params.playName);
        history.videoScale = params.playMode;
        history.addDateTime = ServiceManager.getTimeService().getMillis();
        history.language = PlayListUtil.getLanguageCode(params.language);

        PlayUtil.logInfo("VodPlayInfoRequester buildPlayRecord title:"
                        + history.title
                        + ", sid:"
                        + history.sid
                        + ", episodeSid:"
                        + history.episodeSid
                        + ", vid:"
                        + history.vid
                        + ", source:"
                        + history.source
                        + ", definition:"
                        + history.definition
                        + ", videoScale:"
                        + history.videoScale
                        + ", playTime:"
                        + history.viewDuration
                        + ", languageCode:"
                        + history.language
                        + ", playerType:"
                        + history.playerType
        );
        return history;
    }

    /**
     * 构建收藏用的INFO_HISTORY
     *
     * @return
     */
    private INFO_HISTORY buildCollectHistory() {
        // Favorite record: only item fields, link type 95 and the current time are set. sid and
        // episodeSid are forced empty, and no position or definition is stored.
        PlayController params = PlayInfoCenter.getPlayParams();
        PlayData data = PlayInfoCenter.getPlayData();
        if (params == null || mPlayInfo == null || data == null) {
            PlayUtil.logError("VodPlayInfoRequester buildCollectInfoHistory playerParams is null!");
            return null;
        }
        INFO_HISTORY history = new INFO_HISTORY();
        if (params.getCurrentItem() != null && params.getCurrentItem().playInfo != null) {
            history.vid = params.getCurrentItem().playInfo.pageUrl;
            history.markCode = params.getCurrentItem().playInfo.markCode;
            history.title = params.getCurrentItem().playInfo.title;
            history.imgUrl = params.getCurrentItem().playInfo.rating;
            history.imgHorizentalUrl = params.getCurrentItem().playInfo.language;
            history.type = params.getCurrentItem().playInfo.contentType;
        }
        history.linkType = 95;
        String source = "";
        if (params.getCurrentItem() != null) {
            source = params.getCurrentItem().source;
        }
        history.playSource = source;
        history.episodeSid = "";
        history.sid = "";
        history.addDateTime = ServiceManager.getTimeService().getMillis();
        return history;
    }

    /**
     * Loads album detail by pid and attaches it as detailInfo and as mPlayInfo's parentProgram. An
     * empty pid sends no request.
     */
    private void requestAlbumInfo(String pid) {
        PlayUtil.logWarnMessage(TAG, "requestPlayAlbumInfo pid = " + pid);
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        PlaySDK.getHttpRequest().requestAlbumDetail(pid, new IFeedback() {
            @Override
            public <T> void processFeedback(int code, String msg, boolean success, T result) {
                PlayUtil.logWarnMessage(TAG, "requestPlayAlbumInfo success = " + success);
                // The callback checks that playback is not released and that params and PlayData
                // still exist before using the result.
                if (PlayInfoCenter.getInstance().isRelease || PlayInfoCenter.getPlayParams() == null) {
                    PlayUtil.logError("VodPlayInfoRequester requestPlayAlbumInfo play is release or PlayerParams is null!");
                    return;
                }
                PlayData tmpData = PlayInfoCenter.getPlayData();
                if (tmpData == null) {
                    return;
                }
                if (success && result instanceof ChannelProgramInfo) {

                    ChannelProgramInfo info = (ChannelProgramInfo) result;
                    // 验证当前播放的节目与上次请求的一致，否则不作处理
                    String pid = tmpData.getPid();
                    // The reply is applied only if PlayData's current pid still equals the album's
                    // channel name, so a reply for an earlier item is dropped. The accepted detail
                    // is also stored through updatePreloadProgram(2, ...).
                    if (!TextUtils.isEmpty(pid)
                            && TextUtils.equals(pid, info.channelName)
                            && mPlayInfo != null) {
                        detailInfo = info;
                        mPlayInfo.parentProgram = info;
                        // 设置预加载数据：影片分集信息
                        PlayUtil.updatePreloadProgram(2, "", info);
                    }
                }
            }
        }, false);
    }
}
