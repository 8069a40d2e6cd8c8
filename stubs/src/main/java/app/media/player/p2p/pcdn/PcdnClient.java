package app.media.player.p2p.pcdn;

import android.content.Context;

import com.pelronex.pcdn.PCDNManager;
import com.pelronex.pcdn.PcdnManager;

/**
 * Stand-in for the media player SDK's client of the PCDN engine (the same native SDK as the
 * PcdnManager stand-in, which no registry serves). It hands each call to that stand-in; there is no
 * engine, so start and settings fail (-1), an address lookup answers "" and a query its default.
 */
public class PcdnClient {
    public static int startPcdn(Context context, String type, String token, String a, String b, String extInfo) {
        return PcdnManager.start(context, type, token, a, b, extInfo);
    }

    public static String getPcdnAddress(String type, String url) {
        return PcdnManager.PCDNAddress(type, url);
    }

    public static String getPcdnUrl(String type, String key, String defaultValue) {
        return PCDNManager.get(type, key, defaultValue);
    }

    public static int setPcdnConfig(String type, String params) {
        return -1;
    }

    public static void stopPcdn(String type) {
    }
}
