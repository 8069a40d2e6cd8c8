/*
 * Turns JSON fragments of an ad response into NewAdStruct and AdItemStruct model pieces for
 * parsers built on AdRequestTask. Each parse method reads fields with optX, so a missing key
 * yields 0, 0L or an empty string instead of an error. parseJumpInfo also checks the device: a
 * link type 65 whose package is not installed is rewritten to 64, and link type 86 must resolve a
 * virtual program or the parse ends with a RuntimeException after a log entry. parseSeq records
 * each putting id in the inherited adPuttingIds as a side effect.
 */
package app.ad.parser;

import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.NewAdStruct;
import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.service.ServiceManager;

import app.common2.VirtualProgramHelper;

import java.util.List;

import org.json.JSONObject;

public abstract class AdStructParser<AdStruct> extends AdRequestTask<AdStruct> {

    public AdStructParser(String requestName, String busCode, String LOGTAG) {
        super(requestName, busCode, LOGTAG);
    }

    public NewAdStruct.JumpInfo parseJumpInfo(JSONObject jsonObject) {
        NewAdStruct.JumpInfo jump = new NewAdStruct.JumpInfo();
        // jumpStatus is true only for the exact value 1; any other number or a missing key gives
        // false.
        jump.jumpStatus = 1 == jsonObject.optInt("jumpStatus");
        jump.jumpWarn = jsonObject.optString("jumpWarn");
        jump.title = jsonObject.optString("title");
        jump.linkType = jsonObject.optInt("linkType");
        jump.linkValue = jsonObject.optString("linkValue");
        jump.contentType = jsonObject.optString("contentType");
        jump.parentSid = jsonObject.optString("parentSid");
        jump.packageName = jsonObject.optString("packageName");
        // packageName must already be read here because the installed check uses it; the rewrite
        // to 64 happens before the remaining fields are read.
        if (65 == jump.linkType) {
            boolean apkInstalled = AppRouterUtil.checkApkInstalled(jump.packageName);
            if (!apkInstalled) {//apk not install
                jump.linkType = 64;
            }
        }
        jump.jumpParameter = jsonObject.optString("jumpParameter");
        jump.subType = jsonObject.optInt("subType");
        jump.dataSource = jsonObject.optInt("dataSource");
        jump.liveType = jsonObject.optString("liveType");
        jump.liveType2 = jsonObject.optString("liveType2");
        jump.liveType2Name = jsonObject.optString("liveType2Name");
        jump.programCompere = jsonObject.optString("programCompere");
        jump.beginTimestamp = jsonObject.optLong("beginTimestamp");
        jump.endTimestamp = jsonObject.optLong("endTimestamp");
        // Both a parse failure and an empty pick throw, so the caller never receives a type-86
        // jump without a virtualProgram; the log text carries requestName to tell requests apart.
        if (86 == jump.linkType) {
            try {
                List<GlobalModel.ProgramInfo> virtuals = VirtualProgramHelper.parseVirtualPrograms(jsonObject.optJSONArray("virtualList"));
                jump.virtualProgram = VirtualProgramHelper.pickVirtualProgram(virtuals);
            } catch (Exception e) {
                ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-parse virtual list failed", requestName));
                e.printStackTrace();
                throw new RuntimeException("parse virtual list failed");
            }
            if (jump.virtualProgram == null) {
                ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-decision virtual program failed", requestName));
                throw new RuntimeException("decision virtual program failed");
            }
        }
        return jump;
    }

    public NewAdStruct.Material parseMaterial(JSONObject material) {
        // Plain field copy with no validation; a missing creativeId or size reads as 0.
        NewAdStruct.Material item = new NewAdStruct.Material();
        item.adType = material.optString("adType");
        item.creativeType = material.optString("creativeType");
        item.format = material.optString("format");
        item.md5 = material.optString("md5");
        item.creativeId = material.optInt("creativeId");
        item.adMaterialUrl = material.optString("adMaterialUrl");
        item.size = material.optInt("size");
        return item;
    }

    public AdItemStruct.AdMonitor parseMonitor(JSONObject monitor) {
        AdItemStruct.AdMonitor item = new AdItemStruct.AdMonitor();
        item.monitorWay = monitor.optString("monitorWay");
        item.monitorCode = monitor.optString("monitorCode");
        item.monitorCodeClick = monitor.optString("monitorCodeClick");
        item.monitorCompany = monitor.optString("monitorCompany");
        item.monitorUAType = monitor.optString("monitorUAType");
        item.monitorUAValue = monitor.optString("monitorUAValue");
        return item;
    }

    public NewAdStruct.Seq parseSeq(JSONObject seqJson) {
        NewAdStruct.Seq item = new NewAdStruct.Seq();
        item.adPuttingId = seqJson.optInt("adPuttingId");
        // Runs for every parsed sequence, so a missing adPuttingId still adds 0, and parsing the
        // same JSON twice adds the id twice.
        adPuttingIds.put(item.adPuttingId);
        item.adPlaceId = seqJson.optString("adPlaceId");
        item.adProjectId = seqJson.optInt("adProjectId");
        item.startTime = seqJson.optLong("startTime");
        item.endTime = seqJson.optLong("endTime");
        // Same rule as jumpStatus: only 1 enables skipping.
        item.supportSkip = 1 == seqJson.optInt("supportSkip");
        item.minDuration = seqJson.optInt("minDuration");
        item.monitorTime = seqJson.optInt("monitorTime");
        item.adDuration = seqJson.optInt("adDuration");
        return item;
    }

}
