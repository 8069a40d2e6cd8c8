/*
 * Turns a successful recommendation response into TableInfos and appends it to a per-tableKey
 * history kept in the host's "rec" extra. doTask moves through a fixed set of gates: HTTP 200 with
 * a non-empty body, a JSON "status" of 200, and a resolved host. Only then does it parse the
 * tables, run the fault-tolerance pass, save the card-link refresh data and store the result.
 * outputs hands back the resultKey given at construction.
 */
package app.home.parser;

import android.text.TextUtils;

import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.base.RequestTask;
import app.cardlink.CardLinkUtil;
import app.common2.PreferenceStore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 推荐数据解析
 */
public class HomeRecommendParser extends RequestTask {

    public static final String TAG = "HomeParserTask";

    /**
     * tableKey chooses which list inside the "rec" map receives each parsed result; resultKey is
     * only echoed by outputs.
     */
    public String resultKey, tableKey;

    public HomeRecommendParser(String tableKey, String resultKey) {
        this.resultKey = resultKey;
        this.tableKey = tableKey;
    }

    @Override
    public boolean doTask() {
        if (200 == this.inputParams.getStatusCode() && !TextUtils.isEmpty(this.inputParams.getMessage())) {
            try {
                JSONObject json = new JSONObject(this.inputParams.getMessage());
                int status = json.optInt("status");
                // This is the body's own status field, separate from the HTTP code. optInt yields
                // 0 when the field is absent, so a body without it is rejected.
                if (status != 200) {
                    return false;
                }
                // hostInfo is used below, so nothing is stored unless resolveHost succeeds.
                if(!resolveHost()){
                    return false;
                }
                TableInfos tableInfos = new TableInfos(this.inputParams.getMessage());
                if (!CollectionUtil.isEmpty(tableInfos.tables)) {
                    TableDataHelp.getInstance().recommendDataFaulttolerance(tableInfos, Integer.MAX_VALUE, false);
                    // 解析卡片列表联动
                    CardLinkUtil.saveSubjectRefresh(tableInfos, tableKey, hostInfo);

                    // The map is keyed by tableKey, and every successful call appends one more
                    // TableInfos. Two responses for key "A" therefore leave a list of two entries,
                    // oldest first.
                    Map<String, LinkedList<TableInfos>> recMap = PreferenceStore.getExtra(hostInfo, "rec", Map.class);
                    if (recMap == null) {
                        recMap = new HashMap<>();
                    }

                    LinkedList<TableInfos> inners = null;
                    if (recMap.containsKey(tableKey)) {
                        inners = recMap.get(tableKey);
                    }
                    if (inners == null) {
                        inners = new LinkedList<>();
                    }
                    inners.add(tableInfos);
                    recMap.put(tableKey, inners);

                    PreferenceStore.putExtra(hostInfo, "rec", recMap);

                    return true;
                }
            } catch (Exception e1) {
                // Any exception is logged and reported as failure, but steps that already ran,
                // such as saveSubjectRefresh, are not undone.
                ServiceManager.getLogService().publish(TAG, e1.getMessage());
                return false;
            }

        }
        // This is also reached when the body parses but holds no tables, in which case nothing is
        // stored.
        return false;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) resultKey;
    }
}
