/*
 * Builds a ChannelProgramInfo holding exactly one playable VideoItem from a pushed video response.
 * A negative "status" returns early. Otherwise the video id, source and url are read from "data",
 * and the item and the program are linked to each other. Success gives statusCode 200 with the
 * program as data. A parse failure gives -1 with the exception text as message.
 */
package app.play.info.parser;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.event.http.JsonResult;
import app.channel.row.ChannelProgramInfo;
import app.play.util.PlayUtil;
import app.player.model.VideoItem;

import org.json.JSONObject;

public class PushVideoPlayInfoParser extends AbstractPlayRequestParser {

    public final String parserName = "PushVideoPlayInfoParser";

    @Override
    public JsonResult<?> handResponse(JSONObject jsonObject) {
        JsonResult result = new JsonResult<>();
        try {
            int status = jsonObject.optInt("status");
            // A negative status returns early with the status as data and statusCode unset.
            if (status<0) {
                result.data = status;
                return result;
            }

            ChannelProgramInfo playInfo = new ChannelProgramInfo();

            // A missing "data" object throws and yields statusCode -1.
            JSONObject data = jsonObject.optJSONObject("data");

            // Only videoId and source are read for the program; its other fields stay at their
            // defaults.
            playInfo.vid = data.optString("videoId");
            playInfo.source = data.optString("source");
            // Builds exactly one play item whose source matches the program's source.
            VideoItem playItem = new VideoItem();
            playItem.source = playInfo.source;
            // The subtitle is the display name PlayUtil gives for the source key.
            playItem.subtitle = PlayUtil.getPlaySourceDisplayName(playInfo.source);
            playItem.playUrl = data.optString("url");
            // The item refers back to the program, and the next line adds it to the program's play
            // items, so each can reach the other.
            playItem.playInfo = playInfo;
            playInfo.getPlayItems().add(playItem);



            ServiceManager.getLogService().publish("play--","PushVideoPlayInfoParser parse Video info OK!");
            result.statusCode = 200;
            result.data = playInfo;
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play--","PushVideoPlayInfoParser parse Video info error!");
            result.statusCode = -1;
            result.message = "JSON Parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Video requestInfo parser error 002-001-0003");
        }
        return result;
    }
}
