/*
 * Computes vertical spacing for each row of a FocusRecyclerView from the row view types held by a
 * RowAdapter. Only the first row gets a top offset, and every row gets a bottom offset chosen from
 * its own type and the next row's type. The adapter must be set through setDataSource before
 * layout, since with none every offset stays as the base class leaves it. The two top values and
 * titleStyle are read on each call, so changing them takes effect at the next layout pass.
 */
package app.home.row.factory;

import android.graphics.Rect;
import android.view.View;

import ui.layout.util.DimensionUtil;
import app.daldadex.adapter.RowAdapter;
import com.app.home.entity.HomeDefine;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.table.ElementInfo;
import com.lib.data.table.RecommendContentInfo;

public class RowItemDecoration extends FocusRecyclerView.ItemDecoration {

    public RowAdapter<RecommendContentInfo, ElementInfo> dataSource;
    public int titleStyle;

    public void setTitleStyle(int titleStyle) {
        this.titleStyle = titleStyle;
    }

    public int firstRowTop = HomeDefine.HOME_CONTENT_FIRST_ROW_TOP;
    public int firstTitleRowTop = HomeDefine.HOME_CONTENT_TITLE_FIRST_ROW_TOP;


    public void setFirstRowTops(int firstTitleRowTop, int firstRowTop) {
        this.firstTitleRowTop = firstTitleRowTop;
        this.firstRowTop = firstRowTop;
    }

    public void setDataSource(RowAdapter<RecommendContentInfo, ElementInfo> dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, FocusRecyclerView parent, FocusRecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(dataSource == null){
            return;
        }

        // Uses the layout position, not the adapter position, so offsets match where the row is
        // drawn during pending changes.
        int position = ((FocusRecyclerView.RecyclerLayoutParams) view.getLayoutParams()).getViewLayoutPosition();

        //设置第一行最顶部的距离
        if (position == 0) {
            // Type -1 is the title row built by RowViewFactory, so a list that opens with a title
            // uses firstTitleRowTop instead of firstRowTop.
            if (-1 == dataSource.getRow(position).getRowViewType()) {
                outRect.top = firstTitleRowTop;
            } else {
                outRect.top = firstRowTop;
            }
            // titleStyle 1 adds 17 design units on top of whichever first-row value was chosen
            // above.
            if (1 == titleStyle) {
                outRect.top += DimensionUtil.designToScreen(17);
            }
        }

        int rowCount = dataSource.getItemCount();
        RecommendContentInfo info = dataSource.getRow(position);

        // nextInfo stays null on the last row, which is why the branches below test it before
        // reading its type.
        RecommendContentInfo nextInfo = null;
        if (position + 1 < rowCount) {
            nextInfo = dataSource.getRow(position + 1);
        }
        //是否是最后一行，底部的距离
        if (position + 1 == rowCount) {
            // A last row of one of the three feeds types (-800, -801, -802) gets no bottom gap at
            // all.
            if (-800 == info.getRowViewType() || -801 == info.getRowViewType()
                    || -802 == info.getRowViewType()) {
                outRect.bottom = 0;
            } else if (-2 == info.getRowViewType()) {
                // A last brief row (-2) gets a negative bottom of 28 design units, pulling the
                // list end up into its space instead of adding room.
                outRect.bottom = -DimensionUtil.designToScreen(28);
            } else {
                outRect.bottom = DimensionUtil.designToScreen(18);
            }
        } else {
            //相邻元素边距
            if (-1 == info.getRowViewType()) {
                // Order matters here: a title row always gets 24 whatever follows it; otherwise a
                // following title row gives 42 and a following brief row 24, so a -100 row
                // followed by a -1 row gets designToScreen(42).
                outRect.bottom = DimensionUtil.designToScreen(24);
            } else if (null != nextInfo && -1 == nextInfo.getRowViewType()) {
                outRect.bottom = DimensionUtil.designToScreen(42);
            } else if (null != nextInfo && -2 == nextInfo.getRowViewType()) {
                outRect.bottom = DimensionUtil.designToScreen(24);
            } else {
                // Any other pair of neighbouring rows gets the widest gap, 48 design units.
                outRect.bottom = DimensionUtil.designToScreen(48);
            }
        }
    }
}
