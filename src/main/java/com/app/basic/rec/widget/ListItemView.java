/*
 * A focusable list row with a scrolling title and a source subtitle, inflated from a layout into
 * itself. Focus changes start or stop the title scroll, show or hide the subtitle and recolor the
 * row, then notify a CusOnFocusChangedListener. setCusSelected recolors the row for the selected
 * or unselected state, using mIsFocused, which onFocusChanged keeps current. The
 * IItemFocusPositionListener methods report preview lengths, and only the top length comes from
 * setPreviewTopAndBottomLength.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;

public class ListItemView extends FocusRelativeLayout implements IItemFocusPositionListener {

    public ScrollingTextView mTitleView;
    public FocusTextView mSubTitleView;
    public int mPreviewTop;
    public int mPreviewBottom;
    /**
     * Mirrors the last onFocusChanged result, so setCusSelected can pick the focused or unfocused
     * colors.
     */
    public boolean mIsFocused = false;
    public boolean mIsSelected = false;
    public int mPosition;
    /**
     * Holds the value passed to setTitle minus one.
     */
    public int mOffsetPosition;
    public CusOnFocusChangedListener mListener;

    public ListItemView(Context context) {
        super(context);
        initView();
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setFocusable(true);
        setClipChildren(false);
        setClipToPadding(false);

        setBackgroundColor(Color.parseColor("#16ffffff"));
        // Inflates the item layout into this view; the title and subtitle lookups below depend on
        // it running first.
        ResManager.getInstance().inflate(R.layout.rec_list_item_view, this, true);

        mTitleView = (ScrollingTextView) findViewById(R.id.rec_list_item_title);
        mSubTitleView = (FocusTextView) findViewById(R.id.rec_list_item_sub_title);

        FocusDrawable drawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.video_list_focused_bg));
        setFocusable(true);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        mFocusParams.setDrawable(drawable);
        setFocusParams(mFocusParams);
        setFocusPadding(new Rect(16,6,16,36));
    }


    @Override
    public int getPreviewLeftLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewTopLength() {
        // The top length comes from setPreviewTopAndBottomLength, while left, right and bottom
        // report Integer.MAX_VALUE.
        return mPreviewTop;
    }

    @Override
    public int getPreviewRightLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        return Integer.MAX_VALUE;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused = gainFocus;
        if (gainFocus) {
            mTitleView.start();
            mSubTitleView.setVisibility(VISIBLE);
        } else {
            mTitleView.finish();
            mSubTitleView.setVisibility(GONE);
        }
        // The background is white_20 in both branches. Only the title color differs: white when
        // focused and white_80 otherwise, whatever mIsSelected is.
        if (mIsFocused) {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
            setBackgroundColor(ResManager.getInstance().getColor(R.color.white_20));
        } else {
            setBackgroundColor(ResManager.getInstance().getColor(R.color.white_20));
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
        }
        // Called unconditionally, so setChangedListener must run before the view can gain or lose
        // focus.
        mListener.onFocusChange(this, gainFocus);
    }

    public interface CusOnFocusChangedListener {

        public void onFocusChange(View v, boolean hasFocus);
    }

    /**
     * A selected row copies the focus styling for the current mIsFocused; an unselected row gets
     * white_60 text on white_10 whether or not it is focused.
     */
    public void setCusSelected(boolean selected) {
        mIsSelected = selected;
        if (selected) {
            if (mIsFocused) {
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
                setBackgroundColor(ResManager.getInstance().getColor(R.color.white_20));
            } else {
                setBackgroundColor(ResManager.getInstance().getColor(R.color.white_20));
                mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            }
        } else {
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            setBackgroundColor(ResManager.getInstance().getColor(R.color.white_10));
        }
    }

    public void setPreviewTopAndBottomLength(int top, int bottom) {
        mPreviewTop = top;
        mPreviewBottom = bottom;
    }

    public void setChangedListener(CusOnFocusChangedListener listener) {
        mListener = listener;
    }

    public void setTitle(String title, String source, int position, int OffsetPosition) {
        mPosition = position;
        // For example, an OffsetPosition of 1 gives an mOffsetPosition of 0.
        mOffsetPosition = OffsetPosition - 1;
        // TextUtils.isEmpty covers null as well, so a null title or source is shown as empty text.
        title = TextUtils.isEmpty(title) ? "" : title;
        source = TextUtils.isEmpty(source) ? "" : source;
        mTitleView.setText(title);
        mSubTitleView.setText(source);
    }
}
