/*
 * Renders one associate search row as a focusable rounded pill whose background, title color and
 * highlight follow two states, focus and selection. setData stores the title, highlight text,
 * position and mode. Focus changes on the inner focus view and calls to setSelectStatus both go
 * through changeTitleViewStatus, which reads the other state through isFocused and isSelected so
 * the two stay consistent. Each focus change is also forwarded to the optional listener with the
 * values from the last setData.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.quadarix.app.library.R;

import app.common2.HighLightUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.GradientCornerDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;

public class SearchAssociateItemView extends FocusRelativeLayout {

    /**
     * Status codes accepted by changeTitleViewStatus; any other value leaves the view unchanged,
     * since the switch has no default.
     */
    public static final int UN_FOCUS = 0;                        // 失去焦点
    public static final int FOCUS = 1;                           // 获得焦点
    public static final int SELECTED = 2;                        // 已经选中
    public static final int UN_SELECTED = 3;                     // 未被选中

    /**
     * Item状态选择器布局
     */
    public FocusRelativeLayout mFocusView;
    /**
     * Item Title
     */
    public ScrollingTextView mTitleView;

    public String mTitleText;
    public String mHighLightText;
    public int mPosition;
    public boolean mIsAssociateSearch;

    /**
     * Rounded background shown only while the row is selected but not focused.
     */
    public Drawable mNormalDrawable;

    public SearchDataModel.OnItemAssociateFocusChangeListener mOnItemAssociateFocusChangeListener;

    public SearchAssociateItemView(Context context) {
        super(context);
        initView();
    }

    public SearchAssociateItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setFocusable(false);
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.search_associate_item_view, this, true);
        mFocusView = (FocusRelativeLayout) findViewById(R.id.search_associate_item_layout);
        mFocusView.setBackgroundDrawable(null);

        mTitleView = (ScrollingTextView) findViewById(R.id.search_associate_item_text);
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));

        mFocusView.setFocusable(true);
        mFocusView.setDrawFocusAboveContent(false);
        FocusParams focusParams = new FocusParams(1.0f, 1.0f, 0, 1.0f);
        // The focus gradient uses the same 45-unit corner as mNormalDrawable, so the focused and
        // selected backgrounds share one shape.
        GradientCornerDrawable drawable = new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{ResManager.getInstance().getColor(R.color.search_btn_left_color), ResManager.getInstance().getColor(R.color.search_btn_right_color)}, DimensionUtil.designToScreen(45));
        FocusDrawable focusDrawable = new FocusDrawable(drawable);
        focusParams.setDrawable(focusDrawable);
        mFocusView.setFocusParams(focusParams);
        mFocusView.setFocusPadding(new Rect(0, 0, 0, 0));
        // mOnFocusChangeListener is already set here, because instance field initializers run
        // right after super() and before the constructor body calls initView.
        mFocusView.setOnFocusChangeListener(mOnFocusChangeListener);

        mNormalDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_6), DimensionUtil.designToScreen(45));
    }

    @Override
    public boolean canInside() {
        return false;
    }

    public View getFocusView() {
        return mFocusView;
    }

    public void setAssociateItemFocusChangeListener(SearchDataModel.OnItemAssociateFocusChangeListener onItemAssociateFocusChangeListener) {
        mOnItemAssociateFocusChangeListener = onItemAssociateFocusChangeListener;
    }

    /**
     * Stores the values that the focus listener and changeTitleViewStatus reuse later; this first
     * highlight pass uses white_40 whatever the selection state.
     */
    public void setData(String titleText, String highLightText, int position, boolean isAssociateSearch) {
        this.mTitleText = titleText;
        this.mHighLightText = highLightText;
        this.mPosition = position;
        this.mIsAssociateSearch = isAssociateSearch;

        mTitleView.setText(mTitleText);
        HighLightUtil.highlightText(mTitleView, mTitleText, highLightText, ResManager.getInstance().getColor(R.color.white_40));
    }

    /**
     * A selected row keeps its look after focus leaves, because the UN_FOCUS branch checks
     * isSelected.
     */
    public void setSelectStatus(boolean isSelected) {
        changeTitleViewStatus(isSelected ? SELECTED : UN_SELECTED);
    }

    /**
     * Item焦点变化监听
     */
    public final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean gainFocus) {
            // The title view gets start(500) on focus and finish() on blur, after the status
            // change has restyled it.
            changeTitleViewStatus(gainFocus ? FOCUS : UN_FOCUS);
            if (gainFocus) {
                mTitleView.start(500);
            } else {
                mTitleView.finish();
            }
            // The listener is optional; position, mode and title come from the last setData, so a
            // row that never got data reports 0, false and null.
            if (mOnItemAssociateFocusChangeListener != null) {
                mOnItemAssociateFocusChangeListener.onFocusChangeListener(SearchAssociateItemView.this, gainFocus, mPosition, mIsAssociateSearch, mTitleText);
            }
        }
    };

    /**
     * Focus wins over selection: a focused row gets no background and white text with an empty
     * highlight string, selected or not. An unfocused selected row shows mNormalDrawable in the
     * highlight-title color; an unfocused unselected row has no background and gets its
     * mHighLightText highlight back in white_40.
     */
    public void changeTitleViewStatus(int status) {
        switch (status) {
            case UN_FOCUS://失焦
                if (mFocusView.isSelected()) {
                    mFocusView.setBackgroundDrawable(mNormalDrawable);
                    HighLightUtil.highlightText(mTitleView, mTitleText, "", ResManager.getInstance().getColor(R.color.search_item_highlight_title));
                } else {
                    mFocusView.setBackgroundDrawable(null);
                    HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white_40));
                }
                break;
            case FOCUS://获焦
                mFocusView.setBackgroundDrawable(null);
                HighLightUtil.highlightText(mTitleView, mTitleText, "", ResManager.getInstance().getColor(R.color.white));
                break;
            case SELECTED://已选中
                // The flag is set first so that a later UN_FOCUS sees it and keeps the selected
                // look.
                mFocusView.setSelected(true);
                if (mFocusView.isFocused()) {
                    mFocusView.setBackgroundDrawable(null);
                    HighLightUtil.highlightText(mTitleView, mTitleText, "", ResManager.getInstance().getColor(R.color.white));
                } else {
                    mFocusView.setBackgroundDrawable(mNormalDrawable);
                    HighLightUtil.highlightText(mTitleView, mTitleText, "", ResManager.getInstance().getColor(R.color.search_item_highlight_title));
                }
                break;
            case UN_SELECTED://取消选中
                // Clearing the flag lets the next UN_FOCUS take the plain branch.
                mFocusView.setSelected(false);
                mFocusView.setBackgroundDrawable(null);
                HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white_40));
                break;
        }
    }
}
