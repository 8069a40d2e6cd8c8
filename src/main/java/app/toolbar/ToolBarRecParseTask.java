/*
 * Checks a toolbar recommendation response and stores its parsed tables in preferences under the
 * given holder and key, rather than passing them on as output.
 */
package app.toolbar;

import android.text.TextUtils;

import com.lib.data.table.TableDataHelp;
import com.lib.data.table.TableInfos;
import com.lib.service.ServiceManager;
import com.lib.util.CollectionUtil;

import app.base.RequestTask;
import app.common2.PreferenceStore;
import app.control.PageHolder;

import org.json.JSONObject;

public class ToolBarRecParseTask extends RequestTask {

    public static final String TAG = "ToolBarRecParserTask";
    public static final int STATUS_OK = 200;
    public String cacheKey;
    public PageHolder storeType;

    public ToolBarRecParseTask(String cacheKey, PageHolder storeType) {
        this.cacheKey = cacheKey;
        this.storeType = storeType;
    }

    @Override
    public boolean doTask() {
        boolean bSuccess = false;
        try {
            // Needs both a 200 transport status and a 200 status field in the body. The body is
            // then parsed a second time, this time into tables.
            if (inputParams.getStatusCode() == STATUS_OK && !TextUtils.isEmpty(inputParams.getMessage())) {
                JSONObject root = new JSONObject(inputParams.getMessage());
                int status = root.optInt("status");
                if (status != STATUS_OK) {
                    return false;
                }
                TableInfos infos = new TableInfos(inputParams.getMessage());
                // A response without tables counts as failure and leaves the stored entry
                // untouched.
                if (CollectionUtil.isEmpty(infos.tables)) {
                    return false;
                }
                // 对数据进行容错处理
                TableDataHelp.getInstance().recommendDataFaulttolerance(infos,Integer.MAX_VALUE, false);
                ServiceManager.getLogService().publish(TAG, "doTask() infos.tables size = " + infos.tables.size());
                PreferenceStore.putExtra(this.storeType, cacheKey, infos);
                bSuccess = true;
            }
        } catch (Exception e) {
            // Parse errors are logged, and the task reports failure.
            ServiceManager.getLogService().publish(TAG, e.getMessage());
        }
        return bSuccess;
    }

    @Override
    public <TResult> TResult outputs() {
        // Nothing is passed on; the tables are read back from preferences instead.
        return null;
    }
}
