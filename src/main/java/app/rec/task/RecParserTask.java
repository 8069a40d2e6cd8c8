/*
 * A pipeline step that validates a recommendation response, parses it into TableInfos and stores
 * it under the page key. The response must have HTTP 200, a non-empty body and a body status of
 * 200, and resolveHost must succeed before any parsing. Parsed tables are appended to a per-key
 * list kept in the host's PreferenceStore extras under rec, which RecRequest reads back as its
 * page cache. outputs always returns null, so results reach callers only through that store.
 */
package app.rec.task;

import android.text.TextUtils;

import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.base.RequestTask;
import app.cardlink.CardLinkUtil;
import app.common2.PreferenceStore;
import app.theme.ThemeHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * css 推荐请求自定义pipeline解析task
 * css 推荐与其他处理方式不同,不单独使用
 */
public class RecParserTask extends RequestTask {

    public static final String TAG = "RecParserTask";

    //入参
    public String key;
    public int type;


    public RecParserTask(String key, int type) {
        this.key = key;
        this.type = type;
    }

    @Override
    public boolean doTask() {
        try {
            if (inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
                return false;
            }

            final JSONObject root = new JSONObject(inputParams.getMessage());
            int code = root.optInt("status");
            if (code != 200) {
                return false;
            }

            if (!resolveHost()) {
                return false;
            }

            TableInfos datas = new TableInfos(inputParams.getMessage());
            // A response without tables fails the step and caches nothing.
            if (CollectionUtil.isEmpty(datas.tables)) {
                return false;
            }

            // 独立主题数据存储
            if (1 == type) {
                PreferenceStore.removePreference("key_independent_theme_data");
                ThemeHelper.getInstance().saveTheme(datas.themeData);
            }

            TableDataHelp.getInstance().recommendDataFaulttolerance(datas, Integer.MAX_VALUE, false);
            CardLinkUtil.saveSubjectRefresh(datas,key,hostInfo);

            //挂载页面数据
            @SuppressWarnings("unchecked")
            Map<String, LinkedList<TableInfos>> infos = PreferenceStore.getExtra(hostInfo, "rec", Map.class);
            if (infos == null) {
                infos = new HashMap<>();
            }

            // Each successful parse appends to the list. For example, pages 1 and 2 under one key
            // leave a two-element list.
            LinkedList<TableInfos> items = null;
            if (infos.containsKey(key)) {
                items = infos.get(key);
            }
            if (items == null) {
                items = new LinkedList<>();
            }

            items.add(datas);
            infos.put(key, items);
            PreferenceStore.putExtra(hostInfo, "rec", infos);

            return true;

        } catch (Exception e) {
            // Any parse or storage error is logged and the step fails.
            ServiceManager.getLogService().publish(TAG, e.getMessage());
        }

        return false;
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }
}
