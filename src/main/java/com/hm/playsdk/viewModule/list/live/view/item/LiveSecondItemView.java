/*
 * Builds a focusable list row for one programme, showing its title, an "HH:mm - HH:mm" time range,
 * a network state image and an animated playing icon. setData resets the row and stores the
 * programme's code in mLiveCode. When the current play info is a WebCastPlayInfo, it also loads a
 * state image whose URL is looked up in the AppShareManager table by sourceUrl. showPlayIcon shows
 * the icon and state image only when the current WebCastPlayInfo's liveCode equals mLiveCode;
 * otherwise it hides both. mIsPlaying links showPlayIcon, hidePlayIcon, setPlayFlag and focus
 * restyling, and as in the sibling row, focus changes are first forwarded to the enclosing
 * FocusRecyclerView's listener.
 */
package com.hm.playsdk.viewModule.list.live.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.list.carousel.view.item.IPlayIcon;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;
import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LiveSecondItemView extends NaviTabLayout implements IPlayIcon {
    //title view
    public ScrollingTextView mTitleView;
    /**
     * Holds the formatted start-to-end time text built in setData.
     */
    public FocusTextView mSubtitleView;
    /**
     * Loaded in setData but kept invisible until showPlayIcon finds a match or the row gains focus
     * while the icon is visible.
     */
    public NetFocusImageView mStateView;
    public FocusImageView mPlayIconView;

    public int mFocusColor;
    public int mSelectColor;
    public int mNormalColor;

    /**
     * Subtitle colours follow the same focus / selected / normal rule as the title colours.
     */
    public int mSubFocusColor;
    public int mSubSelectColor;
    public int mSubNormalColor;

    /**
     * Set true only by showPlayIcon on a code match or by setPlayFlag; cleared by hidePlayIcon and
     * resetView. setViewStyle reads it on focus gain to decide whether to recheck the play icon.
     */
    public boolean mIsPlaying = false;

    public AnimationDrawable mPlayAnimation;

    /**
     * Code of the programme bound by setData, compared with the current WebCastPlayInfo's
     * liveCode.
     */
    public String mLiveCode;

    public LiveSecondItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setDrawFocusAboveContent(false);
        // Lets child views draw outside this row's bounds.
        setClipChildren(false);
        ResManager.getInstance().inflate(R.layout.view_live_second_item, this, true);
        mTitleView = (ScrollingTextView) findViewById(R.id.live_second_title_txt_view);
        mSubtitleView = (FocusTextView) findViewById(R.id.live_second_subtitle_txt_view);
        mStateView = (NetFocusImageView) findViewById(R.id.live_second_program_state_img_view);
        mPlayIconView = (FocusImageView) findViewById(R.id.live_second_play_icon_img_view);
        setFocusable(true);

        mFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_100);
        mSelectColor = ResManager.getInstance().getColor(R.color.white_80);
        mNormalColor = ResManager.getInstance().getColor(R.color.white_60);
        mSubFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_80);
        mSubSelectColor = ResManager.getInstance().getColor(R.color.white_60);
        mSubNormalColor = ResManager.getInstance().getColor(R.color.white_40);

        setAnimDrawable();
        setColor(Color.WHITE, Color.parseColor("#fff5f5f5"), Color.parseColor("#fff5f5f5"));

        // Fixed size of 512 by 138 design units, converted to screen pixels.
        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(DimensionUtil.designToScreen(512), DimensionUtil.designToScreen(138)));
        setFocusPadding(0, 0, 0, 0);
    }

    private FocusRecyclerView peekFocusFocusRecyclerView() {
        ViewParent parent = null;
        parent = this.getParent();

        while (!(parent instanceof FocusRecyclerView) && parent != null) {
            parent = parent.getParent();
        }

        if (parent instanceof FocusRecyclerView) {
            return (FocusRecyclerView) parent;
        }

        return null;
    }

    /**
     * Clears the playing flag and hides the animation, icon and state image; the subtitle text and
     * colour are left for setData and setViewStyle.
     */
    private void resetView() {
        resetStatus();
        mIsPlaying = false;
        mTitleView.setTextColor(mNormalColor);

        mPlayAnimation.stop();
        mStateView.setVisibility(View.INVISIBLE);
        mPlayIconView.setVisibility(View.INVISIBLE);
        mStateView.setVisibility(View.INVISIBLE);
    }

    private void setAnimDrawable() {
        mPlayAnimation = new AnimationDrawable();
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
        mPlayAnimation.setOneShot(false);
        mPlayIconView.setBackgroundDrawable(mPlayAnimation);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        ViewGroup vg = peekFocusFocusRecyclerView();
        if (null != vg) {
            OnFocusChangeListener wrapFocusListener = vg.getOnFocusChangeListener();
            if (null != wrapFocusListener) {
                wrapFocusListener.onFocusChange(LiveSecondItemView.this, gainFocus);
            }
        }
        setViewStyle(gainFocus, isSelected());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * 设置显示样式
     */
    private void setViewStyle(boolean focus, boolean select) {
        if (focus) {
            mTitleView.setTextColor(mFocusColor);
            mTitleView.start();
            mSubtitleView.setTextColor(mSubFocusColor);

            // If the icon is already showing, the state image is shown with it. If the icon is
            // hidden but the row is flagged playing, showPlayIcon rechecks the live code and then
            // either shows both or hides both.
            if (mPlayIconView.getVisibility() == View.VISIBLE) {
                mStateView.setVisibility(View.VISIBLE);
            } else if (mIsPlaying) {
                showPlayIcon();
            }
        } else {
            if (select) {
                mTitleView.setTextColor(mSelectColor);
                mSubtitleView.setTextColor(mSubSelectColor);
            } else {
                mTitleView.setTextColor(mNormalColor);
                mSubtitleView.setTextColor(mSubNormalColor);
            }
            // Scrolling stops after the unfocused colours are applied.
            mTitleView.finish();
        }
    }

    public void setData(long startTime, long endTime, String title, String code) {
        resetView();
        mLiveCode = code;
        mTitleView.setText(title);

        mStateView.setVisibility(View.INVISIBLE);
        // Times are epoch milliseconds formatted in the default time zone; a 9:00 start and a
        // 10:30 end give "09:00 - 10:30".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        String startTimeStr = sDateFormat.format(new Date(startTime));
        String endTimeStr = sDateFormat.format(new Date(endTime));
        mSubtitleView.setText(startTimeStr + " - " + endTimeStr);

        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        // The image is only loaded here; its visibility is decided later by showPlayIcon or by
        // focus restyling.
        if (playInfo != null && playInfo instanceof WebCastPlayInfo) {//正在直播时尝试加载对应的图片
            String url = AppShareManager.getInstance().getTableValue(playInfo.sourceUrl);
            // An empty lookup result skips loading.
            if (!TextUtils.isEmpty(url)) {
                mStateView.loadNetImg(url);
            }
        }
    }

    /**
     * 显示播放icon
     *
     */
    @Override
    public void showPlayIcon() {
        PlayInfo2 playInfo = PlayInfoCenter.getPlayInfo();
        if (playInfo != null && playInfo instanceof WebCastPlayInfo) {
            String id = ((WebCastPlayInfo) playInfo).liveCode;
            // Both codes must be non-empty and equal. For example, "a" against "a" shows the icon,
            // while an empty or null code on either side goes to hidePlayIcon.
            if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(mLiveCode) && TextUtils.equals(id, mLiveCode)) {
                mIsPlaying = true;
                mPlayAnimation.start();
                mPlayIconView.setVisibility(View.VISIBLE);
                mStateView.setVisibility(View.VISIBLE);
                return;
            }
        }

        // Any non-webcast play info or code mismatch ends here, which also clears mIsPlaying.
        hidePlayIcon();
    }

    /**
     * Changes only the flag, with no visual update; it takes effect the next time the row gains
     * focus while its icon is hidden.
     */
    public void setPlayFlag(boolean isPlay) {
        mIsPlaying = isPlay;
    }

    /**
     * 隐藏播放icon
     */
    @Override
    public void hidePlayIcon() {
        mIsPlaying = false;
        mPlayAnimation.stop();
        mPlayIconView.setVisibility(View.INVISIBLE);
        mStateView.setVisibility(View.INVISIBLE);
    }
}
