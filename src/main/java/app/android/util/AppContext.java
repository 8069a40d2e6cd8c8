package app.android.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;

/**
 * 上下文持有类,存取上下文变量,保存程序始终获取上下文来初始化我们的项目.
 */
public class AppContext {

    /**
     * 全局的{@link Context}.
     */
    public static Context appContext;

    /**
     * 获取上下文.
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 设置上下文.
     *
     * @param appContext 上下文.
     */
    public static void setAppContext(Context appContext) {
        AppContext.appContext = appContext;
    }


    /**
     * Read entire asset file into a string
     *
     * @param file path to asset file
     * @return contents of text file as a string
     */
    public static String readAssetText(String file) {
        // Without a context this throws. A read failure returns null instead.
        if (appContext != null) {
            try {
                InputStream asset = appContext.getAssets().open(file);
                // Bytes are decoded with the platform default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(asset));
                StringBuilder sb = new StringBuilder();

                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Every line, including the last, gets '\n', so line endings are normalized
                    // and a trailing newline is always present.
                    sb.append(line).append('\n');
                }
                return sb.toString();

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            throw new RuntimeException("context has not been set");
        }
    }

    /**
     * Dump ByteBuffer content into a binary file
     *
     * @param bb     bytebuffer to dump
     * @param size   number of bytes to dump
     * @param path   filename to dump
     * @param append flag to append or start fresh
     */
    public static void dumpBuffer(ByteBuffer bb, int size, String path, boolean append) {
        try {
            // With append false, an existing file is truncated.
            FileOutputStream fd = new FileOutputStream(path, append);
            // The buffer must be array-backed. Bytes are taken from array index 0 regardless of
            // position or arrayOffset, and size must not exceed the array length.
            fd.write(bb.array(), 0, size);
            fd.close();
        } catch (IOException e) {
            // Failures are only logged. The caller is not told.
            Logger.d("DUMP", e.getMessage(), e);
        }
    }

    /**
     * Helper method to limit a value to a range
     *
     * @param val value to check
     * @param min minimum value for range
     * @param max maximum value for range
     * @return val limited to the range [min, max]
     */
    public static float clamp(float val, float min, float max) {
        // If min > max, values below min return min. A NaN val fails both tests and is returned
        // unchanged.
        if (val < min) {
            return min;
        }
        if (val > max) {
            return max;
        }
        return val;
    }

    /**
     * Helper method to compare range
     *
     * @param val value to check
     * @param min minimum value for range
     * @param max maximum value for range
     * @return true if min <= val <= max
     */
    public static boolean isInRange(float val, float min, float max) {
        // Both bounds are inclusive, and NaN is never in range.
        return val >= min && val <= max;
    }

    /**
     * The first argument of each method is passed through as the log tag.
     */
    public static final class Logger {
        public static int w(String tag, String msg) {
            return Log.w(tag, msg);
        }

        public static int d(String tag, String msg) {
            return Log.e(tag, msg);
        }

        public static int i(String tag, String msg) {
            return Log.w(tag, msg);
        }

        public static int v(String tag, String msg) {
            return Log.w(tag, msg);
        }

        public static int m(String tag, String msg) {
            return Log.w(tag, msg);
        }

        public static int i(String tag, String msg, Throwable throwable) {
            return Log.w(tag, msg, throwable);
        }

        public static int d(String tag, String msg, Throwable throwable) {
            return Log.e(tag, msg, throwable);
        }
    }
}
