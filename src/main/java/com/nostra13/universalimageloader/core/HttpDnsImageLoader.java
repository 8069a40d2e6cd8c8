/*
 * Holds DNS results for image loading: lookups of IP lists from DnsParseCache, a map from host to
 * one chosen IP, and a parse-type setting. Callers read candidates with getHttpDnsIpArray, record
 * one with setAvailableIpHost, then rewrite urls with getAvailableIpHostUrl. These three methods
 * synchronize on the instance that getInstance creates lazily.
 */
package com.nostra13.universalimageloader.core;

import android.text.TextUtils;
import android.util.Log;

import com.dradavex.client.dns.DnsParseCache;
import com.dradavex.network.Response;

import java.util.HashMap;
import java.util.Map;

public class HttpDnsImageLoader {

    public   final Map<String,String> mAvailableHostMap = new HashMap<>();

    public static HttpDnsImageLoader instance = null;
    public static final String TAG = "HttpDnsImageLoader";
    public int mDnsParseType;

    public static HttpDnsImageLoader getInstance() {
        if (instance == null) {
            synchronized (HttpDnsImageLoader.class) {
                if (instance == null) {
                    instance = new HttpDnsImageLoader();
                }
            }
        }
        return instance;
    }




    //获取httpip的地址
    public synchronized String[] getHttpDnsIpArray(String hostUrl) {
        Response acticeRsp = DnsParseCache.getActiveRsp(hostUrl);

        if (acticeRsp!= null  && acticeRsp.getStatus() == 200){
            String array =  acticeRsp.getMsg() ;
            // Returns null when there is no cached response, when its status is not 200, or when
            // its message is empty.
            if (TextUtils.isEmpty(array)){
                return null;
            }
            // The message is split on both commas and semicolons, so "a,b;c" gives three entries.
            return array.split(",|;");
        }
        return null;
    }

    //设置可用的httpip
    public synchronized void setAvailableIpHost(String hostUrl,String hostIp){
        // An empty host or IP is ignored. A repeated host replaces the IP stored earlier.
        if (!TextUtils.isEmpty(hostUrl)&& !TextUtils.isEmpty(hostIp)){
            mAvailableHostMap.put(hostUrl,hostIp);
        }

    }


    //获取提供的有效的ip地址
    public synchronized String getAvailableIpHostUrl(String hostUrl,String previousUrl){
        String resultUrl = "";
        if (!TextUtils.isEmpty(hostUrl)){
            if (mAvailableHostMap.containsKey(hostUrl)){
                String   hostIp = mAvailableHostMap.get(hostUrl);
                // Every occurrence of the host in the url is replaced. An unmapped or empty host
                // yields an empty string, not the original url.
                resultUrl = previousUrl.replace(hostUrl, hostIp);
            }
        }
        Log.e(TAG,String.format("getAvailableIpHostUrl originalUrl:%s, result:%s",previousUrl,resultUrl));
        return resultUrl;
    }

   public int  getDnsParseType(){
        return mDnsParseType;
   }

    public void  setDnsParseType(String type){
        Log.e(TAG,"setDnsParseType:"+type);
        try {
            // An unparsable type is logged, and the previous value (0 at first) is kept.
            mDnsParseType = Integer.parseInt(type);
        }catch ( Exception e){
            Log.e(TAG,"setDnsParseType exception:"+e.getMessage());
        }

    }

}
