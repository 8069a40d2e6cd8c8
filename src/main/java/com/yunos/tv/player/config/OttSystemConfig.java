/*
 * Collects device and platform facts for the player and builds them into a JSON device
 * description. Results are kept in static fields: the application context given to setApplication,
 * plus caches for the YunOS flag, UUID, SN and MAC addresses, so later calls reuse values found
 * once. Every getSystemInfoObject overload ends in the three-argument form, which gathers UUID and
 * SN, MAC addresses, screen class, version and license values. Methods that read resources or the
 * package manager use the stored context, so setApplication must run before them.
 */
package com.yunos.tv.player.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.R;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.manager.OttAbilityManager;
import com.yunos.tv.player.tools.SystemProUtils;
import com.yunos.tvtaobao.uuid.CloudUUID;

import ext.ott.core.base.util.SnUtils;
import app.ott.ad.util.AppUtils;

import java.net.NetworkInterface;

import org.json.JSONObject;

public class OttSystemConfig {
    public static final String TAG = "OttSystemConfig";
    public static final String ADO_PACKAGE_NAME = "com.yunos.adoplayer.service";
    public static final int GLOBAL_HULK_MAKE_URL_TIME_OUT = 10;
    public static final int RESTRICT_PRE_ADS_COUNT_ADO_VERSION_CODE = 2100208000;
    public static boolean DEBUG = false;
    public static boolean isPreLoadVideoConfig = true;
    /**
     * Caches for getMacAddress. An empty string means no lookup has run yet. The literal "null"
     * marks a failed lookup, and it still counts as a cached value.
     */
    public static String macCache = "";
    public static String ethMacCache = "";
    /**
     * Interface names passed to getMacAddress; a name equal to eth0 in any case selects the eth
     * cache.
     */
    public static String ethmac = "eth0";
    public static String walnmac = "wlan0";
    public static boolean isSupportMango = false;
    public static boolean isSupportGoLive = false;
    public static int mIsYunos = -1;
    public static int player_type = 0;

    /**
     * Set by setApplication. getApplicationContext and getApplication both return this same field.
     */
    public static Context stApplicationContext;
    /**
     * Null until getUUID or getSystemInfoObject stores a value; getSystemInfoObject reuses the
     * pair only when both are set.
     */
    public static String cachedUUID;
    public static String cachedSN;

    public static Context getApplicationContext() {
        return stApplicationContext;
    }

    public static void setApplication(Context context) {
        stApplicationContext = context;
    }

    public static Context getApplication() {
        return stApplicationContext;
    }

    public static boolean checkIsYunos() {
        // Computed once and cached; -1 means not yet checked, and after that only 0 or 1 is
        // stored. As declared the field starts at -1, so the first call runs the probe.
        if (mIsYunos == -1) {
            // The device counts as YunOS if the flag property is "1", or if any of the product
            // model, chip or release properties is set. They are tried in that order, and the
            // literal "null" marks a property as unset.
            if ("1".equals(SystemProUtils.getSystemProperties("persist.sys.yunosflag","0"))) {
                mIsYunos = 1;
            } else {
                String model = SystemProUtils.getSystemProperties("ro.yunos.product.model",
                        "null");
                if ("null".equals(model)) {
                    model = SystemProUtils.getSystemProperties("ro.yunos.product.chip",
                            "null");
                }
                if ("null".equals(model)) {
                    model = SystemProUtils.getSystemProperties("ro.yunos.version.release",
                            "null");
                }
                if (!"null".equals(model)) {
                    mIsYunos = 1;
                } else {
                    mIsYunos = 0;
                }
            }
        }
        return mIsYunos == 1;
    }

    /**
     * Checks run in order and the first match wins: a model starting with MagicBox
     * (case-sensitive) gives 1, a model starting with alifun in any case gives 3, a product model
     * property of alliance gives 2, and otherwise the result is 3 on YunOS and 0 elsewhere. For
     * example, model AliFun-X returns 3 without reading any property.
     */
    public static int checkPlatformType() {
        String buildModel = SystemProUtils.getDeviceModel();
        if (buildModel != null && buildModel.startsWith("MagicBox")) {
            return 1;
        }
        if (buildModel != null && buildModel.toLowerCase().startsWith("alifun")) {
            return 3;
        }
        String res = SystemProUtils.getSystemProperties("ro.yunos.product.model", "null");
        if ("alliance".equals(res)) {
            return 2;
        }
        return checkIsYunos() ? 3
                : 0;
    }

    /**
     * 盒子型号
     */
    public static String getBoxBuildModel() {
        // Any exception from the model lookup is logged and turned into an empty string.
        try {
            return SystemProUtils.getDeviceModel();
        } catch (Exception e) {
            SLog.w(TAG, "getBoxBuildModel exception=" + e.toString());
        }
        return "";
    }

    /**
     * 是否需要关闭预加载前贴广告的规格盒子列表
     */
    public static boolean isBoxBuildModelInRestrictPreAdsBoxList() {
        // Entries are trimmed and matched without regard to case, so an entry " magicbox " matches
        // model MagicBox. Empty entries are skipped and an empty model never matches. Any
        // exception, such as a context not yet set, gives false.
        try {
            String[] buildModels = getApplicationContext().getResources()
                    .getStringArray(R.array.restrict_pre_ads_box_model);
            String buildModel = OttSystemConfig.getBoxBuildModel();
            if (buildModels != null && buildModels.length > 0
                    && !TextUtils.isEmpty(buildModel)) {
                for (String model : buildModels) {
                    if (!TextUtils.isEmpty(model)
                            && buildModel.equalsIgnoreCase(model.trim())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            SLog.w(TAG, "isBoxBuildModelInRestrictPreAdsBoxList() exception="
                    + e.toString());
        }
        return false;
    }

    public static String getDeviceSystemMediaAbility() {
        // In debug builds a non-empty debug property overrides the callback. Otherwise the
        // compliance callback answers, and with no callback the result is null.
        if (OTTPlayer.isDebug()) {
            String cap = SystemProUtils.getSystemProperties("debug.yingshi.ability");
            if (!TextUtils.isEmpty(cap))
                return cap;
        }
        if (OTTPlayer.getTVComplianceCallback() != null) {
            return OTTPlayer.getTVComplianceCallback().getDeviceMedia();
        }
        return null;
    }

    /* get mac addrs */
    public static String getMacAddress(String curMAC) {
        if (curMAC.equalsIgnoreCase(ethmac)) {
            if (!TextUtils.isEmpty(ethMacCache)) {
                return ethMacCache;
            }
        } else {
            if (!TextUtils.isEmpty(macCache)) {
                return macCache;
            }
        }
        // Stays the literal "null" if the interface or its address is missing or the lookup
        // throws. That value is non-empty, so it is cached and returned by later calls.
        String macSerial = "null";
        try {
            NetworkInterface NIC = NetworkInterface.getByName(curMAC);
            if (NIC == null) {
                SLog.e(TAG, "getMacAddress: NIC == null");
            } else {
                byte[] b = NIC.getHardwareAddress();
                if (b != null) {
                    String tmpS = "";
                    StringBuffer stringBuffer = new StringBuffer();
                    // Each byte is masked to 0-255 and written as two upper-case hex digits with
                    // no separators. For example, bytes 0x0A and 0xFF give "0AFF".
                    for (int i = 0; i < b.length; i++) {
                        tmpS = Integer.toHexString(b[i] & 0xFF);
                        if (tmpS.length() == 1) {
                            tmpS = "0" + tmpS;
                        }
                        stringBuffer.append(tmpS);
                    }
                    macSerial = stringBuffer.toString().toUpperCase();
                } else
                    SLog.e(TAG, "getMacAddress: b == null");
            }
        } catch (Exception e) {
            SLog.e(TAG, "getMacAddress: error:" + e.toString());
        }
        // When a non-eth result is "null" and the eth address is already known, the eth address
        // replaces it in the cache. Later calls then return the eth address, but this call still
        // returns "null".
        if (curMAC.equalsIgnoreCase(ethmac))
            ethMacCache = macSerial;
        else {
            macCache = macSerial;
            if (TextUtils.isEmpty(macCache)
                    || (macCache.equalsIgnoreCase("null") && !TextUtils
                            .isEmpty(ethMacCache)))
                macCache = ethMacCache;
        }
        SLog.d(TAG, "getMacAddress Mac Address : " + curMAC + ", " + macSerial);
        return macSerial;
    }

    public static JSONObject getSystemInfoObject() {
        JSONObject jo = new JSONObject();

        getSystemInfoObject(jo, null, null);
        return jo;
    }

    public static String getSWValue() {
        // Uses the screen height: 720 or less gives sw720, so a 1280x720 screen gives sw720 and a
        // 1920x1080 screen gives sw1080. The application context must already be set.
        int maxEdge = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        return maxEdge <= 720 ? "sw720"
                : "sw1080";
    }

    public static String getUUID() {
        try {
            // An empty UUID, or one equal to the fixed fallback, returns that fallback without
            // caching it, so each call retries CloudUUID until a real value arrives. If the lookup
            // throws, the cached value is returned, which may be null.
            if (cachedUUID == null) {
                String uuid = CloudUUID.getCloudUUID();
                if (TextUtils.isEmpty(uuid) || "32CF0BD8B69435E2FAADECD2CCD0D3FC".equalsIgnoreCase(uuid)) {
                    return "32CF0BD8B69435E2FAADECD2CCD0D3FC";
                } else {
                    cachedUUID = uuid;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return cachedUUID;
    }

    /* 获取系统uuid等信息 */
    public static JSONObject getSystemInfoObject(JSONObject jo) {
        return getSystemInfoObject(jo, null, null);
    }

    public static JSONObject getSystemInfoObject(String deviceModel) {
        JSONObject jo = new JSONObject();

        getSystemInfoObject(jo, null, deviceModel);
        return jo;
    }

    public static JSONObject getSystemInfoObject(String token, String deviceModel) {
        JSONObject jo = new JSONObject();

        getSystemInfoObject(jo, token, deviceModel);
        return jo;
    }

    public static JSONObject getSystemInfoObject(JSONObject jo, String token) {
        // An empty device model acts like null, because the three-argument form then falls back to
        // the system model.
        return getSystemInfoObject(jo, token, "");
    }

    public static JSONObject getSystemInfoObject(JSONObject jo, String token, String deviceModel) {
        try {
            // A null object is replaced here, so a caller who passes null must use the returned
            // object.
            if (jo == null) {
                jo = new JSONObject();
            }
            String v_uuid = null;
            String v_sn = null;
            // The SN is derived from the UUID only when the UUID or the SN is not cached yet. If
            // getUUID() cached it, cachedSN is set here too. If the sentinel was returned, the SN
            // is recomputed on every call.
            if (cachedUUID != null && cachedSN != null) {
                v_uuid = cachedUUID;
                v_sn = cachedSN;
            } else {
                v_uuid = getUUID();
                v_sn = SnUtils.generateSn(
                        v_uuid, 32, false);
                cachedSN = v_sn;
            }
            jo.put("uuid", v_uuid);
            if (!TextUtils.isEmpty(deviceModel)) {
                jo.put("device_model", deviceModel);
            } else {
                jo.put("device_model", SystemProUtils.getDeviceModel());
            }
            jo.put("manu_model", OTTPlayer.getManuModel());
            if (!TextUtils.isEmpty(token)) {
                jo.put("token", token);
            }
            jo.put("device_system_version", SystemProUtils.getSystemVersion());
            jo.put("device_sn", v_sn);
            jo.put("device_firmware_version", Build.VERSION.RELEASE);
            jo.put("firmware", Build.VERSION.RELEASE);
            jo.put("charge_type", "2,3,5");
            jo.put("sw", getSWValue());
            // version_code and package_name are added only when current app info is known.
            // version_code is converted from the SDK version name.
            if (OTTPlayer.getCurAppInfo() != null) {
                jo.put("version_code", AppUtils.versionNameToCode(OTTPlayer.getYkSdkVersion()));
                jo.put("package_name", OTTPlayer.getCurAppInfo().packageName);
            }
            jo.put("pid", OTTPlayer.getPid());
            jo.put("device_media", OttAbilityManager.getInstance().getDeviceMediaAbility());
            // wlan0 is looked up before eth0, so on the first call the wlan cache cannot yet fall
            // back to the eth address.
            jo.put("mac", getMacAddress(walnmac));
            jo.put("ethmac", getMacAddress(ethmac));
            jo.put("from", OTTPlayer.getSupportVideoFrom());
            jo.put("license", OTTPlayer.getLicense());
            jo.put("bcp", OTTPlayer.getLicense());
            jo.put("isthirdparty", OTTPlayer.thirdPartyApp ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo;
    }

    public static boolean isPreLoadVideo() {
        // Preloading needs both the config flag and the installed ado cache package.
        return isPreLoadVideoConfig && hasAdoCache();
    }

    public static boolean hasAdoCache() {
        boolean ret = false;
        try {
            // getPackageInfo throws when the package is not installed. That exception, like any
            // error from a missing context, is swallowed, and the method returns false.
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(
                    "com.yunos.tv.adocache", 0);
            if (packageInfo != null) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
        }
        return ret;
    }
}
