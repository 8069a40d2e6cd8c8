/*
 * Bridges the ad SDK's callbacks to the app's own ad operations and keeps the ad whitelist
 * current. Each event method asks MedusaAdManager for the operation of one fixed ad type and
 * forwards the event only when the returned object is the expected operation class. List-page
 * events are held back for 500 ms per key in sentEventKeys, so repeats within that window are
 * dropped. At startup the cached whitelist is parsed in a pipeline step, a fresh request is sent,
 * and a long-connection listener is added so later pushed messages trigger another request
 * carrying the pushed timestamp.
 */
package com.app.ad.common;

import android.text.TextUtils;

import com.app.ad.channel.controller.ChannelAdOperation;
import com.app.ad.listpage.controller.ListPageAdOperation;
import com.app.ad.tvb.controller.TVBAdOperation;
import com.lib.ad.MedusaAdManager;
import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdSdkInterface;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.DomainUtil;
import com.lib.util.LinkMessageManager;
import com.quadarix.app.library.R;

import app.ad.data.WhiteListTask;
import app.base.Requests;
import app.event.http.PipelineStep;
import app.common2.CommonUtil;
import app.common2.UrlBuilder;
import app.common2.PreferenceStore;
import app.context2.ResManager;
import app.ad.parser.AdWhiteList;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * @brief 广告SDK与medusaApp交互的实现
 */
public class AdSdkInterfaceImpl extends AdSdkInterface {
    /**
     * Keys of list-page events waiting out their 500 ms delay. A key stays here from the first
     * report until the posted runnable has delivered it.
     */
    private Set<String> sentEventKeys = new HashSet<>();

    @Override
    public void expousreTVBBgExposure(final AdDefine.AdInteractEvent eventType, AdDefine.AdTypePositionInfo adPositionInfo) {
        final IAdOperation operation = MedusaAdManager.getInstance().createAdOperationByAdType(CommonUtil.getAppContext(), AdDefine.AdType.TVB_QT_AD);
        if(operation != null && operation instanceof TVBAdOperation){
            ((TVBAdOperation)operation).notifyAdEvent(eventType, adPositionInfo);
        }
    }

    @Override
    public void notifyAdEvent(final AdDefine.AdInteractEvent eventType, final GlobalModel.ThemeInfo.ThemeItem item, final int position) {
        final IAdOperation operation = MedusaAdManager.getInstance().createAdOperationByAdType(CommonUtil.getAppContext(), AdDefine.AdType.LIST_PAGE_AD);
        if(operation != null && operation instanceof ListPageAdOperation) {
            // The key combines position, content type and site code; for example, position 3,
            // content type "movie" and site "abc" give "3_movie_abc". The item must be non-null
            // because its fields are read directly.
            final String key = String.format("%s_%s_%s", position, item.contentType, item.siteCode);
            if (!sentEventKeys.contains(key)) {
                sentEventKeys.add(key);
                // The event captured by the first call is the one delivered after 500 ms on the
                // main handler. Calls with the same key during that wait neither replace it nor
                // queue another.
                CommonUtil.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ListPageAdOperation)operation).notifyAdEvent(eventType, item, position);
                        // Removing the key after delivery lets the same item report again later.
                        sentEventKeys.remove(key);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void notifySmallWindowAdEvent(final AdDefine.AdInteractEvent eventType, final CardInfo cardInfo, final int position){
        final IAdOperation operation = MedusaAdManager.getInstance().createAdOperationByAdType(CommonUtil.getAppContext(), AdDefine.AdType.CHANNEL_HOME_AD);
        if(operation != null && operation instanceof ChannelAdOperation) {
            ((ChannelAdOperation)operation).notifySmallWindowAdEvent(eventType, cardInfo, position);
        }
    }

    @Override
    public void requestAdWhiteListOnLongConn(Long moretvTimestamp) {
        ServiceManager.getLogService().publish("MedusaAdSdk--whiteList", "requestAdWhiteListOnLongConn:" + moretvTimestamp);
        requestWhiteList(moretvTimestamp);
    }

    @Override
    public void requestAdWhiteListOnStartUp() {
        //在线程中解析白名单
        loadCachedWhiteList();
        // A timestamp of 0 makes requestWhiteList leave out the timestamp query parameter.
        requestWhiteList(0);
        registerWhiteListListener();
    }

    //注册白名单监听器
    private void registerWhiteListListener() {
        LinkMessageManager.getInstance().addMessageListener("lelemore_ad_putting_whitelist", new LinkMessageManager.LongMessageListener() {
            @Override
            public void onReceiveLongMessage(String msgType, String msgContent) {
                try{
                    // The message type is checked again inside the listener, and other types are
                    // ignored.
                    if("lelemore_ad_putting_whitelist".equals(msgType)) {
                        JSONObject jsonObject = new JSONObject(msgContent);
                        // optLong yields 0 when "timestamp" is missing or not numeric, which leads
                        // to a request without the timestamp parameter.
                        Long moretvTimestamp = jsonObject.optLong("timestamp");
                        requestAdWhiteListOnLongConn(moretvTimestamp);
                    }
                }catch(Exception e){
                    // Bad message content is only logged, so one malformed push does not break the
                    // listener.
                    ServiceManager.getLogService().publish("MedusaAdSdk--whiteList", e.getMessage());
                }
            }
        });
    }

    /**
     * 请求白名单
     */
    private void requestWhiteList(long moretvTimestamp) {
        String host = DomainUtil.buildHttpUrl("ad");
        String servicePath = ResManager.getInstance().getString(R.string.ad_white_list_service);
        // Only positive timestamps are appended; for example, 42 gives "<path>?timestamp=42", and
        // 0 or a negative value keeps the bare path.
        String servicePathWithParams = moretvTimestamp > 0 ? String.format("%s?timestamp=%s", servicePath, moretvTimestamp) : servicePath;

        UrlBuilder urlBuilder = new UrlBuilder();
        String url = UrlBuilder.concatUrlSegments(host, servicePathWithParams, urlBuilder);
        // Sent without the common request parameters. The response is handled by WhiteListTask as
        // the only pipeline step.
        Requests.getRequestWithOutCommonParams(HttpTaskParams.RequestType.GET, url, null,
                new PipelineStep[]{
                        new WhiteListTask(),
                });
    }

    /**
     * 从缓存加载白名单
     */
    private void loadCachedWhiteList() {
        Requests.execute(null, new PipelineStep[]{
                new PipelineStep() {
                    @Override
                    public <TResult> TResult outputs() {
                        // This step takes no inputs and produces no output; all of its work is in
                        // doTask.
                        return null;
                    }

                    @Override
                    public <Params> void inputs(Params params) {

                    }

                    @Override
                    public boolean doTask() {
                        // An empty default means no whitelist has been cached under that key, and
                        // parsing is then skipped.
                        String cachedWhiteListString = PreferenceStore.getPreference(AdWhiteList.whiteListKey, "");
                        if(!TextUtils.isEmpty(cachedWhiteListString)) {
                            WhiteListTask whiteListTask = new WhiteListTask();
                            whiteListTask.parseData(cachedWhiteListString);
                        }
                        // Returns true whether or not a cached whitelist existed.
                        return true;
                    }
                }
        });
    }

}
