/*
 * Loads, reads and stores java.util.Properties configuration files, and checks the app's own
 * package name. Typed getters take a Properties object that may be null and fall back to the
 * supplied default whenever a key is missing or unparsable. The two loadProperties overloads
 * differ on failure: the path version returns null if the file cannot be opened, while the stream
 * version always returns a Properties object, possibly empty or partly filled.
 */
package app.file;

import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.util.Properties;

public class ConfigUtils {
    public static final String TAG = "ConfigUtils";

    public static String moretvKidsPackage = "com.quadarix.kids";
    public static String utvPackage = "com.utv.android";
    public static String baiduBootPackage = "com.baidu.muses.bootwizard";
    public static String homeschoolTocPackage = "tv.homeschool.toc";
    public static String homeschoolYiqixuePackage = "tv.homeschool.yiqixue";
    public static String playControlPackage = "com.androidclound.PlayControlSdk";
    public static String huanxiPackage = "com.huanxi.tv";

    /**
     * Parses the value as a base-10 int, so "1" gives true and "0" gives false. Text such as
     * "true" fails to parse and yields def.
     */
    public static boolean getBoolean(Properties props, String param, boolean def) {
        return getInt(props, param, (def) ? 1 : 0, 10) != 0;
    }

    public static boolean isUtvApp(Context context) {
        if (context != null) {
            String packageName = getAppPackageName(context);
            if (packageName != null
                    && (packageName.equals("com.utv.android") || packageName.equals("com.utv.android"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The SDK serves only the application that it runs in: the context's package must be the
     * package that the package manager has installed under that name.
     */
    public static boolean isValidPackage(Context context) {
        if (context == null) {
            return false;
        }
        String packageName = getAppPackageName(context);
        return packageName != null && packageName.equals(context.getPackageName());
    }

    //加载配置
    public static Properties loadProperties(String path) {
        Properties props = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // Load errors are caught inside the overload, so props is null only when opening the
            // file throws.
            props = loadProperties(in);
        } catch (Throwable ioe) {
            LogUtils.error(TAG, "fail to load config, because of " + ioe.toString());
        } finally {
            // Only this overload closes the stream; the FileInputStream overload leaves closing to
            // its caller.
            FileUtils2.closeQuietly((Closeable) in);
        }
        return props;
    }

    //根据配置文件中的键值取整型值
    public static int getInt(Properties props, String param, int def, int radix) {
        if (props != null) {
            Object value = props.get(param);
            if (value != null) {
                try {
                    // The value is trimmed before parsing, so " 10 " is read as 10 in radix 10, or
                    // 16 in radix 16. A parse failure logs the error and keeps def.
                    def = Integer.parseInt(value.toString().trim(), radix);
                } catch (Exception e) {
                    LogUtils.error(TAG, "param is error :" + value.toString());
                }
            }
        }
        return def;
    }

    /**
     * Looks up the package info for the context's own package name and returns its packageName, or
     * null if the lookup throws.
     */
    public static synchronized String getAppPackageName(Context context) {
        try {
            String packageName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).packageName;
            return packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    //取字符串值
    public static String getString(Properties props, String param, String def) {
        if (props != null) {
            Object value = props.get(param);
            if (value != null) {
                // Unlike getInt, the value is returned untrimmed.
                def = value.toString();
            }
        }
        return def;
    }
    
    public static void storeProperties(Properties props, String filePath) {
        BufferedOutputStream outputStream =null;
        try {
            outputStream = FileUtils2.openOutputStream(filePath);
            // A null props or a failed open throws here; the error is logged, and the stream is
            // still closed in finally.
            props.store(outputStream, null);
        } catch (Throwable ioe) {
            ioe.printStackTrace();
            LogUtils.error("store:errr", ioe.getLocalizedMessage());
        }finally{
            FileUtils2.closeQuietly(outputStream);
        }
    }
    //加载配置文件
    public static Properties loadProperties(FileInputStream in) {
        // The caller keeps ownership of the stream, which is not closed here.
        Properties props = new Properties();
        try {
            props.load(in);
        } catch (Throwable ioe) {
            LogUtils.error(TAG, "fail to load config, because of " + ioe.toString());
        }
        return props;
    }

}
