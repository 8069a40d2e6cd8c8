/*
 * Shows a countdown label over pre-roll video ads and sends the start, end and skip reports for
 * them. eventRequest resets state and sends an async request through AdTools.uploadRequest.
 * RequestFinishCallback carries the request id taken at send time, moves the view to APPLIED or
 * FAILED and passes the result to the outer callback. While the view is APPLIED, each
 * eventProgress redraws the tip and walks the shared event list to find the ad now playing; the
 * previous ad, held on mHasPlay, is ended before the new one is reported as started. eventSkip and
 * eventClear report the end of any started ads, and eventClear then returns the view to INIT.
 */
package com.module.lib.ad.play;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.service.ServiceManager;

import ui.layout.util.DimensionUtil;
import app.ad.play.parser.PreAdParser;
import app.ad.play.parser.PreAdReport;
import app.ad.play.parser.PreAdShowStat;
import app.ad.parser.AdRequestFeedback;
import app.ad.parser.AdTools;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * 播放页视频广告
 */
public class PreAdView extends FocusTextView {
    public static final String TAG = "PreAdView";

    /**
     * 初始态. 未加载广告数据.
     */
    public static final int STATE_DATA_INIT = 0;
    /**
     * 请求中. 正在请求广告数据.
     */
    public static final int STATE_DATA_REQUESTING = 1;
    /**
     * 请求失败. 广告数据请求失败.
     */
    public static final int STATE_DATA_FAILED = 2;
    /**
     * 广告中. 正在播放广告.
     */
    public static final int STATE_DATA_APPLIED = 3;
    /**
     * 数据状态
     */
    public int mStateData = STATE_DATA_INIT;

    /**
     * 广告数据. 在"请求广告结束后,得到广告数据"时有效,否则为null.
     */
    public List<PreAdItemStruct> mData;
    /**
     * 广告共享数据. 广告"逻辑"数据
     */
    public PreAdItemStruct.SharedInfo mSharedData;

    /**
     * 提示字符串color span
     */
    public ForegroundColorSpan mSpanColor =  new ForegroundColorSpan(0xFFFF7000);
    /**
     * 已经开始统计的广告. 每进入下一个广告都需要结束上一个广告.
     */
    public Stack<PreAdItemStruct.OptimizeEvent> mHasPlay = new Stack<>();

    /**
     * 剩余时间(单位:秒).
     */
    public int mRemind;
    /**
     * 请求参数
     */
    public Map<String,Object> mInputParams;
    /**
     * 请求结果回调
     */
    public RequestCallback<List<PreAdItemStruct>> mOuterCallback;
    /**
     * 请求id. 同一时间用于确定唯一请求,用于忽略过期请求.
     */
    public long mIdRequest;


    public PreAdView(Context context) {
        super(context);

        init();
    }

    public PreAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public PreAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Styles the view as a single-line white label on a translucent black backdrop, with the text
     * size scaled from a 36-unit design size, then resets so the view starts hidden in INIT.
     */
    private void init() {
        setBackgroundColor(0xB2000000);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextColor(0xFFFFFFFF);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));

        eventInit();
    }

    // -------------------------------------------------------- 外部触发事件

    /**
     * 开始请求广告数据
     * @param inputParams 调用参数
     * @param outerCallback 请求数据回调
     */
    public void eventRequest(Map<String,Object> inputParams,RequestCallback<List<PreAdItemStruct>> outerCallback) {
        // The callback compares ids, so clearing the id here (eventInit clears it too) makes a
        // late reply to the old request be dropped.
        if (STATE_DATA_REQUESTING == mStateData) {
            mIdRequest = -1;
        }

        // eventInit nulls the params and the callback, so the new ones must be stored after it.
        eventInit();

        mInputParams = inputParams;
        mOuterCallback = outerCallback;

        // eventInit has just set INIT, so this branch runs on every call and each call sends a
        // fresh request.
        if (STATE_DATA_INIT == mStateData) {
            actionRequest();
        }
    }

    /**
     * 清空所有状态及数据.
     */
    public void eventClear() {
        if (STATE_DATA_INIT == mStateData) {
            return;
        }

        // Each ad that was started but not yet ended is reported as ended with its full duration
        // times 1000; for example, a duration of 15 reports "15000".
        while (!mHasPlay.isEmpty()) {
            final PreAdItemStruct.OptimizeEvent event = mHasPlay.pop();

            // The report id is the csid from the request params, or the psid when the csid is
            // empty; eventSkip and eventAd resolve it the same way.
            String tmpId = AdTools.getCsid(mInputParams);
            if (TextUtils.isEmpty(tmpId)) {
                tmpId = AdTools.getPsid(mInputParams);
            }

            AdTools.reportPrePlayAdEnd(Integer.toString(event.itemData.adPuttingId),
                    tmpId,
                    Long.toString(event.itemData.duration * 1000));
        }

        eventInit();
    }

    /**
     * 外部进度改变通知.
     */
    public void eventProgress(int remind,int current,int duration) {
        // The seconds left are the shared remind entry at index current minus the remind argument;
        // for example, entry 30 and remind 12 give 18.
        if (STATE_DATA_APPLIED == mStateData) {
            eventUpdateTip(mSharedData.remind.get(current).intValue() - remind);
        }
    }

    /**
     * 外部跳过通知
     * @param flags 结束播放类型
     * <code>mRemind</code>为跳过时,广告剩余播放时间
     */
    public void eventSkip(int current,int duration, String flags) {
        if (STATE_DATA_INIT == mStateData) {
            return;
        }

        ServiceManager.getLogService().publish(TAG, String.format("004-014-0015-%s-pre ad skip", flags));

        String tmpId = AdTools.getCsid(mInputParams);
        if (TextUtils.isEmpty(tmpId)) {
            tmpId = AdTools.getPsid(mInputParams);
        }
        // Each started ad is ended with the time it actually played: its start mark minus the last
        // remaining time stored by eventAd, times 1000. For example, start 30 and mRemind 22
        // report "8000".
        while (!mHasPlay.isEmpty()) {
            final PreAdItemStruct.OptimizeEvent event = mHasPlay.pop();
            int remind = event.start - mRemind;

            AdTools.reportPrePlayAdEnd(Integer.toString(event.itemData.adPuttingId),
                    tmpId,
                    Long.toString(remind * 1000),
                    flags);
        }
        // Without shared data there is no list of pending events to report.
        if (null == mSharedData) {
            return;
        }
        // Events still in the shared list were never reached, so each one is reported as a failure
        // with the skip flags.
        for (final PreAdItemStruct.OptimizeEvent event : mSharedData.events) {
            AdTools.reportPrePlayAdFailure(Integer.toString(event.itemData.adPuttingId),
                    tmpId,
                    flags);
        }
    }

    // -------------------------------------------------------- 内部触发事件

    /**
     * 初始化状态及数据
     */
    private void eventInit() {
        // Returning to INIT also drops the request id (see below), so any callback still in flight
        // sees a mismatch and is ignored.
        mStateData = STATE_DATA_INIT;

        setVisibility(INVISIBLE);

        mData = null;
        mSharedData = null;
        // The stack is cleared without sending end reports; eventClear sends them before it calls
        // this method.
        mHasPlay.clear();

        mInputParams = null;
        mOuterCallback = null;
        mIdRequest = -1;
    }
    private void eventUpdateTip(int remind) {
        ServiceManager.getLogService().develop(TAG, "eventUpdateTip: " + remind);

        setVisibility(VISIBLE);

        // The count is clamped to at least 1, so the tip never shows 0 or a negative value.
        int tmpRemind = remind < 1 ? 1 : remind;
        String tmpRetTip = Integer.toString(tmpRemind);
        // Single digits are zero-padded; for example, 7 becomes "07".
        if (tmpRemind < 10) {
            tmpRetTip = "0" + tmpRetTip;
        }
        SpannableString spanRet = new SpannableString("广告剩余：" + tmpRetTip + " 秒");
        // The colour span starts after the five-character prefix and covers the number plus the
        // space after it; for "07" it covers characters 5 to 8, exclusive.
        spanRet.setSpan(mSpanColor, 5, 5 + tmpRetTip.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spanRet);

        eventAd(tmpRemind);
    }
    /**
     * An event is active while end <= remind <= start, as the countdown falls through it. Events
     * are removed from the shared list as they are passed, so each ad is reported only once.
     */
    private void eventAd(int remind) {
        PreAdItemStruct.OptimizeEvent event = null;
        Iterator<PreAdItemStruct.OptimizeEvent> iter = mSharedData.events.iterator();
        mRemind = remind;
        while (iter.hasNext()) {
            event = iter.next();
            // For example, start 20 with remind 25: the countdown has not reached this ad yet, so
            // the event stays in the list and nothing is reported.
            if (event.start < remind) {
                //尚未开始播放此广告. 其他无效广告已自动清理.
                event = null;
                break;
            } else if (event.end <= remind) {
                //已经在播放此广告.
                iter.remove();
                // The active event is removed. Later ticks inside the same ad meet the next, not
                // yet started event and return without reporting.
                break;
            } else {
                //跳过不需要播放的广告.
                iter.remove();
                // The countdown is already past this event's end mark (for example, end 20 with
                // remind 15), so it is dropped without a report.
                event = null;
            }
        }

        // This covers both "next ad not started yet" and "list exhausted".
        if (null == event) {
            return;
        }

        String tmpId = AdTools.getCsid(mInputParams);
        if (TextUtils.isEmpty(tmpId)) {
            tmpId = AdTools.getPsid(mInputParams);
        }

        // The previous ad is ended with its full duration before the new one starts, so the stack
        // holds at most one event after this method.
        while (!mHasPlay.isEmpty()) {
            final PreAdItemStruct.OptimizeEvent data = mHasPlay.pop();
            AdTools.reportPrePlayAdEnd(Integer.toString(data.itemData.adPuttingId),
                    tmpId,
                    Long.toString(data.itemData.duration * 1000));
        }

        ServiceManager.getLogService().develop(TAG, "eventAd: " + event.toString());

        AdTools.reportExposeMonitors(event.itemData);
        AdTools.reportAdCount(new PreAdShowStat(event.itemData));
        // The event is pushed so that the next ad, a skip or a clear can report its end.
        mHasPlay.push(event);
        AdTools.reportPrePlayAdStart(Integer.toString(event.itemData.adPuttingId),
                tmpId);
    }

    // -------------------------------------------------------- 内部事件处理

    /**
     * 执行请求
     */
    private void actionRequest() {
        // The state is set before sending, so the callback's state check can pass for this
        // request.
        mStateData = STATE_DATA_REQUESTING;

        // The time service's current millis become the request id; the callback keeps its own copy
        // to compare against mIdRequest.
        mIdRequest = ServiceManager.getTimeService().getMillis();
        // The report is built from the request params. PreAdParser parses the reply, and the
        // feedback wrapper hands it to a RequestFinishCallback bound to this id.
        AdTools.uploadRequest(new PreAdReport(AdTools.getPsid(mInputParams),
                AdTools.getCsid(mInputParams),
                AdTools.getSource(mInputParams),
                AdTools.getContentType(mInputParams),
                AdTools.getSupplyType(mInputParams),
                AdTools.getMemberList(mInputParams),
                AdTools.getUrl(mInputParams),
                AdTools.getProgress(mInputParams)),
                new AdRequestFeedback(new RequestFinishCallback(mIdRequest),
                        2000L,
                        "014"),
                new PreAdParser());
    }

    // -------------------------------------------------------- 其他内部类

    public class RequestFinishCallback extends RequestCallback<List<PreAdItemStruct>> {
        /**
         * This is the id captured when the request was sent.
         */
        public long requestId;
        public RequestFinishCallback(long idRequest) {
            requestId = idRequest;
        }
        @Override
        public void onFinish(boolean valid, List<PreAdItemStruct> data) {
            // A stale reply (the view has left REQUESTING, or a newer request or a reset changed
            // the id) is logged and dropped without calling the outer callback.
            if (STATE_DATA_REQUESTING != mStateData || requestId != mIdRequest) {
                //请求过期
                ServiceManager.getLogService().develop(TAG, "request finish, but task is canceled");
                return;
            }
            ServiceManager.getLogService().develop(TAG, "request finish: " + valid);

            if (valid) {
                mStateData = STATE_DATA_APPLIED;
                mData = data;
                // Index 0 is read, so a valid result needs at least one item; its shared info
                // serves every ad.
                mSharedData = mData.get(0).sharedInfo;
            } else {
                mStateData = STATE_DATA_FAILED;
            }

            // The outer callback gets the raw valid flag and data in both the success and the
            // failure case.
            if (null != mOuterCallback) {
                mOuterCallback.onFinish(valid, data);
            }
        }
    }
}
