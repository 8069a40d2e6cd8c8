/*
 * Renders one collected or watched item as a poster card. setData loads the poster and badge, sets
 * the title, fills the update and watched-episode texts, and decides whether the new-episode tip
 * shows. initView inflates the layout once and caches each child view in a public field. It also
 * attaches focus handling to the inner mFocusView: its fade callbacks drive the title's alpha, and
 * its focus change starts or stops the title scrolling. mIsUseRecord is read during setData, so
 * setUseRecord must be called before setData to affect that render.
 */
package com.app.kids.collect.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.zalneren.define.DBDefine;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.PlaceholderDrawable;
import app.context2.ResManager;

public class KidsCollectItemView extends FocusRelativeLayout {

    // 正常文字状态的透明度
    public float mTxtFromAlpha = 0.6f;
    // 获焦后文字尾透明度.
    public float mTxtEndAlpha = 1.0f;

    public FocusDrawRelativeLayout mFocusView;
    public NetShadowFocusImageView mImgView;
    public NetFocusImageView mMarkView;
    public NetFocusImageView mVipView;
    public FocusTextView mRecordView;
    public ScrollingTextView mTitleView;

    public FocusImageView mTipNewView;
    public FocusTextView mUpdateView;

    public FocusImageView mMaskView;
    public HorizontalProgressBar mWatchProgress;

    /**
     *是否使用播放记录
     */
    public boolean mIsUseRecord = false;

    public KidsCollectItemView(Context context) {
        super(context);
        initView();
    }


    public KidsCollectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KidsCollectItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Colors the half-open index range from 4 to 4 + len white. The formatted string must
     * therefore have a four-character prefix before the episode number and be at least 4 + len
     * long, or setSpan throws IndexOutOfBoundsException. For example, with len 2 the span covers
     * indexes 4 and 5.
     */
    private SpannableString changeColor(String str, int len) {
        SpannableString ss = new SpannableString(str);
        ss.setSpan(new ForegroundColorSpan(ResManager.getInstance().getColor(R.color.white)), 4, 4 + len, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ss;
    }

    /**
     * Only tv, comic and kids items get episode text and the visible mask; other types leave those
     * views untouched. With no watched episode but a known update episode, only the update line is
     * set. When the update number equals episodeCount, the all-set string is used; otherwise the
     * new-set string is used with the number colored, e.g. update "20" of count "40".
     */
    private void setTitleAndUpdateInfo(DBDefine.INFO_HISTORY history) {
        SpannableString updateText;
        SpannableString watchText;
        if (("tv".equals(history.type)) || ("comic".equals(history.type)) || ("kids".equals(history.type))) {
            if (TextUtils.isEmpty(history.viewEpisode) && !TextUtils.isEmpty(history.updateEpisode)) {
                if (history.updateEpisode.equals(history.episodeCount)) {
                    mUpdateView.setText(String.format(ResManager.getInstance().getString(R.string.text_account_tv_all_set), history.updateEpisode));
                } else {
                    updateText = changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_new_set), history.updateEpisode), history.updateEpisode.length());
                    mUpdateView.setText(updateText);
                }
            } else if (!TextUtils.isEmpty(history.updateEpisode)) {
                if (history.updateEpisode.equals(history.episodeCount)) {
                    mUpdateView.setText(String.format(ResManager.getInstance().getString(R.string.text_account_tv_all_set), history.updateEpisode));
                } else {
                    updateText = changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_new_set), history.updateEpisode), history.updateEpisode.length());
                    mUpdateView.setText(updateText);
                }
                watchText = changeColor(String.format(ResManager.getInstance().getString(R.string.text_account_tv_view_set), history.viewEpisode), history.viewEpisode.length());
                mRecordView.setText(watchText);
            }
            mMaskView.setVisibility(VISIBLE);
        }

        // Record visibility depends only on mIsUseRecord and is applied for every type, so it
        // reflects whatever setUseRecord stored before this call.
        if (mIsUseRecord) {
            mRecordView.setVisibility(VISIBLE);
        } else {
            mRecordView.setVisibility(GONE);
        }
    }

    private void initView() {
        setClipChildren(false);
        setFocusable(false);
        // Inflating with attachToRoot true adds the layout's children directly under this view, so
        // the findViewById lookups below resolve against it.
        ResManager.getInstance().inflate(R.layout.view_kids_collect_item, this, true);

        mFocusView = (FocusDrawRelativeLayout) findViewById(R.id.kids_collect_item_layout_view);
        mImgView = (NetShadowFocusImageView) findViewById(R.id.kids_collect_item_view_poster);
        mMarkView = (NetFocusImageView) findViewById(R.id.kids_collect_item_view_corner_image);

        mVipView = (NetFocusImageView) findViewById(R.id.kids_collect_item_view_vip);

        mTipNewView = (FocusImageView) findViewById(R.id.kids_collect_item_tip_new_img_view);
        mTipNewView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_superscript_new));
        mUpdateView = (FocusTextView) findViewById(R.id.kids_collect_item_update_txt_view);


        mMaskView = (FocusImageView) findViewById(R.id.kids_collect_item_mask_img_view);
        mMaskView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.mask_item_date_bg));
        mWatchProgress = (HorizontalProgressBar) findViewById(R.id.kids_collect_item_progress_view);
        mWatchProgress.setColor(ResManager.getInstance().getColor(R.color.color_kids_collect_item_progress), ResManager.getInstance().getColor(R.color.white_15));
        mWatchProgress.setIsNeedSpaceAndRound(false, true);
        mWatchProgress.setVisibility(INVISIBLE);

        mTitleView = (ScrollingTextView) findViewById(R.id.kids_collect_item_view_title);

        mRecordView = (FocusTextView) findViewById(R.id.kids_collect_item_view_info);

        // Focus is taken by the inner layout rather than by this view, because setFocusable(false)
        // above keeps this view out of focus search.
        mFocusView.setFocusable(true);
        mFocusView.setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));
        // The title scrolls only while the inner layout holds focus and stops as soon as it loses
        // focus.
        mFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mTitleView.start();
                } else {
                    mTitleView.finish();
                }
            }
        });
        FocusParams focusParam = new FocusParams(1.1f, 1.1f, 0f, 1f, 0f, -10f, 12, 200);
        FocusDrawable mFocusBgDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        focusParam.setDrawable(mFocusBgDrawable);
        setOverlayRoundedConnerRadius(4);
        //计算焦点 补区域
        mFocusView.setFocusPadding(new Rect(48, 16, 48, 90));
        mFocusView.setFocusParams(focusParam);
        mFocusView.setOnDrawFocusListener(mOnDrawFocusListener);
    }

    /**
     * Fade-in and fade-out both pass the fraction straight to drawTitleWithAlpha, so the title's
     * alpha follows whatever fraction the focus drawing reports in either direction.
     */
    public FocusDrawRelativeLayout.OnDrawFocusListener mOnDrawFocusListener = new FocusDrawRelativeLayout.OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float fraction) {
            drawTitleWithAlpha(fraction);
        }

        @Override
        public void onFadeOutAnimation(float fraction) {
            drawTitleWithAlpha(fraction);
        }
    };


    /**
     * Sets the title to white with alpha (mTxtFromAlpha + fraction × (mTxtEndAlpha −
     * mTxtFromAlpha)) × 255, truncated to an int. With the default fields, fraction 0 gives 153,
     * 0.5 gives 204 and 1 gives 255.
     */
    private void drawTitleWithAlpha(float alphaFraction) {
        int alpha = (int) ((mTxtFromAlpha + alphaFraction * (mTxtEndAlpha - mTxtFromAlpha)) * 255);
        int color;
        color = Color.argb(alpha, 255, 255, 255);
        mTitleView.setTextColor(color);
        mTitleView.invalidate();
    }

    @Override
    public boolean canInside() {
        return true;
    }

    /**
     * Returns true only when both strings parse as integers and the update number is larger, e.g.
     * "12" and "15". Equal values, a smaller update, or text that fails to parse such as "ep3" all
     * return false.
     */
    private boolean isUpdateEpisode(String watch, String update) {
        try {
            int watchNumber = Integer.valueOf(watch);
            int updateNumber = Integer.valueOf(update);
            if (updateNumber > watchNumber) {
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }

    public void setData(DBDefine.INFO_HISTORY history) {
        // One placeholder with an 8-unit corner radius, converted to screen pixels, is reused for
        // all three drawable arguments of loadNetImg.
        PlaceholderDrawable radius = new PlaceholderDrawable(new int[]{DimensionUtil.designToScreen(8)});
        mImgView.loadNetImg(history.imgUrl, DimensionUtil.designToScreen(8), radius, radius, radius, null);
        // The badge URL comes from a table lookup keyed by markCode rather than directly from the
        // history record.
        mVipView.loadNetImg(AppShareManager.getInstance().getTableValue(history.markCode));
        mTitleView.setText(history.title);
        setTitleAndUpdateInfo(history);
        // updateFlag sets the tip first, but the episode comparison below overrides it whenever
        // browseEpisode and updateEpisode are both non-null. For example, updateFlag true with
        // browse "5" and update "5" ends up hidden.
        if (history.updateFlag) {
            mTipNewView.setVisibility(VISIBLE);
        } else {
            mTipNewView.setVisibility(INVISIBLE);
        }

        String watchEpisode = history.browseEpisode;
        String updateEpisode = history.updateEpisode;
        if (watchEpisode != null && updateEpisode != null) {
            if (isUpdateEpisode(watchEpisode, updateEpisode)) {
                mTipNewView.setVisibility(VISIBLE);
            } else {
                mTipNewView.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Only stores the flag; it takes effect on the next setData call, through
     * setTitleAndUpdateInfo.
     */
    public void setUseRecord(boolean useRecord) {
        mIsUseRecord = useRecord;
    }

}
