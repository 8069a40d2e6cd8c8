/*
 * Builds the row view for a recycler row from its negative view type code and wraps it in a
 * RowHolder together with the given row factory. Each call creates a fresh view, and the type
 * codes are distinct, so the order of the checks does not change the result. Poster,
 * search-history and feeds rows receive the IConverter before wrapping, so the caller has to
 * supply it before the first row of those types is created. Any code not listed, for example 0 or
 * -300, falls through to a generic RowView.
 */
package app.home.row.factory;

import android.view.ViewGroup;

import app.daldadex.holder.RowHolder;
import com.app.basic.rec.holder.RecBriefHolder;
import com.app.basic.rec.holder.RecTitleHolder;
import com.app.basic.search.search.view.SearchHistoryRowView;
import com.app.home.feeds.AbstractFeedsRowView;
import com.app.home.feeds.FullListFeedsRowView;
import com.app.home.feeds.FullNoListFeedsRowView;
import com.app.home.feeds.WindowListFeedsRowView;
import com.app.home.widget.content.HistoryRowView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.base.AbstractListRowView;
import com.lib.baseView.rowview.templete.poster.blockbuster.BlockbusterRowView;
import com.lib.baseView.rowview.templete.poster.circle.CircleRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.CycleListRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.HistoryCycleListRowView;
import com.lib.baseView.rowview.templete.poster.cyclelist.ReverseCycleListRowView;
import com.lib.baseView.rowview.templete.poster.multiline.MultiLineRowView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.daldadex.baseview.RowView;

/**
 * classdes:创建行的视图
 */

public class RowViewFactory {
    /**
     * 创建行布局
     */
    public static RowHolder<RecommendContentInfo, ElementInfo> createRowView(ViewGroup parent, int viewType, app.daldadex.factory.RowViewFactory<RecommendContentInfo, ElementInfo> factory, IConverter converter) {
        // Title (-1) and brief (-2) holders and the -820 history row take no converter, so they do
        // not load images through it.
        if (viewType == -1) {
            // The -1 view is the title row that RowItemDecoration treats specially when it spaces
            // the first row and the rows around titles.
            return new RowHolder(new RecTitleHolder(parent.getContext()), factory);
        } else if (viewType == -100) {
            // The list poster rows (-100, -200, -700, -600, -500, -830) are all held as
            // AbstractListRowView, so the converter is set through that shared type before the
            // holder is built.
            AbstractListRowView poster_cyclerowview = new CycleListRowView(parent.getContext());
            poster_cyclerowview.setConverter(converter);
            return new RowHolder(poster_cyclerowview, factory);
        } else if (viewType == -200) {
            AbstractListRowView multiLineRowView = new MultiLineRowView(parent.getContext());
            multiLineRowView.setConverter(converter);
            return new RowHolder(multiLineRowView, factory);
        } else if (viewType == -400) {
            // The -400 search history row is held by its own type, but it is given the converter
            // just like the list rows.
            SearchHistoryRowView historyRowView = new SearchHistoryRowView(parent.getContext());
            historyRowView.setConverter(converter);
            return new RowHolder(historyRowView, factory);
        }else if (viewType == -800) {
            // Types -800, -801 and -802 are the feeds rows; RowItemDecoration gives them no bottom
            // gap when one of them is the last row in the list.
            AbstractFeedsRowView fullFeedsRowView = new FullListFeedsRowView(parent.getContext());
            fullFeedsRowView.setConverter(converter);
            return new RowHolder(fullFeedsRowView, factory);
        }else if (viewType == -801) {
            AbstractFeedsRowView windowListFeedsRowView = new WindowListFeedsRowView(parent.getContext());
            windowListFeedsRowView.setConverter(converter);
            return new RowHolder(windowListFeedsRowView, factory);
        }else if (viewType == -802) {
            AbstractFeedsRowView noListFeedsRowView = new FullNoListFeedsRowView(parent.getContext());
            noListFeedsRowView.setConverter(converter);
            return new RowHolder(noListFeedsRowView, factory);
        }else if (viewType == -700) {
            AbstractListRowView historyCycleListRowView = new HistoryCycleListRowView(parent.getContext());
            historyCycleListRowView.setConverter(converter);
            return new RowHolder(historyCycleListRowView, factory);
        }else if (viewType == -600) {
            AbstractListRowView blockbusterRowView = new BlockbusterRowView(parent.getContext());
            blockbusterRowView.setConverter(converter);
            return new RowHolder(blockbusterRowView, factory);
        }  else if (viewType == -500) {
            AbstractListRowView circleRowView = new CircleRowView(parent.getContext());
            circleRowView.setConverter(converter);
            return new RowHolder(circleRowView, factory);
        } else if (viewType == -2) {
            // A row followed by this -2 brief row gets 24 design units of gap in
            // RowItemDecoration, and as the last row it gets minus 28.
            return new RowHolder(new RecBriefHolder(parent.getContext()), factory);
        } else if (viewType == -820) {
            HistoryRowView historyRowView = new HistoryRowView(parent.getContext());
            return new RowHolder(historyRowView, factory);
        }else if (viewType == -830) {
            AbstractListRowView historyRowView = new ReverseCycleListRowView(parent.getContext());
            historyRowView.setConverter(converter);
            return new RowHolder(historyRowView, factory);
        } else {
            // The fallback is the only branch that calls setDisableRightParentFocusSearch(true),
            // so a row type added without its own branch gets this generic view with that focus
            // setting instead of an error.
            RowView recRowView = new RowView(parent.getContext());
            recRowView.setDisableRightParentFocusSearch(true);
            return new RowHolder(recRowView, factory);
        }
    }
}
