/*
 * Performs blocking HTTP GET requests with HttpURLConnection and turns each outcome into an
 * UpsResponse, either on the calling thread or on the PlayerExecutor pool with a callback. Both
 * execute overloads go through doGet, which uses the request's requestId as the URL and sets
 * success, errorCode, errorType and a message field according to whether setup, the status code or
 * the body read failed. One shared instance is built lazily by create, and building it also
 * replaces the process-wide default SSL socket factory for HttpsURLConnection.
 */
package app.network.client;

import android.text.TextUtils;

import app.common3.PlayerExecutor;
import app.log4.NetUtils;
import app.log4.UpsLog;
import ups.play.ErrorHelper;
import ups.play.RequestBase;
import ups.play.UpsResponse;
import ups.request.ssl.SslSocketFactories;

import com.youku.ups.common.ErrorCodeType;
import com.youku.ups.request.client.RequestCallback;
import com.youku.ups.request.client.RequestClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpUrlClient implements RequestClient {
    /**
     * Shared by create and getInstance; volatile so a thread that sees it non-null also sees the
     * fully constructed object in the double-checked locking below.
     */
    public static volatile HttpUrlClient instance = null;
    public int connectTimeout;
    public int readTimeout;

    public HttpUrlClient(InputStream[] certificates, int connectTimeout, int readTimeout) {
        // Sets the JVM-wide default, so every HttpsURLConnection opened afterwards in the process
        // uses sockets built from these certificates, not only this client's.
        HttpsURLConnection.setDefaultSSLSocketFactory(SslSocketFactories.create(certificates, null, null).sslSocketFactory);

        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    /**
     * Only the first call's arguments take effect: later calls return the existing instance and
     * ignore the certificates and timeouts. The inner check stops two threads that both passed the
     * outer check from each building an instance.
     */
    public static RequestClient create(InputStream[] certificates, int connectTimeout, int readTimeout) {
        if (instance == null) {
            synchronized (HttpUrlClient.class) {
                if (instance == null) {
                    instance = new HttpUrlClient(certificates, connectTimeout, readTimeout);

                }
            }
        }
        return instance;
    }

    /**
     * Returns the shared instance, not this; on an object built directly with the constructor
     * before create has run, it returns null.
     */
    public RequestClient getInstance() {
        return instance;
    }

    @Override
    public void execute(final RequestBase request, final RequestCallback callback) {

        // The request runs on an executor thread, so the callback is invoked on that thread rather
        // than the caller's.
        PlayerExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                UpsResponse response = doGet(request);

                callback.onRequestDone(response);
            }
        });

    }

    @Override
    public UpsResponse execute(RequestBase request) {

        return doGet(request);
    }

    /**
     * errorMessage carries the request URL on every path; callers read the outcome from success,
     * errorCode and errorType.
     */
    private UpsResponse doGet(RequestBase request) {
        HttpURLConnection conn = null;

        InputStreamReader inputStreamReader = null;

        UpsResponse response = new UpsResponse();
        response.errorMessage = request.requestId;
        try {
            try {
                // requestId must be an absolute URL; a malformed one throws MalformedURLException,
                // an IOException, which the outer catch reports as LOCAL_ERROR.
                URL url = new URL(request.requestId);
                conn = (HttpURLConnection) url.openConnection();

                conn.setRequestMethod("GET");
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setAllowUserInteraction(false);
                conn.setInstanceFollowRedirects(true);
                // Only Cookie and User-Agent are copied from request.headers, and only when not
                // blank; any other header entries are not sent.
                if (!NetUtils.isBlank(request.headers.get("Cookie"))) {
                    conn.setRequestProperty("Cookie", request.headers.get("Cookie"));
                }
                if (!NetUtils.isBlank(request.headers.get("User-Agent"))) {
                    conn.setRequestProperty("User-Agent", request.headers.get("User-Agent"));
                }

                conn.connect();
                // Only 200 counts as success, so a 204 or 404 returns early with HTTP_ERROR and
                // the response header map rendered into traceId.
                response.errorCode = conn.getResponseCode();
                if (response.errorCode != HttpURLConnection.HTTP_OK) {
                    response.success = false;
                    response.errorType = ErrorCodeType.HTTP_ERROR;
                    response.traceId = conn.getHeaderFields().toString();
                    return response;
                }
                // Marked successful before the body read so that the inner catch can turn it back
                // to false if reading fails.
                response.success = true;

                try {
                    inputStreamReader = new InputStreamReader(conn.getInputStream());
                    BufferedReader in = new BufferedReader(inputStreamReader);
                    StringBuffer bufferResult = new StringBuffer();
                    String inputLine = "";
                    // readLine drops line terminators, so a body of "a\nb" ends up in
                    // serverMessage as "ab".
                    while ((inputLine = in.readLine()) != null) {
                        bufferResult.append(inputLine);
                    }
                    response.serverMessage = bufferResult.toString();

                } catch (IOException e) {
                    e.printStackTrace();
                    response.success = false;
                    // A read failure replaces the HTTP status with the read error code, and
                    // responseBody becomes the mapped message, a colon and the exception text.
                    response.errorCode = ErrorHelper.getReadErrorCode();
                    response.responseBody = ErrorHelper.errorMessage(response.errorCode) + ":" + e.getMessage();
                    response.errorType = ErrorCodeType.LOCAL_ERROR;
                    return response;
                }

            } catch (IOException e) {
                UpsLog.notice("executeHttpGet catch exception:" + e.getMessage());
                response.success = false;
                // Connection and setup failures get a code derived from the exception; when no
                // message is mapped for that code, the raw exception message is used instead.
                response.errorCode = ErrorHelper.getErrorCode(e);
                response.errorType = ErrorCodeType.LOCAL_ERROR;
                response.responseBody = ErrorHelper.errorMessage(response.errorCode);
                if (TextUtils.isEmpty(response.responseBody)) {
                    response.responseBody = e.getMessage();
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Every path, unexpected failures included, ends with the response built so far.
            UpsLog.infoAll("call onResponse:", String.valueOf(response.errorCode));
            return response;
        }
    }
}
