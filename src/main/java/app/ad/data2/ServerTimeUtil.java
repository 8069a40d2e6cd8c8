/*
 * Gets the current server time over HTTP from the server's datetime path and caches it.
 * fetchServerTime keeps the last server time and the local time of that sync in two static fields.
 * Within a two-hour window it extrapolates from them instead of calling the network.
 * getServerTimeSeconds wraps it and converts milliseconds to seconds. It falls back to the local
 * clock when the fetch throws or does not yield a positive digit string.
 */
package app.ad.data2;

import android.content.Context;
import android.text.TextUtils;

import app.ott.ad.util.MTopConfig;

import com.google.gson.reflect.TypeToken;
import com.yunos.tv.common.http.HttpConstant;
import com.yunos.tv.common.http.HttpRequestManager;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.data.Result;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.media.MediaPlayer;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * 获取服务器时间
 */
public class ServerTimeUtil {
    public static final String DATETIME_PATH = "openapi/v1/util/server/datetime/";
    public static final long SECOND_MS = 1000;
    /**
     * Two hours: 60 * 60 * 2 * 1000 = 7,200,000 ms.
     */
    public static final long CACHE_VALID_MS = 60 * 60 * 2 * 1000L;
    public static final boolean DEBUG = OttSystemConfig.DEBUG;
    public static final String TAG = ServerTimeUtil.class.getSimpleName();
    /**
     * Local clock reading at the last accepted sync. Zero means no sync yet, which turns off the
     * cached path and the extrapolation in the error branch.
     */
    public static long lastSyncMillis = 0;
    public static long serverBaseMillis = 0;

    public static long getServerTimeSeconds(Context context, MediaPlayer.Type playerType){
        long result = 0;
        try {
            String serverTime = fetchServerTime();
            if (!TextUtils.isEmpty(serverTime) && TextUtils.isDigitsOnly(serverTime)) {
                long time = Long.valueOf(serverTime);
                result = time / SECOND_MS;
            }

            if (result > 0) {
                return result;
            }
        } catch (Exception e) {
            SLog.w(TAG, SLog.getStackTraceString(e));
        }
        // 获取失败时使用本地时间
        long time = System.currentTimeMillis();
        return time / SECOND_MS;

    }

    public static String fetchServerTime() throws Exception {
        // 缓存有效期内按上次同步的服务器时间推算
        if (lastSyncMillis > 0 && lastSyncMillis + CACHE_VALID_MS > System.currentTimeMillis()) {
            // Example: synced at local 1,000,000 with server 5,000,000; at local 1,030,000 this
            // returns 5,030,000.
            long mills = serverBaseMillis + (System.currentTimeMillis() - lastSyncMillis);
            SLog.d(TAG, "getServertime from local:" + new Date(mills).toString());
            return String.valueOf(mills);
        }

        String path = MTopConfig.getServerUrl() + DATETIME_PATH;
        Type resultType = new TypeToken<Result<String>>(){}.getType();
        String httpResult = httpGet(HttpConstant.HttpMethod.GET, path, null);

        if (DEBUG) {
            SLog.d(TAG, "getServerSystemTime result:" + httpResult);
        }

        Result<String> result = JsonMapper.gson.fromJson(httpResult, resultType);
        // A missing or non-numeric data field throws here, and getServerTimeSeconds then falls
        // back to local time.
        long serverTimeL = Long.parseLong(result.data);

        if (serverTimeL > 0) {
            //合法性验证
            serverBaseMillis = serverTimeL;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse("2016-01-01 00:00:00"));

            // The sync time is recorded only when the device clock is past a fixed reference date.
            // Otherwise lastSyncMillis keeps its old value, although serverBaseMillis was already
            // replaced above.
            if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
                lastSyncMillis = System.currentTimeMillis();
            }
            SLog.d(TAG, "getServertime for server:" + new Date(serverTimeL).toString());
            return result.data;
        } else {
            // A non-positive server value is answered with the extrapolated time if a sync exists,
            // else with the local clock.
            long mills = lastSyncMillis > 0 ? (serverBaseMillis + (System.currentTimeMillis() - lastSyncMillis)) : System.currentTimeMillis();
            SLog.d(TAG, "getServertime server error:" + new Date(mills).toString());
            return String.valueOf(mills);
        }
    }

    public static String httpGet(HttpConstant.HttpMethod method, String url, Map<String, String> requestParam) throws Exception {
        try {
            // The method argument is not passed on, and an IOException turns into a null result
            // for the caller to parse.
            return HttpRequestManager.getString(HttpRequestManager.getClient(), url, requestParam);
        } catch (IOException e) {
            return null;
        }
    }
}
