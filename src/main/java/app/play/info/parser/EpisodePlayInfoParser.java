/*
 * Parses an episode detail response into one ChannelProgramInfo whose play items are built from
 * the "videos" array. handResponse first checks "status", then fills the program from
 * "data.metadata" and hands a non-empty "videos" array to parseVideos. parseVideos builds a
 * VideoItem from each entry's "mediaFile", attaches a ChannelProgramInfo built from that entry's
 * own "metadata", and drops items from some sources. Errors inside parseVideos only shorten the
 * play list. Errors in handResponse give statusCode -1.
 */
package app.play.info.parser;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.channel.row.ChannelProgramInfo;
import app.event.http.JsonResult;
import app.play.util.PlayUtil;
import app.player.model.VideoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodePlayInfoParser extends AbstractPlayRequestParser {

    public final String parserName = "EpisodePlayInfoParser";

    /**
     * Any exception stops the loop but keeps the items parsed so far; the error is only logged,
     * never returned to the caller.
     */
    private ArrayList<VideoItem> parseVideos(JSONArray videoArray) {
        ArrayList<VideoItem> playItems = new ArrayList<>();
        try {
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject item = videoArray.optJSONObject(i);
                // A missing "metadata" object makes the first read below throw, which ends the
                // loop at this entry.
                JSONObject metadata = item.optJSONObject("metadata");
                ChannelProgramInfo channelProgramInfo = new ChannelProgramInfo();
                channelProgramInfo.vid = metadata.optString("vid");
                channelProgramInfo.contentType = metadata.optString("contentType");
                channelProgramInfo.title = metadata.optString("title");
                channelProgramInfo.source = metadata.optString("source");
                // "sourceVideoType" is stored in region.
                channelProgramInfo.region = metadata.optString("sourceVideoType");
                channelProgramInfo.score = metadata.optString("score");
                channelProgramInfo.vipType = metadata.optInt("vipType");
                channelProgramInfo.productCode = metadata.optString("productCode");
                channelProgramInfo.productName = metadata.optString("productName");
                channelProgramInfo.markCode = metadata.optString("markCode");
                channelProgramInfo.copyrightCode = metadata.optString("copyrightCode");
                channelProgramInfo.horizontalIcon = metadata.optString("horizontalIcon");
                channelProgramInfo.verticalIcon = metadata.optString("verticalIcon");
                // isLocked is true only when "collectible" equals exactly 1.
                channelProgramInfo.isLocked = (metadata.optInt("collectible") == 1);

                //mediafile
                JSONObject mediafile = item.optJSONObject("mediaFile");
                VideoItem playItem = new VideoItem();
                playItem.source = mediafile.optString("source");
                // The subtitle is the display name that PlayUtil gives for the source key, not a
                // value from the JSON.
                playItem.subtitle = PlayUtil.getPlaySourceDisplayName(mediafile.optString("source"));
                playItem.playUrl = mediafile.optString("url");
                // headTime is stored in sortIndex and tailTime in itemType.
                playItem.sortIndex = mediafile.optInt("headTime");
                playItem.itemType = mediafile.optInt("tailTime");
                playItem.videoId = mediafile.optString("sourceVideoId");
                // videoId and altVideoId get the same value, and so do coverId and altCoverId
                // below.
                playItem.altVideoId = mediafile.optString("sourceVideoId");
                playItem.title = mediafile.optString("title");
                playItem.imgUrl = mediafile.optString("imgUrl");
                playItem.coverId = mediafile.optString("sourceAlbumId");
                playItem.altCoverId = mediafile.optString("sourceAlbumId");
                playItem.cover = mediafile.optString("sourceEpisodeNo");
                playItem.stamp = mediafile.optString("copyrightCode");
                playItem.token = mediafile.optString("maskTagCode");
                playItem.duration = mediafile.optInt("duration");
                // screenRatio defaults to -1 when absent, unlike the other ints, which default to
                // 0.
                playItem.position = mediafile.optInt("screenRatio", -1);

                // tags is always a new list, left empty when there are no license numbers.
                playItem.tags = new ArrayList<>();
                JSONArray releaseLicenseNumber = mediafile.optJSONArray("releaseLicenseNumber");
                if (releaseLicenseNumber != null) {
                    for (int j = 0; j < releaseLicenseNumber.length(); j++) {
                        // Each license number gets a trailing newline, for example "A1" becomes
                        // "A1\n".
                        String str = releaseLicenseNumber.optString(j) + "\n";
                        playItem.tags.add(str);
                    }
                }

                // Items from these sources are dropped after being built, so they never reach the
                // play list.
                if ("pps".equals(playItem.source) || "qiyi".equals(playItem.source)
                        || "iqiyi".equals(playItem.source)) {
                    PlayUtil.logInfo("skip  pps and iqiyi..");
                    continue;
                }

                // has() only checks that the key is there. If the value is not an object, logoInfo
                // is null, the reads throw, and the loop stops.
                if (mediafile.has("logoInfo")) {
                    JSONObject logoInfo = mediafile.optJSONObject("logoInfo");
                    VideoItem.DimensionInfo dimensionInfo = new VideoItem.DimensionInfo();
                    dimensionInfo.tvPlayType = logoInfo.optInt("tvPlayType");
                    dimensionInfo.cateCode = logoInfo.optInt("cateCode");
                    dimensionInfo.logoLeft = logoInfo.optInt("logoleft");
                    // logo is true only when the value equals exactly 1.
                    dimensionInfo.hasLogo = 1 == logoInfo.optInt("logo");
                    // The "dimension" string goes into the field spelled demension.
                    dimensionInfo.demension = logoInfo.optString("dimension");
                    playItem.dimension = dimensionInfo;
                }

                // Each kept item points to its own program object, built from its own entry's
                // metadata, not to the parent program from handResponse.
                playItem.playInfo = channelProgramInfo;
                playItems.add(playItem);
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play--", "EpisodePlayInfoParser request error!");
            ServiceManager.getLogService().publish("play--", "Vod parserVideos error 002-001-0003");
        }
        return playItems;
    }

    @Override
    public JsonResult<?> handResponse(JSONObject jsonObject) {
        JsonResult result = new JsonResult<>();
        try {
            // A negative status returns early with the status as data and statusCode unset.
            int status = jsonObject.optInt("status");
            if (status<0) {
                result.data = status;
                return result;
            }

            ChannelProgramInfo playInfo = new ChannelProgramInfo();

            JSONObject data = jsonObject.optJSONObject("data");

            // A missing "data" or "metadata" object throws on the reads below and ends with
            // statusCode -1.
            JSONObject metadata = data.optJSONObject("metadata");

            //baseinfo

            playInfo.sid = metadata.optString("eid");
            playInfo.parentSid = metadata.optString("parentSid");
            playInfo.contentType = metadata.optString("contentType");
            playInfo.title = metadata.optString("title");
            playInfo.vipType = metadata.optInt("vipType");
            playInfo.productCode = metadata.optString("productCode");
            playInfo.productName = metadata.optString("productName");
            playInfo.markCode = metadata.optString("markCode");
            playInfo.icon = metadata.optString("icon1");
            playInfo.copyrightCode = metadata.optString("copyrightCode");
            playInfo.horizontalIcon = metadata.optString("horizontalIcon");
            playInfo.verticalIcon = metadata.optString("verticalIcon");
            playInfo.episode = metadata.optString("episode");
            // episodeIndex is 0 when the key is absent.
            playInfo.episodeIndex = metadata.optInt("episodeIndex");
            String bizIconCode = metadata.optString("bizIconCode");
            String cpIconCode = metadata.optString("cpIconCode");

            // Either icon code present replaces both markCode and tagIconCode, even with an empty
            // value.
            if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                playInfo.markCode = bizIconCode;
                playInfo.tagIconCode = cpIconCode;
            }
            //videos query
            JSONArray videoArray = data.optJSONArray("videos");
            // A missing or empty "videos" array leaves the play item list unchanged and still
            // yields success.
            if (videoArray != null) {
                if (videoArray.length() > 0) {
                    // Since parseVideos swallows its own errors, a broken video entry still gives
                    // statusCode 200, with the items parsed before it.
                    ArrayList<VideoItem> playitems = parseVideos(videoArray);
                    // The parsed items are appended to the list the program returns, after
                    // anything it already holds.
                    playInfo.getPlayItems().addAll(playitems);
                }
            }
            ServiceManager.getLogService().publish("play--","EpisodePlayInfoParser parse Episode info OK!");
            result.statusCode = 200;
            result.data = playInfo;
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play--","EpisodePlayInfoParser parse detail info error!");
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Episode requestInfo parser error 002-001-0003");
        }
        return result;
    }

}
