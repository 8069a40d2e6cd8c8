/*
 * Holds the ad SDK settings as a plain serializable bean. Every instance field is public and also
 * has a matching getter and setter, so values can be read or written either way. Defaults are
 * given for some fields: debug off, site "1", pid set to the unset marker, and not a third-party
 * app. The remaining fields stay null or zero until set, and toString prints every instance field.
 */
package com.youku.xadsdk;

import java.io.Serializable;

public class ShuYuAdSdkConfig implements Serializable {
    public static final String TAG = "AdSdkConfig";
    /**
     * mAppPid starts with this marker rather than null, so a pid that was never configured reads
     * as this string.
     */
    public static final String VALUE_UNSET = "unset";
    public boolean mDebug = false;
    public String mAppSite = "1";
    public String mAppPid = VALUE_UNSET;
    /**
     * Has no initializer, so the license is 0 until setLicense is called; unlike mAppPid, there is
     * no separate unset marker.
     */
    public int mLicense;
    public boolean mIsThirdPartyApp = false;
    /**
     * These string fields have no default and stay null until set; the setters do no checking, so
     * null or empty values are stored as given.
     */
    public String mClientId;
    public String mCCode;
    public String mTopHost;
    public String mTopAppKey;
    public String mTopAppSecure;

    public boolean isDebug() {
        return mDebug;
    }

    public void setDebug(boolean mDebug) {
        this.mDebug = mDebug;
    }

    public String getAppSite() {
        return mAppSite;
    }

    public void setAppSite(String appSite) {
        this.mAppSite = appSite;
    }

    public String getAppPid() {
        return mAppPid;
    }

    public void setAppPid(String appPid) {
        this.mAppPid = appPid;
    }

    public int getLicense() {
        return mLicense;
    }

    public void setLicense(int license) {
        this.mLicense = license;
    }

    public boolean isThirdPartyApp() {
        return mIsThirdPartyApp;
    }

    public void setThirdPartyApp(boolean thirdPartyApp) {
        mIsThirdPartyApp = thirdPartyApp;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public String getCCode() {
        return mCCode;
    }

    public void setCCode(String cCode) {
        mCCode = cCode;
    }

    public String getTopHost() {
        return mTopHost;
    }

    public void setTopHost(String topHost) {
        mTopHost = topHost;
    }

    public String getTopAppKey() {
        return mTopAppKey;
    }

    public void setTopAppKey(String topAppKey) {
        mTopAppKey = topAppKey;
    }

    public String getTopAppSecure() {
        return mTopAppSecure;
    }

    public void setTopAppSecure(String topAppSecure) {
        mTopAppSecure = topAppSecure;
    }



    /**
     * Built by string concatenation, so null fields print as the text null instead of throwing.
     */
    @Override
    public String toString() {
        return "ShuYuAdSdkConfig{" +
                "mDebug=" + mDebug +
                ", mAppSite='" + mAppSite + '\'' +
                ", mAppPid='" + mAppPid + '\'' +
                ", mLicense=" + mLicense +
                ", mIsThirdPartyApp=" + mIsThirdPartyApp +
                ", mClientId='" + mClientId + '\'' +
                ", mCCode='" + mCCode + '\'' +
                ", mTopHost='" + mTopHost + '\'' +
                ", mTopAppKey='" + mTopAppKey + '\'' +
                ", mTopAppSecure='" + mTopAppSecure + '\'' +
                '}';
    }
}
