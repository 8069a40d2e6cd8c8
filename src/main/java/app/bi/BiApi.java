/*
 * Static entry points that forward each call unchanged to the BiManager singleton, so callers
 * never hold the manager themselves. Call initialize first: configure with isUseNetConfigServer
 * true hands BiManager's stored context to BIConfigManager, and that context is null until
 * initialize runs.
 */
package app.bi;

import android.content.Context;

public class BiApi {

    /**
     * An empty or null platForm is replaced by a default host name inside BiManager. Each call
     * registers a further network receiver and opens the database again.
     */
    public static void initialize(Context context, String platForm) {
        BiManager.getInstance().initialize(context, platForm);
    }

    /**
     * Runs on the caller's thread only long enough to build the task; the work itself is handed
     * off through TaskExecutor.
     */
    public static void recordEvent(String eventName, int strategy, int apiVersion, int appenderType,
            String jsonContent) {
        BiManager.getInstance().recordEvent(eventName, strategy, apiVersion, appenderType, jsonContent);
    }

    /**
     * Writes into the headers of the shared config object; neither configure overload resets them.
     */
    public static void putConfigExtra(String key, String value) {
        BiManager.getInstance().putConfigExtra(key, value);
    }
    
    /**
     * 用于初始化config，外部程序请调用该方法
     */
    public static void configure(boolean isUseDomain,
            boolean isUseNetConfigServer, String biUrl, String testBiUrl) {
        BiManager.getInstance().configure(isUseDomain, isUseNetConfigServer, biUrl, testBiUrl);
    }
    
    /**
     * 用于初始化config，外部程序请调用该方法
     */
    public static void configure(boolean isUseDomain,
            boolean isUseNetConfigServer,
            String biUrl, String testBiUrl,
            String configToken, String testConfigUrl,
            String domainKey, String configName, String hostName) {
        BiManager.getInstance().configure(isUseDomain, isUseNetConfigServer,
                biUrl, testBiUrl,
                configToken, testConfigUrl,
                domainKey, configName, hostName);
    }
}
