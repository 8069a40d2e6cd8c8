/*
 * Resolves absolute paths for app storage directories and creates each directory if it is missing.
 * The external app-specific directories are found by calling hidden Environment methods through
 * reflection. When such a call fails or the directory cannot be created, the matching internal
 * files or cache directory is used instead. Errors are swallowed, so callers get a path, an empty
 * string or null rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.lang.reflect.Method;

public final class StorageUtil {

    /**
     * 获取外部存储的文件根目录
     */
    public static String getExternalStorageDirPath() {
        // Stays null if Environment throws, so callers must handle a null result.
        String storageDirPath = null;
        try {
            storageDirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } catch (Exception e) {
        }
        return storageDirPath;
    }

    /**
     * 在外置存储创建以当前包名命名的目录,存储当前app文件
     */
    public static String getExternalAppFilesDir(Context context) {
        try {
            Class<?> evc = Class.forName("android.os.Environment");
            // If the running platform lacks this method, the resulting NoSuchMethodException is
            // caught and the internal files directory is returned instead.
            Method method = evc.getMethod("getExternalStorageAppFilesDirectory", String.class);
            // The target is static, so the receiver argument is ignored. A null result causes a
            // NullPointerException below, which also leads to the fallback.
            File dir = (File) method.invoke(Environment.class, context.getPackageName());

            // The exists check comes first, so mkdirs only runs when needed. If creation fails,
            // control falls through to the internal fallback.
            if (dir.exists() || dir.mkdirs()) {
                return dir.getAbsolutePath();
            }

        } catch (Exception e) {
        }

        return getFilesDirPath(context);
    }

    /**
     * 获取应用内部缓存目录路径
     */
    public static String getCacheDirPath(Context context) {
        // Returns an empty string, not null, when the directory cannot be created or the Context
        // call throws.
        String path = "";
        try {
            File dir = context.getCacheDir();
            if (dir.exists() || dir.mkdirs()) {
                path = dir.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    /**
     * 获取应用内部文件目录路径
     */
    public static String getFilesDirPath(Context context) {
        String path = "";
        try {
            File dir = context.getFilesDir();
            if (dir.exists() || dir.mkdirs()) {
                path = dir.getAbsolutePath();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return path;
    }

    public static String getExternalAppCacheDir(Context context) {
        try {
            Class<?> evc = Class.forName("android.os.Environment");
            Method method = evc.getMethod("getExternalStorageAppCacheDirectory", String.class);
            File dir = (File) method.invoke(Environment.class, context.getPackageName());
            if (dir.exists() || dir.mkdirs()) {
                return dir.getAbsolutePath();
            }

        } catch (Exception e) {
            // Unlike getExternalAppFilesDir, this method prints the stack trace before falling
            // back to the internal cache directory.
            e.printStackTrace();
        }

        return getCacheDirPath(context);
    }
}
