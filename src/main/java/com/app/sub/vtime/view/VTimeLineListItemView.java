/*
 * Row of a vertical timeline list whose focus lives on an inner layout, not on the row itself.
 * init inflates the row layout, caches the title, play icon, two dot images, shadow and ad-tag
 * views, and installs a listener on the inner layout. Focus changes and setPlayingStatus both go
 * through setFocusChangedState, which swaps the dot images and picks the title colour and weight
 * from the focus flag and mIsPlaying. setPlayingStatus is the ViewHelper.ISubListItem entry point
 * the list uses to mark the playing row.
 */
package com.app.sub.vtime.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.app.sub.util.ViewHelper;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.PlayingImageView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class VTimeLineListItemView extends FocusRelativeLayout
        implements ViewHelper.ISubListItem {
    public Context mContext;
    public FocusImageView mDotViewFocused;
    public FocusImageView mDotViewNormal;
    public FocusRelativeLayout mFocusView;
    /**
     * Written only by setPlayingStatus, and read only when the row is unfocused to choose the
     * title style.
     */
    public boolean mIsPlaying;
    public FocusTextView mTitleView;
    /**
     * Left, top, right, bottom padding handed to the inner focus layout; unlike the header view,
     * these values are not passed through DimensionUtil.
     */
    public Rect mFocusRec = new Rect(8, 4, 8, 12);
    public FocusImageView mItemShadowImg;
    public PlayingImageView mPlayImage;
    /**
     * Bound to the inner focus layout in init, so it fires for that layout and forwards the new
     * focus flag to setFocusChangedState.
     */
    public android.view.View.OnFocusChangeListener mItemFocusChangeListener = new android.view.View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(android.view.View view, boolean hasFocus) {
            setFocusChangedState(hasFocus);
        }
    };
    public NetFocusImageView mAdTagImg;

    public VTimeLineListItemView(Context context) {
        super(context);
        init(context);
    }

    public VTimeLineListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VTimeLineListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        this.mContext = context;
        ResManager.getInstance().inflate(R.layout.vertical_timeline_listitem_view, this, true);
        mTitleView = ((FocusTextView) findViewById(R.id.verticaltime_listitem_top_title));
        mPlayImage = ((PlayingImageView) findViewById(R.id.verticaltime_listitem_play_icon));
        mDotViewFocused = ((FocusImageView) findViewById(R.id.verticaltime_listitem_dot_focused));
        mDotViewFocused.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.subject_timeline_icon_dot_focused));
        mDotViewNormal = ((FocusImageView) findViewById(R.id.verticaltime_listitem_dot_normal));
        mDotViewNormal.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.subject_timeline_icon_dot_normal));
        mFocusView = ((FocusRelativeLayout) findViewById(R.id.verticaltime_item_focus_view));
        mFocusView.setOnFocusChangeListener(mItemFocusChangeListener);
        mAdTagImg = ((NetFocusImageView) findViewById(R.id.sub_ad_tag));
        mItemShadowImg = ((FocusImageView) findViewById(R.id.verticaltime_listitem_shadow_img));
        mItemShadowImg.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.subject_list_item_view_normal));
        initFocusParam();

    }

    private void initFocusParam() {
        // The row itself is not focusable, so focus lands on mFocusView, which carries the focus
        // padding and focused drawable set below.
        setFocusable(false);
        mFocusView.setDrawFocusAboveContent(false);

        FocusParams focusParams = new FocusParams(1f, 1f, 0f, 1f);
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance()
                .getDrawable(R.drawable.subject_list_item_view_focused));
        focusParams.setDrawable(focusDrawable);
        mFocusView.setFocusPadding(mFocusRec);
        mFocusView.setFocusParams(focusParams);
    }

    private void setFocusChangedState(boolean hasFocus) {
        int color = ResManager.getInstance().getColor(R.color.white_40);
        int type = Typeface.BOLD;

        // Three outcomes: focused gives white bold whatever mIsPlaying is; unfocused and playing
        // gives white bold; unfocused and not playing gives white_40 normal.
        if (hasFocus) {
            color = ResManager.getInstance().getColor(R.color.white);

            // INVISIBLE rather than GONE keeps each dot's layout space while only one of the two
            // is shown.
            mDotViewNormal.setVisibility(View.INVISIBLE);
            mDotViewFocused.setVisibility(View.VISIBLE);
        } else {
            mDotViewNormal.setVisibility(View.VISIBLE);
            mDotViewFocused.setVisibility(View.INVISIBLE);

            if (mIsPlaying) {
                color = ResManager.getInstance().getColor(R.color.white);
                type = Typeface.BOLD;
            } else {
                color = ResManager.getInstance().getColor(R.color.white_40);
                type = Typeface.NORMAL;
            }
        }

        this.mTitleView.setTextColor(color);
        this.mTitleView.setTypeface(null, type);
    }

    /**
     * Set on the inner layout because that view, not the row, holds focus and handles DPAD_LEFT.
     */
    public void setNextFocusViewLeftId(int nextFocusLeftId) {
        this.mFocusView.setNextFocusLeftId(nextFocusLeftId);
    }

    @Override
    public void setPlayingStatus(boolean isPlaying) {
        this.mIsPlaying = isPlaying;
        // PlayingImageView takes the playing flag directly here instead of a View visibility
        // constant.
        this.mPlayImage.setVisibility(isPlaying);
        // Refresh the row with its actual focus state so the playing style applies only when
        // unfocused.
        setFocusChangedState(this.mFocusView.hasFocus());
    }

}
