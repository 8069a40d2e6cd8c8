/*
 * Static helpers shared across the app for device and user identity, location fields, cached
 * flags, in-memory data, grayscale activity layers and main-thread work. Identifiers are read from
 * preferences first; only when they are empty does parseSdCardIdInfo try an id file on external
 * storage and then a system setting, saving both ids when it succeeds. Location getters read one
 * field from a keep-alive entry, then from a raw entry, and finally from a dash-separated
 * last-area string or a fixed default. Several results are cached in public static fields on first
 * use (channel, version, serial, device key, identity, simplify mode), so later calls return the
 * cached value until the field is cleared. setAppContext must run before any method that goes
 * through getAppContext, such as getDeviceInfoString, the MAC getters and readDeviceIdFile with a
 * null dir.
 */
package app.common2;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.lib.am.activity.base.BaseAmActivity;
import com.lib.control.PageRecord;
import com.lib.control.activity.BaseActivity;
import com.lib.control.activity.SingleActivity;
import com.lib.data.model.GlobalModel.LocationConfig2;
import com.lib.external.AppShareManager;
import com.lib.service.NotificationService;
import com.lib.service.OrderManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.AccountMemberProxy;
import com.quadarix.android.StartActivity;
import com.quadarix.app.library.R;
import com.belravex.security.Security;

import app.analytics.BiLogHelper;
import app.base.Requests;
import app.context2.ResManager;
import app.control.PageManager;
import app.core.AppBootstrap;
import app.event.http.PipelineStep;
import app.files.HashUtils;
import app.home.data.HomeDataManager;
import app.notification.NotificationServiceImpl;
import app.remoteconfig.AppConfig;
import ui.layout.util.DimensionUtil;
import device.info.DeviceInfo;
import device.info.NetUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import device.info.DeviceUtils;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static and there is no instance state, so all callers share the caches and the
 * in-memory map kept here.
 */
public class CommonUtil
{
    /**
     * Tag passed to every publish and Log.e call in this class and returned by getTag, so
     * reassigning it changes all of them.
     */
    public static String TAG = "CommonUtil";
    /**
     * Written only by setTopActivity and read by getTopActivity; the activity stays referenced
     * until another one or null is set.
     */
    public static Activity topActivity;

    public static String DB_URL_KEY = "key_db_url";
    public static String DB_CHANGE_ACTION = "com.commonsdk.db.change";

    /**
     * Storage key under which getMemoryData, putMemoryData, removeMemoryData and resetMemoryMap
     * keep one shared map of entries.
     */
    public static String MEMORY_DATA_KEY = "key_memory_data_not_using_page_token";

    /**
     * Stays null until setAppContext runs; getAppContext returns it as is, so settings and MAC
     * lookups depend on it being set first.
     */
    public static Context appContext;
    /**
     * Starts true so the first isSimplifyMode call computes the mode; isSimplifyMode clears it and
     * resetSimplifyMode sets it again.
     */
    public static boolean simplifyModeStale = true;
    /**
     * Cache for getChannelNo, also written by setChannelNo.
     */
    public static String channelNo;
    /**
     * Cache for getAppVersion; holds at most three dot-separated parts.
     */
    public static String appVersion;
    /**
     * Cache for getDeviceIdentity, filled on the first call with a non-empty result.
     */
    public static String deviceIdentity;
    /**
     * Cache for getSerialNo, filled from a string resource rather than from the device.
     */
    public static String serialNo;
    /**
     * Cache for getDeviceKey: serial and full version name joined by "_".
     */
    public static String serialAndChannel;
    /**
     * Both overrides only call the superclass, so this behaves as a plain Handler on the main
     * looper; runOnMainThread posts to it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper())
    {
        public void dispatchMessage(Message msg)
        {
            super.dispatchMessage(msg);
        }

        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
        }
    };
    /**
     * Created lazily by getNotificationService; a value assigned directly to this public field
     * before then is returned instead.
     */
    public static NotificationService notificationService;
    /**
     * Null until setOrderManager is called; getOrderManager returns whatever was set.
     */
    public static OrderManager orderManager;

    /**
     * Must be called before getAppContext is used, or context-based lookups get null.
     */
    public static void setAppContext(Context appContext)
    {
        CommonUtil.appContext = appContext;
    }

    /**
     * The stored id is used first; only when it is empty does the lookup parse the external id
     * file, which also saves it, and then read it again.
     */
    public static String getUserId()
    {
        // The empty default makes a missing key and a stored empty id take the same fallback path.
        String userId = PreferenceStore.getPreference("userId", "");
        boolean isEmpty = TextUtils.isEmpty(userId);
        // parseSdCardIdInfo reads storage and settings, so it runs only on an empty value.
        if (isEmpty
            && parseSdCardIdInfo())
            userId = PreferenceStore.getPreference("userId", "");
        return userId;
    }

    /**
     * Works like getUserId under "key_device_id"; a successful parseSdCardIdInfo saves both keys,
     * so a fallback triggered by either getter fills the other too.
     */
    public static String getDeviceId()
    {
        String deviceId = PreferenceStore.getPreference("key_device_id", "");
        if (TextUtils.isEmpty(deviceId)
            && parseSdCardIdInfo())
            deviceId = PreferenceStore.getPreference("key_device_id", "");
        return deviceId;
    }

    /**
     * The account id wins; the user id is returned only while the account id is empty or null.
     */
    public static String getAccountOrUserId()
    {
        String accountId = getAccountId();
        return TextUtils.isEmpty(accountId) ? getUserId() : accountId;
    }

    public static String getAccountId()
    {
        return AccountMemberProxy.getInstance().getAccountId();
    }

    /**
     * Only all-digit strings are parsed, so "-5", " 5" and "" give the default; a digit string
     * beyond int range, such as "3000000000", passes isNumeric and Integer.parseInt throws
     * NumberFormatException.
     */
    public static int parseIntOrDefault(String data, int defaultValue)
    {
        if (isNumeric(data))
        {
            return Integer.parseInt(data);
        }
        return defaultValue;
    }

    /**
     * Null and "" return false; Character.isDigit accepts any Unicode decimal digit, not just
     * ASCII 0 to 9.
     */
    public static boolean isNumeric(String data)
    {
        if (TextUtils.isEmpty(data))
        {
            return false;
        }
        for (int i = 0; i < data.length(); i++)
        {
            if (!Character.isDigit(data.charAt(i)))
            {
                return false;
            }
        }
        return true;
    }

    public static boolean isSimplifyMode()
    {
        // Starting at false means every path that never assigns it returns false: no config,
        // memory above the threshold, or a cache entry that is not a Boolean.
        boolean isSimplifyMode = false;
        // The result is computed once and cached in memory storage under "key_simple_model_flag";
        // later calls read the cache until resetSimplifyMode marks it stale again.
        if (simplifyModeStale)
        {
            // The Boolean default false means a missing flag is treated as "user has not set it".
            boolean hasSet = PreferenceStore.getPreference("key_simplify_has_set", Boolean.valueOf(false)).booleanValue();
            // A value set by the user takes priority over the config and the memory rule.
            if (!hasSet) {
                // 用户未设置时按配置判断
                AppConfig offsetInfo = AppShareManager.getInstance().getPlayerSettings();
                // A negative selectedIndex means there is no config, and the mode stays false.
                if (offsetInfo.selectedIndex < 0)
                {
                    ServiceManager.getLogService().publish(TAG, "isSimplifyMode: don't get set info");
                }
                else
                {
                    ServiceManager.getLogService().publish(TAG, "simple model status = " + offsetInfo.offsetValue);
                    // offsetValue 1 forces the mode off and 2 forces it on; any other value
                    // compares device memory against selectedIndex as a threshold.
                    switch (offsetInfo.offsetValue)
                    {
                        case 1:
                            isSimplifyMode = false;
                            break;
                        case 2:
                            isSimplifyMode = true;
                            break;
                        default:
                        {
                            try
                            {
                                int simpleModelMem = offsetInfo.selectedIndex;
                                // Only the first element of readMemInfo is compared, cast to int,
                                // so any fractional part is dropped before the comparison.
                                int localMem = (int) DeviceUtils.readMemInfo()[0];

                                ServiceManager.getLogService().publish(TAG, "localMem = " + localMem
                                        + ", simpleModelMem = " + simpleModelMem);
                                // The threshold is inclusive: with selectedIndex 2048, a device
                                // reporting 2048 runs in simplify mode and one reporting 2049 does
                                // not.
                                if (localMem <= simpleModelMem)
                                    isSimplifyMode = true;
                            }
                            catch (Exception e)
                            {
                                ServiceManager.getLogService().publish(TAG, "judge by app error：" + e.toString());
                                isSimplifyMode = false;
                            }
                            break;
                        }
                    }
                }
            }
            else
            {
                // 用户已设置
                boolean simplifyModeValue = "1".equals(PreferenceStore.getPreference("key_simplify_model", "0"));
                ServiceManager.getLogService().publish(TAG, "isSimplifyMode: user set result = " + simplifyModeValue);
                isSimplifyMode = simplifyModeValue;
            }
            // Clearing the flag and saving the result together make the next call take the cache
            // branch instead of recomputing.
            simplifyModeStale = false;
            AppBootstrap.getStorageManager().saveMemoryData("key_simple_model_flag",
                    isSimplifyMode);
        }
        else
        {
            Object simpleModelFlagObj = AppBootstrap.getStorageManager().getMemoryData("key_simple_model_flag");
            // When the cache is missing or not a Boolean, the result is false even while the cache
            // is not stale.
            if (simpleModelFlagObj instanceof Boolean)
            {
                boolean simpleModelFlag = (boolean)simpleModelFlagObj;
                isSimplifyMode = simpleModelFlag;
            }
        }
        // Logged on every call, cached or not.
        ServiceManager.getLogService().publish(TAG, "isSimplifyMode: result = " + isSimplifyMode);
        return isSimplifyMode;
    }

    /**
     * Writing both the field and the preference means a later getChannelNo returns this value
     * rather than the resource default, even if the field is empty again.
     */
    public static void setChannelNo(String channel)
    {
        channelNo = channel;
        PreferenceStore.savePreference("commonChannelNo", channel);
    }

    public static String getChannelNo()
    {
        // The assignment inside the condition caches the stored value; the resource default is
        // used only when both the field and the stored value are empty.
        if (TextUtils.isEmpty(channelNo)
                && TextUtils.isEmpty(channelNo = PreferenceStore.getPreference("commonChannelNo", "")))
        {
            channelNo = ResManager.getInstance().getString(R.string.common_channelNo);
        }
        return channelNo;
    }

    /**
     * With no account id the result is always false; with one, the stored flag decides and counts
     * as true when absent.
     */
    public static boolean shouldSyncLoginAccount()
    {
        if (!TextUtils.isEmpty(getAccountId()))
        {
            return PreferenceStore.getPreference("login_account_need_sync", Boolean.valueOf(true)).booleanValue();
        }
        return false;
    }

    /**
     * Null or empty content returns "" without calling Security.
     */
    public static String encryptString(String content)
    {
        if (TextUtils.isEmpty(content))
        {
            return "";
        }
        String encryptString = Security.GetInstance().getEncrypt(content);
        // When encryption yields nothing, the plain content is returned.
        return TextUtils.isEmpty(encryptString) ? content : encryptString;
    }

    // 签名：时间戳拼接密钥后取哈希
    public static String signWithSecret(String timestamp)
    {
        // The timestamp comes first and the secret second with no separator, so for a fixed secret
        // the hash depends only on the timestamp string passed in.
        final String secret = "YOUR_SIGN_SECRET";
        return HashUtils.hashString(timestamp + secret);
    }

    public static String decryptString(String content)
    {
        // Null or empty content skips decryption and returns "".
        if (!TextUtils.isEmpty(content))
        {
            // Input is expected as exactly two space-separated parts passed to getDecrypt; any
            // other shape is returned unchanged, while a failed decrypt returns "".
            final String[] parseResult = content.split(" ");
            if (parseResult.length != 2)
                return content;
            String resultValue = Security.GetInstance().getDecrypt(parseResult[0], parseResult[1]);
            if (!TextUtils.isEmpty(resultValue))
                return resultValue;
        }
        return "";
    }

    public static String getAppVersion(Context context)
    {
        // The cache test is isEmpty, so a version name that comes back empty is looked up again on
        // every call.
        if (TextUtils.isEmpty(appVersion))
        {
            appVersion = DeviceInfo.getAppVersionName(context);
            if (TextUtils.isEmpty(appVersion))
            {
                appVersion = "";
            }
            else
            {
                String[] parseVersion = appVersion.split("\\.");
                if (3 < parseVersion.length)
                {
                    appVersion = String.format("%s.%s.%s", parseVersion[0],
                            parseVersion[1], parseVersion[2]);
                }
            }
        }

        return appVersion;
    }

    public static String getDeviceInfoString()
    {
        // Needs appContext to be set; the Android id comes from secure settings.
        final String androidId = Settings.Secure.getString(getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        final String wiredMac = NetUtils.getWiredMac();
        final String wirelessMac = NetUtils.getWirelessMac(CommonUtil.getAppContext());
        // Serial and model are URL-encoded before the zero check, so spaces in a model name become
        // "+".
        final String serialNo = URLEncoder.encode(DeviceInfo.getSerial());
        final String systemVersion = URLEncoder.encode(DeviceInfo.getModel());

        // Output always holds five fields joined by "_" in the order wired MAC, wireless MAC,
        // Android id, serial, model; a field that is empty, "unknown" or all zeros is left blank,
        // so the underscores stay and positions are kept.
        StringBuffer xianbaoSBuffer = new StringBuffer();
        if (CommonUtil.isNonZeroNumber(wiredMac)) {
            xianbaoSBuffer.append(wiredMac);
        }

        xianbaoSBuffer.append("_");

        if (CommonUtil.isNonZeroNumber(wirelessMac)) {
            xianbaoSBuffer.append(wirelessMac);
        }
        xianbaoSBuffer.append("_");

        if (CommonUtil.isNonZeroNumber(androidId)) {
            xianbaoSBuffer.append(androidId);
        }

        xianbaoSBuffer.append("_");
        if (CommonUtil.isNonZeroNumber(serialNo)) {
            xianbaoSBuffer.append(serialNo);
        }
        xianbaoSBuffer.append("_");

        if (CommonUtil.isNonZeroNumber(systemVersion)) {
            xianbaoSBuffer.append(systemVersion);
        }

        return xianbaoSBuffer.toString();
    }

    /**
     * The context is used only on the first call; the version name here is the full name, not the
     * trimmed form from getAppVersion.
     */
    public static String getDeviceKey(Context context)
    {
        if (TextUtils.isEmpty(serialAndChannel))
        {
            // Cached after the first call; later changes to serial or version are not picked up
            // until the field is cleared.
            serialAndChannel = getSerialNo() + "_" + DeviceInfo.getAppVersionName(context);
        }
        return serialAndChannel;
    }

    // 读取 "设备id;用户id"：dir 为空时读系统设置，否则读目录下的文件
    public static boolean readDeviceIdFile(File dir)
    {
        // Starts false and becomes true only after both ids have been saved.
        boolean readSucc = false;
        String content = "";
        FileInputStream fis = null;
        // A null dir makes the method read a system setting instead of a file, which is how
        // parseSdCardIdInfo falls back when storage fails.
        if (null == dir)
        {
            try
            {
                content = Settings.System.getString(getAppContext().getContentResolver(),
                        "YouSeeMoreDeviceTag");
            }
            catch (Exception e)
            {
                ServiceManager.getLogService().publish(TAG,
                        "getSettingSystem error, exception: " + e.toString());
            }
        }
        else
        {
            try
            {
                // The file name is fixed inside the given directory, so each public directory
                // tried has its own copy to check.
                String path = dir.getPath() + "/YouSeeMoreID.txt";
                File file = new File(path);
                ServiceManager.getLogService().publish(TAG, "path: " + path);
                if (file.exists())
                {
                    fis = new FileInputStream(file);
                    // available() is taken as the file size and read in a single call.
                    int len = fis.available();
                    byte[] buf = new byte[len];
                    fis.read(buf);
                    // Bytes are decoded as UTF-8; a file that does not exist leaves content empty
                    // and leads to the "device id is empty" log below.
                    content = new String(buf, "UTF-8");
                }
            }
            catch (Exception e)
            {
                ServiceManager.getLogService().publish(TAG,
                        "get sd card info, Exception: " + e.toString());
            }
            catch (Error e)
            {
                ServiceManager.getLogService().publish(TAG,
                        "get sd card info, Error: " + e.toString());
            }
            finally
            {
                // The finally block closes the stream whether or not reading threw; a close
                // failure is only logged.
                if (null != fis)
                {
                    try
                    {
                        fis.close();
                        fis = null;
                    }
                    catch (Exception e)
                    {
                        ServiceManager.getLogService().publish(TAG,
                            "get sd card info, close fis failed, exception: " + e.toString());
                    }
                }
            }
        }

        try
        {
            if (!TextUtils.isEmpty(content))
            {
                // Split on ";": "d1;u1" saves device id d1 and user id u1; fields after the second
                // are ignored; "abc;" splits to one field and returns false; ";u1" saves an empty
                // device id and returns true. Nothing is trimmed, so a trailing newline stays in
                // the user id.
                String[] idinfo = content.split(";");
                // With fewer than two fields nothing is saved and false is returned.
                if (idinfo.length >= 2)
                {
                    String deviceId = idinfo[0];
                    String usrId = idinfo[1];

                    PreferenceStore.savePreference("key_device_id",
                            deviceId);
                    PreferenceStore.savePreference("userId", usrId);
                    ServiceManager.getLogService().publish(TAG, "Device id = " + deviceId
                            + ", user id = " + usrId);
                    readSucc = true;
                }
            }
            else
                ServiceManager.getLogService().publish(TAG,
                    "parse id, but device id is empty.");
        }
        catch (Exception e)
        {
            ServiceManager.getLogService().publish(TAG,
                "parse id, Exception: " + e.toString());
        }
        return readSucc;
    }

    /**
     * Colons are removed, so "AA:BB:CC" becomes "AABBCC"; a null MAC is returned as null.
     */
    public static String getLanMacAddress()
    {
        String mac = NetUtils.getMacAddress2(getAppContext());
        if (mac != null)
            mac = mac.replace(":", "");
        return mac;
    }

    /**
     * The serial comes from the common_serialNo string resource and is cached after the first
     * non-empty read.
     */
    public static String getSerialNo()
    {
        if (TextUtils.isEmpty(serialNo))
        {
            serialNo = ResManager.getInstance().getString(R.string.common_serialNo);
        }
        return serialNo;
    }

    public static String getUuid()
    {
        // An empty string means no uuid has been saved with saveUuid.
        return PreferenceStore.getPreference("key_uuid", "");
    }

    public static void saveUuid(String uuid)
    {
        PreferenceStore.savePreference("key_uuid", uuid);
    }

    /**
     * Picks exactly one stored entry by the flag and returns its defaultValue field.
     */
    public static String getConnectionIpBySource(boolean keepAlive)
    {
        LocationConfig2 info;
        if (keepAlive) {
            info = (LocationConfig2)PreferenceStore.getPreference("keyKeepAliveInfo", null);
            }
        else {
            info = (LocationConfig2)PreferenceStore.getPreference("keyRawInfo", null);
        }
        // Returns "" when the selected source is missing or empty; the other source is not tried.
        return info != null && !TextUtils.isEmpty(info.defaultValue) ? info.defaultValue : "";
    }
    public static String getConnectionIp() {
        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        // The keep-alive entry is used first and the raw entry only when it is missing or empty.
        if (keepAliveInfo == null || TextUtils.isEmpty(keepAliveInfo.defaultValue))
        {
            keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);
        }

        return keepAliveInfo != null && !TextUtils.isEmpty(keepAliveInfo.defaultValue)
                ? keepAliveInfo.defaultValue : "";
    }
    /**
     * Same keep-alive-then-raw order as getConnectionIp, with a stored last IP as the third
     * source.
     */
    public static String getLongConnectionIp()
    {
        String resultIP = "";
        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        LocationConfig2 rawInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);
        if (keepAliveInfo != null && !TextUtils.isEmpty(keepAliveInfo.defaultValue))
        {
            resultIP = keepAliveInfo.defaultValue;
        }
        else if (rawInfo != null && !TextUtils.isEmpty(rawInfo.defaultValue))
        {
            resultIP = rawInfo.defaultValue;
        }

        // The last stored long-connection IP is used only when both location entries are empty.
        return TextUtils.isEmpty(resultIP) ? PreferenceStore.getPreference("lastLongConnectionIP", "") : resultIP;
    }

    public static String getAccountToken()
    {
        return AccountMemberProxy.getInstance().getAccessToken();
    }

    /**
     * Delegates to getAccountToken, so login token and account token are always the same value.
     */
    public static String getLoginToken()
    {
        return getAccountToken();
    }

    /**
     * Wired MAC with colons removed; a null MAC stays null.
     */
    public static String getMacAddress()
    {
        String MacAddress = NetUtils.getWiredMac();
        if(MacAddress != null)
            MacAddress = MacAddress.replace(":", "");

        return MacAddress;
    }

    /**
     * Wireless MAC with colons removed; needs appContext for the lookup.
     */
    public static String getWifiMacAddress()
    {
        String mac = NetUtils.getWirelessMac(getAppContext());
        if (mac != null)
            mac = mac.replace(":", "");
        return mac;
    }
    /**
     * Cached after the first call: serial S, name "1.2.3" and code 10203 give "S_1.2.3_10203",
     * while code 10200 gives "S_1.2.3".
     */
    public static String getDeviceIdentity(Context context)
    {
        if (TextUtils.isEmpty(deviceIdentity))
        {
            String appVersionName = DeviceInfo.getAppVersionName(context);
            int appVersionCode = DeviceInfo.getAppVersionCode(context);
            String appVersion = appendCodeSuffix(appVersionName, appVersionCode);
            deviceIdentity = String.format("%s_%s", CommonUtil.getSerialNo(), appVersion);
        }

        return deviceIdentity;
    }

    public static String appendCodeSuffix(String appVersionName, int appVersionCode)
    {
        String appVersion;
        // A code suffix is added only when the code's low digits are not zero: for name length 5,
        // code 10203 gives "1.2.3_10203" and 10200 gives just the name; for length 7 the check
        // uses the last digit. A null name throws here.
        if ((appVersionName.length() == 5 && appVersionCode % 100 != 0)
            || (appVersionName.length() == 7 && appVersionCode % 10 != 0))
        {
            appVersion = String.format("%s_%s", appVersionName, appVersionCode);
        }
        else
        {
            // Names of any length other than 5 or 7 never get the code suffix.
            appVersion = appVersionName;
        }
        return appVersion;
    }
    public static Object getMemoryData(String key)
    {
        // All memory entries live in one map under MEMORY_DATA_KEY; resetMemoryMap swaps in a new
        // empty map.
        Object mapObject = AppBootstrap.getStorageManager().getMemoryData(MEMORY_DATA_KEY);
        Object result = null;
        if (mapObject instanceof Map)
        {
            Map<String, Object> tempMap = (Map<String, Object>) mapObject;
            result = tempMap.get(key);
        }

        // Null when the key is absent, its value is null, or the map has not been created yet.
        return result;
    }

    public static void putMemoryData(String key, Object value)
    {
        Object memoryData = AppBootstrap.getStorageManager().getMemoryData(MEMORY_DATA_KEY);
        Map<String, Object> memoryMap = null;
        if (memoryData instanceof Map)
        {
            memoryMap = (Map<String, Object>)memoryData;
        }
        else
        {
            // The new map is stored before it is written to, so a put on a missing or non-map
            // entry still sticks.
            memoryMap = new HashMap<String, Object>();
            AppBootstrap.getStorageManager().saveMemoryData(MEMORY_DATA_KEY, memoryMap);
        }

        memoryMap.put(key, value);
    }

    /**
     * Does nothing when the shared map has not been created yet, so removing never creates one.
     */
    public static void removeMemoryData(String key)
    {
        Object mapObject = AppBootstrap.getStorageManager().getMemoryData(MEMORY_DATA_KEY);
        Map<String, Object> memoryMap = null;
        if (mapObject instanceof Map)
        {
            memoryMap = (Map<String, Object>) mapObject;
        }
        if(memoryMap != null)
        {
            memoryMap.remove(key);
        }
    }

    /**
     * Double-checked lazy creation; the field is not volatile.
     */
    public static NotificationService getNotificationService() {
        if(notificationService == null)
        {
            synchronized (CommonUtil.class)
            {
                if(notificationService == null)
                {
                    // Always a NotificationServiceImpl when created here.
                    notificationService = new NotificationServiceImpl();
                }
            }
        }

        return notificationService;
    }

    public static void setTopActivity(Activity topActivity) {
        CommonUtil.topActivity = topActivity;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static void setOrderManager(OrderManager orderManager) {
        CommonUtil.orderManager = orderManager;
    }

    public static OrderManager getOrderManager() {
        return orderManager;
    }

    /**
     * One shared listener instance, so every activity it is registered with runs the same full
     * reset on destroy.
     */
    public static BaseActivity.OnDestroyListener destroyListener =
            new BaseActivity.OnDestroyListener() {
                @Override
                public void onDestroy() {
                    // Runs when the single activity is destroyed; page records, memory data and
                    // the page stack are reset together.
                    PageManager.getInstance().clearAllPages();
                    CommonUtil.resetMemoryMap();
                    BiLogHelper.getInstance().resetPageStack();
                    ServiceManager.getLogService()
                            .publish(CommonUtil.getTag(), "mSingleActivityOnDestroyListener");
                }
            };

    /**
     * Only marks the cache stale; the flag saved under "key_simple_model_flag" stays until the
     * next isSimplifyMode call overwrites it.
     */
    public static void resetSimplifyMode()
    {
        // 置为过期，下次调用 isSimplifyMode 时重新计算
        simplifyModeStale = true;
    }

    /**
     * Lookup order: Documents, DCIM, Pictures on external storage, then system settings; the first
     * read that succeeds stops the search.
     */
    public static boolean parseSdCardIdInfo()
    {
        boolean readSucc = false;
        // "mounted" is the value of Environment.MEDIA_MOUNTED; any other state goes straight to
        // the settings read.
        if ("mounted".equals(Environment.getExternalStorageState()))
        {
            File dir = null;

            try
            {
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            }
            catch (Error e)
            {
                ServiceManager.getLogService().publish(TAG,
                        "DIRECTORY_DOCUMENTS, error: " + e.toString());
            }

            // A null dir here makes readDeviceIdFile read system settings.
            readSucc = readDeviceIdFile(dir);

            // DCIM is tried when Documents failed or its dir was null; in the null case the
            // settings value has already been read once above.
            if (null == dir || !readSucc)
            {
                try
                {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                }
                catch (Error e)
                {
                    ServiceManager.getLogService().publish(TAG,
                            "DIRECTORY_DCIM, error: " + e.toString());
                    dir = null;
                }

                if (null != dir)
                {
                    readSucc = readDeviceIdFile(dir);
                }
            }

            if (null == dir || !readSucc)
            {
                try
                {
                    dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                }
                catch (Error e)
                {
                    ServiceManager.getLogService().publish(TAG,
                            "DIRECTORY_PICTURES, error: " + e.toString());
                    dir = null;
                }

                if (null != dir)
                {
                    readSucc = readDeviceIdFile(dir);
                }
            }

            // Settings are the last resort, so when the Documents dir was null and no file read
            // works, the setting is read a second time.
            if (!readSucc)
            {
                readSucc = readDeviceIdFile(null);
            }
        }
        else
        {
            // Try setting system
            ServiceManager.getLogService().publish(TAG,
                    "parseSDCardIDInfo, sd card is not mounted.");
            readSucc = readDeviceIdFile(null);
        }
        return readSucc;
    }

    /**
     * Null and "" return false; "0000" is false, "unknown" is false, but "UNKNOWN" is true because
     * equals is case-sensitive.
     */
    public static boolean isNonZeroNumber(String xianbao) {
        boolean result = false;

        if (!TextUtils.isEmpty(xianbao)) {
            // "unknown" counts as no value; otherwise any character other than '0' makes the value
            // count, so "00:00" is true because of ':'.
            if (xianbao.equals("unknown")) {
                return false;
            }

            for (int index = 0; index < xianbao.length(); index++) {
                char ch = xianbao.charAt(index);

                if ('0' != ch) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * True only when levelCity is exactly "a"; a null levelCity gives false because equals is
     * called on the literal.
     */
    public static boolean isSpecialVersion()
    {
        return ("a".equals(AppShareManager.getInstance().getRiskArea().levelCity));
    }

    /**
     * Defaults to true; only a stored Boolean true for the low-component key makes it false, and a
     * non-Boolean value leaves it true.
     */
    public static boolean isHighDefinition()
    {
        boolean highDefinition = true;
        Object data = AppBootstrap.getStorageManager().getSharedPreferenceData("key_low_component_for_definition",
                false, 2);
        if (data instanceof Boolean)
        {
            highDefinition = !((Boolean) data).booleanValue();
        }

        return highDefinition;
    }

    public static int getConfigIntValue()
    {
        // 12 in design units converted by DimensionUtil.designToScreen, so the returned value
        // depends on the screen.
        return DimensionUtil.designToScreen(12);
    }

    public static Context getAppContext()
    {
        return appContext;
    }

    public static int getScreenHeight(Context context)
    {
        int screenHeight = 0;

        // From API 17 the real size includes system bars such as virtual buttons; older versions
        // report only the usable height.
        if (android.os.Build.VERSION_CODES.JELLY_BEAN_MR1 <= Build.VERSION.SDK_INT)   // 包括虚拟按键的高度
        {
            // The context must provide the window service; the real size includes bars that
            // heightPixels leaves out.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            wm.getDefaultDisplay().getRealSize(point);
            screenHeight = point.y;
        }
        else
        {
            Resources resource = context.getResources();
            DisplayMetrics dm = resource.getDisplayMetrics();
            screenHeight = dm.heightPixels;
        }

        return screenHeight;
    }

    public static Handler getMainHandler()
    {
        return mainHandler;
    }

    public static Date parseDate(String dateString) {
        Date date = null;

        try {
            // A new formatter on each call because SimpleDateFormat is not thread-safe; returns
            // null for a null or unparseable string.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Parsing stops at the end of the pattern, so text after the seconds is ignored; the
            // device's default time zone and lenient rules apply.
            date = df.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    public static boolean isMainThread() {
        boolean isMainThread = false;

        // Compares thread identity, so a background thread with its own Looper still counts as not
        // the main thread.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            isMainThread = true;
        }

        return isMainThread;
    }

    public static void runOnMainThread(Runnable runnable) {
        // A null runnable is dropped silently rather than posted.
        if (null == runnable) {
            return;
        }
        // Runs inline on the main thread and posts otherwise, so callers off the main thread
        // return before the runnable runs.
        if (mainHandler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    public static String getTag()
    {
        return TAG;
    }

    public static String getSpecialDomainUrl(String data, String key)
    {

        String finalData = null;
        // An empty or null key returns the data without reading the config at all.
        if (TextUtils.isEmpty(key))
        {
            finalData = data;
            return finalData;
        }

        try
        {
            Log.e(TAG,
                    "getSpecialDomainUrlByKey key = " + key + ", original = " + data);
            // The empty default means a missing config takes the same path as a blank one and
            // returns the data unchanged.
            Object specialDomainUrlObj =
                    PreferenceStore.getPreference("key_special_domain_url_config", "");
            Log.e(TAG,
                    "getSpecialDomainUrlByKey specialDomainUrlObj = "
                            + specialDomainUrlObj);
            if (specialDomainUrlObj instanceof String)
            {
                String specialDomainUrlConfig = (String) specialDomainUrlObj;

                if (!TextUtils.isEmpty(specialDomainUrlConfig))
                {
                    JSONObject specialDomainUrlJson = new JSONObject(specialDomainUrlConfig);

                    // The config is a JSON object keyed by name; a missing key, blank config,
                    // non-string value or bad JSON all fall back to the input data.
                    finalData = specialDomainUrlJson.optString(key, data);
                }
                else
                {
                    finalData = data;
                }
            }
            else
            {
                finalData = data;
            }
        } catch (Exception ex)
        {
            Log.e(TAG, "getSpecialDomainUrlByKey exception e = " + ex);
            finalData = data;
        }

        Log.e(TAG, "getSpecialDomainUrlByKey final data = " + finalData);
        return finalData;
    }

    public static String getLastSegment(String ip) {
        String lastSegment = "";

        if (!TextUtils.isEmpty(ip)) {
            String[] parts = ip.split("\\.");
            lastSegment = parts[parts.length - 1];
        }

        return lastSegment;
    }

    public static String getIndexHtmlUrl(String path) {
        String htmlUrl = "";
        try {
            if (!TextUtils.isEmpty(path))
            {
                // Strips everything from ".zip" onward and appends "/index.html"; a path with no
                // ".zip" throws here and yields "".
                htmlUrl = path.substring(0, path.indexOf(".zip")) + "/index.html";
            }

            // The URL is returned only when the extracted index.html exists on disk.
            if (TextUtils.isEmpty(htmlUrl) || !new File(htmlUrl).exists()) {
                return "";
            } else {
                return "file:///" + htmlUrl;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    public static boolean isAnyOf(String targetString, String... strings)
    {
        // A null array returns false, and a call with no strings passes an empty array that also
        // returns false.
        if (strings == null)
        {
            return false;
        }
        boolean result = false;

        for (String str : strings)
        {
            // TextUtils.equals matches null to null, so a null target matches a null entry.
            result = TextUtils.equals(targetString, str);
            if (result)
            {
                break;
            }
        }

        return result;
    }

    public static <T> T cast(Object obj)
    {
        // The cast is unchecked because of erasure, so a wrong type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T)obj;
    }

    /**
     * Reads the type field from the keep-alive entry, then from the raw entry; with needLastArea
     * true and nothing stored, the result is "".
     */
    public static String getCityName(boolean needLastArea) {
        String result = "";

        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        LocationConfig2 rawInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);

        if (null != keepAliveInfo && !TextUtils.isEmpty(keepAliveInfo.type))
        {
            result = keepAliveInfo.type;
        }
        else if (null != rawInfo && !TextUtils.isEmpty(rawInfo.type))
        {
            result = rawInfo.type;
        }

        // The lastAreaInfo value splits on "-" into province name, province code, city, area code,
        // region code, district code at indexes 0 to 5.
        if (TextUtils.isEmpty(result))
        {
            if (needLastArea)
            {
                String lastArea = PreferenceStore.getPreference("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastArea))
                {
                    // For "a-b-c-d-e-f" the city is "c"; a string with fewer than three parts
                    // leaves the result empty.
                    String[] parseStrings = lastArea.split("-");
                    if (parseStrings.length > 2)
                    {
                        result = parseStrings[2];
                    }
                }
            }
            else
            {
                // Without needLastArea, an empty result falls back to a fixed default instead of
                // the stored area.
                result = "广州";
            }
        }

        return result;
    }

    /**
     * Reads the key field from the keep-alive entry, then the raw entry, then index 1 of the
     * last-area string, or a fixed default when needLastArea is false.
     */
    public static String getProvinceCode(boolean needLastArea) {
        String result = "";

        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        LocationConfig2 rawInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);
        if (keepAliveInfo != null && !TextUtils.isEmpty(keepAliveInfo.key))
        {
            result = keepAliveInfo.key;
        }
        else if(rawInfo != null && !TextUtils.isEmpty(rawInfo.key))
        {
            result = rawInfo.key;
        }

        if(TextUtils.isEmpty(result))
        {
            if (needLastArea)
            {
                String lastArea = PreferenceStore.getPreference("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastArea))
                {
                    String[] parseStrings = lastArea.split("-");
                    if (parseStrings.length > 1)
                    {
                        result = parseStrings[1];
                    }
                }
            }
            else
            {
                result = "28";
            }
        }

        return result;
    }

    /**
     * Reads the title field, then index 0 of the last-area string; "-" splits to an empty array,
     * which is why the length check is still needed here.
     */
    public static String getProvinceName(boolean needLastArea) {
        String result = "";

        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        LocationConfig2 rawInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);
        if (keepAliveInfo != null && !TextUtils.isEmpty(keepAliveInfo.title))
        {
            result = keepAliveInfo.title;
        }
        else if(rawInfo != null && !TextUtils.isEmpty(rawInfo.title))
        {
            result = rawInfo.title;
        }

        if(TextUtils.isEmpty(result))
        {
            if (needLastArea)
            {
                String lastArea = PreferenceStore.getPreference("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastArea))
                {
                    String[] parseStrings = lastArea.split("-");
                    if (parseStrings.length > 0)
                    {
                        result = parseStrings[0];
                    }
                }
            }
            else
            {
                result = "广东";
            }
        }

        return result;
    }

    // 区县编码
    public static String getDistrictCode(boolean needLastArea) {
        String result = "";

        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        LocationConfig2 rawInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);
        if (keepAliveInfo != null && !TextUtils.isEmpty(keepAliveInfo.extra))
        {
            result = keepAliveInfo.extra;
        }
        else if(rawInfo != null && !TextUtils.isEmpty(rawInfo.extra))
        {
            result = rawInfo.extra;
        }

        if(TextUtils.isEmpty(result))
        {
            if (needLastArea)
            {
                String lastArea = PreferenceStore.getPreference("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastArea))
                {
                    String[] parseStrings = lastArea.split("-");
                    if (parseStrings.length > 5)
                    {
                        result = parseStrings[5];
                    }
                }
            }
            else
            {
                result = "280101";
            }
        }

        return result;
    }

    /**
     * Returns the url field of the chosen entry only; unlike the other location getters there is
     * no fallback to the other entry.
     */
    public static String getLocationCode(boolean keepAlive) {
        String locationCode = "";

        LocationConfig2 info;
        if (keepAlive) {
            info = (LocationConfig2)PreferenceStore.getPreference("keyKeepAliveInfo", null);
        } else {
            info = (LocationConfig2)PreferenceStore.getPreference("keyRawInfo", null);
        }
        if (info != null && !TextUtils.isEmpty(info.url)) {
            locationCode = info.url;
        }

        return locationCode;
    }

    public static String getAreaCode(boolean needLastArea) {
        String result = "";

        // The last-area fallback here uses index 3 while getCityName uses index 2, so the two
        // differ once neither entry has a type.
        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        LocationConfig2 rawInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);

        // Reads the same type field as getCityName, so both return the same value while either
        // location entry has it.
        if (keepAliveInfo != null && !TextUtils.isEmpty(keepAliveInfo.type))
        {
            result = keepAliveInfo.type;
        }
        else if(rawInfo != null && !TextUtils.isEmpty(rawInfo.type))
        {
            result = rawInfo.type;
        }

        if(TextUtils.isEmpty(result))
        {
            if (needLastArea)
            {
                String lastArea = PreferenceStore.getPreference("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastArea))
                {
                    String[] parseStrings = lastArea.split("-");
                    if (parseStrings.length > 3)
                    {
                        result = parseStrings[3];
                    }
                }
            }
            else
            {
                result = "2801";
            }
        }
        return result;
    }

    /**
     * Reads the path field, then index 4 of the last-area string; its fixed default is the same as
     * getAreaCode's.
     */
    public static String getRegionCode(boolean needLastArea) {
        String result = "";

        LocationConfig2 keepAliveInfo = (LocationConfig2) PreferenceStore.getPreference("keyKeepAliveInfo", null);
        LocationConfig2 rawInfo = (LocationConfig2) PreferenceStore.getPreference("keyRawInfo", null);
        if (keepAliveInfo != null && !TextUtils.isEmpty(keepAliveInfo.path))
        {
            result = keepAliveInfo.path;
        }
        else if(rawInfo != null && !TextUtils.isEmpty(rawInfo.path))
        {
            result = rawInfo.path;
        }

        if(TextUtils.isEmpty(result))
        {
            if (needLastArea)
            {
                String lastArea = PreferenceStore.getPreference("lastAreaInfo", "");
                if (!TextUtils.isEmpty(lastArea))
                {
                    String[] parseStrings = lastArea.split("-");
                    if (parseStrings.length > 4)
                    {
                        result = parseStrings[4];
                    }
                }
            }
            else
            {
                result = "2801";
            }
        }

        return result;
    }

    public static void setAppGrayLayer(Activity activity)
    {
        ServiceManager.getLogService().publish(TAG, "setAppGrayLayer activity = " + activity);
        // A null activity is logged and ignored.
        if(null == activity)
        {
            return;
        }

        // The instanceof checks run in order, so an activity matching several types takes the
        // first branch; one matching none of them keeps its layer unless the config is 0.
        try
        {
            // Unboxing throws NullPointerException when the key is absent or holds null, and
            // ClassCastException for a non-Integer; both land in the catch below, so no gray layer
            // state changes for that activity.
            int grayLayerConfig = (Integer) PreferenceStore.getMemoryValue("key_app_gray_layer_config");

            ServiceManager.getLogService().publish(TAG, "setAppGrayLayer grayLayerConfig = " + grayLayerConfig);
            // Values seen by this method: 0 clears the gray layer everywhere; 1 and 2 gray
            // StartActivity; 2 also grays BaseAmActivity pages and non-home SingleActivity pages;
            // 4 and 5 gray the home page only while it is the current home page; 5 also grays
            // StartActivity.
            if(0 == grayLayerConfig)    // 关闭所有灰层
            {
                customSetAppGrayLayer(activity, false);
            }
            else if(activity instanceof StartActivity)
            {
                ServiceManager.getLogService().publish(TAG, "setAppGrayLayer StartActivity!");
                if(1 == grayLayerConfig || 2 == grayLayerConfig || 5 == grayLayerConfig)
                {
                    customSetAppGrayLayer(activity, true);
                }
                else
                {
                    customSetAppGrayLayer(activity, false);
                }
            }
            else if(activity instanceof BaseAmActivity)
            {
                ServiceManager.getLogService().publish(TAG, "setAppGrayLayer BaseAmActivity!");
                if(2 == grayLayerConfig)    // 全部开启灰层
                {
                    customSetAppGrayLayer(activity, true);
                }
                else
                {
                    customSetAppGrayLayer(activity, false);
                }
            }
            else if(activity instanceof SingleActivity)
            {
                ServiceManager.getLogService().publish(TAG, "setAppGrayLayer SingleActivity!");
                // For SingleActivity the decision follows the current page record, not the
                // activity; a missing record, class or name returns with the layer unchanged.
                PageRecord topRecord = PageManager.getInstance().getCurrentRecord();
                if (null == topRecord)
                {
                    return;
                }

                Object cls = topRecord.pageClass;
                if (null == cls)
                {
                    return;
                }

                // If pageClass is a Class, toString gives "class a.b.HomeActivity", and the split
                // below reduces that to "HomeActivity".
                String topPageName = cls.toString();
                ServiceManager.getLogService().publish(TAG, "setAppGrayLayer topPageName = " + topPageName);

                if (TextUtils.isEmpty(topPageName))
                {
                    return;
                }

                // Only the simple class name after the last dot is compared below.
                String[] strArray = topPageName.split("\\.");
                if (null != strArray && strArray.length > 0)
                {
                    topPageName = strArray[strArray.length - 1];
                }
                ServiceManager.getLogService().publish(TAG, "setAppGrayLayer topPageName activity = " + topPageName);
                // The home page is grayed for every config other than 0, 4 and 5, including 1 and
                // any unknown value.
                if(topPageName.equals("HomeActivity"))
                {
                    if((4 == grayLayerConfig) || (5 == grayLayerConfig))
                    {
                        boolean currentMainPage = HomeDataManager.getInstance().isCurrentHomePage();
                        customSetAppGrayLayer(activity, currentMainPage);
                    }
                    else
                    {
                        customSetAppGrayLayer(activity, true);
                    }
                }
                else
                {
                    if(2 == grayLayerConfig)    // 全部开启灰层
                    {
                        customSetAppGrayLayer(activity, true);
                    }
                    else
                    {
                        customSetAppGrayLayer(activity, false);
                    }
                }
            }
        }
        catch (Exception e)
        {
            ServiceManager.getLogService().publish(TAG, "setAppGrayLayer Exception = " + e.toString());
        }
    }


    /*
     * needSetGrayLayer true 设置灰色蒙层 false 去掉灰色蒙层
     */
    public static void customSetAppGrayLayer(Activity activity, boolean needSetGrayLayer)
    {
        if(null == activity)
        {
            return;
        }
        // The current layer type decides whether anything changes, which keeps repeated calls with
        // the same flag from rebuilding the layer.
        int currentLayerType = activity.getWindow().getDecorView().getLayerType();
        ServiceManager.getLogService().publish(TAG, "setActivityGrayLayer currentLayerType = " + currentLayerType +", needSetGrayLayer = " + needSetGrayLayer);

        if(needSetGrayLayer)
        {
            // Only a decor view with no layer is given the gray paint, so a view already on a
            // software or hardware layer keeps its current paint and is not grayed.
            if(currentLayerType == View.LAYER_TYPE_NONE)
            {
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // A saturation of 0 turns every color into gray.
                cm.setSaturation(0);
                ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(f);
                // The paint's color filter is applied when the hardware layer is drawn, so the
                // whole window, children included, shows in gray.
                activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
                ServiceManager.getLogService().publish(TAG, "setActivityGrayLayer LAYER_TYPE_HARDWARE!");
            }
        }
        else
        {
            // Clearing resets the layer to NONE whatever type was set, including a layer set
            // elsewhere for other reasons.
            if(currentLayerType != View.LAYER_TYPE_NONE)
            {
                activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_NONE, null);
                ServiceManager.getLogService().publish(TAG, "setActivityGrayLayer LAYER_TYPE_NONE!");
            }
        }
    }

    public static void executeTask(NoOpHttpTask task)
    {
        // Runs the task with no feedback callback.
        executeTask(task, null);
    }

    public static void executeTask(NoOpHttpTask task, EventParams.IFeedback feedback)
    {
        // The task is wrapped as the only step of the pipeline passed to Requests.execute.
        Requests.execute(feedback, new PipelineStep[]{task});
    }

    public static void resetMemoryMap()
    {
        // All earlier entries are dropped; each accessor fetches the map again on every call, so
        // none of them keeps using the old map.
        AppBootstrap.getStorageManager().saveMemoryData(MEMORY_DATA_KEY, new HashMap<>());
    }
}
