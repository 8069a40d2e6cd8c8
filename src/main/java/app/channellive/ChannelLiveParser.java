/*
 * Parses a channel list JSON response into a ChannelLiveInfo wrapped in a JsonResult, using only
 * the first entry of "ChannelList". Each element of that entry's "streamings" becomes one
 * VideoItem. Any exception inside the try gives status -1 and an error message instead of data.
 */
package app.channellive;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;

import app.event.http.JsonResult;
import app.play.util.PlayUtil;
import app.player.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelLiveParser extends AbstractPlayRequestParser {

    @Override
    public JsonResult<?> handResponse(JSONObject object) {
        JsonResult parsedResult = new JsonResult();
        try {

            // optJSONArray and optJSONObject return null for a missing list or an empty one, so
            // the following reads throw and the catch sets status -1.
            JSONArray jsonArray = object.optJSONArray("ChannelList");
            JSONObject itemJSON = jsonArray.optJSONObject(0);
            ChannelLiveInfo info = new ChannelLiveInfo();
            info.channelName = itemJSON.optString("sid");
            info.title = itemJSON.optString("station");
            info.sid = itemJSON.optString("sid");
            // Only the exact string "1" sets lookBack; any other value or a missing key gives
            // false.
            info.lookBack = "1".equals(itemJSON.optString("isLookBack")) ? true : false;
            info.type = itemJSON.optString("type");
            info.index = itemJSON.optInt("index");
            info.positionCode = itemJSON.optString("positionCode");
            info.station = itemJSON.optString("station");
            info.stationCode = itemJSON.optString("stationCode");

            JSONArray streamings = itemJSON.optJSONArray("streamings");
            info.getPlayItems().clear();

            // A missing streamings array skips the loop, so no items are added.
            for (int i = 0; streamings != null && i < streamings.length(); i++) {
                VideoItem item = new VideoItem();
                JSONObject sourceJson = streamings.optJSONObject(i);
                item.playUrl = sourceJson.optString("url");
                item.source = sourceJson.optString("sourceCode");
                String source = sourceJson.optString("source");
                // Source text from "_mtv" onward is cut off, so "abc_mtv_hd" becomes "abc"; a
                // source without "_mtv" is kept whole.
                if(source.contains("_mtv")){
                    item.source = source.substring(0, source.indexOf("_mtv"));
                }else{
                    item.source = source;
                }
                item.subtitle = sourceJson.optString("alias");

                info.getPlayItems().add(item);
            }

            parsedResult.statusCode = 200;
            parsedResult.data = info;
        } catch (Exception e) {
            PlayUtil.logError("channellive parseLiveInfo Exception :" + e.toString());
            parsedResult.statusCode = -1;
            parsedResult.message = "JSON Paraser error " + e.getMessage();
        }
        return parsedResult;
    }

}
