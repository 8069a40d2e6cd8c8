/*
 * OkHttp interceptor that re-sends a request until the response is successful or the retry limit
 * is passed. The limit comes from cloud config: 8 by default, capped at 10, and 0 for loopback
 * URLs. Each failed attempt is followed by a random 0–299 ms pause. From the third attempt on,
 * getReplaceRequest may swap the host of main ups-domain requests. It alternates between the main
 * host and a backup host chosen by license, and only for server type 0. After the limit, an
 * IOException is rethrown, while a non-success response is returned as is.
 */
package app.player.retry;

import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import com.yunos.tv.player.log.SLog;
import app.device.CloudPlayerConfig;
import app.device.DomainResolver;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 支持重试的OKHttpInterceptor
 * 
 * 1. 重试次数可从服务器配置, 本地代理地址不重试.
 * 2. ups请求重试时在主机与备机之间切换.
 * 
 */
public class RetryOKHttpInterceptor implements Interceptor {

    public static final String LOG_TAG = "RetryOKHttpInterceptor";

    public final Random random;

    public RetryOKHttpInterceptor() {
        random = new Random(System.currentTimeMillis());
    }

    /**
     * nextInt(300) gives 0–299 ms, spreading retries so they do not land together.
     */
    private void sleepRandomly() {
        long sleepDelay = random.nextInt(300);

        try {
            Thread.sleep(sleepDelay);
        } catch (InterruptedException ignored) {

        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request newRequest;
        Request request = null;
        Response response = null;
        int tryCount = 0;
        int maxRetryCnt = 8;
        String strRetryTime = CloudPlayerConfig.getInstance().getConfigValue(
                "ORANGE_KEY_VIDEO_DATA_CONNECT_RETRY_COUNT", "8");

        if (!TextUtils.isEmpty(strRetryTime)) {
            // Example: "15" gives 10, "4" gives 4, and "-3" gives 8. Text that is not a number
            // makes parseInt throw before any request is sent.
            maxRetryCnt = Integer.parseInt(strRetryTime);
            if (maxRetryCnt >= 0)
                maxRetryCnt = Math.min(10, maxRetryCnt);
            else
                maxRetryCnt = 8;
        }
        SLog.i(LOG_TAG, "maxRetryCnt=" + maxRetryCnt);
        SLog.i(LOG_TAG, "maxRetryCnt=" + maxRetryCnt);
        request = chain.request();
        if (request != null) {
            if (request.url() != null) {
                String urlString = request.url().toString();
                if (!TextUtils.isEmpty(urlString)) {
                    // Requests to the local proxy are sent only once.
                    if (urlString.startsWith("http://127.0.0.1:")
                            && maxRetryCnt > 0) {
                        maxRetryCnt = 0;
                        SLog.i(LOG_TAG, "local url!!! no retry!!! maxRetryCnt=" + maxRetryCnt);
                    }
                }
            }
        }
        while (true) {
            try {
                // Attempts 0 and 1 use the original request. The replacement is always built from
                // the original, so its host check sees the original host each time.
                if (tryCount > 1) {
                    newRequest = getReplaceRequest(request, tryCount);
                } else {
                    newRequest = request;
                }
                SLog.d(LOG_TAG, "newRequest:" + newRequest.url().toString());
                try {
                    // The previous response body is closed before the next attempt so its
                    // connection is released.
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (Throwable throwable) {
                    // ignore
                }
                response = chain.proceed(newRequest);
                if (response.isSuccessful()) {
                    SLog.i(LOG_TAG, "proceed success");
                    break;
                }
                // A non-success response counts as an attempt. The loop continues until the count
                // check below passes the limit, and then that response is returned.
                tryCount++;
                SLog.d(LOG_TAG, String.format(Locale.ENGLISH,
                        "retry::Request cur_count: %d URL:%s", tryCount,
                        request.url().toString()));
                sleepRandomly();
            } catch (IOException e) {
                SLog.e(LOG_TAG,
                        "error when http request: " + request.url().toString()
                                + " ", e);
                tryCount++;
                // With a limit of 2, counts 0, 1 and 2 are tried. The third failure makes the
                // count 3 and rethrows, so up to limit+1 attempts are made.
                if (tryCount > maxRetryCnt) {
                    throw e;
                } else {
                    sleepRandomly();
                }
            } catch (Throwable e) {
                break;
            }
            SLog.e(LOG_TAG,"tryCount=" + tryCount +" maxRetryCnt=" + maxRetryCnt);
            if (tryCount > maxRetryCnt) {
                break;
            }
        }
        return response;
    }

    /**
     * 重试时产生一个替换请求, 按重试次数在主机与备机之间切换,
     * 备机由 OTTPlayer.getLicense 决定
     * 
     * @param request
     * @param tryCount
     * @return 替换后的请求
     */
    private Request getReplaceRequest(Request request, int tryCount) {
        if (request == null) {
            SLog.d(LOG_TAG, "getReplaceRequest request null");
            return null;
        }
        // Hosts are only swapped when the server type is 0.
        if (OTTPlayer.getSeverType() != 0) {
            SLog.d(LOG_TAG, "getReplaceRequest env ont online ,do nothing");
            return request;
        }

        if (!request.url().host().equals(DomainResolver.resolve("ups.video.example"))) {
            SLog.d(LOG_TAG, "getReplaceRequest not ups domain ,do nothing");
            return request;
        }
        Request.Builder builder = request.newBuilder();
        String replaceHost = null;
        // Odd counts pick a backup host for license 1 or 7, and other licenses keep the request
        // unchanged. Even counts return to the main host, e.g. attempt 2 uses the main host and
        // attempt 3 the backup.
        if (tryCount % 2 == 1) {// 偶数重试主机，单数重试备机
            if (1 == OTTPlayer.getLicense()) {
                replaceHost = "ups.cp31.ott.partner-one.example";
            } else if (7 == OTTPlayer.getLicense()) {
                replaceHost = "ups.cp12.partner-two.example";
            } else {
                SLog.d(LOG_TAG,
                        "getReplaceRequest neither partner-two licence nor partner-one license");
            }
        } else {
            replaceHost = "ups.video.example";
        }
        if (replaceHost == null) {
            return request;
        }
        return builder
                .url(request.url().newBuilder().host(replaceHost)
                        .build()).build();
    }
}
