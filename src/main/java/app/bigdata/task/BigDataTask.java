/*
 * Handles a response by checking it, parsing its data array into a CardGroupSet and saving that
 * set into a per-host map under the page code the task was created with. doTask returns true only
 * when every step succeeds.
 */
package app.bigdata.task;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import app.base.RequestTask;
import app.bigdata.CardGroupSet;
import app.common2.PreferenceStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BigDataTask extends RequestTask {


    public static final String TASK_NAME = "BigDataTask";
    public static final String BIG_DATA_PRE_KEY = "BigData";
    public String pageCode;

    public BigDataTask(String pageCode) {
        this.pageCode = pageCode;
    }

    @Override
    public boolean doTask() {

        try {

            if (inputParams.getStatusCode() != 200 || TextUtils.isEmpty(inputParams.getMessage())) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(inputParams.getMessage());

            // getInt throws when status is missing or not numeric, and the catch below turns that
            // into a false result.
            if (jsonObject.getInt("status") != 200) return false;

            if (!resolveHost()) return false;

            JSONArray data = jsonObject.optJSONArray("data");
            CardGroupSet groupSet = new CardGroupSet(data);
            // Read, put, then write back: entries for other page codes are kept, and an entry for
            // the same page code is replaced.
            Map<String, CardGroupSet> codeToGroupSet = PreferenceStore.getExtra(hostInfo, BIG_DATA_PRE_KEY, Map.class);

            if (null == codeToGroupSet) {
                codeToGroupSet = new HashMap<>();
            }
            codeToGroupSet.put(pageCode, groupSet);
            PreferenceStore.putExtra(hostInfo, BIG_DATA_PRE_KEY, codeToGroupSet);
            return true;

        } catch (Exception e) {

            ServiceManager.getLogService().develop(TASK_NAME, e.getMessage());

            return false;
        }
    }
}
