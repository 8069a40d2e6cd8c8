/*
 * Parses the time-sync reply and, on status 200, stores the server's datestamp and date string in
 * memory storage; any other status or a parse failure is logged and returns false.
 */
package app.timesync;

import com.lib.service.ServiceManager;

import app.common2.PreferenceStore;
import app.core.AppBootstrap;
import app.base.RequestTask;

import org.json.JSONObject;

public class TimeSyncParser extends RequestTask {
    public String tag = "TimeSyncParser";

    @Override
    public boolean doTask() {
        try {
            // inputParams comes from RequestTask and must already hold the reply text; a null or
            // malformed body throws and ends in the catch below.
            JSONObject response = new JSONObject(inputParams.getMessage());
            int status = response.optInt("status");
            if (200 == status) {
                JSONObject data = response.optJSONObject("data");
                // A missing "data" object throws here and is caught; a missing datestamp yields 0,
                // so "0" is stored.
                String timeStamp = data.optLong("datestamp") + "";
                ServiceManager.getLogService().publish(tag,"timeStamp:"+timeStamp);
                // Both values are saved before returning true, so readers see them once the task
                // reports success.
                AppBootstrap.getStorageManager().saveMemoryData ("time_stamp",timeStamp+"");
                PreferenceStore.putMemoryValue("time_sync_date", data.optString("date"));
                return true;
            } else {
                ServiceManager.getLogService().publish(tag,"006-001-0001-status error, status = " + status);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(tag,"006-001-0002-parse error, exception: " + e.toString());
        }
        return false;
    }
}
