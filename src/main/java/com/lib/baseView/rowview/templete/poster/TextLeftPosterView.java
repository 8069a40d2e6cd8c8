/*
 * A focusable poster tile that paints a rounded background shape behind its children and shows one
 * line of left-aligned, highlightable title text across the tile. Each constructor calls init,
 * which sets padding and focus behaviour, then builds the focus params and adds the title view
 * once. setData rebuilds the focus params, stores the title and highlight strings, and creates the
 * background drawable that dispatchDraw paints before the children. The title colour then follows
 * four status codes, driven by focus changes and by setSelectStatus.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;

import app.common2.HighLightUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

//左投影切角+左对齐标题
public class TextLeftPosterView extends PosterView {

    /**
     * Status codes read by changeTitleViewStatus; a value outside 0 to 3 matches no case and
     * leaves the title as it is.
     */
    public static final int UN_FOCUS = 0;
    public static final int FOCUS = 1;
    public static final int SELECTED = 2;
    public static final int UN_SELECTED = 3;
    public Rect mRect;
    public int mWidth, mHeight;
    public ScrollingTextView mTitleView;
    public RelativeLayout.LayoutParams mLayoutParams;
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    /**
     * Both strings are reset to empty at the start of setData, so an item without data does not
     * keep the previous item's strings.
     */
    public String mTitleText = "";
    public String mHighLightText = "";

    public TextLeftPosterView(Context context) {
        super(context);
        init();
    }

    public TextLeftPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextLeftPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void init() {
        // These are raw pixels, unlike the other sizes here, which pass through designToScreen.
        setPadding(8, 3, 8, 11);
        setClipChildren(false);
        setFocusable(true);
        setClickable(true);
        setDrawFocusAboveContent(false);
        initFocus();
        addTitleView();
    }

    @Override
    public void initFocus() {
        // Zoom of 1.1 on both axes when focused; initFocus is called again from setData, which
        // replaces this object.
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        mFocusParams.setMoveInterpolator(ip_scale);
        mFocusParams.setZoomInterpolator(ip_allback);
        setFocusParams(mFocusParams);
        // The focus frame reaches further below the tile (90) than above it (16).
        setFocusPadding(48, 16, 48, 90);
    }

    public void addTitleView() {
        // init and setData both call this, and the null check keeps it to a single title child.
        if (mTitleView == null) {
            mTitleView = new ScrollingTextView(getContext());
            mTitleView.setGravity(Gravity.LEFT | Gravity.START);
            mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
            mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleView.setSingleLine();
            // The title fills the width minus 22 design units on each side and is centred; left
            // gravity starts the text at the left margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.topMargin = DimensionUtil.designToScreen(4);
            params.leftMargin = DimensionUtil.designToScreen(22);
            params.rightMargin = DimensionUtil.designToScreen(22);
            addView(mTitleView, params);
        }
    }

    /**
     * 改变标题颜色
     */
    public void changeTitleViewStatus(int status) {
        // Each case re-runs highlightText with the stored strings, so the highlight survives the
        // colour change. SELECTED picks white when focused and white_80 otherwise; UN_SELECTED
        // always uses white_60, whatever the focus.
        switch (status) {
            case UN_FOCUS:
                HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white_60));
                break;
            case FOCUS:
                HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white));
                break;
            case SELECTED:
                this.setSelected(true);
                if (this.isFocused()) {
                    HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white));
                } else {
                    HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white_80));
                }
                break;
            case UN_SELECTED:
                this.setSelected(false);
                HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white_60));
                break;
        }
    }

    @Override
    public void initPosition(Rect rect) {
        // Design coordinates are scaled to screen pixels; for example, rect (100,50)-(400,200)
        // gives a design size of 300 by 150 and margins of 100 and 50 before conversion.
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());
        int marginL = DimensionUtil.designToScreen(rect.left);
        int marginT = DimensionUtil.designToScreen(rect.top);
        mLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        mLayoutParams.leftMargin = marginL;
        mLayoutParams.topMargin = marginT;
        setLayoutParams(mLayoutParams);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The title is recoloured first, then the scroll is started with a 500 argument or
        // finished.
        changeTitleViewStatus(gainFocus ? FOCUS : UN_FOCUS);
        if (gainFocus) {
            mTitleView.start(500);
        } else {
            mTitleView.finish();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (mShadowDrawable != null) {
            // The bounds grow by mShadowPaddingRect on each side. setData sets that rect to zero,
            // so the shape exactly covers the view. It is drawn before super.dispatchDraw so the
            // children appear on top.
            Rect rect = new Rect();
            rect.left = -mShadowPaddingRect.left;
            rect.right = getWidth() + mShadowPaddingRect.right;
            rect.top = -mShadowPaddingRect.top;
            rect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(rect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    public void setSelectStatus(boolean isSelect) {
        changeTitleViewStatus(isSelect ? SELECTED : UN_SELECTED);
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return getFocusParams();
    }

    @Override
    public void setData(ElementInfo mItemBean) {
        super.setData(mItemBean);
        // initFocus creates a new FocusParams, so the focus drawable below must be set after this
        // call or it would go on the discarded object.
        initFocus();
        addTitleView();
        mTitleText = "";
        mHighLightText = "";
        // The stored strings and the title view change only when the item has data.
        if (null != mItemBean.data) {
            mTitleText = mItemBean.data.title;
            mHighLightText = mItemBean.data.highLight;
            mTitleView.setText(mItemBean.getData().title);
            HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, ResManager.getInstance().getColor(R.color.white_60));
        }

        int backGroundColor = ResManager.getInstance().getColor(R.color.white_6);
        int round = getConverter().getRound(mItemBean);
        // The corner radius comes from the converter for this item, and the padding rect is set
        // together with the drawable so dispatchDraw can read both.
        mShadowDrawable = new RoundCornerDrawable(backGroundColor, round);
        mShadowPaddingRect = new Rect(0, 0, 0, 0);


        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mFocusParams.setDrawable(focusDrawable);
        // Clears the inherited unfocused drawable, so only the focus drawable is used.
        mUnFocusDrawable = null;

    }
}
