/*
 * Collects device and environment facts for ad requests: an MD5 device id built from the Wi-Fi MAC
 * and telephony device id, network type codes, screen metrics, and Android system properties read
 * by reflection on the hidden SystemProperties class. Identifier results are kept in static string
 * fields so later calls skip the system services, and these statics have no synchronization.
 * getCachedSystemProperty relies on the reflective handles that initSystemProperties resolves, and
 * it calls that method itself first. The class also has small helpers for URL encoding, dp/px
 * conversion, scene names and taking the first item of an ad response.
 */
package app.ad.request;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.ad.util.AdUtils;
import app.ad.util.AdViewHelper;

import com.alimm.xadsdk.base.model.AdvInfo;
import com.alimm.xadsdk.base.model.AdvItem;
import com.zalmefen.ad.constant.NetworkType;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {
    /**
     * Filled by getUniqueId; an empty string means the id has not been computed yet.
     */
    public static String cachedUniqueId = "";
    /**
     * Set by getImei only with a non-empty device id, so a failed lookup is tried again on the
     * next call.
     */
    public static String cachedImei = "";

    // MD5 of "mac&imei&&", cached after the first non-empty result
    public static String getUniqueId(Context context) {
        if (!TextUtils.isEmpty(cachedUniqueId)) {
            return cachedUniqueId;
        }
        String macAddress = getMacAddress5(context);
        String imei = getImei(context);
        // Example: MAC "aa:bb" and an empty IMEI give "aa:bb&&&", which is hashed to 32 hex
        // characters. A null MAC is joined as the text "null".
        String uniqueId = macAddress + "&" + imei + "&" + "&";
        cachedUniqueId = md5(uniqueId);
        // md5 always gives 32 hex characters when MD5 is available, so this check fails only when
        // md5 returned "" for a missing algorithm. The cache then stays empty and the id is
        // recomputed on the next call.
        if (!TextUtils.isEmpty(cachedUniqueId)) {
            return cachedUniqueId;
        }
        return "";
    }

    /**
     * Reflective handles set once by initSystemProperties; they stay null until then, or if
     * resolution throws.
     */
    public static Class<?> systemPropertiesClass = null;
    public static Method getPropertyMethod = null;
    public static Method getIntPropertyMethod = null;

    public static void initSystemProperties() {
        try {
            // Resolution runs only while the class handle is null, so later calls reuse the cached
            // Method objects.
            if (systemPropertiesClass == null) {
                systemPropertiesClass = Class.forName("android.os.SystemProperties");
                getPropertyMethod = systemPropertiesClass.getDeclaredMethod("get", new Class[]{String.class});
                getIntPropertyMethod = systemPropertiesClass.getDeclaredMethod("getInt", new Class[]{String.class, int.class});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null or empty input, and the input unchanged if encoding throws. URLEncoder
     * uses form encoding, e.g. "a b&c" becomes "a+b%26c".
     */
    public static String urlEncode(String str) {
        if (null == str || "".equals(str))
            return "";
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String md5(String str) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the default charset, so non-ASCII input is hashed as that charset
            // encodes it.
            md5.update(str.getBytes());
            byte[] temp = md5.digest();

            StringBuffer buf = new StringBuffer("");
            int i = 0;
            int len = temp.length;
            while (i < len) {
                // Masking with 0xFF maps the signed byte to 0..255, so toHexString never prints a
                // sign-extended value. Byte -1 becomes "ff", and 10 becomes "a", padded to "0a"
                // below. The 16-byte digest gives 32 characters.
                int j = (temp[i] & 0xFF);
                String s = Integer.toHexString(j);
                while (s.length() < 2) {
                    s = "0" + s;
                }
                buf.append(s);
                ++i;
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static int getDensityDpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.densityDpi;
    }

    /**
     * Divides the real pixel width and height by the horizontal and vertical DPI to get inches,
     * then applies Pythagoras. Example: 1920 px at 160 dpi is 12 in and 1080 px at 160 dpi is 6.75
     * in, giving about 13.77 in.
     */
    public static double getScreenDiagonal(Context context) {
        Point point = AdViewHelper.getRealScreenSize(context);
        final DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.sqrt(Math.pow((point.x / dm.xdpi), 2) + Math.pow((point.y / dm.ydpi), 2));
    }

    /**
     * Returns "" when the permission is missing or any exception occurs; otherwise it returns
     * whatever WifiInfo reports.
     */
    public static String getMacAddress5(Context context) {
        String ret = "";
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                WifiInfo info = wifi.getConnectionInfo();
                ret = info.getMacAddress();
            } else {
                Logger2.logError("", "Could not get mac address.[no permission android.permission.ACCESS_WIFI_STATE");
            }
        } catch (Exception e) {
            Logger2.logError("", "Could not get mac address." + e.toString());
        }
        return ret;
    }

    /**
     * True when this process or the current IPC caller holds the permission.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads a property through the handles cached by initSystemProperties. A null result or any
     * reflection failure, including a missing handle, becomes "", so callers never get null here,
     * unlike getSystemProperty.
     */
    public static String getCachedSystemProperty(String name) {
        DeviceUtils.initSystemProperties();
        String value = null;
        try {
            // For a static method invoke ignores the receiver, so passing the Class object works
            // the same as passing null.
            value = (String) getPropertyMethod.invoke(systemPropertiesClass, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (value == null) {
            value = "";
        }
        return value;
    }

    public static int getNetworkTypeCode(ConnectivityManager cm) {
        return DeviceUtils.getNetworkType(cm).getIntValue();
    }

    /**
     * Only Wi-Fi and the mobile subtypes listed below map to specific values. No active network,
     * other transports such as Ethernet, and mobile subtypes not listed in the switch all give
     * UNKNOWN.
     */
    public static NetworkType getNetworkType(ConnectivityManager cm) {
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return NetworkType.UNKNOWN;
        }

        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return NetworkType.GPRS;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return NetworkType.EDGE;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return NetworkType.UMTS;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return NetworkType.HSDPA;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return NetworkType.HSUPA;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return NetworkType.HSPA;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return NetworkType.CDMA;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return NetworkType.EVDO_0;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return NetworkType.EVDO_A;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return NetworkType.LxRTT;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.IDEN;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return NetworkType.EVDO_B;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.LTE;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NetworkType.EHRPD;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.HSPAPlus;
                default:
                    return NetworkType.UNKNOWN;
            }
        }
        return NetworkType.UNKNOWN;
    }

    /**
     * Falls back to the fixed text "unknow_tv_imei" when the reflective lookup throws, returns
     * empty or null, or returns "false" in any letter case.
     */
    public static String getCloudUuid() {
        String uuid = null;
        try {
            uuid = getSystemCloudUuid();
            if (TextUtils.isEmpty(uuid) || "false".equalsIgnoreCase(uuid)) {
                uuid = "unknow_tv_imei";
            }
        } catch (Exception e) {
            e.printStackTrace();
            uuid = "unknow_tv_imei";
        }
        return uuid;
    }

    private static String getSystemCloudUuid() throws Exception {
        String uuid = null;
        // The class is loaded by name, so on devices without it Class.forName throws and
        // getCloudUuid supplies the fallback. The static method is then invoked with a null
        // receiver.
        Class<?> cloudUUIDClass = Class.forName("com.yunos.baseservice.clouduuid.CloudUUID");
        Method getCloudUUIDMethod = cloudUUIDClass.getMethod("getCloudUUID");
        Object uuidObj = getCloudUUIDMethod.invoke(null);
        uuid = (String) uuidObj;
        return uuid;
    }

    /**
     * Only a non-empty device id is cached. A null or empty id, a missing telephony service, or a
     * thrown SecurityException all return "" and leave the cache empty, so the next call asks
     * again.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                cachedImei = imei;
                return cachedImei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getNetworkTypeCodeOf(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return DeviceUtils.getNetworkTypeCode(cm);
    }

    /**
     * Multiplies by density and truncates toward zero: 10 dp at density 2.625 is 26.25, returned
     * as 26.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    // Returns the first ad item tagged with the info's type and request id, or null
    public static AdvItem getFirstAdvItem(AdvInfo info) {
        // Only element 0 is used. Both its type and its ad type id are set from info.getType(),
        // and the request id is stored in its extend map under "reqid".
        if (AdUtils.hasAdvItems(info)) {
            AdvItem item = info.getAdvItemList().get(0);
            item.setType(info.getType());
            item.setAdTypeId(info.getType());
            item.putExtend("reqid", info.getRequestId());
            return item;
        }
        return null;
    }

    /**
     * Unlike getCachedSystemProperty, this resolves the class and method on every call and returns
     * null, not "", on any failure.
     */
    public static String getSystemProperty(String name) {
        try {
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            return (String) propertiesClass.getMethod("get", String.class).invoke(null, name);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getSystemPropertyInt(String name, int defaultValue) {
        try {
            Class<?> propertiesClass = Class.forName("android.os.SystemProperties");
            // defaultValue is overwritten only when invoke succeeds, so on any reflection failure
            // the caller's default is returned unchanged.
            defaultValue = (Integer) propertiesClass.getMethod("getInt", String.class, int.class).invoke(null, name, defaultValue);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Division truncates: 100 px at density 3.0 is 33.33, returned as 33.
     */
    public static int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale);
    }

    @Deprecated
    public static String getSceneName(int scene) {
        // Codes 23 and 24 share one name. Any other code, including gaps such as 9, gives "".
        switch (scene) {
            case 7:
                return "PROGRAM_PRE";
            case 8:
                return "PROGRAM_MID";
            case 10:
                return "PROGRAM_PAUSE";
            case 11:
                return "CORNER_MARK";
            case 12:
                return "PROGRAM_APP_START";
            case 18:
                return "PROGRAM_DEVICE_START";
            case 19:
                return "PROGRAM_DEVICE_CLOSE";
            case 20:
                return "PROGRAM_SCREEN_SAVER";
            case 21:
                return "PROGRAM_RECOMMEND";
            case 23:
            case 24:
                return "SCENE_CONTEXT";
            default:
                return "";

        }
    }
}
