/*
 * Supplies carousel channel schedules to a caller's feedback. The "requestChannelInfo" action
 * looks up a ChannelInfo by id in the day-data map kept by CarouselRecordUtil, or fetches and
 * parses one over HTTP. requestChannelInfo then asks the MidPlayer for the channel's current video
 * list and turns it into a single day of programs. It writes the channel back into the day-data
 * map and calls the feedback. isRequesting marks a player query in flight. While it is set, a
 * non-play request is parked in delayedRequest until "notifyUIData" arrives with a sid. A 3000 ms
 * timer answers the feedback when no reply has come.
 */
package player.cyclelist;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.model.base.IModel;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.BaseTimer;
import com.lib.util.CollectionUtil;
import com.lib.util.DomainUtil;
import com.belravex.player.ChannelInfoListener;
import com.belravex.player.info.PlayInfo;

import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import device.info.DeviceInfo;
import app.sport.model.ChannelInfo;
import app.sport.model.ChannelInfo.ChannelDayItem;
import app.sport.model.ChannelInfo.ChannelDayItem.ProgramItem;
import app.timer.mid.MidPlayer;
import app.play.info.request.PlayInfoRequests;
import app.play.parser.carousel.CarouselYoukuProgramParser;
import app.play.core.ui.list.carousel.record.CarouselRecordUtil;
import app.play.util.PlayUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CycleListImpl implements IModel {
    /**
     * Set when a player query starts. It is cleared on reply, on timeout, on release and whenever
     * a new request proceeds.
     */
    public boolean isRequesting = false;
    public static final String SOURCE_YOUKU = "youku";

    /**
     * Channel parked by a non-play request that arrived while a query was in flight. It is
     * consumed, and cleared, by "notifyUIData".
     */
    public PendingRequest delayedRequest = null;
    /**
     * The request whose player query is current. The timer compares identity against it to stay
     * silent for replaced requests, and a player reply clears it.
     */
    public PendingRequest cachedInfo;

    /**
     * Holds a channel, the caller's feedback and whether playback was requested.
     */
    public static class PendingRequest {
        public ChannelInfo cycleItem;
        public EventParams.IFeedback feedback;
        public boolean isPlaying = false;
    }

    @Override
    public Object doAction(final MidPlayer midPlayer, String arg, Object obj) {
        PlayUtil.logPlayMessage("BaseCycleListImpl doAction arg:" + arg);

        if ("requestChannelInfo".equals(arg) && null != midPlayer && obj instanceof Map) {
            Map<String, Object> params = (Map<String, Object>) obj;
            // The map must hold a Boolean under this key, because unboxing a missing entry throws.
            final boolean isPlay = (boolean) params.get("playCycleListIsPlay");
            final String channelId = (String) params.get("playCycleListChannelID");
            final Object feedBack = params.get("playCycleInfoFeedback");
            PlayUtil.logPlayMessage("BaseCycleListImpl MODEL_EVENT_REQUEST_CHANNELINFO isPlay:" + isPlay + " channelId:" + channelId + " mRequstingChannelID: feedBack:" + feedBack);

            // Without an IFeedback in the map, the request does nothing.
            if (feedBack instanceof EventParams.IFeedback) {
                final EventParams.IFeedback feedbackListener = (EventParams.IFeedback) feedBack;
                ChannelInfo cycleItemInfo = null;
                Map<String, ChannelInfo> dayData = null;
                // The map is keyed by channel sid, as written in requestChannelInfo. A hit skips
                // the HTTP request entirely.
                dayData = CarouselRecordUtil.getValue("carousel_channel_one_day_data", Map.class);
                if (dayData != null && dayData.containsKey(channelId)) {
                    cycleItemInfo = dayData.get(channelId);
                }
                if (null == cycleItemInfo) {
                    PlayUtil.logPlayMessage("BaseCycleListImpl MODEL_EVENT_REQUEST_CHANNELINFO cycleItemInfo is null!");

                    // The play date is formatted as month and day ("MM-dd") from the time service
                    // clock.
                    SimpleDateFormat playDateFormat = new SimpleDateFormat("MM-dd");
                    String playDate = playDateFormat.format(ServiceManager.getTimeService().getMillis());

                    UrlBuilder urlBuilder = new UrlBuilder();
                    urlBuilder.appendParam("sid", channelId);
                    urlBuilder.appendParam("playDate", playDate);
                    String desc =  AppShareManager.getInstance().resolveRiskCityCode(false);
                    urlBuilder.appendParam("desc", desc);
                    urlBuilder.appendParam("appVersion", DeviceInfo.getAppVersionName(CommonUtil.getAppContext()));

                    String domain = DomainUtil.buildDomainUrl("vod");
                    String url = UrlBuilder.concatUrlSegments(domain, "/v/channelItem/detail", urlBuilder);
                    HttpTaskParams taskParams = new HttpTaskParams();
                    taskParams.url = url;
                    taskParams.requestType = HttpTaskParams.RequestType.GET;

                    CarouselYoukuProgramParser cycleParser = new CarouselYoukuProgramParser();
                    PlayInfoRequests.requestPlayInfo(PlaySDK.getContext(), taskParams, cycleParser,
                            new EventParams.IFeedback() {
                                @Override
                                public <T> void processFeedback(int resultStatus, String errorCode, boolean success, T object) {
                                    PlayUtil.logPlayMessage("BaseCycleListImpl processFeedback success:" + success + " mIsRequesting:" + isRequesting + " obj:" + object);

                                    // Failures and unexpected result types go straight to the
                                    // caller's feedback, without caching or a player query.
                                    if (!success || !(object instanceof ChannelInfo)) {
                                        feedbackListener.processFeedback(resultStatus, errorCode, success, object);
                                    } else if (isRequesting && !isPlay) {
                                        delayedRequest = new PendingRequest();
                                        delayedRequest.cycleItem = (ChannelInfo) object;
                                        delayedRequest.isPlaying = false;
                                        delayedRequest.feedback = feedbackListener;
                                    } else {
                                        // The flag is cleared and cachedInfo is replaced;
                                        // requestChannelInfo then sets the flag again for the new
                                        // query.
                                        isRequesting = false;
                                        cachedInfo = new PendingRequest();
                                        cachedInfo.cycleItem = (ChannelInfo) object;
                                        cachedInfo.isPlaying = isPlay;
                                        cachedInfo.feedback = feedbackListener;
                                        requestChannelInfo(midPlayer, resultStatus, errorCode, success, object, feedbackListener);
                                    }
                                }
                            }
                            , -1);

                } else {
                    PlayUtil.logPlayMessage("BaseCycleListImpl MODEL_EVENT_REQUEST_CHANNELINFO cycleItemInfo is not null! mIsRequesting:" + isRequesting);
                    if (isRequesting && !isPlay) {
                        delayedRequest = new PendingRequest();
                        delayedRequest.cycleItem = cycleItemInfo;
                        delayedRequest.isPlaying = false;
                        delayedRequest.feedback = feedbackListener;
                    } else {
                        isRequesting = false;
                        cachedInfo = new PendingRequest();
                        cachedInfo.cycleItem = cycleItemInfo;
                        cachedInfo.isPlaying = isPlay;
                        cachedInfo.feedback = feedbackListener;
                        // On a cache hit the result object passed on is the original params map,
                        // with status -1 and success true. The HTTP path passes the parsed
                        // ChannelInfo instead.
                        requestChannelInfo(midPlayer, -1, "use memory data...", true, /* success value */
                                obj, feedbackListener);
                    }
                }
            }
        } else if ("notifyUIData".equals(arg) && obj instanceof String) {
            // Acts only when a parked request exists. If the given sid matches the parked channel,
            // the feedback is answered at once with a null object and no player query. Otherwise
            // the parked channel is queried as a non-play request, with the sid string passed
            // through as the result.
            if (null != delayedRequest && null != delayedRequest.cycleItem) {
                PlayUtil.logPlayMessage("BaseCycleListImpl MODEL_EVENT_NOTIFY_UIDATA mUIDelayRequestData is not null! sid:" + delayedRequest.cycleItem.sid);
                if (TextUtils.equals((String) obj, delayedRequest.cycleItem.sid) && null != delayedRequest.feedback) {
                    final EventParams.IFeedback feedbackListener = delayedRequest.feedback;
                    // Cleared before the feedback runs, so a doAction call made from inside the
                    // feedback finds no parked request.
                    delayedRequest = null;
                    feedbackListener.processFeedback(-1, "use memory data..", true, null);
                } else {
                    PlayUtil.logPlayMessage("BaseCycleListImpl MODEL_EVENT_NOTIFY_UIDATA mUIDelayRequestData is null!");
                    isRequesting = false;
                    cachedInfo = new PendingRequest();
                    cachedInfo.cycleItem = delayedRequest.cycleItem;
                    cachedInfo.isPlaying = false;
                    cachedInfo.feedback = delayedRequest.feedback;
                    // delayedRequest is still set here; it is cleared only after both branches.
                    requestChannelInfo(midPlayer, -1, "use memory data...", true, /* success value */
                            obj, delayedRequest.feedback);
                }
                delayedRequest = null;
            }
        }
        return null;
    }

    @Override
    public void release() {
        // With the flag cleared, a pending timer's check fails and it stays silent.
        isRequesting = false;
        delayedRequest = null;
    }

    /**
     * Requires a MidPlayer and a cachedInfo holding a channel. Otherwise it only clears the flag,
     * and the feedback is not invoked. Otherwise it sets the flag, starts the timeout and asks the
     * player for channel info; whichever finishes first clears the flag.
     */
    private void requestChannelInfo(final MidPlayer midPlayer, final int resultStatus, final String errorCode, final boolean success, final Object obj, final EventParams.IFeedback feedback) {
        if (null != midPlayer && null != cachedInfo && null != cachedInfo.cycleItem) {
            isRequesting = true;
            final ChannelInfo channel = cachedInfo.cycleItem;
            final PendingRequest request = cachedInfo;
            // A new timer is created on each call and is not kept in a field.
            BaseTimer mCacheHandler = new BaseTimer();
            mCacheHandler.startDelayed(3000,
                    new BaseTimer.TimerCallBack() {
                        @Override
                        public void callback() {
                            // Identity fails once a newer request has replaced cachedInfo or a
                            // player reply has cleared it.
                            if (isRequesting && request == cachedInfo) {
                                isRequesting = false;
                                if (null != feedback) {
                                    feedback.processFeedback(resultStatus, errorCode, success, obj);
                                }
                            }
                        }
                    });
            // Source type "4" selects the SOURCE_YOUKU constant, and any other type sends an empty
            // source. The numeric source id is passed as a string.
            midPlayer.notifyChannelInfo("4".equals(channel.channelSourceType) ? SOURCE_YOUKU : "", "" + channel.channelSourceId, new ChannelInfoListener() {
                @Override
                public void onChannelInfo(PlayInfo playInfo) {
                    PlayUtil.logPlayMessage("BaseCycleListImpl onChannelInfo channelSourceId:" + channel.channelSourceId);
                    isRequesting = false;
                    // Conversion needs a reply with extra data and a cachedInfo that is still set.
                    // Otherwise the channel is stored without its day items being replaced.
                    if (null != playInfo && null != playInfo.extraPlayInfoData && null != cachedInfo) {
                        Map<String, Object> extraPlayInfoData = playInfo.extraPlayInfoData;
                        // The "mId" entry must be a Long, because unboxing a missing entry throws.
                        long mId = (Long) extraPlayInfoData.get("mId");
                        Object mName = extraPlayInfoData.get("mName");
                        PlayUtil.logPlayMessage("BaseCycleListImpl onChannelInfo mId:" + mId + " mName:" + mName);
                        channel.dayItems = new ArrayList<>();
                        List<ChannelDayItem> itemList = new ArrayList<ChannelDayItem>();
                        // A reply for a different channel id leaves dayItems as an empty list,
                        // which is still stored.
                        if (channel.channelSourceId == mId) {
                            if (extraPlayInfoData.containsKey("mVideoList")) {
                                ChannelDayItem dayItem = new ChannelDayItem();
                                List<HashMap<String, Object>> mVideoList = (List<HashMap<String, Object>>) extraPlayInfoData.get("mVideoList");
                                if (!CollectionUtil.isEmpty(mVideoList)) {
                                    long curId = 0;
                                    String curVideoId = "";
                                    if (extraPlayInfoData.containsKey("mCurrentVideo")) {
                                        HashMap<String, Object> mCurrentVideo = (HashMap<String, Object>) extraPlayInfoData.get("mCurrentVideo");
                                        if (mCurrentVideo != null && mCurrentVideo.containsKey("mVideo")) {
                                            HashMap<String, Object> mVideo = (HashMap<String, Object>) mCurrentVideo.get("mVideo");
                                            // The current video's id and video id are matched
                                            // against the list below to find the playing entry.
                                            curId = (long) mVideo.get("mId");
                                            curVideoId = (String) mVideo.get("mVideoId");
                                            PlayUtil.logPlayMessage("BaseCycleListImpl onChannelInfo curVideo mDuration:" + mVideo.get("mDuration") + " mId:" + curId + " mName:" + mVideo.get("mName") + " mVideoId:" + curVideoId);
                                        }
                                    }
                                    dayItem.programs = new ArrayList<ProgramItem>();
                                    // Each video becomes a ProgramItem with link type 99. Its sid
                                    // is the channel sid with the index appended, so channel sid
                                    // "ch" gives "ch0", "ch1" and so on. programId is the numeric
                                    // id as a string.
                                    for (int i = 0; i < mVideoList.size(); ++i) {
                                        HashMap<String, Object> videoItem = mVideoList.get(i);
                                        ProgramItem programItem = new ProgramItem();
                                        programItem.linkType = 99;
                                        programItem.title = (String) videoItem.get("mName");
                                        programItem.programId = "" + videoItem.get("mId");
                                        programItem.videoId = (String) videoItem.get("mVideoId");
                                        programItem.sid = channel.sid + i;
                                        // playIndex is set to the entry matching both ids; with
                                        // several matches the last one wins, and with no match it
                                        // keeps its earlier value.
                                        if (TextUtils.equals(programItem.programId, "" + curId) && TextUtils.equals(programItem.videoId, curVideoId)) {
                                            channel.playIndex = i;
                                        }
                                        dayItem.programs.add(programItem);
                                    }

                                    itemList.add(dayItem);
                                }
                            }
                        }
                        channel.dayItems.addAll(itemList);
                    }

                    // The channel is stored under its sid even when no conversion happened.
                    // cachedInfo is cleared first so that the pending timer stays silent.
                    Map<String, ChannelInfo> dayData = CarouselRecordUtil.getValue("carousel_channel_one_day_data", Map.class);
                    if (null == dayData) {
                        dayData = new HashMap<String, ChannelInfo>();
                    }
                    dayData.put(channel.sid, channel);

                    cachedInfo = null;
                    CarouselRecordUtil.putValue("carousel_channel_one_day_data", dayData);

                    // The feedback receives the status, error code and object captured when the
                    // query started, not the updated channel.
                    if (null != feedback) {
                        feedback.processFeedback(resultStatus, errorCode, success, obj);
                    }
                }

            });
        } else {
            isRequesting = false;
        }
    }
}
