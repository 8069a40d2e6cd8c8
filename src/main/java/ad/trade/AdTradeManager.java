/*
 * Holds IAdTrade plugins keyed by integer id and starts a service in the caller's own package that
 * receives the stored auth code. getInstance creates one manager lazily. Its constructor replaces
 * the static plugins map, so building another instance drops every registered plugin.
 */
package ad.trade;

import android.content.Context;
import android.content.Intent;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.zalmefen.ad.trade.IAdTrade;

import java.util.Map;
import java.util.TreeMap;

public class AdTradeManager {
    public static AdTradeManager instance;
    public static Map<Integer,IAdTrade> plugins;
    public static final  int ADDCART = 1;
    public static String authCode = "";

    public static AdTradeManager getInstance(){
        if(instance == null){
            synchronized (AdTradeManager.class){
                if(instance == null){
                    instance = new AdTradeManager();
                }
            }
        }
        return instance;
    }
    public AdTradeManager(){
        plugins = new TreeMap<>();
    }


    public void startBundleService(Context context) {
        if (null == context) {
            return;
        }
        LogUtils.b("AdTrade", "startBundleService:AdPluginManager start remote Service()");
        try {
            Intent intent = new Intent();
            intent.setAction("com.zalmefen.ad.bundle.service");
            intent.setClassName(context.getPackageName(), "com.zalmefen.ad.bundle.trade.BundlePluginService");
            // authCode is read when the intent is built, so setAuthCode must run first or the
            // empty default is sent.
            intent.putExtra("AuthCode", authCode);
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void setAuthCode(String code) {
        authCode = code;
    }


    public void registerPlugin(Integer pluginId,IAdTrade iAdTrade){
        // First registration wins; a later registration under the same id is ignored.
        if(!plugins.containsKey(pluginId)){
            plugins.put(pluginId,iAdTrade);
        }
    }
    public IAdTrade getPlugin(Integer pluginId)throws Exception{
        IAdTrade plugin;
        // A missing id throws a checked Exception rather than returning null; an id registered
        // with a null plugin returns null.
        if(plugins.containsKey(pluginId)){
            plugin = plugins.get(pluginId);
        } else {
            throw new Exception("not exist plugin");
        }
        return plugin;
    }
}
