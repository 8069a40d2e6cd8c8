/*
 * Handles the response of a multi-tag subject request. It accepts only HTTP 200 with a non-empty
 * body whose JSON "status" is also 200. The body is parsed into TableInfos, run through
 * recommendDataFaulttolerance, and stored in a persisted map under this task's subjectKey. Any
 * exception is logged and turns into false.
 */
package app.home.stats;

import android.text.TextUtils;

import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;

import app.common2.PreferenceStore;
import app.base.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 获取多标签专题数据
 *
 * **/
public class MultiTagLayoutSubjectTask extends RequestTask {

    public static final String TAG = "MultiTagLayoutSubjectTask";

    public String subjectKey;

    public MultiTagLayoutSubjectTask(String subjectKey) {
        this.subjectKey = subjectKey;
    }

    @Override
    public boolean doTask() {
        try {
            if (inputParams.getStatusCode() == 200 && !TextUtils.isEmpty(inputParams.getMessage())) {

                JSONObject jsonObj = new JSONObject(inputParams.getMessage());
                // optInt yields 0 when "status" is missing, which also fails the check.
                int status = jsonObj.optInt("status");
                if (status != 200) {
                    return false;
                }
                TableInfos infos = new TableInfos(inputParams.getMessage());

                TableDataHelp.getInstance().recommendDataFaulttolerance(infos, Integer.MAX_VALUE, false);

                // The stored map is shared by all subject keys. A new key is added to it, and a
                // repeated key replaces that subject's earlier data.
                Map<String, TableInfos> mapDatas = (Map<String, TableInfos>) PreferenceStore.getPreference("key_multi_tag_subject_layout_info", null);
                if (mapDatas == null) {
                    mapDatas = new HashMap<String, TableInfos>();
                }
                mapDatas.put(subjectKey, infos);
                PreferenceStore.savePreference("key_multi_tag_subject_layout_info", mapDatas);
                return true;
            }
            return false;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, e.getMessage());
            return false;
        }
    }
}
