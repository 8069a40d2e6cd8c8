/*
 * Builds a fixed grid of nine recommendation cells at construction and places each
 * AppRecommendItemView by left and top margins, not by relative rules. init calls addItemView nine
 * times in a set order. addItemView uses the shared counter mItemIndex both as the index handed to
 * each cell and to pick that cell's id and focus links, then stores the cell in mItemViewList.
 * Callers read the cells through getItemViewList, whose order matches the *_INEX constants.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.app.sub.R;
import com.telvino.lib.uisdk.util.h;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;

import java.util.ArrayList;

public class AppRecommedView extends FocusRelativeLayout {
    private static final int APP_RECOMMEND_ITEM_GAP = h.a(30);

    /** 大型或大图焦点条目宽度 */
    private static final int LARGE_ITEM_WIDTH = h.a(570);
    /** 大型或大图焦点条目高度 */
    private static final int LARGE_ITEM_HEIGHT = h.a(414);
    /** 普通条目宽度 */
    private static final int NORMAL_ITEM_WIDTH = h.a(367);
    /** 普通条目高度 */
    private static final int NORMAL_ITEM_HEIGHT = h.a(192);
    /** 小图条目宽度 */
    private static final int SMALL_ITEM_WIDTH = h.a(270);

    /**
     * These positions hold only because init adds cells in this order: two large, then three
     * normal from top to bottom, then four small from left to right. Changing the call order in
     * init shifts every index.
     */
    public static final int FIRST_LARGE_ITEM_INEX = 0;
    public static final int SECOND_LARGE_ITEM_INEX = 1;

    public static final int FIRST_NORMAL_ITEM_INEX = 2;
    public static final int SECOND_NORMAL_ITEM_INDEX = 3;
    public static final int THIRD_NORMAL_ITEM_INEX = 4;

    public static final int FIRST_SMALL_ITEM_INEX = 5;
    public static final int SECOND_SMALL_ITEM_INEX = 6;
    public static final int THIRD_SMALL_ITEM_INEX = 7;
    public static final int FOURTH_SMALL_ITEM_INEX = 8;

    /**
     * Counts the cells added so far. addItemView reads it before incrementing, so the first cell
     * gets 0 and the ninth gets 8.
     */
    private int mItemIndex = 0;

    private ArrayList<AppRecommendItemView> mItemViewList;

    private Context mContext;

    public AppRecommedView(Context context) {
        super(context);
        init(context);
    }

    public AppRecommedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppRecommedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Lets cells draw past this layout's bounds, so a cell's focus highlight is not cut at the
        // layout's edges.
        this.setClipChildren(false);
        this.setHasChildOverlappingRendering(true);
        mItemViewList = new ArrayList<AppRecommendItemView>();

        /** left top */
        int rootLeft = 0;
        int rootTop = 0;
        addItemView(rootLeft, rootTop, LARGE_ITEM_WIDTH, LARGE_ITEM_HEIGHT);
        // The second large cell starts at h.a(570) + h.a(30), one large width plus one gap to the
        // right of the first.
        rootLeft += LARGE_ITEM_WIDTH + APP_RECOMMEND_ITEM_GAP;
        addItemView(rootLeft, rootTop, LARGE_ITEM_WIDTH, LARGE_ITEM_HEIGHT);

        /** right column */
        rootLeft += LARGE_ITEM_WIDTH + APP_RECOMMEND_ITEM_GAP;
        addItemView(rootLeft, rootTop, NORMAL_ITEM_WIDTH, NORMAL_ITEM_HEIGHT);
        rootTop += NORMAL_ITEM_HEIGHT + APP_RECOMMEND_ITEM_GAP;
        addItemView(rootLeft, rootTop, NORMAL_ITEM_WIDTH, NORMAL_ITEM_HEIGHT);
        // After this step rootTop is 2 × (h.a(192) + h.a(30)). The third normal cell and the whole
        // small row below both use this top.
        rootTop += NORMAL_ITEM_HEIGHT + APP_RECOMMEND_ITEM_GAP;
        addItemView(rootLeft, rootTop, NORMAL_ITEM_WIDTH, NORMAL_ITEM_HEIGHT);

        /** left bottom, on the same row as the third normal item */
        rootLeft = 0;
        addItemView(rootLeft, rootTop, SMALL_ITEM_WIDTH, NORMAL_ITEM_HEIGHT);
        rootLeft += SMALL_ITEM_WIDTH + APP_RECOMMEND_ITEM_GAP;
        addItemView(rootLeft, rootTop, SMALL_ITEM_WIDTH, NORMAL_ITEM_HEIGHT);
        rootLeft += SMALL_ITEM_WIDTH + APP_RECOMMEND_ITEM_GAP;
        addItemView(rootLeft, rootTop, SMALL_ITEM_WIDTH, NORMAL_ITEM_HEIGHT);
        rootLeft += SMALL_ITEM_WIDTH + APP_RECOMMEND_ITEM_GAP;
        addItemView(rootLeft, rootTop, SMALL_ITEM_WIDTH, NORMAL_ITEM_HEIGHT);

    }

    /**
     * The margins give the absolute position. width and height then replace the WRAP_CONTENT
     * values set in the constructor, so each cell gets exactly the size passed in.
     */
    private void addItemView(int left, int top, int width, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.width = width;
        layoutParams.height = height;
        
        AppRecommendItemView itemView = new AppRecommendItemView(mContext, mItemIndex);

        // The cases follow the creation order. Cells 0 to 2 (both large cells and the top normal
        // one) send up-focus to the title view, and cell 3 gets no id or focus link.
        switch (mItemIndex) {
        case 0:
        case 1:
        case 2:
            itemView.setNextFocusUpId(R.id.app_rec_title_recommendtitle);
            break;
        // The third normal cell gets its own id and names itself as its down target, so pressing
        // down from it keeps focus in place.
        case 4:
            itemView.setId(R.id.app_recommend_third_normal_item_id);
            itemView.setNextFocusDownId( R.id.app_recommend_third_normal_item_id );
            break;
        // Each small cell gets an id so other views can point at it. -1 is View.NO_ID, which
        // leaves the down direction to the default focus search.
        case 5:
            itemView.setId(R.id.app_recommend_first_small_item_id);
            itemView.setNextFocusDownId(-1);
            break;
        case 6:
            itemView.setId(R.id.app_recommend_second_small_item_id);
            itemView.setNextFocusDownId(-1);
            break;
        case 7:
            itemView.setId(R.id.app_recommend_third_small_item_id);
            itemView.setNextFocusDownId(-1);
            break;
        case 8:
            itemView.setId(R.id.app_recommend_fourth_small_item_id );
            itemView.setNextFocusDownId(-1);
            break;
        default:
            break;
        }

        addView(itemView, layoutParams);
        mItemViewList.add(itemView);

        // Incremented last, so both the switch and the new child saw this cell's index.
        mItemIndex++;
    }

    /**
     * Returns the live list, not a copy. Position i holds the cell built with index i.
     */
    public ArrayList<AppRecommendItemView> getItemViewList() {
        return mItemViewList;
    }
}
