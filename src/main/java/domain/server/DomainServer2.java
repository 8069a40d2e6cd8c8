/*
 * Holds one process-wide DomainProvider and exposes lookups that, before initialization, fall back
 * to the cache or return null, and after initialization request detection after each lookup.
 */
package domain.server;

import app.util2.BiLog;
import domain.cache.DomainCache2;

/**
 * 域名服务
 */
public class DomainServer2 {
    /**
     * log tag
     */
    public static final String TAG = "DomainServer";
    public ServerParams params;
    public DomainProvider provider;
    public static DomainServer2 instance;

    public DomainServer2(ServerParams params) {
        initProvider(params);
    }

    /**
     * Cancels the old provider's pending messages before replacing it; if the new DomainProvider
     * throws, instance still points to the old, cancelled object.
     */
    public static void init(ServerParams params) {
        if (instance != null) {
            instance.destroyProvider();
        }
        instance = new DomainServer2(params);
    }

    private void initProvider(ServerParams params) {
        this.params = params;
        if (provider == null) {
            provider = new DomainProvider(params);
        }
    }

    /**
     * Exceptions while cancelling are ignored so re-initialisation proceeds.
     */
    private void destroyProvider() {
        try {
            if (this.provider != null) {
                this.provider.cancelPending();
            }
        } catch (Exception e) {
        }
    }

    public static DomainServer2 getInstance() {
        return instance;
    }

    public String getDomain(String key) {
        // Before init, answers come from DomainCache2 alone.
        if (isNotInitialized()) {
            return DomainCache2.get(key);
        }
        String res = null;
        try {
            res = this.provider.get(key);
        } catch (Exception e) {
            BiLog.error(TAG, "get domain " + key + " error ", e);
        }
        // Runs even when get threw, so a group with no passing hosts still gets a detection
        // request.
        this.provider.detectIfEmpty(key);
        BiLog.warn(TAG, key + ":get:" + res);
        return res;
    }

    /**
     * @param key  加载项
     * @param host 上次请求项
     * @param type 解析类型
     */
    public String getAndPostDomain(String key, String host, int type) {
        // Unlike getDomain, this returns null here instead of consulting DomainCache2.
        if (isNotInitialized()) {
            return null;
        }
        String res = null;
        try {
            res = this.provider.get(key, host, type);
        } catch (Exception e) {
            BiLog.error(TAG, "get domain " + key + " error ", e);
        }

        this.provider.scheduleDetect(key, host, type);

        BiLog.warn(TAG, key + ":getAndPost:" + res);
        return res;
    }

    private boolean isNotInitialized() {
        if (provider == null || params == null) {
            BiLog.warn(TAG, "has not init ,can not use");
            return true;
        }
        return false;
    }

    /**
     * Requires init: provider is used without the isNotInitialized check, as in refreshDomains.
     */
    public void detectDomain(String key) {
        this.provider.requestDetect(key);
    }

    /**
     * 后台更新域名
     */
    public void refreshDomains(boolean updateImmediate) {
        provider.scheduleUpdate(updateImmediate);
    }

}
