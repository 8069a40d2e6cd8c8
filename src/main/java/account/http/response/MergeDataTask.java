/*
 * Turns the body of a merge-data HTTP reply into a pass/fail flag. doTask logs the request type
 * and raw body, then returns true only when the body parses as JSON whose status is 200; a
 * malformed body leaves the result false.
 */
package account.http.response;

import app.event.http.JsonParserStep;

import com.lib.service.ServiceManager;

import org.json.JSONObject;

public class MergeDataTask extends JsonParserStep {
    public static final String TAG = "MergeDataParser";
    public String type;

    public MergeDataTask(String type) {
        this.type = type;
    }

    @Override
    public boolean doTask() {
        ServiceManager.getLogService().publish(TAG,"type=" + type + " ,merge data result:" + mHttpTaskResult.getContent());
        boolean ret = false;
        try {
            JSONObject jsonObj = new JSONObject(mHttpTaskResult.getContent());
            if (200 == jsonObj.optInt("status")) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
