/*
 * Parses sports-live responses in one of two modes chosen at construction. Detail mode builds a
 * ChannelExtraInfo with one VideoItem per stream, and status mode builds a WebCastPlayStatus from
 * the data object. handResponse dispatches on parseMode and passes any other value on to the base
 * class's handResponse. Each parse method catches its own exceptions, logs them, publishes an
 * error event to the log service and returns status -1. On success the status is 200.
 */
package app.play.info.parser;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.event.http.JsonResult;
import app.channel.extra.ChannelExtraInfo;
import app.playback.webcast.WebCastPlayStatus;
import app.player.model.VideoItem;
import app.play.util.PlayUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportLiveParser extends AbstractPlayRequestParser {

    /**
     * These are the valid parseMode values. The field is public and handResponse reads it on each
     * call, so changing it later switches the mode.
     */
    public static final int PARSE_SPORT_LIVE_DETAIL = 0;
    public static final int PARSE_SPORT_LIVE_STATUS = 1;

    /**
     * 解析类型
     * 0: sportlive detail
     * 1: sportlive status
     */
    public int parseMode = 0;

    /**
     * 构造函数
     */
    public SportLiveParser(int parseMode) {
        super();
        this.parseMode = parseMode;
    }

    /**
     * 解析播放信息
     */
    private JsonResult<ChannelExtraInfo> parseDetail(JSONObject body) {
        JsonResult<ChannelExtraInfo> parsedResult = new JsonResult<ChannelExtraInfo>();
        try {
            PlayUtil.logInfo("sportlive parseDetail status:" + body.optInt("status"));

            ChannelExtraInfo info = new ChannelExtraInfo();
            info.parentSid = body.optString("pid");
            info.title = body.optString("title");
            info.contentType = body.optString("contentType");

            info.extraName = body.optString("source");

            // The top-level coverId is the fallback for streams that carry none of their own.
            String coverId = body.optString("coverId");

            // A missing streams array throws at the loop below, and the whole detail parse then
            // returns -1.
            JSONArray streams = body.optJSONArray("streams");
            info.getPlayItems().clear();
            for (int i = 0; i < streams.length(); i++) {
                VideoItem item = new VideoItem();
                JSONObject programNode = streams.optJSONObject(i);

                // extraId is overwritten for each stream, so it ends up holding the last stream's
                // default_sid.
                info.extraId = programNode.optString("default_sid");
                item.videoId = programNode.optString("default_sid");
                item.playUrl = programNode.optString("analysesPlayUrl");
                // Source precedence is streamSource, then sourceCode, then the top-level source.
                // Because has() is used, a key present with an empty value still wins.
                if (programNode.has("streamSource")) {
                    item.source = programNode.optString("streamSource");
                } else if (programNode.has("sourceCode")) {
                    item.source = programNode.optString("sourceCode");
                } else {
                    item.source = info.extraName;
                }

                // chname beats alias by presence alone. An empty chname skips alias and falls
                // through to the display name derived from item.source.
                String sourceName = "";
                if (programNode.has("chname")) {
                    sourceName = programNode.optString("chname");
                } else if (programNode.has("alias")) {
                    sourceName = programNode.optString("alias");
                }
                if (TextUtils.isEmpty(sourceName)) {
                    item.subtitle = PlayUtil.getPlaySourceDisplayName(item.source);
                } else {
                    item.subtitle = sourceName;
                }

                if (programNode.has("coverId")) {
                    item.coverId = programNode.optString("coverId");
                    item.altCoverId = programNode.optString("coverId");
                } else {
                    item.coverId = coverId;
                    item.altCoverId = coverId;
                }

                // String.replace swaps every occurrence, not only the suffix; for example
                // "x.analyze" becomes "x.moretv".
                if (item.playUrl.endsWith(".analyze")) {
                    item.playUrl = item.playUrl.replace(".analyze", ".moretv");
                }

                info.getPlayItems().add(item);
            }

            parsedResult.statusCode = 200;
            parsedResult.data = info;
        } catch (Exception ce) {
            PlayUtil.logError("sportlive parseDetail Exception :" + ce.toString());
            PlayUtil.logError("sportlive parseDetail Exception msg :" + ce.getMessage());
            parsedResult.statusCode = -1;
            parsedResult.message = "JSON Paraser error " + ce.getMessage();
            ServiceManager.getLogService().publish("play--", "SportLive parseDetail error 002-001-0003");
        }

        return parsedResult;
    }

    /**
     * 解析状态数据
     */
    private JsonResult<WebCastPlayStatus> parseStatus(JSONObject root) {
        JsonResult<WebCastPlayStatus> result = new JsonResult<WebCastPlayStatus>();

        try {
            // The status fields sit under data; without it the next read throws and the result is
            // -1.
            JSONObject body = root.optJSONObject("data");
            WebCastPlayStatus status = new WebCastPlayStatus();

            status.pid = body.optString("sid");
            status.title = body.optString("title");
            status.playStatus = body.optInt("playingStatus");
            status.statusTagCode = body.optString("newTagIconCode");

            result.statusCode = 200;
            result.data = status;
        } catch (Exception ce) {
            result.statusCode = -1;
            result.message = "sportlive JSON Paraser error " + ce.getMessage();
            ServiceManager.getLogService().publish("play--", "SportLive parseStatus error 002-001-0003");
        }

        return result;
    }

    /**
     * 处理解析
     */
    @Override
    public JsonResult<?> handResponse(JSONObject response) {
        try {
            if (parseMode == PARSE_SPORT_LIVE_DETAIL) {
                return parseDetail(response);
            } else if (parseMode == PARSE_SPORT_LIVE_STATUS) {
                return parseStatus(response);
            }
        } catch (Exception ex) {
            PlayUtil.logError("parse list error", ex);
            JsonResult<?> result = new JsonResult<>();
            result.statusCode = -1;
            result.message = "JSON Paraser error " + ex.getMessage();
            ServiceManager.getLogService().publish("play--", "SportLive parser error 002-001-0003");
            return result;
        }

        // Reached only when parseMode is neither PARSE_SPORT_LIVE_DETAIL nor
        // PARSE_SPORT_LIVE_STATUS, since both branches above return.
        return super.handResponse(response);
    }

}
