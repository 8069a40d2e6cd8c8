/*
 * Executes GET requests through OkHttp, either blocking or queued with a callback, and turns each
 * Response or IOException into an UpsResponse through buildResponse or buildFailure. One shared
 * instance holds the OkHttpClient; create with a non-null client swaps it into the existing
 * instance, and the timeouts are only used when no client is given at first creation. Every result
 * carries the request's requestId in errorMessage.
 */
package app.network.client;

import android.os.SystemClock;
import android.text.TextUtils;

import app.log4.UpsLog;
import ups.play.ErrorHelper;
import ups.play.RequestBase;
import ups.play.UpsResponse;
import ups.request.interceptor.HeaderInterceptor;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.request.client.RequestCallback;
import com.youku.ups.request.client.RequestClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpRequestClient implements RequestClient {
    public static volatile OkHttpRequestClient instance = null;

    public OkHttpClient okHttpClient;


    /**
     * A supplied client is used as it is; the timeouts apply only to the built-in client, so
     * passing null, 5000 and 8000 gives a 5 s connect and 8 s read timeout plus the
     * HeaderInterceptor.
     */
    public OkHttpRequestClient(OkHttpClient okHttpClient, int connectTimeout, int readTimeout) {

        if (okHttpClient != null) {
            UpsLog.info("OkHttpClient not null");
            this.okHttpClient = okHttpClient;
        } else {
            this.okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new HeaderInterceptor())
                    .build();
        }
    }

    /**
     * Later calls with a null client change nothing, and their timeouts are ignored because the
     * existing client is already built.
     */
    public static RequestClient create(OkHttpClient okHttpClient, int connectTimeout, int readTimeout) {
        if (instance == null) {
            synchronized (OkHttpRequestClient.class) {
                if (instance == null) {
                    instance = new OkHttpRequestClient(okHttpClient, connectTimeout, readTimeout);
                }
            }
        } else {
            if (okHttpClient != null) {
                instance.setOkHttpClient(okHttpClient);
            }

        }
        return instance;
    }

    public RequestClient getInstance() {
        return instance;
    }

    @Override
    public void execute(final RequestBase request, final RequestCallback callback) {

        // Built on the calling thread, so an invalid URL or header map throws here to the caller
        // instead of reaching the callback.
        final Request okRequest = new Request.Builder()
                .url(request.requestId)
                .headers(Headers.of(request.headers))
                .build();


        // Callbacks run on OkHttp's dispatcher threads; a transport failure or any received
        // response leads to one onRequestDone call.
        okHttpClient.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                UpsLog.notice("call onFailure:" + e.getMessage());
                callback.onRequestDone(buildFailure(request.requestId, e));

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                UpsLog.infoAll("call onResponse:", String.valueOf(response.code()));
                callback.onRequestDone(buildResponse(request.requestId, response));
            }

        });
    }

    @Override
    public UpsResponse execute(RequestBase request) {
        Request okRequest = new Request.Builder()
                .url(request.requestId)
                .headers(Headers.of(request.headers))
                .build();
        Call call;
        try {
            // elapsedRealtime is monotonic, so the measured cost is not skewed by wall-clock
            // changes; it is only logged.
            long netCostTs = SystemClock.elapsedRealtime();
            call = okHttpClient.newCall(okRequest);
            Response response = call.execute();
            netCostTs = SystemClock.elapsedRealtime() - netCostTs;
            UpsLog.infoAll("netCostTs:", String.valueOf(netCostTs));
            UpsLog.infoAll("call onResponse:", String.valueOf(response.code()));
            return buildResponse(request.requestId, response);
        } catch (IOException e) {
            UpsLog.notice("call onFailure:" + e.getMessage());
            return buildFailure(request.requestId, e);
        }

    }

    private void setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }

    /**
     * The body is read fully before the status check, so error statuses keep their body in
     * serverMessage; a read failure instead replaces the HTTP status with the read error code.
     */
    private UpsResponse buildResponse(String requestId, Response response) {
        UpsResponse upsRsp = new UpsResponse();
        upsRsp.errorMessage = requestId;
        upsRsp.errorCode = response.code();
        try {
            upsRsp.serverMessage = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            upsRsp.success = false;
            upsRsp.errorCode = ErrorHelper.getReadErrorCode();
            upsRsp.responseBody = ErrorHelper.errorMessage(upsRsp.errorCode) + ":" + e.getMessage();
            upsRsp.errorType = ErrorCodeType.LOCAL_ERROR;

            return upsRsp;
        }
        // Only 200 counts as success; a 500, for example, gives HTTP_ERROR with the response
        // headers rendered into traceId.
        if (response.code() == HttpURLConnection.HTTP_OK) {
            upsRsp.success = true;
        } else {
            upsRsp.success = false;
            upsRsp.errorType = ErrorCodeType.HTTP_ERROR;
            upsRsp.traceId = response.headers().toString();
        }
        return upsRsp;
    }

    /**
     * The error code comes from the exception; when no message is mapped for it, the raw exception
     * message fills responseBody.
     */
    private UpsResponse buildFailure(String requestId, IOException e) {
        UpsResponse upsRsp = new UpsResponse();
        upsRsp.errorMessage = requestId;

        upsRsp.success = false;
        upsRsp.errorCode = ErrorHelper.getErrorCode(e);
        upsRsp.responseBody = ErrorHelper.errorMessage(upsRsp.errorCode);
        if (TextUtils.isEmpty(upsRsp.responseBody)) {
            upsRsp.responseBody = e.getMessage();
        }
        upsRsp.errorType = ErrorCodeType.LOCAL_ERROR;
        UpsLog.notice("handleFail:" + upsRsp.errorCode);
        return upsRsp;
    }
}
