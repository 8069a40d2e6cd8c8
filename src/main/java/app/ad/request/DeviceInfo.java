/*
 * Collects device, screen, network, package and identity information for ad requests, mostly
 * through static getters that read Android system services or hidden system properties on first
 * use and keep the answer in a public static field. A cached field counts as unset while it is
 * empty, zero, null or -1, so a getter whose lookup yields such a value repeats the lookup on the
 * next call. getMacAddress picks an interface from getNetworkType and hands it to readMacAddress,
 * getOsName and getProductType rely on isYunOs, and the version getters read through
 * getPackageInfo. Most lookups need SdkConfig.getAppContext() to return a context, and many
 * failures are caught and turned into default values.
 */
package app.ad.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import ad.config.SdkConfig;

import com.alimm.xadsdk.base.utils.LogUtils;
import com.ut.device.UTDevice;
import com.yunos.tv.player.ut.vpm.VpmUtils;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

/**
 * 设备信息获取类
 */
public class DeviceInfo {


    public static final String TAG = "DeviceInfo";

    /** 普通设备 */
    public static final String TYPE_DEFAULT = "0";

    /** 型号以 MagicBox 开头 */
    public static final String TYPE_MAGIC_BOX = "1";

    /** 型号以 MagicProjector 开头 */
    public static final String TYPE_MAGIC_PROJECTOR = "4";
    /** ro.yunos.product.model 为 alliance */
    public static final String TYPE_ALLIANCE = "2";

    /** 型号以 alifun 开头 */
    public static final String TYPE_ALIFUN = "3";

    /** 阿里云OS */
    public static final String OS_YUNOS = "YunOS";
    /** 安卓系统 */
    public static final String OS_ANDROID = "Android";

    /**
     * Only read by isDebug and written by setDebug.
     */
    public static boolean debug = false;


    /**
     * Filled by getPackageInfo on its first successful lookup; while it is null, each call asks
     * PackageManager again.
     */
    public static PackageInfo packageInfo = null ;
    /**
     * Holds the SIM operator name cached by getSimOperator; getImei neither reads nor writes it.
     */
    public static String imei = "" ;
    /**
     * First MAC string read successfully by readMacAddress; once set, it is returned whatever
     * interface name is asked for.
     */
    public static String macCache = "";

    /**
     * Cache for getPackageName; stays empty if the context lookup throws.
     */
    public static String packageName = "";
    /**
     * Cache for getMacAddress; holds whatever readMacAddress returned, including the literal
     * string "null".
     */
    public static String macAddress = "" ;
    /**
     * Set only when getProductType matches a model prefix or the alliance property; the fallback
     * results "0" and "3" are not stored, so they are worked out again on each call.
     */
    public static String productType = "" ;
    /**
     * Cache for getOsName, holding OS_YUNOS or OS_ANDROID once set.
     */
    public static String osName = "" ;
    /**
     * Cache for getUuid; null or empty means fetch again.
     */
    public static String uuid = "";

    /** 定制 id **/
    public static String customId = "";

    /**
     * Screen sides in pixels and the dpi ratio times 1000; 0 means not measured yet, and each is
     * filled by its own getter on first call.
     */
    public static int shortSide = 0, longSide = 0, dpiScale = 0;
    /**
     * Diagonal cached by getScreenInches; 0 means it has not been computed yet or every attempt so
     * far has failed.
     */
    public static double screenInches;

    /**
     * Cache for getAndroidId; an empty settings value is never stored here.
     */
    public static String androidId = null;

    /**
     * Three-state cache for isYunOs: -1 not checked yet, 1 YunOS, 0 not YunOS.
     */
    public static int yunosFlag = -1;

    /**
     * Returns the smaller of the two sides, measuring them first if needed; longSide 1920 and
     * shortSide 1080 give 1080.
     */
    public static int getMinSide(){
        return getLongSide() > getShortSide() ? getShortSide() : getLongSide();
    }

    /**
     * Returns the larger of the two sides, with the same lazy measuring as getMinSide.
     */
    public static int getMaxSide(){
        return getLongSide() < getShortSide() ? getShortSide() : getLongSide();
    }

    /**
     * @return UTDID唯一标识符
     */
    public static String getUtdid() {
        // Delegates to UTDevice with the SDK's application context; nothing is cached here.
        return UTDevice.getUtdid(SdkConfig.getAppContext());
    }

    public static String getUuid() {
        // An empty or null cache triggers a fresh lookup on every call; a null result from
        // DeviceUtils is turned into "" for callers.
        if (TextUtils.isEmpty(uuid)) {
            uuid = DeviceUtils.getCloudUuid();
            LogUtils.d(TAG, "getUuid: mUuid = " + uuid);
        }

        return uuid == null ? "" : uuid;
    }

    /**
     * Returns whatever setCustomId last stored, or "" if it was never called.
     */
    public static String getCustomId() {
        return customId;
    }

    /**
     * True if any network known to ConnectivityManager, not only the active one, is in CONNECTED
     * state; a missing service or a null list gives false. ReportManager uses this to choose
     * between sending a URL and queueing it.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) SdkConfig.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for(int i = 0; i < info.length; ++i) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    /**
     * Checks properties in order: persist.sys.yunosflag equal to "1" settles it, otherwise the
     * first of ro.yunos.product.model, ro.yunos.product.chip and ro.yunos.version.release that is
     * set marks YunOS. The string "null" is the default, so a property whose value is literally
     * "null" counts as unset. Properties are read only while yunosFlag is -1; after that the
     * stored answer is returned.
     */
    public static boolean isYunOs() {
        if(yunosFlag == -1) {
            if ("1".equals(getSystemProperty("persist.sys.yunosflag", "0"))) {
                yunosFlag = 1;
            } else {
                String model = getSystemProperty("ro.yunos.product.model", "null");
                if ("null".equals(model)) {
                    model = getSystemProperty("ro.yunos.product.chip", "null");
                }
                if ("null".equals(model)) {
                    model = getSystemProperty("ro.yunos.version.release", "null");
                }
                if (!"null".equals(model)) {
                    yunosFlag = 1;
                } else {
                    yunosFlag = 0;
                }
            }
        }

        return yunosFlag == 1;
    }

    /**
     * True only when getPackageName returns exactly "com.youku.iot"; any exception during the
     * lookup gives false.
     */
    public static boolean isYoukuIot() {
        try {
            if ("com.youku.iot".equals(DeviceInfo.getPackageName())) {
                return true;
            }else {
                return false;
            }
        }catch (Exception e) {
            return false;
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Formats the interface's hardware address as uppercase hex with no separators, each byte
     * padded to two digits: bytes 0x0a and 0xff become "0AFF", and a 6-byte address gives 12
     * characters. A missing interface, a missing address or an exception returns the string
     * "null", which is not put in macCache; once macCache is set, the iface argument is ignored.
     */
    public static String readMacAddress(String iface) {
        String result = "null";
        if (!TextUtils.isEmpty(macCache)) {
            return macCache;
        } else {
            try {
                NetworkInterface NIC = NetworkInterface.getByName(iface);
                if (NIC == null) {
                    Logger2.logInfo(TAG, "getMacAddress: NIC == null");
                    return "null";
                } else {
                    byte[] b = NIC.getHardwareAddress();
                    if (b == null) {
                        Logger2.logInfo(TAG, "getMacAddress: b == null");
                        return "null";
                    } else {
                        StringBuffer buffer = new StringBuffer();

                        for(int i = 0; i < b.length; ++i) {
                            // Masking with 255 turns a negative byte such as -1 into 255, so
                            // toHexString gives "ff" instead of the sign-extended "ffffffff".
                            String s = Integer.toHexString(b[i] & 255);
                            if (s.length() == 1) {
                                s = "0" + s;
                            }

                            buffer.append(s);
                        }

                        result = buffer.toString().toUpperCase();
                        macCache = result;
                    }
                }
            } catch (Exception e) {
                Logger2.logError(TAG, "getMacAddress: error:" + e.toString());
            }

            Logger2.logInfo(TAG, "getMacAddress Mac Address : " + result);
            return result;
        }
    }

    /**
     * Reads Settings.Secure.ANDROID_ID and keeps it once non-empty; an empty or null value returns
     * "" and is looked up again next time.
     */
    public static String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        String id = android.provider.Settings.Secure.getString(
                SdkConfig.getAppContext().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        if (TextUtils.isEmpty(id)) {
            return "";
        }
        androidId = id;
        return androidId;
    }

    /**
     * Calls the hidden android.os.SystemProperties.get(key, default) by reflection; if the class
     * or method cannot be reached or the call throws, the given default is returned instead.
     */
    @SuppressLint("PrivateApi")
    public static String getSystemProperty(String key,String value) {
        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            Method getter = clzSystemProperties.getMethod("get",String.class ,String.class);
            return (String) getter.invoke(null, key,value);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Same reflective route for SystemProperties.getInt; any failure returns the given default
     * value.
     */
    @SuppressLint("PrivateApi")
    public static int getSystemPropertyInt(String key,int value) {
        try {
            Class<?> clzSystemProperties = Class.forName("android.os.SystemProperties");
            Method getter = clzSystemProperties.getMethod("getInt",String.class ,int.class);
            return (Integer) getter.invoke(null, key,value);
        } catch (Exception e) {
        }
        return value;
    }
    /**
     * 获取版本号
     */
    public static int getVersionCode() {
        // Both version getters read the PackageInfo of the app's own package, as fetched and
        // cached by getPackageInfo.
        return getPackageInfo().versionCode;
    }

    /**
     * 获取版本名
     */
    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 获取UserAgent
     */
    public static String getUserAgent(){
        // Builds a WebView-style user agent whose bracketed part and engine suffix depend on API
        // level: below 19 it adds "U;" and "zh-cn;", 19 to 21 closes with ")", and 22 or later
        // closes with "; wv)" and a newer Chrome token. On API 23, for example, it starts
        // "Mozilla/5.0 (Linux; Android <RELEASE>; <MODEL> Build/<ID>; wv) AppleWebKit/537.36".
        // Returns "" if any step throws.
        try {
            int sdkVersion = Build.VERSION.SDK_INT; // Api Level
            StringBuffer mAgent = new StringBuffer();
            mAgent.append("Mozilla/5.0");
            mAgent.append(" (");
            mAgent.append("Linux;");
            if (sdkVersion < 19) {
                mAgent.append(" U;");
            }
            mAgent.append(" Android ");
            mAgent.append(android.os.Build.VERSION.RELEASE);
            mAgent.append(";");
            if (sdkVersion < 19) {
                mAgent.append(" zh-cn;");
            }
            mAgent.append(" ");
            mAgent.append(android.os.Build.MODEL);
            mAgent.append(" Build/");
            mAgent.append(android.os.Build.ID);
            if (sdkVersion < 19) {
                mAgent.append(")"); // ORDER !!!!
                mAgent.append(" AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Safari/534.30");

            } else if (sdkVersion >= 19 && sdkVersion <= 21) {
                mAgent.append(")"); // ORDER !!!!
                mAgent.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");
            } else {
                mAgent.append("; wv)"); // ORDER !!!!
                mAgent.append(" AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/43.0.2357.65 Mobile Safari/537.36");
            }
            return mAgent.toString();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return "";
    }

    /**
     * 获取屏幕密度 dpi
     *
     * @return dpi
     */
    public static int getDensityDpi() {
        // densityDpi is the density bucket reported by the system, such as 160, 240 or 320.
        return getDisplayMetrics().densityDpi;
    }

    /**
     * 获取 DisplayMetrics 对象
     */
    public static DisplayMetrics getDisplayMetrics() {
        // Uses the application's resources, so the values come from the app context rather than
        // from any activity window.
        return SdkConfig.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * 获得dpi密度的比例
     */
    public static int getDpiScale() {
        // Density relative to 160 dpi, times 1000, in integer math: 320 dpi gives 2000, 240 gives
        // 1500, and 213 gives 1331 after truncation. Kept once nonzero.
        if (dpiScale != 0) {
            return dpiScale;
        }
        dpiScale = getDensityDpi() * 1000 / 160;
        return dpiScale;
    }

    /**
     * [获取deviceId 唯一设备ID]
     */
    public static String getUniqueId() {
        // Delegates to DeviceUtils with the app context; nothing is cached here.
        return DeviceUtils.getUniqueId(SdkConfig.getAppContext());
    }

    /**
     * 获取IMEI
     */
    public static String getImei() {
        // "phone" is the telephony service name; any exception from the device-id call is logged,
        // and a null or empty id is reported as "". The result is not cached, so every call
        // queries again.
        String result = "";
        try {
            result = ((TelephonyManager) SdkConfig.getAppContext().getApplicationContext().getSystemService("phone")).getDeviceId();
        } catch (Exception e) {
            Logger2.logError(TAG, e.getMessage());
        }

        if (TextUtils.isEmpty(result)) {
            return "";
        }
        return result;
    }

    /**
     * Walks every interface and its addresses, skipping IPv6 addresses and 127.0.0.1. Returns
     * null, not "", when nothing matches or a SocketException occurs.
     */
    public static String getIpAddress() {
        String ip = null;

        try {
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {
                NetworkInterface ni = en_netInterface.nextElement();
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();
                while (en_ip.hasMoreElements()) {
                    InetAddress inetAddress = en_ip.nextElement();
                    if (!(inetAddress instanceof Inet6Address)) {
                        if (!"127.0.0.1".equals(inetAddress.getHostAddress())) {
                            ip = inetAddress.getHostAddress();
                            break;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return ip;
    }

    /**
     * 获取sim卡运营商信息
     */
    public static String getSimOperator() {
        // Returns the operator name cached in imei; an empty name is not stored, so a device
        // without a SIM name repeats the telephony lookup on each call and gets "".
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }
        try {
            String operator = ((TelephonyManager) SdkConfig.getAppContext().getApplicationContext().getSystemService("phone")).getSimOperatorName();
            if (!TextUtils.isEmpty(operator)) {
                imei = operator ;
            }
        } catch (Exception e) {
            Logger2.logError(TAG, e.toString() );
        }
        return imei;
    }

    /**
     * 获取mac地址
     */
    public static String getMacAddress() {
        //使用静态变量缓存的作用
        if (!TextUtils.isEmpty(macAddress)) {
            return macAddress;
        }

        int type = getNetworkType();
        // getNetworkType 对以太网返回 16，对 WIFI 返回 1000
        String iface = "eth0" ;
        // Any other value, such as 0 with no active network or a mobile subtype number, keeps eth0
        // as well.
        if (type != 16) {
            if(type == 1000) {
                iface = "wlan0";
            }
        }
        // The result is stored even when it is the string "null"; since that is non-empty, later
        // calls return it without reading the interface again.
        macAddress = readMacAddress(iface);
        return macAddress;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取网络类型：WIFI 返回 1000，以太网返回 16，移动网络返回其子类型，其他情况返回 0
     */
    public static int getNetworkType() {
        // Only an active network that is also available is classified; otherwise the result stays
        // 0. For mobile it is TelephonyManager's subtype number, for example 13 for LTE.
        NetworkInfo info = getActiveNetworkInfo(SdkConfig.getAppContext());
        int type = 0 ;
        if(info != null && info.isAvailable()){
            if(info.getType() == ConnectivityManager.TYPE_WIFI){
                type = 1000 ;
            }else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
                type = info.getSubtype() ; //网络类型
            }else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                type = 16;
            }
        }
        return type ;
    }

    /**
     * Asks the given context's ConnectivityManager for the current default network; the result is
     * null when no network is active.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }


    /**
     * 获取系统名称
     */
    public static String getOsName() {
        // Chooses OS_YUNOS or OS_ANDROID from isYunOs and caches it, so the first call fixes the
        // answer for later calls.
        if (!TextUtils.isEmpty(osName)) {
            return osName;
        }
        if(isYunOs()){
            osName = OS_YUNOS ;
        }else {
            osName = OS_ANDROID ;
        }
        return osName ;
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取产品类型
     * 有缓存时返回缓存的类型；否则按型号更新缓存并返回，未匹配时非 YunOS 返回 "0"，YunOS 返回 "3"
     */
    public static String getProductType() {
        if (!TextUtils.isEmpty(productType)) {
            return productType;
        }

        String model = Build.MODEL;
        if(model != null){

            // The prefix checks run one after another without else, so a later match overrides an
            // earlier one, and the alliance property check below runs last and wins over any model
            // match.
            if(model.startsWith("MagicBox")){
                productType = TYPE_MAGIC_BOX;
            }
            if(model.startsWith("MagicProjector")){
                productType = TYPE_MAGIC_PROJECTOR;
            }
            // Lower-cased before comparing, so a model such as "ALIFUN-X" also maps to "3".
            if(model.toLowerCase().startsWith("alifun")){
                productType = TYPE_ALIFUN;
            }
        }
        String device = DeviceUtils.getSystemProperty("ro.yunos.product.model");
        if("alliance".equals(device)){
            productType = TYPE_ALLIANCE ;
        }
        // A matched type is cached and returned; otherwise the result is "0" off YunOS and "3" on it.
        if(!TextUtils.isEmpty(productType)){
            return productType;
        }
        // isYunOs may read system properties here the first time it runs.
        if(!isYunOs()){
            return TYPE_DEFAULT ;
        }

        return TYPE_ALIFUN;
    }



    /**
     * 获取包信息（包括包名，版本号，版本名）
     */
    public static PackageInfo getPackageInfo() {
        // Looks up this app's own package once; on NameNotFoundException the field stays null,
        // null is returned, and the next call tries again.
        if (packageInfo == null) {
            PackageManager pm = SdkConfig.getAppContext().getPackageManager();
            try {
                packageInfo = pm.getPackageInfo(SdkConfig.getAppContext().getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo;
    }


    /**
     * 获取包名
     */
    public static String getPackageName() {
        // An exception from the context leaves packageName empty, so "" is returned and the lookup
        // is retried on the next call.
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        try {
            packageName = SdkConfig.getAppContext().getPackageName();
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * 生成请求id，格式为 s + 时间戳（毫秒） + 6位随机字符串
     */
    public static String generateRequestId() {
        // Example: a clock value of 1234567890123 gives "s1234567890123" followed by six random
        // characters, 20 characters in all while the millisecond count has 13 digits.
        return "s" + System.currentTimeMillis() + randomString(6);
    }

    /**
     * 返回屏幕的长边分辨率
     */
    public static int getLongSide() {
        // Measures once and caches: API 17+ uses getRealSize, which includes system-bar areas, API
        // 13 to 16 uses getSize, and older versions use DisplayMetrics. The larger dimension is
        // kept, so 1080x1920 and 1920x1080 both give 1920.
        if (longSide != 0) {
            return longSide;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) SdkConfig.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        //判断手机SDK版本是否是 4.2 或以上的版本
        int version = Build.VERSION.SDK_INT;
        Point point = new Point();
        //读取数据
        if (version >= 17) {
            wm.getDefaultDisplay().getRealSize(point);
            longSide = point.x >= point.y ? point.x : point.y;
        } else
            if (version >= 13) {
            wm.getDefaultDisplay().getSize(point);
            longSide = point.x >= point.y ? point.x : point.y;
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
            longSide = dm.widthPixels >= dm.heightPixels ? dm.widthPixels : dm.heightPixels;
        }
        return longSide;
    }


    /**
     * 返回屏幕尺寸
     */
    public static double getScreenInches() {
        // Computes the diagonal in inches from pixel counts and the physical dpi on each axis,
        // caches it once nonzero, and returns the cached value when the computation throws.
        double inches;
        if (screenInches != 0 )
            return screenInches;

        try {
            WindowManager wm = (WindowManager) SdkConfig.getAppContext().getSystemService(
                    Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            display.getMetrics(metrics);

            int screenWidth;
            int screenHeight;
            // Pixel counts come from getRealSize on API 17+, from the hidden getRawWidth and
            // getRawHeight methods called by reflection on API 14 to 16, and from DisplayMetrics
            // below that; the dpi values always come from getMetrics.
            if (Build.VERSION.SDK_INT >= 17) {
                Point point = new Point();
                display.getRealSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
            } else if (Build.VERSION.SDK_INT < 17 && Build.VERSION.SDK_INT >= 14) {
                Method mRawHeight = Display.class.getMethod("getRawHeight");
                Method mRawWidth = Display.class.getMethod("getRawWidth");
                screenWidth = (Integer) mRawWidth.invoke(display);
                screenHeight = (Integer) mRawHeight.invoke(display);
            } else {
                screenWidth = metrics.widthPixels;
                screenHeight = metrics.heightPixels;
            }
            // Example: 1920x1080 at 160 dpi on both axes gives sqrt(12^2 + 6.75^2), about 13.77,
            // before being passed to VpmUtils.round with 1.
            inches = Math.sqrt(
                    ((screenWidth / metrics.xdpi) * (screenWidth / metrics.xdpi)) +
                    ((screenHeight / metrics.ydpi) * (screenHeight / metrics.ydpi))
            );
            screenInches = VpmUtils.round(inches, 1);
            return screenInches;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; returns the previously cached value, or 0 if there is
        // none.
        return screenInches;
    }

    /**
     * 返回屏幕的短边分辨率
     */
    public static int getShortSide() {
        // Mirror of getLongSide that keeps the smaller dimension, so 1920x1080 in either
        // orientation gives 1080; cached once nonzero.
        if (shortSide != 0) {
            return shortSide;
        }
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) SdkConfig.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);
        //判断手机SDK版本是否是 4.2 或以上的版本
        int version = Build.VERSION.SDK_INT;
        Point point = new Point();
        //读取数据
        if (version >= 17) {
            wm.getDefaultDisplay().getRealSize(point);
            shortSide = point.x >= point.y ? point.y : point.x;
        } else
            if (version >= 13) {
            wm.getDefaultDisplay().getSize(point);
            shortSide = point.x >= point.y ? point.y : point.x;
        } else {
            wm.getDefaultDisplay().getMetrics(dm);
            shortSide = dm.widthPixels >= dm.heightPixels ? dm.heightPixels : dm.widthPixels;
        }
        return shortSide;
    }



    /**
     * 设置定制的id值
     * @param value
     */
    public static void setCustomId(String value) {
        // Stored exactly as given, including null, and returned unchanged by getCustomId.
        customId = value;
    }


    /**
     * 随机字符串 ，纯字母与数字  用于随机广告请求id
     * @param len
     */
    public static String randomString(int len) {
        // Picks each character uniformly from 35 symbols, the digits 1 to 9 and lowercase a to z,
        // using a new Random on every call; a len of 0 or less yields "".
        Random r = new Random();
        String chars = "123456789abcdefghijklmnopqrstuvwxyz";
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < len; i++) {
            stringBuffer.append(chars.charAt(r.nextInt(chars.length())));
        }
        return stringBuffer.toString();
    }


    /**
     * 设置debug标志
     */
    public static void setDebug(boolean flag) {
        debug = flag;
    }

    /**
     * Both helpers return "" and touch no state.
     */
    public static String getEmptyString() {
        return "";
    }
    public static String getPlaceholder() {
        return "";
    }

}
