/*
 * Keeps one shared controller that passes SDK setup arguments to ShuyuAdClient and remembers the
 * Context for later getContext calls.
 */
package app.ad.control;

import android.content.Context;

import com.zalmefen.ad.api.ShuyuAdClient;

import app.ad.request.Logger2;

public class AdSdkController {
    public static final AdSdkController INSTANCE = new AdSdkController();
    public Context context;



    public AdSdkController() {

    }

    public static AdSdkController getInstance() {
        return INSTANCE;
    }

    public void init(Context context,String appId,String accountId,String channel, String productId, String licence) {
        Logger2.logError("AdSdkManager","AdSdkManager init");
        ShuyuAdClient.a().a(context,accountId,channel,productId,licence);
        // The context is stored only after client setup returns, so getContext yields null until
        // init has completed.
        this.context = context;

    }
    public Context getContext() {
        return context;
    }



    /**
     * Fixed string; it is not read from any build or package metadata.
     */
    public static String getVersion() {
        return "1.2.13";
    }
}
