/*
 * A focusable card for one short-video watch-history entry, showing a poster, a VIP mark, a title
 * and a watch-progress bar with a time label. initView inflates the layout and sets the styles: a
 * title background with rounded corners taken from the configured radius, the focus frame and its
 * padding, and a gradient mask behind the time view. setData clears the previous content through
 * revertView before binding a DBDefine.INFO_HISTORY, so a reused card shows nothing stale. Focus
 * changes recolour the title and record mIsFocused, which dispatchDraw reads to paint an optional
 * shadow only while the card is unfocused.
 */
package com.app.ucenter.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import poster.image.PosterImageLoader;

/**
 * 短视频观看历史单项视图，展示海报、标题和观看进度
 */
public class UCenterShortVideoHistoryItemView extends HighLightFocusRelativeLayout {

    public NetFocusImageView mImageView;   //图片
    public NetFocusImageView mCornerView;  //图片角标View
    public NetFocusImageView  mVipView; // 付费标识
    public FocusTextView mTitleView;   //标题文字

    public HorizontalProgressBar mWatchProgress;
    public FocusTextView mWatchTextView;


    public FocusTextView mTimeView;

    /**
     * Set in onFocusChanged and read by dispatchDraw to skip the shadow while the card is focused.
     */
    public boolean mIsFocused =false;

    /**
     * Optional shadow painted behind the children; initView sets it to null, so no shadow is drawn
     * until a caller assigns one.
     */
    public Drawable mShadowDrawable;
    /**
     * Reused on each draw to hold the shadow bounds.
     */
    public Rect mShadowRect=new Rect();
    /**
     * How far the shadow reaches past each edge of the view.
     */
    public Rect mShadowPaddingRect;

    public UCenterShortVideoHistoryItemView(Context context) {
        super(context);
        initView(context);
    }

    public UCenterShortVideoHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UCenterShortVideoHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 将从第4个字符开始、长度为colorStart的部分设为白色
     *
     * @param time 文本
     * @param colorStart 需要变色部分的长度
     * @return 变色后的文本
     */
    private SpannableString changeColor(String time, int colorStart) {
        // setSpan throws if colorStart + 4 exceeds the text length. With an mm:ss time of length
        // 5, the span covers indices 4 to 9, which marks the time only when the formatted string
        // places it right after its first four characters.
        SpannableString ss = new SpannableString(time);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white));
        ss.setSpan(colorSpan, 4, colorStart+4,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    private void initView(Context context) {
        this.setClipChildren(false);
        this.setFocusable(true);
        LayoutInflater.from(context).inflate(R.layout.focus_short_video_history_item_view, this, true);
        //单个图片部分
        mImageView = (NetFocusImageView) findViewById(R.id.focus_short_video_history_item_view_poster);
        mVipView = (NetFocusImageView) findViewById(R.id.focus_short_video_history_item_view_vip);
        mTitleView = (FocusTextView) findViewById(R.id.focus_short_video_history_item_view_title);

        mTimeView = (FocusTextView) findViewById(R.id.focus_short_video_history_item_view_time);
        Drawable drawable = getWatchProgressMaskBg();
        mTimeView.setBackgroundDrawable(drawable);
        mCornerView = (NetFocusImageView) findViewById(R.id.focus_short_video_history_item_view_corner_image);
        mWatchTextView = (FocusTextView) findViewById(R.id.focus_short_video_history_progress_text_view);
        mWatchProgress = (HorizontalProgressBar) findViewById(R.id.focus_short_video_history_progress_view);
        mWatchProgress.setColor(ResManager.getInstance().getColor(R.color.color_history_watch_progress)
                ,ResManager.getInstance().getColor(R.color.black_15));
        mWatchProgress.setIsNeedSpaceAndRound(false, true);

        // The same configured radius is used here for the title background and in setData for the
        // poster and its placeholder.
        int rouned = CommonUtil.getConfigIntValue();
        Drawable mainDrawable = BitmapCorners.createRoundRectDrawable(
                new float[]{0, 0, 0, 0, rouned, rouned, rouned, rouned},//左上、右上,右下、左下/
                Color.parseColor("#16ffffff"));
        mTitleView.setBackgroundDrawable(mainDrawable);
        //设置焦点放大时的放大倍数
        FocusParams params = new FocusParams(1.1f, 1.1f, 0f, 1.0f, 0, 0, 12, 200);
        //设置焦点框图片
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        params.setDrawable(focusDrawable);

        setOverlayRoundedConnerRadius(4);
        setFocusPadding(new Rect(36 + 10, 16, 36 + 10, 88));
        setFocusParams(params);

        mShadowDrawable = null;
        mShadowPaddingRect=new Rect(0, 0, 0, 0);

    }

    /**
     * Clears the title, VIP mark, progress and label left by the previous binding; the bar becomes
     * INVISIBLE rather than GONE, so the layout keeps its space.
     */
    private void revertView() {
        mTitleView.setText("");
        mVipView.setImageDrawable(null);
        mWatchProgress.setVisibility(View.INVISIBLE);
        mWatchTextView.setText("");

    }

    /**
     * Null info resets the card to an empty title and a placeholder poster.
     */
    public void setData(DBDefine.INFO_HISTORY info) {
        revertView();
        int round = CommonUtil.getConfigIntValue();
        int[] roundCorners = {round,round,0,0};

        if (info != null) {
            String title = info.title;
            mTitleView.setText(title);

            Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{round,round,0,0});
            mImageView.loadNetImg(info.imgHorizentalUrl,roundCorners,placeholder,placeholder,placeholder,null);

            // The mark image URL comes from a shared table lookup keyed by markCode.
            mVipView.loadNetImg(AppShareManager.getInstance().getTableValue(info.markCode));

            // Progress is shown only when both durations are positive; otherwise the bar stays
            // hidden by revertView and the label stays empty.
            if (info.duration > 0 && info.viewDuration > 0) {
                if (info.viewDuration > info.duration) {
                    // Clamping writes back into the caller's info object. For example, duration
                    // 200000 with viewDuration 250000 leaves both at 200000, which gives progress
                    // 1.0.
                    info.viewDuration = info.duration;
                }
                float progressWatch = (float) info.viewDuration / info.duration;
                if (progressWatch > 1.0f) {
                    progressWatch = 1.0f;
                }
                mWatchProgress.setProgress(progressWatch);
                mWatchProgress.setVisibility(VISIBLE);

                // DateFormat treats the value as milliseconds since the epoch. For example, 125000
                // gives "02:05", and 3725000 also gives "02:05" because mm shows only the minutes
                // within the hour.
                String time= DateFormat.format("mm:ss", info.viewDuration).toString();
                // The length of the time string is passed so that changeColor whitens that many
                // characters starting at index 4.
                mWatchTextView.setText(changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_short_watch_set),time),time.length()));
            }
        } else {// 重置
            mTitleView.setText("");
            Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{round,round,0,0});
            // Loads an empty URL with the placeholders in place of a poster.
            mImageView.loadNetImg("",roundCorners,placeholder,placeholder,placeholder);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow is drawn before super.dispatchDraw so it sits beneath the children. For
        // example, a view 300 wide with left and right padding of 10 gets shadow bounds from -10
        // to 310.
        if (!mIsFocused && mShadowDrawable != null && mShadowPaddingRect!=null) {
            mShadowRect.left = -mShadowPaddingRect.left;
            mShadowRect.right = getWidth() + mShadowPaddingRect.right;
            mShadowRect.top = -mShadowPaddingRect.top;
            mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;
            mShadowDrawable.setBounds(mShadowRect);
            mShadowDrawable.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        mIsFocused =gainFocus;
        if (gainFocus) {
            // Full white when focused; white at 0x99 alpha, about 60%, when not.
            mTitleView.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mTitleView.setTextColor(Color.parseColor("#99ffffff"));
        }
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * Static; it builds a new four-colour top-to-bottom gradient on each call, and initView uses
     * it as the background behind the time view.
     */
    public static Drawable getWatchProgressMaskBg() {
        int color[] = new int[]{
                ResManager.getInstance().getColor(R.color.short_video_first_mask_bg_color),
                ResManager.getInstance().getColor(R.color.short_video_second_mask_bg_color),
                ResManager.getInstance().getColor(R.color.short_video_third_mask_bg_color),
                ResManager.getInstance().getColor(R.color.short_video_fourth_mask_bg_color)
        };

        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, color);
    }
}
