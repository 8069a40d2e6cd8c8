/*
 * One color with top and bottom bounds, compared by its color text and both bounds.
 */
package com.lib.data.table;

import android.text.TextUtils;

public class PageItemColorInfo implements Cloneable {
    public String color;
    public int top;
    public int bottom;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        // A null or empty color never counts as equal, even to the same object. A PageColorInfo
        // holding such an entry therefore never equals another one.
        if (TextUtils.isEmpty(color)) {
            return false;
        }
        PageItemColorInfo pageItemColorInfo = (PageItemColorInfo) o;
        return color.equals(pageItemColorInfo.color)
                && top == pageItemColorInfo.top
                && bottom == pageItemColorInfo.bottom;
    }
}
