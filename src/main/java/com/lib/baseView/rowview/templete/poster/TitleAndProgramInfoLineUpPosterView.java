/*
 * A tag poster with a bottom title strip that swaps between two presentations by focus. When
 * unfocused, a scrolling title sits in a mask-backed layout. When focused, a TitleTextView shows
 * the styled title plus recommendation text and starts scrolling 500 ms after focus, through a
 * main-looper Handler. The strip views are built lazily by addFocusTitleAndProgramInfo, only while
 * the converter reports isOnResume, from either addContentView or setData. setData then fills the
 * texts, background height and mask, and syncs visibility through dealBottomContent. doRelease
 * removes pending messages and nulls the handler, after which onFocusChanged does nothing.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.baseview.TitleTextView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.HtmlTagHandler;
import app.context2.ResManager;
import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;

//标题和节目信息排队海报
public class TitleAndProgramInfoLineUpPosterView extends TagPosterView {
    public static final int MSG_SCROLL_TITLE = 0;
    /**
     * Shown while unfocused, inside mTitleAndProgramInfoLayout.
     */
    public ScrollingTextView mNormalTitleAndRecommendText;//非焦点状态下展示的控件
    public TitleTextView mFocusedTitleAndRecommendText;//焦点状态下展示的控件
    public RelativeLayout.LayoutParams mFocusedTitleParams;
    public FocusRelativeLayout mTitleAndProgramInfoLayout;//用于包裹标题上的那条渐变条
    //滚动标题消息
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SCROLL_TITLE) {
                if (mFocusedTitleAndRecommendText != null) {
                    mFocusedTitleAndRecommendText.start();
                }
            }
        }
    };
    public Drawable mMaskDrawable;
    /**
     * Set in setData and read when building the views (for the corner radius) and in
     * getFocusedStyledText.
     */
    public ElementInfo mItemBean;

    public TitleAndProgramInfoLineUpPosterView(Context context) {
        super(context);
    }

    public TitleAndProgramInfoLineUpPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleAndProgramInfoLineUpPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void doRelease() {
        super.doRelease();
        // Pending scroll messages are dropped before the handler is nulled; onFocusChanged checks
        // for null and skips all strip handling from then on.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mMaskDrawable = null;
    }

    @Override
    public void addContentView(CardInfo cardInfo) {
        super.addContentView(cardInfo);
        // The strip views are only created while the converter reports isOnResume.
        if (getConverter().isOnResume()) {
            addFocusTitleAndProgramInfo();
        }
    }

    private void addFocusTitleAndProgramInfo() {
        // All three strip views are built together under this check, so a non-null focused text
        // means the layout and the normal text exist too; dealBottomContent relies on this.
        if (mFocusedTitleAndRecommendText == null) {
            int radius = getConverter().getRound(mItemBean);

            //添加聚焦时的标题和推荐语
            mFocusedTitleAndRecommendText = new TitleTextView(getContext());
            mFocusedTitleAndRecommendText.setRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            // The focused text is 60 design units tall and pinned to the bottom of the tile.
            mFocusedTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60));
            mFocusedTitleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(mFocusedTitleAndRecommendText,mFocusedTitleParams);
            // It starts fully hidden (text alpha 0, background height 0, invisible) until setData
            // raises these values.
            mFocusedTitleAndRecommendText.setTextColorAplha(0);//一开始隐藏
            mFocusedTitleAndRecommendText.setBgHeight(0);
            mFocusedTitleAndRecommendText.setVisibility(View.INVISIBLE);

            addTitleAndScoreLayout();
            addNormalTitleAndProgramInfo();
        }
    }

    private void addTitleAndScoreLayout() {
        // Added after the focused text, so it sits above it in child order; its mask background is
        // removed while focused and restored when unfocused.
        mTitleAndProgramInfoLayout = new FocusRelativeLayout(getContext());
        mTitleAndProgramInfoLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.poster_title_mask));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DimensionUtil.designToScreen(62));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        addView(mTitleAndProgramInfoLayout,params);
    }

    public void addNormalTitleAndProgramInfo() {
        mNormalTitleAndRecommendText = new ScrollingTextView(getContext());
        mNormalTitleAndRecommendText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(30));
        mNormalTitleAndRecommendText.setTextColor(ResManager.getInstance().getColor(R.color.white));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(DimensionUtil.designToScreen(3),0,0,DimensionUtil.designToScreen(6));
        // -1 is the value of RelativeLayout.TRUE, so the title is pinned to the bottom of the
        // 62-unit strip with a 6-unit bottom margin.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        mNormalTitleAndRecommendText.setGravity(Gravity.CENTER_VERTICAL);
        mNormalTitleAndRecommendText.setPadding(DimensionUtil.designToScreen(9),DimensionUtil.designToScreen(4),DimensionUtil.designToScreen(9),DimensionUtil.designToScreen(4));
        mTitleAndProgramInfoLayout.addView(mNormalTitleAndRecommendText,params);
        mNormalTitleAndRecommendText.setVisibility(INVISIBLE);
    }

    @Override
    public int getFocusHeight() {
        // The ternary binds loosest, so the subtraction belongs to the non-null branch. A
        // single-line strip adds 60-43-8 = 9, a double-line strip adds 95-43-8 = 44, and a missing
        // strip adds 0.
        int addHeight = mFocusedTitleAndRecommendText != null ? (mFocusedTitleAndRecommendText.isDoubleText() ? 95 : 60) - 43 - 8 : 0;
        return mHeight + addHeight;
    }

    @Override
    public void setData(ElementInfo mItemBean) {
        super.setData(mItemBean);
        this.mItemBean = mItemBean;
        // Nothing below runs unless the converter reports isOnResume; the strip views then keep
        // whatever they held before.
        if (getConverter().isOnResume()) {
            if (mFocusedTitleAndRecommendText == null) {
                addFocusTitleAndProgramInfo();
            }
            if (this.mItemBean != null && this.mItemBean.getData() != null) {
                String title = this.mItemBean.getData().title;
                mNormalTitleAndRecommendText.setText(title);
            }
            // The result is null when the item or its data is null, and it is passed on unchanged.
            SpannableStringBuilder spannableStringBuilder = getFocusedStyledText();
            mFocusedTitleAndRecommendText.setSpannableStringText(spannableStringBuilder);
            mFocusedTitleAndRecommendText.changeLayoutParams();
            // The background is 95 design units for double-line text and 60 otherwise, measured
            // after changeLayoutParams has updated the text layout.
            mFocusedTitleAndRecommendText.setBgHeight(DimensionUtil.designToScreen(mFocusedTitleAndRecommendText.isDoubleText() ? 95 : 60));
            mFocusedTitleAndRecommendText.setTextColorAplha(1);
            int approximateRadius = CommonUtil.getConfigIntValue();//圆角半径
            int[] cornerRadius = {0, 0, approximateRadius, approximateRadius};
            // A new mask drawable is built on every setData call with the configured corner
            // radius; dealBottomContent uses it as the strip background while unfocused.
            Bitmap maskBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.poster_title_mask);
            mMaskDrawable = new BitmapCorners.CornerBitmapDrawable(maskBitmap, cornerRadius, 0);//底部的模板graphic

            // The strip is synced to the current focus, because data may arrive while the tile
            // already has focus.
            if(isFocused()){
                dealBottomContent(true);
                dealPlayButton();
            } else {
                dealBottomContent(false);
            }
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        // Only pending scroll messages are removed; the handler stays usable, unlike after
        // doRelease.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        if (hasFocus) {
            dealPlayButton();
        }
    }

    /**
     * 处理播放按钮逻辑
     */
    private void dealPlayButton() {
        // This acts only when the button is visible and its params exist: the button is raised
        // above the strip and, when it cannot animate, given a 15-unit bottom margin.
        if (mPlayButtonParams != null && mPlayButtonView != null && mPlayButtonView.getVisibility() == VISIBLE) {
            mPlayButtonView.bringToFront();
            if (!mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(15);
                mPlayButtonView.setLayoutParams(mPlayButtonParams);
            }
        }
    }



    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The handler is null only after doRelease, and then focus changes leave the strip alone.
        if(mHandler == null){
            return;
        }
        //设置标题和推荐语，根据焦点状态来选择展示哪个区域
        if (mFocusedTitleAndRecommendText != null) {
            // Removing the pending start first stops an earlier focus from starting the scroll
            // after focus was lost or regained.
            mHandler.removeMessages(MSG_SCROLL_TITLE);
            if (gainFocus) {
                //设置标题和推荐语，根据焦点状态来选择展示哪个区域
                dealBottomContent(true);
                ViewGroup recycleView = peekRecycleView(this);//获取RecycleView
                if(recycleView != null){
                    // Asks the enclosing scrolling parent found by peekRecycleView to redraw, so
                    // it picks up the new strip layout.
                    recycleView.postInvalidate();//及时矫正位置
                }
                SpannableStringBuilder spannableStringBuilder = getFocusedStyledText();
                mFocusedTitleAndRecommendText.setSpannableStringText(spannableStringBuilder);//设置标题

                // After 500 ms the handler calls start on the focused text.
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TITLE, 500);
                // A 44-unit bottom margin lifts the focused text above the bottom edge while
                // focused.
                mFocusedTitleParams.bottomMargin = DimensionUtil.designToScreen(44);
                mFocusedTitleAndRecommendText.setLayoutParams(mFocusedTitleParams);

            } else {
                dealBottomContent(false);
                mFocusedTitleAndRecommendText.finish();
            }

        }
    }

    /**
     * This needs the strip views built, plus the inherited mViewText, mScoreLayout and
     * mScoreLayoutParams. Focused: normal text hidden, mask removed, focused text shown, and the
     * update mark shown with the score layout raised 43 units only when the item needs it.
     * Unfocused: everything reverts.
     */
    private void dealBottomContent(boolean isFocused) {
        if(isFocused){
            mNormalTitleAndRecommendText.setVisibility(INVISIBLE);
            mTitleAndProgramInfoLayout.setBackgroundDrawable(null);
            mFocusedTitleAndRecommendText.setVisibility(View.VISIBLE);
            if(mItemBean != null && mItemBean.needShowUpdateMark()){
                this.mViewText.setVisibility(View.VISIBLE);
                mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(43);//需要加上标题上推的高度
                mScoreLayout.setLayoutParams(mScoreLayoutParams);
            } else {
                this.mViewText.setVisibility(INVISIBLE);
            }
        } else {
            mFocusedTitleAndRecommendText.setVisibility(INVISIBLE);
            mNormalTitleAndRecommendText.setVisibility(View.VISIBLE);
            // After doRelease the mask is null, so the strip is left without a background.
            mTitleAndProgramInfoLayout.setBackgroundDrawable(mMaskDrawable);
            this.mViewText.setVisibility(INVISIBLE);
            mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(0);
            mScoreLayout.setLayoutParams(mScoreLayoutParams);
        }
    }

    private SpannableStringBuilder getFocusedStyledText() {
        SpannableStringBuilder spannableStringBuilder = null;
        if (mItemBean != null && mItemBean.getData() != null) {
            CardInfo cardInfo = mItemBean.getData();
            // The custom myfont tag is handled by HtmlTagHandler, with a fixed colour and a size
            // in screen pixels.
            Spanned title = Html.fromHtml("<myfont" + " color='#1A1A1A' " + "size='" + DimensionUtil.designToScreen(30) + "'>" + cardInfo.title + "</myfont>", null, new HtmlTagHandler("myfont"));
            // The separator and recommendation appear only when both the title and the
            // recommendation are non-empty; for example, title A with recommendation B gives
            // "A｜B", and an empty recommendation leaves just A.
            String recommendInfo = TextUtils.isEmpty(cardInfo.title) || TextUtils.isEmpty(cardInfo.recommandInfo) ? "" : "｜" + cardInfo.recommandInfo;
            Spanned recommend = Html.fromHtml("<myfont" + " color='#666666' " + "size='" + DimensionUtil.designToScreen(30) + "'>" + recommendInfo + "</myfont>", null, new HtmlTagHandler("myfont"));
            spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(title).append(recommend);
        }
        // Returns null when there is no item or no data.
        return spannableStringBuilder;
    }

}
