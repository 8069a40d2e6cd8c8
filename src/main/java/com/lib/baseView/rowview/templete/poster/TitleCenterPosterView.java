/*
 * Draws a single centered, bold, white title over a tag poster. addContentView adds the parent's
 * content first and then creates the TextView once, centered in the parent. setData binds the
 * parent's data and then copies the bound element's title into that view. setData writes to
 * mTitleView with no null check, so addContentView must have run before it.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;

import ui.layout.util.DimensionUtil;

public class TitleCenterPosterView extends TagPosterView {

    public TextView mTitleView;

    public TitleCenterPosterView(Context context) {
        super(context);
    }

    public TitleCenterPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleCenterPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addContentView(CardInfo card) {
        super.addContentView(card);
        // Built once regardless of resume state, so setData can always write to mTitleView.
        if(mTitleView==null){
            addTitleView();
        }
    }

    public void addTitleView(){

        mTitleView = new TextView(getContext());
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine();
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        // Must run after mTitleView is assigned, since setBoldText reads its paint.
        setBoldText(true);
        mTitleView.setTextColor(Color.parseColor("#FFFFFF"));
        // The text stays on one line and is at most 150 design units wide, so its centered box
        // never grows wider than that.
        mTitleView.setMaxWidth(DimensionUtil.designToScreen(150));
        RelativeLayout.LayoutParams rel = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rel.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mTitleView, rel);
    }

    /**
     * Toggles the paint's fake-bold flag instead of changing the typeface; a null paint leaves the
     * text unchanged.
     */
    public void setBoldText(boolean isBold){
        TextPaint textPaint = mTitleView.getPaint();
        if(textPaint!=null){
            if(isBold){
                textPaint.setFakeBoldText(true);
            }else{
                textPaint.setFakeBoldText(false);
            }
        }
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        super.setData(elementInfo);
        // An empty string clears any title left from an earlier element when this view is rebound.
        String titleText = "";
        // Each level is checked in turn, so a missing element, missing data or null title all keep
        // the empty default.
        if(getData()!=null && getData().getData()!=null && getData().getData().title!=null){
            titleText = getData().getData().title;
        }
        mTitleView.setText(titleText);
    }
}
