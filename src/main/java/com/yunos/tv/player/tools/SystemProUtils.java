/*
 * Reads device and build information from Android system properties, `Build` fields, `build.prop`,
 * decoder capabilities and a compliance callback, and turns it into device identifiers and server
 * base URLs. Most reads go through `getSystemProperties`, which calls the hidden
 * `android.os.SystemProperties.get` by reflection and caches non-empty results in the shared
 * static map. Device model and chip are resolved once and then kept in static fields. Domain
 * lookups try `DomainResolver` first, then a compliance property, then a fixed fallback host, and
 * finally add an http or https scheme.
 */
package com.yunos.tv.player.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.callback.ITVComplianceCallback;
import com.yunos.tv.player.log.SLog;

import app.codec.MediaCodecUtil;
import app.device.CloudPlayerConfig;
import app.device.DomainResolver;
import app.ott.ad.util.KeyValueStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能描述: 系统配置属性获取工具，对系统属性统一进行获取，并缓存结果
 */
public class SystemProUtils {

    public static final String TAG = "OTT-SystemProUtils";

    public static final boolean ComplianceDomain_ENABLE = true;

    /**
     * Lazy cache for `getDeviceModel`; null means not yet computed, so an empty result is still
     * cached and never recomputed.
     */
    public static String stDeviceModel = null;

    /**
     * Holds `build.prop` once `load` has run; it stays non-null afterwards even if reading the
     * file failed.
     */
    public static Properties properties;

    /**
     * Cache of system property lookups keyed by property name; only non-empty entries are served
     * from it, so empty or null results are queried again on each call.
     */
    public static HashMap<String, String> sSystemProper = new HashMap();

    /**
     * Cache for `getDeviceChip`; an empty value means the fallback chain runs again on the next
     * call.
     */
    public static String device_chip = "";

    public static final String ALIPLAYER_ABILITY_SERVER_KEY = "device_media_new";

    /**
     * Goes through the compliance path (callback or key-value store) rather than reading a system
     * property directly, unlike `getMediaParams`.
     */
    public static String getAliPlayerMediaParams() {
        return getComplianceSystemProperties(ALIPLAYER_ABILITY_SERVER_KEY);
    }

    public static String getMediaParams() {
        return getSystemProperties("ro.media.ability");
    }

    public static String getChip() {
        return getSystemProperties("ro.yunos.product.chip");
    }

    /**
     * Hosts that `getDomain` and `getDomainMTOP` return with an http scheme instead of https;
     * matching is exact and case-sensitive.
     */
    public static final ArrayList<String> ForceUseHttpList = new ArrayList<String>(Arrays.asList("video.ptali.gitv.tv","api.m.ptali.gitv.tv"));

    public static boolean forceToUseHttp(final String domain) {
        if (TextUtils.isEmpty(domain)) {
            return false;
        }
        return ForceUseHttpList.contains(domain);
    }

    public static String getSystemVersion() {
        // Keeps only the text before the first dash, e.g. "9-rc1" gives "9"; a release with no
        // dash is returned whole.
        return Build.VERSION.RELEASE.split("-")[0];
    }

    /**
     * Cached lookup with a fallback: on a cache miss the reflected two-argument getter returns
     * `defaultValue` when the property is unset, and that result is cached too. If reflection
     * fails, `defaultValue` is returned and nothing is cached.
     */
    public static String getSystemProperties(String key, String defaultValue) {
        String value = null;

        if (!TextUtils.isEmpty(sSystemProper.get(key))) {
            SLog.i(TAG, " prop key: " + key +
                    " default value: " + defaultValue +
                    " get value: " + sSystemProper.get(key));
            value = sSystemProper.get(key);
            return value;
        }

        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method getMethod = spClass.getMethod("get", String.class, String.class);
            getMethod.setAccessible(true);
            // The static get is invoked with a null receiver on every API level.
            value = (String) getMethod.invoke(null, key, defaultValue);
            sSystemProper.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
            value = defaultValue;
        }

        return value;
    }

    /**
     * Same cache and reflection as the two-argument form, but with no default: if reflection
     * throws, the result is null and nothing is cached.
     */
    public static String getSystemProperties(String key) {
        String value = null;
        if (!TextUtils.isEmpty(sSystemProper.get(key))) {
            SLog.i(TAG, " get property key: " + key + " value: " + sSystemProper.get(key));
            value = sSystemProper.get(key);
            return value;
        }

        try {
            Class<?> spClass = Class.forName("android.os.SystemProperties");
            Method getMethod = spClass.getMethod("get", String.class);
            getMethod.setAccessible(true);
            value = (String) getMethod.invoke(null, key);

            sSystemProper.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    public static String getContents(String defaultValue) {
        // Returns the property when it is non-empty, otherwise the caller's default.
        String mtop = getSystemProperties("ro.yunos.domain.aliyingshi.cts");
        if (!TextUtils.isEmpty(mtop)) {
            return mtop;
        }
        return defaultValue;
    }

    /**
     * Keeps the first three slash-separated fields of a property and joins them with underscores,
     * e.g. "a/b/c/d:9/x" becomes "a_b_c". With fewer than three slashes, or a leading slash, the
     * raw value (or null) is returned.
     */
    public static String getSystemPropertyFingerprintf(final String key) {
        String ret = "";
        try {
            final String value = getSystemProperties(key);
            ret = value;
            if (!TextUtils.isEmpty(value)) {
                int slashPos = value.indexOf("/");
                // `slashPos > 0` stops the search once a slash is missing (-1) or the value starts
                // with '/' (0).
                if (slashPos > 0) {
                    slashPos = value.indexOf("/", slashPos + 1);
                }
                if (slashPos > 0) {
                    slashPos = value.indexOf("/", slashPos + 1);
                }
                if (slashPos > 0) {
                    String substring = value.substring(0, slashPos);
                    if (!TextUtils.isEmpty(substring)) {
                        ret = substring.replace("/", "_");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Prefers `Build.MODEL` and falls back to the ro.product.model property when it is empty or
     * "unknown". The result is computed once and cached in `stDeviceModel`.
     */
    public static String getDeviceModel() {
        if (stDeviceModel == null) {
            if (TextUtils.isEmpty(Build.MODEL) || "unknown".equalsIgnoreCase(Build.MODEL)) {
                stDeviceModel = getSystemProperties("ro.product.model", "");
            } else {
                stDeviceModel = Build.MODEL;
            }

            // For a few generic model strings, matched ignoring case, a device, build or hardware
            // id is appended after "_prefix_" so that different devices sharing one model string
            // get different names.
            if ("VIDAA_TV".equalsIgnoreCase(stDeviceModel)) {
                String productDevcie = getSystemProperties("ro.product.device", "");
                stDeviceModel = stDeviceModel + "_prefix_" + productDevcie;
            } else if ("长虹智能电视".equalsIgnoreCase(stDeviceModel) || "ChangHong Android TV".equalsIgnoreCase(stDeviceModel)) {
                String productDevcie = getSystemProperties("ro.build.id", "");
                stDeviceModel = "changhong_prefix_" + productDevcie;
            } else if ("FFALCON Android TV".equalsIgnoreCase(stDeviceModel) || "TCL Android TV".equalsIgnoreCase(stDeviceModel)) {
                String vid = getSystemProperties("ro.hardware.version_id", "");
                // Uses the hardware version id when present, otherwise the build id; both default
                // to "".
                if (TextUtils.isEmpty(vid)) {
                    vid = getSystemProperties("ro.build.id", "");
                }
                stDeviceModel = stDeviceModel + "_prefix_" + vid;
            }
        }

        return stDeviceModel;
    }

    public static String getDomain() {
        String domain = getComplianceDomain("alitv.yunos.com");
        if ("alitv.yunos.com".equalsIgnoreCase(domain)) {
            SLog.d(TAG, "getServerDomain getComplianceDomain failed. domain:" + domain);
            domain = getComplianceSystemProperties("ro.yunos.domain.aliyingshi");
            if (!TextUtils.isEmpty(domain)) {
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domain);
                // Trims and strips every slash, e.g. " host.tv/ " becomes "host.tv".
                domain = domain.trim().replaceAll("/", "");
            } else {
                // With no compliance property, the fallback host depends on the player license
                // value.
                if (OTTPlayer.getLicense() == 7) {
                    domain = "epg.cp12.ott.cibntv.net";
                } else {
                    domain = "newapi.yunos.wasu.tv";
                }
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties failed. domain:" + domain);
            }
        }

        // 强制使用HTTP
        if (forceToUseHttp(domain)) {
            return "http://" + domain + "/";
        }

        return "https://" + domain + "/";
    }

    public static String getDomainMTOP() {
        String domainMTOP = getComplianceDomain("api.m.taobao.com");
        if ("api.m.taobao.com".equalsIgnoreCase(domainMTOP)) {
            SLog.d(TAG, "getDomainMTOP getComplianceDomain failed. domainMtop:" + domainMTOP);
            domainMTOP = getComplianceSystemProperties("ro.yunos.domain.aliyingshi.mtop");
            if (!TextUtils.isEmpty(domainMTOP)) {
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties success. domain:" + domainMTOP);
                domainMTOP = domainMTOP.trim().replaceAll("/", "");
            } else {
                domainMTOP = "m.yunos.wasu.tv";
                SLog.d(TAG, "getServerDomain getComplianceSystemProperties failed. domainMtop:" + domainMTOP);
            }
        }

        // 强制使用HTTP
        if (forceToUseHttp(domainMTOP)) {
            return "http://" + domainMTOP + "/rest/api3.do?";
        }

        return "https://" + domainMTOP + "/rest/api3.do?";
    }

    public static String getDeviceName() {
        return getDeviceModel();
    }

    /**
     * Tries the chip property, the board platform property, the hardware property and finally
     * `Build.HARDWARE`, stopping at the first non-empty value; the result is cached in
     * `device_chip`.
     */
    public static String getDeviceChip() {
        if (TextUtils.isEmpty(device_chip)) {
            device_chip = getSystemProperties("ro.yunos.product.chip");
            if (TextUtils.isEmpty(device_chip)) {
                device_chip = getSystemProperties("ro.board.platform");
            }
            if (TextUtils.isEmpty(device_chip)) {
                device_chip = getSystemProperties("ro.hardware");
            }
            if (TextUtils.isEmpty(device_chip)) {
                device_chip = Build.HARDWARE;
            }
        }

        return device_chip;
    }

    /**
     * The getters below prefer the `Build` field and read the matching property only when that
     * field is empty.
     */
    public static String getRoHardware() {
        if (TextUtils.isEmpty(Build.HARDWARE)) {
            return getSystemProperties("ro.hardware");
        }

        return Build.HARDWARE;
    }

    public static String getRoBoardPlatform() {
        if (TextUtils.isEmpty(Build.BOARD)) {
            return getSystemProperties("ro.board.platform");
        }

        return Build.BOARD;
    }

    public static String getRoProductBrand() {
        if (TextUtils.isEmpty(Build.BRAND)) {
            return getSystemProperties("ro.product.brand");
        }

        return Build.BRAND;
    }

    public static String getRoProductDevice() {
        if (TextUtils.isEmpty(Build.DEVICE)) {
            return getSystemProperties("ro.product.device");
        }

        return Build.DEVICE;
    }

    public static String getRoBuildFingerprint() {
        if (TextUtils.isEmpty(Build.FINGERPRINT)) {
            return getSystemProperties("ro.build.fingerprint");
        }

        return Build.FINGERPRINT;
    }

    public static String getManufacture() {
        return getSystemProperties("ro.product.manufacturer");
    }

    /**
     * Rewrites every host-like part of the URL that `DomainResolver` maps to a non-empty value.
     * Parts it cannot map are left unchanged, and a null URL returns null.
     */
    public static String getDomainForUrl(String url) {
        if (url == null) {
            return null;
        }

        String PATTERN = "[^//]*?\\.(com|cn|net|org|biz|info|cc|tv)";

        Pattern pattern = Pattern.compile(PATTERN, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            String convert = matcher.group();
            String result = DomainResolver.resolveDomain(convert);
            SLog.i(TAG, "getDomainForUrl domain=" + convert + ",result=" + result);
            if (TextUtils.isEmpty(result)) {
                continue;
            } else {
                // The matcher keeps scanning the original string, while replacements apply to
                // `url`, so each matched text is replaced wherever it occurs.
                url = url.replace(convert, result);
            }
        }

        return url;
    }

    /**
     * True only on API levels above 17 when an HEVC decoder reports `maxWidth` of at least 3840.
     * For example, 4096 gives true and 1920 gives false; any `Throwable` from the codec query
     * yields false.
     */
    public static boolean isSupport4KDevice() {
        boolean b4K = false;
        try {
            //判断设备是否支持Hevc4K解码
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                MediaCodecUtil.DecoderInfo info = MediaCodecUtil.getDecoderInfo(MediaFormat.MIMETYPE_VIDEO_HEVC);
                if (info == null) {
                    b4K = false;
                } else {
                    if (info.maxWidth < 3840) {
                        b4K = false;
                    } else {
                        b4K = true;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            b4K = false;
        }

        return b4K;
    }

    /**
     * True on API levels above 17 when any HEVC decoder info is returned; its resolution is not
     * checked.
     */
    public static boolean isSupportH265Device() {
        boolean b265 = false;
        try {
            //判断设备是否支持Hevc解码
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                MediaCodecUtil.DecoderInfo info = MediaCodecUtil.getDecoderInfo(MediaFormat.MIMETYPE_VIDEO_HEVC);
                if (info == null) {
                    b265 = false;
                } else {
                    b265 = true;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            b265 = false;
        }

        return b265;
    }

    /**
     * Serializes the non-empty ro.* entries of `build.prop` as "key=value&" pairs with a trailing
     * '&', e.g. "ro.a=1&ro.b=2&". The order follows the Properties hash iteration, not the file.
     */
    public static String load() {
        FileInputStream fis = null;
        try {
            if (properties == null) {
                // The field is assigned before the file is opened, so a failed read leaves an
                // empty set that later calls reuse, returning "" without rereading the file.
                properties = new Properties();
                File file = new File(Environment.getRootDirectory(), "build.prop");
                fis = new FileInputStream(file);
                properties.load(fis);
            }
            if (properties == null) {
                return "";
            }

            StringBuilder sb = new StringBuilder();
            Iterator<Map.Entry<Object, Object>> itor = properties.entrySet().iterator();
            while (itor.hasNext()) {
                Map.Entry<Object, Object> entry = itor.next();
                if (entry == null) {
                    continue;
                }
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                if (key.startsWith("ro.")) {
                    sb.append(key).append("=").append(value).append("&");
                }
            }
            return sb.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return "";
    }

    /**
     * Stores an int in the private "playSdkUtils" preferences that `getCxtSP` reads. `apply`
     * writes asynchronously, a null context or empty key does nothing, and errors are swallowed.
     */
    public static void saveCxtSP(Context context, String key, int value) {
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return;
            }
            SharedPreferences sp = context.getSharedPreferences("playSdkUtils", Context.MODE_PRIVATE);
            if (sp == null) {
                return;
            }
            sp.edit().putInt(key, value).apply();
            if (SLog.isEnable()) {
                SLog.i(TAG, "saveCxtSP key=" + key + ",value=" + value);
            }
        } catch (Throwable e) {
            if (SLog.isEnable()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns `defaultValue` for a null context, an empty key, missing preferences, an absent key
     * or any error.
     */
    public static int getCxtSP(Context context, String key, int defaultValue) {
        int value = defaultValue;
        try {
            if (context == null || TextUtils.isEmpty(key)) {
                return value;
            }
            SharedPreferences sp = context.getSharedPreferences("playSdkUtils", Context.MODE_PRIVATE);
            if (sp == null) {
                return value;
            }
            value = sp.getInt(key, defaultValue);
            if (SLog.isEnable()) {
                SLog.i(TAG, "getCxtSP key=" + key + ",value=" + value);
            }
        } catch (Throwable e) {
            if (SLog.isEnable()) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns the resolver's mapping when it is non-empty, otherwise `defaultDomain`. Callers
     * detect failure by comparing the result with the default they passed.
     */
    public static String getComplianceDomain(final String defaultDomain) {
        SLog.d(TAG, "getComplianceDomain " + defaultDomain);
        String domain;
        String compilanceDomain;
        try {
            compilanceDomain = DomainResolver.resolveDomain(defaultDomain);

            if (!TextUtils.isEmpty(compilanceDomain)) {
                SLog.d(TAG, "getComplianceDomain success, domain:" + defaultDomain + ", result:" + compilanceDomain);
                domain = compilanceDomain;
            } else {
                SLog.d(TAG, "getComplianceDomain fail");
                domain = defaultDomain;
            }
        } catch (Exception e){
            domain = defaultDomain;
            SLog.w(TAG, "getSystemProperties exception, domain=" + defaultDomain);
            e.printStackTrace();
        }

        return domain;
    }

    /**
     * Checks the listed directories in order, and only the first one containing "su" is examined.
     * The result is true when the `ls -l` output of that file contains "root" at least twice, as
     * with owner and group both root; a single occurrence, empty output or an exception gives
     * false.
     */
    public static boolean isRooted() {
        String[] paths = { "/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        try {
            for (int i = 0; i < paths.length; i++) {
                String path = paths[i] + "su";
                File file = new File(path);
                if (file.exists()) {
                    String result = exec(new String[] { "ls", "-l", path });
                    SLog.d("cyb", "isRooted=" + result);
                    if(TextUtils.isEmpty(result)){
                        return false;
                    }
                    int pos = result.indexOf("root");
                    int lastPos = result.lastIndexOf("root");
                    if(pos != lastPos){
                        return true;
                    }
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Runs the command and concatenates its standard output lines with no separators, so `ls -l`
     * output becomes one line. Standard error is not read; on failure whatever was read so far,
     * usually "", is returned.
     */
    public static String exec(String[] command) {
        String result = "";
        ProcessBuilder builder = new ProcessBuilder(command);
        try {
            Process process = builder.start();
            BufferedReader mReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = mReader.readLine()) != null) {
                result += line;
            }
            process.getInputStream().close();
            process.destroy();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getComplianceSystemProperties(final String key) {
        // The system property read here is only for logging, but it still fills the property cache
        // for this key.
        SLog.w(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        String value = "";
        try {
            // A registered compliance callback takes precedence; otherwise the key-value store is
            // read with a null default, so the result can be null. If either source throws, the
            // method returns "" or the value already assigned.
            ITVComplianceCallback tvCmpt = OTTPlayer.getTVComplianceCallback();
            if (tvCmpt != null) {
                value = tvCmpt.getProperty(key);
                SLog.i(TAG, "getComplianceSystemProperties key=" + key + ",value=" + value);
            } else {
                // 合规回调接口为空时从MediaCache中读取
                value = KeyValueStore.getInstance().getValue(key, null);
                SLog.i(TAG, "getComplianceSystemProperties MediaCache key=" + key + ",value=" + value);
            }
        } catch (Exception e) {
            SLog.w(TAG, "getComplianceSystemProperties exception, key=" + key);
            e.printStackTrace();
        }

        return value;
    }

    // 调试模式下优先读取 "debug." 前缀的系统属性，否则读取云端配置
    public static String getComplianceSystemPropertiesOrDebug(String key, String defaultValue, boolean needCheckEnable) {
        // The debug override applies only when the caller asks for the check and the player is in
        // debug mode; an empty "debug." property falls through to the cloud config.
        if (needCheckEnable && OTTPlayer.isDebug()) {
            String userDebugKey = "debug." + key;
            String userDebugValue = getSystemProperties(userDebugKey);
            if (!TextUtils.isEmpty(userDebugValue)) {
                SLog.d(TAG, "getComplianceSystemPropertiesOrDebug key=" + userDebugKey + ", value:" + userDebugValue);
                return userDebugValue;
            }
        }

        return CloudPlayerConfig.getInstance().getConfigValue4Other2(key, defaultValue);
    }

    /**
     * Unlike the one-argument form, this does not consult the key-value store: without a callback,
     * or when the callback returns empty, it returns `defaultValue`.
     */
    public static String getComplianceSystemProperties(final String key, final String defaultValue) {
        // The logging read happens only in debug mode, so outside debug mode the property cache is
        // left untouched.
        if (OTTPlayer.isDebug()) {
            SLog.w(TAG, "getComplianceSystemProperties getSystemProperties, key=" + key + ", value:" + getSystemProperties(key));
        }
        String value = defaultValue;
        try {
            ITVComplianceCallback tvCmpt = OTTPlayer.getTVComplianceCallback();
            if (tvCmpt != null) {
                value = tvCmpt.getProperty(key);
                SLog.i(TAG, "getComplianceSystemProperties key=" + key + ",value=" + value);
                if (TextUtils.isEmpty(value)) {
                    return defaultValue;
                }
            }
        } catch (Exception e) {
            SLog.w(TAG, "getComplianceSystemProperties exception, key=" + key);
            e.printStackTrace();
        }

        return value;
    }
}
