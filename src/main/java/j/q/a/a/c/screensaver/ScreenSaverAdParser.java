/*
 * Turns a screen-saver ad response into an AmsMaterial by checking the data object and its adSeq
 * array, then building one NewAdStruct that holds only the first sequence, that sequence's first
 * material and its monitors. The base parser's parseSeq, parseJumpInfo, parseMaterial and
 * parseMonitor read the fields, and this method wires their results together and copies the ids
 * into an AdItemStruct. A missing data object, or an empty or non-object first adSeq entry, logs a
 * message tagged with requestName and throws before adStruct is assigned.
 */
package j.q.a.a.c.screensaver;

import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.NewAdStruct;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import ad.screensaver.AmsMaterial;
import app.ad.parser.AdStructParser;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 屏保广告解析器
 */
public class ScreenSaverAdParser extends AdStructParser<AmsMaterial> {
    public ScreenSaverAdParser() {
        super("ScreenSaverAdParser", "015", ResManager.getInstance().getString(R.string.ad_screen_saver_place));
    }

    @Override
    public void parseExtra(JSONObject json) {
        JSONObject jsonData = json.optJSONObject("data");
        if (jsonData == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no data", requestName));
            throw new RuntimeException("no data");
        }
        NewAdStruct struct = new NewAdStruct();
        struct.count = jsonData.optInt("count");
        struct.totalDuration = jsonData.optInt("totalDuration");
        JSONArray adSeqArray = jsonData.optJSONArray("adSeq");
        if (adSeqArray == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no adSeq", requestName));
            throw new RuntimeException("no adSeq");
        }
        if (adSeqArray.length() < 1) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-adSeq size invalid", requestName));
            throw new RuntimeException("no adSeq");
        }
        // Capacity is one because only index 0 of adSeq is used; with three entries, the other two
        // are ignored.
        struct.adSeq = new ArrayList<>(1);
        JSONObject adSeqItem = adSeqArray.optJSONObject(0);
        if (adSeqItem == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-adSeq size invalid", requestName));
            throw new RuntimeException("no adSeq");
        }
        NewAdStruct.Seq adSeq = parseSeq(adSeqItem);
        struct.adSeq.add(adSeq);
        adSeq.jumpInfo = parseJumpInfo(adSeqItem.optJSONObject("jumpInfo"));
        // Only the first entry of adMaterials becomes the material.
        JSONObject adMaterial = adSeqItem.optJSONArray("adMaterials").optJSONObject(0);
        NewAdStruct.Material material = parseMaterial(adMaterial);
        adSeq.materialList = new ArrayList<>(1);
        adSeq.materialList.add(material);
        // monitor list
        JSONArray monitors = adSeqItem.optJSONArray("monitorList");
        int monitorCount = monitors.length();
        List<AdItemStruct.AdMonitor> monitorList = new ArrayList<>(monitorCount);
        for (int i = 0; i < monitorCount; i++) {
            AdItemStruct.AdMonitor adMonitor = parseMonitor(monitors.optJSONObject(i));
            // Every monitor takes the monitorTime already set on its sequence.
            adMonitor.monitorTime = adSeq.monitorTime;
            monitorList.add(adMonitor);
        }
        adSeq.monitorList = monitorList;
        AmsMaterial amsMaterial = new AmsMaterial();
        // Assigned before adItem, so the base field adStruct and amsMaterial are the same object,
        // which the lines below keep filling.
        adStruct = amsMaterial;
        amsMaterial.adStruct = struct;
        amsMaterial.sequence = adSeq;
        amsMaterial.material = material;
        AdItemStruct adItem = new AdItemStruct();
        adStruct.adItem = adItem;
        adItem.adPuttingId = adSeq.adPuttingId;
        adItem.adProjectId = adSeq.adProjectId;
        adItem.adCreativeId = material.creativeId;
        adItem.monitorList = monitorList;
        adItem.monitorTime = adSeq.monitorTime;
        // Runs last, once the struct, sequence, material and item are all attached.
        adStruct.computeFileName();
    }
}
