/*
 * Drives carousel playback as a sequence of asynchronous steps, and each step reports back to an
 * IPlayInfoManager. prePareInfo fetches the channel group list and picks a group and channel in
 * the shared CyclePlayInfo. It tries the incoming PlayData first, then the stored cycle record,
 * then group 0. requestInfo loads that channel's one-day program list into
 * CycleInfoLocationHelper. buildPlayList asks the helper to find the current program, and the
 * helper answers through locationSuccess or locationFail. playVodProgram resolves that program to
 * a VodPlayInfo play list, and onPlayComplete moves on to the next program. Selection state lives
 * in mPlayInfo and in PlayData.changePlayItem, and the later steps read it back from there.
 */
package com.hm.playsdk.info.impl.cycle;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.Keep;
import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.R;
import com.hm.playsdk.config.PlayConfig;
import com.hm.playsdk.event.EventBus;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.define.PlayListItem;
import app.player.model.PlayController;
import com.hm.playsdk.define.msg.MsgPlayCommand;
import com.hm.playsdk.define.msg.MsgPlayEvent;
import com.hm.playsdk.define.msg.MsgPlayStatus;
import com.hm.playsdk.session.PlaySession;
import com.hm.playsdk.helper.PlayLoadingHelper;
import com.hm.playsdk.helper.PlayRecordStore;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfo;
import com.hm.playsdk.info.base.IPlayInfoManager;
import com.hm.playsdk.info.impl.AbstractPlayRequester;
import com.hm.playsdk.info.impl.cycle.define.CycleGroupInfo;
import com.hm.playsdk.info.impl.cycle.define.CycleItemInfo;
import com.hm.playsdk.info.impl.cycle.define.CyclePlayInfo;
import com.hm.playsdk.info.impl.cycle.helper.CycleChannelCache;
import com.hm.playsdk.info.impl.cycle.helper.CycleInfoLocationHelper;
import com.hm.playsdk.info.impl.vod.VodPlayInfo;
import com.hm.playsdk.util.PlayUtil;
import com.hm.playsdk.viewModule.PlayViewState;
import com.hm.playsdk.viewModule.list.carousel.data.CarouselDataCache;
import com.hm.playsdk.viewModule.tips.cycleInfoTip.CycleInfoTipModule.CycleInfoTip;
import com.lib.control.AppContext;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.dialog.AlertDialog;
import com.lib.view.widget.toast.ToastWidget;
import app.context2.ResManager;
import com.zalneren.define.record.PlayRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述: vod类型，信息获取器
 */
@Keep public class CyclePlayInfoRequester extends AbstractPlayRequester<CyclePlayInfo>
        implements CycleInfoLocationHelper.ProgramLocationCallBack {
    /**
     * Finds the program to play inside the channel's daily schedule; it calls back into this
     * object through locationSuccess and locationFail because the constructor registers it as the
     * callback.
     */
    private CycleInfoLocationHelper mLocationHelper;
    /**
     * The VodPlayInfo returned for the program that is playing now; requestDB uses the size of its
     * play list to range-check a stored sourceIndex.
     */
    private VodPlayInfo mCurVodPlayInfo;
    /**
     * Set when a group request is sent and cleared when its feedback arrives; while it is true,
     * prePareInfo returns early, so repeated prepare calls do not stack up duplicate group
     * requests.
     */
    private boolean isRequesting;
    /**
     * Start of the current watch session in service-clock milliseconds, set in prePareInfo;
     * savePlayRecord turns the elapsed time into whole seconds.
     */
    private long mLastWhatchTime;
    /**
     * Position of the program now playing in the helper's schedule; fillInfoTip reads it and the
     * entry after it to fill the info tip.
     */
    private int mCurProgramIndex;
    /**
     * Counts down once per group feedback. Starting from 1, the first failure leaves 0 and
     * requestChannelGroupRetry sends one more request; a second failure leaves -1, which shows the
     * error dialog and resets the counter to 1.
     */
    private int mGroupRetryTime=1;//节目群接口可重试请求，默认一次

    /**
     * Builds an empty CyclePlayInfo and wires the location helper's callbacks to this instance
     * before any request can run.
     */
    public CyclePlayInfoRequester() {
        mPlayInfo = new CyclePlayInfo();
        mLocationHelper = new CycleInfoLocationHelper();
        mLocationHelper.setLocationCallBack(this);
        //从历史进入，且是vod直播
        PlayController playParams = PlayInfoCenter.getPlayParams();
        // Play type 1 is excluded below: only a history entry of another type, without extra info,
        // is switched to the cycle play type and given the carousel net-dialog state.
        int configType = PlayConfig.getPlayType();
        if(null!=playParams){
            if(playParams.isFromHistory() && (configType != 1)
                    && playParams.getExtraInfo()==null){
                PlayConfig.setCyclePlayType();
                //轮播不校验网络和DLna
                PlayViewState.setCycleNetDialog(true);//轮播类型NetDialog
            }
        }
    }

    /**
     * 分发流程
     * 1.获取分组信息
     * 2.定位指定频道信息
     * 3.请求当前点播信息节目单(缓存)
     * 4.定位当前节目信息
     * 5.节目播放
     * @param manager 回调
     */
    @Override public void prePareInfo(IPlayInfoManager manager) {
        // Restarts the watch-time clock, so watchTime in the next saved record covers only the
        // time since this prepare.
        mLastWhatchTime = ServiceManager.getTimeService().getMillis();
        PlayViewState.setLoadingVisible(true);
        mManager = manager;
        // Group data survives between prepares in mPlayInfo, so a second prepare (for example
        // after a channel switch) skips the network and reports success at once.
        if (((CyclePlayInfo) mPlayInfo).groupInfo != null
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups != null
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups.size() > 0) {
            // Result code 0 is the same value that the feedback paths pass when a channel has been
            // located.
            manager.hasPrePareInfo(0);
        } else {
            // A group request is already in flight; its feedback will call hasPrePareInfo itself,
            // so returning here avoids a second callback.
            if (isRequesting) {
                PlayUtil.debugLog("current is request channelGroup,wait...return");
                return;
            }
            // Asynchronous: mGroupFeedback finishes this step later, so the manager is not called
            // on this path.
            requestChannelGroup(manager);//获取分组信息
        }
        // Reset on every prepare, so program location starts over until locationSuccess sets it
        // again.
        PlayViewState.setProgramLocated(false);
    }

    /**
     * Fallback channel choice used when locationChannelSid finds nothing. It reads the last stored
     * cycle record and then tries, in order: the chosen or cached group (with the record's channel
     * if present, otherwise its first channel), the record's sid in any group, then the cached
     * group's first channel or group 0's first channel. If none gives a sid, it retries the group
     * request.
     */
    private void queryCycleRecord() {
        if (((CyclePlayInfo) mPlayInfo).groupInfo != null
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups != null
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups.size() > 0) {
            final CycleGroupInfo groupInfo = ((CyclePlayInfo) mPlayInfo).groupInfo;
            final PlayData playData = PlayInfoCenter.getPlayData();
            // The empty sid asks for the cycle record without a channel filter; the record's sid,
            // when one comes back, is the preferred channel.
            PlayRecordStore.queryCycleRecord("", new EventParams.IFeedback() {
                @Override public <T> void processFeedback(int callPosition, String msg,
                        boolean success, T result) {
                    String sid = "";
                    if (result instanceof PlayRecord) {
                        PlayRecord info = (PlayRecord) result;
                        PlayUtil.criticalLog(
                                "CyclePlayInfoRequester queryCycleRecord sid:" + info.sid
                                        + " name:" + info.name + " videoScale:" + info.videoScale
                                        + " sourceIndex:" + info.sourceIndex);
                        sid = info.sid;
                    }

                    //1.指定分组
                    if (TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).groupCode)) {
                        //2.获取历史记录，尝试定位历史频道
                        doGroupInfo(CycleChannelCache.getGroupCode());
                    }
                    // groupCode is set either by an earlier location step or by the cached group
                    // code matched just above; playGroupIndex is only meaningful once groupCode is
                    // non-empty.
                    if (!TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).groupCode)) {
                        //组指定频道
                        final CycleGroupInfo.CycleGroup channelGroup =
                                groupInfo.groups.get(((CyclePlayInfo) mPlayInfo).playGroupIndex);
                        // If the group is missing or has no channels, control falls through to the
                        // sid search below instead of returning.
                        if (null != channelGroup) {
                            if (null != channelGroup.channels && channelGroup.channels.size() > 0) {
                                //1.默认取第一个
                                ((CyclePlayInfo) mPlayInfo).playChannelSid =
                                        channelGroup.channels.get(0).getSid();
                                ((CyclePlayInfo) mPlayInfo).playChannelIndex = 0;
                                //2.如果是有缓存记录,历史记录
                                int index = 0;
                                // Linear scan for the record's sid in this group; for example, if
                                // the sid sits at position 3, playChannelIndex becomes 3, and with
                                // no match index 0 from above is kept.
                                for (CycleItemInfo item : channelGroup.channels) {
                                    if (TextUtils.equals(item.getSid(), sid)) {
                                        ((CyclePlayInfo) mPlayInfo).playChannelSid = sid;
                                        ((CyclePlayInfo) mPlayInfo).playChannelIndex = index;//频道列表索引
                                        break;
                                    }
                                    index++;
                                }
                                PlayUtil.criticalLog(
                                        "queryCycleRecord appoint groupCode:" + ((CyclePlayInfo) mPlayInfo).groupCode + " groupIndex:" + ((CyclePlayInfo) mPlayInfo).playGroupIndex);
                                PlayUtil.criticalLog(
                                        "queryCycleRecord appoint channelSid:" + ((CyclePlayInfo) mPlayInfo).playChannelSid + " channelIndex:" + ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                                // The location is committed only when PlayData exists, a sid was
                                // chosen and a manager is attached; otherwise the general path
                                // below runs.
                                if (null != playData && !TextUtils
                                        .isEmpty(((CyclePlayInfo) mPlayInfo).playChannelSid)
                                        && mManager != null) {
                                    // Remembers the group so that doChannelInfo, doChannelNameInfo
                                    // and the next queryCycleRecord prefer it.
                                    CycleChannelCache.saveGroupCode(((CyclePlayInfo) mPlayInfo).groupCode);
                                    // Unlike the later commit, this one keeps PlayData's current
                                    // vid instead of clearing it.
                                    playData.changePlayItem(playData.getPid(),
                                            ((CyclePlayInfo) mPlayInfo).playChannelSid,
                                            playData.getVid(),
                                            ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                                    // Completes the prepare step that prePareInfo started.
                                    mManager.hasPrePareInfo(0);
                                    PlayViewState.setChannelLocated(true);//定位指定频道
                                    // Stops here so the sid search and the default group logic
                                    // below cannot overwrite the chosen channel.
                                    return;
                                }
                            }
                        }
                    }
                    //3.判断当前需要定位的频道,和历史播放记录(适配指定频道离线提示)
                    doChannelInfo(sid);
                    //4.如果还为空,使用缓存分组的第一个频道
                    if (TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).playChannelSid)) {
                        // No channel matched the record sid, so the cached group is located again;
                        // if even that code is unknown, group 0 is used.
                        doGroupInfo(CycleChannelCache.getGroupCode());
                        // Group 0 is the last resort; its first channel's sid is taken only if
                        // that group has channels, otherwise playChannelSid stays empty and the
                        // retry branch runs.
                        if (TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).groupCode)) {
                            ((CyclePlayInfo) mPlayInfo).playGroupIndex = 0;
                            ((CyclePlayInfo) mPlayInfo).groupCode = groupInfo.groups.get(0).code;
                            ((CyclePlayInfo) mPlayInfo).groupName = groupInfo.groups.get(0).name;
                            ((CyclePlayInfo) mPlayInfo).playChannelIndex = 0;
                            if (null != groupInfo.groups.get(0).channels
                                    && groupInfo.groups.get(0).channels.size() > 0) {
                                ((CyclePlayInfo) mPlayInfo).playChannelSid =
                                        groupInfo.groups.get(0).channels.get(0).sid;
                            }
                        } else {
                            ((CyclePlayInfo) mPlayInfo).playChannelIndex = 0;
                            ((CyclePlayInfo) mPlayInfo).playChannelSid =
                                    groupInfo.groups.get(((CyclePlayInfo) mPlayInfo).playGroupIndex).channels.get(
                                            0).sid;
                        }
                    }
                    PlayUtil.criticalLog(
                            "queryCycleRecord groupCode:" + ((CyclePlayInfo) mPlayInfo).groupCode + " groupIndex:" + ((CyclePlayInfo) mPlayInfo).playGroupIndex);
                    PlayUtil.criticalLog(
                            "queryCycleRecord channelSid:" + ((CyclePlayInfo) mPlayInfo).playChannelSid + " channelIndex:" + ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                    // Same commit as above, but the vid is passed as an empty string.
                    if (null != playData && !TextUtils
                            .isEmpty(((CyclePlayInfo) mPlayInfo).playChannelSid)
                            && mManager != null) {
                        CycleChannelCache.saveGroupCode(((CyclePlayInfo) mPlayInfo).groupCode);
                        playData.changePlayItem(playData.getPid(),
                                ((CyclePlayInfo) mPlayInfo).playChannelSid, "",
                                ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                        mManager.hasPrePareInfo(0);
                        PlayViewState.setChannelLocated(true);//默认定位
                    } else {
                        // Nothing could be located from the group data, so the group list is
                        // requested again or the failure dialog is shown, depending on
                        // mGroupRetryTime.
                        requestChannelGroupRetry();
                    }
                }
            });
        }
    }

    /**
     * Marks the request as in flight, turns on the group-loading animation if play params exist,
     * and sends the request; the result arrives in mGroupFeedback.
     */
    private void requestChannelGroup(IPlayInfoManager manager) {
        isRequesting = true;
        PlayUtil.debugLog("requestChannelGroup");
        if(PlayInfoCenter.getPlayParams()!=null) {
            PlayInfoCenter.getPlayParams().setGroupLoading(true);//轮播分组获取动画
        }
        PlaySDK.getHttpRequest().requestChannelGroup(mGroupFeedback);
    }

    /**
     * Shared feedback for the first group request and its retries. It reads the parsed groups from
     * CarouselDataCache instead of the result argument, stores them in mPlayInfo, and then locates
     * a channel.
     */
    private EventParams.IFeedback mGroupFeedback = new EventParams.IFeedback() {
        @Override public <T> void processFeedback(int callPosition, String msg, boolean success, T result) {
            // A feedback that arrives after the player was released, or without play params, is
            // dropped; isRequesting stays true in that case.
            if(PlayInfoCenter.isRelease()||null==PlayInfoCenter.getPlayParams()){
                return;
            }
            isRequesting = false;
            // Decremented on success too; a success therefore uses up the retry allowance as well.
            mGroupRetryTime -= 1;//减一次
            if (success) {
                // The request layer is expected to have filled this cache key; the result
                // parameter itself is never read.
                CycleGroupInfo params =
                        CarouselDataCache.get("carousel_channel_group_data", CycleGroupInfo.class);
                // An empty or missing group list counts as a failure even when the request itself
                // succeeded.
                if (null != params && null != params.groups && params.groups.size() > 0) {
                    // The loading animation is turned off only on usable data; the failure paths
                    // leave it on while retrying.
                    PlayInfoCenter.getPlayParams().setGroupLoading(false);
                    ((CyclePlayInfo) mPlayInfo).groupInfo = params;
                    // locationChannelSid tries the history group, then the channel name, then the
                    // sid from PlayData; a non-empty return means a channel has already been
                    // committed to PlayData.
                    if(!TextUtils.isEmpty(locationChannelSid())
                            &&mManager!=null){
                        //有新的频道更新
                        mManager.hasPrePareInfo(0);
                        PlayViewState.setChannelLocated(true);//变更频道源,定位指定频道
                    }else {
                        // 尝试历史记录
                        queryCycleRecord();
                    }
                } else {
                    // Cleared so that a bad cached value cannot be read again by the retry's
                    // feedback.
                    CarouselDataCache.remove("carousel_channel_group_data");//清空
                    requestChannelGroupRetry();
                }
            } else {
                requestChannelGroupRetry();
            }
        }
    };

    /**
     * 获取视频信息,非播放态接口
     *
     * @param manager 回调管理器
     */
    @Override
    public void requestInfo(IPlayInfoManager manager) {
        //判断播放器是否为空
        if (PlayInfoCenter.isRelease() || null == PlayInfoCenter.getPlayParams()) {
            return;
        }
        // Stops the current playback and clears ad data before the next channel loads, so the old
        // stream does not keep playing behind the loading view.
        releaseCurPlayer();
        PlayViewState.setLoadingVisible(true);
        //首次所有配置，重置
        PlayInfoCenter.getPlayParams().setPlayPrepared(false);//轮播单独判断
        // The group animation from prePareInfo is switched off because group loading has finished
        // by the time this step runs.
        PlayInfoCenter.getPlayParams().setGroupLoading(false);//关闭分组动画
        PlayInfoCenter.getPlayParams().setNoDialog(false);//轮播Nodialong
        // Source index 0 is the default; requestDB may replace it with the stored index later.
        PlayInfoCenter.getPlayParams().setSourceIndex(0);
        // 获取数据
        String currChannelId = ((CyclePlayInfo) mPlayInfo).playChannelSid;
        // itemInfo caches the last channel whose schedule was loaded; it is reused only when it
        // has program items and its sid matches the selected channel.
        CycleItemInfo cacheItemInfo = ((CyclePlayInfo) mPlayInfo).itemInfo;
        // Example: switching from channel A to channel B makes the sids differ, so B's schedule is
        // fetched; re-entering A with a loaded schedule skips straight to hasRequestInfo(0).
        if (currChannelId == null
                || !checkCycleItemInfo(cacheItemInfo)//为空
                || !TextUtils.equals(currChannelId, cacheItemInfo.getSid())//id变化
                ) {
            //隐藏ad Running
            EventBus.getInstance().post(new MsgPlayCommand(32, "clearADData"));
            // The helper's state belongs to the old channel's schedule and must not be used to
            // locate programs on the new one.
            if (null != mLocationHelper) {//重置
                mLocationHelper.reset();
            }
            IPlayInfo playInfo = PlayInfoCenter.getPlayInfo();
            CycleItemInfo channelItemInfo = null;
            if (playInfo instanceof CyclePlayInfo) {
                CycleGroupInfo groupInfo = ((CyclePlayInfo) playInfo).groupInfo;
                int groupIndex = ((CyclePlayInfo) playInfo).playGroupIndex;
                // The play index held by PlayData; the location steps pass playChannelIndex to
                // changePlayItem before this step.
                int channelItemIndex = PlayInfoCenter.getPlayData().getPlayIndex();//已定位
                // Both indices are bounds-checked before the lookup; if either is out of range,
                // channelItemInfo stays null and the step ends in locationFail.
                if (groupInfo != null
                        && groupInfo.groups != null
                        && groupInfo.groups.size() > 0
                        && groupIndex < groupInfo.groups.size()) {
                    List<CycleItemInfo> list = groupInfo.groups.get(groupIndex).channels;
                    if (null != list && list.size() > 0 && channelItemIndex < list.size()) {
                        channelItemInfo = groupInfo.groups
                                .get(groupIndex).channels.get(channelItemIndex);
                        ((CyclePlayInfo) mPlayInfo).itemInfo = channelItemInfo;
                        PlayUtil.criticalLog(
                                "CyclePlayInfoRequester requestInfo channelItemIndex:"
                                        + channelItemIndex
                                        + " groupIndex:" + groupIndex);
                        PlayUtil.criticalLog(
                                "CyclePlayInfoRequester requestInfo channelSid:"
                                        + channelItemInfo.getSid()
                                        + " name:" + channelItemInfo.station);
                    }
                }
            }
            // Marks a channel switch for the view layer whenever a new schedule is about to load,
            // including the failure path below.
            PlayViewState.setChannelChanged(true);
            // Only channel types "2" and "4" have a one-day program list to request; any other
            // type, or no channel at all, is treated as a location failure.
            if (null != channelItemInfo && ("2".equals(channelItemInfo.type)
                    || "4".equals(channelItemInfo.type))) {//频道类型为2或4时请求节目单
                PlayViewState.setLoadingVisible(true);
                //临时缓存定位信息,后续频道信息获取使用
                CarouselDataCache.put("carousel_play_info_temp",
                        channelItemInfo);
                // The channel is put into itemInfo first, so getCurrentChannelType inside
                // requestChannelInfo sends this channel's type.
                requestChannelInfo(manager);
            } else {
                //频道历史为空,刷新?
                locationFail();
            }
        } else {
            // The cached schedule is still valid for this channel, so the step completes without a
            // network call.
            manager.hasRequestInfo(0);
        }
    }

    /**
     * 构造播放列表
     *
     * @param manager 回调管理器
     */
    @Override public void buildPlayList(final IPlayInfoManager manager) {
        // For an isYoukuChannel channel, the schedule helper is bypassed: a single empty play-list
        // entry and an empty current program let processInfo report success straight away.
        if(((CyclePlayInfo) mPlayInfo).isYoukuChannel){
            List<PlayListItem> playListItems = new ArrayList<>();
            playListItems.add(new PlayListItem());
            PlayInfoCenter.getPlayParams().setPlayList(playListItems);
            ((CyclePlayInfo) mPlayInfo).curPlayItem=
                    new CycleItemInfo.PROGRAM_LIST.PROGRAM_ITEM();
            processInfo(mManager);
            return;
        }
        // Normal path: the helper finds the program for the current time and answers with
        // locationSuccess or locationFail.
        if (null != mLocationHelper) {
            mLocationHelper.locationProgram();//核心,定位正在播放
        }
    }

    /**
     * 判断是否已定位到需要播放的节目
     *
     * @param manager 回调管理器
     */
    @Override public void processInfo(IPlayInfoManager manager) {
        // curPlayItem is set only by playVodProgram or by the isYoukuChannel branch of
        // buildPlayList; code 3 reports that no program has been located.
        if (null != ((CyclePlayInfo) mPlayInfo).curPlayItem) {
            manager.hasProcessInfo(0);
        } else {
            manager.hasProcessInfo(3);
        }
    }

    /**
     * 请求数据库（获取播放记录）
     *
     * @param manager 回调管理器
     */
    @Override public void requestDB(final IPlayInfoManager manager){
        // Applies the configured scale first, so a stored record only overrides it when one is
        // found.
        PlayInfoCenter.getPlayParams().setVideoScale(PlayConfig.getVideoScale());
        PlayData originData = PlayInfoCenter.getPlayData();
        if (null != originData) {
            // Channels for which isYueyuChannel is false read their record from the record store
            // by channel sid; isYueyuChannel channels read it from CycleChannelCache below.
            if (!originData.isYueyuChannel()
                    && !TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).playChannelSid)) {
                PlayRecordStore.queryCycleRecord(
                        ((CyclePlayInfo) mPlayInfo).playChannelSid,
                        new EventParams.IFeedback() {
                            @Override public <T> void processFeedback(int callPosition,
                                    String msg, boolean success,T result) {
                                // Any result that is not a PlayRecord still completes the step
                                // with the configured defaults.
                                if (result instanceof PlayRecord) {
                                    if (PlayInfoCenter.getPlayParams() != null) {
                                        PlayRecord info = (PlayRecord) result;
                                        PlayUtil.criticalLog(
                                                "CyclePlayInfoRequester requestDB queryCycleRecord sid:"+ info.sid
                                                        + " name:" + info.name + " videoScale:"+ info.videoScale
                                                        + " sourceIndex:" + info.sourceIndex);
                                        //索引直接取
                                        if(null!=mCurVodPlayInfo && null!=mCurVodPlayInfo.getPlayList()
                                                && mCurVodPlayInfo.getPlayList().size()>0
                                                && info.sourceIndex>=0 && info.sourceIndex<mCurVodPlayInfo.getPlayList().size()){
                                            // The stored source index is applied only if it falls
                                            // inside the current program's play list; for example,
                                            // index 2 with a 2-entry list is ignored and 0 is
                                            // kept.
                                            PlayInfoCenter.getPlayParams().setSourceIndex(info.sourceIndex);
                                        }
                                        PlayInfoCenter.getPlayParams().setVideoScale(info.videoScale);
                                    }
                                }
                                // Called on every feedback, with or without a record, so the step
                                // always completes once the query answers.
                                manager.hasReqruestDB();
                            }
                        });
            }
            if(originData.isYueyuChannel()){//历史频道
                // The cached record applies only to the channel it was saved for; after a channel
                // change the defaults are kept.
                PlayRecord record = CycleChannelCache.getRecord();
                if(null!=record && TextUtils.equals(record.sid,((CyclePlayInfo)mPlayInfo).playChannelSid)) {//频道变更,不加载历史记录
                    // The same range check as in the store path: the index must lie in [0, play
                    // list size).
                    if(null!=mCurVodPlayInfo && null!=mCurVodPlayInfo.getPlayList()
                            && mCurVodPlayInfo.getPlayList().size()>0
                            && record.sourceIndex>=0 && record.sourceIndex<mCurVodPlayInfo.getPlayList().size()){
                        PlayInfoCenter.getPlayParams().setSourceIndex(record.sourceIndex);//update source索引
                    }
                    PlayInfoCenter.getPlayParams().setVideoScale(record.videoScale);//scale更新
                }
                // Completes the step synchronously, whether or not the cached record matched.
                manager.hasReqruestDB();
            }
        }

    }

    /**
     * VOD SAVE记录
     *
     */
    @Override public void savePlayRecord(boolean stopRightNow) {
        // Builds a fresh record each time from the channel in itemInfo and the current play
        // params; nothing is saved when either is missing.
        PlayRecord info = new PlayRecord();
        IPlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof CyclePlayInfo) {
            CycleItemInfo channelInfo = ((CyclePlayInfo) playInfo).itemInfo;
            PlayController playParams = PlayInfoCenter.getPlayParams();
            if (null != channelInfo && null != playParams) {
                PlayUtil.criticalLog(
                        "CyclePlayInfoRequester savePlayRecord sid:"+channelInfo.getSid()
                                + " name:"+channelInfo.station+" definition:"+playParams.getDefinition()
                                + " videoScale:"+playParams.getVideoScale()
                                + " sourceIndex:"+playParams.getSourceIndex()
                );
                info.sid = channelInfo.getSid();
                info.name = channelInfo.station;
                info.sourceIndex = playParams.getSourceIndex();
                // Constant record type written for every cycle record.
                info.type = 2;
                info.extra = playParams.getRecordExtra();
                info.videoScale = playParams.getVideoScale();
                // Elapsed seconds since prePareInfo, truncated; for example, 90,500 ms gives 90.
                info.watchTime = (int) ((ServiceManager.getTimeService().getMillis() - mLastWhatchTime) / 1000);
                // Formatted on the service clock in the device's default time zone.
                info.updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Long.valueOf(ServiceManager.getTimeService().getMillis()));
                PlayData playData = PlayInfoCenter.getPlayData();
                // Records for isYueyuChannel channels go only to CycleChannelCache, which
                // doYueyueChannel and requestDB read back; other channels go to the record store
                // and also refresh the cached group code.
                if(null!=playData && playData.isYueyuChannel()){
                    //历史频道,定向缓存记录
                    CycleChannelCache.saveRecord(info);
                }else {
                    //其他经数据库能缓存
                    PlayRecordStore.saveCycleRecord(info);
                    CycleChannelCache.saveGroupCode(((CyclePlayInfo) mPlayInfo).groupCode);
                }
            }
        }
    }

    /**
     * 播放节目发生onPlayComplete
     */
    @Override public void onPlayComplete() {
        // Runs when a program finishes. It resets the session and loading state, saves a record,
        // and asks the helper for the next program in the schedule.
        PlayUtil.releaseLog("cycle play ,current is play end,play next");
        PlaySession.playTag = "";
        // Posted before the loading view is shown; status code 8 is also posted in locationFail.
        EventBus.getInstance().post(new MsgPlayStatus(8));
        PlayViewState.setLoadingVisible(true);
        // Play-prepared is cleared so the next program goes through the prepare check again.
        PlayInfoCenter.getPlayParams().setPlayPrepared(false);//统一
        // Saves the record before moving on, so the finished program's source index and watch time
        // are kept.
        savePlayRecord(false);//索引
        IPlayInfo playInfo = PlayInfoCenter.getPlayInfo();
        // isYoukuChannel channels have no helper schedule, so there is no next program to locate
        // here.
        if((playInfo instanceof CyclePlayInfo) && ((CyclePlayInfo) playInfo).isYoukuChannel){
            return;
        }
        // The true argument is passed through to the helper, which then calls locationSuccess or
        // locationFail for the next program.
        if (null != mLocationHelper) {
            //根据播放器的位置状态刷新
            mLocationHelper.locationNextProgram(true);
        }
    }

    /**
     * Reported as not live even though the content follows a broadcast schedule.
     */
    @Override
    public boolean isLive() {
        return false;
    }

    /**
     * 是否视网传
     */
    @Override
    public boolean isWebCast() {
        return false;
    }

    /**
     * 返回类型(LIVE,VOD)
     *
     * @return type
     */
    @Override
    public String getContentType() {
        // Falls back to an empty string if the play info was never created.
        return mPlayInfo != null ? mPlayInfo.getContentType() : "";
    }

    /**
     * 定位成功
     *
     * @param itemPos:当前需要播放节目
     */
    @Override public void locationSuccess(CycleItemInfo.PROGRAM_LIST.PROGRAM_ITEM itemPos) {
        // Every field is guarded against null so that the log line itself cannot throw.
        PlayUtil.criticalLog("locationSuccess curProgramInfo title:"
                + (null != itemPos ? itemPos.getTitle() : "null")
                + " sid:" + (null != itemPos ? itemPos.getSid() : "null")
                + " index:" + (null != itemPos ? itemPos.position : 0 ));
        // Shows the located program, records its position for fillInfoTip and getCurProgramIndex,
        // and starts playing it.
        if (itemPos != null) {
            EventBus.getInstance().post(new MsgPlayEvent(5, itemPos));
            // position is the program's index in the helper's schedule; fillInfoTip reads this
            // index and the next one.
            mCurProgramIndex = itemPos.position;
            ((CyclePlayInfo) mPlayInfo).playProgramIndex = mCurProgramIndex;
            PlayViewState.setProgramLocated(true);
            playVodProgram(itemPos);
        } else {
            // The helper can report success with no program; that is treated exactly like a failed
            // location.
            locationFail();
        }
    }

    /**
     * 播放当前节目
     */
    private void playVodProgram(
            final CycleItemInfo.PROGRAM_LIST.PROGRAM_ITEM curProgramInfo) {
        // Sets curPlayItem and the seek offset, then resolves the program's link to a VodPlayInfo;
        // the play list from that result finishes the build step through mManager.
        PlayUtil.criticalLog("Cycle playVodProgram!");
        PlayLoadingHelper.hideLoading();
        ((CyclePlayInfo) mPlayInfo).curPlayItem = curProgramInfo;
        EventBus.getInstance().post(new MsgPlayCommand(11, "recommendInit"));
        // seekTime carries the program's start offset, so a program already in progress starts at
        // its live point instead of its beginning.
        PlayInfoCenter.getPlayParams().setSeekTime((float) curProgramInfo.seekTime);//定位
        curProgramInfo.getSid();
        // Runs asynchronously; a success without entries in the play list falls through to
        // locationFail, just like a failed request.
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int callPosition, String msg, boolean success, T result) {
                // The player may have been released while the request was in flight; the result is
                // then discarded.
                if(PlayInfoCenter.isRelease()){
                    return;
                }
                if (success && result instanceof VodPlayInfo) {
                    mCurVodPlayInfo = (VodPlayInfo) result;
                    ((CyclePlayInfo) mPlayInfo).curPlayInfo = mCurVodPlayInfo;
                    // The play list is handed to the manager only when it has at least one entry.
                    if(null!=mCurVodPlayInfo.getPlayList() && mCurVodPlayInfo.getPlayList().size()>0){
                        mManager.hasbuildPlayList(mCurVodPlayInfo.getPlayList());
                        return;
                    }
                }
                locationFail();
            }
        };
        // Link type 95 resolves by linkValue through requestVideoPlayInfo, and 96 by linkEid
        // through requestEpisodePlayInfo; any other type, or an empty key, fails at once.
        if (curProgramInfo.linkType == 95
                && !TextUtils.isEmpty(curProgramInfo.linkValue)) {
            PlaySDK.getHttpRequest().requestVideoPlayInfo(curProgramInfo.linkValue,feedback,true);
        } else if (curProgramInfo.linkType == 96
                && !TextUtils.isEmpty(curProgramInfo.linkEid)) {
            PlaySDK.getHttpRequest().requestEpisodePlayInfo(curProgramInfo.linkEid,feedback,true);
        } else {
            locationFail();
        }
    }

    /**
     * 定位失败
     */
    @Override public void locationFail() {
        // Everything beyond the log line needs an Activity context; without one, the call only
        // logs.
        PlayUtil.errorLog("locationFail");
        PlayController params = PlayInfoCenter.getPlayParams();
        // The context is cast only after the instanceof check.
        if(params!=null && null!=params.getContext() && params.getContext() instanceof Activity) {
            PlayLoadingHelper.hideLoading();
            ToastWidget.makeText((Activity) PlayInfoCenter.getPlayParams().getContext(),
                    "当前频道暂时无法播放", 0).show();
            // Shows a toast, stops playback, marks the channel as not located and keeps the
            // loading view visible, so the user can pick another channel.
            PlaySession.playTag = "";
            PlayInfoCenter.getPlayParams().setPlayPrepared(false);
            releaseCurPlayer();
            PlayViewState.setChannelLocated(false);
            PlayViewState.setLoadingVisible(true);
            EventBus.getInstance().post(new MsgPlayStatus(8, "loading"));
            // Clears the cached channel data, so later location steps cannot fall back to a
            // channel that just failed.
            CycleChannelCache.clear();//清空
        }
    }

    @Override
    public int getCurProgramIndex() {
        return mCurProgramIndex;
    }

    @Override
    public void release() {
        // The base release runs first; the record below is then saved from the remaining play
        // params and itemInfo.
        super.release();
        savePlayRecord(false);
        // Both cache keys are filled by the group and one-day schedule requests; clearing them
        // makes the next session fetch fresh data.
        CarouselDataCache.remove("carousel_channel_group_data");//清空
        CarouselDataCache.remove("carousel_channel_one_day_data");//清空
        Activity rootActivity = null;
        PlayController params = PlayInfoCenter.getPlayParams();
        if(null!=params && params.getContext() instanceof Activity){
            // The context is cast only when it is an Activity.
            rootActivity = ((Activity)params.getContext());
        }
        // The location helper is released only when the hosting Activity is finishing; otherwise
        // it is kept for the next session.
        if (null != rootActivity && rootActivity.isFinishing()) {
            if (mLocationHelper != null) {
                mLocationHelper.release();
            }
        }
    }

    @Override
    public String getSubTitle() {
        return null;
    }

    /**
     * 播放回调
     */
    @Override
    public void onStartPlay() {
        // Called once playback starts: it clears the playing-data state and hides the loading
        // view.
        PlayUtil.releaseLog("CyclePlayInfoRequester onStartPlay mCurProgramIndex:"
                +mCurProgramIndex);
        PlayViewState.setPlayingData((Object)null);
        PlayViewState.setLoadingVisible(false);
    }

    /**
     * Fills the carousel info tip with channel number and name, the current and next program
     * titles, and play progress as a fraction.
     */
    public void fillInfoTip(CycleInfoTip infoTip) {
        // isYoukuChannel channels never pass through locationSuccess, so their program index is
        // read from the play params instead.
        if(PlayInfoCenter.getPlayInfo() instanceof CyclePlayInfo && ((CyclePlayInfo)PlayInfoCenter.getPlayInfo()).isYoukuChannel){
            if(null!=PlayInfoCenter.getPlayParams()){
                mCurProgramIndex = PlayInfoCenter.getPlayParams().programIndex;
            }
        }
        PlayUtil.criticalLog("CyclePlayInfoRequester fillInfoTip mCurProgramIndex:"+mCurProgramIndex);
        // Channel fields are left as they were when no channel has been loaded.
        if(((CyclePlayInfo) mPlayInfo).itemInfo!=null){
            infoTip.channelIndex = ((CyclePlayInfo) mPlayInfo).itemInfo.index;
            infoTip.channelName = ((CyclePlayInfo) mPlayInfo).itemInfo.station;
        }
        //当前正在播放的节目名称
        CycleItemInfo.PROGRAM_LIST.PROGRAM_ITEM nowProgramInfo = mLocationHelper.getProgramItem(mCurProgramIndex);
        // The helper returns null for an index outside its schedule; the title is then cleared
        // instead of keeping a stale value.
        if(null!=nowProgramInfo){
            infoTip.curTitle = nowProgramInfo.getTitle();
        }else {
            infoTip.curTitle = null;
        }
        //需要播放的节目名称
        CycleItemInfo.PROGRAM_LIST.PROGRAM_ITEM reservationProgramInfo =
                mLocationHelper.getProgramItem(mCurProgramIndex +1);
        // The next program is the entry one past the current index; at the end of the schedule all
        // three next-program fields are cleared.
        if(null!=reservationProgramInfo){
            infoTip.nextTitle = "即将播放：" +reservationProgramInfo.getTitle();
            infoTip.nextPlayDate = reservationProgramInfo.playDate;
            infoTip.nextBeginTime = reservationProgramInfo.beginTime;
        }else {
            infoTip.nextTitle = null;
            infoTip.nextPlayDate = null;
            infoTip.nextBeginTime = null;
        }
        //定位位置
        long nowPosition = PlayInfoCenter.getPlayParams().getCurrentPosition();
        long duration = PlayInfoCenter.getPlayParams().getDuration();
        // Example: a position of 30,000 and a duration of 120,000 give 0.25; a zero duration or a
        // negative position gives 0 instead of dividing by zero.
        infoTip.progress = (duration > 0 && nowPosition >= 0) ? (1f * (nowPosition) / duration) : 0;
    }

    @Override
    public boolean handPlayerError(int errorCode) {
        PlayUtil.errorLog("cycle requester get error:"+errorCode);
        // Every player error, whatever its code, is reported and then handled as a location
        // failure.
        PlaySession.reportEvent("playerror");
        PlayViewState.setLoadingVisible(true);
        locationFail();
        // Returns true whatever the code.
        return true;
    }

    /**
     * 请求当前播放频道(sid)一天的节目单
     *
     */
    private void requestChannelInfo(final IPlayInfoManager manager){
        // Requests the selected channel's one-day program list; on success the schedule goes to
        // the helper and the request step completes.
        String sid = ((CyclePlayInfo) mPlayInfo).playChannelSid;
        PlayUtil.criticalLog("cycle requestChannelInfo sid:"+sid);
        EventParams.IFeedback feedback = new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int callPosition, String msg, boolean success,
                                            T result) {
                // A response that arrives after release is discarded without touching state.
                if(PlayInfoCenter.isRelease()){
                    return;
                }
                if(success){
                    // The request layer stores schedules in this cache map keyed by channel sid;
                    // the entry is looked up by the currently selected sid.
                    Map<String,CycleItemInfo> map = CarouselDataCache
                            .get("carousel_channel_one_day_data",Map.class);
                    CycleItemInfo params = null;
                    if (null != map) {
                        params = map.get(((CyclePlayInfo) mPlayInfo).playChannelSid);
                    }
                    // A schedule counts as valid only if it has at least one program item.
                    if (!checkCycleItemInfo(params)) {//播放频道的sid
                        locationFail();
                    }else {
                        ((CyclePlayInfo) mPlayInfo).itemInfo = params;
                        //类型为4时标记为优酷频道
                        if(TextUtils.equals(params.type,"4")){
                            ((CyclePlayInfo) mPlayInfo).isYoukuChannel = true;
                            ((CyclePlayInfo) mPlayInfo).channelId = params.channelSourceId;
                        }else {
                            ((CyclePlayInfo) mPlayInfo).isYoukuChannel = false;
                            ((CyclePlayInfo) mPlayInfo).channelId = 0L;
                        }
                        // The helper may still reject the schedule; only an accepted schedule
                        // completes the request step.
                        if(mLocationHelper.updateChannelInfo(params)){
                            manager.hasRequestInfo(0);
                        }else {
                            locationFail();
                        }
                    }
                }else {
                    locationFail();
                }
            }
        };
        // Sends the channel type from itemInfo, which requestInfo has just set to the selected
        // channel.
        PlaySDK.getHttpRequest().requestChannelOneDayPrograms(
                getCurrentChannelType(),sid,feedback);
    }

    /**
     * True only when info exists and has at least one channel item; null or an empty list gives
     * false.
     */
    private boolean checkCycleItemInfo(CycleItemInfo info){
        return  info!=null && info.channelItems!=null &&
                info.channelItems.size()>0 ;
    }

    /**
     * Shared by mGroupFeedback and queryCycleRecord. While mGroupRetryTime is 0 or more, it sends
     * one more group request; below 0, it resets the counter and shows an error dialog instead.
     */
    private void requestChannelGroupRetry(){
        PlayUtil.debugLog("requestChannelGroupRetry!");
        if(mGroupRetryTime<0){
            mGroupRetryTime=1;
            // Posted to the UI thread because feedback may not arrive on it; the dialog needs the
            // UI thread to show.
            PlaySDK.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override public void run() {
                    // Checked again inside the Runnable, because the player may be released before
                    // it runs.
                    if(PlayInfoCenter.isRelease()||null==PlayInfoCenter.getPlayParams()){
                        return;
                    }
                    Context context = PlayInfoCenter.getPlayParams().getContext();
                    if( null!=context && context instanceof Activity) {
                        AlertDialog.AlertDialogBuilder builder =
                                new AlertDialog.AlertDialogBuilder((Activity) context);
                        builder.setMessage("获取内容失败，请稍后再试");
                        // Confirming the dialog posts the exit status; a cancel just closes the
                        // dialog.
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                EventBus.getInstance().post(new MsgPlayStatus(5,"neterrorexit"));
                            }
                        });
                        AlertDialog alert = builder.build();
                        alert.setCancelable(true);
                        alert.show();
                    }
                }
            });
        }else {
            // The same feedback handles this retry, so a failure decrements the counter again and,
            // from 0, reaches the dialog branch.
            PlaySDK.getHttpRequest().requestChannelGroup(mGroupFeedback);
        }
    }

    /**
     * Skipped after release. Otherwise it clears ad data, resets the seek offset so the next
     * program does not inherit it, and sends the finish-play command.
     */
    private void releaseCurPlayer() {
        if (PlayInfoCenter.isRelease()) {
            return;
        }
        EventBus.getInstance().post(new MsgPlayCommand(32, "clearADData"));
        PlayInfoCenter.getPlayParams().setSeekTime(0.0F);
        EventBus.getInstance().post(new MsgPlayCommand(4, "finishPlay",
                false));
    }

    public String getCurrentChannelType() {
        // Empty when no channel has been loaded yet; requestChannelInfo then sends an empty type.
        String channelType = "";
        if (null != mPlayInfo) {
            if (null != ((CyclePlayInfo) mPlayInfo).itemInfo) {
                channelType = ((CyclePlayInfo) mPlayInfo).itemInfo.type;
            }
        }
        return channelType;
    }

    /**
     * 频道变更或定位指定频道,更新分组及频道信息
     */
    private String locationChannelSid(){
        // Tries, in order: the history group for isYueyuChannel data, the channel name from
        // PlayData's title, then PlayData's sid. The first that gives a channel is committed to
        // PlayData and returned. If none does, it may show an offline toast and locate the group
        // from the pid, then returns an empty string.
        if (((CyclePlayInfo) mPlayInfo).groupInfo != null
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups != null
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups.size() > 0) {
            //1.历史记录优先
            PlayData originData = PlayInfoCenter.getPlayData();
            // For isYueyuChannel data, the pid is read as a group code.
            if(null!=originData && originData.isYueyuChannel()){
                doYueyueChannel(originData.getPid());
                if (!TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).playChannelSid)) {
                    CycleChannelCache.saveGroupCode(((CyclePlayInfo) mPlayInfo).groupCode);//缓存
                    PlayUtil.criticalLog("locationChannelSid isYueyuChannel groupCode:"
                            + ((CyclePlayInfo) mPlayInfo).groupCode + " groupIndex:"
                            + ((CyclePlayInfo) mPlayInfo).playGroupIndex);
                    PlayUtil.criticalLog("locationChannelSid isYueyuChannel channelSid:"
                            + ((CyclePlayInfo) mPlayInfo).playChannelSid + " channelIndex:"
                            + ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                    // Commits the group's channel to PlayData with an empty vid; the same commit
                    // follows each successful branch below.
                    originData.changePlayItem(originData.getPid(), ((CyclePlayInfo) mPlayInfo).playChannelSid, ""
                            , ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                    //分组归属,索引等信息,跟历史帮助类一样
                    return ((CyclePlayInfo) mPlayInfo).playChannelSid;
                }
            }
            //2.按频道名称指定频道
            if(null!=originData && !TextUtils.isEmpty(originData.getTitle())){
                // Name matching is exact; an empty station name never matches.
                doChannelNameInfo(originData.getTitle());
                if (!TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).playChannelSid)) {
                    CycleChannelCache.saveGroupCode(((CyclePlayInfo) mPlayInfo).groupCode);
                    PlayUtil.criticalLog("locationChannelSid appoint channelName groupCode:"
                            + ((CyclePlayInfo) mPlayInfo).groupCode + " groupIndex:"
                            + ((CyclePlayInfo) mPlayInfo).playGroupIndex);
                    PlayUtil.criticalLog("locationChannelSid appoint channelName channelSid:"
                            + ((CyclePlayInfo) mPlayInfo).playChannelSid + " channelIndex:"
                            + ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                    originData.changePlayItem(originData.getPid(), ((CyclePlayInfo) mPlayInfo).playChannelSid, ""
                            , ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                    return ((CyclePlayInfo) mPlayInfo).playChannelSid;
                }
            }
            //3.按频道sid指定频道
            if(null!=originData && !TextUtils.isEmpty(originData.getSid())){
                // Searches all groups for the sid, preferring the cached group; see doChannelInfo.
                doChannelInfo(originData.getSid());
                if (!TextUtils.isEmpty(((CyclePlayInfo) mPlayInfo).playChannelSid)) {
                    CycleChannelCache.saveGroupCode(((CyclePlayInfo) mPlayInfo).groupCode);
                    PlayUtil.criticalLog("locationChannelSid appoint channelSid groupCode:"
                            + ((CyclePlayInfo) mPlayInfo).groupCode + " groupIndex:"
                            + ((CyclePlayInfo) mPlayInfo).playGroupIndex);
                    PlayUtil.criticalLog("locationChannelSid appoint channelSid:"
                            + ((CyclePlayInfo) mPlayInfo).playChannelSid + " channelIndex:"
                            + ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                    originData.changePlayItem(originData.getPid(), ((CyclePlayInfo) mPlayInfo).playChannelSid, ""
                            , ((CyclePlayInfo) mPlayInfo).playChannelIndex);
                    return ((CyclePlayInfo) mPlayInfo).playChannelSid;
                }
            }
            //4.历史记录
            if(null!=originData && originData.isCarouselHistory()){//频道离线
                // Shown only for carousel-history entries whose channel was not found by any of
                // the steps above.
                ToastWidget.makeText(AppContext.getInstance().getCurrentActivity(),ResManager.getInstance()
                        .getString(R.string.carousel_channel_offline),
                        0).show();
            }
           //5. 指定频道组,默认第一列
            if(null!=originData&&!TextUtils.isEmpty(originData.getPid())){
                // Only the group is located here; no channel is chosen, so the empty return below
                // makes the caller fall back to queryCycleRecord.
                doGroupInfo(originData.getPid());
            }
            //6.默认忽略
        }
        // Also returned when no group data is loaded at all.
        return "";
    }

    /**
     * 定位分组信息
     * @param code:组标识
     */
    private void doGroupInfo(String code){
        // Sets groupCode, groupName and playGroupIndex from the first group with this code; an
        // unknown or empty code leaves all three unchanged.
        if (null != ((CyclePlayInfo) mPlayInfo).groupInfo
                && null != ((CyclePlayInfo) mPlayInfo).groupInfo.groups
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups.size() > 0) {
            // Counts position in the list, so playGroupIndex matches the index used by groups.get.
            int i = 0;
            for (CycleGroupInfo.CycleGroup group : ((CyclePlayInfo) mPlayInfo).groupInfo.groups) {
                if (TextUtils.equals(group.code,code)) {
                    ((CyclePlayInfo) mPlayInfo).groupCode = code;
                    ((CyclePlayInfo) mPlayInfo).groupName = group.name;
                    ((CyclePlayInfo) mPlayInfo).playGroupIndex = i;
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Searches every group for a channel with this sid. A match in the cached group always wins
     * (the last such match if there are several); otherwise the first match in list order is kept.
     * With no match, the fields stay as they were.
     */
    private void doChannelInfo(String sid){
        if (null != ((CyclePlayInfo) mPlayInfo).groupInfo
                && null != ((CyclePlayInfo) mPlayInfo).groupInfo.groups
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups.size() > 0) {
            // Incremented even for null or empty groups, so the index still equals the position in
            // the list.
            int i = 0;//分组索引
            int j;//频道索引
            // Once set by any match, later matches outside the cached group can no longer replace
            // the choice.
            boolean appoint=false;
            for (CycleGroupInfo.CycleGroup group : ((CyclePlayInfo) mPlayInfo).groupInfo.groups) {
                if (null != group && null != group.channels && group.channels.size()>0) {
                    j = 0;
                    for (CycleItemInfo item : group.channels) {
                        if (TextUtils.equals(item.getSid(), sid)) {
                            // This branch ignores appoint, so a match in the cached group
                            // overrides a match from an earlier group.
                            if(TextUtils.equals(group.code,CycleChannelCache.getGroupCode())){//缓存分组优先
                                ((CyclePlayInfo) mPlayInfo).playChannelSid = sid;
                                ((CyclePlayInfo) mPlayInfo).playChannelIndex = j;//频道列表索引
                                ((CyclePlayInfo) mPlayInfo ).groupCode = group.code;
                                ((CyclePlayInfo) mPlayInfo ).groupName = group.name;
                                ((CyclePlayInfo) mPlayInfo).playGroupIndex = i;
                                appoint=true;
                            }
                            if(!appoint){
                                ((CyclePlayInfo) mPlayInfo).playChannelSid = sid;
                                ((CyclePlayInfo) mPlayInfo).playChannelIndex = j;//频道列表索引
                                ((CyclePlayInfo) mPlayInfo ).groupCode = group.code;
                                ((CyclePlayInfo) mPlayInfo ).groupName = group.name;
                                ((CyclePlayInfo) mPlayInfo).playGroupIndex = i;
                                appoint=true;
                            }
                        }
                        // Counts channels within the current group, so playChannelIndex is
                        // relative to that group's list.
                        j++;
                    }
                }
                i++;
            }
        }
    }

    //历史频道定位
    private void doYueyueChannel(String code){
        // Locates the group whose code equals the given code, then picks the channel stored in
        // CycleChannelCache's record if that group contains it, otherwise the group's first
        // channel. Only the first matching group is used.
        if (null != ((CyclePlayInfo) mPlayInfo).groupInfo
                && null != ((CyclePlayInfo) mPlayInfo).groupInfo.groups
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups.size() > 0) {
            CycleGroupInfo groupInfo = ((CyclePlayInfo) mPlayInfo).groupInfo;
            int i = 0;//分组索引
            boolean appoint = false;
            for (CycleGroupInfo.CycleGroup group : ((CyclePlayInfo) mPlayInfo).groupInfo.groups) {
                // Groups without channels are skipped even if their code matches, so
                // channels.get(0) below always has an entry.
                if (null != group && null != group.channels && group.channels.size()>0
                        && TextUtils.equals(group.code,code)) {
                    ((CyclePlayInfo) mPlayInfo ).groupCode = code;
                    ((CyclePlayInfo) mPlayInfo ).groupName = group.name;
                    ((CyclePlayInfo) mPlayInfo).playGroupIndex = i;
                    // Default choice; for example, if the record's sid is the third channel, the
                    // sid is replaced below and playChannelIndex becomes 2.
                    String sid = groupInfo.groups.get(i).channels.get(0).sid;//默认第一个
                    PlayRecord record = CycleChannelCache.getRecord();
                    // With no record, or a record without a sid, the first channel and index 0 are
                    // used.
                    if(null!=record && !TextUtils.isEmpty(record.sid)){
                        int j = 0;
                        // j stops at the matching channel, which gives the index; with no match,
                        // the index falls back to 0.
                        for (CycleItemInfo item : group.channels) {
                            if(TextUtils.equals(item.getSid(),record.sid)){
                                sid = record.sid;
                                appoint = true;
                                break;
                            }
                            j++;
                        }
                        if(appoint){
                            ((CyclePlayInfo) mPlayInfo).playChannelIndex = j;//频道列表索引
                        }else {
                            ((CyclePlayInfo) mPlayInfo).playChannelIndex = 0;//频道列表索引
                        }
                    }else {
                        ((CyclePlayInfo) mPlayInfo).playChannelIndex = 0;//频道列表索引
                    }
                    ((CyclePlayInfo) mPlayInfo).playChannelSid = sid;
                    // Stops after the first group with a matching code.
                    break;
                }
                i++;
            }
        }
    }

    //频道名称
    private void doChannelNameInfo(String nameTitle){
        // Same selection rule as doChannelInfo, but it matches on the station name and takes the
        // matched item's own sid.
        if (null != ((CyclePlayInfo) mPlayInfo).groupInfo
                && null != ((CyclePlayInfo) mPlayInfo).groupInfo.groups
                && ((CyclePlayInfo) mPlayInfo).groupInfo.groups.size() > 0) {
            int i = 0;//分组索引
            int j;//频道索引
            boolean appoint=false;
            for (CycleGroupInfo.CycleGroup group : ((CyclePlayInfo) mPlayInfo).groupInfo.groups) {
                if (null != group && null != group.channels && group.channels.size()>0) {
                    j = 0;
                    for (CycleItemInfo item : group.channels) {
                        // Empty station names are skipped, so an empty title never selects a
                        // channel.
                        if (!TextUtils.isEmpty(item.station) && TextUtils.equals(item.station, nameTitle)) {
                            // A match in the cached group overrides an earlier match from another
                            // group, just as in doChannelInfo.
                            if(TextUtils.equals(group.code,CycleChannelCache.getGroupCode())){//缓存分组优先
                                ((CyclePlayInfo) mPlayInfo).playChannelSid = item.sid;
                                ((CyclePlayInfo) mPlayInfo).playChannelIndex = j;//频道列表索引
                                ((CyclePlayInfo) mPlayInfo ).groupCode = group.code;
                                ((CyclePlayInfo) mPlayInfo ).groupName = group.name;
                                ((CyclePlayInfo) mPlayInfo).playGroupIndex = i;
                                appoint=true;
                            }
                            // Only the first match outside the cached group is kept; later ones
                            // are ignored once appoint is true.
                            if(!appoint){
                                ((CyclePlayInfo) mPlayInfo).playChannelSid = item.sid;
                                ((CyclePlayInfo) mPlayInfo).playChannelIndex = j;//频道列表索引
                                ((CyclePlayInfo) mPlayInfo ).groupCode = group.code;
                                ((CyclePlayInfo) mPlayInfo ).groupName = group.name;
                                ((CyclePlayInfo) mPlayInfo).playGroupIndex = i;
                                appoint=true;
                            }
                        }
                        j++;
                    }
                }
                i++;
            }
        }
    }


}
