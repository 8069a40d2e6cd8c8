/*
 * Holds the tab ranges plus a count; clone deep-copies each range into a new list, and equality
 * compares only the ranges, not count.
 */
package app.home.navi;

import java.util.ArrayList;

public class NaviItemList implements Cloneable {

    public ArrayList<NaviItemRange> items = new ArrayList<>();
    public int count;

    @Override
    public Object clone() throws CloneNotSupportedException {
        NaviItemList naviItem = (NaviItemList) super.clone();
        // A fresh list keeps the clone and the original from sharing range objects or list
        // changes.
        naviItem.items = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            NaviItemRange itemRange = (NaviItemRange) items.get(i).clone();
            naviItem.items.add(itemRange);
        }
        return naviItem;
    }

    @Override
    public boolean equals(Object o) {
        NaviItemList naviItem = (NaviItemList) o;
        return items.equals(naviItem.items);
    }
}
