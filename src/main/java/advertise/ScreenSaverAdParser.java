/*
 * Turns a screen saver ad response into a ScreenSaverAdData holding the whole NewAdStruct, its
 * first sequence and that sequence's first material. Only the first adSeq entry and its first
 * material are read. The helpers inherited from BaseNewAdParser parse the sequence, jump info,
 * material and monitors. A flattened AdItemStruct is also built from those parts, and prepare is
 * called last, once every field of parsedData is set. Missing data or adSeq is logged and thrown
 * as a RuntimeException.
 */
package advertise;

import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.NewAdStruct;
import com.lib.service.ServiceManager;
import com.module.lib.ad.R;
import com.quadarix.android.service.impl.screen.saver.ScreenSaverAdData;
import app.context2.ResManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScreenSaverAdParser extends BaseNewAdParser<ScreenSaverAdData> {

    public ScreenSaverAdParser() {
        super("ScreenSaverAdParser", "015", ResManager.getInstance().getString(R.string.ad_screen_saver_place));
    }

    @Override
    public void parseResponse(JSONObject response) {
        // data
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            ServiceManager.getLogService().publish(name, String.format("004-%s-0003-no data", code));
            throw new RuntimeException("no data");
        }
        NewAdStruct adStruct = new NewAdStruct();
        // Both values are read with optInt, so missing keys become 0.
        adStruct.count = data.optInt("count");
        adStruct.totalDuration = data.optInt("totalDuration");
        // adSeq
        JSONArray adSeqArray = data.optJSONArray("adSeq");
        if (adSeqArray == null) {
            ServiceManager.getLogService().publish(name, String.format("004-%s-0004-no adSeq", code));
            throw new RuntimeException("no adSeq");
        }
        if (adSeqArray.length() < 1) {
            ServiceManager.getLogService().publish(name, String.format("004-%s-0004-adSeq size invalid", code));
            throw new RuntimeException("no adSeq");
        }
        // Capacity is one, since a single sequence is kept even when the response holds more.
        adStruct.adSeq = new ArrayList<>(1);
        JSONObject adSeqObj = adSeqArray.optJSONObject(0);
        if (adSeqObj == null) {
            ServiceManager.getLogService().publish(name, String.format("004-%s-0004-adSeq size invalid", code));
            throw new RuntimeException("no adSeq");
        }
        NewAdStruct.Seq adSeq = parseSeq(adSeqObj);
        adStruct.adSeq.add(adSeq);
        adSeq.jumpInfo = parseJumpInfo(adSeqObj.optJSONObject("jumpInfo"));
        // 仅取了第一个material
        JSONArray materials = adSeqObj.optJSONArray("adMaterials");
        NewAdStruct.Material material = parseMaterial(materials.optJSONObject(0));
        adSeq.materialList = new ArrayList<>(1);
        adSeq.materialList.add(material);
        // monitor
        JSONArray monitorArray = adSeqObj.optJSONArray("monitorList");
        List<AdItemStruct.AdMonitor> list = new ArrayList<>(monitorArray.length());
        for (int j = 0; j < monitorArray.length(); j++) {
            AdItemStruct.AdMonitor monitor = parseMonitor(monitorArray.optJSONObject(j));
            // Every monitor is given the sequence's monitorTime, so all monitors of the sequence
            // share it.
            monitor.monitorTime = adSeq.monitorTime;
            list.add(monitor);
        }
        adSeq.monitorList = list;
        // analyze
        parsedData = new ScreenSaverAdData();
        parsedData.adStruct = adStruct;
        parsedData.seq = adSeq;
        parsedData.material = material;

        // AdItemStruct view of the parsed sequence and material
        AdItemStruct item = new AdItemStruct();
        parsedData.adItem = item;
        item.adPuttingId = adSeq.adPuttingId;
        item.adProjectId = adSeq.adProjectId;
        item.adCreativeId = material.creativeId;
        item.monitorList = list;
        item.monitorTime = adSeq.monitorTime;

        parsedData.prepare();
    }
}
