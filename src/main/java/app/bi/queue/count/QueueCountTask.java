/*
 * Builds one batched upload payload out of stored records when a SCHEDULE or COUNT queue message
 * arrives. prepare keeps the Message, load queries the store, trims the list by message type, then
 * writes the joined logs and the ids of every batched record into the first record, which
 * getConfig returns. load returns false when there is no network, nothing to send or any
 * exception, so getConfig should only be read after load returned true.
 */
package app.bi.queue.count;

import android.util.Log;

import com.bi.server.db.BIConstants;
import com.bi.server.queue.Message;

import app.bi.dispatch.ConfigSource;
import app.bi.BiManager;
import bi.storage.BiStore;
import bi.storage.DbRequest;
import app.file.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueueCountTask extends ConfigSource {

    public static final String TAG = "QueueCountTask";
    public Message message;
    public BIConstants.BIRecord record;

    @Override
    public <Params> void prepare(Params params) {
        message = (Message) params;
    }

    @Override
    public <TResult> TResult getConfig() {
        return (TResult) record;
    }

    @Override
    public boolean load() {
        try {
            if (!NetworkUtils.isNetworkConnected(BiManager.getInstance().getContext())) {
                return false;
            }
            // maxCacheCount is both the threshold and the batch size for COUNT messages.
            int maxCount = BiManager.getInstance().getConfig().maxCacheCount;
            List<BIConstants.BIRecord> result = null;
            List<BIConstants.BIRecord> countResult = BiStore.queryBi(new DbRequest(true, false, false, ""));
            switch (message.messageType) {
                case SCHEDULE:
                    if (countResult == null || countResult.size() == 0) {
                        return false;
                    }
                    // SCHEDULE sends at most 200 records: 350 stored gives the first 200, 120
                    // stored gives all 120.
                    if (countResult.size() > 200) {
                        result = countResult.subList(0, 200);
                    } else {
                        result = countResult;
                    }
                    break;
                case COUNT:
                    // COUNT only uploads once the store holds maxCount records and then sends
                    // exactly maxCount: with maxCount 50, 49 stored returns false and 80 stored
                    // sends the first 50.
                    if (countResult.size() < maxCount) {
                        return false;
                    }
                    result = countResult.subList(0, maxCount);
                    break;
            }
            String trace = "message type: " + message.messageType + " count: " + countResult.size();
            // The first record carries the batch; its priority picks the format for all records in
            // it, so every record is built in that one format.
            record = result.get(0);
            //构造批量上传数据
            JSONArray appender = new JSONArray();
            //如果是通过api 2.0 生成的数据要通过兼容处理
            switch (BIConstants.API_VERSION.getVersion(record.priority)) {
                case BISDK_2:
                    // The first record's stored JSON is the envelope; its other fields are kept
                    // and only "logs" is replaced by the collected array below.
                    JSONObject jsonAll = new JSONObject(record.url);
                    List<String> appenderList = new ArrayList<>();
                    for (BIConstants.BIRecord r : result) {
                        appenderList.add(String.valueOf(r.id));
                        JSONObject job = new JSONObject(r.url);
                        try {
                            //兼容单条日志
                            JSONObject logs_job = job.getJSONObject("logs");
                            appender.put(logs_job);
                        } catch (Exception e) {
                            //兼容多条日志
                            try {
                                JSONArray logs_job = job.getJSONArray("logs");
                                appender.put(logs_job.getJSONObject(0));
                            } catch (Exception ex) {
                                Log.e(TAG, e.getMessage());
                            }

                        }
                    }
                    jsonAll.put("logs", appender);
                    // appenderList holds the ids of every batched record; AppenderTask deletes
                    // these ids after a confirmed upload.
                    record.appenderList = appenderList;
                    record.appender = jsonAll.toString();
                    break;
                // BISDK_1 logs are built as the default format's, and are batched the same way.
                case BISDK_1:
                case BISDK_DEF:
                    // Default format sends each record's stored JSON as one element of a plain
                    // array, with no envelope; every record id goes into appenderList.
                    List<String> defAppenderList = new ArrayList<>();
                    for (BIConstants.BIRecord r : result) {
                        defAppenderList.add(String.valueOf(r.id));
                        JSONObject job = new JSONObject(r.url);
                        appender.put(job);
                    }
                    record.appenderList = defAppenderList;
                    record.appender = appender.toString();
                    break;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return false;
    }

}
