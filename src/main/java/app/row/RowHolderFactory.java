/*
 * Builds the RowHolder for a recommendation list row by mapping each view type code to a row view
 * and wrapping that view with the given RowViewFactory. Title and brief codes get their own
 * holders, the list-style views also receive the image converter, and any other code falls back to
 * a plain RowView.
 */
package app.row;

import android.view.ViewGroup;

import com.app.basic.rec.holder.RecBriefHolder;
import com.app.basic.rec.holder.RecTitleHolder;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.templete.poster.blockbuster.BlockbusterRowView;
import com.lib.baseView.rowview.templete.poster.circle.CircleRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.CycleListRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.QuitCycleListRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.ReverseCycleListRowView;
import com.lib.baseView.rowview.templete.poster.multiline.MultiLineRowView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.daldadex.baseview.RowView;

import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;

public class RowHolderFactory {

    /**
     * The checks use distinct codes, so their order does not change the result. A code not listed
     * here, including any non-negative one, reaches the default at the end. Only the list-style
     * row views get the converter; title, brief and default rows are built without it.
     */
    public static RowHolder<RecommendContentInfo, ElementInfo> createRowHolder(ViewGroup parent, int viewType, RowViewFactory<RecommendContentInfo, ElementInfo> factory, IConverter converter) {
        // 标题
        if (viewType == -1) {
            return new RowHolder(new RecTitleHolder(parent.getContext()), factory);
        }
        // 循环列表
        if (viewType == -100) {
            AbstractListRowView rowView = new CycleListRowView(parent.getContext());
            rowView.setConverter(converter);
            return new RowHolder(rowView, factory);
        }
        // 多行竖直大图
        if (viewType == -200) {
            AbstractListRowView rowView = new MultiLineRowView(parent.getContext());
            rowView.setConverter(converter);
            return new RowHolder(rowView, factory);
        }
        // 重磅推荐
        if (viewType == -600) {
            AbstractListRowView rowView = new BlockbusterRowView(parent.getContext());
            rowView.setConverter(converter);
            return new RowHolder(rowView, factory);
        }
        // 多行竖直小图
        if (viewType == -500) {
            AbstractListRowView rowView = new CircleRowView(parent.getContext());
            rowView.setConverter(converter);
            return new RowHolder(rowView, factory);
        }
        // 简介
        if (viewType == -2) {
            return new RowHolder(new RecBriefHolder(parent.getContext()), factory);
        }
        //缓存上屏
        if (viewType == -300) {
            // This view is typed as QuitCycleListRowView rather than AbstractListRowView but is
            // set up the same way as the other list rows.
            QuitCycleListRowView rowView = new QuitCycleListRowView(parent.getContext());
            rowView.setConverter(converter);
            return new RowHolder(rowView, factory);
        }
        //反向循环滚动的轮播
        if (viewType == -830) {
            AbstractListRowView rowView = new ReverseCycleListRowView(parent.getContext());
            rowView.setConverter(converter);
            return new RowHolder(rowView, factory);
        }
        // 默认POSTER等
        RowView rowView = new RowView(parent.getContext());
        rowView.setDisableRightParentFocusSearch(true);
        return new RowHolder(rowView, factory);
    }
}
