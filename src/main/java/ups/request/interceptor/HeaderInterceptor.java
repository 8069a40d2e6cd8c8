package ups.request.interceptor;

import java.io.IOException;

import app.log4.UpsLog;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Interceptor of the UPS OkHttp client: logs each request's address and headers, then sends it on unchanged. */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UpsLog.infoAll("request:", request.url().toString(), " headers:", request.headers().toString());
        return chain.proceed(request);
    }
}
