/*
 * Null guards that throw NullPointerException for a null argument and otherwise return it
 * unchanged; the message variant uses String.valueOf, so a null message becomes "null".
 */
package app.util5;

import androidx.annotation.Nullable;

/**
 * 判空工具类
 */
public class NullChecks {

    public static <T> T requireNonNull(T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static <T> T requireNonNullWithMessage(T obj, @Nullable Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }
}
