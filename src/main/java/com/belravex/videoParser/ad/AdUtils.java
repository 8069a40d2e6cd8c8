/*
 * Decides whether each ad policy is supported and drives the ad SDK switch to match. init must run
 * first, since it hands the Context to AdsSwitch. SKIP follows the AdsSwitch setting and PARSE is
 * supported until the matching override method sets a static flag that makes isSupport return
 * false for that policy; other policies are always supported.
 */
package com.belravex.videoParser.ad;

import android.content.Context;
import android.util.Log;

import com.belravex.ads.AdsSwitch;

public class AdUtils {
    private static final String TAG = "AdUtils";
    private static Context sContext;
    private static boolean sOverrideSdkConfig = false;
    private static boolean sOverrideParseConfig = false;

    public static void init(Context context) {
        sContext = context;
        AdsSwitch.getInstance().init(sContext);
    }

    public static boolean isSupport(AdPolicy policy) {
        boolean support = false;

        if (policy == AdPolicy.SKIP) {
            if (!sOverrideSdkConfig) {
                support = AdsSwitch.getInstance().isSupport();
            }
        } else if (policy == AdPolicy.PARSE) {
            if (!sOverrideParseConfig) {
                support = true;
            }
        } else {
            support = true;
        }

        return support;
    }

    /**
     * Returns true only when the SKIP policy is supported; in that case ads are switched off when
     * skip is true and on otherwise.
     */
    public static boolean skipWithSdk(boolean skip) {
        boolean install = false;
        if (isSupport(AdPolicy.SKIP)) {
            if (skip) {
                AdsSwitch.getInstance().switchOffAds();
            } else {
                AdsSwitch.getInstance().switchOnAds();
            }

            install = true;
        }

        return install;
    }

    public static void overrideSdkConfig() {
        Log.d(TAG, "overrideSdkConfig");
        sOverrideSdkConfig = true;
    }

    public static void overrideParseConfig() {
        Log.d(TAG, "overrideParseConfig");
        sOverrideParseConfig = true;
    }
}
