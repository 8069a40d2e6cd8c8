/*
 * Parses the exit-place ad response into one AdLinkStruct stored in the inherited adStruct.
 * parseExtra checks that data.adSeq exists and is non-empty, then passes only the first entry to
 * fillAdItem. fillAdItem copies the link fields and, for linkType 86, resolves a virtual program.
 * Every failure is logged through the log service with logTag and requestName, then thrown as a
 * RuntimeException.
 */
package app.ad.play.parser;

import com.lib.ad.util.AdItemStruct;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.ad.parser.AdRequestTask;
import app.common2.VirtualProgramHelper;
import app.context2.ResManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitAdParser extends AdRequestTask<AdLinkStruct> {
    public ExitAdParser() {
        super("ExitAdParser", "013", ResManager.getInstance().getString(R.string.ad_play_exit_place));
    }

    @Override
    public void fillAdItem(JSONObject json, AdItemStruct item) {
        // Base fields are filled first; after that, each missing key here falls back to optInt's 0
        // or optString's empty string.
        super.fillAdItem(json, item);
        AdLinkStruct ad = (AdLinkStruct) item;
        ad.level = json.optInt("level");
        ad.creativeUrl = json.optString("creativeUrl");
        ad.supportLink = json.optInt("supportLink");
        ad.linkType = json.optInt("linkType");
        ad.linkValue = json.optString("linkValue");
        ad.subType = json.optString("subType");
        ad.copyLink = json.optString("copyLink");
        ad.liveType = json.optString("liveType");
        ad.liveType2 = json.optString("liveType2");
        ad.isCloseBarrage = json.optString("isCloseBarrage");
        ad.contentType = json.optString("contentType");
        ad.packageName = json.optString("packageName");

        // 跳转虚拟节目
        if (86 == ad.linkType) {
            GlobalModel.ProgramInfo virtualProgram;
            try {
                // ad.virtualProgram is assigned before the null check below, so a null pick leaves
                // the item holding null and the method still throws. Any exception from parsing or
                // picking is logged and replaced by a new RuntimeException.
                virtualProgram = ad.virtualProgram = VirtualProgramHelper.pickVirtualProgram(VirtualProgramHelper.parseVirtualPrograms(json.optJSONArray("virtualList")));
            } catch (Exception e) {
                ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-parse virtual list failed", requestName));
                e.printStackTrace();
                throw new RuntimeException("parse virtual list failed");
            }
            if (virtualProgram == null) {
                ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-decision virtual program failed", requestName));
                throw new RuntimeException("decision virtual program failed");
            }
        }
    }

    @Override
    public void parseExtra(JSONObject jsonObject) {
        // A missing or non-object data field aborts the whole parse.
        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no data", requestName));
            throw new RuntimeException("no data");
        }

        JSONArray adSeq = data.optJSONArray("adSeq");
        if (adSeq == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no adSeq", requestName));
            throw new RuntimeException("no adSeq");
        }

        // An absent adSeq and an empty one throw the same message but log different texts.
        if (adSeq.length() < 1) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-adSeq size invalid", requestName));
            throw new RuntimeException("no adSeq");
        }

        // 只处理第一个
        adStruct = new AdLinkStruct();
        // adStruct is replaced with a fresh item on each call, so a second parse never keeps
        // fields from the first.
        fillAdItem(adSeq.optJSONObject(0), adStruct);
    }
}
