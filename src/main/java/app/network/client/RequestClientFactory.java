/*
 * Static entry points for the three client kinds, each delegating to that class's create and so
 * returning its shared instance.
 */
package app.network.client;

import com.youku.ups.request.client.RequestClient;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

public class RequestClientFactory {

    public static RequestClient createOkHttp(OkHttpClient client, int connectTimeout, int readTimeout){
        return  OkHttpRequestClient.create(client,connectTimeout, readTimeout);
    }

    public static RequestClient createHttpUrl(int connectTimeout, int readTimeout){
        // Passes no certificates, so the SSL socket factory is built from null.
        return HttpUrlClient.create(null, connectTimeout, readTimeout);
    }

    public static RequestClient createMtop(Mtop mtop, String appKey,int connectTimeout, int readTimeout){
        return MtopClient.create(mtop,appKey,connectTimeout, readTimeout);
    }

}
