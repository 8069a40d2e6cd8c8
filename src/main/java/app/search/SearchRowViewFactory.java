/*
 * Supplies the search page's poster views and row holders, adjusting what the shared factories
 * create. Posters that accept a converter get the shared PosterConverter. Rows are kept from
 * searching right into their parent for focus, and title rows get their own text style.
 */
package app.search;

import android.view.ViewGroup;

import com.app.basic.rec.holder.RecTitleHolder;
import com.lib.baseView.rowview.templete.poster.base.IConverterPosterView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.baseview.RowView;

import app.context2.ResManager;
import app.poster.factory.PosterFactory;
import app.daldadex.factory.RowViewFactory;
import app.daldadex.holder.RowHolder;
import ui.layout.util.DimensionUtil;
import poster.image.PosterConverter;
import rowview.factory.RowHolderFactory;

/**
 * 搜索页列表行与海报控件工厂
 *
 */
public class SearchRowViewFactory extends RowViewFactory<RecommendContentInfo, ElementInfo> {

    /**
     * 自定义海报控件
     */
    @SuppressWarnings("unchecked")
    @Override
    public IRowItemView<ElementInfo> createItemView( ViewGroup parent,  ElementInfo elementInfo) {
        // PosterFactory picks the view from the element; only views that implement
        // IConverterPosterView get the converter, and others are returned unchanged.
        IRowItemView<ElementInfo> posterView = PosterFactory.createView(parent, elementInfo);
        if (posterView instanceof IConverterPosterView) {
            ((IConverterPosterView) posterView).setConverter(PosterConverter.getInstance());
        }
        return posterView;
    }

    /**
     * 自定义列表控件
     */
    @Override
    public RowHolder<RecommendContentInfo, ElementInfo> createHolder( ViewGroup parent, int viewType) {
        // Passes this factory and the shared converter to RowHolderFactory.
        RowHolder<RecommendContentInfo, ElementInfo> holder = RowHolderFactory.createHolder(parent, viewType, this, PosterConverter.getInstance());
        // 禁用向右查找父控件焦点
        if (holder.itemView instanceof RowView) {
            ((RowView) holder.itemView).setDisableRightParentFocusSearch(true);
            // The title styling sits inside the RowView check, so a RecTitleHolder that is not a
            // RowView keeps its default text. The size is 36 design units scaled by DimensionUtil,
            // and the colour is white_80.
            if (holder.itemView instanceof RecTitleHolder) {
                ((RecTitleHolder) holder.itemView).setTextSize(DimensionUtil.designToScreen(36));
                ((RecTitleHolder) holder.itemView).setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            }
        }
        return holder;
    }
}
