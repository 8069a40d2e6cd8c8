/*
 * Holds the client-wide settings for playback-info requests: the Android context, app and device
 * identity, platform, scene and business codes, and the transport objects (an Mtop instance and an
 * OkHttpClient). The constructor fills the identity and feature fields. mtopDomain, requestType,
 * mtop and httpClient are set only through their setters and stay null until then. Every field is
 * public, and each getter or setter reads or writes its field directly, with no checks or copies.
 */
package ups.params;

import android.content.Context;

import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.ups.request.RequestType;

import mtopsdk.mtop.intf.Mtop;

import okhttp3.OkHttpClient;

public class UpsConfig {

    public Context context = null;
    public String appKey = null;
    public String deviceId = null;
    public String userToken = null;
    public String ttid = null;
    public String appVersion = null;
    public String appName = null;
    /**
     * Starts as an empty string rather than null, and the constructor leaves it alone, so
     * getExtraInfo returns "" until setExtraInfo is called.
     */
    public String extraInfo = "";
    public String mtopDomain;
    public int platformId = 0;
    /**
     * Has no initialiser; the constructor always assigns it.
     */
    public int scene;
    public int bizType = 0;
    public String source = null;

    public RequestType requestType;
    public Mtop mtop;
    public OkHttpClient httpClient = null;
    public boolean cacheEnabled = false;
    /**
     * The constructor overwrites this Internal default with its atcType argument, so a null
     * argument leaves the field null.
     */
    public AntiTheftChainClientType antiTheftChainClientType = AntiTheftChainClientType.Internal;

    /**
     * Takes thirteen arguments in a fixed order that differs from the field order: appName follows
     * platformId, and appVersion follows appName. Several neighbouring arguments share the String
     * or int type, so swapped arguments still compile and are stored in the wrong fields.
     */
    public UpsConfig(Context context, String appKey, String deviceId, String userToken, String ttid, int platformId, String appName, String appVersion, boolean isCacheEnabled, int scene, int bizType, AntiTheftChainClientType atcType, String source ) {
        this.context = context;
        this.appKey = appKey;
        this.deviceId = deviceId;
        this.userToken = userToken;
        this.ttid = ttid;
        this.platformId = platformId;
        this.appVersion = appVersion;
        this.cacheEnabled = isCacheEnabled;
        this.scene = scene;
        this.bizType = bizType;
        this.appName = appName;
        this.antiTheftChainClientType = atcType;
        this.source = source ;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getAppVersion(){
        return this.appVersion;
    }

    public String getDeviceId(){
        return this.deviceId ;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }
    public String getTtid() {
        return this.ttid;
    }
    public int getScene() {
        return this.scene;
    }

    public Context getContext() {
        return this.context;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo =extraInfo;
    }

    public String getExtraInfo() {
        return this.extraInfo;
    }

    public void setMtopDomain(String mtopDomain) {
        this.mtopDomain = mtopDomain;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Mtop getMtop() {
        return this.mtop;
    }
    public OkHttpClient getHttpClient(){
        return this.httpClient;
    }
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Replaces any client set before; nothing here closes or reuses the old one.
     */
    public void setHttpClient(OkHttpClient mOkHttpClient) {
        this.httpClient = mOkHttpClient;
    }

    public AntiTheftChainClientType getAntiTheftChainClientType() {
        return this.antiTheftChainClientType;
    }

    public void setAntiTheftChainClientType(AntiTheftChainClientType mAntiTheftChainClientType) {
        this.antiTheftChainClientType = mAntiTheftChainClientType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public void setMtop(Mtop mtop) {
        this.mtop = mtop;
    }

    public int getBizType() {
        return this.bizType;
    }

    public RequestType getRequestType() {
        return this.requestType;
    }

    public int getPlatformId() {
        return this.platformId;
    }

    public String getMtopDomain(){
        return this.mtopDomain;
    }

    public String getAppKey(){
        return this.appKey;
    }

    public String getSource() {
        return this.source;
    }

    public String getUserToken() {
        return this.userToken;
    }
    public boolean isCacheEnabled(){
        return cacheEnabled;
    }

}
