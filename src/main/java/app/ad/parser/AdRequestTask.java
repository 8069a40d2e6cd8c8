/*
 * Turns an HTTP response body into an ad structure as one step of a pipeline. Callers must pass
 * the HttpResult through inputs before doTask runs, because doTask reads taskInput directly.
 * doTask checks the JSON "status" field, hands a valid object to the subclass's parseExtra, and
 * exposes adStruct through outputs. fillAdItem and createMonitor are helpers for subclasses, and
 * fillAdItem collects putting ids that doTask reports. Every path through doTask, success or
 * failure, calls AdTools.reportAdUrlRequest with the HTTP code and the parsed status.
 */
package app.ad.parser;

import android.text.TextUtils;

import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.event.http.HttpResult;
import app.event.http.PipelineStep;

public abstract class AdRequestTask<AdStruct> extends PipelineStep {
    public String logTag;
    public String requestName;
    public String cacheKey;
    public HttpResult taskInput;
    /**
     * Stays 0 when the body is empty or is not valid JSON, and that 0 is what gets reported.
     */
    public int statusCode = 0;
    /**
     * Grows with each fillAdItem call and is never cleared here, so the report lists every id
     * recorded on this instance.
     */
    public JSONArray adPuttingIds = new JSONArray();
    public AdStruct adStruct;

    public AdRequestTask(String logTag, String requestName, String cacheKey) {
        this.logTag = logTag;
        this.requestName = requestName;
        this.cacheKey = cacheKey;
    }

    /**
     * Runs only after the status check passes; anything it throws is caught in doTask and turned
     * into a failed result.
     */
    public abstract void parseExtra(JSONObject jsonObject);

    public void fillAdItem(JSONObject adItem, AdItemStruct adItemStruct) {
        adItemStruct.adOwnerId = adItem.optInt("adOwnerId");
        adItemStruct.adProjectId = adItem.optInt("adProjectId");
        adItemStruct.adPuttingId = adItem.optInt("adPuttingId");
        adItemStruct.adCreativeId = adItem.optInt("adCreativeId");
        // The id is recorded before the monitor list is read, so an item with no monitors still
        // appears in the report.
        adPuttingIds.put(adItemStruct.adPuttingId);
        adItemStruct.adCastedCount = adItem.optInt("adCastedCount");
        adItemStruct.template = adItem.optString("template");
        adItemStruct.adSource = adItem.optString("adSource");
        adItemStruct.purchaseWay = adItem.optString("purchaseWay");
        // The item-level monitor way and time are copied onto each AdMonitor built below.
        String monitorWay = adItem.optString("monitorWay");
        adItemStruct.monitorTime = adItem.optInt("monitorTime");
        adItemStruct.monitorList = new ArrayList<>();
        JSONArray monitorList = adItem.optJSONArray("monitorList");
        // With no "monitorList" array, the item keeps the empty list assigned just above.
        if(monitorList == null) {
            return;
        }
        for(int i=0; i<monitorList.length(); i++) {
            adItemStruct.monitorList.add(this.createMonitor(monitorList.optJSONObject(i), monitorWay, adItemStruct.monitorTime));
        }
    }

    private AdItemStruct.AdMonitor createMonitor(JSONObject monitorList, String monitorWay, int monitorTime) {
        AdItemStruct.AdMonitor adMonitor = new AdItemStruct.AdMonitor();
        adMonitor.monitorWay = monitorWay;
        adMonitor.monitorTime = monitorTime;
        adMonitor.monitorCode = monitorList.optString("monitorCode");
        adMonitor.monitorCodeClick = monitorList.optString("monitorCodeClick");
        adMonitor.monitorCompany = monitorList.optString("monitorCompany");
        adMonitor.monitorUAType = monitorList.optString("monitorUAType");
        adMonitor.monitorUAValue = monitorList.optString("monitorUAValue");
        return adMonitor;
    }

    @Override
    public boolean doTask() {
        String productListStr = taskInput.getMessage();
        int httpCode = taskInput.getStatusCode();
        // An empty or null body fails at once, and the report carries an empty id string.
        if(TextUtils.isEmpty(productListStr)) {
            ServiceManager.getLogService().develop(logTag, "http data is empty");
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0001-http data is empty", requestName));
            adStruct = null;
            AdTools.reportAdUrlRequest(cacheKey, "", httpCode, statusCode);
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(productListStr);
            statusCode = jsonObject.optInt("status");
            // Any status other than 200 is thrown into the catch below, so every failure follows
            // one path; for example, status 500 logs its message and reports 500 with no ids.
            if(200 != statusCode) {
                String message = jsonObject.optString("message");
                ServiceManager.getLogService().publish(logTag, String.format("004-%s-0002-status code is %d and message is %s", requestName, statusCode, message));
                throw new RuntimeException("status is invalid: " + productListStr);
            }
            this.parseExtra(jsonObject);
            AdTools.reportAdUrlRequest(cacheKey, adPuttingIds.toString(), httpCode, statusCode);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().develop(logTag, "parse exception", e);
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0002-parse exception %s", requestName, e.toString()));
            adStruct = null;
            // Ids collected before the failure are still reported, alongside the last status that
            // was parsed.
            AdTools.reportAdUrlRequest(cacheKey, adPuttingIds.toString(), httpCode, statusCode);
            return false;
        }
    }

    @Override
    public <Input> void inputs(Input input) {
        this.taskInput = (HttpResult)input;
    }

    @Override
    public <Output> Output outputs() {
        // Yields null after any failed doTask, because both failure paths clear adStruct.
        return (Output) adStruct;
    }
}
