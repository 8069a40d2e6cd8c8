/*
 * Converts a pushed play-list response, whose top-level "data" is an array, into PlayInfo2 entries
 * in a JsonResult. handResponse passes the response to parsePushList. For each element,
 * parsePushList copies the title, id and cover image, and fixes the link type. Success gives
 * statusCode 200. A parse exception gives -1 with the exception text as message, and it is logged.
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

public class PushPlayListParser extends AbstractPlayRequestParser {

    public static final String PARSER_NAME = "PushPlayListParser";


    private JsonResult<List<PlayInfo2>> parsePushList(JSONObject jsonObject) {
        JsonResult<List<PlayInfo2>> result = new JsonResult<>();
        try {
            List<PlayInfo2> list = new ArrayList<>();

            // A missing "data" array throws and yields statusCode -1.
            JSONArray jsonArray = jsonObject.optJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element gives null here and the next read throws, so the whole list
                // fails with -1.
                JSONObject data = jsonArray.optJSONObject(i);
                PlayInfo2 info = new PlayInfo2();
                info.title = data.optString("title");
                // titleId is used both as linkValue and as pageUrl.
                info.linkValue = info.pageUrl = data.optString("titleId");
                info.coverUrl = data.optString("landscapePost");
                // Every pushed item gets link type 95; playState holds its list position.
                info.linkType = 95;
                info.playState = i;
                list.add(info);
            }
            // An empty "data" array still succeeds, with an empty list.
            result.statusCode = 200;
            result.data = list;
        } catch (Exception e) {
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            ServiceManager.getLogService().publish("play-","PushPlayListParser parse list error! msg:" + e.getMessage());
        }
        return result;
    }


    /**
     * parsePushList catches its own exceptions, so this catch covers only failures outside it.
     */
    @Override
    public JsonResult<?> handResponse(JSONObject jsonObject) {
        try {
            return parsePushList(jsonObject);
        } catch (Exception e) {
            ServiceManager.getLogService().publish("play--","PushPlayListParser parse list error!");
            JsonResult result = new JsonResult<>();
            result.statusCode = -1;
            result.message = "JSON Paraser error " + e.getMessage();
            return result;
        }
    }



}
