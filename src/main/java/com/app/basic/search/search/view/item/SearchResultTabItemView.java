/*
 * A focusable search-result tab that shows one title in a single-line, centered text view and
 * restyles it through four states: unfocused, focused, selected and unselected. Focus changes
 * arrive through onFocusChanged, which restyles the tab and then passes its position and data to
 * the listener; selection is set from outside through setSelectStatus. setData stores the element
 * and position and sets the title. When the card layout height is positive, it also swaps the
 * focus drawable for a left-to-right gradient. The shake methods expose this view and its focus
 * params, and reset translation and scale on cancel.
 */
package com.app.basic.search.search.view.item;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.basic.search.search.model.SearchDataModel;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.recycle.OnRecyclerItemListener;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.base.loading.view.drawable.GradientCornerDrawable;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 搜索结果页 Tab
 */
public class SearchResultTabItemView extends FocusRelativeLayout implements IShakeView{
    
    public FocusTextView mTitleView;
    public ElementInfo mElementInfo;
    /**
     * State codes for changeTitleViewStatus; any other int falls to the default branch and changes
     * nothing.
     */
    public static final int UN_FOCUS=0;
    public static final int FOCUS=1;
    public static final int SELECTED =2;
    public static final int UN_SELECTED=3;
    public OnRecyclerItemListener<ElementInfo> mSearchContentTabListener;
    /**
     * Starts as 60 design units scaled to the screen, and is replaced by the card layout height in
     * setData when that height is positive.
     */
    public int mHeight = DimensionUtil.designToScreen(60);
    public int mPosition;
    public SearchResultTabItemView(Context context) {
        super(context);
       initView(context);
    }

    public SearchResultTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchResultTabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       initView(context);
    }
    
    /**
     * All three constructors run this, so mFocusParams is always set before setData reaches it.
     * The title wraps its width, fills the tab's height and has 29 design units of padding on each
     * side.
     */
    private void initView(Context context){
        setClipChildren(false);
        setFocusable(true);
        setClickable(false);
        setClipToPadding(false);
        setDrawFocusAboveContent(false);
        initFocus();
        mTitleView = new FocusTextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setSingleLine();
		mTitleView.setPadding(DimensionUtil.designToScreen(29), DimensionUtil.designToScreen(1),DimensionUtil.designToScreen(29),0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mTitleView,params);
    }
    /**
     * 初始化焦点
     */
    private void initFocus(){
        // Kept in the inherited mFocusParams field so setData can later replace its drawable in
        // place.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        setFocusParams(mFocusParams);
		setFocusPadding(0, 0, 0, 0);
    }
	
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The title is restyled before the listener is told, so the listener sees the tab already
        // in its new look.
        changeTitleViewStatus(gainFocus?FOCUS:UN_FOCUS);
        if(mSearchContentTabListener!=null){
        	mSearchContentTabListener.onItemFocusChangeListener(this, mPosition, gainFocus, getData());
        }
    }
    public void setSelectStatus(boolean selected){
        changeTitleViewStatus(selected?SELECTED:UN_SELECTED);
    }
    
    private void setTextBold(boolean bold){
        if(mTitleView==null)return;
        TextPaint paint = mTitleView.getPaint();
        if(paint==null)return;
        paint.setFakeBoldText(bold);
    }
    /**
     * The unfocused look depends on isSelected(). A selected tab that loses focus keeps bold 80%
     * white text on a rounded background, while an unselected one drops to plain 40% white text
     * with no background. FOCUS clears the background whether or not the tab is selected, and
     * UN_SELECTED applies the plain look without checking focus.
     */
    public void changeTitleViewStatus(int type){
        switch (type) {
            case UN_FOCUS:
                if(isSelected()){
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
					setBackgroundDrawable(new SearchDataModel.RoundCornerDrawable(DimensionUtil.designToScreen(mHeight/2)));
                    setTextBold(true);
                }else{
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
					setBackgroundDrawable(null);
                    setTextBold(false);
                }
                break;
                case FOCUS:
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
					setBackgroundDrawable(null);
                    setTextBold(true);
                break;
                case SELECTED:
                    // The selected flag is set first, so a later UN_FOCUS sees isSelected() as
                    // true and keeps the highlighted look.
                    setSelected(true);
                    if(isFocused()){
                        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white));
						setBackgroundDrawable(null);
                    }else{
                        mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
						setBackgroundDrawable(new SearchDataModel.RoundCornerDrawable(DimensionUtil.designToScreen(mHeight/2)));
                    }
                    setTextBold(true);
                break;
                case UN_SELECTED:
                    setSelected(false);
                    mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
					setBackgroundDrawable(null);
                    setTextBold(false);
                break;
            default:
                break;
        }
    }
    
    /**
     * Element and position are stored even when the element or its data is null; in that case the
     * title and focus drawable keep their previous values.
     */
    public void setData(ElementInfo elementInfo,int position) {
        mElementInfo = elementInfo;
        mPosition=position;
        if(mElementInfo != null && mElementInfo.data != null) {
            mTitleView.setText(mElementInfo.data.title);
            // For example, an h of 80 sets mHeight to 80 and builds the gradient with a corner
            // value of 40, half the height.
            if(mElementInfo.mCardLayoutInfo != null && mElementInfo.mCardLayoutInfo.h>0){
                mHeight = mElementInfo.mCardLayoutInfo.h;
				GradientCornerDrawable subTopArcDrawable = new GradientCornerDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] {
                                ResManager.getInstance().getColor(R.color.search_btn_left_color),
                                ResManager.getInstance().getColor(R.color.search_btn_right_color)
                },mHeight/2);
                FocusDrawable mFocusDrawable = new FocusDrawable(subTopArcDrawable);
                mFocusParams.setDrawable(mFocusDrawable);
            }
        }
        
    }
    public ElementInfo getData() {
        return mElementInfo;
    }
    
    public void setSearchContentTabListener(  OnRecyclerItemListener<ElementInfo> searchContentTabListener) {
        mSearchContentTabListener = searchContentTabListener;
        
    }

    @Override
    public boolean isShakeAble(int keyCode) {
        // Shaking is allowed for every key code.
        return true;
    }
    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return getFocusParams();
    }

    /**
     * Returns the view to identity: no offset and a scale of 1 on both axes.
     */
    @Override
    public void onShakeCancle() {
        View view = getShakeView();
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
    }
    
}
