/*
 * Renders one row of up to two hot-search items taken from a shared list, and the first row can
 * optionally carry a heading. Either constructor inflates the layout once and looks up the two
 * item slots, the heading and a spacer text view. setData maps the row index to a two-item slice
 * of the list, fills and shows those slots, and hides slots past the list end. It wires each
 * filled slot's focus and click events to listeners held in fields, passing the item's absolute
 * list index. Because listeners are read when an event fires, they may be set before or after
 * setData.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.manager.SearchAllHotViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.app.basic.search.search.view.item.SearchHorizontalHotItemView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

import java.util.List;

public class SearchHorizontalHotView extends FocusRelativeLayout {
    /**
     * Exactly two slots, matching step in setData; getFocusView indexes this array directly, so
     * its index must be 0 or 1.
     */
    public SearchHorizontalHotItemView[] hotItemViews = new SearchHorizontalHotItemView[2];
    public FocusTextView mTypeTitle;
    public FocusTextView mTextTopHight;
    public SearchAllHotViewManager.OnItemHorizontalHotViewClickListener mItemClickListener;
    public SearchAllHotViewManager.OnItemHorizontalHotViewFocusChangeListener mItemFocusChangeListener;

    public SearchHorizontalHotView(Context context) {
        super(context);
        initView(context);
    }

    public SearchHorizontalHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Lets child views draw outside this row's bounds.
        this.setClipChildren(false);
        View view = ResManager.getInstance().inflate(R.layout.search_hot_horizontal_view, this, true);
        hotItemViews[0] = view.findViewById(R.id.search_hot_horizontal_item1);
        hotItemViews[1] = view.findViewById(R.id.search_hot_horizontal_item2);
        mTypeTitle = (FocusTextView) this.findViewById(R.id.search_hot_horizontal_item_content_title);
        mTextTopHight = (FocusTextView) this.findViewById(R.id.search_hot_horizontal_item_top_height);
    }

    public View getFocusView(int index) {
        return hotItemViews[index];
    }

    /**
     * 按行设置数据，首行显示标题（历史或内容）或占位，用于控制高度
     *
     * @param isHistory 是否为历史记录
     */
    public void setData(List<SearchDataModel.b.a> clissList, int index, boolean showTitle, boolean isHistory, int categoryIndex) {
        // Only row 0 shows the heading or an invisible spacer; INVISIBLE keeps the spacer's
        // height, while later rows set both to GONE and take no heading space.
        if (index == 0) {
            if (showTitle) {
                if (isHistory) {
                    mTypeTitle.setText(ResManager.getInstance().getString(R.string.search_history_title));
                } else {
                    mTypeTitle.setText(ResManager.getInstance().getString(R.string.search_content_title));
                }
                mTypeTitle.setVisibility(VISIBLE);
                mTextTopHight.setVisibility(GONE);
            } else {
                mTextTopHight.setVisibility(INVISIBLE);
            }
        } else {
            mTypeTitle.setVisibility(GONE);
            mTextTopHight.setVisibility(GONE);
        }
        // Example: index 1 with a list of 3 gives start 2 and end 4, clamped to 3, so slot 0 shows
        // item 2 and the loop below hides slot 1.
        int step = 2;
        int start = step * index;
        int end = step * (index + 1);
        if (end > clissList.size()) {
            end = clissList.size();
        }

        for (int i = start; i < end; i++) {
            hotItemViews[(i % step)].setVisibility(VISIBLE);
            // Field a of each element is shown as text; a null value appears as "null".
            hotItemViews[(i % step)].setData("" + clissList.get(i).a);
            // The anonymous listeners can only capture an effectively final value, so the copy is
            // needed; they report this absolute list index, not the slot number.
            final int finalIndex = i;

            hotItemViews[(i % step)].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (mItemFocusChangeListener != null)
                        mItemFocusChangeListener.onFocusChangeListener(v, hasFocus, finalIndex, isHistory, categoryIndex);
                }
            });
            hotItemViews[(i % step)].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null)
                        mItemClickListener.onClickListener(v, finalIndex, isHistory);
                }
            });
        }
        // Hides the slots the list could not fill; with index 2 and a list of 3, end clamps to 3,
        // the fill loop is skipped and this loop hides both slots.
        for (int i = end; i < step * (index + 1); i++) {
            hotItemViews[(i % step)].setVisibility(GONE);
        }
    }

    public void setHorizontalHotItemClickListener(SearchAllHotViewManager.OnItemHorizontalHotViewClickListener listener) {
        mItemClickListener = listener;
    }

    public void setHorizontalHotItemFocusChangeListener(SearchAllHotViewManager.OnItemHorizontalHotViewFocusChangeListener listener) {
        mItemFocusChangeListener = listener;
    }
}
