/*
 * Posts a string body through one shared OkHttp client and returns the response text. The client
 * is built when the class loads. Its interceptor and DNS hook call HttpInitHelper's shared
 * instance on every request, so resolvers set there apply to later calls without a rebuild.
 * postJson fixes the JSON media type and delegates to postJsonWithType, which builds the headers
 * and runs the call synchronously on the calling thread.
 */
package app.net.util2;

import app.net.LogFlags;
import app.net.dns.HttpInitHelper;

import com.ali.ott.optnet.openapi.sdk.Interfaces.IDns;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * desc   : 封装okhttp请求类
 */
public class OpenApiHttpUtil {

    public static final String TAG= "PNET_OpenApiHttpUtil" ;

    /**
     * Shared by all callers; initClient assigns it from the static block, and again later if it is
     * found null.
     */
    public static OkHttpClient httpClient = null;

    static {
        // If initClient throws here, class initialization fails with ExceptionInInitializerError
        // and the class cannot be used.
        initClient();
    }

    public static String postJson(String serverUrl, Map<String, String> connCtx, String bizContent) throws IOException{
        return postJsonWithType(serverUrl,connCtx,bizContent,"application/json; charset=utf-8");
    }


    public static String postJsonWithType(String serverUrl, Map<String, String> connCtx, String bizContent, String mediaType) throws IOException{

        if(httpClient == null){
            initClient();
        }

        RequestBody body = RequestBody.create(MediaType.parse(mediaType), bizContent);
        Request.Builder reqBuilder = new Request.Builder();
        // Each map entry becomes one request header; a null or empty map adds none.
        if(connCtx!=null && connCtx.size() >0){
            reqBuilder.headers(Headers.of(connCtx));
        }

        if(LogFlags.enabled) {
            String urlInfo = " doOkHttpPostJson  serverUrl = " + serverUrl;
        }

        Request request = reqBuilder.url(serverUrl)
                .post(body)
                .build();
        // Blocks until a response arrives; a timeout or I/O error reaches the caller as
        // IOException.
        Response  response = httpClient.newCall(request).execute();

        String logInfo = " doOkHttpPostJson " + " response :" + response.toString() +
                ", isSuccessful = " + response.isSuccessful();

        // Only 200 and 201 return text; other success codes, such as 204, and all failures return
        // null.
        if(response.isSuccessful() && (response.code() == 200 || response.code() == 201) ){
             // string() reads and closes the body; responses that return null are closed below.
             return response.body().string() ;
        }

        // Closing an unread response releases its connection back to the pool.
        response.close();
        return null;

    }

    public static void initClient(){

        try {

            // The pool keeps up to 5 idle connections, each for at most 5 minutes.
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                    .addNetworkInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                                // A network interceptor runs with a live connection, so TCP
                                // keep-alive can be set on its socket before the request is sent.
                                chain.connection().socket().setKeepAlive(true);
                            return chain.proceed(chain.request());
                        }
                    })
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request originalRequest = chain.request();
                            // requests to the openapi host may be redirected to a port supplied by the resolver
                            if ("ott-api.example".equals(originalRequest.url().host())) {
                                Request.Builder requestBuilder = originalRequest.newBuilder();
                                HttpUrl httpUrl = null;
                                int port = HttpInitHelper.getInstance().getPort("ott-api.example");
                                String logInfo = "initHTTPClinet intercept openapi ott-api.example prot: " + port;
                                // getPort runs on every matching request, so the resolver is
                                // consulted each time. A result of 0 leaves the original port in
                                // place.
                                if (port > 0) {
                                    httpUrl = originalRequest.url().newBuilder().port(port).build();
                                } else {
                                    httpUrl = originalRequest.url().newBuilder().build();
                                }
                                originalRequest = requestBuilder.url(httpUrl).build();
                            }
                            return chain.proceed(originalRequest);
                        }
                    })
                    .dns(new Dns() {
                        @Override
                        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                            // The registered IDns is tried first. A missing hook, or a null or
                            // empty result, falls back to the system resolver.
                            IDns uriResolver = HttpInitHelper.getInstance().getDns();
                            String logInfo = "initHTTPClinet lookup dns: " + uriResolver + " ,hostname: " + hostname;
                            if (uriResolver != null) {
                                List<InetAddress> ends = uriResolver.lookup(hostname);
                                if (ends != null && ends.size() > 0) {
                                    return ends;
                                }
                            }
                            return Dns.SYSTEM.lookup(hostname);
                        }
                    })
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS);

            httpClient =clientBuilder.build();

        }
        catch (Exception e){
            String logInfo = "initHTTPClinet ignore https certificate validation e :" + e.getMessage();
            // Wrapping the exception in an unchecked one lets initClient fail without declaring
            // it; httpClient keeps its previous value.
            throw new RuntimeException(e);
        }



    }




}
