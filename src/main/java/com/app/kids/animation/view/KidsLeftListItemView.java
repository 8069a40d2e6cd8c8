/*
 * Provides a focusable left-list row with an icon and a title, restyled on focus and selection
 * changes. dispatchKeyEvent records the last key and onFocusChanged records the focus direction.
 * changeViewForStatus reads both: it may auto-select the row, picks the text colour and icon from
 * focus, and picks the background from selection. The focus frame drawable and alpha are set
 * through mFocusParams by handleChange. setSelectedStatus is the way to change selection and
 * restyle at the same time.
 */
package com.app.kids.animation.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.FocusUtils;
import app.context2.ResManager;

public class KidsLeftListItemView extends FocusFrameLayout {
    public static final int MASK_FOCUSED = 0x01;
    public static final int MASK_SELECTED = 0x02;
    /**
     * Equal to ~MASK_FOCUSED and ~MASK_SELECTED, so AND-ing a state with them clears that bit.
     */
    public static final int UNMASK_FOCUSED = -2;
    public static final int UNMASK_SELECTED = -3;
    public FocusTextView mTitle;
    public FocusImageView mIcon;
    /**
     * The int overload copies into the existing Rect, while the Rect overload keeps the caller's
     * Rect object itself.
     */
    public Rect mSpecialFocusPaddingRect;

    public boolean mIsFocusAnimationToRight = true; // 是焦点从左向有移动的动画
    public boolean mIsStatusDivided = false;        // 状态是否分区
    /**
     * -1 by default. It is compared with FocusUtils.keyCodeToDirection of the last key only when
     * mIsStatusDivided is true.
     */
    public int mStatusDiviedDirection = -1;
    public FocusDrawable mFocusDrawable;
    public FocusDrawable mFocusDrawableMask;
    public int mFocusDirection;
    public int mPreKeycode;

    public KidsLeftListItemView(Context context) {
        super(context);
        init(context);
    }

    public KidsLeftListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public KidsLeftListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Recorded before dispatch, so a focus change caused by this key sees it. Key-up events
        // overwrite it too.
        mPreKeycode = event.getKeyCode();
        return super.dispatchKeyEvent(event);
    }

    private void changeViewForStatus(boolean focused){

        // This can only turn selection on, never off. A row reached by the configured direction
        // becomes selected.
        if (mIsStatusDivided && FocusUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection){
            setSelected(true);
        }
        if (focused) {
            // Focused rows get white text and the focused icon, and unfocused rows get the 60%
            // white colour and the normal icon.
            mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
            setIcon(R.drawable.kids_anim_search_img_focuse);
        } else {
            mTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            setIcon(R.drawable.kids_anim_search_img_normal);
        }

        // The background follows selection alone, whatever the focus.
        if (isSelected()){
            setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.kids_left_list_item_bg));
        }else {
            setBackgroundDrawable(null);
        }
        if (mIsFocusAnimationToRight && View.FOCUS_LEFT == mFocusDirection
                || !mIsFocusAnimationToRight && View.FOCUS_RIGHT == mFocusDirection
                || mPreKeycode == KeyEvent.KEYCODE_DPAD_LEFT
                || mPreKeycode == KeyEvent.KEYCODE_DPAD_RIGHT
                || mIsStatusDivided && FocusUtils.keyCodeToDirection(mPreKeycode) == mStatusDiviedDirection) {

            handleChange(false);
        } else {
            handleChange(false);
        }
    }

    /**
     * true applies the mask drawable at alpha 0, and false applies the normal drawable at alpha 1.
     */
    private void handleChange(boolean isMask){
        if (isMask){
            mFocusParams.setDrawable(mFocusDrawableMask);
            mFocusParams.setAlpha(0f);
        }else {
            mFocusParams.setDrawable(mFocusDrawable);
            mFocusParams.setAlpha(1f);
        }
    }

    public void init(Context context) {
        // Called from every constructor. The layout is inflated into this view before the children
        // are looked up.
        ResManager.getInstance().inflate(R.layout.view_kids_left_item, this, true);
        mTitle = (FocusTextView) findViewById(R.id.view_kids_anim_list_item_title);
        mIcon = (FocusImageView) findViewById(R.id.kids_list_head_item_img);
        Resources resources = context.getResources();
        // The focus frame is drawn beneath the row's content.
        setDrawFocusAboveContent(false);
        mFocusDrawable = new FocusDrawable(resources.getDrawable(R.drawable.sidebar_focus_shadow));
        mFocusParams = new FocusParams(1.0f, 1.0f, 0, 1f, 15, 200);
        mSpecialFocusPaddingRect = new Rect();
        setFocusable(true);
        setIcon(R.drawable.kids_anim_search_img_normal);
    }


    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        // The direction is valid only during this restyle and is then reset to -1, so a later
        // setSelectedStatus call does not reuse a stale direction.
        mFocusDirection = direction;
        changeViewForStatus(hasFocus);
        mFocusDirection = -1;
    }

    public void setFocusDrawable(FocusDrawable drawable) {
        // Only the field changes. The new drawable takes effect at the next handleChange(false),
        // which runs on the next focus or selection restyle.
        mFocusDrawable = drawable;
    }

    @Override
    public void setFocusPadding(int left, int top, int right, int bottom) {
        super.setFocusPadding(left, top, right, bottom);
        mSpecialFocusPaddingRect.left = left;
        mSpecialFocusPaddingRect.top = top;
        mSpecialFocusPaddingRect.right = right;
        mSpecialFocusPaddingRect.bottom = bottom;
    }

    @Override
    public void setFocusPadding(Rect padding) {
        super.setFocusPadding(padding);
        mSpecialFocusPaddingRect = padding;
    }

    public void setHeadItem(boolean isHeadItem){
        // Head rows show the icon with 30-unit text, and other rows hide the icon and use 40-unit
        // text, both scaled from design size.
        if (isHeadItem){
            mIcon.setVisibility(VISIBLE);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        }else {
            mIcon.setVisibility(GONE);
            mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(40));
        }
    }

    public void setIcon(int drawableRes){
        mIcon.setImageDrawable(ResManager.getInstance().getDrawable(drawableRes));
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }
    public void setSelectedStatus(boolean selected){
        // Plain setSelected does not restyle, so this re-applies colours, icon and background for
        // the current focus state.
        setSelected(selected);
        changeViewForStatus(isFocused());
    }
}
