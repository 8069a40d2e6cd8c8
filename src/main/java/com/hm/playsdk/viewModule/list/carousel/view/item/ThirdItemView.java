/*
 * A program-guide style row showing start time, title, a state subtitle, a state image and a
 * looping playing animation. setData works out a program state: 1 for not started, 3 for ended, or
 * otherwise a time-slot value. That state then picks the subtitle text here and the state image
 * and prompt text on focus. mIsPlaying is shared by setData's reset, setPlayFlag, showPlayIcon and
 * hidePlayIcon. setViewStyle reads it when focus arrives, to decide between re-running
 * showPlayIcon and showing the state image. showPlayIcon needs the global sport play info to match
 * both its own codes and this row's channel sid.
 */
package com.hm.playsdk.viewModule.list.carousel.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import app.common2.DateUtil;
import app.play.info.model.PlayInfo2;
import app.sport.model.SportChannelInfo;
import app.play.util.PlayInfoUtil;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class ThirdItemView extends NaviTabLayout implements IPlayIcon {
    public FocusTextView mTimeView;
    public ScrollingTextView mTitleView;
    public FocusTextView mSubtitleView;
    public FocusImageView mStateView;
    public FocusImageView mPlayIconView;
    public AnimationDrawable mPlayAnimation;

    /**
     * Stored by setData. showPlayIcon compares it with the channelSid of the current play info, so
     * a row plays only for its own channel.
     */
    public String mChannelSid;
    // 1: not started yet, 3: already ended
    public int mProgramState;
    /**
     * Set to true by a successful showPlayIcon or by setPlayFlag. Cleared by hidePlayIcon and
     * resetView. Read when the row gains focus.
     */
    public boolean mIsPlaying = false;

    /**
     * The main colours apply to the time and title; the sub colours below apply to the subtitle.
     * setViewStyle picks one from each set.
     */
    public int mFocusColor, mSelectColor, mNormalColor;
    public int mSubFocusColor, mSubSelectColor, mSubNormalColor;

    public ThirdItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Attaches the inflated layout to this view so that the lookups below find its children.
        ResManager.getInstance().inflate(R.layout.view_third_item, this, true);

        mTimeView = (FocusTextView) findViewById(R.id.time_text_view);
        mTitleView = (ScrollingTextView) findViewById(R.id.title_txt_view);
        mSubtitleView = (FocusTextView) findViewById(R.id.subtitle_txt_view);
        mStateView = (FocusImageView) findViewById(R.id.program_state_img_view);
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

        // A width of -1 is MATCH_PARENT. The height is 138 design units, converted to screen
        // pixels.
        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(-1, DimensionUtil.designToScreen(138)));
    }

    /**
     * Three 150 ms frames repeating until stop is called, set as the play icon's background.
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

    public void setData(long startTime, long endTime, String title, int replayProgramDay,
                        boolean bFocus, int programState, String channelSid) {
        // Clears the play flag and hides the icon and state image from any earlier use of this row
        // before the new data is applied.
        resetView();

        mChannelSid = channelSid;

        // A positive replayProgramDay forces state 1 and a negative one forces 3, whatever the
        // times are. For example, 2 gives 1 and -1 gives 3. Only 0 asks PlayInfoUtil.getTimeSlot
        // to classify the start and end times.
        if (replayProgramDay > 0) {
            mProgramState = 1;
        } else if (replayProgramDay < 0) {
            mProgramState = 3;
        } else {
            mProgramState = PlayInfoUtil.getTimeSlot(startTime, endTime);
        }

        // When bFocus is true, the state computed above is replaced by the caller's programState
        // and the time is hidden. Otherwise startTime is shown as hour and minute.
        if (bFocus) {
            mProgramState = programState;
            mTimeView.setVisibility(INVISIBLE);
        } else {
            mTimeView.setVisibility(VISIBLE);
            mTimeView.setText(DateUtil.formatHourMinute(startTime));
        }

        mTitleView.setText(title);

        // The state image is shown only by setViewStyle while the row has focus.
        mStateView.setVisibility(INVISIBLE);

        // State 1 and state 3 each get their own text. Every other value, including whatever
        // getTimeSlot returns besides 1 or 3, gets the playing text.
        switch (mProgramState) {
            case 1:
                mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_unstart));
                break;

            case 3:
                mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_end));
                break;

            default:
                mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_playing));
                break;
        }
    }


    /**
     * Only sets the flag; nothing visible changes. It takes effect at the next focus gain, and
     * only if the icon is not already visible.
     */
    public void setPlayFlag(boolean isPlaying) {
        mIsPlaying = isPlaying;
    }

    /**
     * Plays only when both checks pass: the global sport info has equal, non-empty groupCode and
     * channelName2, and its channelSid equals this row's mChannelSid. For example, sids "A" and
     * "A" play, while "A" and "B" hide. A row whose setData has not yet run has a null mChannelSid
     * and so hides.
     */
    public void showPlayIcon() {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo instanceof SportChannelInfo) {
            SportChannelInfo itemInfo = (SportChannelInfo) playInfo;
            String groupCode = itemInfo.groupCode;
            String channelName2 = itemInfo.channelName2;
            String channelSid = itemInfo.channelSid;

            if (!TextUtils.isEmpty(channelName2) && !TextUtils.isEmpty(groupCode) && TextUtils.equals(groupCode, channelName2)) {
                if (!TextUtils.isEmpty(channelSid) && !TextUtils.isEmpty(mChannelSid) && TextUtils.equals(channelSid, mChannelSid)) {
                    mIsPlaying = true;
                    mPlayAnimation.start();
                    mPlayIconView.setVisibility(VISIBLE);
                    return;
                }
            }
        }

        // Because hidePlayIcon also clears mIsPlaying, a failed check here stops later focus gains
        // from retrying showPlayIcon through the flag.
        hidePlayIcon();
    }

    public void hidePlayIcon() {
        mIsPlaying = false;
        mPlayAnimation.stop();
        mPlayIconView.setVisibility(INVISIBLE);
    }

    private void resetView() {
        resetStatus();

        // Keeps a reused row from carrying the previous item's play state into setViewStyle.
        mIsPlaying = false;

        mTimeView.setTextColor(mNormalColor);
        mTitleView.setTextColor(mNormalColor);

        mPlayAnimation.stop();
        mStateView.setVisibility(INVISIBLE);
        mPlayIconView.setVisibility(INVISIBLE);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        FocusRecyclerView view = peekFocusFocusRecyclerView();
        if (view != null) {
            OnFocusChangeListener onFocusChangeListener = view.getOnFocusChangeListener();
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(ThirdItemView.this, gainFocus);
            }
        }

        // Runs before super, so the colours and state image change together with the focus change.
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

    private void setViewStyle(boolean bFocus, boolean bSelect) {
        if (bFocus) {
            mTimeView.setTextColor(mFocusColor);
            mTitleView.setTextColor(mFocusColor);
            mTitleView.start();
            mSubtitleView.setTextColor(mSubFocusColor);

            // A row already showing its icon keeps it and skips the state image and prompt text
            // below.
            if (mPlayIconView.getVisibility() == VISIBLE) return;

            // showPlayIcon checks the global play info again, so a stale flag can end in hiding
            // the icon and clearing the flag. States 1 and 3 swap in a state image and the click
            // prompt text instead.
            if (mIsPlaying) {
                showPlayIcon();
            } else if (mProgramState == 1) {
                mPlayIconView.setVisibility(INVISIBLE);
                mStateView.setVisibility(VISIBLE);
                mStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_list_first_look));
                mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_unstart_click));
            } else if (mProgramState == 3) {
                mPlayIconView.setVisibility(INVISIBLE);
                mStateView.setVisibility(VISIBLE);
                mStateView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.ic_list_replay));
                mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_end_click));
            } else {
                mPlayIconView.setVisibility(INVISIBLE);
            }
        } else {
            // Unfocused rows take the select or normal colour sets. The play icon is left as it
            // was, so a playing row keeps animating after losing focus.
            if (bSelect) {
                mTimeView.setTextColor(mSelectColor);
                mTitleView.setTextColor(mSelectColor);
                mSubtitleView.setTextColor(mSubSelectColor);
            } else {
                mTimeView.setTextColor(mNormalColor);
                mTitleView.setTextColor(mNormalColor);
                mSubtitleView.setTextColor(mSubNormalColor);
            }
            mTitleView.finish();

            // Reverts the focus-only changes: the state image goes away and states 1 and 3 get
            // their plain subtitle back. Other states keep the text setData gave them.
            mStateView.setVisibility(INVISIBLE);

            if (mProgramState == 1) {
                mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_unstart));
            } else if (mProgramState == 3) {
                mSubtitleView.setText(ResManager.getInstance().getString(R.string.program_end));
            }
        }
    }
}
