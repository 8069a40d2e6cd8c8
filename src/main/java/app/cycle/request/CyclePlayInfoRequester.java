/*
 * Drives carousel ("cycle") playback: it loads a channel catalog, works out which channel to play,
 * fetches that channel's day schedule and hands the current program's play items to the
 * PlayInfoManager. The path runs prePareInfo → channelGroupFeedback → locateChannelSid or
 * restoreRecordedChannel → requestInfo → requestChannelInfo → CycleInfoLocationHelper →
 * locationSuccess → playVodProgram → onPlayListBuilt. The catalog and day schedule are passed
 * between steps through CarouselRecordUtil cache keys, while selection state (group code, index
 * and id, plus channel sid and index) lives in the shared SportChannelInfo mPlayInfo. Each async
 * feedback first checks PlayInfoCenter's isRelease flag, and every failure path ends in
 * locationFail, which moves on to the next channel.
 */
package app.cycle.request;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.impl.cycle.helper.CycleInfoLocationHelper;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.quadarix.app.library.R;

import app.player.model.PlayController;
import app.player.model.VideoItem;
import app.player.settings.PlaySettings;
import app.playback.DefinitionOptimizeHelper;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.BasePlayInfoRequester;
import app.sport.model.ChannelCatalog;
import app.sport.model.ChannelInfo;
import app.sport.model.SportChannelInfo;
import app.channel.row.ChannelProgramInfo;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;
import app.cycle.request2.PlayRecordUtil;
import app.live.play.PlayInfoManager;
import app.player.msg.MsgCenter;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;
import app.toast.ToastPopup;
import app.control.PageManager;
import app.context2.ResManager;
import app.tips.cycleinfo.CycleInfoProvider;
import app.ui.dialog.DialogPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the location callback of its own CycleInfoLocationHelper, so locationSuccess and
 * locationFail are called back from the helper once it has matched a program in the day schedule.
 */
public class CyclePlayInfoRequester extends BasePlayInfoRequester<SportChannelInfo> implements CycleInfoLocationHelper.ProgramLocationCallBack {
    /**
     * Last program detail returned to playVodProgram's feedback; it is also stored as
     * mPlayInfo.playInfo.
     */
    public ChannelProgramInfo channelGroupInfo;
    public CycleInfoLocationHelper locationHelper;
    // remaining channel-group retries; the error dialog is shown once it drops below zero
    public int retryCount = 1;
    /**
     * Set before a catalog request and cleared in channelGroupFeedback, so a second prePareInfo
     * call made during that request returns early and does not send a duplicate request.
     */
    public boolean requestingChannelGroup = false;
    /**
     * Index of the program now playing in the helper's program list; fillInfoTip reads this index
     * and the one after it.
     */
    public int curProgramIndex = 0;
    /**
     * Set from the time service at the start of every prePareInfo call.
     */
    public long prepareTime;
    /**
     * Handles every catalog response, both the first request and each retry. A response with
     * hasNext reads the catalog from the cache under the key carousel_channel_group_data rather
     * than from obj. Because retryCount is decremented on each call, the initial request plus one
     * retry are made before requestChannelGroupRetry shows the error dialog.
     */
    public EventParams.IFeedback channelGroupFeedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int resultCode, String resultMsg, boolean hasNext, T obj) {
            PlayController rootPlayParams = PlayInfoCenter.getPlayParams();
            // Drops late responses that arrive after release or after the play params are gone,
            // and leaves the requesting flag and the retry count untouched.
            if (PlayInfoCenter.getInstance().isRelease || rootPlayParams == null) {
                return;
            }
            CyclePlayInfoRequester.this.requestingChannelGroup = false;
            CyclePlayInfoRequester.this.retryCount--;
            if (hasNext) {
                ChannelCatalog channelCatalog = CarouselRecordUtil.getValue("carousel_channel_group_data", ChannelCatalog.class);
                // An empty cached catalog is removed so a retry cannot read it again, and then
                // counts as a failure.
                if (channelCatalog == null || channelCatalog.groups == null || channelCatalog.groups.size() <= 0) {
                    CarouselRecordUtil.removeValue("carousel_channel_group_data");
                    CyclePlayInfoRequester.this.requestChannelGroupRetry();
                    return;
                }
                // Reverses the isReset = true that requestChannelGroup set before the request.
                rootPlayParams.isReset = false;
                CyclePlayInfoRequester.this.mPlayInfo.catalog = channelCatalog;
                // Tries to place the caller's requested channel first; if nothing matches, or no
                // manager is attached yet, the recorded or default channel is chosen instead.
                if (TextUtils.isEmpty(CyclePlayInfoRequester.this.locateChannelSid()) || CyclePlayInfoRequester.this.mManager == null) {
                    CyclePlayInfoRequester.this.restoreRecordedChannel();
                    return;
                }
                CyclePlayInfoRequester.this.mManager.handleInfoResult(0);
                PlayTips.showList(true);
                return;
            }
            CyclePlayInfoRequester.this.requestChannelGroupRetry();
        }
    };

    /**
     * Builds an empty SportChannelInfo and registers this requester as the helper's callback. The
     * cycle guide tip is shown only when auto-next is on, the stored guaid value is not 1 and the
     * play data has no rect; it is marked as shown first, so later constructions skip it.
     */
    public CyclePlayInfoRequester() {
        this.mPlayInfo = new SportChannelInfo();
        this.locationHelper = new CycleInfoLocationHelper();
        this.locationHelper.setLocationCallBack(this);
        PlayController playParams = PlayInfoCenter.getPlayParams();
        int liveGuaid = PlaySettings.getLiveGuaid();
        PlayData playData = PlayInfoCenter.getPlayData();
        if (playParams != null && playParams.isAutoNext && liveGuaid != 1 && playData != null && playData.getRect() == null) {
            PlaySettings.markLiveGuaidShown();
            PlayTips.showCycleGuide(true);
        }
    }

    @Override
    public void prePareInfo(PlayInfoManager playInfoManager) {
        this.prepareTime = ServiceManager.getTimeService().getMillis();
        PlayTips.showLoadingTip(true);
        this.mManager = playInfoManager;
        if (this.mPlayInfo.catalog == null || this.mPlayInfo.catalog.groups == null || this.mPlayInfo.catalog.groups.size() <= 0) {
            if (this.requestingChannelGroup) {
                PlayUtil.logDebug("current is request channelGroup,wait...return");
                return;
            } else {
                requestChannelGroup(playInfoManager);
            }
        } else {
            playInfoManager.handleInfoResult(0);
        }
        PlayTips.showCycleInfo(false);
    }

    /**
     * Marks the request in flight and sets isReset on the play params. The response is handled
     * asynchronously in channelGroupFeedback.
     */
    private void requestChannelGroup(PlayInfoManager playInfoManager) {
        this.requestingChannelGroup = true;
        PlayUtil.logDebug("requestChannelGroup");
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            playParams.isReset = true;
        }
        PlaySDK.getHttpRequest().requestChannelGroups(this.channelGroupFeedback);
    }

    @Override
    public void processInfo(PlayInfoManager playInfoManager) {
        if (this.mPlayInfo.group != null) {
            playInfoManager.handleMidResult(0);
        } else {
            playInfoManager.handleMidResult(3);
        }
    }

    @Override
    public void buildPlayList(PlayInfoManager playInfoManager) {
        if (this.mPlayInfo.hasGroupChanged) {
            List<VideoItem> videoItemArrayList = new ArrayList<>();
            videoItemArrayList.add(new VideoItem());
            PlayInfoCenter.getPlayParams().itemList = videoItemArrayList;
            this.mPlayInfo.group = new ChannelInfo.ChannelDayItem.ProgramItem();
            processInfo(this.mManager);
            return;
        }
        CycleInfoLocationHelper cycleInfoLocationHelper = this.locationHelper;
        if (cycleInfoLocationHelper != null) {
            cycleInfoLocationHelper.locateCurrentProgram();
        }
    }

    @Override
    public void savePlayRecord(boolean isSegment) {
    }

    @Override
    public void onPlayComplete() {
        PlayUtil.logPlayMessage("cycle play ,current is play end,play next");
        PlayBiReporter.errorCode = "";
        MsgCenter.getInstance().send(new ControllerMsg(8));
        PlayTips.showLoadingTip(true);
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams != null) {
            playParams.isError = false;
        }
        savePlayRecord(false);
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if ((playInfo instanceof SportChannelInfo) && ((SportChannelInfo) playInfo).hasGroupChanged) {
            return;
        }
        CycleInfoLocationHelper cycleInfoLocationHelper = this.locationHelper;
        if (cycleInfoLocationHelper != null) {
            cycleInfoLocationHelper.findNextProgram(true);
        }
    }

    @Override
    public boolean handPlayerError(int errorType) {
        PlayUtil.logError("cycle requester get error:" + errorType);
        PlayBiReporter.reportPlayDispatch("playerror");
        PlayTips.showLoadingTip(true);
        locationFail();
        return true;
    }

    @Override
    public void requestInfo(PlayInfoManager playInfoManager) {
        PlayController rootPlayParams = PlayInfoCenter.getPlayParams();
        if (PlayInfoCenter.getInstance().isRelease || rootPlayParams == null) {
            return;
        }
        // Clears the ads and resets the position to zero before any state flags are reset, so the
        // new channel starts from the beginning.
        clearAdAndMute();
        PlayTips.showLoadingTip(true);
        rootPlayParams.isError = false;
        rootPlayParams.isReset = false;
        rootPlayParams.isPaused = false;
        rootPlayParams.itemIndex = 0;
        String sid = this.mPlayInfo.channelSid;
        ChannelInfo channelItem = this.mPlayInfo.channel;
        if (sid != null && hasProgramList(channelItem) && TextUtils.equals(sid, channelItem.getSid())) {
            playInfoManager.handleRequestResult(0);
            return;
        }
        MsgCenter.getInstance().send(new ControllerExtraMsg(32, "clearADData"));
        CycleInfoLocationHelper cycleInfoLocationHelper = this.locationHelper;
        if (cycleInfoLocationHelper != null) {
            cycleInfoLocationHelper.clearProgramList();
        }
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        ChannelInfo channelInfo = null;
        if (playInfo instanceof SportChannelInfo) {
            SportChannelInfo sportInfo = (SportChannelInfo) playInfo;
            ChannelCatalog catalog = sportInfo.catalog;
            int groupIndex = sportInfo.groupIndex;
            int channelItemIndex = PlayInfoCenter.getPlayData().getPlayIndex();
            // Both indexes are checked against the list sizes before get. If any check fails,
            // channelInfo stays null and the request falls through to locationFail.
            if (catalog != null && catalog.groups != null && catalog.groups.size() > 0 && groupIndex < catalog.groups.size() && catalog.groups.get(groupIndex).channels != null && catalog.groups.get(groupIndex).channels.size() > 0 && channelItemIndex < catalog.groups.get(groupIndex).channels.size()) {
                channelInfo = catalog.groups.get(groupIndex).channels.get(channelItemIndex);
                this.mPlayInfo.channel = channelInfo;
                PlayUtil.logInfo("CyclePlayInfoRequester requestInfo channelItemIndex:" + channelItemIndex + " groupIndex:" + groupIndex);
                PlayUtil.logInfo("CyclePlayInfoRequester requestInfo channelSid:" + channelInfo.getSid() + " name:" + channelInfo.station);
            }
        }
        PlayTips.showBrandLogo(true);
        // Only channel types "2" and "4" can be requested. Any other type, or no channel at all,
        // is treated as a location failure.
        if (channelInfo != null && ("2".equals(channelInfo.type) || "4".equals(channelInfo.type))) {
            PlayTips.showLoadingTip(true);
            requestChannelInfo(playInfoManager, channelInfo.type);
        } else {
            locationFail();
        }
    }

    /**
     * Fallback used when locateChannelSid finds no requested channel. It first tries the group
     * named by PlayRecordUtil.getEmptyRecord() and plays its first channel. If that gives no
     * usable sid, it tries a sid lookup, then the recorded group, then the catalog's first group,
     * each time taking channel 0. When a sid is found and a manager is attached, it updates the
     * play item and reports info result 0. Otherwise it falls into the catalog retry path.
     */
    private void restoreRecordedChannel() {
        if (this.mPlayInfo.catalog == null || this.mPlayInfo.catalog.groups == null || this.mPlayInfo.catalog.groups.size() <= 0) {
            return;
        }
        ChannelCatalog channelCatalog = this.mPlayInfo.catalog;
        PlayData rootItemData = PlayInfoCenter.getPlayData();
        // Fills the group selection from the record only when no group has been chosen yet, so an
        // earlier selection made by locateChannelSid is kept.
        if (TextUtils.isEmpty(this.mPlayInfo.groupCode)) {
            selectGroupByCode(PlayRecordUtil.getEmptyRecord());
        }
        if (!TextUtils.isEmpty(this.mPlayInfo.groupCode)) {
            ChannelCatalog.ChannelGroup recordChannelGroup = channelCatalog.groups.get(this.mPlayInfo.groupIndex);
            if (recordChannelGroup != null && recordChannelGroup.channels != null && recordChannelGroup.channels.size() > 0) {
                this.mPlayInfo.channelSid = recordChannelGroup.channels.get(0).getSid();
                this.mPlayInfo.channelIndex = 0;
                int i = 0;
                Iterator<ChannelInfo> it = recordChannelGroup.channels.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ChannelInfo channelInfo = it.next();
                    if (TextUtils.equals(channelInfo.getSid(), "")) {
                        this.mPlayInfo.channelSid = "";
                        this.mPlayInfo.channelIndex = i;
                        break;
                    }
                    i++;
                }
                PlayUtil.logInfo("queryCycleRecord appoint groupCode:" + this.mPlayInfo.groupCode + " groupIndex:" + this.mPlayInfo.groupIndex);
                PlayUtil.logInfo("queryCycleRecord appoint channelSid:" + this.mPlayInfo.channelSid + " channelIndex:" + this.mPlayInfo.channelIndex);
                if (rootItemData != null && !TextUtils.isEmpty(this.mPlayInfo.channelSid) && this.mManager != null) {
                    // Keeps the play data's current vid here, while the fallback path below passes
                    // "" for it.
                    rootItemData.changePlayItem(rootItemData.getPid(), this.mPlayInfo.channelSid, rootItemData.getVid(), this.mPlayInfo.channelIndex);
                    this.mManager.handleInfoResult(0);
                    PlayTips.showList(true);
                    return;
                }
            }
        }
        locateChannelBySid("");
        // Runs only when no sid was selected. If the recorded group code still matches no group,
        // the catalog's first group is used, so a non-empty catalog always yields a group here.
        if (TextUtils.isEmpty(this.mPlayInfo.channelSid)) {
            selectGroupByCode(PlayRecordUtil.getEmptyRecord());
            if (TextUtils.isEmpty(this.mPlayInfo.groupCode)) {
                this.mPlayInfo.groupIndex = 0;
                this.mPlayInfo.groupCode = channelCatalog.groups.get(0).groupCode;
                this.mPlayInfo.groupId = channelCatalog.groups.get(0).groupId;
                this.mPlayInfo.channelIndex = 0;
                this.mPlayInfo.channelSid = channelCatalog.groups.get(0).channels.get(0).sid;
            } else {
                this.mPlayInfo.channelIndex = 0;
                this.mPlayInfo.channelSid = channelCatalog.groups.get(this.mPlayInfo.groupIndex).channels.get(0).sid;
            }
        }
        PlayUtil.logInfo("queryCycleRecord groupCode:" + this.mPlayInfo.groupCode + " groupIndex:" + this.mPlayInfo.groupIndex);
        PlayUtil.logInfo("queryCycleRecord channelSid:" + this.mPlayInfo.channelSid + " channelIndex:" + this.mPlayInfo.channelIndex);
        if (rootItemData != null && !TextUtils.isEmpty(this.mPlayInfo.channelSid) && this.mManager != null) {
            rootItemData.changePlayItem(rootItemData.getPid(), this.mPlayInfo.channelSid, "", this.mPlayInfo.channelIndex);
            this.mManager.handleInfoResult(0);
            PlayTips.showList(true);
            return;
        }
        requestChannelGroupRetry();
    }

    /**
     * Sends a message to clear ad data, rewinds the play position to 0, then sends controller
     * message 3 with true. Nothing is done after release.
     */
    private void clearAdAndMute() {
        if (PlayInfoCenter.getInstance().isRelease) {
            return;
        }
        MsgCenter.getInstance().send(new ControllerExtraMsg(32, "clearADData"));
        PlayController rootPlayParams = PlayInfoCenter.getPlayParams();
        if (rootPlayParams != null) {
            rootPlayParams.setPosition(0.0f);
        }
        MsgCenter.getInstance().send(new ControllerExtraMsg(3, true));
    }

    /**
     * Sends the catalog request again while retryCount is zero or more. Once it has dropped below
     * zero, the count is reset to 1 and an error dialog is shown on the UI thread; its button
     * sends controller message 5 with "neterrorexit". The reset means the next session again gets
     * one retry before the dialog. For example, with a count of 1, the first failure leaves 0 and
     * retries, and the second failure leaves -1 and shows the dialog.
     */
    private void requestChannelGroupRetry() {
        PlayUtil.logDebug("requestChannelGroupRetry!");
        if (this.retryCount < 0) {
            this.retryCount = 1;
            PlaySDK.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PlayController rootPlayParams = PlayInfoCenter.getPlayParams();
                    // The dialog is skipped if release has happened or no Activity context is left
                    // by the time the runnable runs.
                    if (PlayInfoCenter.getInstance().isRelease || rootPlayParams == null || rootPlayParams.context == null || !(rootPlayParams.context instanceof Activity)) {
                        return;
                    }
                    DialogPresenter.Builder builder = new DialogPresenter.Builder((Activity) rootPlayParams.context);
                    builder.setMessage("获取内容失败，请稍后再试");
                    builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            MsgCenter.getInstance().send(new ControllerMsg(5, "neterrorexit"));
                        }
                    });
                    DialogPresenter dialog = builder.create();
                    dialog.setCancelable(true);
                    dialog.show();
                }
            });
            return;
        }
        PlaySDK.getHttpRequest().requestChannelGroups(this.channelGroupFeedback);
    }

    /**
     * Tries to match the channel the caller asked for, in a fixed order: the pid taken as a group
     * code when isYueyuChannel is true, then the play data's title against channel station names,
     * then the play data's sid. The first step that leaves a non-empty channelSid rewrites the
     * play item with that sid and index and returns it. If none match, it may show an offline
     * toast for carousel history, selects the group named by the pid without choosing a channel,
     * and returns "".
     */
    private String locateChannelSid() {
        if (this.mPlayInfo.catalog == null || this.mPlayInfo.catalog.groups == null || this.mPlayInfo.catalog.groups.size() <= 0) {
            return "";
        }
        PlayData rootItemData = PlayInfoCenter.getPlayData();
        if (rootItemData != null && rootItemData.isYueyuChannel()) {
            // Here the pid is used as a group code, and the first channel of that group is picked.
            selectGroupWithChannel(rootItemData.getPid());
            if (!TextUtils.isEmpty(this.mPlayInfo.channelSid)) {
                PlayUtil.logInfo("locationChannelSid isYueyuChannel groupCode:" + this.mPlayInfo.groupCode + " groupIndex:" + this.mPlayInfo.groupIndex);
                PlayUtil.logInfo("locationChannelSid isYueyuChannel channelSid:" + this.mPlayInfo.channelSid + " channelIndex:" + this.mPlayInfo.channelIndex);
                rootItemData.changePlayItem(rootItemData.getPid(), this.mPlayInfo.channelSid, "", this.mPlayInfo.channelIndex);
                return this.mPlayInfo.channelSid;
            }
        }
        if (rootItemData != null && !TextUtils.isEmpty(rootItemData.getTitle())) {
            locateChannelByTitle(rootItemData.getTitle());
            if (!TextUtils.isEmpty(this.mPlayInfo.channelSid)) {
                PlayUtil.logInfo("locationChannelSid appoint channelName groupCode:" + this.mPlayInfo.groupCode + " groupIndex:" + this.mPlayInfo.groupIndex);
                PlayUtil.logInfo("locationChannelSid appoint channelName channelSid:" + this.mPlayInfo.channelSid + " channelIndex:" + this.mPlayInfo.channelIndex);
                rootItemData.changePlayItem(rootItemData.getPid(), this.mPlayInfo.channelSid, "", this.mPlayInfo.channelIndex);
                return this.mPlayInfo.channelSid;
            }
        }
        if (rootItemData != null && !TextUtils.isEmpty(rootItemData.getSid())) {
            locateChannelBySid(rootItemData.getSid());
            if (!TextUtils.isEmpty(this.mPlayInfo.channelSid)) {
                PlayUtil.logInfo("locationChannelSid appoint channelSid groupCode:" + this.mPlayInfo.groupCode + " groupIndex:" + this.mPlayInfo.groupIndex);
                PlayUtil.logInfo("locationChannelSid appoint channelSid:" + this.mPlayInfo.channelSid + " channelIndex:" + this.mPlayInfo.channelIndex);
                rootItemData.changePlayItem(rootItemData.getPid(), this.mPlayInfo.channelSid, "", this.mPlayInfo.channelIndex);
                return this.mPlayInfo.channelSid;
            }
        }
        if (rootItemData != null && rootItemData.isCarouselHistory()) {
            ToastPopup.show(PageManager.getInstance().getTopActivity(), ResManager.getInstance().getString(R.string.carousel_channel_offline), 0).scheduleShow();
        }
        if (rootItemData != null && !TextUtils.isEmpty(rootItemData.getPid())) {
            // Only the group is chosen here. channelSid is not set, so restoreRecordedChannel
            // keeps this group and uses its first channel.
            selectGroupByCode(rootItemData.getPid());
            return "";
        }
        return "";
    }

    /**
     * Finds the first group whose code equals code and which has at least one channel, then
     * selects that group and its channel at index 0. If nothing matches, all selection fields are
     * left unchanged.
     */
    private void selectGroupWithChannel(String code) {
        if (this.mPlayInfo.catalog == null || this.mPlayInfo.catalog.groups == null || this.mPlayInfo.catalog.groups.size() <= 0) {
            return;
        }
        ChannelCatalog channelCatalog = this.mPlayInfo.catalog;
        int groupIndex = 0;
        Iterator<ChannelCatalog.ChannelGroup> it = channelCatalog.groups.iterator();
        while (true) {
            if (it.hasNext()) {
                ChannelCatalog.ChannelGroup group = it.next();
                if (group != null && group.channels != null && group.channels.size() > 0 && TextUtils.equals(group.groupCode, code)) {
                    this.mPlayInfo.groupCode = code;
                    this.mPlayInfo.groupId = group.groupId;
                    this.mPlayInfo.groupIndex = groupIndex;
                    String sid = channelCatalog.groups.get(groupIndex).channels.get(0).sid;
                    this.mPlayInfo.channelIndex = 0;
                    this.mPlayInfo.channelSid = sid;
                    return;
                }
                groupIndex++;
            } else {
                return;
            }
        }
    }

    /**
     * Selects the first group whose code equals code and sets only the group code, id and index;
     * the channel fields are not touched. An empty code, or a code that matches no group, changes
     * nothing.
     */
    private void selectGroupByCode(String code) {
        if (TextUtils.isEmpty(code) || this.mPlayInfo.catalog == null || this.mPlayInfo.catalog.groups == null || this.mPlayInfo.catalog.groups.size() <= 0) {
            return;
        }
        int groupIndex = 0;
        Iterator<ChannelCatalog.ChannelGroup> it = this.mPlayInfo.catalog.groups.iterator();
        while (true) {
            if (it.hasNext()) {
                ChannelCatalog.ChannelGroup group = it.next();
                if (TextUtils.equals(group.groupCode, code)) {
                    this.mPlayInfo.groupCode = code;
                    this.mPlayInfo.groupId = group.groupId;
                    this.mPlayInfo.groupIndex = groupIndex;
                    return;
                }
                groupIndex++;
            } else {
                return;
            }
        }
    }

    /**
     * Searches every channel of every group for the sid. The first match is taken unless the same
     * sid also appears in the group whose code is the cached record code; a match in that group
     * overrides earlier ones. For example, if the sid appears in group 0 and in recorded group 2,
     * group 2 and its channel index are chosen. If nothing matches, the selection fields keep
     * their earlier values.
     */
    private void locateChannelBySid(String sid) {
        if (this.mPlayInfo.catalog == null || this.mPlayInfo.catalog.groups == null || this.mPlayInfo.catalog.groups.size() <= 0) {
            return;
        }
        ChannelCatalog channelCatalog = this.mPlayInfo.catalog;
        int groupIndex = 0;
        Iterator<ChannelCatalog.ChannelGroup> it = channelCatalog.groups.iterator();
        boolean select = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            ChannelCatalog.ChannelGroup group = it.next();
            if (group != null && group.channels != null && group.channels.size() > 0) {
                // The record code is read again for each group; it is used only to prefer a match
                // in the recorded group.
                String cacheGroupCode = PlayRecordUtil.getEmptyRecord();
                int channelIndex = 0;
                for (ChannelInfo channel : group.channels) {
                    if (TextUtils.equals(channel.getSid(), sid)) {
                        if (!TextUtils.isEmpty(cacheGroupCode) && TextUtils.equals(group.groupCode, cacheGroupCode)) {
                            this.mPlayInfo.channelSid = sid;
                            this.mPlayInfo.channelIndex = channelIndex;
                            this.mPlayInfo.groupCode = group.groupCode;
                            this.mPlayInfo.groupId = group.groupId;
                            this.mPlayInfo.groupIndex = groupIndex;
                            select = true;
                        }
                        if (!select) {
                            this.mPlayInfo.channelSid = sid;
                            this.mPlayInfo.channelIndex = channelIndex;
                            this.mPlayInfo.groupCode = group.groupCode;
                            this.mPlayInfo.groupId = group.groupId;
                            this.mPlayInfo.groupIndex = groupIndex;
                            select = true;
                        }
                    }
                    channelIndex++;
                }
            }
            groupIndex++;
        }
    }

    /**
     * Works like locateChannelBySid, but matches on the channel's station name, ignores channels
     * with an empty station, and stores that channel's own sid.
     */
    private void locateChannelByTitle(String recordTitle) {
        if (this.mPlayInfo.catalog == null || this.mPlayInfo.catalog.groups == null || this.mPlayInfo.catalog.groups.size() <= 0) {
            return;
        }
        int groupIndex = 0;
        boolean select = false;
        for (ChannelCatalog.ChannelGroup group : this.mPlayInfo.catalog.groups) {
            if (group != null && group.channels != null && group.channels.size() > 0) {
                String cacheGroupCode = PlayRecordUtil.getEmptyRecord();
                int channelIndex = 0;
                for (ChannelInfo channel : group.channels) {
                    if (!TextUtils.isEmpty(channel.station) && TextUtils.equals(channel.station, recordTitle)) {
                        if (!TextUtils.isEmpty(cacheGroupCode) && TextUtils.equals(group.groupCode, cacheGroupCode)) {
                            this.mPlayInfo.channelSid = channel.sid;
                            this.mPlayInfo.channelIndex = channelIndex;
                            this.mPlayInfo.groupCode = group.groupCode;
                            this.mPlayInfo.groupId = group.groupId;
                            this.mPlayInfo.groupIndex = groupIndex;
                            select = true;
                        }
                        if (!select) {
                            this.mPlayInfo.channelSid = channel.sid;
                            this.mPlayInfo.channelIndex = channelIndex;
                            this.mPlayInfo.groupCode = group.groupCode;
                            this.mPlayInfo.groupId = group.groupId;
                            this.mPlayInfo.groupIndex = groupIndex;
                            select = true;
                        }
                    }
                    channelIndex++;
                }
            }
            groupIndex++;
        }
    }

    /**
     * Requests one channel's day schedule. A type "4" request is sent to the controller as a
     * message carrying the channel id and this feedback, while other types go through the HTTP
     * layer using getChannelType(). Either way the result is read from the cache under
     * carousel_channel_one_day_data, keyed by channelSid, not from obj.
     */
    private void requestChannelInfo(final PlayInfoManager playInfoManager, final String type) {
        String channelSid = this.mPlayInfo.channelSid;
        // The group code is copied into channelName2 before the request is made.
        this.mPlayInfo.channelName2 = this.mPlayInfo.groupCode;
        PlayUtil.logInfo("cycle requestChannelInfo sid:" + channelSid);
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int resultCode, String resultMsg, boolean hasNext, T obj) {
                if (PlayInfoCenter.getInstance().isRelease) {
                    return;
                }
                if (hasNext) {
                    Map<String, ChannelInfo> channelInfoMap = CarouselRecordUtil.getValue("carousel_channel_one_day_data", Map.class);
                    ChannelInfo channel = channelInfoMap != null ? channelInfoMap.get(CyclePlayInfoRequester.this.mPlayInfo.channelSid) : null;
                    // A channel without day items counts as a failure even though the response
                    // reported hasNext.
                    if (CyclePlayInfoRequester.this.hasProgramList(channel)) {
                        CyclePlayInfoRequester.this.mPlayInfo.channel = channel;
                        // A type "4" channel sets hasGroupChanged. That sends buildPlayList down
                        // its placeholder path and makes onPlayComplete and fillInfoTip act
                        // differently; any other type clears the flag and sets lastUpdateTime to
                        // 0.
                        if (TextUtils.equals(channel.type, "4")) {
                            CyclePlayInfoRequester.this.mPlayInfo.hasGroupChanged = true;
                            CyclePlayInfoRequester.this.mPlayInfo.lastUpdateTime = channel.updateTime;
                            MsgCenter.getInstance().send(new ControllerExtraMsg(18, "notifyUIData", CyclePlayInfoRequester.this.mPlayInfo.channelSid));
                        } else {
                            CyclePlayInfoRequester.this.mPlayInfo.hasGroupChanged = false;
                            CyclePlayInfoRequester.this.mPlayInfo.lastUpdateTime = 0L;
                        }
                        // The helper returns false when it cannot take the channel's program list;
                        // success here reports request result 0 to the manager.
                        if (CyclePlayInfoRequester.this.locationHelper.requestProgramList(channel)) {
                            playInfoManager.handleRequestResult(0);
                            return;
                        } else {
                            CyclePlayInfoRequester.this.locationFail();
                            return;
                        }
                    }
                    CyclePlayInfoRequester.this.locationFail();
                    return;
                }
                CyclePlayInfoRequester.this.locationFail();
            }
        };
        if ("4".equals(type)) {
            Map<String, Object> params = new HashMap<>();
            params.put("playCycleListIsPlay", true);
            params.put("playCycleListChannelID", channelSid);
            params.put("playCycleInfoFeedback", feedback);
            MsgCenter.getInstance().send(new ControllerExtraMsg(18, "requestChannelInfo", params));
            return;
        }
        PlaySDK.getHttpRequest().requestChannelItems(getChannelType(), channelSid, feedback);
    }

    /**
     * A channel has a program list only if it is non-null and its dayItems list is non-null and
     * non-empty.
     */
    private boolean hasProgramList(ChannelInfo channelItem) {
        if (channelItem == null || channelItem.dayItems == null || channelItem.dayItems.size() <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void locationFail() {
        PlayUtil.logError("locationFail");
        PlayController rootPlayParams = PlayInfoCenter.getPlayParams();
        if (rootPlayParams != null && rootPlayParams.context != null && (rootPlayParams.context instanceof Activity)) {
            DefinitionOptimizeHelper.resetPreferredDefinition();
            ToastPopup.show((Activity) rootPlayParams.context, "当前频道暂时无法播放", 0).scheduleShow();
            PlayBiReporter.errorCode = "";
            rootPlayParams.isError = false;
            clearAdAndMute();
            PlayTips.showList(false);
            PlayTips.showLoadingTip(true);
            MsgCenter.getInstance().send(new ControllerMsg(8, "loading"));
            PlayRecordUtil.switchNextChannel();
        }
    }

    @Override
    public void requestDB(PlayInfoManager playInfoManager) {
        PlayController rootPlayParams = PlayInfoCenter.getPlayParams();
        rootPlayParams.playMode = PlaySettings.getPlayScale();
        PlayData rootItemData = PlayInfoCenter.getPlayData();
        if (rootItemData != null && !rootItemData.isYueyuChannel() && !TextUtils.isEmpty(this.mPlayInfo.channelSid)) {
            playInfoManager.getSubtitle();
        }
        if (rootItemData != null && rootItemData.isYueyuChannel()) {
            playInfoManager.getSubtitle();
        }
    }

    @Override
    public void onStartPlay() {
        PlayUtil.logPlayMessage("CyclePlayInfoRequester onStartPlay mCurProgramIndex:" + this.curProgramIndex);
        PlayTips.openUniversalMenu(null);
        PlayTips.showLoadingTip(false);
    }

    @Override
    public void release() {
        super.release();
        savePlayRecord(false);
        CarouselRecordUtil.removeValue("carousel_channel_group_data");
        CarouselRecordUtil.removeValue("carousel_channel_one_day_data");
        PlayController playParams = PlayInfoCenter.getPlayParams();
        // A context that is not an Activity is treated as no activity. The location helper is
        // released only when the activity is finishing, so it survives a requester release inside
        // a live activity.
        Activity activity = playParams != null && playParams.context instanceof Activity ? (Activity) playParams.context : null;
        if (activity != null && activity.isFinishing()) {
            CycleInfoLocationHelper cycleInfoLocationHelper = this.locationHelper;
            if (cycleInfoLocationHelper != null) {
                cycleInfoLocationHelper.release();
            }
        }
    }

    @Override
    public void locationSuccess(ChannelInfo.ChannelDayItem.ProgramItem curProgramInfo) {
        PlayUtil.logInfo("locationSuccess curProgramInfo title:" + (curProgramInfo != null ? curProgramInfo.getTitle() : "null") + " sid:" + (curProgramInfo != null ? curProgramInfo.getSid() : "null") + " index:" + (curProgramInfo != null ? Integer.valueOf(curProgramInfo.index) : "0"));
        if (curProgramInfo != null) {
            MsgCenter.getInstance().send(new PlayerStateMsg(5, curProgramInfo));
            this.curProgramIndex = curProgramInfo.index;
            this.mPlayInfo.playRetry = this.curProgramIndex;
            PlayTips.showCycleInfo(true);
            playVodProgram(curProgramInfo);
            return;
        }
        locationFail();
    }

    /**
     * Resolves a program to playable items. linkType 95 requests video detail by linkValue, and 96
     * requests episode detail by linkUrl. Any other type, or an empty link field, fails at once.
     */
    private void playVodProgram(ChannelInfo.ChannelDayItem.ProgramItem curProgramInfo) {
        PlayUtil.logInfo("Cycle playVodProgram!");
        DefinitionOptimizeHelper.resetPreferredDefinition();
        this.mPlayInfo.group = curProgramInfo;
        MsgCenter.getInstance().send(new ControllerExtraMsg(11, "recommendInit"));
        // The play position is set to the program's start offset before the detail request, so
        // playback resumes partway into the program.
        PlayInfoCenter.getPlayParams().setPosition(curProgramInfo.startPosition);
        curProgramInfo.getSid();
        EventParams.IFeedback acqListPFBK = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int resultCode, String resultMsg, boolean hasNext, T obj) {
                if (PlayInfoCenter.getInstance().isRelease) {
                    return;
                }
                // Only a ChannelProgramInfo with at least one play item is passed to the manager
                // as the built play list. Any other result goes to locationFail.
                if (hasNext && (obj instanceof ChannelProgramInfo)) {
                    CyclePlayInfoRequester.this.channelGroupInfo = (ChannelProgramInfo) obj;
                    CyclePlayInfoRequester.this.mPlayInfo.playInfo = CyclePlayInfoRequester.this.channelGroupInfo;
                    if (CyclePlayInfoRequester.this.channelGroupInfo.getPlayItems() != null && CyclePlayInfoRequester.this.channelGroupInfo.getPlayItems().size() > 0) {
                        CyclePlayInfoRequester.this.mManager.onPlayListBuilt(CyclePlayInfoRequester.this.channelGroupInfo.getPlayItems());
                        return;
                    } else {
                        CyclePlayInfoRequester.this.locationFail();
                        return;
                    }
                }
                CyclePlayInfoRequester.this.locationFail();
            }
        };
        if (curProgramInfo.linkType == 95 && !TextUtils.isEmpty(curProgramInfo.linkValue)) {
            PlaySDK.getHttpRequest().requestVideoDetail(curProgramInfo.linkValue, acqListPFBK, true);
        } else if (curProgramInfo.linkType == 96 && !TextUtils.isEmpty(curProgramInfo.linkUrl)) {
            PlaySDK.getHttpRequest().requestEpisodeDetail(curProgramInfo.linkUrl, acqListPFBK, true);
        } else {
            locationFail();
        }
    }

    @Override
    public int getCurProgramIndex() {
        return this.curProgramIndex;
    }

    /**
     * Fills the on-screen program tip from the cached day schedule. For changed-group channels,
     * the current index is taken from the play params' mode. nextTitle holds the title of the
     * current program and nextTime the title of the one after it. Without a day schedule, all
     * next, status and progress fields are cleared.
     */
    public void fillInfoTip(CycleInfoProvider.CycleInfo tipInfo) {
        PlayInfo2 playInfo2 = PlayInfoCenter.getPlayInfo();
        PlayController rootPlayParams = PlayInfoCenter.getPlayParams();
        if ((playInfo2 instanceof SportChannelInfo) && ((SportChannelInfo) playInfo2).hasGroupChanged && rootPlayParams != null) {
            this.curProgramIndex = rootPlayParams.mode;
        }
        PlayUtil.logInfo("CyclePlayInfoRequester fillInfoTip mCurProgramIndex:" + this.curProgramIndex);
        if (this.mPlayInfo.channel != null) {
            tipInfo.title = this.mPlayInfo.channel.station;
            tipInfo.timeRange = this.mPlayInfo.channel.index;
        }
        Map<String, ChannelInfo> channelInfoMap = CarouselRecordUtil.getValue("carousel_channel_one_day_data", Map.class);
        ChannelInfo channel = null;
        if (channelInfoMap != null && channelInfoMap.containsKey(this.mPlayInfo.channelSid)) {
            channel = channelInfoMap.get(this.mPlayInfo.channelSid);
        }
        if (!hasProgramList(channel)) {
            tipInfo.nextTitle = null;
            tipInfo.nextTime = null;
            tipInfo.subtitle = null;
            tipInfo.status = null;
            tipInfo.progress = 0.0f;
            return;
        }
        ChannelInfo.ChannelDayItem.ProgramItem oldInfo = this.locationHelper.getProgramAt(this.curProgramIndex);
        if (oldInfo != null) {
            tipInfo.nextTitle = oldInfo.getTitle();
        } else {
            tipInfo.nextTitle = null;
        }
        // The program at index curProgramIndex + 1 fills the upcoming-program line; when it is
        // null, for example after the last program, those fields are cleared.
        ChannelInfo.ChannelDayItem.ProgramItem programInfo = this.locationHelper.getProgramAt(this.curProgramIndex + 1);
        if (programInfo != null) {
            tipInfo.nextTime = "即将播放：" + programInfo.getTitle();
            tipInfo.subtitle = programInfo.subtitle;
            tipInfo.status = programInfo.status;
        } else {
            tipInfo.nextTime = null;
            tipInfo.subtitle = null;
            tipInfo.status = null;
        }
        long position = PlayInfoCenter.getPlayParams().position;
        long duration = PlayInfoCenter.getPlayParams().duration;
        // Progress is position over duration, and 0 when the duration is not positive or the
        // position is negative. For example, a position of 30000 over a duration of 120000 gives
        // 0.25.
        tipInfo.progress = (duration <= 0 || position < 0) ? 0.0f : (1.0f * ((float) position)) / ((float) duration);
    }

    @Override
    public boolean isWebCast() {
        return false;
    }

    @Override
    public boolean isLive() {
        return false;
    }

    /**
     * Returns the selected channel's type, or "" when none is selected. requestInfo sets the
     * channel before requesting, so the HTTP request sends the type of that same channel.
     */
    public String getChannelType() {
        if (this.mPlayInfo != null && this.mPlayInfo.channel != null) {
            return this.mPlayInfo.channel.type;
        }
        return "";
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    @Override
    public String getContentType() {
        if (this.mPlayInfo != null) {
            return this.mPlayInfo.getContentType();
        }
        return "";
    }
}
