/*
 * Walks up the Android view tree from a view to find the row item or row that holds it, and
 * decides whether an item sits at the left edge of its row. Each search checks the view itself
 * first, then climbs while the parent is a View, and returns null at the top.
 */
package app.theme;

import android.view.View;

import com.app.home.feeds.AbstractFeedsRowView;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.data.table.CardLayoutInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.baseview.RowView;

public class RowViewUtil {

    /**
     * Returns null when no enclosing row item exists or when its data is not an ElementInfo.
     */
    public static ElementInfo findElementInfo(View view) {
        if (null == view) {
            return null;
        }
        IRowItemView rowItemView = findRowItemView(view);
        if (null == rowItemView) {
            return null;
        }
        if (rowItemView.getData() instanceof ElementInfo) {
            return (ElementInfo) rowItemView.getData();
        }
        return null;
    }

    /**
     * 查找控件的RowItemView,逐级寻找父View,直至找到为止；如果直到最顶层都没有找到，返回null
     */
    public static IRowItemView findRowItemView(View view) {
        if (null == view) return null;
        if (view instanceof IRowItemView) {
            return (IRowItemView) view;
        } else {
            if (view.getParent() instanceof View) {
                return findRowItemView((View) view.getParent());
            } else {
                return null;
            }
        }
    }

    /**
     * 寻找RowView
     */
    public static RowView findRowView(View view) {
        if (null == view) return null;
        if (view instanceof RowView) {
            return (RowView) view;
        } else {
            if (view.getParent() instanceof View) {
                return findRowView((View) view.getParent());
            } else {
                return null;
            }
        }
    }

    /**
     * 判断是否是最左侧的视图
     */
    public static boolean isLeftEdgeItem(View view) {

        // The view must not be null: a null view passes both instanceof tests and then fails on
        // getParent.
        if (view instanceof IRowView) return false;
        IRowItemView rowItemView = null;

        // Only the view itself or its direct parent is taken as the item; deeper descendants keep
        // the defaults below.
        if (view instanceof IRowItemView) {
            rowItemView = (IRowItemView) view;
        } else if (null != view.getParent() && view.getParent() instanceof IRowItemView) {
            rowItemView = (IRowItemView) view.getParent();
        }

        // The defaults, index -1 and x 10000, make the result false when no layout info is found.
        int index = -1;
        int x = 10000;
        int w = 0;//卡片的宽度

        if (null != rowItemView && rowItemView.getData() instanceof ElementInfo) {
            ElementInfo elementInfo = (ElementInfo) rowItemView.getData();
            if (null != elementInfo) {
                CardLayoutInfo cardLayoutInfo = elementInfo.mCardLayoutInfo;
                if (cardLayoutInfo != null) {
                    index = cardLayoutInfo.index;
                    x = cardLayoutInfo.x;
                    w = cardLayoutInfo.w;
                }
            }
        }

        IRowView rowView = null;
        // Stops at the first ancestor whose parent is a row; a feeds or list row ends the check
        // with false even when x is at or below 0, because this runs before the x test.
        while ((null == rowView) && (null != view)) {
            if (view.getParent() instanceof IRowView) {
                rowView = (IRowView) view.getParent();
                if (rowView instanceof AbstractFeedsRowView || rowView instanceof AbstractListRowView) {
                    //Feeds行或列表行不处理
                    return false;
                }
            } else {
                if (view.getParent() instanceof View) {
                    view = (View) view.getParent();
                } else {
                    break;
                }
            }

        }
        if (x <= 0) {
            return true;
        }

        //第一列
        if (0 != index) return false;
        if (x >= w) return false;
        return true;
    }

}
