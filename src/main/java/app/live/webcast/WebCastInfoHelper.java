/*
 * Works on the WebCastPlayInfo held by PlayInfoCenter for live webcast playback. It picks the
 * program that is on now by comparing start times with the time service clock, swaps a refreshed
 * channel into the channel group, and classifies a time window as not started, live or ended.
 * startPlay restarts playback: time-shift builds query params and splices them into the current
 * item's play URL through insertTimeParams, while a return to live fetches the last channel's
 * programs through requestWebCastInfo. That request's callback updates the channel and reselects
 * the current program. Methods needing WebCastPlayInfo do nothing when the play info is another
 * type.
 */
package app.live.webcast;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import app.core.AppBootstrap;
import app.player.msg.MsgCenter;
import app.playback.DefinitionOptimizeHelper;
import app.play.info.model.PlayInfo2;
import app.play.info.request2.DelegatingPlayInfoRequester;
import app.playback.webcast.WebCastPlayInfo;
import app.playback.webcast.WebCastPlayInfoRequester;
import app.live.webcast.model.ChannelItem;
import app.live.webcast.model.WebCastInfo;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import playback.stats.PlayBiReporter;
import lorvavia.BIActionManager;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

import java.util.List;

public class WebCastInfoHelper {
    public static final String TAG = "WebCastInfoHelper";
    /**
     * The helper keeps no state of its own beyond this field; it reads and writes PlayInfoCenter's
     * current play info.
     */
    public static WebCastInfoHelper instance;

    /**
     * Checks once without the lock and again under the class lock before creating the instance.
     */
    public static WebCastInfoHelper getInstance() {
        if (instance == null) {
            synchronized (WebCastInfoHelper.class) {
                if (instance == null) {
                    instance = new WebCastInfoHelper();
                }
            }
        }
        return instance;
    }

    public void selectCurrentItem(List<WebCastInfo> list) {
        if (CollectionUtil.isEmpty(list)) {
            return;
        }
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo == null || !(playInfo instanceof WebCastPlayInfo)) {
            return;
        }
        WebCastInfo programItem = null;
        long currentMills = ServiceManager.getTimeService().getMillis();
        int i;
        int programIndex = 0;
        // Picks the last program whose start has passed while the next one's start is still ahead,
        // which relies on the list being ordered by startTimeMillis. Example with starts 100, 200
        // and 300: now 250 skips index 0 since 200 <= 250 and picks index 1; now 50 picks index 0;
        // now 400 picks index 2.
        for (i = 0; i < list.size(); i++) {
            WebCastInfo lastItem = list.get(i);
            if (currentMills < lastItem.startTimeMillis) { // 异常情况：第一个节目开始时间大于当前时间时
                if (i == 0) {
                    programItem = lastItem;
                    programIndex = i;
                    break;
                } else {
                    continue;
                }
            }
            if (i + 1 < list.size() && currentMills >= list.get(i + 1).startTimeMillis) { //在数组范围内，但当前时间比下一个节目开始时间大时
                continue;
            }
            programItem = lastItem;
            programIndex = i;
            break;
        }
        // If nothing was picked, the previous current item, sid and index are kept.
        if (programItem != null) {
            WebCastPlayInfo wcPlayInfo = (WebCastPlayInfo) playInfo;
            wcPlayInfo.currentItem = programItem;
            wcPlayInfo.currentSid = programItem.sid;
            wcPlayInfo.currentIndex = programIndex;
        }
    }

    /**
     * Replaces the first non-null channel with the same channelId, at the same index; with no
     * match the group is unchanged.
     */
    public void updateChannelItem(ChannelItem streamItem) {
        if (streamItem == null) {
            return;
        }
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo == null || !(playInfo instanceof WebCastPlayInfo)) {
            return;
        }
        WebCastPlayInfo wcPlayInfo = (WebCastPlayInfo) playInfo;
        if (wcPlayInfo.channelGroup == null || CollectionUtil.isEmpty(wcPlayInfo.channelGroup.channels)) {
            return;
        }
        for (int i = 0; i < wcPlayInfo.channelGroup.channels.size(); i++) {
            ChannelItem oldItem = wcPlayInfo.channelGroup.channels.get(i);
            if (oldItem == null) {
                continue;
            }
            if (TextUtils.equals(oldItem.channelId, streamItem.channelId)) {
                // The loop breaks right after the change, so the modified list is not iterated
                // further.
                wcPlayInfo.channelGroup.channels.remove(oldItem);
                wcPlayInfo.channelGroup.channels.add(i, streamItem);
                break;
            }
        }
    }

    /**
     * Intervals are half-open. With begin 1000 and end 2000, now 999 gives STATE_3, 1000 and 1999
     * give STATE_2, and 2000 gives STATE_1.
     */
    public int getLiveState(long beginTimeMiles, long endTimeMils) {
        PlayUtil.logKeyValue(TAG, "isLiving beginTimeMiles:" + beginTimeMiles + " endTimeMils:" + endTimeMils);
        int result;
        long currentTime = ServiceManager.getTimeService().getMillis();
        if (currentTime < beginTimeMiles) {//未开始
            result = WebCastPlayInfo.STATE_3;
        } else if (beginTimeMiles <= currentTime && currentTime < endTimeMils) {//直播中
            result = WebCastPlayInfo.STATE_2;
        } else {//已结束
            result = WebCastPlayInfo.STATE_1;
        }
        return result;
    }

    /**
     * With isChanged true, programItem must be non-null and playback restarts time-shifted to it;
     * false returns to live and refetches the programs.
     */
    public void startPlay(WebCastInfo programItem, boolean isChanged) {
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null) {
            return;
        }
        final VideoItem item = playParams.getCurrentItem();
        if (item == null) {
            return;
        }
        MsgCenter.getInstance().send(new ControllerExtraMsg(3, true));
        String playList;
        if (isChanged) {
            // A program's own timeShiftParams take precedence; otherwise the window is built from
            // its times. For example, start 1000 and end 2000 give
            // "?&aliyunols=on&lhs_start_unix_ms_0=1000&lhs_vodend_unix_ms_0=2000".
            playList = programItem.timeShiftParams;
            if (TextUtils.isEmpty(playList)) {
                playList = String.format("?&aliyunols=on&lhs_start_unix_ms_0=%s&lhs_vodend_unix_ms_0=%s", programItem.startTimeMillis, programItem.endTimeMillis);
            }
            PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
            if (playInfo != null && playInfo instanceof WebCastPlayInfo) {
                WebCastPlayInfo wcPlayInfo = (WebCastPlayInfo) playInfo;
                // requestWebCastInfo clears this again on the way back to live.
                wcPlayInfo.timeShiftParams = playList;
            }
            // The rewritten play URL is stored in the item's name field.
            item.name = insertTimeParams(playList);
        }
        // Clears the previous play's error code, preferred definition, event data and watermark
        // before the restart.
        PlayTips.showList(false);
        PlayBiReporter.errorCode = "";
        AppBootstrap.getStorageManager().deleteMemoryData("key_error_code");
        DefinitionOptimizeHelper.resetPreferredDefinition();
        MsgCenter.getInstance().send(new ControllerExtraMsg(14, "resetPlayEventData"));
        MsgCenter.getInstance().send(new ControllerExtraMsg(13, "resetWaterMaskInfo"));
        PlayTips.showWatermark(false, null);
        PlayTips.showInfo(false);
        PlayTips.showLoadingTip(true);
        playParams.isReset = true;
        playParams.isError = false;

        final IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
        // Observing applies only when the active requester delegates to WebCastPlayInfoRequester.
        // Time-shift stops live observing and starts playback directly; going back to live resumes
        // observing.
        if (infoRequester instanceof DelegatingPlayInfoRequester) {
            DelegatingPlayInfoRequester delegateRequester = ((DelegatingPlayInfoRequester) infoRequester);
            if (delegateRequester.getDelegate() instanceof WebCastPlayInfoRequester) {
                WebCastPlayInfoRequester webRequester = ((WebCastPlayInfoRequester) delegateRequester.getDelegate());
                if (isChanged) {
                    webRequester.stopObserving();
                    MsgCenter.getInstance().send(new ControllerExtraMsg(0, "doStartPlay", true));
                } else {
                    webRequester.startObserving();
                }
            }
        }
        // Only the return to live refetches programs; the time-shift path relies on the
        // doStartPlay message above.
        if (!isChanged) {
            requestWebCastInfo();
        }
    }

    /**
     * 用频道组中最后一个频道请求节目信息，并更新当前节目
     */
    public void requestWebCastInfo() {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo == null || !(playInfo instanceof WebCastPlayInfo)) {
            return;
        }
        final WebCastPlayInfo wcPlayInfo = (WebCastPlayInfo) playInfo;
        // Reset before the channel check, so both are cleared even when the group has no channels.
        wcPlayInfo.lookBack = false;
        wcPlayInfo.timeShiftParams = "";
        if (wcPlayInfo.channelGroup == null || CollectionUtil.isEmpty(wcPlayInfo.channelGroup.channels)) {
            return;
        }
        int groupIndex = wcPlayInfo.channelGroup.channels.size();
        // groupIndex is the list size at request time, and the callback records groupIndex - 1;
        // for example, 4 channels give index 3.
        final ChannelItem lastItem = wcPlayInfo.channelGroup.channels.get(groupIndex - 1);//用最后一个频道请求
        PlaySDK.getHttpRequest().requestLiveProgramItem(wcPlayInfo.sid, lastItem.channelId, new EventParams.IFeedback() {
            @Override
            public <T> void processFeedback(int eventId, String request, boolean isSucceed, T feedback) {
                // Failed requests, feedback that is not a ChannelItem, and empty program lists are
                // ignored.
                if (isSucceed && feedback instanceof ChannelItem) {
                    ChannelItem selectItem = ((ChannelItem) feedback);
                    if (!CollectionUtil.isEmpty(selectItem.programs)) {
                        WebCastInfo item = selectItem.programs.get(0);
                        // Accepts the reply only when its first program belongs to the requested
                        // channel.
                        if (TextUtils.equals(item.channelId, lastItem.channelId)) {
                            // Copies the group entry's start time, title and id onto the fetched
                            // item, so the entry that updateChannelItem replaces keeps those
                            // values.
                            selectItem.startTime = lastItem.startTime;
                            selectItem.title = lastItem.title;
                            selectItem.channelId = lastItem.channelId;
                            updateChannelItem(selectItem);
                            wcPlayInfo.playList = selectItem;
                            wcPlayInfo.channelGroupId = selectItem.channelId;
                            wcPlayInfo.channelGroupName = selectItem.title;
                            BIActionManager.getInstance().putExtraParam("channel_group", wcPlayInfo.channelGroupId);
                            BIActionManager.getInstance().putExtraParam("channel_group_name", wcPlayInfo.channelGroupName);
                            wcPlayInfo.groupIndex = groupIndex - 1;
                            // The current program is chosen from the fresh list before the list
                            // and live-info tips are shown.
                            selectCurrentItem(selectItem.programs);
                            PlayTips.showList(true);
                            PlayTips.showLiveInfo(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns "" when the play info is not a WebCastPlayInfo or the controller or current item is
     * missing.
     */
    public String insertTimeParams(String liveParams) {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo == null || !(playInfo instanceof WebCastPlayInfo)) {
            return "";
        }
        PlayController playParams = PlayInfoCenter.getPlayParams();
        if (playParams == null) {
            return "";
        }
        VideoItem playItem = playParams.getCurrentItem();
        if (playItem == null) {
            return "";
        }
        String newPlayUrl = "";
        String playUrl = playItem.playUrl;
        // Splitting on & drops trailing empty segments, so a trailing & in playUrl is lost in the
        // rebuilt string.
        String[] splitUrl = playUrl.split("&");
        StringBuilder builder = new StringBuilder();
        boolean isLiveParams = false;
        for (int i = 0, newSize = splitUrl.length; i < newSize; i++) {
            String url = splitUrl[i];
            // liveParams is appended right after the previous segment with no separator, then &
            // and the flag. For example, base?x=1&flag=.moretv&y=2 with P gives
            // base?x=1P&flag=.moretv&y=2. Without a flag segment the segments are simply rejoined.
            if (!isLiveParams && ("flag=.analyze".equals(url) || "flag=.moretv".equals(url))) {
                isLiveParams = true;
                builder.append(liveParams);
                builder.append("&");
                builder.append(url);
            } else {
                if (i == 0) {
                    builder.append(url);
                } else {
                    builder.append("&");
                    builder.append(url);
                }
            }
        }
        newPlayUrl = builder.toString();
        return newPlayUrl;
    }
}
