/*
 * Flattens a JSON response whose "data" array holds puttings into OpenScreenAdInfo entries, one
 * per material, with each entry carrying its putting's id, time window and template. handResponse
 * stores the growing list in memory after every added item and only then marks the result as 200.
 * checkJsonStatus separately flags any response whose status is not 200. Compared with
 * OpenScreenAdParser, only putting id, times and template are read from each putting, with no
 * monitor, link, skip or creative-group handling.
 */
package com.lib.ad.open.tasks;

import com.lib.ad.open.define.AdDefine;
import com.lib.service.ServiceManager;

import app.core.AppBootstrap;
import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析开机广告列表
 */
public class OpenScreenListAdParser extends JsonResponseTask {

    public static final String TAG = "OpenScreenListAdParser";

    @Override
    public JsonResult<List<AdDefine.OpenScreenAdInfo>> handResponse(JSONObject rootObject) {
        JsonResult<List<AdDefine.OpenScreenAdInfo>> result = new JsonResult<List<AdDefine.OpenScreenAdInfo>>();
        try {
            // Set inside the try so every path that adds no material returns -1.
            result.statusCode = -1;
            // A null root object falls straight through to the -1 result, with nothing logged.
            if (null != rootObject) {
                ServiceManager.getLogService().develop(TAG, "rootObject:" + rootObject);
                JSONArray dataArray = rootObject.optJSONArray("data");
                if (null != dataArray && dataArray.length() > 0) {
                    List<AdDefine.OpenScreenAdInfo> list = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject itemObject = dataArray.optJSONObject(i);
                        // Array entries that are not objects are skipped without affecting the
                        // result code.
                        if (null == itemObject)
                            continue;
                        // These putting fields are read once and copied onto every material below.
                        int adPuttingId = itemObject.optInt("adPuttingId");
                        long startTime = itemObject.optLong("startTime");
                        long endTime = itemObject.optLong("endTime");
                        String template = itemObject.optString("template");
                        JSONArray materialsArray = itemObject.optJSONArray("adMaterials");
                        // A putting with a missing or empty adMaterials array adds no entries.
                        if (null == materialsArray || materialsArray.length() <= 0)
                            continue;
                        // A putting with two valid materials yields two entries that share
                        // adPuttingId, startTime, endTime and template but differ in creative
                        // fields.
                        for (int j = 0; j < materialsArray.length(); j++) {
                            JSONObject materialObject = materialsArray.optJSONObject(j);
                            if (null == materialObject)
                                continue;
                            AdDefine.OpenScreenAdInfo item = new AdDefine.OpenScreenAdInfo();
                            item.adPuttingId = adPuttingId;
                            item.startTime = startTime;
                            item.endTime = endTime;
                            item.template = template;

                            // Absent material fields fall back to optInt's 0 and optString's empty
                            // string.
                            item.creativeId = materialObject.optInt("creativeId");
                            item.specificationId = materialObject.optInt("specificationId");
                            item.specificationName = materialObject.optString("specificationName");

                            item.adMaterialUrl = materialObject.optString("adMaterialUrl");
                            item.format = materialObject.optString("format");
                            item.md5 = materialObject.optString("md5");

                            item.adType = materialObject.optString("adType");
                            item.creativeType = materialObject.optString("creativeType");

                            list.add(item);
                            // Overwrites the same memory key used by OpenScreenAdParser, so
                            // whichever parser runs last decides the stored list.
                            AppBootstrap.getStorageManager().saveMemoryData("open_screen_ad_list", list);

                            // Success needs at least one material to be added; empty data or only
                            // empty puttings leave code at -1.
                            result.statusCode = 200;
                            ServiceManager.getLogService().develop(TAG, "sync openScreen ad list success");
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception resets code to -1 even if some items were already stored in memory.
            result.message = e.getMessage();
            result.statusCode = -1;
            e.printStackTrace();
            ServiceManager.getLogService().develop(TAG, "sync openScreen ad list error");
        }
        return result;
    }

    @Override
    public boolean checkJsonStatus(JSONObject rootObject) {
        // Returns true when status is not 200; its effect on handling depends on JsonResponseTask.
        return rootObject.optInt("status") != 200;
    }
}
