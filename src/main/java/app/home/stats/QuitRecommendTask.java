/*
 * Handles the quit-recommendation response. It requires HTTP 200 and a JSON "status" of 200,
 * parses the body into TableInfos, and rejects a result with no tables. The data passes
 * fault-tolerance processing before being saved as a single preference value, which replaces any
 * earlier one. The task exposes no result: outputs returns null, so callers learn only success or
 * failure from doTask.
 */
package app.home.stats;

import android.text.TextUtils;

import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.common2.PreferenceStore;
import app.base.RequestTask;

import org.json.JSONObject;

/*
 * 退出推荐数据逻辑处理
 *
 * **/
public class QuitRecommendTask extends RequestTask {
    public static final String TAG = "QuitRecommendTask";
    public static final int STATUS_OK = 200;

    @Override
    public boolean doTask() {
        try {

            if (inputParams.getStatusCode() == STATUS_OK && !TextUtils.isEmpty(inputParams.getMessage())) {

                JSONObject jsonObj = new JSONObject(inputParams.getMessage());
                int status = jsonObj.optInt("status");
                if (status != STATUS_OK) {
                    return false;
                }
                TableInfos infos = new TableInfos(inputParams.getMessage());
                // An empty table list is treated as failure, so an earlier saved recommendation is
                // not overwritten by empty data.
                if (CollectionUtil.isEmpty(infos.tables)) return false;

                // 存放数据之前先进行容错处理
                TableDataHelp.getInstance().recommendDataFaulttolerance(infos, Integer.MAX_VALUE, false);

                ServiceManager.getLogService().publish(TAG, "doTask() infos.tables size = " + infos.tables.size());

                PreferenceStore.savePreference("key_quit_recommend_info", infos);
                return true;
            }
            return false;
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, e.getMessage());
            // Parse or storage errors are logged and reported as failure instead of being thrown.
            return false;
        }
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }
}
