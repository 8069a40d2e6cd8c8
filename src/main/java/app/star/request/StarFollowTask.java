/*
 * Parses a follower-count response into a JsonResult and also keeps the count in memory storage.
 * doTask runs the parse on the request message, and outputs returns the stored result.
 */
package app.star.request;

import app.base.RequestTask;
import app.core.AppBootstrap;
import app.event.http.JsonResult;

import org.json.JSONObject;

public class StarFollowTask extends RequestTask {

    public static final String STAR_FOLLOW_DATA = "com.app.detail.star.manager.STAR_FOLLOW_DATA";
    public JsonResult<Integer> followResult;

    /**
     * Returns a result holding "followers" as data with statusCode 200 only when "status" is 200.
     * Any other status, or a parse exception, returns null. A missing "followers" gives 0 through
     * optInt.
     */
    private JsonResult<Integer> parseFollowCount(String jsonData) {
        JsonResult<Integer> result = new JsonResult<>();
        try {
            JSONObject root = new JSONObject(jsonData);
            result.statusCode = root.optInt("status");

            if (root.optInt("status") != 200) {
                result.statusCode = -1;
                return null;
            }
            int followCount = root.optInt("followers");
            result.data = followCount;
            result.statusCode = 200;
            // The count is also saved under STAR_FOLLOW_DATA, independent of the returned result.
            AppBootstrap.getStorageManager().saveMemoryData(STAR_FOLLOW_DATA, followCount);
        } catch (Exception e) {
            e.printStackTrace();
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            return null;
        }
        return result;
    }

    @Override
    public boolean doTask() {
        try {
            // parseFollowCount catches its own exceptions, so a failed parse leaves followResult
            // null while doTask still returns true.
            followResult = parseFollowCount(inputParams.getMessage());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public <TResult> TResult outputs() {
        return (TResult) followResult;
    }
}
