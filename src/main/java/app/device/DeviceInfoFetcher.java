/*
 * Collects device and player facts into one JSON string through getAbilityTagMap, which calls the
 * other static helpers in turn. Each helper reads one source: /proc/meminfo, Android Build fields,
 * system properties via SystemProUtils, OTTPlayer state, or vendor settings classes reached by
 * reflection. Several helpers catch failures and return a fallback such as "unknow" or an empty
 * string rather than throwing. Apart from the constants, the class keeps no state, so the helpers
 * can be called in any order.
 */
package app.device;

import android.content.Context;
import android.os.Build;

import com.calbetra.m3u8Proxy.ProxyConst;
import com.ut.device.UTDevice;
import com.yunos.tv.common.network.NetworkManager;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.config.OttSystemConfig;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.tools.SystemProUtils;

import app.ott.ad.util.AppUtils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONObject;

public class DeviceInfoFetcher {
    /**
     * Log tag; some calls below pass the same text as a literal instead of this constant.
     */
    public static final String TAG = "ComplianceLabelFetcher";
    /**
     * JSON key names. getAbilityTagMap writes most of them, some through the constant and some as
     * a literal with the same text.
     */
    public static final String KEY_APP_PACKAGE = "app_package";
    public static final String KEY_BCP = "bcp";
    public static final String KEY_CCODE = "ccode";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_DEVICE_FIRMWARE_VERSION = "device_firmware_version";
    public static final String KEY_DEVICE_MEDIA = "device_media";
    public static final String KEY_DEVICE_MEMORY = "device_memory";
    public static final String KEY_DEVICE_MODEL = "device_model";
    public static final String KEY_DEVICE_OS = "device_os";
    public static final String KEY_DEVICE_VENDOR_ID = "device_vendorid";
    public static final String KEY_HARDWARE_INFO = "hardware_info";
    public static final String KEY_IS_THIRD_PARTY = "isthirdparty";
    public static final String KEY_MAC = "mac";
    public static final String KEY_PCDN_VERSION = "pcdnver";
    public static final String KEY_PID = "pid";
    /**
     * These two keys are package-style names whose values are version codes, not package data.
     */
    public static final String KEY_PLAYER_SDK_NAME = "com.yunos.tv.player";
    public static final String KEY_PRODUCT_NAME = "Product.Name";
    public static final String KEY_SW = "sw";
    public static final String KEY_THIRD_SHELL_VERSION_CODE = "third_shell_versioncode";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_TS_PROXY_NAME = "com.yunos.tv.ottsdk.tsproxy";
    public static final String KEY_UTDID = "utdid";
    public static final String KEY_UUID = "uuid";
    public static final String KEY_ZR_MANU_MODEL = "zr_manu_model";
    /**
     * Android system property names. Most of them also appear verbatim as JSON keys in
     * getAbilityTagMap.
     */
    public static final String PROP_BOARD_PLATFORM = "ro.board.platform";
    public static final String PROP_BUILD_FINGERPRINT = "ro.build.fingerprint";
    public static final String PROP_BUILD_VERSION_SDK = "ro.build.version.sdk";
    public static final String PROP_HARDWARE = "ro.hardware";
    public static final String PROP_HISENSE_MODEL = "ro.product.hisense.model";
    public static final String PROP_MEDIA_ABILITY = "ro.media.ability";
    public static final String PROP_PRODUCT_BRAND = "ro.product.brand";
    public static final String PROP_PRODUCT_DEVICE = "ro.product.device";
    public static final String PROP_PRODUCT_MANUFACTURER = "ro.product.manufacturer";
    public static final String PROP_PRODUCT_NAME = "ro.product.name";
    public static final String PROP_YUNOS_CHIP = "ro.yunos.product.chip";

    /**
     * Returns the memory tier as a string. Only an IOException from opening or reading the file
     * falls back to "unknow", and the file is closed in finally either way.
     */
    public static String getDeviceMemory(Context context) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile("/proc/meminfo", "r");
            // first line is the total memory in kB; rounded to a 512/1024/2048 MB tier
            int intValue = Integer.valueOf(file.readLine().split("\\s+")[1]).intValue() / 1024;
            // Under 512 MB gives "512", 512 to 1023 gives "1024", and 1024 or more gives "2048".
            // For example, 2,048,000 kB is 2000 MB and yields "2048".
            return String.valueOf(intValue >= 512 ? (intValue < 512 || intValue >= 1024) ? 2048 : 1024 : 512);
        } catch (IOException e) {
            SLog.e(TAG, "read memory info error->" + e);
            return "unknow";
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e2) {
                    SLog.e(TAG, "close reader error->" + e2);
                }
            }
        }
    }

    /**
     * Third-party hosts report "android". Otherwise ro.cyclone.flag equal to "1" selects
     * "cyclone", and any other value, including null, selects "yunos".
     */
    public static String getDeviceOs() {
        if (OTTPlayer.thirdPartyApp) {
            return "android";
        }
        String a = getSystemProperty("ro.cyclone.flag");
        return "1".equals(a) ? "cyclone" : "yunos";
    }

    /**
     * Reports the Android release string, or an empty string if reading it throws.
     */
    public static String getFirmwareVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            SLog.w("ComplianceLabelFetcher", "getFirmwareVersion: ", e);
            return "";
        }
    }

    /**
     * Delegates to OttSystemConfig, and the value is stored under the uuid key.
     */
    public static String getUuid() {
        return OttSystemConfig.getUUID();
    }

    /**
     * Zero comes back as "0" with no padding. Hex text of four or more digits is kept whole, so
     * 0x12345 gives "12345", while 255 gives "FF", padded to "00FF". A negative int yields its
     * eight-digit two's-complement hex.
     */
    public static String formatVendorId(Context context, int i) {
        String str;
        if (i == 0) {
            return Integer.toString(i);
        }
        // non-zero ids become upper-case hex, left-padded with zeros to four digits
        String upperCase = Integer.toHexString(i).toUpperCase();
        SLog.d("ComplianceLabelFetcher", "length:" + upperCase.length());
        // Each pass prepends one zero until the length reaches four; str holds the final text when
        // the loop breaks.
        while (true) {
            str = upperCase;
            if (upperCase.length() >= 4) {
                break;
            }
            upperCase = "0" + str;
        }
        SLog.d("ComplianceLabelFetcher", "output:" + str);
        return str;
    }

    /**
     * Builds the JSON in two independent try blocks. An exception stops only the remaining puts of
     * its own block, so the caller still gets whatever keys were set. With org.json, putting a
     * null value removes that key rather than storing it.
     */
    public static String getAbilityTagMap() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(KEY_BCP, String.valueOf(OTTPlayer.getLicense()));
            // The player SDK version name is fixed here and turned into a code by AppUtils, as is
            // the TS proxy version taken from ProxyConst.
            jSONObject.put(KEY_PLAYER_SDK_NAME, String.valueOf(AppUtils.versionNameToCode("5.1.2.18")));
            jSONObject.put(KEY_TS_PROXY_NAME, String.valueOf(AppUtils.versionNameToCode(ProxyConst.TS_PROXY_VER_VALUE)));
            jSONObject.put(KEY_PID, OTTPlayer.getPid());
            jSONObject.put(KEY_IS_THIRD_PARTY, OTTPlayer.thirdPartyApp ? "1" : "0");
            jSONObject.put("device_model", SystemProUtils.getDeviceModel());
            jSONObject.put(KEY_ZR_MANU_MODEL, OTTPlayer.getManuModel());
            jSONObject.put("ro.build.version.sdk", String.valueOf(Build.VERSION.SDK_INT));
            jSONObject.put(KEY_DEVICE_MEMORY, getDeviceMemory(OTTPlayer.getAppContext()));
            jSONObject.put("device_firmware_version", getFirmwareVersion());
            jSONObject.put("uuid", getUuid());
            jSONObject.put(KEY_DEVICE_MEDIA, getMediaAbility());
            jSONObject.put("ro.product.name", SystemProUtils.getSystemProperties("ro.product.name"));
            jSONObject.put("Product.Name", SystemProUtils.getSystemProperties("Product.Name"));
            jSONObject.put("ro.product.hisense.model", SystemProUtils.getSystemProperties("ro.product.hisense.model"));
            jSONObject.put("ccode", "" + OTTPlayer.getCCode());
            jSONObject.put("app_package", "" + OTTPlayer.getCurAppInfo().packageName);
            // The host package name itself becomes a key mapped to its version code. The repeated
            // put writes the same value to the same key, so only one entry results.
            jSONObject.put(OTTPlayer.getCurAppInfo().packageName, "" + OTTPlayer.getCurAppInfo().versionCode);
            jSONObject.put(OTTPlayer.getCurAppInfo().packageName, "" + OTTPlayer.getCurAppInfo().versionCode);
            jSONObject.put("third_shell_versioncode", "" + OTTPlayer.getCurAppInfo().versionCode);
            jSONObject.put("utdid", "" + UTDevice.getUtdid(OTTPlayer.getAppContext()));
        } catch (Exception e) {
            SLog.w("ComplianceLabelFetcher", "getAbilityTagMap: ", e);
        }
        // Vendor, chip and identity values. This block runs even if the first one threw.
        try {
            jSONObject.put("ro.product.device", getSystemProperty(PROP_PRODUCT_DEVICE));
            jSONObject.put(PROP_YUNOS_CHIP, getSystemProperty(PROP_YUNOS_CHIP));
            jSONObject.put("ro.product.manufacturer", getSystemProperty("ro.product.manufacturer"));
            jSONObject.put("ro.product.brand", getSystemProperty("ro.product.brand"));
            jSONObject.put(PROP_HARDWARE, getSystemProperty(PROP_HARDWARE));
            jSONObject.put("ro.board.platform", getSystemProperty("ro.board.platform"));
            jSONObject.put("ro.build.fingerprint", SystemProUtils.getSystemPropertyFingerprintf("ro.build.fingerprint"));
            // Holds "" for third-party hosts or when the reflective lookup fails.
            jSONObject.put("device_vendorid", getVendorId(OTTPlayer.getAppContext()));
            jSONObject.put(KEY_SW, getScreenSw(OTTPlayer.getAppContext()));
            jSONObject.put(KEY_DEVICE_OS, getDeviceOs());
            jSONObject.put(KEY_MAC, getMacAddress(OTTPlayer.getAppContext()));
            // getMacAddress is called a second time just for this log line.
            SLog.d("ComplianceLabelFetcher", "mac=" + getMacAddress(OTTPlayer.getAppContext()));
        } catch (Exception e2) {
            SLog.w("ComplianceLabelFetcher", "getAbilityTagMap: extra", e2);
        }
        SLog.w("ComplianceLabelFetcher", "getAbilityTagMap: " + jSONObject.toString());
        return jSONObject.toString();
    }

    public static String getSystemProperty(String str) {
        return SystemProUtils.getSystemProperties(str);
    }

    /**
     * A height of 720 pixels or less maps to "sw720" and anything taller to "sw1080". For example,
     * a 1080-pixel display gives "sw1080".
     */
    public static String getScreenSw(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels <= 720 ? "sw720" : "sw1080";
    }

    /**
     * Third-party hosts get "" at once. Otherwise it asks SettingApiManager.getInfoCollectionUtils
     * for a helper and calls its getVendorID; only if that class is absent does it try
     * InfoCollectionUtils.getInstance instead. A caught failure or a null id leaves the result as
     * "", and a non-null id goes through formatVendorId.
     */
    public static String getVendorId(Context context) {
        String vendorId = "";
        if (OTTPlayer.thirdPartyApp) {
            return "";
        }
        try {
            Object infoCollectionUtils = Class.forName("com.yunos.settings.SettingApiManager").getMethod("getInfoCollectionUtils", Context.class).invoke(null, context);
            // If the helper is null, getClass throws a NullPointerException, which is caught below
            // and leaves the id empty.
            Object rawVendorId = infoCollectionUtils.getClass().getMethod("getVendorID").invoke(infoCollectionUtils);
            if (rawVendorId != null) {
                vendorId = formatVendorId(context, ((Integer) rawVendorId).intValue());
            }
        } catch (ClassNotFoundException e) {
            SLog.e("ComplianceLabelFetcher", "not found the class of com.yunos.settings.SettingApiManager,then go to find another class com.yunos.settings.InfoCollectionUtils");
            try {
                Class<?> cls = Class.forName("com.yunos.settings.InfoCollectionUtils");
                Object infoCollectionUtils = cls.getMethod("getInstance", Context.class).invoke(null, context);
                // Invoking getVendorID on a null instance throws a NullPointerException, which is
                // handled by the inner catch.
                Object rawVendorId = cls.getMethod("getVendorID").invoke(infoCollectionUtils);
                if (rawVendorId != null) {
                    vendorId = formatVendorId(context, ((Integer) rawVendorId).intValue());
                }
            } catch (ClassNotFoundException e2) {
                SLog.e("ComplianceLabelFetcher", "ClassNotFoundException:" + e2);
            } catch (IllegalAccessException e3) {
                SLog.e("ComplianceLabelFetcher", "IllegalAccessException:" + e3);
            } catch (IllegalArgumentException e4) {
                SLog.e("ComplianceLabelFetcher", "IllegalArgumentException:" + e4);
            } catch (InvocationTargetException e5) {
                SLog.e("ComplianceLabelFetcher", "InvocationTargetException:" + e5);
            } catch (NoSuchMethodException e6) {
                SLog.e("ComplianceLabelFetcher", "NoSuchMethodException:" + e6);
            } catch (NullPointerException e7) {
                SLog.e("ComplianceLabelFetcher", "NullPointerException:" + e7);
            }
        } catch (IllegalAccessException e8) {
            SLog.e("ComplianceLabelFetcher", "IllegalAccessException:" + e8);
        } catch (IllegalArgumentException e9) {
            SLog.e("ComplianceLabelFetcher", "IllegalArgumentException:" + e9);
        } catch (InvocationTargetException e10) {
            SLog.e("ComplianceLabelFetcher", "InvocationTargetException:" + e10);
        } catch (NoSuchMethodException e11) {
            SLog.e("ComplianceLabelFetcher", "NoSuchMethodException:" + e11);
        } catch (NullPointerException e12) {
            SLog.e("ComplianceLabelFetcher", "NullPointerException:" + e12);
        }
        SLog.e("ComplianceLabelFetcher", "vendorid:" + vendorId);
        return vendorId;
    }

    /**
     * The raw value of ro.media.ability, stored under the device_media key.
     */
    public static String getMediaAbility() {
        return SystemProUtils.getSystemProperties(PROP_MEDIA_ABILITY);
    }

    /**
     * Finds the current network type with the player's app context and passes the chosen interface
     * name to OttSystemConfig to get its MAC.
     */
    public static String getMacAddress(Context context) {
        int networkType = NetworkManager.getNetworkType(OTTPlayer.getAppContext());
        // network type 1 reads the wlan0 MAC, every other type eth0
        return OttSystemConfig.getMacAddress(networkType != 9 ? 1 != networkType ? "eth0" : "wlan0" : "eth0");
    }
}
