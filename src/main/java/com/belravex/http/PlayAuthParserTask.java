/*
 * Turns the body of the combined play-auth request into one PlayAuthParserInfo that holds a
 * PlayAuthInfo and an MsdPlayUrlInfo. It runs as a pipeline step after the HTTP request: doTask
 * reads the body that step left in mHttpTaskResult and puts its result in mJsonResult. Auth fields
 * come from the memberData object and stream fields from the top level. The two parts are parsed
 * independently, so a missing memberData does not stop stream parsing. Every outcome is reported
 * through status codes rather than exceptions.
 */
package com.belravex.http;

import android.text.TextUtils;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.info.PlayAuthInfo;
import com.belravex.player.info.PlayAuthParserInfo;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a combined response holding the auth result under memberData and the stream fields at the
 * top level, wrapping both in PlayAuthParserInfo.
 */
public class PlayAuthParserTask extends JsonParserStep {
    public final static String TAG = "PlayAuthParserTask";

    /**
     * The unsplit page URL as the caller passed it, not the id segment cut from it to build the
     * request path.
     */
    public final String mPageUrl;

    public PlayAuthParserTask(String pageUrl) {
        mPageUrl = pageUrl;
    }

    /**
     * Returns true on every path, so callers detect failure through playAuthInfo.statusCode,
     * msdPlayUrlInfo.parserResultCode and the wrapper statusCode.
     */
    @Override
    public boolean doTask() {
        JsonResult finalResult = new JsonResult();

        PlayAuthInfo playAuthInfo = new PlayAuthInfo();
        PlayAuthParserInfo playAuthParserInfo = new PlayAuthParserInfo();
        MsdPlayUrlInfo msdPlayUrlInfo = new MsdPlayUrlInfo();
        // Set up front so the page URL survives every failure path.
        msdPlayUrlInfo.pageUrl = mPageUrl;

        // The wrapper is attached to the result now and only filled in at the end, so the same
        // object is returned on every path.
        finalResult.data = playAuthParserInfo;
        try {
            String result = mHttpTaskResult.getContent();
            MidPlayerLog.d(TAG, "doTask", "result = " + result);
            if (!TextUtils.isEmpty(result)) {
                // A body that is not a JSON object throws here, which gives -16 for both auth
                // codes and 300105 for streams.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject httpData = jsonObject.optJSONObject("memberData");
                // A missing memberData gives auth status -16, but stream parsing still goes ahead.
                if (httpData != null) {
                    // optInt gives 0 when "status" is absent, so a missing status is treated as
                    // not 200 and the auth fields keep their defaults.
                    playAuthInfo.statusCode = httpData.optInt("status");
                    // Auth fields are copied only for status 200.
                    if (HttpURLConnection.HTTP_OK == playAuthInfo.statusCode) {
                        playAuthInfo.accountIsVip = httpData.optInt("accountIsVip");
                        playAuthInfo.programIsVip = httpData.optInt("programIsVip");
                        playAuthInfo.copyright = httpData.optInt("copyright");
                        playAuthInfo.isPassAuth = httpData.optInt("isPassAuth");
                        playAuthInfo.isTrySee = httpData.optInt("isTrySee");
                        playAuthInfo.cp = httpData.optString("cp");
                        playAuthInfo.playToken = httpData.optString("playToken");
                    }
                } else {
                    playAuthInfo.statusCode = -16;
                }

                // Stream codes follow MsdPlayUrlParser: 300100 means streams were found, 300104
                // means none, 300103 means an empty body, and 300105 means an exception.
                msdPlayUrlInfo.format = jsonObject.optString("format");
                msdPlayUrlInfo.duration = jsonObject.optInt("duration", 0);
                msdPlayUrlInfo.head = jsonObject.optInt("head", 0);
                msdPlayUrlInfo.tail = jsonObject.optInt("tail", 0);
                msdPlayUrlInfo.recommend_brType = jsonObject.optString("recommend_brType");
                msdPlayUrlInfo.resultCode = jsonObject.optInt("resultCode", 0);
                msdPlayUrlInfo.errcode = jsonObject.optString("errcode");
                msdPlayUrlInfo.errmsg = jsonObject.optString("errmsg");
                JSONArray stream = jsonObject.optJSONArray("stream");
                // Stream parsing does not depend on auth. For example, memberData status 200 with
                // no stream array gives auth status 200 and parserStatusCode 300104.
                if (stream != null && stream.length() > 0) {
                    msdPlayUrlInfo.streamInfoList = new ArrayList<MsdPlayUrlInfo.MsdPlayStreamInfo>();
                    for (int i = 0; i < stream.length(); ++i) {
                        // For an entry that is not an object, optJSONObject gives null and the
                        // next call throws. The catch then sets the auth statusCode to -16 even if
                        // it was already 200. Streams added before that entry stay in the list.
                        JSONObject streamJsonObject = stream.optJSONObject(i);
                        MsdPlayUrlInfo.MsdPlayStreamInfo msdPlayStreamInfo = new MsdPlayUrlInfo.MsdPlayStreamInfo();

                        msdPlayStreamInfo.avg_bandwidth = streamJsonObject.optString("avg_bandwidth");
                        msdPlayStreamInfo.bandwidth = streamJsonObject.optString("bandwidth");
                        msdPlayStreamInfo.brType = streamJsonObject.optString("brType");
                        msdPlayStreamInfo.brName = streamJsonObject.optString("brName");
                        msdPlayStreamInfo.url = streamJsonObject.optString("url");

                        msdPlayUrlInfo.streamInfoList.add(msdPlayStreamInfo);
                    }
                    // 0 with 300100 is the only success pair; every other branch sets -1.
                    msdPlayUrlInfo.parserResultCode = 0;
                    msdPlayUrlInfo.parserStatusCode = 300100;
                } else {
                    msdPlayUrlInfo.parserResultCode = -1;
                    msdPlayUrlInfo.parserStatusCode = 300104;
                }
            } else {
                playAuthInfo.statusCode = -16;
                // The wrapper statusCode is set only on empty-body and exception paths; on success
                // it keeps its default.
                playAuthParserInfo.statusCode = -16;

                msdPlayUrlInfo.parserResultCode = -1;
                msdPlayUrlInfo.parserStatusCode = 300103;
            }
        } catch (Exception e) {
            e.printStackTrace();
            playAuthParserInfo.statusCode = -16;
            playAuthInfo.statusCode = -16;

            msdPlayUrlInfo.parserResultCode = -1;
            msdPlayUrlInfo.parserStatusCode = 300105;
        }

        // Attached after the try block, so both parts are present on every path.
        playAuthParserInfo.playAuthInfo = playAuthInfo;
        playAuthParserInfo.msdPlayUrlInfo = msdPlayUrlInfo;
        // Hands the wrapper to the pipeline, which passes it on to the feedback given to
        // postRequest.
        mJsonResult = finalResult;
        return true;
    }
}
