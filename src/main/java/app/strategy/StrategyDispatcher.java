package app.strategy;

import android.text.TextUtils;

import app.bi.executor.TaskExecutor;
import app.bi.queue.task.AppenderTask;
import app.bi.queue.task.CleanupTask;
import app.bi.queue.task.CountTask;

import com.bi.config.event.EventParams;
import com.bi.server.db.BIConstants;
import com.bi.server.strategy.UploadStrategy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Routes a generated log by its upload strategy. IMMEDIATELY logs are sent at once; all others
 * are stored (CleanupTask), and COUNT logs then ask the queue whether enough are stored to send
 * (CountTask). SCHEDULE logs wait for the schedule timer.
 *
 * A record keeps the log address in json, the log in url, the upload strategy in apiVersion, the
 * appender type in strategy and the api version in priority, as the table callbacks and the
 * upload tasks read them.
 */
public class StrategyDispatcher {

    public static void dispatchBi(String eventName, int strategy, int appenderType, int apiVersion, String biLog) {
        final BIConstants.BIRecord record = new BIConstants.BIRecord(eventName, biLog, strategy, appenderType,
                null, false, apiVersion);
        UploadStrategy uploadStrategy = UploadStrategy.getStrategy(strategy);
        if (uploadStrategy == null) {
            uploadStrategy = UploadStrategy.COUNT;
        }
        switch (uploadStrategy) {
            case IMMEDIATELY:
            case IMMEDIATELY_PERSISTENCE:
                record.appender = biLog;
                TaskExecutor.getInstance().dispatch(new EventParams(record, null, new AppenderTask()));
                break;
            case SCHEDULE:
            case SCHEDULE_PERSISTENCE:
                TaskExecutor.getInstance().dispatch(new EventParams(record, null, new CleanupTask()));
                break;
            default:
                TaskExecutor.getInstance().dispatch(new EventParams(record, new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int flag, String message, boolean success, T data) {
                        TaskExecutor.getInstance().dispatch(new EventParams(record, null, new CountTask()));
                    }
                }, new CleanupTask()));
                break;
        }
    }

    /**
     * A record that could not be stored is sent at once instead, so it is not lost.
     */
    public static void saveImmediately(BIConstants.BIRecord record) {
        if (record == null || TextUtils.isEmpty(record.url)) {
            return;
        }
        record.appender = record.url;
        record.appenderList = null;
        TaskExecutor.getInstance().dispatch(new EventParams(record, null, new AppenderTask()));
    }

    /**
     * An immediate log carries its entry as a one-element "logs" array; for storing it again the
     * entry is put back as the "logs" object. Returns "" when the log has no such array.
     */
    public static String unwrapLogs(String log) {
        try {
            JSONObject json = new JSONObject(log);
            JSONArray logs = json.optJSONArray("logs");
            if (logs == null || logs.length() == 0) {
                return "";
            }
            json.put("logs", logs.getJSONObject(0));
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
