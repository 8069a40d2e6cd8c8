/*
 * Holds two string cache-key constants inside an annotation type whose uses are kept in source
 * only.
 */
package com.app.kids.animation.util;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CacheKey {
    String KEY_LIST_INFO = "KEY_LIST_INFO";
    String KEY_LIST_PROG = "KEY_LIST_PROG";
}
