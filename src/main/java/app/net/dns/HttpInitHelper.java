/*
 * Keeps one shared holder of the DNS hooks that the HTTP client reads on each request: an
 * IDnsUriResolver that maps a host to address strings, an IDns used for name lookup, and a
 * map-backed resolver stored alongside them. Callers register the hooks through the setters.
 * getPort and resolveIp read only uriResolver, and they return 0 or null until it is set.
 */
package app.net.dns;

import android.util.Log;

import com.ali.ott.optnet.openapi.sdk.Interfaces.IDns;
import com.ali.ott.optnet.openapi.sdk.Interfaces.IDnsUriResolver;

/**
 * desc   : httpdns解析域名接口
 */
public class HttpInitHelper {


    public IDnsUriResolver uriResolver;
    public IDns dns;
    public MapDnsUriResolver mapResolver;
    public static final String TAG = "PNET_HttpInitHelper";

    public HttpInitHelper() {}

    public static HttpInitHelper getInstance() {
        return HttpInitHelper.InstanceHolder.get();
    }

    /**
     * The holder's static field is created once, when the holder class first initializes, so every
     * getInstance call returns the same object.
     */
    public static class InstanceHolder {
        public static final HttpInitHelper instance = new HttpInitHelper();
        public static HttpInitHelper get() {
            return instance;
        }
    }

    public IDnsUriResolver getUriResolver() {
        return uriResolver;
    }

    public void setUriResolver(IDnsUriResolver uriResolver) {
        this.uriResolver = uriResolver;
    }

    public int getPort(String HOST){
        int port  = 0 ;
        if(uriResolver != null){
            String[] ip = uriResolver.resolveUrl4IP(HOST);
            if(ip != null && ip.length > 0){
                if(ip[0].contains(":")){
                    port = Integer.parseInt(ip[0].split(":")[1]);
                }
            }
        }
        Log.e(TAG, "getPort host :  " + HOST + " ,port : " + port);
        return port ;
    }

    public String[] resolveIp(String HOST){
        if(uriResolver != null){
            return uriResolver.resolveUrl4IP(HOST);
        }
        return null;
    }

    public IDns getDns() {
        return dns;
    }

    public void setDns(IDns dns) {
        this.dns = dns;
    }

    public MapDnsUriResolver getMapResolver() {
        return mapResolver;
    }

    public void setMapResolver(MapDnsUriResolver mapResolver) {
        this.mapResolver = mapResolver;
    }
}
