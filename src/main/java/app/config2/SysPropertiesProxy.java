/*
 * Reads and writes named system properties through a content provider whose URI is the AppConfig
 * sys-properties address with "/local" appended. A lazily created shared instance must receive a
 * Context through setContext before either call. Any error is caught and becomes a false result or
 * the supplied default.
 */
package app.config2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.LogUtils;

import app.common.AppConfig;
import app.file.StringUtils2;

public class SysPropertiesProxy {

    public static final String TAG = "SysPropertiesProxy";
    public static SysPropertiesProxy instance = null;
    public Context context = null;
    public final Uri providerUri = Uri.parse(AppConfig.PROVIDER_SYS_PROPERTIES + "/local");

    public static SysPropertiesProxy getInstance() {
        if (null == instance) {
            instance = new SysPropertiesProxy();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Writes a single column named by name, with no selection. Returns true whenever update
     * returns without throwing, whatever row count the provider reports, and false if context is
     * still null or the provider throws.
     */
    public boolean setProperty2(String name, String value) {
        LogUtils.debug(TAG, "setProperty(" + name + ", " + value + ").");
        boolean succ = false;
        try {
            ContentValues values = new ContentValues();
            values.put(name, value);
            context.getContentResolver().update(providerUri, values, null, null);
            succ = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return succ;
    }

    /**
     * Queries the one column named by name and reads it from the first row. A null cursor, an
     * empty value or an exception all yield defaultValue; one such exception is an empty cursor
     * whose getString fails after moveToFirst. The cursor is closed in finally either way.
     */
    public String getProperty2(String name, String defaultValue) {
        String value = defaultValue;
        Cursor cursor = null;
        try {
            String[] projection = new String[]{name};
            cursor = context.getContentResolver().query(providerUri, projection, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                value = cursor.getString(0);
                if (StringUtils2.isEmpty(value)) {
                    value = defaultValue;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.debug(TAG, "getProperty(" + name + ", " + defaultValue + ") return " + value);
        return value;
    }

}
