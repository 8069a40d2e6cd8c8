/*
 * Pipeline parser step that decodes the play-auth response into a PlayAuthInfo, set as the data of
 * the JsonResult in mJsonResult. statusCode is copied from "status", and the "data" fields are
 * read only when it equals 200. An empty body or any exception sets statusCode to -16, and doTask
 * returns true regardless.
 */
package com.belravex.http;

import android.text.TextUtils;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.info.PlayAuthInfo;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class PlayAuthParser extends JsonParserStep {

    public final static String TAG = "PlayAuthParser";

    @Override
    public boolean doTask() {
        JsonResult parseResult = new JsonResult();
        PlayAuthInfo playAuthInfo = new PlayAuthInfo();
        parseResult.data = playAuthInfo;

        try {
            String result = mHttpTaskResult.getContent();
            MidPlayerLog.d(TAG, "doTask", "result = " + result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject allData = new JSONObject(result);
                // optInt gives 0 when "status" is missing, so that case skips the data block and
                // keeps 0 as the status.
                playAuthInfo.statusCode = allData.optInt("status");
                if (HttpURLConnection.HTTP_OK == playAuthInfo.statusCode) {
                    // A missing "data" object yields null and the next line throws, so the catch
                    // replaces the 200 with -16.
                    JSONObject jsonObject = allData.optJSONObject("data");
                    playAuthInfo.accountIsVip = jsonObject.optInt("accountIsVip");
                    playAuthInfo.programIsVip = jsonObject.optInt("programIsVip");
                    playAuthInfo.copyright = jsonObject.optInt("copyright");
                    playAuthInfo.isPassAuth = jsonObject.optInt("isPassAuth");
                    playAuthInfo.isTrySee = jsonObject.optInt("isTrySee");
                    playAuthInfo.cp = jsonObject.optString("cp");
                    playAuthInfo.playToken = jsonObject.optString("playToken");
                }
            } else {
                playAuthInfo.statusCode = -16;
            }
        } catch (Exception e) {
            e.printStackTrace();
            playAuthInfo.statusCode = -16;
        }
        mJsonResult = parseResult;
        return true;
    }
}
