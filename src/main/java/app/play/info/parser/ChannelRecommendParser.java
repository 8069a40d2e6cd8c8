/*
 * Turns a recommendation response into a list of PlayInfo2 entries wrapped in a JsonResult.
 * handResponse passes the whole response to parseRecommendList, which reads the shared values from
 * the "data" object and then maps each element of "data.items" into a PlayInfo2. Success gives
 * statusCode 200 with the list as data. A parse exception gives statusCode -1 and a message
 * holding the exception text, and it is also logged.
 */
package app.play.info.parser;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.event.http.JsonResult;
import app.play.info.model.PlayInfo2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelRecommendParser extends AbstractPlayRequestParser {


    /**
     * Reads alg, biz and recommandType once and copies them onto every item; playState holds the
     * item's position in the list.
     */
    private JsonResult<List<PlayInfo2>> parseRecommendList(JSONObject jsonObject) {
        JsonResult<List<PlayInfo2>> result = new JsonResult<>();
        try {
            List<PlayInfo2> list = new ArrayList<>();
            // A missing "data" object makes optJSONObject return null, so this line throws and the
            // whole result reports -1.
            String alg = jsonObject.optJSONObject("data").optString("alg");
            String biz = jsonObject.optJSONObject("data").optString("biz");
            String recommandType = "";
            // recommandType stays an empty string when the key is absent.
            if (jsonObject.optJSONObject("data").has("recommandType")) {
                recommandType = jsonObject.optJSONObject("data").optString("recommandType");
            }
            // A missing "items" array throws, so the whole list fails with statusCode -1 rather
            // than returning empty.
            JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("items");
            for (int i = 0; i < jsonArray.length(); i++) {
                // An element that is not a JSON object gives null here, and the next read throws,
                // so one bad element fails the whole list rather than only that item.
                JSONObject data = jsonArray.optJSONObject(i);
                PlayInfo2 info = new PlayInfo2();
                info.title = data.optString("item_title");
                info.sid = data.optString("item_sid");
                info.contentType = data.optString("item_contentType");
                info.coverUrl = data.optString("item_icon1");
                info.linkType = data.optInt("item_videoType");
                // Several item keys land in fields with unrelated names: item_subscriptCode goes
                // to sourceUrl, item_productName to logoUrl and item_score to tagline.
                info.sourceUrl = data.optString("item_subscriptCode");
                info.markCode = data.optString("item_markCode");
                info.productCode = data.optString("item_productCode");
                info.logoUrl = data.optString("item_productName");
                info.tagline = data.optString("item_score");
                // The list-level alg, biz and recommandType go into category, genre and director.
                info.category = alg;
                info.genre = biz;
                info.director = recommandType;
                info.playState = i;
                list.add(info);
            }
            // An empty "items" array still succeeds, with an empty list as data.
            result.statusCode = 200;
            result.data = list;
        } catch (Exception e) {
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play-","ChannelRecommendParser parse list error! msg:" + e.getMessage());
        }
        return result;
    }


    /**
     * parseRecommendList already catches its own exceptions, so the catch here only covers
     * failures outside it.
     */
    @Override
    public JsonResult<?> handResponse(JSONObject jsonObject) {
        try {
            return parseRecommendList(jsonObject);
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play--","PlayRelevanceParser parse list error!");
            JsonResult result = new JsonResult<>();
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            return result;
        }
    }

}
