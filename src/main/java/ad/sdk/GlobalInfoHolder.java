/*
 * Holds process-wide state: the application context, the ad config, the preview asset id and a
 * string map of extras. The instance is created lazily on the first getInstance call and is shared
 * by the initializer, its preview receiver and the runtime info getter.
 */
package ad.sdk;

import android.app.Application;
import android.content.Context;

import com.youku.xadsdk.ShuYuAdSdkConfig;

import java.util.HashMap;
import java.util.Map;

public class GlobalInfoHolder {
    public static final String TAG = "GlobalInfoManager";

    public Context context;
    public ShuYuAdSdkConfig config;
    public String previewAdAssetId;

    public Map<String, String> extras = new HashMap<>(16);

    public static GlobalInfoHolder instance = null;

    public void init(Application app, ShuYuAdSdkConfig sdkConfig) {
        this.context = app;
        this.config = sdkConfig;
    }

    /**
     * Double-checked creation. The outer null test skips locking once the instance exists, and the
     * inner test stops two threads that both saw null from each creating an instance.
     */
    public static GlobalInfoHolder getInstance(){
        if (instance == null) {
            synchronized (GlobalInfoHolder.class) {
                if (instance == null) {
                    instance = new GlobalInfoHolder();
                }
            }
        }
        return instance;
    }

    public void setPreviewAdAssetId(String assetId){
        this.previewAdAssetId = assetId;
    }

    public ShuYuAdSdkConfig getConfig() {
        return config;
    }

    public String getPreviewAdAssetId() {
        return previewAdAssetId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Putting the same key twice keeps only the latest value. getExtra returns null for a key that
     * was never put.
     */
    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras.get(key);
    }
}
