/*
 * Builds and validates the parameters for one ad request. Builder checks that host, app key, app
 * secret, DE and a map holding p are all present, then creates the params, and the map gains the
 * base fields plus a fresh request id. checkValid adds to the base rule (p non-empty) that site
 * must be 1, 11 or 16; the base class runs it before making a URL query or the JSON body that
 * getYouKu returns.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.text.TextUtils;

import sdk.ad.core.util.RequestIdUtils;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * Description: Shuyu's request parameter
 */
public class ShuyuRequestParams extends UniversalParams {
    public static final String TAG = "ShuyuRequestParams";
    public static final int SHUYU_SITE = 11;
    public static final int YOUKU_SITE = 1;
    public static final int APPLICATION_SITE = 16;

    public String mDE;
    public String mAppKey;
    public String mAppSecure;
    public String mReqid;

    private void setAppKey(String appKey) {
        mAppKey = appKey;
    }

    private void setAppSecure(String appSecure) {
        mAppSecure = appSecure;
    }

    private void setDE(String DE) {
        mDE = DE;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppSecure() {
        return mAppSecure;
    }

    public String getDE() {
        return mDE;
    }

    public String getRequestId() {
        return mReqid;
    }

    public String getYouKu() {
        return super.getRequestBody();
    }

    /**
     * Passes only when the base check passes and site parses to 11 or 1, or to 16; a missing or
     * non-numeric site makes Integer.valueOf throw, which is caught and gives false. For example
     * site "16" passes and "12" fails.
     */
    @Override
    public boolean checkValid() {
        try {
            if (mParams != null) {
                if (super.checkValid()) {
                    String site = mParams.get("site");
                    if ( (!TextUtils.isEmpty(site) && (Integer.valueOf(site) == SHUYU_SITE ||
                            Integer.valueOf(site) == YOUKU_SITE)) || Integer.valueOf(site) == APPLICATION_SITE) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void setParams(Map<String, String> mParams) {
        // The base class adds its fixed fields first, then a new request id goes into the same map
        // under reqid, so the caller's map is changed in place and getRequestId always matches the
        // reqid sent.
        super.setParams(mParams);
        mReqid = RequestIdUtils.generateRequestId();
        mParams.put("reqid", mReqid);
    }

    /**
     * Builder Class
     */
    public static class Builder {
        public String host;
        public String appKey;
        public String appSecure;
        public String de;
        public Map<String, String> params;
        public ShuyuRequestParams result;

        public Builder de(String de) {
            this.de = de;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecure(String appSecure) {
            this.appSecure = appSecure;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        /**
         * site is not checked here; it is only tested later by checkValid when a URL or body is
         * produced.
         */
        private boolean isValid() {
            return !(TextUtils.isEmpty(de) || TextUtils.isEmpty(appKey)
                    || TextUtils.isEmpty(appSecure)
                    || TextUtils.isEmpty(host)
                    || params == null || params.get("p") == null);
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        /**
         * Returns the instance from the latest successful build, or null before any build.
         */
        public ShuyuRequestParams getRequestParams() {
            return result;
        }

        public ShuyuRequestParams build() {

            // Throws before anything is created, so result keeps its earlier value.
            if (!isValid()) {
                throw new InvalidParameterException("The parameters you have input are incomplete, please check again.");
            }

            result = new ShuyuRequestParams();
            result.setAppKey(appKey);
            result.setAppSecure(appSecure);
            result.setDE(de);
            result.setHost(host);
            result.setParams(params);

            return result;
        }
    }

}
