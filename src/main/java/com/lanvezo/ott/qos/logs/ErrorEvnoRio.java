/*
 * Describes one error report and renders it as a single pipe-separated line of twenty fields. Both
 * constructors start from the base-class defaults, then set the log type and send policy, and the
 * four-argument form also fills code, message, package and version. Package name, version and app
 * package name fall back to the running app's values on first read and store them. toEvnoRioString
 * then joins the base-class and error fields through FORMAT.
 */
package com.lanvezo.ott.qos.logs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lanvezo.ott.proxy.qos.BaseEvnoRio;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

import app.context.AppContextHolder;

public class ErrorEvnoRio extends BaseEvnoRio {

    /**
     * Values for errorType; a record whose type is never set reports 0, which none of these
     * constants uses.
     */
    public static final int ERROR_TYPE_PLAY = 1;
    public static final int ERROR_TYPE_AUTHEN = 2;
    public static final int ERROR_TYPE_ACCESS = 3;
    public static final int ERROR_TYPE_LOGIN = 4;
    public static final int ERROR_TYPE_PAY = 5;

    /**
     * The argument order in toEvnoRioString must match these 20 positions; fields 2 and 18 are %d
     * and need ints (log type and error type).
     */
    public static final String FORMAT = "%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|"
            + "%10$s|%11$s|%12$s|%13$s|%14$s|%15$s|%16$s|%17$s|%18$d|%19$s|%20$s";
    public static final String TAG = "Qos:ErrorEvnoRio";

    public String packageName = "";//异常包名称
    public String version = "";//异常APK的版本
    public String errorCode = "";//异常码
    public String errorMsg = "";//异常信息
    public String url="";//播放地址
    public String appPackageName = "";//运行APK的包名（异常在哪个APK中发生）
    public String phoneUserAccount = "";//手机用户账号
    public String itemCode = "";//(媒资item Code)
    public String authStatusCode = "";//鉴权状态码
    public String appCode = "";//App业务相关错误码

    public int errorType;

    public ErrorEvnoRio(){
        super();
        // Replaces the base default log type and send policy that super() set during init.
        setLogType(999);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE); //错误日志不需要立刻上报
    }

    /**
     * Arguments may be null; getPackageName and getVersion then fill them lazily, because
     * TextUtils.isEmpty treats null as empty.
     */
    public ErrorEvnoRio(String errorCode, String errorMsg, String packageName, String version) {
        super();
        setLogType(999);
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE); //错误日志不需要立刻上报
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.packageName = packageName;
        this.version = version;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getPackageName() {
        // When unset, takes the main app's package name and stores it in the field, so later calls
        // skip the context lookup; getAppPackageName uses the same fallback.
        if (TextUtils.isEmpty(packageName)) {
            Context mainAppContext = AppContextHolder.getInstance().getContext();
            packageName = mainAppContext.getPackageName();
        }
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        // Fills an empty version with the main app's versionCode as text, e.g. 42 becomes "42"; if
        // the package is not found, the field stays empty and the next call tries the lookup
        // again.
        if (TextUtils.isEmpty(version)) {
            Context mainAppContext = AppContextHolder.getInstance().getContext();
            try {
                PackageInfo pi = mainAppContext.getPackageManager().getPackageInfo(mainAppContext.getPackageName(), 0);
                version = pi.versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAppPackageName() {
        if (TextUtils.isEmpty(appPackageName)) {
            Context mainAppContext = AppContextHolder.getInstance().getContext();
            appPackageName = mainAppContext.getPackageName();
        }
        return appPackageName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getPhoneUserAccount() {
        return phoneUserAccount;
    }

    public void setPhoneUserAccount(String phoneUserAccount) {
        this.phoneUserAccount = phoneUserAccount;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getAuthStatusCode() {
        return authStatusCode;
    }

    public void setAuthStatusCode(String authStatusCode) {
        this.authStatusCode = authStatusCode;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toEvnoRioString() {
        // Arguments follow the positional order of FORMAT, with getLogType and getErrorType as the
        // two ints. Null string fields print as "null", and values are not escaped, so a "|"
        // inside one would shift every later field.
        String evnoRio = String.format(FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getPackageName(),
                getVersion(),
                getErrorCode(),
                getErrorMsg(),
                getUrl(),
                getAppPackageName(),
                getOsProfile(),
                getTerminalType(),
                getPhoneUserAccount(),
                getItemCode(),
                getAuthStatusCode(),
                getAppCode(),
                getErrorType(),
                getTvID(),
                getUserAccount());
        LogUtils.debug(TAG, "toEvnoRioString, evnoRio: " + evnoRio);
        return evnoRio;
    }
}
