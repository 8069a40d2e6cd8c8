/*
 * Parses the response of the TVB pre-roll ad request into two results. doTask reads the HTTP
 * result and calls parseAds, which turns the "picture" entries of data.adSeq into the exposure
 * list returned through JsonResult. parseAds then calls parseSequence on the same JSON to build
 * the "video" pre-roll items and saves them in memory storage under KEY_TVB_PRE_AD_DATA. parseAds
 * also sets status and adPuttingIds, which doTask reports afterwards, and the sequence items share
 * one SharedInfo that holds the playback timeline.
 */
package ad.tvb;

import android.text.TextUtils;

import com.lib.ad.define.AdDefine;
import com.lib.ad.play.PreAdItemStruct;
import com.lib.ad.play.TVBPreAdItemStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.data.AdData.AdExposureInfo;
import app.ad.data.AdData.AdExtraInfo;
import app.ad.data.AdMonitorParser;
import app.ad.data.AdRequestBuilder;
import app.ad.parser.AdTools;
import app.context2.ResManager;
import app.core.AppBootstrap;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TVB广告及预告数据解析
 */
public class TvbAdParserTask extends JsonParserStep {

    //获取高清视频
    public boolean prefer1080p = false;

    /**
     * When non-null, its listener becomes the callback of each picture item.
     */
    public AdRequestBuilder request;

    /**
     * Putting ids of each picture entry parsed, in order, sent as a JSON string in the request
     * report; the video sequence adds nothing to it.
     */
    public JSONArray adPuttingIds;

    /* 解析后，Ad接口返回数据中的status */
    public int status = 0;

    public TvbAdParserTask(AdRequestBuilder builder) {
        this.adPuttingIds = new JSONArray();
        this.request = builder;
    }

    /**
     * Any exception, including those thrown by parseSequence, is reported as a parser error; the
     * list built so far is still returned, and storage is not written.
     */
    public Object parseAds(String dataStr) {

        List<AdExposureInfo> adItems = new ArrayList<AdExposureInfo>();
        try{
            JSONObject jsonObject = new JSONObject(dataStr);

            status = jsonObject.optInt("status");
            // A non-200 status is reported, but parsing goes on.
            if(200 != status){
                String message = jsonObject.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.YUEYU_CHANNEL_PRE_AD,
                        AdDefine.AdErrorReasonCode.PARSER_ERROR,
                        String.format("status is:%s,message is:%s",status,message));
            }

            JSONObject data = jsonObject.optJSONObject("data");
            if(data == null){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.YUEYU_CHANNEL_PRE_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_DATA,
                        "no data");
            }

            JSONArray infoArray = data.optJSONArray("adSeq");
            if(infoArray == null || infoArray.length() == 0){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.YUEYU_CHANNEL_PRE_AD,
                        AdDefine.AdErrorReasonCode.NO_AD_SEQ,
                        "no adSeq");
            }

            int infoCount = infoArray.length();
            for (int i = 0; i < infoCount; ++i) {
                JSONObject infoItem = infoArray.getJSONObject(i);
                if (infoItem == null) {
                    continue;
                }

                //小图片
                JSONObject smallImgObj = infoItem.optJSONObject("picture");
                AdExposureInfo item = parseAdItem(smallImgObj);
                if (item != null) {
                    // The list is cleared before each add, so only the last entry with a picture
                    // is kept: with pictures in entries 1 and 3 of three, the result holds entry
                    // 3's item alone, yet both putting ids were recorded.
                    adItems.clear();
                    adItems.add(item);
                }
            }

            // The sequence is parsed again from the top-level object, independently of the loop
            // above.
            List<TVBPreAdItemStruct> items = parseSequence(jsonObject);

            AppBootstrap.getStorageManager().saveMemoryData("KEY_TVB_PRE_AD_DATA", items);
        }catch (Exception e){
            e.printStackTrace();
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.YUEYU_CHANNEL_PRE_AD,
                    AdDefine.AdErrorReasonCode.PARSER_ERROR,
                    e.getMessage());
        }

        return adItems;
    }

    /**
     * Returns null when the entry has no picture object, and the caller skips it; a non-null
     * result has already added its putting id to adPuttingIds.
     */
    private AdExposureInfo parseAdItem(JSONObject imageObj) throws Exception {
        if (null != imageObj) {
            AdExposureInfo item = new AdExposureInfo();

            //客户公共参数
            AdExtraInfo basicItem = new AdExtraInfo();
            basicItem.adPuttingId = imageObj.optInt("adPuttingId");
            adPuttingIds.put(basicItem.adPuttingId);
            basicItem.adCreativeId = imageObj.optInt("adCreativeId");
            basicItem.adOwnerId = imageObj.optInt("adOwnerId");
            basicItem.adProjectId = imageObj.optInt("adProjectId");
            item.extraInfo = basicItem;

            //广告公共参数
            item.adSource = imageObj.optString("adSource");
            item.creativeUrl = imageObj.optString("adCreativeURLHLS");
            item.level = imageObj.optInt("level");
            item.purchaseWay = imageObj.optString("purchaseWay");

            String monitorWay = imageObj.optString("monitorWay");
            item.monitorTime = imageObj.optInt("monitorTime");
            // An absent monitorList gives an empty list.
            item.monitorList = AdMonitorParser.parseMonitors(imageObj.optJSONArray("monitorList"), monitorWay);

            //监听器
            if (null != request) {
                item.callback = request.getListener();
            }
            return item;
        } else {
            return null;
        }
    }



    @Override
    public boolean doTask() {

        try {

            mJsonResult = new JsonResult<>();

            int code = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getContent();

            ServiceManager.getLogService().publish("MedusaAdSdk:","TVBAdParserTask--code:"+code+"--result:"+result);

            // Empty body: statusCode -1 and no parsing, so status is reported as it stood (0 on a
            // fresh task).
            if(TextUtils.isEmpty(result)){
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.YUEYU_CHANNEL_PRE_AD,
                        AdDefine.AdErrorReasonCode.REQUEST_ERROR,
                        "http data is empty");
                mJsonResult.statusCode = -1;
            }else{
                ((JsonResult<Object>) mJsonResult).data = parseAds(result);
                // parseAds catches its own exceptions, so a non-empty body yields 200 even if
                // nothing was parsed.
                mJsonResult.statusCode = 200;
            }

            // Must follow parsing, since it reads status and adPuttingIds set there.
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_tvb_qt_place), adPuttingIds.toString(), code, status);

        } catch (Exception e) {
            mJsonResult.statusCode = -1;
        }

        // Returns true on both paths; the outcome is read from statusCode.
        return true;
    }

    /**
     * data must be a TVBPreAdItemStruct, or the cast below throws ClassCastException after the
     * common fields are filled.
     */
    public void fillTvbItem(JSONObject item, AdItemStruct data){
        fillCommonFields(item,data);
        TVBPreAdItemStruct preItemStruct = (TVBPreAdItemStruct)data;
        preItemStruct.level = item.optInt("level");
        preItemStruct.duration = item.optInt("adDuration");

        JSONObject urls = item.optJSONObject("adCreativeURLHLS");
        if(urls != null){
            // The preferred quality is tried first and the other is the fallback: with prefer1080p
            // false and only a "1080P" key, the 720P lookup gives an empty string and the 1080P
            // URL is used. Without the URL object, creativeUrl is not set here.
            if(prefer1080p){
                preItemStruct.creativeUrl = urls.optString("1080P");
                if(TextUtils.isEmpty(preItemStruct.creativeUrl))
                    preItemStruct.creativeUrl = urls.optString("720P");
            }else{
                preItemStruct.creativeUrl = urls.optString("720P");
                if(TextUtils.isEmpty(preItemStruct.creativeUrl))
                    preItemStruct.creativeUrl = urls.optString("1080P");
            }
        }


        //元数据
        JSONObject metadata = item.optJSONObject("metadata");
        // metaData is assigned only when the entry has a metadata object.
        if(metadata != null){
            preItemStruct.metaData = new SequenceAdItemStruct.MetaData();
            preItemStruct.metaData.imgUrl = metadata.optString("imgURL");
            preItemStruct.metaData.tagIconCode = metadata.optString("tagIconCode");
            preItemStruct.metaData.tagUrl = metadata.optString("tagUrl");
            preItemStruct.metaData.title = metadata.optString("title");
            preItemStruct.metaData.sid = metadata.optString("sid");
            preItemStruct.metaData.score = metadata.optString("score");
            preItemStruct.metaData.recommendInfo = metadata.optString("recommandInfo");
            preItemStruct.metaData.programInfo = metadata.optString("programInfo");
            preItemStruct.metaData.location = metadata.optString("location");
            preItemStruct.metaData.contentType = metadata.optString("contentType");
            preItemStruct.metaData.linkType = metadata.optInt("linkType");
            preItemStruct.metaData.linkValue = metadata.optString("linkValue");
            preItemStruct.metaData.recommendType = metadata.optString("recommandType");
            preItemStruct.metaData.sign = metadata.optString("sign");
            preItemStruct.metaData.subType = metadata.optString("subType");
            preItemStruct.metaData.isCloseBarrage = metadata.optString("isCloseBarrage");

            //高端直播
            preItemStruct.metaData.liveType = metadata.optString("liveType");
            preItemStruct.metaData.liveType2 = metadata.optString("liveType2");
            preItemStruct.metaData.copyLink = metadata.optString("copyLink");
            preItemStruct.metaData.supportLink = metadata.optInt("supportLink");
        }
    }

    /**
     * Builds one pre-roll item per video entry plus a shared countdown timeline; throws
     * RuntimeException when data is missing or adSeq is missing or empty, which parseAds catches.
     */
    public List<TVBPreAdItemStruct> parseSequence(JSONObject jsonObject){
        JSONObject data = jsonObject.optJSONObject("data");
        if(data == null)
            throw new RuntimeException("no data");

        JSONArray adSeq = data.optJSONArray("adSeq");
        if(adSeq == null)
            throw new RuntimeException("no adSeq");

        if(adSeq.length() < 1)
            throw new RuntimeException("no adSeq");

        // One SharedInfo instance is referenced by every item, so its remind and events lists
        // describe the whole sequence.
        PreAdItemStruct.SharedInfo sharedInfo = new PreAdItemStruct.SharedInfo();
        sharedInfo.playStrategy = data.optInt("playStrategy");
        sharedInfo.fileCode = data.optString("fileCode");
        sharedInfo.count = data.optInt("count");
        sharedInfo.totalDuration = data.optInt("totalDuration");
        sharedInfo.supportSkip = data.optInt("supportSkip");
        sharedInfo.skipContent = data.optInt("skipContent");


        List<TVBPreAdItemStruct> infos = new ArrayList<>();
        sharedInfo.remind = new ArrayList<>();
        // duration is the time left in the sequence, counting down from totalDuration as each
        // item's own duration is subtracted.
        int duration = sharedInfo.totalDuration;
        sharedInfo.events = new ArrayList<>();
        // The loop stops at the smaller of count and the adSeq length, and a count of 0 gives an
        // empty list. Entries that are not objects are skipped without moving the countdown.
        for(int i = 0; i< sharedInfo.count; i++){
            if(i >= adSeq.length())
                break;
            JSONObject infoWrapper = adSeq.optJSONObject(i);

            if(infoWrapper == null)
                continue;
            JSONObject video = infoWrapper.optJSONObject("video");
            TVBPreAdItemStruct st = new TVBPreAdItemStruct();
            st.sharedInfo = sharedInfo;
            fillTvbItem(video,st);
            infos.add(st);

            PreAdItemStruct.OptimizeEvent event = new PreAdItemStruct.OptimizeEvent();
            event.itemData = st;
            // Example: totalDuration 30 and two 15-second items with monitorTime 5; the first gets
            // remind 30, start 25, end 15, and the second gets remind 15, start 10, end 0.
            event.start = duration - st.monitorTime;
            sharedInfo.remind.add(duration);

            duration = duration - st.duration;
            event.end = duration;
            sharedInfo.events.add(event);
        }

        return infos;
    }

    /**
     * monitorList is replaced by a new empty list before reading, so an absent array leaves it
     * empty; the early return skips only the monitor loop, since nothing follows it.
     */
    public void fillCommonFields(JSONObject item, AdItemStruct struct){

        struct.adOwnerId = item.optInt("adOwnerId");
        struct.adProjectId = item.optInt("adProjectId");
        struct.adPuttingId = item.optInt("adPuttingId");
        struct.adCreativeId = item.optInt("adCreativeId");
        struct.adCastedCount = item.optInt("adCastedCount");
        struct.template = item.optString("template");

        struct.adSource = item.optString("adSource");
        struct.purchaseWay = item.optString("purchaseWay");

        String monitorWay = item.optString("monitorWay");
        struct.monitorTime = item.optInt("monitorTime");
        struct.monitorList = new ArrayList<>();
        JSONArray monitorList = item.optJSONArray("monitorList");
        if (monitorList == null) {
            return;
        }
        int count = monitorList.length();
        for (int i = 0; i < count; i++) {
            struct.monitorList.add(buildMonitor(monitorList.optJSONObject(i),monitorWay,struct.monitorTime));
        }
    }

    /**
     * Each monitor copies the item-level monitorWay and monitorTime and takes its codes and
     * company from its own array element.
     */
    private AdItemStruct.AdMonitor buildMonitor(JSONObject item,String monitorWay,int time){
        AdItemStruct.AdMonitor monitor = new AdItemStruct.AdMonitor();

        monitor.monitorWay = monitorWay;
        monitor.monitorTime  = time;
        monitor.monitorCode = item.optString("monitorCode");
        monitor.monitorCodeClick = item.optString("monitorCodeClick");
        monitor.monitorCompany = item.optString("monitorCompany");

        return monitor;
    }
}
