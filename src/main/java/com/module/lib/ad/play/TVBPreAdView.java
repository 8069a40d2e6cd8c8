/*
 * Shows a countdown label for a pre-roll ad and sends the start, end and click reports, using only
 * the first item of the ad list. That list comes from the in-memory store under
 * KEY_TVB_PRE_AD_DATA. actionRequest applies it at once when the store already holds items;
 * otherwise it asks the ad manager to request TVB_QT_AD and re-reads the store in the listener.
 * mRemind doubles as a started flag: it is -1 until the first progress tick and afterwards holds
 * the last remaining seconds. Skip, clear and click use it to report how long the ad played.
 * handleKeyEvent turns a centre or enter press into a click that sends reports and routes to the
 * ad's link target.
 */
package com.module.lib.ad.play;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.adInterface.IAdRequestListener;
import com.lib.ad.define.AdDefine;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.play.TVBPreAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.RequestCallback;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;

import ui.layout.util.DimensionUtil;
import app.analytics.BiLogHelper;
import app.core.AppBootstrap;
import app.base.Requests;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.ad.play.parser.TvbQtAdStat;
import app.ad.parser.AdTools;

import java.util.List;
import java.util.Map;

public class TVBPreAdView extends FocusTextView{
    public static final String TAG = "TVBPreAdView";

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
     * 剩余时间(单位:秒). 默认-1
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
     * 请求id.
     */
    public long mIdRequest;


    public TVBPreAdView(Context context) {
        super(context);

        init();
    }

    public TVBPreAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public TVBPreAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Same styling as the other pre-ad label; eventInit also sets mRemind to -1.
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
    public void eventRequest(Map<String,Object> inputParams, RequestCallback<List<PreAdItemStruct>> outerCallback) {
        // The id is dropped, so a pending SDK callback for the old request is ignored.
        if (STATE_DATA_REQUESTING == mStateData) {
            mIdRequest = -1;
        }

        // eventInit nulls the params and the callback, so the new ones are stored after it.
        eventInit();

        mInputParams = inputParams;
        mOuterCallback = outerCallback;

        // Always true here, because eventInit has just set INIT.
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
        if (mData != null && mData.size() > 0) {
            // The end is reported only if the ad has started, meaning a progress tick has replaced
            // the -1 in mRemind. The full duration times 1000 is sent with an empty id; for
            // example, 15 reports "15000".
            if(mRemind>=0){
                PreAdItemStruct itemData = mData.get(0);
                AdTools.reportVideoAdEnd(Integer.toString(itemData.adPuttingId),
                        "",
                        Long.toString(itemData.duration * 1000));
            }

        }

        eventInit();
    }

    /**
     * 外部进度改变通知.
     */
    public void eventProgress(int remind,int current,int duration) {
        if (STATE_DATA_APPLIED == mStateData) {
            // The seconds left are the shared remind entry at index current minus remind; for
            // example, 30 and 12 give 18.
            eventUpdateTip(mSharedData.remind.get(current).intValue() - remind);
        }
    }

    /**
     * 外部跳过通知
     * <code>mRemind</code>为跳过时,广告剩余播放时间
     */
    public void eventSkip(int current,int duration, String flags) {
        if (STATE_DATA_INIT == mStateData) {
            return;
        }

        if (mData != null && mData.size() > 0) {
            if(mRemind>=0){
                PreAdItemStruct itemData = mData.get(0);
                // The played time is the first item's duration minus the last remaining seconds;
                // for example, duration 15 and mRemind 6 report "9000".
                int remind = itemData.duration - mRemind;
                AdTools.reportVideoAdEnd(Integer.toString(itemData.adPuttingId),
                        "",
                        Long.toString(remind * 1000));
            }

        }
    }



    /**
     * 响应控制键事件
     * @return 是否已作响应,返回true为已作响应.
     */
    public boolean handleKeyEvent(KeyEvent event, int position, int duration) {
        // The method returns false unless the ad data is APPLIED. Only ACTION_DOWN of centre or
        // enter is handled; every other key returns false and is left to the caller.
        boolean retFlags = false;
        if (STATE_DATA_APPLIED != mStateData) {
            //未在准备好广告数据
            return retFlags;
        }

        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        retFlags = handleClick();
                        break;
                }
                break;
        }

        return retFlags;
    }

    /**
     * 广告支持跳转时,上报点击并跳转到广告的路由目标
     * @return 是否已跳转
     */
    private boolean handleClick() {
        if (mData == null || mData.size() <= 0) {
            return false;
        }

        // A click before the first progress tick, while mRemind is still -1, is ignored.
        if (mRemind < 0) {
            return false;
        }
        // The click path needs metaData, so the first item is cast to TVBPreAdItemStruct.
        TVBPreAdItemStruct itemData = (TVBPreAdItemStruct) mData.get(0);
        if(itemData==null){
            return false;
        }
        // Only a supportLink of exactly 1 enables the jump; null metaData or any other value
        // returns false.
        if(itemData.metaData==null||1!=itemData.metaData.supportLink){
            return false;
        }


        // The click monitors, click count and BI click are reported first. The ad is then reported
        // as ended with its played time, since routing leaves the ad.
        AdTools.reportClickMonitors(itemData);
        uploadClickCount(new TvbQtAdStat(itemData));
        uploadTVBPlayPreClickBI(itemData.adPuttingId+"");

        // For example, duration 15 and mRemind 4 report "11000".
        int remind = itemData.duration - mRemind;
        AdTools.reportVideoAdEnd(Integer.toString(itemData.adPuttingId),
                "",
                Long.toString(remind * 1000));

        // Router info is built from the item's metaData and opened with the application context.
        BasicRouterInfo basicRouterInfo= AdTools.buildRouterInfo(itemData.metaData);
        AppRouterUtil.routerTo(CommonUtil.getAppContext(),basicRouterInfo);
        return true;
    }

    public static void uploadClickCount(TvbQtAdStat st) {
        // The URL joins the stat's domain and click-count name; the post data comes from the stat,
        // and no callback is passed.
        String fullUrl = UrlBuilder.concatUrlSegments(st.getDomain(), st.clickCountName(), null);
        Requests.postRequest(fullUrl, st.buildPostData(), null);
        ServiceManager.getLogService().develop(TAG, "uploadCount: " + fullUrl);
    }

    public static void uploadTVBPlayPreClickBI( String adId) {
        // A fresh parameter map from the BI helper carries the ad id under ad_cast_id.
        Map<String, String> param = BiLogHelper.getInstance().newParamMap();
        param.put("ad_cast_id", adId);
        BiLogHelper.getInstance().reportLog("video_advertise_click", false, param);
    }
    // -------------------------------------------------------- 内部触发事件

    /**
     * 初始化状态及数据
     */
    private void eventInit() {
        mStateData = STATE_DATA_INIT;

        setVisibility(INVISIBLE);

        mData = null;
        mSharedData = null;

        mInputParams = null;
        mOuterCallback = null;
        mIdRequest = -1;

        // The -1 marks that no progress tick has arrived yet; eventAd, eventSkip, eventClear and
        // handleClick all branch on it.
        mRemind = -1;
    }
    private void eventUpdateTip(int remind) {
        ServiceManager.getLogService().develop(TAG, "eventUpdateTip: " + remind);

        setVisibility(VISIBLE);

        // The count is clamped to at least 1, and single digits are padded, so 7 shows as "07".
        int tmpRemind = remind < 1 ? 1 : remind;
        String tmpRetTip = Integer.toString(tmpRemind);
        if (tmpRemind < 10) {
            tmpRetTip = "0" + tmpRetTip;
        }
        SpannableString spanRet = new SpannableString("广告剩余：" + tmpRetTip + " 秒");
        // The colour span covers the number and the space after it; for "07" that is characters 5
        // to 8, exclusive.
        spanRet.setSpan(mSpanColor, 5, 5 + tmpRetTip.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spanRet);

        eventAd(tmpRemind);
    }
    private void eventAd(int remind) {
        // 首次进度更新时上报广告曝光及开始
        if (mData != null && mData.size() > 0) {
            // mRemind is -1 only before the first tick after a reset, so exposure, count and start
            // are reported once per request.
            if(mRemind<0){
                PreAdItemStruct itemData = mData.get(0);
                AdTools.reportExposeMonitors(itemData);
                AdTools.reportAdCount(new TvbQtAdStat(itemData));
                AdTools.reportVideoAdStart(Integer.toString(itemData.adPuttingId),
                        "");

            }

        }


        // The value is stored after the check, so only the first tick sees -1.
        mRemind = remind;
    }

    // -------------------------------------------------------- 内部事件处理

    /**
     * 执行请求
     */
    private void actionRequest() {
        mStateData = STATE_DATA_REQUESTING;

        // If the store already holds a non-empty list, it is applied synchronously and no request
        // is sent.
        List<PreAdItemStruct> data=  (List<PreAdItemStruct>) AppBootstrap.getStorageManager().getMemoryData("KEY_TVB_PRE_AD_DATA");
        mData = data;
        if(data!=null&&data.size()>0){
            if(mOuterCallback != null){
                // The outer callback runs before mStateData becomes APPLIED and before mSharedData
                // is set, so code inside it still sees REQUESTING.
                mOuterCallback.onFinish(true, mData);
            }
            mStateData = STATE_DATA_APPLIED;
            mSharedData = mData.get(0).sharedInfo;
            return;
        }

        // System.nanoTime gives the request id. The listener captures it in the final local and
        // compares it with mIdRequest.
        final long idRequest = System.nanoTime();
        mIdRequest = idRequest;
        IAdOperation adOperation = MedusaAdManager.getInstance().createAdOperationByAdType(getContext(), AdDefine.AdType.TVB_QT_AD);
        if (adOperation != null) {
            // The listener does not read status or result beyond logging; it takes the ad data
            // from the memory store again.
            adOperation.startAdRequest(null,new IAdRequestListener() {
                @Override
                public void onRequestCallback(AdDefine.RequestStatus status,  List<AdDefine.AdTypePositionInfo> result) {
                    //请求回调
                    ServiceManager.getLogService().publish("MedusaAdSdk--TVBAd",  "onSyncRequestCallback--result:" + result);
                    // A reset or a newer request has changed mIdRequest, so this reply is ignored.
                    if (idRequest != mIdRequest) {
                        return;
                    }
                    mData =  (List<PreAdItemStruct>) AppBootstrap.getStorageManager().getMemoryData("KEY_TVB_PRE_AD_DATA");
                    boolean valid = false;
                    // Any non-null list counts as valid, and its first item supplies the shared
                    // data.
                    if(mData!=null){
                        valid = true;
                        mStateData = STATE_DATA_APPLIED;
                        mSharedData = mData.get(0).sharedInfo;
                    }else {
                        mStateData = STATE_DATA_FAILED;
                    }
                    if (null != mOuterCallback) {
                        mOuterCallback.onFinish(valid,mData );
                    }
                }

            });
        } else {
            // No ad operation exists for the type, so the request fails synchronously and the
            // outer callback gets false with null.
            mStateData = STATE_DATA_FAILED;
            if (null != mOuterCallback) {
                mOuterCallback.onFinish(false, null);
            }
        }
    }

}
