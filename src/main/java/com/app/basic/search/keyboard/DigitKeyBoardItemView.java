/*
 * Renders one key of a search keyboard by drawing its SearchFilterItem's values straight onto the
 * canvas. setData must run before the view is measured or drawn, because onMeasure and onDraw read
 * mKeyInfo without a null check. The width comes from the item's getCount and the height from
 * getLimit, and text is centred at half that width. Clicks and focus changes go to the registered
 * callback along with the key's values or the view itself.
 */
package com.app.basic.search.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.quadarix.app.library.R;

import app.search.filter.SearchFilterItem;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.base.loading.view.drawable.GradientCornerDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;

public class DigitKeyBoardItemView extends FocusRelativeLayout {
    /**
     * The same Rect is returned by every getPaddingRect call and reset to zero each time.
     */
    public final Rect mFocusPadding = new Rect(0, 0, 0, 0);

    public Paint mPaint;
    public FocusParams mFocusParams;
    public FocusDrawable mFocusDrawable;
    
    public int mIndex; // 当前item的位置
    public SearchFilterItem mKeyInfo;
    
    public OnKeyDigitItemClickCallback mKeyItemClickListener; // 点击事件回调

    public DigitKeyBoardItemView(Context context){
        super(context);
        initView();
    }
    
    private void initView(){
    	 setFocusable(true);
         setDrawFocusAboveContent(false);
         setClipChildren(false);
         
         setBackgroundDrawable(new RoundCornerDrawable(
        		 ResManager.getInstance().getColor(R.color.white_5), 
        		 CommonUtil.getConfigIntValue()));
 		// Centre alignment makes the x passed to drawText the middle of the text, which is why
 		// onDraw uses getCount() / 2.
 		mPaint = new Paint();
 		mPaint.setAntiAlias(true); // 抗锯齿
 		mPaint.setTextAlign(Paint.Align.CENTER); // 居中
         

         // The gradient focus drawable is attached to these params only when getFocusParams is
         // called.
         mFocusParams = new FocusParams(1.1F, 1.1F, 0.0F, 1.0F);
         mFocusParams.setZoomInterpolator(new AccelerateDecelerateInterpolator());
         GradientCornerDrawable drawable = new GradientCornerDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                 new int[]{ResManager.getInstance().getColor(R.color.search_btn_left_color),
                         ResManager.getInstance().getColor(R.color.search_btn_right_color)}, CommonUtil.getConfigIntValue());
         mFocusDrawable = new FocusDrawable(drawable);

         setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                 // A click does nothing until both the callback and the key data have been set.
                 if (mKeyItemClickListener != null && mKeyInfo != null){
                     mKeyItemClickListener.clickKeyDigitItem(mKeyInfo.getValues(), mIndex);
                 }
             }
         });
    }
    
    @Override
    public FocusParams getFocusParams() {
    	mFocusParams.setDrawable(mFocusDrawable);
        return mFocusParams;
    }

	@Override
	public Rect getPaddingRect() {
	    mFocusPadding.left = 0;
	    mFocusPadding.right = 0;
	    mFocusPadding.top = 0;
	    mFocusPadding.bottom = 0;
	    return mFocusPadding;
	}

	@SuppressLint("DrawAllocation")
	@Override
    public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Focus picks white bold text; otherwise the text is dim and regular. Each branch below
		// sets the colour again before drawing.
		if (hasFocus()){
			mPaint.setColor(ResManager.getInstance().getColor(R.color.white));
			mPaint.setFakeBoldText(true);
		}else{
			mPaint.setColor(ResManager.getInstance().getColor(R.color.white_20));
			mPaint.setFakeBoldText(false);
		}
		// With no values, only the rounded background drawn by super appears.
		if (mKeyInfo.getValues() == null || mKeyInfo.getValues().length <= 0){
			return;
		}
		final String[] s = mKeyInfo.getValues();
		StringBuilder builder = new StringBuilder();
		// The loop skips the last value. For values {"A", "B", "C"}, the builder holds "AB" and
		// "C" is drawn alone. With a single value, the builder stays empty.
		for(int i = 0; i < s.length - 1 ; i++){
			builder.append(s[i]);
		}
		mPaint.setTextSize(DimensionUtil.designToScreen(32));
		if (mKeyInfo.isSelected()){ // 只绘制最后一项
			if (hasFocus()){
				mPaint.setColor(ResManager.getInstance().getColor(R.color.white));
				mPaint.setFakeBoldText(true);
			}else{
				mPaint.setColor(ResManager.getInstance().getColor(R.color.white_20));
				mPaint.setFakeBoldText(false);
			}
			// A selected key draws only its last value, on the baseline 75 units down. The integer
			// division drops an odd pixel from the centre.
			canvas.drawText(s[s.length - 1], mKeyInfo.getCount() / 2, DimensionUtil.designToScreen(75), mPaint);
		}else{ // 最后一项在下，其余各项拼接后在上
			if (hasFocus()){
				mPaint.setColor(ResManager.getInstance().getColor(R.color.white));
				mPaint.setFakeBoldText(true);
			}else{
				mPaint.setColor(ResManager.getInstance().getColor(R.color.white_20));
				mPaint.setFakeBoldText(false);
			}
			// An unselected key draws its last value lower, at 101, and then the joined earlier
			// values higher, at 51. The joined text uses white_60 when unfocused, so it is
			// brighter than the last value.
			canvas.drawText(s[s.length - 1], mKeyInfo.getCount() / 2, DimensionUtil.designToScreen(101), mPaint);
			if (hasFocus()){
				mPaint.setColor(ResManager.getInstance().getColor(R.color.white));
				mPaint.setFakeBoldText(true);
			}else{
				mPaint.setColor(ResManager.getInstance().getColor(R.color.white_60));
				mPaint.setFakeBoldText(false);
			}
			canvas.drawText(builder.toString(), mKeyInfo.getCount() / 2, DimensionUtil.designToScreen(51), mPaint);
		}
	}
 
    @Override
	public Rect getItemRect() {
		Rect rect = new Rect();
		getDrawingRect(rect);
		return rect;
	}

    @Override
    public boolean canInside() {
    	return false;
    }
    
	@Override
	public void onFocusChanged(boolean focus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focus, direction, previouslyFocusedRect);
		// Invalidating makes onDraw repaint the text in the colours for the new focus state.
		invalidate();
		if (mKeyItemClickListener != null){
			mKeyItemClickListener.focusDigitItem(focus, this);
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is always the item's getCount by getLimit in pixels, whatever the
		// parent's measure specs.
		setMeasuredDimension(mKeyInfo.getCount(), mKeyInfo.getLimit());
	}
    
    /**
     * 设置数据
     *
     * @param item
     * @param index
     */
    public void setData(SearchFilterItem item, final int index) {
    	// The index is stored under item_position_tag as well as in mIndex, so code that holds
    	// only the view can read its position.
    	setTag(R.id.item_position_tag, Integer.valueOf(index));
    	mIndex = index;
        mKeyInfo = item;
        // ViewGroups skip onDraw by default, so this is needed for the key text to be drawn at
        // all.
        setWillNotDraw(false);
    }
    
    /**
     * 设置item的，点击事件回调
     *
     * @param l
     */
    public void setOnKeyItemClickListener(OnKeyDigitItemClickCallback l){
    	mKeyItemClickListener = l;
    }
    
    /**
     * The click callback receives the key's value array and its index. The focus callback receives
     * the new focus state and this view.
     */
    public interface OnKeyDigitItemClickCallback{

        void clickKeyDigitItem(String[] keyValues, int index);

        void focusDigitItem(boolean focus, View v);

    }

}
