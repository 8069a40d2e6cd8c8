/*
 * Pipeline parser step that turns the play-URL JSON response into an MsdPlayUrlInfo, stored as the
 * data of a JsonResult in mJsonResult. The page URL given at construction is copied into the
 * result so the consumer can tell which request it answers. The outcome is reported in
 * parserResultCode and parserStatusCode. They are 0 and 300100 when a non-empty stream list was
 * read, and -1 with a separate status for an empty body, a missing or empty stream array, or an
 * exception. doTask returns true in every case, so failure shows only through these codes.
 */
package com.belravex.http;

import android.text.TextUtils;

import com.belravex.log.MidPlayerLog;
import com.belravex.player.info.MsdPlayUrlInfo;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsdPlayUrlParser extends JsonParserStep {
    public final static String TAG = "MsdPlayUrlParser";

    public String mPageUrl;
    public MsdPlayUrlParser(String pageUrl){
        mPageUrl = pageUrl;
    }
    @Override
    public boolean doTask() {
        JsonResult parseResult = new JsonResult();
        MsdPlayUrlInfo msdPlayUrlInfo = new MsdPlayUrlInfo();
        msdPlayUrlInfo.pageUrl = mPageUrl;
        // The info object is attached before parsing, so even after an exception the consumer
        // still gets pageUrl and the failure codes.
        parseResult.data = msdPlayUrlInfo;
        try {
            String result = mHttpTaskResult.getContent();
            MidPlayerLog.d(TAG, "doTask", "result = " + result + ", mPageUrl = " + mPageUrl);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);

                // The opt methods return "" or the given 0 for missing keys, so absent top-level
                // fields do not throw.
                msdPlayUrlInfo.format = jsonObject.optString("format");
                msdPlayUrlInfo.duration = jsonObject.optInt("duration", 0);
                msdPlayUrlInfo.head = jsonObject.optInt("head", 0);
                msdPlayUrlInfo.tail = jsonObject.optInt("tail", 0);
                msdPlayUrlInfo.recommend_brType = jsonObject.optString("recommend_brType");
                msdPlayUrlInfo.resultCode = jsonObject.optInt("resultCode", 0);
                msdPlayUrlInfo.errcode = jsonObject.optString("errcode");
                msdPlayUrlInfo.errmsg = jsonObject.optString("errmsg");
                JSONArray stream = jsonObject.optJSONArray("stream");
                // Example: "stream":[] gives -1 and 300104, while format, duration and the other
                // top-level fields are still filled.
                if (stream != null && stream.length() > 0) {
                    msdPlayUrlInfo.streamInfoList = new ArrayList<MsdPlayUrlInfo.MsdPlayStreamInfo>();
                    for (int i = 0; i < stream.length(); ++i) {
                        // A non-object element yields null here, and the next call throws. The
                        // catch then sets -1 and 300105, and entries added before that element
                        // stay in the list.
                        JSONObject streamJsonObject = stream.optJSONObject(i);
                        MsdPlayUrlInfo.MsdPlayStreamInfo msdPlayStreamInfo = new MsdPlayUrlInfo.MsdPlayStreamInfo();

                        msdPlayStreamInfo.avg_bandwidth = streamJsonObject.optString("avg_bandwidth");
                        msdPlayStreamInfo.bandwidth = streamJsonObject.optString("bandwidth");
                        msdPlayStreamInfo.brType = streamJsonObject.optString("brType");
                        msdPlayStreamInfo.brName = streamJsonObject.optString("brName");
                        msdPlayStreamInfo.url = streamJsonObject.optString("url");

                        msdPlayUrlInfo.streamInfoList.add(msdPlayStreamInfo);
                    }

                    msdPlayUrlInfo.parserResultCode = 0;
                    msdPlayUrlInfo.parserStatusCode = 300100;
                } else {
                    msdPlayUrlInfo.parserResultCode = -1;
                    msdPlayUrlInfo.parserStatusCode = 300104;
                }
            } else {
                msdPlayUrlInfo.parserResultCode = -1;
                msdPlayUrlInfo.parserStatusCode = 300103;
            }
        } catch (Exception e) {
            MidPlayerLog.d(TAG, "doTask exception = " + e);
            msdPlayUrlInfo.parserResultCode = -1;
            msdPlayUrlInfo.parserStatusCode = 300105;
        }
        mJsonResult = parseResult;
        return true;
    }
}
