/*
 * A carousel list row with a channel number, a title, an optional subtitle with a live image, and
 * a looping playing animation. setData resets the row and then fills it; whether a subtitle is
 * present sets a top margin shared by the channel number, title and play icon. showPlayIcon reads
 * the current play info from PlayInfoCenter rather than this row's data, and animates only for a
 * SportChannelInfo whose groupCode equals its channelName2. Focus changes go to the enclosing
 * FocusRecyclerView's listener, then restyle the channel and title text. init must run before any
 * other method.
 */
package com.hm.playsdk.viewModule.list.carousel.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import app.play.info.model.PlayInfo2;
import app.sport.model.SportChannelInfo;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class SecondaryItemView extends NaviTabLayout implements IPlayIcon {
    public FocusTextView mChannelView;
    public ScrollingTextView mTitleView;
    public ScrollingTextView mSubtitleView;
    public FocusImageView mLiveImgView;
    public FocusImageView mPlayIconView;
    public AnimationDrawable mPlayAnimation;

    /**
     * Colours for the channel number and title. setViewStyle applies one of the three depending on
     * focus and selection.
     */
    public int mFocusColor, mSelectColor, mNormalColor;
    public int mSubFocusColor, mSubSelectColor, mSubNormalColor;

    public SecondaryItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Attaches the inflated layout to this view so that the lookups below find its children.
        ResManager.getInstance().inflate(R.layout.view_secondary_item, this, true);

        mChannelView = (FocusTextView) findViewById(R.id.channel_num_view);
        mTitleView = (ScrollingTextView) findViewById(R.id.title_txt_view);
        mSubtitleView = (ScrollingTextView) findViewById(R.id.subtitle_txt_view);
        mLiveImgView = (FocusImageView) findViewById(R.id.live_image_view);
        mPlayIconView = (FocusImageView) findViewById(R.id.play_icon_img_view);

        setFocusable(true);

        mFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_100);
        mSelectColor = ResManager.getInstance().getColor(R.color.white_80);
        mNormalColor = ResManager.getInstance().getColor(R.color.white_60);

        mSubFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_80);
        mSubSelectColor = ResManager.getInstance().getColor(R.color.white_60);
        mSubNormalColor = ResManager.getInstance().getColor(R.color.white_40);

        // Must run after the lookups, because it attaches the animation to mPlayIconView.
        setAnimDrawable();

        setColor(Color.WHITE, Color.parseColor("#fff5f5f5"), Color.parseColor("#fff5f5f5"));

        // Fixed size of 480 by 138 design units, converted to screen pixels.
        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(DimensionUtil.designToScreen(480), DimensionUtil.designToScreen(138)));
    }

    /**
     * Three 150 ms frames repeating in a 450 ms cycle until stop is called. The drawable is the
     * play icon's background.
     */
    private void setAnimDrawable() {
        mPlayAnimation = new AnimationDrawable();

        Drawable drawable_1 = ResManager.getInstance().getDrawable(R.drawable.playing_gif_1);
        mPlayAnimation.addFrame(drawable_1, 150);

        Drawable drawable_2 = ResManager.getInstance().getDrawable(R.drawable.playing_gif_2);
        mPlayAnimation.addFrame(drawable_2, 150);

        Drawable drawable_3 = ResManager.getInstance().getDrawable(R.drawable.playing_gif_3);
        mPlayAnimation.addFrame(drawable_3, 150);

        mPlayAnimation.setOneShot(false);

        mPlayIconView.setBackgroundDrawable(mPlayAnimation);
    }

    /**
     * resetView runs first, which leaves the subtitle and live image GONE. Only a non-empty
     * subtitle makes them visible again, so a row reused with no subtitle does not show the old
     * one.
     */
    public void setData(String channelNum, String title, String subTitle) {
        resetView();

        mChannelView.setText(channelNum);
        mTitleView.setText(title);

        int topMargin;
        // With a subtitle the top margin is 33 design units; without one it is 48. The top line
        // therefore sits 15 units higher when a second line is present.
        if (!TextUtils.isEmpty(subTitle)) {
            topMargin = DimensionUtil.designToScreen(33);

            mSubtitleView.setText(subTitle);
            mSubtitleView.setVisibility(VISIBLE);
            mLiveImgView.setVisibility(VISIBLE);
        } else {
            topMargin = DimensionUtil.designToScreen(48);
        }

        // These casts require the children's parent in the inflated layout to be a RelativeLayout.
        // The same margin on all three views keeps them on one line, and setLayoutParams is called
        // again so the new margin takes effect in the next layout.
        RelativeLayout.LayoutParams channelLayoutParams = (RelativeLayout.LayoutParams) mChannelView.getLayoutParams();
        channelLayoutParams.topMargin = topMargin;
        mChannelView.setLayoutParams(channelLayoutParams);

        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        titleLayoutParams.topMargin = topMargin;
        mTitleView.setLayoutParams(titleLayoutParams);

        RelativeLayout.LayoutParams playIconLayoutParams = (RelativeLayout.LayoutParams) mPlayIconView.getLayoutParams();
        playIconLayoutParams.topMargin = topMargin;
        mPlayIconView.setLayoutParams(playIconLayoutParams);
    }

    /**
     * This row's own data is not consulted, so every row this is called on shows the icon while
     * the global condition holds. For example, groupCode "X" with channelName2 "X" starts the
     * animation, while an empty channelName2 hides it.
     */
    public void showPlayIcon() {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof SportChannelInfo) {
            SportChannelInfo itemInfo = (SportChannelInfo) playInfo;
            String groupCode = itemInfo.groupCode;
            String channelName2 = itemInfo.channelName2;

            if (!TextUtils.isEmpty(groupCode) && !TextUtils.isEmpty(channelName2)) {
                if (TextUtils.equals(groupCode, channelName2)) {
                    mPlayAnimation.start();
                    mPlayIconView.setVisibility(VISIBLE);
                    return;
                }
            }
        }
        // Reached for null play info, a non-sport info, or empty or different codes.
        hidePlayIcon();
    }

    public void hidePlayIcon() {
        mPlayAnimation.stop();
        mPlayIconView.setVisibility(INVISIBLE);
    }

    /**
     * The subtitle and live image are made GONE so they take no space, while the play icon is only
     * INVISIBLE and keeps its slot.
     */
    private void resetView() {
        resetStatus();

        mChannelView.setTextColor(mNormalColor);
        mTitleView.setTextColor(mNormalColor);

        mPlayAnimation.stop();
        mPlayIconView.setVisibility(INVISIBLE);
        mSubtitleView.setVisibility(GONE);
        mLiveImgView.setVisibility(GONE);
    }

    /**
     * The list's listener is told first, with this row as the view, then the text is restyled, and
     * super runs last.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        FocusRecyclerView view = peekFocusFocusRecyclerView();
        if (view != null) {
            OnFocusChangeListener onFocusChangeListener = view.getOnFocusChangeListener();
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(SecondaryItemView.this, gainFocus);
            }
        }

        setViewStyle(gainFocus, isSelected());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Returns the nearest FocusRecyclerView ancestor, or null if there is none or the row is
     * detached.
     */
    private FocusRecyclerView peekFocusFocusRecyclerView() {
        ViewParent parent = getParent();
        while (!(parent instanceof FocusRecyclerView)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        return (FocusRecyclerView) parent;
    }

    /**
     * The channel number and title always share a colour. The title scrolls only while focused,
     * and finish is called in every unfocused case.
     */
    private void setViewStyle(boolean bFocus, boolean bSelect) {
        if (bFocus) {
            mChannelView.setTextColor(mFocusColor);
            mTitleView.setTextColor(mFocusColor);
            mTitleView.start();
        } else {
            if (bSelect) {
                mChannelView.setTextColor(mSelectColor);
                mTitleView.setTextColor(mSelectColor);
            } else {
                mChannelView.setTextColor(mNormalColor);
                mTitleView.setTextColor(mNormalColor);
            }
            mTitleView.finish();
        }
    }
}
