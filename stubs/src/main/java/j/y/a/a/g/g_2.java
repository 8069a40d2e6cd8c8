package j.y.a.a.g;

import android.content.Context;

import com.alibaba.sdk.android.httpdns.HttpDnsService;

/**
 * Stand-in for the HTTP-DNS SDK's service getter (obfuscated j.y.a.a.g.g_2, not available): one
 * service for the process.
 */
public class g_2 {
    private static HttpDnsService service;

    public static synchronized HttpDnsService a(Context context) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
