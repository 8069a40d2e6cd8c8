/*
 * A focusable rank badge that shows its text in one of three layouts: a type label with a one-line
 * scrolling name, a single middle line, or a wrapped two-line view. setRankContent picks the
 * layout from the DetailInfoBean fields and sets visibility for the views it uses. onFocusChanged
 * then styles only the first visible layout, checked in that order. The rank icon URL is looked up
 * through AppShareManager using the bean's text field.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.detail.data.DetailInfoBean;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.CommonUtil;
import app.common2.HighLightUtil;
import app.base.loading.view.drawable.RoundCornerDrawable;
import app.context2.ResManager;

public class DetailRankView extends FocusDrawRelativeLayout implements IItemFocusPositionListener {
    public FocusTextView mTvContentType;
    public NetFocusImageView mIvRankIcon;
    public ScrollingTextView mTvRankName;
    /**
     * Used when the subtitle alone fits the width test in setRankContent.
     */
    public FocusTextView mTvMiddleRankName;    //中间情况
    /**
     * Used when the subtitle alone fails that width test.
     */
    public FocusTextView mTvTwoLineRankName;     //长文时，扩展出现两行

    public int mNormalTextColor;
    public int mFocusTextColor;

    public DetailRankView(Context context) {
        super(context);
        init(context);
    }

    public DetailRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DetailRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        View view = ResManager.getInstance().inflate(R.layout.detail_rank_view, this, true);
        mTvContentType = view.findViewById(R.id.tv_content_type);
        mIvRankIcon = view.findViewById(R.id.iv_rank_icon);
        mTvRankName = view.findViewById(R.id.tv_rank_name);
        mTvMiddleRankName = view.findViewById(R.id.tv_middle_rank_name);
        mTvTwoLineRankName = view.findViewById(R.id.tv_two_line_rank_name);
        // Adds 11 design units, scaled to pixels, of extra spacing between the two lines.
        mTvTwoLineRankName.setLineSpacing(DimensionUtil.designToScreen(11), 1);

        mNormalTextColor = ResManager.getInstance().getColor(R.color.white_70);
        mFocusTextColor = ResManager.getInstance().getColor(R.color.notif_color);
        initFocusParam();
    }

    private void initFocusParam() {
        setFocusable(true);
        setDrawFocusAboveContent(false);
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f);
        // Uses the ranking focus background rather than the default button one used by the other
        // detail views.
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.ranking_btn_focused_bg));
        mFocusParams.setDrawable(focusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(16, 6, 16, 36);

        RoundCornerDrawable roundCornerDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_10), CommonUtil.getConfigIntValue());
        setShadow(roundCornerDrawable, new Rect(0, 0, 0, 0));
    }

    @Override
    public boolean isHighLightAble() {
        return false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public int getPreviewTopLength() {
        return DimensionUtil.designToScreen(1080);
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }

    @Override
    public int getPreviewLeftLength() {
        return 0;
    }

    @Override
    public int getPreviewRightLength() {
        return 0;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Checked in order: one-line name, then middle line, then two-line. Only the first visible
        // one gets the focus style, and only the one-line case scrolls.
        if (mTvRankName.getVisibility() == VISIBLE) {
            setTextStyle(mTvContentType, gainFocus ? mFocusTextColor : mNormalTextColor, gainFocus);
            setTextStyle(mTvRankName, gainFocus ? mFocusTextColor : mNormalTextColor, gainFocus);

            if (gainFocus) {
                mTvRankName.start();
            } else {
                mTvRankName.finish();
            }
        } else if (mTvMiddleRankName.getVisibility() == VISIBLE) {
            setTextStyle(mTvMiddleRankName, gainFocus ? mFocusTextColor : mNormalTextColor, gainFocus);
        } else if (mTvTwoLineRankName.getVisibility() == VISIBLE) {
            setTextStyle(mTvTwoLineRankName, gainFocus ? mFocusTextColor : mNormalTextColor, gainFocus);
        }
    }

    /**
     * Colour and weight always change together, so bold always goes with the focus colour.
     */
    private void setTextStyle(FocusTextView textView, int textColor, boolean focus) {
        textView.setTextColor(textColor);
        textView.setTypeface(null, focus ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void setRankContent(DetailInfoBean detailInfoBean) {
        // First case: no imageUrl but a subtitle. The type label and the one-line name are hidden,
        // and the subtitle goes into one of the two subtitle-only views.
        if (TextUtils.isEmpty(detailInfoBean.imageUrl) && !TextUtils.isEmpty(detailInfoBean.subtitle)) {
            mTvContentType.setVisibility(GONE);
            mTvRankName.setVisibility(GONE);
            // The width test in HighLightUtil takes 140 and 28 design units scaled to pixels. True
            // shows the middle line; false shows the two-line view.
            boolean isMiddleCase = HighLightUtil.fitsWidth(detailInfoBean.subtitle, DimensionUtil.designToScreen(140),
                    DimensionUtil.designToScreen(28));

            if (isMiddleCase) {
                mTvMiddleRankName.setVisibility(VISIBLE);
                mTvTwoLineRankName.setVisibility(GONE);
                mTvMiddleRankName.setText(detailInfoBean.subtitle);
            } else {
                mTvMiddleRankName.setVisibility(GONE);
                mTvTwoLineRankName.setVisibility(VISIBLE);
                mTvTwoLineRankName.setText(detailInfoBean.subtitle);
            }
        } else if (!TextUtils.isEmpty(detailInfoBean.imageUrl) && !TextUtils.isEmpty(detailInfoBean.subtitle)) {
            mTvContentType.setVisibility(VISIBLE);
            mTvRankName.setVisibility(VISIBLE);
            mTvMiddleRankName.setVisibility(GONE);
            mTvTwoLineRankName.setVisibility(GONE);
            mTvContentType.setText(detailInfoBean.imageUrl);
            mTvRankName.setText(detailInfoBean.subtitle);
        }

        // This step runs in every case. The bean's text is a key into AppShareManager's table, and
        // the value found there is the icon URL.
        String url = AppShareManager.getInstance().getTableValue(detailInfoBean.text);
        if (!TextUtils.isEmpty(url)) {
            mIvRankIcon.loadNetImg(url);
            mIvRankIcon.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space in the layout.
            mIvRankIcon.setVisibility(INVISIBLE);
        }
    }
}
