/*
 * A single focusable text row for horizontal hot search entries, with a list background and a
 * separate focus drawable drawn beneath its content. getFocusParams, canInside and getPaddingRect
 * supply its focus look to the focus handling inherited from FocusRelativeLayout. onFocusChanged
 * switches the text between white and scrolling when focused, and the white_60 colour and still
 * when not. setData only replaces the text with a non-empty string.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;

public class SearchHorizontalHotItemView extends FocusRelativeLayout {

    public FocusParams mFocusParams;
    public FocusDrawable mFocusDrable;

    public ScrollingTextView mContent;

    public SearchHorizontalHotItemView(Context context) {
        super(context);
        initView(context);
    }

    public SearchHorizontalHotItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        ResManager.getInstance().inflate(
                R.layout.search_hot_horizontal_item_view, this, true);
        this.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.search_list_item_bg));
        mContent = (ScrollingTextView) this.findViewById(R.id.search_hot_vertical_item_title);
        setFocusable(true);

        // The focus drawable and the 1.1f, 1.1f, 0, 1.0f parameters are built once here, and every
        // getFocusParams call returns that same object.
        mFocusDrable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.search_list_focused_bg));
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        mFocusParams.setDrawable(mFocusDrable);
        setDrawFocusAboveContent(false);
    }

    //焦点状态变化
    private void setFocusChangedState(boolean bFocus){
        if (bFocus) {
            mContent.setTextColor(ResManager.getInstance().getColor(R.color.white));
            mContent.start(500);
        } else {
            mContent.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mContent.finish();
        }
    }

    public static final int FOCUS_PADDING_LEFT = 60;
    public static final int FOCUS_PADDING_TOP = 112;
    public static final int FOCUS_PADDING_RIGHT = 60;
    public static final int FOCUS_PADDING_BOTTOM = 106;
    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public Rect getPaddingRect() {
        // Each call builds a new Rect from the four padding constants.
        return new Rect(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction,
    Rect previouslyFocusedRect) {
        // super runs first, so the base focus handling finishes before the text colour and
        // scrolling change.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        setFocusChangedState(gainFocus);
    }

    public void setData(String s) {
        // Null or empty strings are ignored, so the row keeps its previous text.
        if(!TextUtils.isEmpty(s)) {
            mContent.setText(s);
        } 
    }
}
