package com.yunos.tv.common.http;

import android.text.TextUtils;
import android.util.Log;

import com.yunos.tv.common.internal.DebugOptionReader;

import androidx.annotation.NonNull;

import com.yunos.tv.player.log.SLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**提供一些简单操作入口
 */
public class HttpRequestManager {

    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String LOG_TAG = "OkHttp";

    /**
     * Process-wide shared client; null until setClient is called, and resetClient sets it back to
     * null.
     */
    public static OkHttpClient client;

    public static DebugOptionReader debugOptionReader;

    public static void setClient(OkHttpClient httpClient) {
        // Replacing an existing client throws in debug builds; in release builds it only logs and
        // then replaces it anyway.
        if (client != null) {
            String msg = "default http client can only change once.";
            if (isDebug()) {
                throw new IllegalArgumentException(msg);
            } else {
                Log.e(LOG_TAG, msg);
            }
        }
        client = httpClient;
    }

    public static void resetClient() {
        client = null;
    }

    public static OkHttpClient getClient() {
        // In release builds this logs and returns null, so callers must handle a null client.
        if (client == null) {
            String msg = "no okhttp client set.";
            if (isDebug()) {
                throw new IllegalArgumentException(msg);
            } else {
                Log.e(LOG_TAG, msg);
            }
        }
        return client;
    }

    public static interface HttpContentCallback {
        /**
         * callback when success.
         * @param url the request url
         * @param responseContent the response string bytes
         */
        public void onSuccess(String url, String responseContent) throws IOException;

        /**
         * callback when failure
         * @param url the request url
         * @param e the IOException if any error when handling the request.
         */
        public void onFailure(String url, IOException e);
    }

    public static interface HttpReaderCallback {
        /**
         * callback when success.
         * @param url the request url
         * @param reader the reader {@link #getReader} for reader detail
         */
        public void onSuccess(String url, Reader reader) throws IOException;

        /**
         * callback when failure
         * @param url the request url
         * @param e the IOException if any error when handling the request.
         */
        public void onFailure(String url, IOException e);
    }

    public static boolean isDebug() {
        // False whenever no DebugOptionReader has been set.
        return debugOptionReader != null && debugOptionReader.isDebug();
    }

    /**
     * 设置debug标签的对应的class
     * @param drawDebug debug标签的对应的class
     */
    public static void setDebugOptionReader(DebugOptionReader drawDebug) {
        // Null is ignored, so once a reader is set it can never be cleared.
        if (drawDebug != null) {
            debugOptionReader = drawDebug;
        }
    }

    public static HashMap<String, String> createDefaultHeaders() {
        HashMap<String, String> headers = new HashMap<String, String>();
        try {
            headers.put("Connection", "Keep-Alive");
            headers.put("Charset", "UTF-8");
            // Advertising gzip is why every read path below checks Content-Encoding and unzips by
            // hand.
            headers.put("Accept-Encoding", "gzip");
        } catch (Exception e) {
        }
        return headers;
    }

    /**
     * get/post(form/body)
     *
     * @param url url
     * @param httpMethod http method
     * @param body post body, and param[httpMethod]'s method must be post
     * @param headers headers
     * @return Reader
     * @throws IOException IOException
     */
    public static Reader requestReader(OkHttpClient client, String url, String httpMethod, RequestBody body, HashMap<String, String> headers) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }
        requestBuilder.url(url);
        // OkHttp rejects a null body for POST and a non-null body for GET, so body must match
        // httpMethod.
        requestBuilder.method(httpMethod, body);

        Call call = client.newCall(requestBuilder.build());
        Response response;
        response = call.execute();// excute.
        if (!response.isSuccessful()) {
            // The HTTP status is attached as the cause, so callers can read the code through
            // getCause() and getCode().
            response.close();
            throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
        }
        // The response body stays open and is released only when the caller closes the returned
        // Reader.
        Reader reader = readReader(response, DEFAULT_ENCODING);
        if (isDebug()) {
            // In debug builds the whole body is read into memory here and the network stream is
            // closed before returning.
            return bufferReader(url, reader);
        } else {
            return reader;
        }
    }

    /**
     * get/post(form/body)
     *
     * @param url url
     * @param httpMethod http method
     * @param body post body, and param[httpMethod]'s method must be post
     * @param headers headers
     * @return String
     * @throws IOException IOException
     */
    public static String requestString(OkHttpClient client, String url, String httpMethod, RequestBody body, Map<String, String> headers) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }
        requestBuilder.url(url);
        requestBuilder.method(httpMethod, body);

        Call call = client.newCall(requestBuilder.build());
        Response response = call.execute();// excute.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
        }
        // The finally block closes the body even when reading or decoding fails.
        try {
            String responseString = readString(response, DEFAULT_ENCODING);
            if (isDebug()) {
                SLog.d(LOG_TAG, "[DUMP] URL: " + url);
                SLog.d(LOG_TAG, "[DUMP] RESPONSE: " + responseString);
            }
            return responseString;
        } finally {
            response.body().close();
        }
    }

    public static String readString(Response response, String defaultEncoding) throws IOException {
        String encoding;
        // it is "gzip" if gzip
        encoding = response.headers().get("Content-Encoding");
        // it is gzip data
        if (!TextUtils.isEmpty(encoding) && TextUtils.equals(encoding, "gzip")) {
            // gzip
            GZIPInputStream gzipInputStream = new GZIPInputStream(response.body().byteStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            try {
                // Copies in 1024-byte chunks until read returns -1 at end of stream, then decodes
                // all bytes at once so multi-byte characters split across chunks stay intact.
                while (true) {
                    read = gzipInputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    baos.write(buffer, 0, read);
                }
                return new String(baos.toByteArray(), defaultEncoding);
            } finally {
                baos.close();
                gzipInputStream.close();
            }
        } else {
            // Without gzip, OkHttp decodes using the charset from Content-Type rather than
            // defaultEncoding.
            return response.body().string();
        }
    }

    public static Reader readReader(Response response, String defaultEncoding) throws IOException {
        String encoding;
        // it is "gzip" if gzip
        encoding = response.headers().get("Content-Encoding");
        // it is gzip data
        if (!TextUtils.isEmpty(encoding) && TextUtils.equals(encoding, "gzip")) {
            // gzip
            return new InputStreamReader(new GZIPInputStream(response.body().byteStream()), defaultEncoding);
        } else {
            return response.body().charStream();
        }
    }

    public static InputStream getInputStream(Response response, String defaultEncoding) throws IOException {
        String encoding;
        // it is "gzip" if gzip
        encoding = response.headers().get("Content-Encoding");
        // it is gzip data
        if (!TextUtils.isEmpty(encoding) && TextUtils.equals(encoding, "gzip")) {
            // gzip
            return new GZIPInputStream(response.body().byteStream());
        } else {
            // defaultEncoding is unused here; the caller receives raw bytes, unzipped when the
            // header says gzip.
            return response.body().byteStream();
        }
    }

    /**
     * get an async request reader
     *
     * @param url url
     * @param headers headers
     * @param callback callback
     */
    public static void enqueueReader(OkHttpClient client, final String url, HashMap<String, String> headers, final HttpReaderCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }
        requestBuilder.url(url);
        // Async requests are GET only; callbacks run on an OkHttp worker thread, not the caller's
        // thread.
        requestBuilder.get();

        Call call = client.newCall(requestBuilder.build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call.request().url().toString(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Error responses reach onFailure with the status as the cause; otherwise the
                // callback owns the reader and must close it.
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(call.request().url().toString(), new IOException(response.message(), new HttpRequestFailReason(response.code())));
                    return;
                }
                Reader reader = readReader(response, DEFAULT_ENCODING);
                if (isDebug()) {
                    reader = bufferReader(url, reader);
                }
                callback.onSuccess(call.request().url().toString(), reader);
            }
        });
    }

    /**
     * enqueue http request
     * @param client okhttp client
     * @param url url
     * @param cookies request headers, e.g. from {@link #createDefaultHeaders}
     * @param callback the callback
     */
    public static void enqueueString(OkHttpClient client, final String url, HashMap<String, String> cookies, final HttpContentCallback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        if (cookies != null) {
            requestBuilder.headers(Headers.of(cookies));
        }
        requestBuilder.url(url);
        requestBuilder.get();
        Call call = client.newCall(requestBuilder.build());

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call.request().url().toString(), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    callback.onFailure(call.request().url().toString(), new IOException(response.message(), new HttpRequestFailReason(response.code())));
                    return;
                }
                // The body is not closed here when the response is not gzip; string() reads and
                // closes it, and the gzip path closes it in readString's finally.
                String string = readString(response, DEFAULT_ENCODING);
                // An IOException thrown by the callback or while reading propagates out of
                // onResponse to OkHttp and is not passed to onFailure.
                callback.onSuccess(call.request().url().toString(), string);
            }
        });
    }

    /**
     * get a request reader
     * @param url url
     * @param headers request headers
     * @return Reader
     * @throws IOException IOException
     */
    public static Reader getReader(OkHttpClient client, final String url, HashMap<String, String> headers) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }
        requestBuilder.url(url);
        requestBuilder.get();

        Call call = client.newCall(requestBuilder.build());
        Response response;
        response = call.execute();// execute.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
        }
        Reader reader = readReader(response, DEFAULT_ENCODING);
        if (isDebug()) {
            return bufferReader(url, reader);
        }
        return reader;
    }

    /**
     * get a successful response, throws if the response is not successful
     * @param url url
     * @param headers request headers
     * @return Response
     * @throws IOException IOException
     */
    public static Response getSuccessfulResponse(OkHttpClient client, final String url, HashMap<String, String> headers) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }
        requestBuilder.url(url);
        requestBuilder.get();

        Call call = client.newCall(requestBuilder.build());
        Response response;
        response = call.execute();// execute.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
        }
        // The caller owns the returned response and must close its body.
        return response;
    }

    /**
     * get a response without checking whether it is successful
     * @param url url
     * @param headers request headers
     * @return Response
     * @throws IOException IOException
     */
    public static Response getResponse(OkHttpClient client, final String url, HashMap<String, String> headers) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }
        requestBuilder.url(url);
        requestBuilder.get();

        Call call = client.newCall(requestBuilder.build());
        // Non-2xx responses are returned as-is; the caller must check the status and close the
        // body.
        return call.execute();// execute.
    }

    /**
     * get a request string
     * @param url url
     * @param headers request headers
     * @return String
     * @throws IOException IOException
     */
    public static String getString(OkHttpClient client, final String url, Map<String, String> headers) throws IOException {
        Request.Builder requestBuilder = new Request.Builder();
        if (headers != null) {
            requestBuilder.headers(Headers.of(headers));
        }
        requestBuilder.url(url);
        requestBuilder.get();

        Call call = client.newCall(requestBuilder.build());
        Response response;
        response = call.execute();// execute.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException(response.message(), new HttpRequestFailReason(response.code()));
        }
        try {
            String responseString = readString(response, DEFAULT_ENCODING);
            if (isDebug()) {
                SLog.d(LOG_TAG, "[DUMP] URL: " + url);
                SLog.d(LOG_TAG, "[DUMP] RESPONSE: " + responseString);
            }
            return responseString;
        } finally {
            response.body().close();
        }
    }

    /**
     * reads the whole reader, logs the url and returns a reader over the buffered data
     * @param url url of request.
     * @param reader the reader.
     * @return the buffered reader.
     */
    @NonNull
    public static Reader bufferReader(String url, Reader reader) throws IOException {
        //dump all buffered.
        char[] buffer = new char[1024];
        StringBuilder data = new StringBuilder();
        int read;
        // Reads until end of stream, which loads the whole body into memory.
        while ((read = reader.read(buffer, 0, buffer.length)) >= 0) {
            data.append(buffer,0,read);
        }
        reader.close();
        String dataString = data.toString();
        SLog.d(LOG_TAG, "[DUMP] URL: " + url);
        // getBytes uses the platform charset and the new InputStreamReader does too; for non-ASCII
        // text this round trip holds only where that charset is UTF-8.
        return new InputStreamReader(new ByteArrayInputStream(dataString.getBytes()));
    }

    public static class HttpRequestFailReason extends Throwable {
        /**
         * Stays -1 only if never assigned; the constructor always sets it to the HTTP status code.
         */
        public int mCode = -1;  //实际使用使用时为HTTP错误码如：404,500
        public HttpRequestFailReason(int code) {
            mCode = code;
        }
        public int getCode() {
            return mCode;
        }
    }

}
