/*
 * Parses a single video's play-info response into a ChannelProgramInfo holding exactly one
 * VideoItem. Program metadata comes from data.metadata and playback details from data.mediaFile.
 * The item and the program reference each other: the item's playInfo is the program, and the
 * program's play items contain the item. A negative status, a pps, qiyi or iqiyi source, or any
 * exception during parsing cuts the parse short. Only a full pass sets status 200 with the program
 * as data.
 */
package app.play.info.parser;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.event.http.JsonResult;
import app.channel.row.ChannelProgramInfo;
import app.player.model.VideoItem;
import app.play.util.PlayUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoPlayInfoParser extends AbstractPlayRequestParser {

    public final String tag = "VideoPlayInfoParser";

    @Override
    public JsonResult<?> handResponse(JSONObject response) {
        // The raw type lets data hold either the program or, for a negative status, the Integer
        // status code.
        JsonResult parsedResult = new JsonResult<>();

        try {
            int status = response.optInt("status");
            // A negative status returns at once with the status as data and statusCode left at its
            // default. A zero or absent status proceeds, since optInt gives 0 when the key is
            // absent.
            if(status < 0){
                parsedResult.data = status;
                return parsedResult;
            }

            // Program
            ChannelProgramInfo program = new ChannelProgramInfo();

            JSONObject data = response.optJSONObject("data");
            JSONObject metadata = data.optJSONObject("metadata");

            program.vid = metadata.optString("vid");
            program.contentType = metadata.optString("contentType");
            program.title = metadata.optString("title");
            program.source = metadata.optString("source");
            program.region = metadata.optString("sourceVideoType");
            program.score = metadata.optString("score");
            program.vipType = metadata.optInt("vipType");
            program.productCode = metadata.optString("productCode");
            program.productName = metadata.optString("productName");
            program.markCode = metadata.optString("markCode");
            // 角标
            String bizIconCode = metadata.optString("bizIconCode");
            String cpIconCode = metadata.optString("cpIconCode");
            // Either code being non-empty replaces both markCode and tagIconCode, possibly with an
            // empty string.
            if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                program.markCode = bizIconCode;
                program.tagIconCode = cpIconCode;
            }
            program.copyrightCode = metadata.optString("copyrightCode");
            program.horizontalIcon = metadata.optString("horizontalIcon");
            program.verticalIcon = metadata.optString("verticalIcon");
            // Only a collectible value of 1 locks the program; an absent or other value leaves it
            // unlocked.
            program.isLocked = (metadata.optInt("collectible") == 1);

            // Video
            JSONObject mediaFile = data.optJSONObject("mediaFile");
            VideoItem item = new VideoItem();

            item.source = mediaFile.optString("source");
            item.subtitle = PlayUtil.getPlaySourceDisplayName(mediaFile.optString("source"));
            item.playUrl = mediaFile.optString("url");

            // headTime and tailTime are stored in sortIndex and itemType, so consumers must read
            // them from there.
            item.sortIndex = mediaFile.optInt("headTime");
            item.itemType = mediaFile.optInt("tailTime");

            item.videoId = mediaFile.optString("sourceVideoId");
            item.altVideoId = mediaFile.optString("sourceVideoId");
            item.title = mediaFile.optString("title");
            item.imgUrl = mediaFile.optString("imgUrl");

            item.coverId = mediaFile.optString("sourceAlbumId");
            item.altCoverId = mediaFile.optString("sourceAlbumId");
            item.cover = mediaFile.optString("sourceEpisodeNo");

            item.stamp = mediaFile.optString("copyrightCode");
            item.token = mediaFile.optString("maskTagCode");
            item.duration = mediaFile.optInt("duration");
            // A default of -1 marks a missing screenRatio, as distinct from a sent 0.
            item.position = mediaFile.optInt("screenRatio", -1);

            item.tags = new ArrayList<String>();
            JSONArray tags = mediaFile.optJSONArray("releaseLicenseNumber");
            if (tags != null) {
                for (int i = 0; i < tags.length(); i++) {
                    // Each license number gets a trailing newline, so concatenating the list
                    // yields one number per line.
                    item.tags.add(tags.optString(i) + "\n");
                }
            }

            // This check runs after the item is built but before it is attached. These sources
            // therefore return -1 without the program as data.
            if ("pps".equals(item.source) || "qiyi".equals(item.source) || "iqiyi".equals(item.source)) {
                PlayUtil.logInfo("pps or iqiyi..");
                parsedResult.statusCode = -1;
                parsedResult.message = "JSON Video Parser error ";
                ServiceManager.getLogService().publish("play--", "Episode requestInfo error 002-001-0003");
                return parsedResult;
            }

            // dimension is set only when logoInfo is present. A logoInfo value that is not an
            // object makes the reads below throw, which fails the parse.
            if (mediaFile.has("logoInfo")) {
                JSONObject logoInfo = mediaFile.optJSONObject("logoInfo");

                VideoItem.DimensionInfo dimension = new VideoItem.DimensionInfo();
                dimension.tvPlayType = logoInfo.optInt("tvPlayType");
                dimension.cateCode = logoInfo.optInt("cateCode");
                dimension.logoLeft = logoInfo.optInt("logoleft");
                dimension.hasLogo = (1 == logoInfo.optInt("logo"));
                dimension.demension = logoInfo.optString("dimension");

                item.dimension = dimension;
            }

            item.playInfo = program;
            program.getPlayItems().add(item);

            ServiceManager.getLogService().publish("play--", "VideoPlayInfoParser parse Video info OK!");
            parsedResult.statusCode = 200;
            parsedResult.data = program;

        } catch (Exception e) {
            ServiceManager.getLogService().publish("play--", "VideoPlayInfoParser parse Video info error!");
            parsedResult.statusCode = -1;
            parsedResult.message = "JSON Parser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Video requestInfo parser error 002-001-0003");
        }

        return parsedResult;
    }
}
