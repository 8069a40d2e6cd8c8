/*
 * Collects the device, account and server values that every QoS log line shares and gives
 * subclasses getters to format them. Most values are read once when the object is built, so a
 * record keeps the configuration as it stood then, even if the configuration changes afterwards.
 * getUserID and isOpen instead ask the authentication proxy at each call. Subclass constructors
 * run after init and may replace any default, and toEvnoRioString reads the final values through
 * the getters. The upload URL is derived from serverAddress, and static helpers format timestamps
 * and read the app version name and serial number.
 */
package com.lanvezo.ott.proxy.qos;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LogUtils;

import app.context.AppContextHolder;
import app.config.SysConfig;
import app.config.UserConfig;
import app.evnorio.ThreadSafeDateFormat;
import app.user.UserProfile;

import java.io.Serializable;
import java.util.Date;

/**
 * Base for QoS log records; all device, user and server fields are filled once in the constructor
 * from config and the authentication proxy, and subclasses only turn them into a line via
 * toEvnoRioString.
 */
public abstract class BaseEvnoRio implements Serializable{
    public static final String TAG = "BaseEvnoRio";
    /**
     * Fallback for serverAddress when there is no user profile or its log address is empty.
     */
    public static final String DEFAULT_HOST_ADDRESS = "http://logcloud.example";
    /**
     * Appended to serverAddress by getApiAddress to form the upload URL.
     */
    public static final String DEFAULT_API_ADDRESS = "/service/stblog";
    public static final int HEADER_FIELD_COUNT = 5;
    public static final String LOG_SEPARATOR = "|";
    public static final int FOOTER_FIELD_COUNT = 3;

    public int id;
    public LogFormat logFormat;
    public int logType = 0;
    public String logVersion = "004";
    public String firmwareVersion = "";
    public LogOutputDestination logOutputDestination;
    /**
     * Epoch milliseconds taken from the authentication proxy at construction; now() formats this
     * value, and 0 formats as an empty string.
     */
    public long evnoRioTime;
    public SendPolicy sendPolicy;
    public String time = "";

    public String tvProfile = "";
    public String userID = "";
    public String tvID = "";
    public String systemVersion = "";
    public String hardwareVersion = "";
    public String stbID = "";
    public String osProfile = "";
    public String userAccount = "";

    public String terminalType = "";


    //上报日志相关
    public String serverAddress = "";
    // 弃用
    public String apiAddress = "";
    public String secondApiAddress = "";

    //发送失败时是否需要重试
    public boolean needRetryWhenFailed = true;


    /**
     * Each construction queries the config singletons and the authentication proxy through init,
     * so the values are captured at creation time.
     */
    public BaseEvnoRio() {
        init();
    }

    /**
     * 生成上报的日志字符串
     */
    public abstract String toEvnoRioString();


    public boolean isNeedRetryWhenFailed() {
        return needRetryWhenFailed;
    }

    public void setNeedRetryWhenFailed(boolean needRetryWhenFailed) {
        this.needRetryWhenFailed = needRetryWhenFailed;
    }

    public String getTvID() {
        return tvID;
    }

    public void setTvID(String tvID) {
        this.tvID = tvID;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getStbID() {
        return stbID;
    }

    public void setStbID(String stbID) {
        this.stbID = stbID;
    }

    public String getSecondApiAddress() {
        return secondApiAddress;
    }

    public void setSecondApiAddress(String secondApiAddress) {
        this.secondApiAddress = secondApiAddress;
    }

    /**
     * Maps null to an empty string so the formatted line shows no "null" for this field.
     */
    public String getOsProfile() {
        return TextUtils.isEmpty(osProfile) ? "" : osProfile;
    }

    public void setOsProfile(String osProfile) {
        this.osProfile = osProfile;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    /**
     * Formats the record's stored time, not the current clock; a stored time of 0 gives an empty
     * string.
     */
    public String now() {
        return timeToString(getEvnoRioTime());
    }

    /**
     * Returns 1 when the proxy reports a non-empty user ID and 0 otherwise; a null ID from the
     * profile also gives 0.
     */
    public int isOpen() {
        String userID = getUserID();

        if (!(userID != null && userID.length() > 0)) {  // 为防止空串
                return  0;
            } else {
                return  1;
        }
    }

    /**
     * Reads each value from its singleton, then normalises it: profile paths keep only their last
     * segment and IDs are upper-cased.
     */
    private void init() {
        SysConfig sysConfig = SysConfig.getInstance();
        evnoRioTime = AuthenProxy.getInstance().getProfileValue();

        tvProfile = sysConfig.getTvProfile();

        if (!TextUtils.isEmpty(tvProfile)) {
            // Keeps only the text after the last slash, e.g. "sys/tv/p1" becomes "p1"; a trailing
            // slash leaves an empty string.
            if (tvProfile.contains("/")) {
                String cur = tvProfile;
                tvProfile = cur.substring(cur.lastIndexOf('/') + 1);
            }
        }
        firmwareVersion = sysConfig.getFirmwareVersion();

        tvID = sysConfig.getTvId();
        // Upper-casing only non-empty values keeps a null ID null instead of throwing, e.g. "ab12"
        // becomes "AB12".
        if(!TextUtils.isEmpty(tvID)){
            tvID=tvID.toUpperCase();
        }
        systemVersion = sysConfig.getOsVersion();

        hardwareVersion = sysConfig.getTvId();
        if(!TextUtils.isEmpty(hardwareVersion)){
            hardwareVersion=hardwareVersion.toUpperCase();
        }

        terminalType = sysConfig.getTerminalType();

        stbID = sysConfig.getStbId();
        osProfile = sysConfig.getOsProfile();
        if (!TextUtils.isEmpty(osProfile)) {
            // Same last-segment rule as tvProfile, e.g. "os/p2" becomes "p2".
            if (osProfile.contains("/")) {
                String cur = osProfile;
                osProfile = cur.substring(cur.lastIndexOf('/') + 1);
            }
        }

        userAccount = UserConfig.getInstance().getUserAccount();

        // The user profile may be null here, as in getUserID; the fields then keep their defaults.
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        userID = userProfile == null ? "" : userProfile.getUserId();
        // 服务地址
        String logAddress = userProfile == null ? null : userProfile.getLogAddress();
        // An empty or missing log address, including the null-profile case, selects the default
        // host.
        if (TextUtils.isEmpty(logAddress)) {
            serverAddress = DEFAULT_HOST_ADDRESS;
        } else {
            serverAddress = logAddress;
        }

        // Defaults for every log; subclass constructors run after this and may override them, as
        // ErrorEvnoRio does with the send policy.
        sendPolicy = SendPolicy.valueOf(2);
        logOutputDestination = LogOutputDestination.valueOf(1);
        logFormat = LogFormat.valueOf(0);
    }

    public static String timeToString(long evnoRioTime) {
        // Zero means no time was set and yields an empty string rather than the epoch date.
        if (evnoRioTime == 0) {
            return "";
        }
        Date time = new Date(evnoRioTime);
        return ThreadSafeDateFormat.format(time);
    }

    /**
     * Returns the main app's versionName, or an empty string if the lookup throws or the name is
     * empty; exceptions are printed, not rethrown.
     */
    public static String getMainAppVersionName() {
        Context mainAppContext = AppContextHolder.getInstance().getContext();

        try {
            PackageInfo pi = mainAppContext.getPackageManager().getPackageInfo(mainAppContext.getPackageName(), 0);
            if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                return pi.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Normalises a null serial to an empty string.
     */
    public static String getSN() {
        String sn = SysConfig.getInstance().getSn();
        return TextUtils.isEmpty(sn) ? "" : sn;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int logType) {
        this.logType = logType;
    }

    /**
     * Built from the current serverAddress on each call, so a later setServerAddress takes effect;
     * the deprecated apiAddress field is not read.
     */
    public String getApiAddress() {
        StringBuilder builder = new StringBuilder(getServerAddress());
        builder.append(DEFAULT_API_ADDRESS);
        LogUtils.debug(TAG, "[getApiAddress] " + builder.toString());
        return builder.toString();
    }

    @Deprecated
    public void setApiAddress(String apiAddress) {
        this.apiAddress = apiAddress;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public LogFormat getLogFormat() {
        return logFormat;
    }

    public void setLogFormat(LogFormat logFormat) {
        this.logFormat = logFormat;
    }

    public LogOutputDestination getLogOutputDestination() {
        return logOutputDestination;
    }

    public void setLogOutputDestination(LogOutputDestination logOutputDestination) {
        this.logOutputDestination = logOutputDestination;
    }

    public String getLogVersion() {
        return logVersion;
    }

    public void setLogVersion(String logVersion) {
        this.logVersion = logVersion;
    }

    public long getEvnoRioTime() {
        return evnoRioTime;
    }

    public void setEvnoRioTime(long evnoRioTime) {
        this.evnoRioTime = evnoRioTime;
    }

    public SendPolicy getSendPolicy() {
        return sendPolicy;
    }

    public void setSendPolicy(SendPolicy sendPolicy) {
        this.sendPolicy = sendPolicy;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTvProfile() {
        return TextUtils.isEmpty(tvProfile) ? "" : tvProfile;
    }

    public void setTvProfile(String tvProfile) {
        this.tvProfile = tvProfile;
    }

    /**
     * Asks the proxy at call time instead of returning the userID field, so the value set by init
     * or setUserID is not what this returns; it logs an error and returns an empty string when the
     * proxy or profile is missing.
     */
    public String getUserID() {
        AuthenProxy proxy = AuthenProxy.getInstance();
        if (proxy == null) {
            LogUtils.error(TAG, "[getUserID], authenProxy is null");
            return "";
        }
        UserProfile userProfile = proxy.getUserProfile();
        if (userProfile == null) {
            LogUtils.error(TAG, "[getUserID], userProfile is null");
            return "";
        }
        return userProfile.getUserId();
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }



    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
