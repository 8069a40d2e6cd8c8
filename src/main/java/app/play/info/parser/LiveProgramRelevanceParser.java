/*
 * Parses a recommendation list response into PlayInfo2 entries, as one step of a JsonParserStep
 * pipeline. doTask checks the HTTP code and the JSON "status" before passing the body to
 * parseRelevanceList. It then stores the JsonResult in mJsonResult and returns true. Each item
 * gets its own fields, the list-level alg, biz and recommandType values, and its position in the
 * list.
 */
package app.play.info.parser;

import com.lib.service.ServiceManager;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.play.info.model.PlayInfo2;
import app.common2.VirtualProgramHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveProgramRelevanceParser extends JsonParserStep {

    /**
     * Fills result in place. A missing "data" or "items" value, or an item that is not an object,
     * throws inside the try and sets statusCode -1; the items already built are then dropped.
     */
    private void parseRelevanceList(JsonResult<List<PlayInfo2>> result, JSONObject responseJson) {
        List<PlayInfo2> list = new ArrayList<>();
        try {
            String alg = responseJson.optJSONObject("data").optString("alg");
            String biz = responseJson.optJSONObject("data").optString("biz");
            String recommandType = "";
            if (responseJson.optJSONObject("data").has("recommandType")) {
                recommandType = responseJson.optJSONObject("data").optString("recommandType");
            }
            JSONArray jsonArray = responseJson.optJSONObject("data").optJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject data = jsonArray.optJSONObject(i);
                PlayInfo2 info = new PlayInfo2();
                info.title = data.optString("item_title");
                info.sid = data.optString("item_sid");
                info.contentType = data.optString("item_contentType");
                info.coverUrl = data.optString("item_icon1");
                info.linkType = data.optInt("item_videoType");
                info.sourceUrl = data.optString("item_subscriptCode");
                info.markCode = data.optString("item_markCode");
                info.productCode = data.optString("item_productCode");
                info.logoUrl = data.optString("item_productName");
                info.tagline = data.optString("item_score");
                info.category = alg;
                info.genre = biz;
                info.director = recommandType;
                // Zero-based position in the items array; for example, the third item gets 2.
                info.playState = i;
                // Runs after all the plain fields are set, so anything it writes to info comes
                // after them.
                VirtualProgramHelper. applyVirtualList(info, data);
                list.add(info);
            }
            result.statusCode = 200;
            result.data = list;
        } catch (Exception e) {
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play-","LiveProgramRelevanceParser parse list error! msg:" + e.getMessage());
        }
    }

    /**
     * When the HTTP code is not 200 or the status is not "200", result is stored untouched with no
     * data; content that cannot be parsed sets statusCode -1. optString also turns a numeric
     * status of 200 into "200", so that form passes the check too.
     */
    @Override
    public boolean doTask() {
        JsonResult<List<PlayInfo2>> result = new JsonResult<>();
        try {
            if (200 == mHttpTaskResult.getCode()) {
                JSONObject responseJson = new JSONObject(mHttpTaskResult.getContent());
                String status = responseJson.optString("status");
                if ("200".equals(status)) {
                    parseRelevanceList(result, responseJson);
                }
            }
        } catch (Exception e) {
            result.statusCode = -1;
        }
        mJsonResult = result;
        return true;
    }

}
