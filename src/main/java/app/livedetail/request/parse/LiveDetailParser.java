/*
 * Turns the live-detail HTTP response into a WebCastPlayInfo wrapped in a JsonResult. doTask
 * copies the top-level fields of the data object, formats the start time as hour and minute,
 * builds one VideoItem per entry of the streams array, and fills the sport match details when they
 * are present. The result is stored in mJsonResult for the pipeline to read after this step.
 * doTask returns true whether or not parsing succeeded, so callers must check statusCode and data.
 */
package app.livedetail.request.parse;

import android.text.TextUtils;

import app.channel.row.ChannelProgramInfo;
import app.event.http.JsonParserStep;
import app.event.http.JsonResult;
import app.live.webcast.model.PlayParamsExtra;
import app.player.model.VideoItem;
import app.playback.webcast.WebCastPlayInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播详情
 *
 */

public class LiveDetailParser extends JsonParserStep {
    @Override
    public boolean doTask() {
        // A fresh result keeps statusCode and data at their defaults, and data stays unset unless
        // both the HTTP code and the body status are 200.
        JsonResult parsedResult = new JsonResult();
        try {
            if (200 == mHttpTaskResult.getCode()) {
                // A malformed body throws here and goes to the outer catch, which sets statusCode
                // to -1.
                JSONObject root = new JSONObject(mHttpTaskResult.getContent());
                parsedResult.statusCode = root.optInt("status");
                if (200 == parsedResult.statusCode) {
                    // If the body has no data object, content is null and the next read throws, so
                    // the result ends with statusCode -1 even though status was 200.
                    JSONObject content = root.optJSONObject("data");
                    WebCastPlayInfo data = new WebCastPlayInfo();
                    data.sid = content.optString("sid");
                    data.pid = content.optString("pid");
                    data.title = content.optString("title");
                    data.contentType = content.optString("contentType");
                    data.desc = content.optString("desc");
                    data.startTime = content.optString("startTime");
                    data.displayBeginTime = content.optString("displayBeginTime");
                    data.endTime = content.optString("endTime");
                    data.liveType = content.optString("liveType");
                    data.image = content.optString("image");
                    data.horizontalIcon = content.optString("horizontalIcon");
                    data.verticalIcon = content.optString("verticalIcon");
                    data.desc = content.optString("desc");
                    // Integer fields fall back to 0 and string fields to an empty string when
                    // their key is missing, so downstream code cannot tell absence from zero or
                    // empty.
                    data.playingStatus = content.optInt("playingStatus");
                    data.source = content.optString("source");
                    data.needPay = content.optInt("need_pay");
                    data.vipType = content.optInt("vipType");
                    data.markCode = content.optString("markCode");
                    data.productCode = content.optString("productCode");
                    data.productName = content.optString("productName");
                    data.copyrightCode = content.optString("copyrightCode");
                    data.brandCode = content.optString("brandCode");
                    data.memberRightDesc = content.optString("memberRightDesc");
                    data.programCompere = content.optString("programCompere");
                    data.liveType2Name = content.optString("liveType2Name");
                    data.isLookBack = content.optInt("isLookBack");
                    data.playIcon = content.optString("playIcon");
                    data.switchPrompt = content.optString("switchPrompt");
                    data.tagCode = content.optString("tagCode");
                    data.liveBackgroundPic = content.optString("liveBackgroundPic");

                    data.linkType = content.optInt("linkType");
                    data.linkValue = content.optString("linkValue");
                    data.lookbackParam = content.optString("lookbackParam");
                    data.guest = content.optString("guest");
                    String desc = content.optString("desc");
                    // descText receives the same desc value as data.desc.
                    data.descText = desc;

                    String bizIconCode = content.optString("bizIconCode");
                    String cpIconCode = content.optString("cpIconCode");
                    // When either icon code is present, both markCode and tagCode are overwritten
                    // together. For example, a present bizIconCode with an empty cpIconCode clears
                    // the tagCode that was read from tagCode above.
                    if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                        data.markCode = bizIconCode;
                        data.tagCode = cpIconCode;
                    }

                    String coverId = content.optString("coverId"); // 小图底图id
                    // startTime is read as epoch milliseconds and formatted in the device's
                    // default time zone. For example, 0 shows as 08:00 in a UTC+8 zone.
                    final String format = "HH:mm";
                    try {
                        long time = Long.parseLong(content.optString("startTime"));
                        Date date = new Date(time);
                        SimpleDateFormat sdf = new SimpleDateFormat(format);
                        data.displayTime = sdf.format(date);
                    } catch (Exception e) {
                        data.displayTime = "";
                    }

                    // 直播流列表
                    String source = content.optString("source");
                    // If streams is absent, sids is null and sids.length() throws, which sends the
                    // parse to statusCode -1.
                    JSONArray sids = content.optJSONArray("streams");
                    // Clearing first keeps the list to exactly this response's streams, in array
                    // order.
                    data.getPlayItems().clear();
                    for (int i = 0; i < sids.length(); i++) {
                        VideoItem videoItem = new VideoItem();
                        // An entry that is not an object gives null here, the next read throws,
                        // and the whole parse fails.
                        JSONObject streamJson = sids.optJSONObject(i);
                        // Each stream gets its own ChannelProgramInfo, holding that stream's vid.
                        ChannelProgramInfo playInfo = new ChannelProgramInfo();
                        playInfo.title = data.title;
                        playInfo.vid = streamJson.optString("vid");
                        videoItem.subtitle = streamJson.optString("chname");
                        videoItem.source = streamJson.optString("streamSource");
                        videoItem.playUrl = streamJson.optString("analysesPlayUrl");
                        videoItem.description = streamJson.optString("liveid");
                        videoItem.token = streamJson.optString("maskTagCode");
                        videoItem.rank = streamJson.optString("lookbackParam");
                        videoItem.videoId = streamJson.optString("defaultSid");
                        // screenRatio defaults to -1 instead of 0 when absent, so a missing ratio
                        // stays distinguishable from a real value.
                        videoItem.position = streamJson.optInt("screenRatio", -1);

                        // 多重底图
                        if (streamJson.has("coverId")) {
                            // A per-stream coverId wins over the top-level one even when it is an
                            // empty string, because only the presence of the key is checked.
                            videoItem.coverId = streamJson.optString("coverId");
                            videoItem.altCoverId = streamJson.optString("coverId");
                        } else {
                            videoItem.coverId = coverId;
                            videoItem.altCoverId = coverId;
                        }

                        // An empty per-stream streamSource falls back to the top-level source.
                        if (TextUtils.isEmpty(videoItem.source) && !TextUtils.isEmpty(source)) {
                            videoItem.source = source;
                        }

                        videoItem.playInfo = playInfo;

                        data.getPlayItems().add(videoItem);
                    }

                    //赛事详情
                    JSONObject sportDetail = content.optJSONObject("sportDetail");
                    // optJSONObject returns null when sportDetail is missing or is not an object,
                    // and in that case playParamsExtra is left untouched.
                    if (sportDetail != null && !TextUtils.isEmpty(sportDetail.toString())) {
                        data.playParamsExtra = new PlayParamsExtra();
                        // A missing scheduleDate becomes 0, and missing counts and types also
                        // become 0.
                        data.playParamsExtra.scheduleDate = sportDetail.optLong("scheduleDate");
                        data.playParamsExtra.scheduleInfo = sportDetail.optString("scheduleInfo");
                        data.playParamsExtra.scheduleRounds = sportDetail.optInt("scheduleRounds");
                        data.playParamsExtra.scheduleType = sportDetail.optInt("scheduleType");

                        //主队信息
                        data.playParamsExtra.homeTeamName = sportDetail.optString("homeTeamName");
                        data.playParamsExtra.homeTeamCode = sportDetail.optString("homeTeamCode");
                        data.playParamsExtra.homeTeamLogo = sportDetail.optString("homeTeamLogo");
                        data.playParamsExtra.homeTeamInfo = sportDetail.optString("homeTeamInfo");
                        //客队信息
                        data.playParamsExtra.awayTeamName = sportDetail.optString("awayTeamName");
                        data.playParamsExtra.awayTeamCode = sportDetail.optString("awayTeamCode");
                        data.playParamsExtra.awayTeamLogo = sportDetail.optString("awayTeamLogo");
                        data.playParamsExtra.awayTeamInfo = sportDetail.optString("awayTeamInfo");
                        //联赛信息
                        data.playParamsExtra.leagueName = sportDetail.optString("leagueName");
                        data.playParamsExtra.leagueCode = sportDetail.optString("leagueCode");
                        data.playParamsExtra.leagueIcon = sportDetail.optString("leagueIcon");
                        data.playParamsExtra.leagueInfo = sportDetail.optString("leagueInfo");
                        //运动类型
                        data.playParamsExtra.mtvSportTypeName = sportDetail.optString("mtvSportTypeName");
                        data.playParamsExtra.mtvSportTypePic = sportDetail.optString("mtvSportTypePic");
                        data.playParamsExtra.mtvSportTypeCode = sportDetail.optString("mtvSportTypeCode");
                    }
                    parsedResult.data = data;
                }
            }
        } catch (Exception e) {
            // Any exception, including those caused by a missing data object, a missing streams
            // array or a bad stream entry, replaces the status with -1 and leaves data unset.
            parsedResult.statusCode = -1;
        }
        // The step always reports success, and failure is carried only in parsedResult.statusCode.
        mJsonResult = parsedResult;
        return true;
    }
}
