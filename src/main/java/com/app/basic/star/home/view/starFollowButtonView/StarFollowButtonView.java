/*
 * A focusable button that pairs an icon with a text label, both inflated from a layout, and
 * restyles them whenever focus changes. On focus it switches the label's colour and bold weight
 * and swaps the icon between a normal and a focused drawable. The colours come from resources at
 * construction, and setBtnText can replace them. Icons are set in one of two ways: a URL loaded
 * into the image view with rounded placeholders, or a pair of local drawables kept for later focus
 * swaps. The focus background, padding, shadow and minimum size are set once when the view is
 * built.
 */
package com.app.basic.star.home.view.starFollowButtonView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import app.base.loading.view.drawable.PlaceholderDrawable;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class StarFollowButtonView extends FocusDrawRelativeLayout {
    public NetFocusImageView mBtnIcon;
    public FocusTextView mBtnText;
    public int mFocusTextColor;
    public int mNormalTextColor;
    public Drawable mNormalDrawable;
    public Drawable mFocusDrawable;
    /**
     * Minimum width and height in design units, converted to screen pixels with
     * DimensionUtil.designToScreen in initFocusParam.
     */
    public static final int DEFAULT_MINIMUM_WIDTH = 174;
    public static final int DEFAULT_MINIMUM_HEIGTH = 174;
    /**
     * When false, onFocusChanged leaves the text colour, weight and icon as they are, so styling
     * set by the caller is not overwritten.
     */
    public boolean mIsFocusChange = true;
    public StarFollowButtonView(Context context) {
        super(context);
        init();
    }

    public StarFollowButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        setClipChildren(false);
        setFocusable(true);
        // The layout must be inflated into this view before the findViewById lookups below, or
        // both child fields would be null.
        ResManager.getInstance().inflate(R.layout.star_follow_button_view, this, true);
        mBtnIcon = (NetFocusImageView)findViewById(R.id.star_follow_button_btn_icon);
        mBtnText = (FocusTextView) findViewById(R.id.star_follow_button_btn_text);
        mNormalTextColor = ResManager.getInstance().getColor(R.color.white_60);
        mFocusTextColor = ResManager.getInstance().getColor(R.color.notif_color);
        initFocusParam();
    }

    private void initFocusParam(){
        mFocusParams = new FocusParams(1.1f,1.1f,0,1f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(16,5,16,36);
        setDrawFocusAboveContent(false);
        RoundCornerDrawable shadowDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_12),CommonUtil.getConfigIntValue());
        setShadow(shadowDrawable,new Rect(0,0,0,0));
        setMinimumWidth(DimensionUtil.designToScreen(DEFAULT_MINIMUM_WIDTH));
        setMinimumHeight(DimensionUtil.designToScreen(DEFAULT_MINIMUM_HEIGTH));
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The base focus handling above still runs when restyling is turned off.
        if (!mIsFocusChange){
            return;
        }
        if (gainFocus){
            mBtnText.setTextColor(mFocusTextColor);
            mBtnText.setTypeface(null, Typeface.BOLD);
            // The stored drawable is null unless setBtnIcons(Drawable, Drawable) has been called,
            // so after a URL-only setup this passes null.
            mBtnIcon.setImageDrawable(mFocusDrawable);
        } else {
            mBtnText.setTextColor(mNormalTextColor);
            mBtnText.setTypeface(null, Typeface.NORMAL);
            mBtnIcon.setImageDrawable(mNormalDrawable);
        }
    }

    public void setBtnIcons(String iconUrl){
        // The same rounded placeholder, with a radius of 8 design units, fills all three
        // placeholder slots of the network load.
        PlaceholderDrawable placeholderDrawable = new PlaceholderDrawable(new int[]{DimensionUtil.designToScreen(8)});
        mBtnIcon.loadNetImg(iconUrl, DimensionUtil.designToScreen(8), placeholderDrawable, placeholderDrawable, placeholderDrawable);
    }

    public void setBtnIcons(Drawable normalDrawable,Drawable focusDrawable){
        mNormalDrawable = normalDrawable;
        mFocusDrawable = focusDrawable;
        // The icon is hidden only when both drawables are null; if just one is null, the icon
        // stays visible and shows nothing in that focus state.
        if (normalDrawable == null && focusDrawable == null){
            mBtnIcon.setVisibility(GONE);
        }else {
            mBtnIcon.setVisibility(VISIBLE);
            // Choosing by the current focus makes the icon right at once, without waiting for the
            // next focus change.
            if (isFocused()){
                mBtnIcon.setImageDrawable(focusDrawable);
            } else {
                mBtnIcon.setImageDrawable(normalDrawable);
            }
        }
    }

    public void setBtnText(String text){
        // Passing zero for both colours keeps the current normal and focused colours.
        setBtnText(text, 0, 0);
    }

    public void setBtnText(String text, int normalTextColor, int focusTextColor){
        // Zero marks "keep current", so a colour int of 0 (fully transparent) can never be set
        // through this method.
        if (normalTextColor != 0){
            mNormalTextColor = normalTextColor;
        }
        if (focusTextColor != 0){
            mFocusTextColor = focusTextColor;
        }
        // The colour applies to the present focus state at once, but the typeface changes only in
        // onFocusChanged.
        if (isFocused()){
            mBtnText.setTextColor(mFocusTextColor);
        } else {
            mBtnText.setTextColor(mNormalTextColor);
        }
        mBtnText.setText(text);
    }


}
