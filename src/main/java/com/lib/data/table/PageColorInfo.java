/*
 * Holds a list of color ranges. clone copies each entry, and equals compares the lists entry by
 * entry through PageItemColorInfo.equals.
 */
package com.lib.data.table;

import java.util.ArrayList;

public class PageColorInfo implements Cloneable {
    public ArrayList<PageItemColorInfo> pageItemColorInfos = new ArrayList<>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        PageColorInfo pageColorInfo = (PageColorInfo) super.clone();
        // A fresh list of cloned entries means changes to the copy's entries do not reach the
        // original.
        pageColorInfo.pageItemColorInfos = new ArrayList<PageItemColorInfo>();
        for (int i = 0; i < pageItemColorInfos.size(); i++) {
            PageItemColorInfo pageItemColorInfo = (PageItemColorInfo) pageItemColorInfos.get(i).clone();
            pageColorInfo.pageItemColorInfos.add(pageItemColorInfo);
        }
        return pageColorInfo;
    }

    @Override
    public boolean equals(Object o) {
        // o must be a non-null PageColorInfo. The list comparison needs equal sizes and items that
        // are equal pairwise, in order.
        PageColorInfo pageColorInfo = (PageColorInfo) o;
        return pageItemColorInfos.equals(pageColorInfo.pageItemColorInfos);
    }
}
