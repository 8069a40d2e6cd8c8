/*
 * Bundles static Android helpers: copying an asset into a directory, checking that an asset
 * exists, reading and writing typed values in one private SharedPreferences file, and starting
 * activities, services and broadcasts. handleUriForward turns a colon-separated string into an
 * implicit Intent and hands it to startActivitySafely, and the three activity-start helpers share
 * one fallback order: use the Intent's own package if set, otherwise try
 * AuthenSdk.frameworkPackageName, then retry with no package. Each helper catches its own failures
 * and reports them through a return value or a log line rather than throwing. The preference
 * helpers all open the same file, so a key written by one setter is visible to the matching
 * getter.
 */
package app.file;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import auth.sdk.AuthenSdk;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * UI 辅助类
 */
public class UiUtils {
    public static String logTag = "UI_UTILS";
    /**
     * Name of the single SharedPreferences file that every get and set helper below reads and
     * writes.
     */
    public static final String PREFS_NAME = "BesTVPrefsFile";

    /**
     * @param context
     * @param targetDir 目标路径
     * @param fileName assets文件
     * @param flagForce true-需要覆盖；false-不覆盖
     * @Description: 拷贝assets文件到指定路径；
     * @return 拷贝文件的字节数
     */
    public static int copyAssetsToFiles(Context context, String targetDir, String fileName, boolean flagForce) {
        // fromUrl and toUrl only feed the log lines; the copy itself uses the asset manager and
        // the File built below.
        String fromUrl = "file:///android_asset/" + fileName;
        String toUrl = targetDir + "/" + fileName;
        LogUtils.debug(logTag, "enter CopyAssetsToFiles : Context = " + context + ", fileName = " + fileName);
        LogUtils.debug(logTag, "    copy file " + fromUrl + " to " + toUrl);
        int numCopyByte = 0;
        File file = new File(targetDir, fileName);
        FileOutputStream fs = null;
        try {
            // Opening a missing asset throws IOException before fs is created, so the catch leaves
            // any existing target file untouched and 0 is returned.
            InputStream inStream = context.getAssets().open(fileName);
            // The copy runs when the target is absent, zero-length or flagForce is set; a
            // non-empty existing file is kept and 0 is returned, so 0 does not by itself mean
            // failure.
            if (!file.exists() || file.length() == 0 || flagForce) {
                // FileOutputStream truncates an existing file, which is what lets flagForce
                // overwrite it.
                fs = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteRead = 0;
                // If read or write throws, the output is closed, the incomplete file is deleted
                // and 0 is returned.
                while ((byteRead = inStream.read(buffer)) > 0) {
                    fs.write(buffer, 0, byteRead);
                    numCopyByte += byteRead;
                }
                inStream.close();
                fs.close();
                // Clearing fs after a good close means the catch block no longer treats the file
                // as partial.
                fs = null;
            } else {
                LogUtils.debug(logTag, "leave CopyAssetsToFiles, file " + toUrl + " exists.");
                inStream.close();
                return numCopyByte;
            }
        } catch (IOException e) {
            LogUtils.debug(logTag, "Fail to CopyAssetsToFiles, becase of : " + e.toString());
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException ignored) {
                }
                file.delete();
                numCopyByte = 0;
            }
        }
        LogUtils.debug(logTag, "leave CopyAssetsToFiles : ret = " + numCopyByte);
        return numCopyByte;

    }

    public static boolean isAssetFileExists(Context context, String fileName) {
        boolean bExist = false;
        try {
            String fromUrl = "file:///android_asset/" + fileName;
            // AssetManager.open throws when the asset does not exist, so the catch is what yields
            // false for a missing file; the null check is only a further guard.
            InputStream inStream = context.getAssets().open(fileName);
            if (inStream != null) {
                bExist = true;
            } else {
                bExist = false;
            }
        } catch (Throwable e) {
            bExist = false;
        }
        LogUtils.debug(logTag, "isAssetsFileExist(" + fileName + ") return " + bExist);
        return bExist;
    }

    /**
     * @param context
     * @param configKey
     * @param val
     * @Description: 设置配置文件(key,value)值
     */
    public static void setStringPref(Context context, String configKey, String val) {
        LogUtils.debug(logTag, "enter setPreferenceKeyValue(" + context + ", " + configKey + ", " + val + ").");
        try {
            // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(configKey, val);
            // commit writes to disk synchronously on the calling thread; its boolean result is not
            // checked, so a failed write goes unreported.
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave setPreferenceKeyValue.");
    }

    /**
     * @param context
     * @param configKey
     * @param defaultValue
     * @Description: 获取指定key的配置文件值
     * @return 配置文件指定key的value，没有时返回defaultValue
     */
    public static String getStringPref(Context context, String configKey, String defaultValue) {
        LogUtils.debug(logTag, "enter getPreferenceKeyValue(" + context + ", " + configKey + ").");
        String retval = defaultValue;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            // Any failure, such as a null context, is swallowed and defaultValue is returned.
            retval = settings.getString(configKey, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave getPreferenceKeyValue : ret = " + retval);
        return retval;
    }

    public static void setBooleanPref(Context context, String configKey, boolean val) {
        LogUtils.debug(logTag, "enter setPreferenceKeyBooleanValue(" + context + ", " + configKey + ", " + val + ").");
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(configKey, val);
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave setPreferenceKeyBooleanValue.");
    }

    public static boolean getBooleanPref(Context context, String configKey, boolean defaultValue) {
        LogUtils.debug(logTag, "enter getPreferenceKeyBooleanValue(" + context + ", " + configKey + ").");
        boolean retval = defaultValue;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            // A key stored with a non-boolean type makes getBoolean throw; the catch then returns
            // defaultValue.
            retval = settings.getBoolean(configKey, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave getPreferenceKeyBooleanValue : ret = " + retval);
        return retval;
    }

    public static void setIntPref(Context context, String configKey, int val) {
        LogUtils.debug(logTag, "enter setPreferenceKeyIntValue(" + context + ", " + configKey + ", " + val + ").");
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(configKey, val);
            // Each setter commits its own edit, so writing several keys costs one disk write per
            // call.
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave setPreferenceKeyValue.");
    }

    public static int getIntPref(Context context, String configKey, int defaultValue) {
        LogUtils.debug(logTag, "enter getPreferenceKeyIntValue(" + context + ", " + configKey + ", " + defaultValue + ").");
        int retval = defaultValue;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            // If configKey was stored with another type, for example by setStringPref, getInt
            // throws ClassCastException, which is caught so defaultValue comes back.
            retval = settings.getInt(configKey, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave getPreferenceKeyIntValue.");
        return retval;
    }

    public static void setLongPref(Context context, String configKey, long val) {
        LogUtils.debug(logTag, "enter setPreferenceKeyLongValue(" + context + ", " + configKey + ", " + val + ").");
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putLong(configKey, val);
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave setPreferenceKeyLongValue.");
    }

    public static long getLongPref(Context context, String configKey, long defaultValue) {
        LogUtils.debug(logTag, "enter getPreferenceKeyLongValue(" + context + ", " + configKey + ").");
        long retval = defaultValue;
        try {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
            // As with the other getters, a type mismatch or null context ends in defaultValue
            // rather than an exception.
            retval = settings.getLong(configKey, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(logTag, "leave getPreferenceKeyLongValue : ret = " + retval);
        return retval;
    }

    /**
     * Returns 0 when an activity was started and -1 for an empty uri, null context, empty action
     * name or any start failure.
     */
    public static int handleUriForward(Context context, String uri) {
        int ret = 0;
        LogUtils.debug(logTag, "uriForward :" + uri);
        if (StringUtils2.isEmpty(uri) || context == null) {
            LogUtils.error(logTag, "the uri is null or empty");
            return -1;
        }

        // 得到参数部分
        String splitParam = null;
        String splitName = null;
        String operation = null;
        // The uri is read as action:param:operation, so OPEN_DETAIL:1001:play gives action
        // OPEN_DETAIL, param 1001 and operation play; fields past the third are ignored, and split
        // drops trailing empty fields, so A:: leaves param and operation null.
        String[] splits = uri.split(":");
        if (splits != null && splits.length > 0) {
            if (splits.length > 2) {
                operation = splits[2];
            }

            if (splits.length > 1) {
                splitParam = splits[1];
            }

            if (splits.length > 0) {
                splitName = splits[0];
            }
        } else {
            // split returns an empty array only when the uri is made up of colons, as in :::,
            // after which splitName stays null and the check below returns -1.
            LogUtils.error(logTag, "the uri is null or empty");
        }

        // A leading colon, as in :1001, produces an empty first field and is rejected here.
        if (StringUtils2.isEmpty(splitName)) {
            LogUtils.error(logTag, "the uri actionName is null or empty");
            return -1;
        }

        try {
            LogUtils.debug(logTag, "the uri detail is: actionName=" + splitName + ",param=" + splitParam + ",operation=" + operation);
            Intent intent = new Intent();
            intent.setAction(splitName);
            // Both extras are added even when null, so a receiver sees the keys with null values
            // when the uri had fewer fields.
            intent.putExtra("operation", operation);
            intent.putExtra("param", splitParam);
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity, such
            // as an application or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (false == UiUtils.startActivitySafely(context, intent)) {
                ret = -1;
            }
        } catch (Exception e) {
            LogUtils.error(logTag, "start activity fail , actionName is =" + splitName);
            ret = -1;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns true once an attempt does not throw. An Intent with a package gets a single attempt;
     * otherwise it is first pinned to AuthenSdk.frameworkPackageName and, if that throws, for
     * example with ActivityNotFoundException, retried with the package cleared so any app matching
     * the action may handle it.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean bRet = false;
        String pkg = intent.getPackage();
        if (StringUtils2.isNotEmpty(pkg)) {
            try {
                LogUtils.debug(logTag, "startActivitySafely with package : " + pkg);
                context.startActivity(intent);
                bRet = true;
            } catch (Throwable e) {
                LogUtils.debug(logTag, "startActivitySafely with package fail : " + e.toString());
                bRet = false;
            }
        } else {
            try {
                LogUtils.debug(logTag, "startActivitySafely");
                // This changes the caller's Intent: after a first-try success it keeps the
                // framework package, and after the fallback its package is null.
                intent.setPackage(AuthenSdk.frameworkPackageName);
                context.startActivity(intent);
                bRet = true;
            } catch (Throwable e) {
                LogUtils.debug(logTag, "startActivitySafely fail : " + e.toString());
                bRet = false;
            }

            if (!bRet) {
                try {
                    LogUtils.debug(logTag, "startActivitySafely try2");
                    intent.setPackage(null);
                    context.startActivity(intent);
                    bRet = true;
                } catch (Throwable e) {
                    LogUtils.debug(logTag, "startActivitySafely try2 fail : " + e.toString());
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    /**
     * Same three-step package fallback as startActivitySafely, but the launched activity's result
     * is delivered to activity.onActivityResult with requestCode.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        boolean bRet = false;
        String pkg = intent.getPackage();
        if (StringUtils2.isNotEmpty(pkg)) {
            try {
                LogUtils.debug(logTag, "startActivityForResultSafely with package : " + pkg);
                activity.startActivityForResult(intent, requestCode);
                bRet = true;
            } catch (Throwable e) {
                LogUtils.debug(logTag, "startActivityForResultSafely with package fail : " + e.toString());
                bRet = false;
            }
        } else {
            try {
                LogUtils.debug(logTag, "startActivityForResultSafely");
                intent.setPackage(AuthenSdk.frameworkPackageName);
                activity.startActivityForResult(intent, requestCode);
                bRet = true;
            } catch (Throwable e) {
                LogUtils.debug(logTag, "startActivityForResultSafely fail : " + e.toString());
                bRet = false;
            }

            if (!bRet) {
                try {
                    LogUtils.debug(logTag, "startActivityForResultSafely try2");
                    intent.setPackage(null);
                    activity.startActivityForResult(intent, requestCode);
                    bRet = true;
                } catch (Throwable e) {
                    LogUtils.debug(logTag, "startActivityForResultSafely try2 fail : " + e.toString());
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    /**
     * Fragment variant of the same fallback; the result goes to the fragment's onActivityResult,
     * and its log lines reuse the Activity variant's wording, so logs alone do not show which
     * helper ran.
     */
    public static boolean startFragmentActivityForResultSafely(Fragment fragment, Intent intent, int requestCode) {
        boolean bRet = false;
        String pkg = intent.getPackage();
        if (StringUtils2.isNotEmpty(pkg)) {
            try {
                LogUtils.debug(logTag, "startActivityForResultSafely with package : " + pkg);
                fragment.startActivityForResult(intent, requestCode);
                bRet = true;
            } catch (Throwable e) {
                LogUtils.debug(logTag, "startActivityForResultSafely with package fail : " + e.toString());
                bRet = false;
            }
        } else {
            try {
                LogUtils.debug(logTag, "startActivityForResultSafely");
                intent.setPackage(AuthenSdk.frameworkPackageName);
                fragment.startActivityForResult(intent, requestCode);
                bRet = true;
            } catch (Throwable e) {
                LogUtils.debug(logTag, "startActivityForResultSafely fail : " + e.toString());
                bRet = false;
            }

            if (!bRet) {
                try {
                    LogUtils.debug(logTag, "startActivityForResultSafely try2");
                    intent.setPackage(null);
                    fragment.startActivityForResult(intent, requestCode);
                    bRet = true;
                } catch (Throwable e) {
                    LogUtils.debug(logTag, "startActivityForResultSafely try2 fail : " + e.toString());
                    bRet = false;
                }
            }
        }
        return bRet;
    }

    /**
     * Sends the same Intent once per target package, scoped by setPackage so only that package's
     * receivers get each copy: first the framework package, then, for one specific action only, a
     * second package, and finally a third. All sends share one try block, so an exception in an
     * early send skips the later ones, and the Intent is left set to the last package.
     */
    public static void sendInternalBroadcast(Context context, Intent intent) {
        try {
            intent.setPackage(AuthenSdk.frameworkPackageName);
            context.sendBroadcast(intent);
            // The action is compared against a fixed string; a null action skips this extra send
            // rather than throwing.
            if (intent.getAction() != null && intent.getAction().equals("bestv.ott.action.logined")) {
                intent.setPackage("com.lanvezo.ott.bestvServiceCore");
                context.sendBroadcast(intent);
            }
            intent.setPackage("com.lanvezo.ott.appstore");
            context.sendBroadcast(intent);
        } catch (Throwable e) {
            LogUtils.debug(logTag, "sendInternalBroadcast fail : " + e.toString());
        }
    }

    /**
     * Pins the Intent to AuthenSdk.frameworkPackageName so startService targets that package, then
     * only logs any failure, so callers get no signal that the service did not start.
     */
    public static void startInternalService(Context context, Intent intent) {
        try {
            intent.setPackage(AuthenSdk.frameworkPackageName);
            context.startService(intent);
        } catch (Throwable e) {
            LogUtils.debug(logTag, "startInternalService fail : " + e.toString());
        }
    }
}
