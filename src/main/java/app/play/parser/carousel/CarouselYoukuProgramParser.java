/*
 * Parses only the channel-level fields from a carousel response's "data" object into a
 * ChannelInfo, without day or programme lists and without caching. The field mapping and the
 * stationCode fallback are the same as in CarouselProgramParser's channel parse, with position
 * fixed at -1. Success returns statusCode 200 with the channel as data. Any exception instead
 * yields -1, a message, and two log entries.
 */
package app.play.parser.carousel;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.event.http.JsonResult;
import app.sport.model.ChannelInfo;

import org.json.JSONObject;

public class CarouselYoukuProgramParser extends AbstractPlayRequestParser {


    @Override
    public JsonResult<?> handResponse(JSONObject jsonObject) {
        JsonResult<Object> result = new JsonResult<>();
        try {
            // A missing "data" object yields null here, so the next optString call throws
            // NullPointerException, which the catch below turns into a -1 result.
            JSONObject jsonData = jsonObject.optJSONObject("data");

            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.position = -1;
            channelInfo.sid = jsonData.optString("sid");
            channelInfo.type = jsonData.optString("type");
            channelInfo.isLookBack = jsonData.optString("isLookBack");
            channelInfo.index = jsonData.optString("index");
            channelInfo.station = jsonData.optString("station");
            channelInfo.stationCode = jsonData.optString("stationCode");
            channelInfo.channelSourceId = jsonData.optLong("channelSourceId");
            // An empty stationCode or the literal text "null" is replaced by the channel sid.
            if (TextUtils.isEmpty(channelInfo.stationCode) || "null".equalsIgnoreCase(channelInfo.stationCode)) {
                channelInfo.stationCode = channelInfo.sid;
            }


            // No day items are parsed, so dayItems keeps whatever default ChannelInfo gives it.
            result.data = channelInfo;
            result.statusCode = 200;

        } catch (Exception e) {
            // The first log entry carries the exception text; the second is a fixed error tag.
            ServiceManager.getLogService().publish("play-", "CarouselYoukuProgramParser parse list error:" + e);
            result.statusCode = -1;
            result.message = "JSON parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "CarouselYoukuProgramParser error 002-001-0003");
        }
        return result;
    }

}
