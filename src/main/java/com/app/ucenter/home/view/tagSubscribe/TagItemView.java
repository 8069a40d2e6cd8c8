/*
 * Draws one subscribable tag as a focusable button. init inflates a scrolling title and installs a
 * 1.1x focus scale with a focused background, and dispatchDraw paints a normal-state background
 * around the item. setData stores the TagItemLayout the tag was built from, which getItemLayout
 * hands back to callers. Focus changes start or stop the title's scrolling and switch its color.
 */
package com.app.ucenter.home.view.tagSubscribe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.app.ucenter.R;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import app.context2.ResManager;

/**
 * 标签订阅item页面的标签item
 */

public class TagItemView extends FocusRelativeLayout {

    private TagItemLayout mItemLayout;

    private ScrollingTextView mTagTitle;
    private Rect mShadowRect = new Rect();
    private Rect mShadowPaddingRect;
    private Drawable mShadowDrawable;

    public TagItemView(Context context) {
        super(context);
        init();
    }

    public TagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TagItemLayout getItemLayout() {
        return mItemLayout;
    }

    /**
     * Expects a non-null layout; its tagName becomes the title text.
     */
    public void setData(TagItemLayout layout) {
        mItemLayout = layout;
        mTagTitle.setText(layout.tagName);
    }

    private void init() {
        this.setClipChildren(false);

        ResManager.getInstance().inflate(R.layout.view_user_center_tag_item, this, true);
        mTagTitle = (ScrollingTextView) this.findViewById(R.id.tagItem_title);

        initFocusParam();
    }

    private void initFocusParam() {
        this.setFocusable(true);
        // Keeps the focus drawable from being drawn above the content.
        this.setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1.0f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_focused_bg));
        mFocusParams.setDrawable(focusDrawable);
        this.setFocusParams(mFocusParams);
        this.setFocusPadding(16, 5, 16, 36);

        // Nearly the same margins as the focus padding (16, 6, 16, 36 in design units against 16,
        // 5, 16, 36), so the normal background covers roughly the area the focused frame does.
        mShadowPaddingRect = new Rect(DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(6), DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(36));
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // With a 1:1 design scale, a 200x80 tag gets background bounds from (-16,-6) to (216,116),
        // drawn before the children so the title paints over it.
        mShadowRect.left = 0 - mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = 0 - mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);

        super.dispatchDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Gaining focus starts the title scroll in white. Losing it stops the scroll, dims the
        // text to the white_60 color and marks the item selected.
        if (gainFocus) {
            mTagTitle.start();
            mTagTitle.setTextColor(ResManager.getInstance().getColor(R.color.white));
        } else {
            mTagTitle.finish();
            mTagTitle.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            this.setSelected(true);
        }
    }
}
