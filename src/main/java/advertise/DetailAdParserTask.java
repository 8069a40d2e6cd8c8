/*
 * Turns an ad request's HTTP reply into a list of ad items. doTask reads the code and body, passes
 * a non-empty body to parseResponse and sets the task result code. It then reports the request
 * with the parsed putting ids and the body's status. parseResponse reads each adSeq entry into an
 * AdApiItem, with parseMonitors building its monitor list and the request's callback attached.
 * Status, data and adSeq problems are reported through AdOperationUtil, and an exception ends the
 * parse with the items collected so far.
 */
package advertise;

import android.text.TextUtils;

import com.app.ad.R;
import com.lib.ad.define.AdDefine;
import com.lib.ad.util.AdOperationUtil;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.ParserTask;
import com.lib.trans.event.task.TaskResult;
import com.lib.util.JsonUtil;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析Request 返回的对象
 */
public class DetailAdParserTask extends ParserTask {

    /**
     * Source of the callback copied onto each item. It may be null, and items then get no
     * callback.
     */
    private CarouselAdRequest request;
    /**
     * status field of the last parsed body. It is 0 on a fresh instance until a body has been
     * parsed, and doTask reports it after parsing.
     */
    private int status;
    /**
     * Putting id of every item this instance has parsed, reported by doTask. It is not reset
     * between calls.
     */
    private JSONArray adPuttingIds = new JSONArray();


    public DetailAdParserTask(CarouselAdRequest request) {
        this.request = request;

    }

    /**
     * Always returns true; the outcome is carried in mJsonResult.code. The code is -1 for an empty
     * body or an exception. It is 200 once parseResponse has returned, even if the body's status
     * was an error or no items were found.
     */
    @Override
    public boolean doTask() {
        try {
            mJsonResult = new TaskResult();
            int httpStatus = mHttpTaskResult.getCode();
            String content = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk:", "DetailAdParserTask--code:" + httpStatus + "--result:" + content);

            if (TextUtils.isEmpty(content)) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.REQUEST_ERROR, "http data is empty");
                mJsonResult.code = -1;
            } else {
                // 解析json
                mJsonResult.data = parseResponse(content);
                mJsonResult.code = 200;
            }

            // Runs on both the empty-body and the parsed path. After an empty body the reported
            // status is whatever the field already held, which is 0 on a fresh instance.
            AdTools.reportAdUrlRequest(ResManager.getInstance().getString(R.string.ad_detail_place), adPuttingIds.toString(), httpStatus, status);
        } catch (Exception e) {
            mJsonResult.code = -1;
        }
        return true;
    }

    /**
     * Returns the items parsed before any exception, possibly an empty list; the returned list is
     * never null.
     */
    @Override
    public Object parseResponse(String content) {
        List<AdApiModel.AdApiItem> nulltems = new ArrayList<>();
        try {

            JSONObject result = new JSONObject(content);
            status = result.optInt("status");
            // A non-200 status is only reported, and parsing continues with whatever data the body
            // carries.
            if (200 != status) {
                String message = result.optString("message");
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, String.format("status is:%s,message is:%s", status, message));
            }

            // 接受返回的data数据
            JSONObject data = result.optJSONObject("data");
            if (data == null) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_DATA, "no data");
            }

            // 接受adSeq数组
            JSONArray adSeq = data.optJSONArray("adSeq");
            // An empty adSeq is reported, and the loop below then runs zero times, returning an
            // empty list.
            if (adSeq == null || adSeq.length() == 0) {
                AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.NO_AD_SEQ, "no adSeq");
            }
            int length = adSeq.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws for an entry that is not an object, which ends the whole
                // loop through the outer catch.
                JSONObject item = adSeq.getJSONObject(i);
                if (item != null) {
                    AdApiModel.AdApiItem adApiItem = new AdApiModel.AdApiItem();

                    adApiItem.putting = new AdApiModel.AdPutting();
                    adApiItem.putting.id = item.optInt("adPuttingId");
                    // Recorded before the rest of the item is read, so the id is reported even if
                    // a later field makes the item fail.
                    adPuttingIds.put(adApiItem.putting.id);

                    adApiItem.putting.creativeId = item.optInt("adCreativeId");
                    adApiItem.putting.ownerId = item.optInt("adOwnerId");
                    adApiItem.putting.projectId = item.optInt("adProjectId");

                    adApiItem.castedCount = item.optInt("adCastedCount");
                    adApiItem.adSource = item.optString("adSource");
                    adApiItem.creativeUrl = item.optString("creativeUrl");
                    adApiItem.level = item.optInt("level");
                    adApiItem.position = item.optInt("position");
                    adApiItem.purchaseWay = item.optString("purchaseWay");
                    adApiItem.template = item.optString("template");
                    adApiItem.qrCodeUrl = item.optString("qrCodeUrl");
                    // monitorWay is read at item level and copied onto every monitor built by
                    // parseMonitors.
                    String monitorWay = item.optString("monitorWay");
                    adApiItem.monitorTime = item.optInt("monitorTime");
                    adApiItem.monitors = parseMonitors(item.optJSONArray("monitorList"),monitorWay);
                    adApiItem.jumpStatus = item.optInt("jumpStatus");//直接跳转状态
                    adApiItem.quietDownload = item.optInt("quietDownload");//静默下载
                    JSONObject metadata = item.optJSONObject("metadata");
                    if (metadata != null) {
                        // jumpWarn, skipMode and jumpParameter are read from the item itself
                        // rather than from metadata, unlike the other metadata fields.
                        adApiItem.metadata = new AdApiModel.AdMetadata();
                        adApiItem.metadata.contentType = metadata.optString("contentType");
                        adApiItem.metadata.jumpWarn = item.optString("jumpWarn");
                        adApiItem.metadata.isCloseBarrage = metadata.optString("isCloseBarrage");
                        adApiItem.metadata.linkType = metadata.optInt("linkType");
                        adApiItem.metadata.linkValue = metadata.optString("linkValue");
                        adApiItem.metadata.liveType = metadata.optString("liveType");
                        adApiItem.metadata.liveType2 = metadata.optString("liveType2");
                        adApiItem.metadata.packageName = metadata.optString("packageName");
                        adApiItem.metadata.packageMd5 = metadata.optString("packageMd5");
                        adApiItem.metadata.packageUrl = metadata.optString("packageUrl");
                        adApiItem.metadata.packageVersion = metadata.optInt("packageVersion");
                        adApiItem.metadata.skipMode = item.optInt("skipMode");
                        adApiItem.metadata.jumpParameter = item.optString("jumpParameter");
                        adApiItem.metadata.subType = metadata.optString("subType");
                        List tempList = JsonUtil.parseArray(metadata.optJSONArray("virtualList"));
                        adApiItem.metadata.virtualList = JsonUtil.convertList(tempList);
                    }
                    if (request != null) {
                        adApiItem.callback = request.getCallback();
                    }
                    String creativeSize = item.optString("creativeSize"); // 720*620
                    int creativeWidth = -1;
                    int creativeHeight = -1;
                    if (!TextUtils.isEmpty(creativeSize)) {
                        // The asterisk is escaped because split takes a regex. A value of 720*620
                        // gives width 720 and height 620. A missing value, or one without exactly
                        // two parts, leaves both at -1. A non-numeric part throws, which ends the
                        // parse through the outer catch.
                        String[] size = creativeSize.split("\\*");
                        if (size.length == 2) {
                            creativeWidth = Integer.valueOf(size[0].trim());
                            creativeHeight = Integer.valueOf(size[1].trim());
                        }
                    }
                    adApiItem.width = creativeWidth;
                    adApiItem.height = creativeHeight;
                    nulltems.add(adApiItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdOperationUtil.releaseAdErrorCode(AdDefine.AdErrorTypeCode.DETAIL_HOME_AD, AdDefine.AdErrorReasonCode.PARSER_ERROR, e.getMessage());
        }
        return nulltems;
    }

    /**
     * Builds one MonitorInfo per object entry, copying the show code, click code and company and
     * setting the shared monitorWay on each. A null list gives an empty list, and non-object
     * entries are skipped.
     */
    private static ArrayList<AdApiModel.MonitorInfo> parseMonitors(JSONArray monitorList,String monitorWay) {
        ArrayList<AdApiModel.MonitorInfo> monitors = new ArrayList<>();
        if (monitorList != null) {
            int length = monitorList.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = monitorList.optJSONObject(i);
                if (item != null) {
                    AdApiModel.MonitorInfo monitorInfo = new AdApiModel.MonitorInfo();
                    monitorInfo.showCode = item.optString("monitorCode");
                    monitorInfo.clickCode = item.optString("monitorCodeClick");
                    monitorInfo.company = item.optString("monitorCompany");
                    monitorInfo.way=monitorWay;
                    monitors.add(monitorInfo);
                }
            }
        }
        return monitors;
    }
}
