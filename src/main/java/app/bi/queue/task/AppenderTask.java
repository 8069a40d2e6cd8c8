/*
 * Uploads one record, single or batched by QueueCountTask, over HTTP and updates the store from
 * the reply. prepare takes the record, load sends it through HttpAppender and counts it sent only
 * when the HTTP status is 200 and the JSON body has "status" "200", then deletes the batched ids;
 * getConfig returns the HttpResult. load returns true on every path, including a null record, so
 * success must be judged from the result.
 */
package app.bi.queue.task;

import android.text.TextUtils;
import android.util.Log;

import com.bi.server.db.BIConstants;
import com.bi.server.strategy.AppenderStrategy;
import com.bi.server.strategy.UploadStrategy;

import app.bi.dispatch.ConfigSource;
import app.bi.BiManager;
import j.i.d.appender.HttpAppender;
import j.i.d.config.BIConfig2;
import bi.storage.BiStore;
import bi.storage.DbRequest;
import app.strategy.StrategyDispatcher;
import http.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class AppenderTask extends ConfigSource {

    public static final String TAG = "AppenderTask";

    public BIConstants.BIRecord record;
    public HttpResult result;

    @Override
    public <Params> void prepare(Params params) {
        record = (BIConstants.BIRecord) params;
    }

    @Override
    public <TResult> TResult getConfig() {
        return (TResult) result;
    }

    @Override
    public boolean load() {
        if (record == null) {
            return true;
        }
        BIConfig2 config = BiManager.getInstance().getConfig();
        AppenderStrategy strategy = AppenderStrategy.getStrategy(record.strategy);
        // The four HTTP strategies all send the same way; a strategy outside them leaves result
        // null, so the upload counts as failed.
        switch (strategy) {
            case HTTP:
                result = appendRecord();
                break;
            case HTTP_FILE:
                result = appendRecord();
                break;
            case HTTP_CONSOLE:
                result = appendRecord();
                String trace = "result: " + (result == null ? "" : result.innerCode);
                break;
            case HTTP_FILE_CONSOLE:
                result = appendRecord();
                break;
        }

        boolean isSuccess = false;
        // A 200 reply whose body is not JSON throws JSONException, which is caught, and the upload
        // stays failed.
        if (result != null && result.statusCode == 200) {
            try {
                JSONObject jsonResult = new JSONObject(result.body);
                String status =jsonResult.optString("status");
                if (!TextUtils.isEmpty(status) && "200".equals(status)) {
                    isSuccess = true;
                    // Only batched records carry ids; deleting them removes the rows that were
                    // just sent.
                    if(record.appenderList != null && record.appenderList.size() > 0) {
                        BiStore.deleteBi(new DbRequest(false, true, false, record.appenderList));
                    }
                } else {
                    if (record.appenderList != null) {
                        record.appenderList.size();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage());
            }
        }
        // Only a failed single record is re-saved; a failed batch leaves its rows in the store, so
        // a later SCHEDULE or COUNT run picks them up again.
        if (!isSuccess && (record.appenderList == null || record.appenderList.size() == 0)) {
            //上传实时日志失败，恢复深度为1
            if (record.apiVersion == UploadStrategy.getStrategy(UploadStrategy.IMMEDIATELY)) {
                String singleStr = StrategyDispatcher.unwrapLogs(record.url);
                // If unwrapping yields empty text, the failed record is not stored again.
                if (!TextUtils.isEmpty(singleStr)) {
                    record.url = singleStr;
                    BiStore.saveBi(record);
                }
            }
        }
        if (config.testMode) {
            if(result != null) {
                String trace = "appender http result: " + result.body;
            }
        }
        return true;
    }

    private HttpResult appendRecord() {
        HttpAppender appender = new HttpAppender(record);
        return appender.doAppend();
    }

}
