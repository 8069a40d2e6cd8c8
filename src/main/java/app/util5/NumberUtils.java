/*
 * Parses a string of decimal digits into an int and returns -1 when the string is empty, contains
 * any non-digit including a sign, or overflows an int; "12" gives 12 and "-5" gives -1.
 */
package app.util5;

import android.text.TextUtils;

import com.yunos.tv.player.log.SLog;

/**
 * 数字转换类
 */
public class NumberUtils {
    public static final String TAG = "NumberUtils";

    public static int parseIntOrDefault(String intString) {
        int result = -1;
        if (TextUtils.isEmpty(intString) || !TextUtils.isDigitsOnly(intString)) {
            SLog.d(TAG, "getIntFromString not int, return. value=" + intString);
            return result;
        } else {
            try {
                result = Integer.parseInt(intString);
            } catch (Exception e) {
                SLog.w(TAG, "getIntFromString e=", e);
            }

            return result;
        }
    }
}
