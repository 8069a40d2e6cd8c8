/*
 * A focusable, clickable pill button that shows an icon and a guide text for one feed entry.
 * initView inflates it and sets a rounded translucent shadow and a scaled focus drawable. Focus
 * changes swap the text color and icon and are forwarded to the listener, and clicks go straight
 * to that same listener. Whenever the button is visible with an entry, either because setData runs
 * while it is shown or because it becomes visible later, a "jumpDetail" view event is reported
 * with the entry's window link type and value.
 */
package com.app.home.feeds.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.app.home.entity.FeedsItemInfo;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.service.ServiceManager;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import androidx.annotation.NonNull;

import app.base.loading.view.drawable.RoundCornerDrawable;
import app.home.stats.HomeBiUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * Description : 功能按钮
 */
public class FeedsFunctionBtnView extends FocusDrawRelativeLayout {
    public static final String TAG = "FeedsFunctionBtnView";

    public IRowItemListener mEventListener;
    public FeedsItemInfo mFeedsItemInfo;

    public FocusImageView mIconView;
    public FocusTextView mTextView;

    public FeedsFunctionBtnView(Context context) {
        super(context);
        initView();
    }

    public FeedsFunctionBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedsFunctionBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setFocusable(true);
        setClickable(true);
        setClipToPadding(false);
        setDrawFocusAboveContent(false);

        ResManager.getInstance().inflate(R.layout.feeds_function_btn_view, this, true);

        mIconView = (FocusImageView) findViewById(R.id.feeds_function_btn_image_view);
        // Starts with the normal icon; onFocusChanged later swaps between this icon and the
        // focused one.
        mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_btn_play_normal_icon));

        mTextView = (FocusTextView) findViewById(R.id.feeds_function_btn_text_view);
        // The shadow starts with a 33-design-unit radius; onMeasure replaces it once a height is
        // available.
        setShadow(new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10), DimensionUtil.designToScreen(33)), new Rect(0, 0, 0, 0));

        // The button scales to 1.1 on both axes when focused; the focus padding values are passed
        // unscaled, unlike the sizes converted through DimensionUtil.
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        FocusDrawable focusDrawable = new FocusDrawable(
                ResManager.getInstance().getDrawable(R.drawable.feeds_btn_focused_bg));
        focusParams.setDrawable(focusDrawable);
        setFocusPadding(new Rect(16, 6, 16, 35));
        setFocusParams(focusParams);
    }

    @Override
    public boolean isHighLightAble() {
        // Returns false, so the base layout applies no highlight to this button.
        return false;
    }

    public FeedsItemInfo getFeedsItemInfo() {
        return mFeedsItemInfo;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus) {
            // Focused text takes a fixed color value, while unfocused text uses the white_70
            // resource.
            mTextView.setTextColor(Color.parseColor("#1e2931"));
            mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_btn_play_focused_icon));
        } else {
            mTextView.setTextColor(ResManager.getInstance().getColor(R.color.white_70));
            mIconView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_btn_play_normal_icon));
        }

        // The listener hears both gaining and losing focus.
        if (mEventListener != null) {
            mEventListener.onFocusChange(this, gainFocus);
        }
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (heightMeasureSpec > 0) {
            try {
                setShadow(new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10), DimensionUtil.designToScreen(heightMeasureSpec / 2)), new Rect(0, 0, 0, 0));
            } catch (Exception e) {
                // An error while building the shadow is logged under TAG instead of being thrown,
                // so measurement still completes.
                ServiceManager.getLogService().publish(TAG, "onMeasure Exception = " + e);
            }
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The changed view is not checked, so this also fires when an ancestor becomes visible; it
        // covers an entry that was set while the button was hidden.
        if (visibility == View.VISIBLE && mFeedsItemInfo != null) {
            HomeBiUtil.uploadFeedsViewWrapper(mFeedsItemInfo, "jumpDetail",
                    mFeedsItemInfo.windowLinkType, mFeedsItemInfo.windowLinkValue);
        }
    }

    public void setBtnEventListener(IRowItemListener eventListener) {
        mEventListener = eventListener;
        // The listener doubles as the click listener, so passing null also removes click handling.
        setOnClickListener(mEventListener);
    }

    public void setData(FeedsItemInfo feedsItemInfo) {
        mFeedsItemInfo = feedsItemInfo;
        // An entry with empty guide text is still stored, but the text view keeps its old text and
        // no view event is reported here.
        if (feedsItemInfo != null && !TextUtils.isEmpty(feedsItemInfo.guideText)) {
            mTextView.setText(feedsItemInfo.guideText);

            // Reports at once when the button is already visible, because onVisibilityChanged does
            // not fire for a view that stays visible.
            if (getVisibility() == View.VISIBLE) {
                HomeBiUtil.uploadFeedsViewWrapper(mFeedsItemInfo, "jumpDetail",
                        mFeedsItemInfo.windowLinkType, mFeedsItemInfo.windowLinkValue);
            }
        }
    }
}
