/*
 * Starts the ad SDK for the process. The first initialize call records the application, reads a
 * debug flag from a system property and stores the app config in the shared GlobalInfoHolder. It
 * then builds and applies the SDK configuration, schedules remote config loading after a delay,
 * and registers a local broadcast receiver for preview ads. Later calls only update bootStartTime
 * and return. GlobalInfoHolder is the shared state: the receiver writes the preview asset id into
 * it, and the runtime info getter given to the SDK reads it back on each call.
 */
package ad.sdk;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alimm.xadsdk.AdSdkConfig;
import com.alimm.xadsdk.AdSdkManager;
import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.utils.LogUtils;
import com.alimm.xadsdk.info.GlobalInfoManager;
import com.alimm.xadsdk.info.IRtInfoGetter;
import com.youku.xadsdk.ShuYuAdSdkConfig;

import ad.config.SdkConfig;
import ad.net.NetAdapterFactory;
import ad.track.constants.AdUtTracker;
import app.ad.request.DeviceUtils;
import app.config6.AdConfigCenter;
import ott.common.lib.core.util.BackgroundTaskRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 广告SDK启动类
 */
public class AdSdkInitializer {
    public static final String TAG = "AdSdkInitializer";

    public static final String APP_NAME = "ShuYu";
    public static final String SITE_ID = "1";
    /**
     * Delay in milliseconds before the background config load, so 30000 means 30 seconds after
     * initialize. It is a non-final static, so the value in effect when initialize runs is the one
     * used.
     */
    public static int initDelayMs = 30000;
    public static AdSdkInitializer INSTANCE = new AdSdkInitializer();
    /**
     * Lets initialize run its setup at most once. It is set to true before any setup step runs.
     */
    public boolean initialized;
    public long bootStartTime;

    public Application application;

    /**
     * Handles only the "search.backdoor.ad" action. When the command extra is "F" or "f" and an id
     * extra is present, that id becomes the preview asset id that the SDK later reads through
     * getPreviewAdAssetId. Any other command leaves the stored id unchanged.
     */
    public BroadcastReceiver previewAdReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtils.d(TAG, "onReceive: action = " + action);
            String extraCmd = "";
            String extraId = "";
            if (action.equals("search.backdoor.ad")){
                if (intent.hasExtra("search_ad_cmd")) {
                    extraCmd = intent.getStringExtra("search_ad_cmd");
                    if ((extraCmd.equals("F") || extraCmd.equals("f"))
                            && intent.hasExtra("search_ad_id")) {
                        extraId = intent.getStringExtra("search_ad_id");
                        GlobalInfoHolder.getInstance().setPreviewAdAssetId(extraId);
                    }
                }
                LogUtils.d(TAG, "onReceive: " + "extraCmd = " + extraCmd + ", extraId:" + extraId);
            }

        }
    };

    public static AdSdkInitializer getInstance() {
        return INSTANCE;
    }

    public void initialize(Application application, ShuYuAdSdkConfig sdkConfig, IRtInfoGetter rtInfoGetter) {
        LogUtils.d(TAG, "initialize: application = " + application);

        // Uses time since boot rather than wall-clock time, so the duration logged at the end is
        // not affected by clock changes. It is taken on every call, including repeated calls that
        // return at once.
        bootStartTime = SystemClock.elapsedRealtime();
        if (initialized) {
            return;
        }
        initialized = true;
        this.application = application;
        SdkConfig.setAppContext(application);

        // Debug mode is on only when the "debug.advert.env" property equals exactly "1".
        // TextUtils.equals treats a null property as unequal, so a missing property means debug is
        // off.
        boolean isDebug = TextUtils.equals("1", DeviceUtils.getSystemProperty("debug.advert.env"));
        sdkConfig.setDebug(isDebug);
        // Puts the application and config in the shared holder, where other code reads them
        // through getContext and getConfig.
        storeGlobalInfo(application, sdkConfig);
        initAdSdk(sdkConfig, isDebug, rtInfoGetter);

        // Config loading is deferred. initAdSdk has already read the https, ipv4 and SSP switches
        // from AdConfigCenter before this load runs.
        scheduleBackgroundInit();

        registerPreviewAdFilter();
        LogUtils.d(TAG, "Bundle init end: bootTime = " + (SystemClock.elapsedRealtime() - bootStartTime));
    }

    /**
     * Without an application the receiver cannot be registered, so the preview id is cleared to an
     * empty string instead.
     */
    private void registerPreviewAdFilter() {
        if (this.application != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("search.backdoor.ad");
            LocalBroadcastManager.getInstance(application).registerReceiver(previewAdReceiver, intentFilter);
            LogUtils.d(TAG, "initPreviewAdAssetIdFilter: registerReceiver");
        } else {
            GlobalInfoHolder.getInstance().setPreviewAdAssetId("");
            LogUtils.a(TAG, "initPreviewAdAssetIdFilter: mApplication is null");
        }
    }

    private void storeGlobalInfo(Application application, ShuYuAdSdkConfig sdkConfig) {
        GlobalInfoHolder.getInstance().init(application, sdkConfig);
    }

    private void scheduleBackgroundInit() {
        // 延迟执行配置初始化
        BackgroundTaskRunner.schedule(new Callable<Object>() {
            @Override
            public Object call() {
                AdConfigCenter.getInstance().initOrangeConfig();
                return null;
            }
        }, initDelayMs, TimeUnit.MILLISECONDS);
    }

    /**
     * The factory makes two separate adapters, one for ad requests and one for exposure reporting.
     * The license is "WASU" only when the config's license is 1; any other value gives "CIBN".
     * Offline exposure is always disabled and the device type is fixed at 1.
     */
    private void initAdSdk(ShuYuAdSdkConfig shuYuAdSdkConfig, boolean isDebug, IRtInfoGetter rtInfoGetter) {
        INetAdapter requestAdapter = NetAdapterFactory.getInstance().createAdapter();
        INetAdapter exposeAdapter = NetAdapterFactory.getInstance().createAdapter();
        AdSdkConfig config = new AdSdkConfig();
        config.setDebugMode(isDebug)
                .setAppName(APP_NAME)
                .setAppPid(shuYuAdSdkConfig.getAppPid())
                .setAppSite(SITE_ID)
                .setDeviceType(1)
                .setUserTrackerImpl(AdUtTracker.getInstance())
                .setRequestNetAdapter(requestAdapter)
                .setExposeNetAdapter(exposeAdapter)
                .setLicense(shuYuAdSdkConfig.getLicense() == 1 ? "WASU" : "CIBN")
                .setUseHttps(AdConfigCenter.getInstance().isHttpsEnabled())
                .setOfflineExposeEnabled(false)
                .setThirdPartyApp(shuYuAdSdkConfig.isThirdPartyApp())
                .setCCode(shuYuAdSdkConfig.getCCode())
                .setClientId(shuYuAdSdkConfig.getClientId())
                .setNeedGetIpv4(AdConfigCenter.getInstance().isIpv4Enabled())
                .setUseYoukuSsp(AdConfigCenter.getInstance().isYoukuSspEnabled());

        AdSdkManager.getInstance().init(application, config);

        // Wraps the caller's getter. A null rtInfoGetter yields null tokens and cookie and a start
        // type of 0. The preview asset id always comes from GlobalInfoHolder, so the receiver's
        // updates reach the SDK without registering again.
        GlobalInfoManager.getInstance().setRtInfoGetter(new IRtInfoGetter() {
            @Override
            public String getAToken() {
                return rtInfoGetter != null ? rtInfoGetter.getAToken() : null;
            }

            @Override
            public String getStoken() {
                return rtInfoGetter != null ? rtInfoGetter.getStoken() : null;
            }

            @Override
            public String getPreviewAdAssetId() {
                return GlobalInfoHolder.getInstance().getPreviewAdAssetId();
            }

            @Override
            public int getAppStartType() {
                return rtInfoGetter != null ? rtInfoGetter.getAppStartType() : 0;
            }

            @Override
            public String getClientCookie() {
                return rtInfoGetter != null ? rtInfoGetter.getClientCookie() : null;
            }
        });
    }

}
