/*
 * Builds the holder for one row of recommended content, choosing the row view by an integer type
 * code and wrapping it together with the given row view factory. The cycle-list, multi-line and
 * search-history views also receive the image converter; title and plain rows do not.
 */
package rowview.factory;

import android.view.ViewGroup;

import com.app.basic.rec.holder.RecTitleHolder;
import com.app.basic.search.search.view.SearchHistoryRowView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.rowview.templete.poster.cyclelist.CycleListRowView;
import com.lib.baseView.rowview.templete.poster.multiline.MultiLineRowView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.daldadex.baseview.RowView;

import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;

public class RowHolderFactory {

	// Row types: -1 title, -100 cycle list, -200 multi-line, -400 search history; anything else is a plain row.
	public static RowHolder<RecommendContentInfo, ElementInfo> createHolder(
			ViewGroup parent,
			int rowType,
			RowViewFactory<RecommendContentInfo, ElementInfo> rowViewFactory,
			IConverter converter
	) {
		// Raw RowHolder type; it is returned as the generic type through an unchecked conversion.
		RowHolder rowHolder ;
		if (rowType == -1) {
			// Views are built from the parent's context only; nothing here adds them to the
			// parent.
			RecTitleHolder recTitleHolder = new RecTitleHolder(parent.getContext());
			rowHolder = new RowHolder(recTitleHolder, rowViewFactory);
		} else if (rowType == -100) {
			CycleListRowView cycleListRowView = new CycleListRowView(parent.getContext());
			cycleListRowView.setConverter(converter);
			rowHolder = new RowHolder(cycleListRowView, rowViewFactory);
		} else if (rowType == -200) {
			MultiLineRowView cycleListRowView = new MultiLineRowView(parent.getContext());
			cycleListRowView.setConverter(converter);
			rowHolder = new RowHolder(cycleListRowView, rowViewFactory);
		} else if (rowType == -400) {
			SearchHistoryRowView searchRowView = new SearchHistoryRowView(parent.getContext());
			searchRowView.setConverter(converter);
			rowHolder = new RowHolder(searchRowView, rowViewFactory);
		} else  {
			// Any unmatched code, including new type codes, gets a plain RowView with no converter
			// set.
			RowView rowView = new RowView(parent.getContext());
			rowHolder = new RowHolder(rowView, rowViewFactory);
		}
		return rowHolder;
	}
}
