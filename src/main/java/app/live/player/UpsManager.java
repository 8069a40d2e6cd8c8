/*
 * Holds one shared request configuration for the process and updates its host, client code and
 * vendor. init stores the configuration and ignores the context.
 */
package app.live.player;

import android.content.Context;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import app.media.player.ups.model.UpsConfig;

public class UpsManager {

    public static final String logTag = "AliPlayerUpsManager";
    public UpsConfig domainConfig;

    //单例调用
    public static final UpsManager getInstance(){
        return UpsInstanceHolder.getInstance();
    }
    public void init(Context context,UpsConfig config){
        domainConfig = config;
    }

    public UpsConfig getDomainConfig(){
        return domainConfig;
    }

    public void updateDomains(String host,String clientCode,String vender){
        // With no configuration from init, the call changes nothing.
        if(domainConfig != null){
            // The host is kept only when one is already set and the player reports the prepare
            // server type. Otherwise it is replaced with whatever host is passed.
            if(!TextUtils.isEmpty(domainConfig.getHost()) && OTTPlayer.isServerTypePrepare()){
                SLog.i(logTag, " server type is prepare, do not change domain");
            }else{
                domainConfig.setHost(host);
            }
            domainConfig.setClientCode(clientCode);
            domainConfig.setVendor(vender);
        }
    }

    public static class UpsInstanceHolder{
        public static final UpsManager INSTANCE = new UpsManager();
        public static UpsManager getInstance() {
            return INSTANCE;
        }
    }

}
