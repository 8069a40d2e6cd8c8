/*
 * Sets vertical gaps between rows of the search recommendation list from the adapter's row data.
 * getItemOffsets reads the view's layout position and gives only position 0 a top gap. It then
 * picks each row's bottom gap by comparing the current row with the following one. Until
 * setAdapter supplies an adapter, no offsets are added.
 */
package app.search;

import android.graphics.Rect;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;

import app.daldadex.adapter.RowAdapter;
import ui.layout.util.DimensionUtil;

/**
 * 列表项间距ItemDecoration，使用分割线实现自定义的行间距
 */
public class RecommendSpacingDecoration extends FocusRecyclerView.ItemDecoration {
    /**
     * Supplies the row count, the row data and the header check; while it is null, every offset is
     * left unchanged.
     */
    public RowAdapter <RecommendContentInfo, ElementInfo> adapter;
    /**
     * Used only as the top gap of position 0 when that row is a header.
     */
    public int firstTopSpacing;
    /**
     * Serves as the header row's bottom gap, or as the top gap of position 0 when it is not a
     * header.
     */
    public int rowSpacing;

    public RecommendSpacingDecoration() {
        super();
    }

    public void setAdapter( RowAdapter <RecommendContentInfo, ElementInfo> adapter) {
        this.adapter = adapter;
    }

    /**
     * 设置第一个item的top间距
     *
     * @param firstTopSpacing 第一个item的top间距
     */
    public void setFirstTopSpacing( int firstTopSpacing) {
        this.firstTopSpacing = firstTopSpacing;
    }

    /**
     * 设置item行间距
     *
     * @param rowSpacing item行间距
     */
    public void setRowSpacing( int rowSpacing) {
        this.rowSpacing = rowSpacing;
    }

    @Override
    public void getItemOffsets( Rect outRect,  View view,  FocusRecyclerView parent,  FocusRecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(adapter == null){
            return;
        }
        int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // A header at position 0 returns here with a fixed top and bottom. A non-header at
        // position 0 gets rowSpacing on top and then falls through, so its bottom gap is chosen
        // like any other row's.
        if (0 == position) {
            if(adapter.isHeaderPosition(position)){
                outRect.top = firstTopSpacing;
                outRect.bottom = rowSpacing;
                return;
            }else {
                outRect.top = rowSpacing;
            }
        }

        //处理行间距
        int maxSize = adapter.getItemCount();
        RecommendContentInfo itemInfo =  adapter.getRow(position);
        RecommendContentInfo nextItemInfo = null;
        // From here position points at the following row; when it equals the item count, the
        // current row is the last one.
        position += 1;
        if(position<maxSize){
            nextItemInfo =  adapter.getRow(position);
        }
        // Bottom gaps are in design units, and the first match wins. The last row gets 100. A
        // current row of type -1 gets 24. A row followed by a type -1 row gets 48. Two consecutive
        // shapeType 13 rows get 20. Anything else gets 48. For example, a shapeType 13 row
        // followed by another shapeType 13 row gets 20, but one followed by a shapeType 5 row gets
        // 48.
        if(position==maxSize){
            //最后一个行和bottom之间的间距设置
            outRect.bottom = DimensionUtil.designToScreen(100);
        }else if (-1 == itemInfo.getRowViewType()) {
            outRect.bottom =  DimensionUtil.designToScreen(24);
        }else if (nextItemInfo != null &&
                -1 == nextItemInfo.getRowViewType()) {
            outRect.bottom =  DimensionUtil.designToScreen(48);
        }else {
            if(13 == itemInfo.shapeType){
                if(13 == nextItemInfo.shapeType){
                    outRect.bottom =  DimensionUtil.designToScreen(20);
                }else {
                    outRect.bottom =  DimensionUtil.designToScreen(48);
                }
            }else{
                 outRect.bottom =  DimensionUtil.designToScreen(48);
            }
        }
    }
}
