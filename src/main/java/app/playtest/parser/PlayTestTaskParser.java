/*
 * Parses the play-test task list response into an ordered set of PlayTestTask objects. The set
 * goes into a JsonResult, with status 200 on success and -1 with null data if parsing throws. Each
 * usable element of the "data" array becomes one task.
 */
package app.playtest.parser;

import com.app.newsetting.module.play.PlayTestViewManager;
import com.lib.service.ServiceManager;

import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayTestTaskParser extends JsonResponseTask {
    public static final String TAG = "PlayTestTaskParser";
    @Override
    public JsonResult<?> handResponse(JSONObject response) {
        ServiceManager.getLogService().publish(TAG , "response: " + response.toString());
        // Raw JsonResult, because data holds a Set rather than a typed payload.
        JsonResult result = new JsonResult();
        // A TreeSet orders tasks by the task's own compareTo, which keeps tasks of equal priority
        // apart.
        Set<PlayTestViewManager.PlayTestTask> taskList = new TreeSet<>();
        try {
            // A missing or empty "data" array is not an error: the result is an empty set with
            // status 200.
            JSONArray array = response.optJSONArray("data");
            if (array != null && array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    // Non-object array entries are skipped, not counted as failures.
                    if (jsonObject != null) {
                        PlayTestViewManager.PlayTestTask entity = new PlayTestViewManager.PlayTestTask();
                        // Priority falls back to the array index. For example, a third element
                        // with no "id" gets priority 2.
                        entity.priority = jsonObject.optInt("id", i);
                        entity.title = jsonObject.optString("title");
                        entity.transcodeType = jsonObject.optString("transcodeType");
                        entity.profile = jsonObject.optString("brName");
                        entity.brType = jsonObject.optString("brType");
                        entity.source = jsonObject.optString("source");
                        // The response's "duration" value is stored in the task's sequence field.
                        entity.sequence = jsonObject.optInt("duration");
                        entity.playUrl = jsonObject.optString("videoUrl");
                        taskList.add(entity);
                    }
                }
            }
            result.data = taskList;
            result.statusCode = 200;
        }catch (Exception e){
            e.printStackTrace();
            result.data = null;
            result.statusCode = -1;
            ServiceManager.getLogService().publish(TAG , "parse failed");
        }
        return result;
    }
}
