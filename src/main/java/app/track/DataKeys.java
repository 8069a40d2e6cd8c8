/*
 * String keys for list and webcast data, each equal to its own name; source retention keeps the
 * annotation out of compiled classes.
 */
package app.track;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface DataKeys {
    String KEY_LIST_PROG = "KEY_LIST_PROG";
    /**
     * 列表信息
     */
    String KEY_LIST_INFO = "KEY_LIST_INFO";
    String KEY_WEBCAST_PROG = "KEY_WEBCAST_PROG";
    String KEY_WEBCAST_INFO = "KEY_WEBCAST_INFO";
}
