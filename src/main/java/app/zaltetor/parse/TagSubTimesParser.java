/*
 * Parses a response that carries a tag and its subTime count, merges the pair into the shared
 * KEY_TAGPROG_SUBTIMES map in the memory store, and exposes that whole map through outputs. doTask
 * passes the body from inputParams to the parser. A non-200 status or a parse error is logged and
 * produces null, not a false task result.
 */
package app.zaltetor.parse;

import app.base.RequestTask;
import app.core.AppBootstrap;

import com.lib.service.ServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TagSubTimesParser extends RequestTask {
    public static final String TAG = "TagSubscribeTotalParser";

    public Map<String, Integer> subTimes;
    private Map<String, Integer> parseSubTimes(String subscribeData) {
        try {
            JSONObject jsonObject = new JSONObject(subscribeData);
            if (jsonObject.optInt("status") != 200) {
                ServiceManager.getLogService().publish(TAG, "TagSubTimes status < 0");
                return null;
            }
            String tag = jsonObject.optString("tag");
            // optInt gives 0 when subTime is missing.
            int subTime = jsonObject.optInt("subTime");
            // The existing map is reused so that counts for other tags are kept; only this tag's
            // entry is overwritten.
            Map<String, Integer> tagSubTimesInfo = (Map) AppBootstrap.getStorageManager().getMemoryData("KEY_TAGPROG_SUBTIMES");
            if(tagSubTimesInfo == null){
                tagSubTimesInfo = new HashMap<>();
            }
            if(tag != null){
                tagSubTimesInfo.put(tag, subTime);
                AppBootstrap.getStorageManager().saveMemoryData("KEY_TAGPROG_SUBTIMES", tagSubTimesInfo);
                ServiceManager.getLogService().publish(TAG, "TagSubTimes parser Success tag=" + tag + "--subTime = " + subTime);
                // Returns the whole map rather than one count, the same shape that fetchSubTimes
                // hands back on a cache hit.
                return tagSubTimesInfo;
            }else{
                ServiceManager.getLogService().publish(TAG, "tag or subTime is null ");
                return null;
            }
        }catch (Exception e){
            ServiceManager.getLogService().publish(TAG, e.getMessage());
            return null;
        }
    }

    @Override
    public boolean doTask() {
        try {
            String body = inputParams.getMessage();
            subTimes = parseSubTimes(body);
            return true;
        }catch (Exception e){
            return false;
        }
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult)subTimes;
    }
}
