// Stand-in for the xadsdk's configuration (com.alimm.xadsdk.AdSdkConfig), which is not served:
// the settings the program's AdSdkInitializer gives, of which the program reads back the device
// type, licence, debug, HTTPS and SSP switches and the user tracker.
package com.alimm.xadsdk;

import com.alimm.xadsdk.base.net.INetAdapter;
import com.alimm.xadsdk.base.ut.IUserTracker;

public class AdSdkConfig {
    private boolean debugMode;
    private int deviceType;
    private String license;
    private boolean useHttps;
    private boolean useYoukuSsp;
    private IUserTracker userTracker;

    public AdSdkConfig setDebugMode(boolean debugMode) { this.debugMode = debugMode; return this; }
    public AdSdkConfig setAppName(String appName) { return this; }
    public AdSdkConfig setAppPid(String appPid) { return this; }
    public AdSdkConfig setAppSite(String appSite) { return this; }
    public AdSdkConfig setDeviceType(int deviceType) { this.deviceType = deviceType; return this; }
    public AdSdkConfig setUserTrackerImpl(IUserTracker userTracker) { this.userTracker = userTracker; return this; }
    public AdSdkConfig setRequestNetAdapter(INetAdapter adapter) { return this; }
    public AdSdkConfig setExposeNetAdapter(INetAdapter adapter) { return this; }
    public AdSdkConfig setLicense(String license) { this.license = license; return this; }
    public AdSdkConfig setUseHttps(boolean useHttps) { this.useHttps = useHttps; return this; }
    public AdSdkConfig setOfflineExposeEnabled(boolean enabled) { return this; }
    public AdSdkConfig setThirdPartyApp(boolean thirdPartyApp) { return this; }
    public AdSdkConfig setCCode(String cCode) { return this; }
    public AdSdkConfig setClientId(String clientId) { return this; }
    public AdSdkConfig setNeedGetIpv4(boolean needGetIpv4) { return this; }
    public AdSdkConfig setUseYoukuSsp(boolean useYoukuSsp) { this.useYoukuSsp = useYoukuSsp; return this; }

    public boolean isDebugMode() { return debugMode; }
    public int getDeviceType() { return deviceType; }
    public String getLicense() { return license; }
    public boolean isUseHttps() { return useHttps; }
    public boolean isUseYoukuSsp() { return useYoukuSsp; }
    public IUserTracker getUserTrackerImpl() { return userTracker; }
}
