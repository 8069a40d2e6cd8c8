/*
 * Groups four string cache-key constants in an annotation type whose uses are kept in source only,
 * not in class files.
 */
package com.app.basic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CacheKey {
    String KEY_LIST_INFO = "KEY_LIST_INFO";
    String KEY_LIST_PROG = "KEY_LIST_PROG";
    String KEY_WEBCAST_PROG = "KEY_WEBCAST_PROG";
    String KEY_WEBCAST_INFO = "KEY_WEBCAST_INFO";
}
