/*
 * Parses the exit-ad response into a single AdLinkStruct. parseExtra checks that data and a
 * non-empty adSeq exist; if either is missing, it logs a coded message and throws
 * RuntimeException. It then fills adStruct from the first adSeq entry. fillAdItem adds the link
 * fields on top of the base fields. For link type 86 it resolves a virtual program, throwing
 * rather than finishing with a type-86 struct that lacks one; AdTools.buildExitRouterInfo reads
 * that program for type 86.
 */
package advertise;

import com.lib.ad.util.AdItemStruct;
import com.lib.service.ServiceManager;
import app.common2.VirtualProgramHelper;
import com.module.lib.ad.R;
import app.context2.ResManager;

import org.json.JSONArray;
import org.json.JSONObject;
import app.ad.parser.AdRequestTask;
import app.ad.play.parser.AdLinkStruct;

public class ExitAdParser extends AdRequestTask<AdLinkStruct> {
    public ExitAdParser() {
        // The second argument, "013", matches the code in the exit-route log messages that AdTools
        // writes.
        super("ExitAdParser", "013", ResManager.getInstance().getString(R.string.ad_play_exit_place));
    }

    @Override
    public void parseExtra(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0003-no data", requestName));
            throw new RuntimeException("no data");
        }

        JSONArray seqArr = data.optJSONArray("adSeq");
        if (seqArr == null) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-no adSeq", requestName));
            throw new RuntimeException("no adSeq");
        }

        // An empty array throws the same "no adSeq" message as a missing one; only the logged text
        // tells the two cases apart.
        if (seqArr.length() < 1) {
            ServiceManager.getLogService().publish(logTag, String.format("004-%s-0004-adSeq size invalid", requestName));
            throw new RuntimeException("no adSeq");
        }

        // Later entries are ignored. adStruct is assigned before it is filled, so if fillAdItem
        // throws, the field already holds a partly filled struct.
        adStruct = new AdLinkStruct();
        fillAdItem(seqArr.optJSONObject(0), adStruct);
    }

    @Override
    public void fillAdItem(JSONObject item, AdItemStruct struct) {
        super.fillAdItem(item, struct);

        AdLinkStruct sa = (AdLinkStruct) struct;

        // optInt and optString give 0 and "" for absent keys, so a missing linkType reads as 0 and
        // takes no virtual-program step.
        sa.level = item.optInt("level");
        sa.creativeUrl = item.optString("creativeUrl");
        sa.supportLink = item.optInt("supportLink");
        sa.linkType = item.optInt("linkType");
        sa.linkValue = item.optString("linkValue");
        sa.subType = item.optString("subType");
        sa.copyLink = item.optString("copyLink");
        sa.liveType = item.optString("liveType");
        sa.liveType2 = item.optString("liveType2");
        sa.isCloseBarrage = item.optString("isCloseBarrage");
        sa.contentType = item.optString("contentType");
        sa.packageName = item.optString("packageName");

        if (86 == sa.linkType) {
            try {
                // A parse failure and a failed pick both log with code 0005, under different
                // messages, and both abort parsing by throwing.
                sa.virtualProgram = VirtualProgramHelper.pickVirtualProgram(VirtualProgramHelper.parseVirtualPrograms(item.optJSONArray("virtualList")));
            } catch (Exception e) {
                ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-parse virtual list failed", requestName));
                e.printStackTrace();
                throw new RuntimeException("parse virtual list failed");
            }

            if (sa.virtualProgram == null) {
                ServiceManager.getLogService().publish(logTag, String.format("004-%s-0005-decision virtual program failed", requestName));
                throw new RuntimeException("decision virtual program failed");
            }
        }
    }
}
