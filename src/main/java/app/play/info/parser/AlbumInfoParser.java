/*
 * Turns an album detail JSON response into a single ChannelProgramInfo wrapped in a JsonResult. It
 * checks the "status" value first, then copies fields from data.metadata. The biz and cp icon
 * codes may then replace the mark and tag codes, and success or failure is logged through the log
 * service. Any exception during parsing gives statusCode -1, with the exception text in the
 * message.
 */
package app.play.info.parser;

import android.text.TextUtils;

import com.hm.playsdk.info.parser.AbstractPlayRequestParser;
import com.lib.service.ServiceManager;

import app.channel.row.ChannelProgramInfo;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * 专辑详情
 */
public class AlbumInfoParser extends AbstractPlayRequestParser {
    public final String parserName = "AlbumInfoParser";
    /**
     * A negative status returns early: the status number itself is put in data, and statusCode
     * stays at whatever a new JsonResult starts with.
     */
    @Override
    public JsonResult<?> handResponse(JSONObject jsonObject) {
        JsonResult result = new JsonResult<>();
        try {
            int status = jsonObject.optInt("status");
            if (status<0) {
                result.data = status;
                return result;
            }

            ChannelProgramInfo programInfo = new ChannelProgramInfo();

            JSONObject data = jsonObject.optJSONObject("data");
            // If the "data" or "metadata" object is missing, a NullPointerException is thrown here
            // or just below, and the catch turns it into statusCode -1.
            JSONObject metadata = data.optJSONObject("metadata");

            //baseinfo

            programInfo.parentSid = metadata.optString("sid");
            programInfo.contentType = metadata.optString("contentType");
            programInfo.title = metadata.optString("title");
            programInfo.icon = metadata.optString("verticalIcon");
            programInfo.horizontalIcon = metadata.optString("horizontalIcon");
            programInfo.score = metadata.optString("doubanScore");
            programInfo.vipType = metadata.optInt("vipType");
            programInfo.markCode = metadata.optString("markCode");
            programInfo.productCode = metadata.optString("productCode");
            programInfo.tagIconCode = metadata.optString("tagIconCode");
            programInfo.episode = metadata.optString("validEpisode");
            programInfo.programCode = metadata.optString("episodeCount");
            programInfo.programType = metadata.optInt("episodeStyle");
            programInfo.programStatus = metadata.optInt("isTimeItem");
            programInfo.copyrightCode = metadata.optString("copyrightCode");
            String bizIconCode = metadata.optString("bizIconCode");
            String cpIconCode = metadata.optString("cpIconCode");

            // If either code is non-empty, both fields are replaced. For example, bizIconCode "A"
            // with cpIconCode "" gives markCode "A" and tagIconCode "", which drops the earlier
            // tagIconCode.
            if (!TextUtils.isEmpty(bizIconCode) || !TextUtils.isEmpty(cpIconCode)) {
                programInfo.markCode = bizIconCode;
                programInfo.tagIconCode = cpIconCode;
            }
            ServiceManager.getLogService().publish("play--","AlbumInfoParser parse Album info OK!");
            result.statusCode = 200;
            result.data = programInfo;
        } catch (Exception e) {
            // Two log lines are published on failure: a general error message and the coded
            // request error.
            ServiceManager.getLogService().publish("play--","AlbumInfoParser parse Album info error!");
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play--", "Album requestInfo parser error 002-001-0003");
        }
        return result;

    }
}
