/*
 * Callback that reports a tab's focus change, passing its position and tab id as strings.
 */
package com.app.basic.rank.inter;

public interface OnTabFocusChangeListener<T> {
    void onTabItemFocusChangeListener(String position, String tabId);
}
