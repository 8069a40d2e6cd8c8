/*
 * Holds a host and a string parameter map and turns them into a URL with an encoded query, or a
 * JSON body. setParams must be called first: it keeps the caller's map, adds fixed sver and vs,
 * and reads p as the ad type. Both outputs run checkValid, which subclasses may tighten, and throw
 * InvalidParameterException when it fails.
 */
package com.zalmefen.ad.net.request.universal.parameter;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmefen.ad.net.request.universal.IParameter;

import sdk.ad.core.util.LogUtils;
import sdk.ad.core.util.VitUtils;

import java.security.InvalidParameterException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: All kinds of params
 */
public class UniversalParams implements IParameter {
    public static final String TAG = "UniversalParams";
    public String sver = "1.1.0";
    public String vs = "1.0";
    public String mHost;
    public Map<String, String> mParams;
    public int adType = -1;

    @Override
    public int getAdType() {
        return adType;
    }


    @Override
    public void setAdType(int adType) {
        this.adType = adType;
    }

    @Override
    public void setHost(String host) {
        mHost = host;
    }

    @Override
    public String getHost() {
        return mHost;
    }


    @Override
    public String getURL() {
        // With no host this returns an empty string without validating; otherwise invalid params
        // throw from getParams. Host "h" and query "p=5" give "h?p=5".
        if (TextUtils.isEmpty(mHost)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(mHost);
        String paramStr = getParams();
        if (!TextUtils.isEmpty(paramStr)) {
            sb.append("?");
            sb.append(paramStr);
        }
        return sb.toString();
    }

    /**
     * get the part of params.
     * like this: "appkey=ytfb&pid=123&name=&aaa=wwo"
     *
     * @return String
     */
    public String getParams() {
        if (!checkValid()) {
            throw new InvalidParameterException("invalidate params");
        }
        StringBuilder sb = new StringBuilder();
        if ( mParams == null || mParams.size() <= 0) {
            return sb.toString();
        }

        // Values are URL encoded before joining, so any '&' or '=' in a value stays inside that
        // value.
        for (String key : mParams.keySet()) {
            // Empty keys are skipped; a null or empty value still gives "key=" with nothing after
            // it.
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            String value = mParams.get(key);
            sb.append(key);
            sb.append("=");
            if (!TextUtils.isEmpty(value)) {
                sb.append(Uri.encode(value));
            }
            sb.append("&");

        }

        // Each pair ends with "&", so the last one is dropped; if every key was empty nothing is
        // removed.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '&') {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    @Override
    public Map getParamsMap() {
        return mParams;

    }

    /**
     * get the request body
     *
     * @throws InvalidParameterException
     */
    @Override
    public String getRequestBody() {
        // A null map gets its own message here, since checkValid would only return false.
        if (mParams == null) {
            throw new InvalidParameterException("No parameters values.");
        }

        if (!checkValid()) {
            throw new InvalidParameterException("Invalidate values." +
                    "Please check your params,may be p or site");
        }
        JSONObject object = new JSONObject();
        if ( mParams == null || mParams.size() <= 0) {
            return object.toString();
        }

        for (String key : mParams.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            String value = mParams.get(key);
            try {
                // Null and empty values are sent as empty strings, so every non-empty key appears
                // in the JSON.
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                object.put(key, value);
            } catch (JSONException e) {
                // A failing put is logged and only that key is left out.
                LogUtils.error(TAG, "getParamJson() error", e);
            }
        }
        return object.toString();

    }

    @Override
    public boolean checkValid() {
        try {
            if (mParams != null) {
                String p = mParams.get("p");
                // Runs on every check, even when p is empty, so vit is replaced by
                // VitUtils.formatVit of its current value before the map is checked or sent.
                mParams.put("vit", VitUtils.formatVit(mParams.get("vit")));
                LogUtils.debug(TAG, "mParams.get p == "+ p);
                // p must have value
                if (!TextUtils.isEmpty(p)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "Client has input an error position");
        }
        return false;
    }

    /**
     * Do not add the 'sver' and 'vs' here. These fixed params will be added automatically.
     */
    @Override
    public void setParams(Map<String,String> params) {
        // params must be non-null, since it is kept and written to directly.
        mParams = params;
        mParams.put("sver", sver);
        mParams.put("vs", vs);
        mParams.put("site", params.get("site"));
        // A non-numeric p sets adType to -1; a missing p leaves the previous value.
        if (params.get("p") != null) {
            try {
                adType = Integer.valueOf(params.get("p"));
            } catch (Exception e) {
                e.printStackTrace();
                adType = -1;
            }
        }
    }

}
