/*
 * Holds the player's startup settings as one mutable object of public fields, each with a declared
 * default and mostly plain getters and setters that store values without checking them. Two
 * setters do more than assign: setOpenP2P keeps the P2P flag pair opposite, and the two-argument
 * setPlayerAbility merges a single key into the JSON text kept in playerAbility. The copy
 * constructor duplicates an existing configuration field by field, and toString renders part of
 * the state as multi-line text. Because the fields are public, code can also change them directly,
 * which skips the extra work done by those two setters.
 */
package com.yunos.tv.player.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.device.AsyncStopGuard;

/**
 * Every instance field is a primitive or a String, which is what lets the copy constructor produce
 * an instance that shares no mutable state with its source.
 */
public class OTTPlayerConfig {
    /**
     * Also the initial value of accsAppKey, so a config that never calls setAccsAppKey reports
     * this constant.
     */
    public static final String DEFAULT_ACCS_APP_KEY = "YOUR_ACCS_APP_KEY";
    /**
     * Fixed stream-format identifiers. This class declares them but never reads them itself.
     */
    public static final String DOLBY_ATMOS_HDR10_H265 = "mp5hd3v3hdr_atmos";
    public static final String DOLBY_ATMOS_SDR_H264 = "mp4hd3v3sdr_atmos";
    public static final String DOLBY_ATMOS_VISIONTV_H265 = "mp5hd3v3visiontv_atmos";
    public static final String DOLBY_HDR10_H265 = "mp5hd3v3hdr_dolby";
    public static final String DOLBY_SDR_H264 = "mp4hd3v3sdr_dolby";
    public static final String DOLBY_VISIONTV_H265 = "mp5hd3v3visiontv_dolby";
    /**
     * Values meant for serverType. setServerType accepts any int, so a value outside 0 to 2 passes
     * through unchecked; a new instance starts at SERVER_TYPE_ONLINE.
     */
    public static final int SERVER_TYPE_ONLINE = 0;
    public static final int SERVER_TYPE_PREPARE = 1;
    public static final int SERVER_TYPE_TEST = 2;
    /**
     * Values meant for license. LICENSE_CIBN is the default of the license field, and setLicense
     * stores any int without comparing it to these three.
     */
    public static final int LICENSE_HUASU = 0x01;
    public static final int LICENSE_CIBN = 0x07;
    public static final int LICENSE_NONE = 0x00;
    public boolean isDebug = false;
    public boolean isLogEnable = false;
    public int serverType = SERVER_TYPE_ONLINE;
    /**
     * Defaults to an empty string rather than null, as do liveCcode and playerAbility. By contrast
     * appId, pid, authCode, drmAuthCode, productName and mtopAuthCode stay null until they are
     * set.
     */
    public String ccode = "";
    public String liveCcode = "";
    /**
     * The one-argument setter stores any string here. The merging setter needs this text to be
     * null, empty or a JSON object.
     */
    public String playerAbility = "";
    public int license = LICENSE_CIBN;
    public String appId;
    public String pid;
    public String authCode;
    public String drmAuthCode;
    /**
     * Starts as the pair isOpenP2P true and isForceCloseP2P false, and setOpenP2P keeps the two
     * opposite. Writing either public field directly does not update the other.
     */
    public boolean isOpenP2P = true;
    public boolean isForceCloseP2P = false;
    public boolean isNeedHttpDns = true;
    public boolean isNeed4K = false;
    /**
     * The frame-enjoy flags all default to false and are independent: setting the 4K or 120FPS
     * flag leaves supportFrameEnjoy and the other flags as they were.
     */
    public boolean supportFrameEnjoy = false;
    public boolean supportHDR10 = false;
    public boolean supportFrameEnjoy1080p = false;
    public boolean supportFrameEnjoy2K = false;
    public boolean supportFrameEnjoy4K = false;
    public boolean supportFrameEnjoy60FPS = false;
    public boolean supportFrameEnjoyPWHDR = false;
    public boolean supportFrameEnjoy120FPS = false;
    public boolean supportFrameEnjoy10BIT = false;
    public boolean isH265H264NotEqual = false;
    public String appKey = "";
    public String appSecret = "";
    public String productName;
    public boolean isDefinitionSmoothSwitch = false;
    public boolean enableAsyncStop = false;
    /**
     * The default comes from AsyncStopGuard. setAsyncStopRetryTime stores any int, including zero
     * or a negative number.
     */
    public int asyncStopRetryTime = AsyncStopGuard.DEFAULT_RETRY_TIME;
    /**
     * These switches start on, and each setter stores the flag unchanged.
     */
    public boolean showAdUI = true;
    public boolean enableAppUT = true;
    public boolean enableTsProxy = true;
    public String accsAppKey = DEFAULT_ACCS_APP_KEY;
    public int adShowType = 0;
    public boolean isNeedWsg = true;
    public boolean isNeedConfigCenter = true;
    public boolean isDisableMergeUrl = false;
    public boolean isDisableSurfaceBlack = true;
    public boolean enableAliPlayer = true;
    /**
     * Null by default, unlike the empty-string defaults above, as is dolbyAbility; code reading
     * either must allow for null.
     */
    public String supportVideoFrom = null;
    public String dolbyAbility = null;
    public String mtopAuthCode;

    /**
     * newUUIDAuthCode starts as "uuid" and new029dAuthCode as empty. Neither has accessors in this
     * class, so both are set and read as public fields, and the copy constructor carries both
     * over.
     */
    public String newUUIDAuthCode = "uuid";
    public String new029dAuthCode = "";

    public boolean mNeedUseHttps = false;
    public boolean mForceUseH265 = false;
    public boolean mForceAliSelfPlayerType = false;
    public boolean mUseH265CheckDevice = true;
    /**
     * Defaults to 64. setOkhttpDispatcherMaxRequests stores any int without a range check.
     */
    public int mOkhttpDispatcherMaxRequests = 64;
    public boolean hdr1080P50FPS = false;
    public boolean hdr4K50FPS = false;
    public boolean hdrSupport = false;
    public boolean isTunnelMode = false;
    public boolean needPreloadTsByShuttle = true;
    /**
     * Both start empty and have no accessors in this class. Apart from direct field access, only
     * the copy constructor touches them here.
     */
    public String mDecodeFPS = "";
    public String mDecodeResultion = "";
    public String mManuModel = "";
    /**
     * Defaults to 1. Like onlyShowStreamDefinition and needNotifyMediaScene, it has a setter but
     * no getter here, so the public field itself is the read path.
     */
    public int phoneStreamMaxDefinition = 1;
    public boolean onlyShowStreamDefinition = false;
    public boolean needNotifyMediaScene = false;   // 是否需要通知多媒体场景，默认关闭

    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getServerType() {
        return this.serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public void setLogEnable(boolean isLogEnable) {
        this.isLogEnable = isLogEnable;
    }

    public boolean isLogEnable() {
        return isLogEnable;
    }

    public void setCcode(String ccode) {
        this.ccode = ccode;
    }

    public String getCcode() {
        return ccode;
    }

    public String getPlayerAbility() {
        return this.playerAbility;
    }

    public void setPlayerAbility(String playerAbility) {
        this.playerAbility = playerAbility;
    }

    public int getLicense() {
        return license;
    }

    public void setLicense(int license) {
        this.license = license;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPid() {
        return pid;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getDrmAuthCode() {
        return drmAuthCode;
    }

    public void setDrmAuthCode(String drmAuthCode) {
        this.drmAuthCode = drmAuthCode;
    }

    /**
     * Sets both P2P flags together. setOpenP2P(false) leaves isOpenP2P false and isForceCloseP2P
     * true, and setOpenP2P(true) clears the force-close flag again.
     */
    public void setOpenP2P(boolean isOpenP2P) {
        this.isOpenP2P = isOpenP2P;
        this.isForceCloseP2P = !isOpenP2P;
    }

    public boolean isOpenP2P() {
        return isOpenP2P;
    }

    public void setNeedHttpDns(boolean isNeedHttpDns) {
        this.isNeedHttpDns = isNeedHttpDns;
    }

    public boolean isNeedHttpDns() {
        return isNeedHttpDns;
    }

    public boolean isNeed4K() {
        return this.isNeed4K;
    }

    public void setNeed4K(boolean isNeed4K) {
        this.isNeed4K = isNeed4K;
    }

    public boolean isSupportHDR10() {
        return supportHDR10;
    }

    public void setSupportHDR10(boolean supportHDR10) {
        this.supportHDR10 = supportHDR10;
    }

    public boolean isSupportFrameEnjoy() {
        return supportFrameEnjoy;
    }

    public void setSupportFrameEnjoy(boolean supportFrameEnjoy) {
        this.supportFrameEnjoy = supportFrameEnjoy;
    }

    public boolean isH265H264NotEqual() {
        return isH265H264NotEqual;
    }

    public void setH265H264NotEqual(boolean isH265H264NotEqual) {
        this.isH265H264NotEqual = isH265H264NotEqual;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setDefinitionSmoothSwitch(boolean isDefinitionSmoothSwitch) {
        this.isDefinitionSmoothSwitch = isDefinitionSmoothSwitch;
    }

    public boolean isDefinitionSmoothSwitch() {
        return isDefinitionSmoothSwitch;
    }

    public void setEnableAsyncStop(boolean enableAsyncStop) {
        this.enableAsyncStop = enableAsyncStop;
    }

    public boolean isEnableAsyncStop() {
        return enableAsyncStop;
    }

    public void setAsyncStopRetryTime(int asyncStopRetryTime) {
        this.asyncStopRetryTime = asyncStopRetryTime;
    }

    public int getAsyncStopRetryTime() {
        return asyncStopRetryTime;
    }

    public void setShowAdUI(boolean showAdUI) {
        this.showAdUI = showAdUI;
    }

    public boolean isShowAdUI() {
        return showAdUI;
    }

    public boolean isEnableAppUT() {
        return enableAppUT;
    }

    public void setEnableAppUT(boolean enableAppUT) {
        this.enableAppUT = enableAppUT;
    }

    public boolean isEnableTsProxy() {
        return enableTsProxy;
    }

    public void setEnableTsProxy(boolean enableTsProxy) {
        this.enableTsProxy = enableTsProxy;
    }

    public void setAccsAppKey(String accsAppKey) {
        this.accsAppKey = accsAppKey;
    }

    public String getAccsAppKey() {
        return accsAppKey;
    }

    public boolean isNeedWsg() {
        return isNeedWsg;
    }

    public void setNeedWsg(boolean isNeedWsg) {
        this.isNeedWsg = isNeedWsg;
    }

    public boolean isNeedConfigCenter() {
        return isNeedConfigCenter;
    }

    public void setNeedConfigCenter(boolean neednit) {
        this.isNeedConfigCenter = neednit;
    }

    public void setDolbyAbility(String ability) {
        this.dolbyAbility = ability;
    }

    public String getDolbyAbility() {
        return this.dolbyAbility;
    }

    /**
     * Merges one key into playerAbility, treating it as a JSON object: parse the current text, add
     * or replace the key, then write the re-serialized text back. Example: starting from the empty
     * default, calls ("a","1") then ("b","2") leave text holding both pairs, and a later ("a","3")
     * replaces the first value for a.
     */
    public void setPlayerAbility(String key, String value) {
        // fastjson returns null for null or empty text, so the default empty playerAbility starts
        // a fresh object here. Text that is not a JSON object makes this call throw, and the field
        // then keeps its old value.
        JSONObject obj = JSON.parseObject(this.playerAbility);
        if (obj == null) {
            obj = new JSONObject();
        }

        // A null value is put as a null entry. fastjson leaves null-valued entries out of
        // toJSONString by default, so such a key drops out of the stored text.
        obj.put(key, value);
        // Each call replaces the whole string. Earlier keys survive only because they were parsed
        // back in above.
        setPlayerAbility(obj.toJSONString());
    }

    public void setLiveCcode(String liveCcode) {
        this.liveCcode = liveCcode;
    }

    public String getLiveCcode() {
        return this.liveCcode;
    }

    public int getAdShowType() {
        return adShowType;
    }

    public void setAdShowType(int adShowType) {
        this.adShowType = adShowType;
    }

    public void setEnableAliPlayer(boolean enableAliPlayer) {
        this.enableAliPlayer = enableAliPlayer;
    }

    public boolean isEnableAliPlayer() {
        return enableAliPlayer;
    }

    public String getSupportVideoFrom() {
        return supportVideoFrom;
    }

    public void setSupportVideoFrom(String supportVideoFrom) {
        this.supportVideoFrom = supportVideoFrom;
    }

    public boolean isDisableMergeUrl() {
        return isDisableMergeUrl;
    }

    public void setDisableMergeUrl(boolean isDisableMergeUrl) {
        this.isDisableMergeUrl = isDisableMergeUrl;
    }

    public boolean isDisableSurfaceBlack() {
        return isDisableSurfaceBlack;
    }

    public void setDisableSurfaceBlack(boolean disableSurfaceBlack) {
        this.isDisableSurfaceBlack = disableSurfaceBlack;
    }

    public void setMtopAuthCode(String mtoptoken) {
        mtopAuthCode = mtoptoken;
    }

    public String getMtopAuthCode() {
        return this.mtopAuthCode;
    }

    public void setNeedUseHttps(boolean needUseHttps) {
        this.mNeedUseHttps = needUseHttps;
    }

    /**
     * Getter for mNeedUseHttps, named without an is or get prefix; setNeedUseHttps is its pair.
     */
    public boolean needUseHttps() {
        return this.mNeedUseHttps;
    }

    /**
     * mForceUseH265 and mForceAliSelfPlayerType have setters but no getters here, so they are read
     * through their public fields.
     */
    public void setForceUseH265(boolean useh265) {
        this.mForceUseH265 = useh265;
    }

    public void setForceAliSelfPlayerType(boolean forceAliplayer) {
        this.mForceAliSelfPlayerType = forceAliplayer;
    }


    /**
     * mUseH265CheckDevice defaults to true, unlike the forcing flags above, so it stays on unless
     * a caller sets it false.
     */
    public void setmUseH265CheckDevice(boolean check) {
        this.mUseH265CheckDevice = check;
    }

    public boolean ismUseH265CheckDevice() {
        return this.mUseH265CheckDevice;
    }

    public void setOkhttpDispatcherMaxRequests(int maxRequest) {
        this.mOkhttpDispatcherMaxRequests = maxRequest;
    }

    public int getOkhttpDispatcherMaxRequests() {
        return this.mOkhttpDispatcherMaxRequests;
    }

    public boolean isSupportFrameEnjoy1080p() {
        return supportFrameEnjoy1080p;
    }

    public void setSupportFrameEnjoy1080p(boolean supportFrameEnjoy1080p) {
        this.supportFrameEnjoy1080p = supportFrameEnjoy1080p;
    }

    public boolean isSupportFrameEnjoy2K() {
        return supportFrameEnjoy2K;
    }

    public void setSupportFrameEnjoy2K(boolean supportFrameEnjoy2K) {
        this.supportFrameEnjoy2K = supportFrameEnjoy2K;
    }

    public boolean isSupportFrameEnjoy4K() {
        return supportFrameEnjoy4K;
    }

    public void setSupportFrameEnjoy4K(boolean supportFrameEnjoy4K) {
        this.supportFrameEnjoy4K = supportFrameEnjoy4K;
    }

    public boolean isSupportFrameEnjoy60FPS() {
        return supportFrameEnjoy60FPS;
    }

    public void setSupportFrameEnjoy60FPS(boolean supportFrameEnjoy60FPS) {
        this.supportFrameEnjoy60FPS = supportFrameEnjoy60FPS;
    }

    public boolean isSupportFrameEnjoyPWHDR() {
        return supportFrameEnjoyPWHDR;
    }

    public void setSupportFrameEnjoyPWHDR(boolean supportFrameEnjoyPWHDR) {
        this.supportFrameEnjoyPWHDR = supportFrameEnjoyPWHDR;
    }

    public boolean isSupportFrameEnjoy120FPS() {
        return supportFrameEnjoy120FPS;
    }

    public void setSupportFrameEnjoy120FPS(boolean supportFrameEnjoy120FPS) {
        this.supportFrameEnjoy120FPS = supportFrameEnjoy120FPS;
    }

    public boolean isSupportFrameEnjoy10BIT() {
        return supportFrameEnjoy10BIT;
    }

    public void setSupportFrameEnjoy10BIT(boolean supportFrameEnjoy10BIT) {
        this.supportFrameEnjoy10BIT = supportFrameEnjoy10BIT;
    }

    public boolean isHdr1080P50FPS() {
        return hdr1080P50FPS;
    }

    public void setHdr1080P50FPS(boolean hdr1080P50FPS) {
        this.hdr1080P50FPS = hdr1080P50FPS;
    }

    public boolean isHdr4K50FPS() {
        return hdr4K50FPS;
    }

    public void setHdr4K50FPS(boolean hdr4K50FPS) {
        this.hdr4K50FPS = hdr4K50FPS;
    }

    public boolean isHdrSupport() {
        return hdrSupport;
    }

    public void setHdrSupport(boolean hdrSupport) {
        this.hdrSupport = hdrSupport;
    }

    public boolean isTunnelMode() {
        return isTunnelMode;
    }

    public void setTunnelMode(boolean tunnelMode) {
        isTunnelMode = tunnelMode;
    }

    public boolean needPreloadTsByShuttle() {
        return needPreloadTsByShuttle;
    }

    /**
     * The argument is stored as is: setPreloadTs(true) makes needPreloadTsByShuttle() return true,
     * and false turns it off.
     */
    public void setPreloadTs(boolean off) {
        this.needPreloadTsByShuttle = off;
    }

    public String getManuModel() {
        return mManuModel;
    }

    public void setManuModel(String manuModel) {
        this.mManuModel = manuModel;
    }

    public void setPhoneStreamMaxDefinition(int phoneStreamMaxDefinition) {
        this.phoneStreamMaxDefinition = phoneStreamMaxDefinition;
    }

    public void setOnlyShowStreamDefinition(boolean onlyShowStreamDefinition) {
        this.onlyShowStreamDefinition = onlyShowStreamDefinition;
    }

    public void setNeedNotifyMediaScene(boolean isNeed) {
        this.needNotifyMediaScene = isNeed;
    }

    /**
     * Leaves every field at its declared default, for example license LICENSE_CIBN, serverType
     * SERVER_TYPE_ONLINE and isOpenP2P true.
     */
    public OTTPlayerConfig() {

    }


    /**
     * Builds one name=value line per listed field after the "OTTPlayerConfig:" header. Only part
     * of the state appears: appId, appKey, productName, the hdr flags and the stream-definition
     * fields are absent. Null strings print as "null" through string concatenation.
     */
    @Override
    public String toString(){
        return "OTTPlayerConfig:"+
                "\nlicense="+license+
                "\nserverType="+serverType+
                "\nccode="+ccode+
                "\nauthCode="+authCode+
                "\ndrmAuthCode="+drmAuthCode+
                "\nisDisableMergeUrl="+isDisableMergeUrl+
                "\npid="+pid+
                "\nisOpenP2P="+isOpenP2P+
                "\nplayerAbility="+playerAbility+
                "\nenableAsyncStop="+enableAsyncStop+
                "\nenableTsProxy="+enableTsProxy+
                "\nneedUseHttps="+mNeedUseHttps+
                "\nmForceUseH265="+mForceUseH265+
                "\nmForceAliSelfPlayerType="+mForceAliSelfPlayerType+
                "\nmUseH265CheckDevice="+mUseH265CheckDevice+
                "\nmOkhttpDispatcherMaxRequests="+mOkhttpDispatcherMaxRequests+
                "\nsupportFrameEnjoy="+supportFrameEnjoy+
                "\nsupportFrameEnjoy1080p="+supportFrameEnjoy1080p+
                "\nsupportFrameEnjoy2K="+supportFrameEnjoy2K+
                "\nsupportFrameEnjoy4K="+supportFrameEnjoy4K+
                "\nsupportFrameEnjoy60FPS="+supportFrameEnjoy60FPS+
                "\nsupportFrameEnjoyPWHDR="+supportFrameEnjoyPWHDR+
                "\nsupportHDR10="+supportHDR10+
                "\nsupportFrameEnjoy120FPS="+supportFrameEnjoy120FPS+
                "\nsupportFrameEnjoy10BIT="+supportFrameEnjoy10BIT+
                "\nisH265H264NotEqual="+isH265H264NotEqual;
    }

    /**
     * Copies every field from old, so the new instance starts identical to it. Because all fields
     * are primitives or immutable Strings, later setter calls on either instance never show up in
     * the other. A null old fails with NullPointerException on the first read.
     */
    public OTTPlayerConfig(OTTPlayerConfig old){
        isDebug = old.isDebug;
        isLogEnable = old.isLogEnable;
        serverType = old.serverType;
        ccode = old.ccode;
        playerAbility = old.playerAbility;
        license = old.license;
        appId = old.appId;
        pid = old.pid;
        authCode = old.authCode;
        drmAuthCode = old.drmAuthCode;
        appKey = old.appKey;
        appSecret = old.appSecret;
        productName = old.productName;
        isOpenP2P = old.isOpenP2P;
        // Copied as stored rather than recomputed from isOpenP2P, so the pair keeps whatever
        // relation it had in old, including one made by writing the fields directly.
        isForceCloseP2P = old.isForceCloseP2P;
        isNeedHttpDns = old.isNeedHttpDns;
        isNeed4K = old.isNeed4K;
        isDefinitionSmoothSwitch = old.isDefinitionSmoothSwitch;
        enableAsyncStop = old.enableAsyncStop;
        asyncStopRetryTime = old.asyncStopRetryTime;
        showAdUI = old.showAdUI;
        enableAppUT = old.enableAppUT;
        enableTsProxy = old.enableTsProxy;
        isNeedWsg = old.isNeedWsg;
        isNeedConfigCenter = old.isNeedConfigCenter;
        dolbyAbility = old.dolbyAbility;
        liveCcode = old.liveCcode;
        accsAppKey = old.accsAppKey;
        enableAliPlayer = old.enableAliPlayer;
        supportVideoFrom = old.supportVideoFrom;
        isDisableSurfaceBlack = old.isDisableSurfaceBlack;
        isDisableMergeUrl = old.isDisableMergeUrl;
        mtopAuthCode = old.mtopAuthCode;
        adShowType = old.adShowType;

        newUUIDAuthCode = old.newUUIDAuthCode;
        new029dAuthCode = old.new029dAuthCode;
        mNeedUseHttps = old.mNeedUseHttps;
        mForceUseH265 = old.mForceUseH265;
        mForceAliSelfPlayerType = old.mForceAliSelfPlayerType;
        mUseH265CheckDevice = old.mUseH265CheckDevice;

        mOkhttpDispatcherMaxRequests = old.mOkhttpDispatcherMaxRequests;
        hdr4K50FPS = old.hdr4K50FPS;
        hdr1080P50FPS = old.hdr1080P50FPS;
        hdrSupport = old.hdrSupport;
        mDecodeFPS = old.mDecodeFPS;
        mDecodeResultion = old.mDecodeResultion;
        isTunnelMode = old.isTunnelMode;
        mManuModel = old.mManuModel;
        needPreloadTsByShuttle = old.needPreloadTsByShuttle;
        supportFrameEnjoy = old.supportFrameEnjoy;
        supportFrameEnjoy1080p = old.supportFrameEnjoy1080p;
        supportFrameEnjoy2K = old.supportFrameEnjoy2K;
        supportFrameEnjoy4K = old.supportFrameEnjoy4K;
        supportFrameEnjoy60FPS = old.supportFrameEnjoy60FPS;
        supportFrameEnjoyPWHDR = old.supportFrameEnjoyPWHDR;
        supportHDR10 = old.supportHDR10;
        supportFrameEnjoy120FPS = old.supportFrameEnjoy120FPS;
        supportFrameEnjoy10BIT = old.supportFrameEnjoy10BIT;
        isH265H264NotEqual = old.isH265H264NotEqual;
        // The last three fields have only setters, so this constructor is one of the few places in
        // the class that reads them.
        phoneStreamMaxDefinition = old.phoneStreamMaxDefinition;
        onlyShowStreamDefinition = old.onlyShowStreamDefinition;
        needNotifyMediaScene = old.needNotifyMediaScene;
    }
}
