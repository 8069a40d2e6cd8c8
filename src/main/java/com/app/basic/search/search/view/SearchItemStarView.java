/*
 * Shows one row of up to three actor cards, taken as a page of three from an actor list. setData
 * selects the slice for the page, fills and shows those slots, hides the rest, and attaches click
 * and focus listeners. Those listeners report each actor's position in the full list together with
 * the group index. getFocusView and getFocusItemView give callers the inner child of a slot to
 * move focus to.
 */
package com.app.basic.search.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.manager.SearchResultViewManager;
import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusStarView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

import java.util.List;

public class SearchItemStarView extends FocusRelativeLayout{
    public SearchResultViewManager.OnItemActorViewClickListener mItemClickListener;
    public SearchResultViewManager.OnItemActorViewFocusChangeListener mItemFocusChangeListener;
    public Context mContext;
    public FocusStarView[] mItemViews;
    public FocusTextView mTextColumnTitle;
    public int mActorDataSize;

    public SearchItemStarView(Context context) {
        super(context);
        // The three-slot array must exist before initView fills it, so both constructors allocate
        // it first.
        mItemViews = new FocusStarView[3];
        initView(context);
    }

    public SearchItemStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mItemViews = new FocusStarView[3];
        initView(context);
    }

    private void initView(Context context) {
        setClipChildren(false);
        mContext = context;
        final View rootView = ResManager.getInstance().inflate(R.layout.search_item_star_view, this, true);

        mTextColumnTitle = (FocusTextView) rootView.findViewById(R.id.search_item_star_column_title);
        mItemViews[0] = (FocusStarView) rootView.findViewById(R.id.search_item_star_poster_layout1);
        mItemViews[1] = (FocusStarView) rootView.findViewById(R.id.search_item_star_poster_layout2);
        mItemViews[2] = (FocusStarView) rootView.findViewById(R.id.search_item_star_poster_layout3);
        // Left focus is chained explicitly: slot 2 goes to slot 1 and slot 3 to slot 2.
        mItemViews[1].setNextFocusLeftId(R.id.search_item_star_poster_layout1);
        mItemViews[2].setNextFocusLeftId(R.id.search_item_star_poster_layout2);
    }

    /**
     * Returns the first child of the FocusStarView in slot itemIndex, which must be 0 to 2.
     */
    public View getFocusItemView(int itemIndex) {
        return mItemViews[itemIndex].getChildAt(0);
    }

    /**
     * Returns the last visible card of the row.
     */
    public View getFocusView() {
        // Only slots 2 and 1 are checked. Slot 0's child is returned as the fallback, even when it
        // is hidden.
        for (int i = 2; i > 0; i--) {
            if (mItemViews[i].getVisibility() == VISIBLE)
                return mItemViews[i].getChildAt(0);
        }
        return mItemViews[0].getChildAt(0);
    }

    public void setActorItemClickListener(SearchResultViewManager.OnItemActorViewClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void setActorItemFocusChangeListener(SearchResultViewManager.OnItemActorViewFocusChangeListener onItemFocusChangeListener) {
        this.mItemFocusChangeListener = onItemFocusChangeListener;
    }

    public void setData(final List<SearchDataModel.SearchGroup.ActorGroup.ActorInfo> actorInfos, int page, Boolean isTitle, String title, final int groupIndex) {
        // actorInfos must be non-null. The stored count is the full list size, not the size of
        // this page.
        mActorDataSize = actorInfos.size();
        //首行标题处理
        if (isTitle) {
            mTextColumnTitle.setText(title);
            mTextColumnTitle.setVisibility(VISIBLE);
        } else {
            mTextColumnTitle.setVisibility(GONE);
        }

        // Example: with 7 actors and page 2, start is 6 and end is 9, clamped to 7. Slot 0 shows
        // actor 6, and the hiding loop then runs for i 7 and 8, hiding slots 1 and 2.
        int start = ((page) * 3);
        int end = ((page + 1) * 3);
        if (end > actorInfos.size()) {
            end = actorInfos.size();
        }

        for (int i = start; i < end; i++) {
            final int position = i;
            // i % 3 maps the position in the full list to its slot in this row.
            mItemViews[i % 3].setVisibility(VISIBLE);
            mItemViews[i % 3].setWidth(DimensionUtil.designToScreen(192));

            mItemViews[i % 3].setFocusPadding(43, 14, 43, 78);

            // For a null entry the slot is still shown, but its image and name are left unchanged
            // from the last time it was filled.
            if (actorInfos.get(i) != null)
                mItemViews[i % 3].setData(actorInfos.get(i).imageUrl, actorInfos.get(i).name);


            // Each call replaces the slot's listeners. position is the actor's index in the full
            // list, not the slot number.
            mItemViews[i % 3].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onClickListener(view, position, groupIndex);
                    }
                }
            });


            final View focusView = mItemViews[i % 3];

            mItemViews[i % 3].setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (mItemFocusChangeListener != null) {
                        mItemFocusChangeListener.onFocusChangeListener(view, position, hasFocus, focusView);
                    }

                    // position % 3 is this listener's own slot, so focus changes start or finish
                    // only that card's title view.
                    if (hasFocus) {
                        mItemViews[position % 3].mTitleView.start();
                    } else {
                        mItemViews[position % 3].mTitleView.finish();
                    }
                }
            });
        }

        // hide the remaining slots of this row
        for (int i = end; i < (page + 1) * 3; i++) {
            mItemViews[i % 3].setVisibility(GONE);
        }
    }
}
