/*
 * Gives the ad SDK a network adapter that sends its requests through one shared OkHttp client.
 * Adapters from createAdapter route asyncCall to sendRequest. sendRequest builds the client on
 * first use, can rewrite the request to a mock endpoint, turns the options into an OkHttp request
 * with RequestHelper.buildRequest, and enqueues it. The OkHttp callback reads the whole body into
 * memory and then calls the SDK callback: onSuccess for 2xx replies, onFailed with the response's
 * error code otherwise, and onFailed with -1 for transport or read errors. An interceptor adds
 * "Connection: close" to every request, so connections are not reused.
 */
package ad.net;

import android.text.TextUtils;

import com.alimm.xadsdk.base.net.AdNetResponse;
import com.alimm.xadsdk.base.net.AdNetworkOptions;
import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.net.INetCallback;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.info.GlobalInfoManager;

import app.ad.request.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * desc: 请求接口，初始化对象，及服务器联调
 */
public class NetAdapterFactory {
    public static final String TAG = "NetAdapterFactory";

    public static final NetAdapterFactory instance = new NetAdapterFactory();

    public OkHttpClient okHttpClient;
    /**
     * mockEnabled is read once, when the class initializes. Only a property value of exactly "1"
     * turns mocking on, and a later change to the property has no effect until the process
     * restarts.
     */
    private static final String KEY_MOCK = "debug.youkuad.mock";
    // open mock or not
    public static boolean mockEnabled = "1".equals(DeviceUtils.getSystemProperty(KEY_MOCK));

    public static NetAdapterFactory getInstance() {
        return instance;
    }

    public INetAdapter createAdapter() {
        return new DefaultNetAdapter();
    }

    /**
     * This is an inner, non-static class, so every adapter returned by createAdapter shares the
     * factory's one okHttpClient.
     */
    public class DefaultNetAdapter implements INetAdapter {

        @Override
        public void asyncCall(AdNetworkOptions option, INetCallback callback) {
            sendRequest(option, callback);
        }
    }

    private void sendRequest(AdNetworkOptions option, final INetCallback callback) {
        // The client is built on the first request only. Its connect and read timeouts, in
        // milliseconds, therefore come from that first request's options, and timeouts in later
        // options are not applied. retryOnConnectionFailure(false) makes a failed connection get
        // reported once instead of being retried.
        if (okHttpClient == null) {
            // 创建 client
            long readTimeOut = option.getReadTimeout();
            long connectTimeOut = option.getConnectTimeout();
            okHttpClient = new OkHttpClient.Builder().retryOnConnectionFailure(false).connectTimeout(connectTimeOut, TimeUnit.MILLISECONDS).readTimeout(readTimeOut, TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(new ConnectionCloseInterceptor())// 不管成功失败都关闭鏈接
                    .build();
        }

        // 创建回调函数
        final Callback okHttpcallback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors such as timeouts or refused connections are reported with code
                // -1 and the exception text.
                callback.onFailed(-1, e.toString());

                if (LogUtils.a()) {
                    LogUtils.a(TAG, "request failed, url: " + call.request().url());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 返回了404等状态也属于正常范围
                if (callback == null) {
                    return;
                }

                if (response == null) {
                    callback.onFailed(-1, "No Data");
                    return;
                }

                // The body is drained for every status, including 404. The finally block closes
                // both the stream and the body, which hands the connection back to OkHttp.
                ResponseBody body = response.body();

                if (body != null) {

                    InputStream in = null;
                    ByteArrayOutputStream out = null;

                    try {
                        in = body.byteStream();
                        out = new ByteArrayOutputStream();
                        // Copies the body in 2 KB chunks until read returns -1, so the whole
                        // payload is held in memory before any callback runs.
                        byte[] buffer = new byte[2048];
                        int read = 0;

                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        LogUtils.a(TAG, "request parse fail: " + e.getMessage());
                        e.printStackTrace();
                        // A read error is reported as -1 and the method returns, but the finally
                        // block runs first and closes the stream and the body.
                        callback.onFailed(-1, e.toString());
                        return;
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        try {
                            body.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (out == null) {
                        LogUtils.b(TAG, "request byteArrayOutputStream is null");
                        return;
                    }

                    // The HTTP status code is passed in both the first and third positions, along
                    // with the status message and the collected bytes.
                    AdNetResponse adRes = new AdNetResponse(response.code(), response.message(), response.code(), out.toByteArray());
                    adRes.setCallSucceed(response.isSuccessful());

                    if (response.isSuccessful()) {
                        if (LogUtils.a()) {
                            LogUtils.d(TAG, "request onResponse:" + call.request().url());
                        }
                        callback.onSuccess(adRes);
                    } else {
                        // A non-2xx reply reaches onFailed with the error code and message taken
                        // from the AdNetResponse just built, not with -1.
                        callback.onFailed(adRes.getErrorCode(), adRes.getErrorMsg());
                    }
                }
            }
        };

        // url 重定向， 用于线上调试
        if (mockEnabled) {
            // Any exception from the mock rewrite is swallowed, so the request still goes out with
            // whatever options the rewrite left behind.
            try {
                applyMockUrl(option, option.getParams());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 开始调用网络请求
        okHttpClient.newCall(RequestHelper.buildRequest(option)).enqueue(okHttpcallback);
    }

    // 线上调试
    public static void applyMockUrl(AdNetworkOptions option, Map<String, String> params) {
        // Only the "p" parameter survives the mock rewrite, renamed to "_tag". For example, params
        // {p=7, x=1} become {_tag=7}. If there is no "p" entry, or the property is empty or "0",
        // the option is left untouched.
        Map<String, String> uiMock = new HashMap<>();
        String tag = "";

        if (params != null) {
            for (Map.Entry<String, String> mapEntry : params.entrySet()) {
                String value = mapEntry.getValue();

                if ("p".equals(mapEntry.getKey())) {
                    uiMock.put("_tag", value);
                }
            }
        }

        String mockUrl = "";
        String mock = DeviceUtils.getSystemProperty(KEY_MOCK);

        if (uiMock.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(mock) || TextUtils.equals(mock, "0")) {
            return;
        }

        // The property value chooses which extra query parts follow the mock URL. "utdid", "avs"
        // and "utdid_avs" add those named values read from GlobalInfoManager; any other value,
        // including "1", uses the bare mock URL.
        if (TextUtils.equals(mock, "utdid")) {
            mockUrl = "https://mock.example/mock/MOCK_PROJECT_ID/ssp.ad.example/ui.json" + "&utdid=" + GlobalInfoManager.getInstance().y();
        } else if (TextUtils.equals(mock, "avs")) {
            mockUrl = "https://mock.example/mock/MOCK_PROJECT_ID/ssp.ad.example/ui.json" + "&avs=" + GlobalInfoManager.getInstance().f();
        } else if (TextUtils.equals(mock, "utdid_avs")) {
            mockUrl = "https://mock.example/mock/MOCK_PROJECT_ID/ssp.ad.example/ui.json" + "&utdid=" + GlobalInfoManager.getInstance().y() + "&avs=" + GlobalInfoManager.getInstance().f();
        } else {
            mockUrl = "https://mock.example/mock/MOCK_PROJECT_ID/ssp.ad.example/ui.json";
        }

        if (!TextUtils.isEmpty(mock) && uiMock.size() > 0) {
            // Replaces both the URL and the whole parameter map, so buildRequest later sees only
            // _tag. The tag string is built only for the log line and ends with a trailing "&".
            option.setUrl(mockUrl);
            option.setParams(uiMock);

            for (Map.Entry<String, String> entry : uiMock.entrySet()) {
                String value = entry.getValue();
                tag += entry.getKey() + "=" + value + "&";
            }

            LogUtils.d(TAG, "NovelAd mockUrl = " + mockUrl + "?" + tag);
        }
    }

    // 结束后关闭连接
    public class ConnectionCloseInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            // Registered as a network interceptor, so it runs on every network attempt. The
            // "Connection: close" header asks the server to close the socket after each response,
            // which keeps connections out of the pool.
            Request originalRequest = chain.request();
            Request.Builder builder = originalRequest.newBuilder();
            builder.addHeader("Connection", "close");
            Request newRequest = builder.build();
            return chain.proceed(newRequest);
        }
    }

}
