/*
 * Holds a list of failed URLs with a case-insensitive membership check.
 */
package com.lanvezo.ott.manager.authen.impl;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;

public class FailListV2 extends ArrayList<String> {

    /**
     * Scans the list in order and skips null entries. A null url never matches, because
     * equalsIgnoreCase returns false for null.
     */
    public boolean in(String url) {
        for (String s : this) {
            if (s != null && s.equalsIgnoreCase(url)) {
                LogUtils.debug("find the same url in failed list, url = " + url);
                return true;
            }
        }
        return false;
    }
}
