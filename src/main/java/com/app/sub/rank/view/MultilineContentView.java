/*
 * Stacks one row view per poster group of a ProgramDetail into a vertical focus-scrolling layout
 * and relays row focus changes to a scroll listener. setData walks posterGroups in order. A group
 * with sortOrder 0 becomes a MultilineVerticalView, one with sortOrder 1 becomes a
 * MultilineHorizontalView, and each row gets this view as its row-focus listener. dispatchKeyEvent
 * records whether the last D-pad press was up or down. focusRow forwards that direction and the
 * row index to the listener set through setContentScrollListener.
 */
package com.app.sub.rank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.app.sub.base.SubInterfaceDefine;
import com.app.sub.rank.adapter.SubjectMultilineAdapter;
import com.telvino.lib.uisdk.widget.FocusScrollLinearLayout;
import com.lib.data.model.GlobalModel;

import app.common2.CommonUtil;
import ui.layout.util.DimensionUtil;
import app.subject.util.SubjectLayoutDimens;

public class MultilineContentView extends FocusScrollLinearLayout implements SubjectMultilineAdapter.IRowFocusChangeListener {
    /**
     * Caps how many poster groups setData looks at; the lower cap below applies when
     * CommonUtil.isSimplifyMode is on.
     */
    public static final int MAX_ROW_NUM = 8;
    public static final int SIMPLE_MODEL_MAX_ROW_NUM = 3;//简化模式下最大行数
    public static final String TAG = "MultilineContentView";
    /**
     * Values stored in mKeyCode and passed on by focusRow; mKeyCode stays 0 until the first up or
     * down press.
     */
    public static final int KEY_DOWN = 1;
    public static final int KEY_UP = 2;
    public static final int TYPE_LONG_VIDEO = 0;
    public static final int TYPE_SHORT_VIDEO = 1;

    /**
     * Index in posterGroups of the group being added. The add methods read it to give only the
     * first group its special top margin. It counts groups, not rows actually added.
     */
    public int mOrderIndex = 0;
    public int mKeyCode = 0;

    public SubInterfaceDefine.IContentScrollListener mContentScrollListener;
    public MultilineContentView(Context context) {
        super(context);
        init();
    }

    public MultilineContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultilineContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFocusable(false);
        setClipChildren(false);
        setScrollIngoreEdge(true);
        setOrientation(LinearLayout.VERTICAL);
        setPreviewBottomLength(SubjectLayoutDimens.PREVIEW_BOTTOM_LENGTH);
        setScrollMode(2);
        setScrollDuration(400);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down actions of D-pad down and up change mKeyCode, so other keys leave the last
        // direction in place; every event still goes on to the parent.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN)
            mKeyCode = KEY_DOWN;

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)
            mKeyCode = KEY_UP;
        return super.dispatchKeyEvent(event);
    }

    private void addVerticalSubView(GlobalModel.ProgramDetail programDetail, GlobalModel.PosterGroup group, int style, String title){
        if(group == null)
            return;
        MultilineVerticalView verticalView = new MultilineVerticalView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimensionUtil.designToScreen(550));
        verticalView.setVerticalPosterListData(programDetail, group, style, this);
        // First group with more groups after it: 10 design units from the top. A lone group: 198,
        // to push it lower. Every later row: 48.
        if(mOrderIndex == 0){
            if(programDetail.posterGroups.size() > 1)
                params.topMargin = DimensionUtil.designToScreen(10);
            else
                params.topMargin = DimensionUtil.designToScreen(198);
        }
        else{
            params.topMargin = DimensionUtil.designToScreen(48);
        }
        // Row titles appear only when the detail holds more than one group; a hidden title is
        // INVISIBLE and so keeps its space.
        if(programDetail.posterGroups.size() > 1)
            verticalView.setTitle(true, title);
        else
            verticalView.setTitle(false, "");

        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        // The 550 given to the constructor is replaced here, so the row ends up 472 design units
        // tall.
        params.height = DimensionUtil.designToScreen(472);
        verticalView.setClipChildren(false);
        addView(verticalView, params);
    }

    private void addHorizontalSubView(GlobalModel.ProgramDetail programDetail, GlobalModel.PosterGroup group, int style, String title){
        if(group == null)
            return;
        MultilineHorizontalView horizontalView = new MultilineHorizontalView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                DimensionUtil.designToScreen(590));
        // Same margin rule as the vertical row, but a lone horizontal group sits 299 design units
        // down instead of 198.
        if(mOrderIndex == 0){
            if(programDetail.posterGroups.size() > 1)
                params.topMargin = DimensionUtil.designToScreen(10);
            else
                params.topMargin = DimensionUtil.designToScreen(299);
        }
        else{
            params.topMargin = DimensionUtil.designToScreen(48);
        }
        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        // The 590 given to the constructor is replaced, leaving the row 345 design units tall.
        params.height = DimensionUtil.designToScreen(345);
        if(programDetail.posterGroups.size() > 1) {
            horizontalView.setTitle(true, title);
        } else {
            horizontalView.setTitle(false, "");
        }
        // This row is added to the layout before its data is set, while the vertical row gets its
        // data first.
        this.addView(horizontalView, params);
        horizontalView.setHorizontalPosterListData(programDetail, group, style, this);
    }

    public void setData(GlobalModel.ProgramDetail programDetail){
        // A null detail, null list or empty list returns without adding anything, and children
        // added earlier stay.
        if(programDetail == null || programDetail.posterGroups == null || programDetail.posterGroups.size() <= 0)
            return;

        boolean simpleModule = CommonUtil.isSimplifyMode();
        int size = programDetail.posterGroups.size();
        for (int i = 0; i< size; i++) {
            mOrderIndex = i;
            GlobalModel.PosterGroup poster = programDetail.posterGroups.get(i);
            // The check runs before the group is used, so index 8 (or 3) stops the loop; with 5
            // groups in simplified mode, groups 0 to 2 are handled and the loop breaks at i = 3.
            if(i == (simpleModule ? SIMPLE_MODEL_MAX_ROW_NUM: MAX_ROW_NUM)) break;
            // Groups whose sortOrder is neither 0 nor 1 are skipped but still count toward the row
            // cap.
            if (poster.sortOrder == 0) {
                addVerticalSubView(programDetail, poster, poster.sortOrder, poster.name);
            } else if (poster.sortOrder == 1) {
                addHorizontalSubView(programDetail, poster, poster.sortOrder, poster.name);
            }
        }

    }

    public void setContentScrollListener(SubInterfaceDefine.IContentScrollListener listener) {
        this.mContentScrollListener = listener;
    }

    @Override
    public void focusRow(int rowIndex) {
        // mContentScrollListener must be set before any row can take focus; the direction passed
        // is the last D-pad press seen by dispatchKeyEvent.
        mContentScrollListener.onScroll(mKeyCode, rowIndex, 200);
    }
}
