/*
 * Maps a tab's page code to its edge coordinates; equality needs a non-empty page code plus equal
 * edges, so a range with an empty code is not equal even to itself.
 */
package app.home.navi;

import android.text.TextUtils;

/**
 * 首页tab参数映射类
 */
public class NaviItemRange implements Cloneable {
    // 页面唯一标识
    public String pageCode;

    public int left;
    public int top;
    public int right;
    public int bottom;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field copy is enough because the fields are a String and ints.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (TextUtils.isEmpty(pageCode)) {
            return false;
        }
        NaviItemRange itemRange = (NaviItemRange) o;
        //后续比较 left ~ bottom
        return pageCode.equals(itemRange.pageCode)
                && left == itemRange.left
                && top == itemRange.top
                && right == itemRange.right
                && bottom == itemRange.bottom;
    }
}
