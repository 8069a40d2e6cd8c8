/*
 * A focusable horizontal row of icon, title and "new" indicator, used as a head item in the
 * channel list. Focus changes swap the icon between the resources given to setIcon and
 * setFocusIcon and switch the title color. While unfocused, dispatchDraw paints a rounded shadow,
 * built in onMeasure, behind the children. Focus scaling and the focused background come from the
 * FocusParams set in initView, which getFocusParams hands back to the focus framework.
 */
package com.lib.baseView.channel.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;

import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class ChannelLeftListHeadItemView extends FocusLinearLayout {

    public static final String TAG = "ChannelLeftListHeadItemView";

    public FocusImageView mIcon;
    public FocusTextView mTitle;
    public FocusImageView mRemindView;
    public FocusParams mFocusParams = null;

    public boolean mIsFocused = false;
    public int focusId;
    public int normalId;
    public Drawable mShadowDrawable;
    public Rect mShadowPaddingRect;
    public Rect mShadowRect = new Rect();

    public ChannelLeftListHeadItemView(Context context) {
        super(context);
        initView(context);
    }

    public ChannelLeftListHeadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChannelLeftListHeadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        setOrientation(HORIZONTAL);

        setClipChildren(false);
        setClipToPadding(false);
		setGravity(Gravity.CENTER);

        FocusParams params = new FocusParams(1.1f, 1.1f, 0f, 1f, 15, 250);
        // The focused background is wrapped in a FocusDrawable, and
        // setDrawFocusAboveContent(false) keeps it beneath the children.
        params.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(com.quadarix.app.library.R.drawable.channel_list_head_item_focused_bg)));
        setFocusParams(params);
        setFocusable(true);
        setDrawFocusAboveContent(false);

        // Inflating with attach set to true puts the layout inside this view, so the findViewById
        // lookups that follow find its children.
        LayoutInflater.from(context).inflate(R.layout.channel_list_head_item_view, this, true);
        mIcon = (FocusImageView) findViewById(R.id.channel_list_head_item_img);
        mTitle = (FocusTextView) findViewById(R.id.channel_list_head_item_title);
        mRemindView = (FocusImageView) findViewById(R.id.channel_list_head_tip_img_view);

        mRemindView.setImageDrawable(ResManager.getInstance().getDrawable(com.quadarix.app.library.R.drawable.indicator_navi_new));
        // With a zero padding rect, the shadow bounds match the view's own bounds exactly.
        mShadowPaddingRect = new Rect(0, 0, 0, 0);
    }

    /**
     * A null or empty title leaves the previous text in place.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }
    }

    /**
     * onFocusChanged reads both normalId and focusId, so both setIcon and setFocusIcon should be
     * called before the view can take focus.
     */
    public void setIcon(int id) {
        normalId = id;
        mIcon.setImageDrawable(ResManager.getInstance().getDrawable(normalId));
    }

    public void setFocusIcon(int id) {
        this.focusId = id;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * Returns a new Rect on each call, with insets of 16, 6, 16 and 36 design units for the focus
     * framework.
     */
    @Override
    public Rect getPaddingRect() {
        return new Rect(
                DimensionUtil.designToScreen(16),
                DimensionUtil.designToScreen(6),
                DimensionUtil.designToScreen(16),
                DimensionUtil.designToScreen(36)
        );
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        mIsFocused = hasFocus;
        if (hasFocus) {
            mIcon.setImageDrawable(ResManager.getInstance().getDrawable(focusId));
            mTitle.setTextColor(ResManager.getInstance().getColor(com.quadarix.app.library.R.color.notif_color));
        } else {
            // The unfocused title is white with a 0x66 alpha, and the icon goes back to the normal
            // resource.
            mTitle.setTextColor(Color.parseColor("#66ffffff"));
            mIcon.setImageDrawable(ResManager.getInstance().getDrawable(normalId));
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow is drawn only while unfocused and before super.dispatchDraw, so the children
        // paint on top of it.
        if (!mIsFocused) {
            if (mShadowDrawable != null && mShadowPaddingRect != null) {
                mShadowRect.left = 0 - mShadowPaddingRect.left;
                mShadowRect.right = getWidth() + mShadowPaddingRect.right;
                mShadowRect.top = 0 - mShadowPaddingRect.top;
                mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
                mShadowDrawable.setBounds(mShadowRect);
                mShadowDrawable.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public FocusParams getFocusParams() {
        return mFocusParams;
    }

    public void setFocusParams(FocusParams params) {
        mFocusParams = params;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // When this branch runs, a new shadow drawable is allocated on every measure pass. If that
        // fails, the exception is logged and the previous drawable stays in use.
        int h = heightMeasureSpec;
        if (h > 0) {
            try {
                mShadowDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(com.quadarix.app.library.R.color.white_6),
                        DimensionUtil.designToScreen(h / 2));
            } catch (Exception e) {
                ServiceManager.getLogService().publish(TAG, "onMeasure Exception = " + e);
            }
        }
    }

    /**
     * INVISIBLE keeps the indicator's space, so the title does not shift when the indicator is
     * hidden.
     */
    public void setRemindIconState(boolean visible) {
        if (visible) {
            mRemindView.setVisibility(VISIBLE);
        } else {
            mRemindView.setVisibility(INVISIBLE);
        }
    }

}
