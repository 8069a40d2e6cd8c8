/*
 * A poster cell that shows a one-line title strip along its bottom and, when the card has
 * recommendation data, swaps that strip for a taller recommendation panel while focused. setData
 * stores the item, fills the title and highlight, sets mShowScrollView and creates the panel if
 * needed. onFocusChanged and setData then use dealBottomContent, doBottomLayoutBackgroundDrawable
 * and dealPlayButton to show the right child, recolor it and move the play button. mShowScrollView
 * is set only in setData, so the focus branches follow the last item given. The panel's scrolling
 * is started later through the main-thread handler.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.baseview.RecommendTextView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.common2.BitmapCorners;
import app.common2.HighLightUtil;
import app.context2.ResManager;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 折叠式海报模板：底部显示标题，焦点时显示推荐文字
 */
public class CollapsedContentPosterView extends TagPosterView {
    /**
     * The only message mHandler handles; onFocusChanged removes it on every focus change, so a
     * start posted for an earlier focus cannot fire after focus moves away.
     */
    public static final int MSG_SCROLL_TITLE = 0;

    /**
     * Bottom strip of 60 design units holding mTitleText; built once by addBottomLayout.
     */
    public FocusLinearLayout mBottomLayout;
    /**
     * Substring passed with mTitleData to HighLightUtil so it is drawn in the highlight color.
     */
    public String mHighLightData;
    /**
     * Last item given to setData, stored even when setData returns early; getFocusHeight and the
     * focused branch of onFocusChanged read it.
     */
    public ElementInfo mItemBean;
    public String mTitleData;
    //标题
    public ScrollingTextView mTitleText;
    //推荐文字
    public RecommendTextView mTitleView;
    /**
     * Shared params of mTitleView; onFocusChanged changes their bottomMargin in place.
     */
    public RelativeLayout.LayoutParams mTitleViewParams;

    //是否显示recommend textView
    public boolean mShowScrollView = false;
    //延时启动推荐文字滚动
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_TITLE:
                    // The message arrives 500 ms after focus was gained; the null check covers a
                    // panel that was never created.
                    if (mTitleView != null) {
                        mTitleView.start();
                    }
                    break;
            }
        }
    };

    public CollapsedContentPosterView(Context context) {
        super(context);
    }

    public CollapsedContentPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsedContentPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Calls only the parent's initFocus rather than super.init, then installs this view's own
        // FocusParams.
        super.initFocus();
        mFocusParams = new FocusParams(1.1f, 1.1f, 0f, 1f);
        setFocusParams(mFocusParams);
    }

    @Override
    public int getFocusHeight() {
        //有标题和推荐信息时增加的高度
        int addHeight = 0;
        ElementInfo elementInfo = mItemBean;
        if (elementInfo != null) {
            CardInfo cardInfo = elementInfo.getData();
            if (cardInfo != null) {
                // Extra height is added only when both a title and multiRecommendInfos exist: with
                // mHeight 300 the result is 335, otherwise 300. The 35 is added as is, without
                // designToScreen.
                if (!TextUtils.isEmpty(cardInfo.title) && !CollectionUtil.isEmpty(cardInfo.multiRecommendInfos)) {
                    addHeight = 35;
                }
            }
        }
        return addHeight + mHeight;
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Before addTitleView has run there is nothing to toggle, so the whole focus handling is
        // skipped.
        if (mTitleView == null) {
            return;
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_SCROLL_TITLE);
        }
        // Runs after the super call and before the branches, reading mGainFocus and
        // mShowScrollView to pick white or white_10.
        doBottomLayoutBackgroundDrawable();
        if (gainFocus) {
            //显示文字
            dealBottomContent(true);
            // With the panel showing, the strip is hidden and the title keeps the light highlight;
            // otherwise the strip turns white, so the text switches to black with the highlight
            // color.
            if (mShowScrollView) {
                HighLightUtil.highlightText(mTitleText, mTitleData, mHighLightData, ResManager.getInstance().getColor(R.color.white_60));
            } else {
                HighLightUtil.highlightTextWithColor(mTitleText, mTitleData, mHighLightData, ResManager.getInstance().getColor(R.color.black), ResManager.getInstance().getColor(R.color.search_item_highlight_title_white_bg));
            }
            if (mTitleView.getVisibility() == View.VISIBLE) {
                // A negative bottom margin with ALIGN_PARENT_BOTTOM pushes the panel 35 design
                // units below the parent's bottom edge.
                mTitleViewParams.bottomMargin = DimensionUtil.designToScreen(-35);
                mTitleView.setLayoutParams(mTitleViewParams);
            }
            mTitleView.setTextPadding(true);
            mTitleView.setAlpha(1);
            //设置背景图片 模式框UI
            int editRound = getConverter().getRound(getData());
            // Eight radii, two per corner; the first four zeros leave the top corners square, so
            // only the bottom corners get the card's round.
            float radius[] = new float[]{0, 0, 0, 0, editRound, editRound, editRound, editRound};
            Drawable itemBg = BitmapCorners.createRoundRectDrawable(radius, ResManager.getInstance().getColor(R.color.white));
            mTitleView.setBackgroundDrawable(itemBg);
            if (mImgParams != null) {
                mImgParams.width = mWidth;
                // Image height is mHeight minus 60 design units, leaving room for the strip:
                // mHeight 400 with a 1:1 scale gives 340. The same sizes are set in both focus
                // branches and in setData, so focus does not resize the image.
                mImgParams.height = mHeight - DimensionUtil.designToScreen(60);
                mImgView.setLayoutParams(mImgParams);
            }
            //设置推荐信息
            if (mItemBean != null) {
                mTitleView.setText(mItemBean);
            }
            // Starts the panel's scrolling half a second later; the next focus change, doRelease
            // or recycleImg cancels it.
            if (mHandler != null)
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TITLE, 500);
            //调整播放按钮
            dealPlayButton();
            //滚动标题
            if (!mShowScrollView) {
                mTitleText.start();
            }
        } else {
            dealBottomContent(false);
            mTitleView.setTextPadding(false);
            //恢复
            if (mImgParams != null) {
                mImgParams.width = mWidth;
                mImgParams.height = mHeight - DimensionUtil.designToScreen(60);
                mImgView.setLayoutParams(mImgParams);
            }
            // Stops the panel's scrolling when focus is lost.
            mTitleView.finish();
            mTitleText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            if (!mShowScrollView) {
                mTitleText.finish();
            }
        }
    }

    /**
     * 刷新模板
     */
    @Override
    public void setData(ElementInfo item) {
        // Only the top two corners of the poster are rounded, to meet the strip's rounded bottom;
        // they are set before super.setData runs.
        int round = getConverter().getRound(item);
        int[] radius = new int[]{round, round, 0, 0};
        setUserRoundArray(radius);
        super.setData(item);
        mItemBean = item;
        // Returns when the converter is not resumed or the item has no data, leaving the views as
        // they were.
        if (!getConverter().isOnResume() || item == null || item.getData() == null) {
            return;
        }
        // The panel may be missing when addDescLayout returned early before the converter was
        // resumed.
        if (mTitleView == null) {
            addTitleView();
        }
        //恢复
        if (mImgParams != null) {
            mImgParams.width = mWidth;
            mImgParams.height = mHeight - DimensionUtil.designToScreen(60);
            mImgView.setLayoutParams(mImgParams);
        }
        mTitleData = item.getData().title;
        mHighLightData = item.getData().highLight;
        // An empty title makes the text INVISIBLE rather than GONE, so the strip keeps its layout
        // space.
        if (!TextUtils.isEmpty(item.getData().title)) {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(item.getData().title);
            HighLightUtil.highlightText(mTitleText, mTitleData, mHighLightData, ResManager.getInstance().getColor(R.color.white_60));
        } else {
            mTitleText.setVisibility(View.INVISIBLE);
        }
        // Either multiRecommendInfos or a recommendIconCode turns on the panel, a looser rule than
        // the one getFocusHeight uses.
        if (CollectionUtil.isEmpty(item.getData().multiRecommendInfos) && TextUtils.isEmpty(item.getData().recommendIconCode)) {
            mShowScrollView = false;
        } else {
            //设置推荐信息
            mShowScrollView = true;
            mTitleView.setText(mItemBean);
        }
        //改变title 位置
        mTitleView.changeLayoutParams();
        // 95 design units for two lines of text, 60 for one, which brings the panel from its
        // hidden zero height to its real size.
        mTitleView.setBgHeight(mTitleView.isDoubleText() ? DimensionUtil.designToScreen(95) : DimensionUtil.designToScreen(60));
        mTitleView.setTextColorAplha(1);
        //向上偏移 60
        mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(60);
        mScoreLayout.setLayoutParams(mScoreLayoutParams);
        doBottomLayoutBackgroundDrawable();
        // Data can change while the view already has focus, and no focus event will follow, so the
        // focused or unfocused state is applied here.
        if (this.isFocused()) {
            //显示文字
            dealBottomContent(true);
            //调整播放按钮
            dealPlayButton();
            //滚动标题
            if (!mShowScrollView) {
                mTitleText.start();
            }
        } else {
            dealBottomContent(false);
            if (!mShowScrollView) {
                mTitleText.finish();
            }
        }
    }

    /**
     * Creates the panel at most once, with text alpha 0 and background height 0, so it stays
     * invisible until setData sizes it and makes the text opaque.
     */
    private void addTitleView() {
        int round;
        if (mTitleView == null) {
            round = getConverter().getRound(mItemBean);
            mTitleView = new RecommendTextView(getContext());
            float radius[] = new float[]{0, 0, 0, 0, round, round, round, round};
            mTitleView.setRadii(radius);
            mTitleViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(95));
            mTitleViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(mTitleView, mTitleViewParams);
            mTitleView.setTextColorAplha(0);
            mTitleView.setBgHeight(0);
        }
    }

    @Override
    public void addContentView(CardInfo cardInfo) {
        super.addContentView(cardInfo);
        boolean isOnResume = getConverter().isOnResume();
        // The strip is added only while the converter is resumed; setData checks the same
        // condition before touching it.
        if (!isOnResume) {
            return;
        }
        addBottomLayout();
    }

    @Override
    public void addDescLayout() {
        super.addDescLayout();
        boolean isOnResume = getConverter().isOnResume();
        if (!isOnResume) {
            return;
        }
        addTitleView();
    }

    /**
     * The null check makes repeated calls add nothing; the title starts INVISIBLE until setData
     * finds a title.
     */
    public void addBottomLayout() {
        if (mBottomLayout == null) {
            mBottomLayout = new FocusLinearLayout(getContext());
            mBottomLayout.setPadding(DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(0));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(60));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mBottomLayout.setGravity(Gravity.CENTER);
            addView(mBottomLayout, lp);

            mTitleText = new ScrollingTextView(getContext());
            mTitleText.setGravity(Gravity.CENTER_VERTICAL);
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
            mTitleText.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
            mTitleText.setIncludeFontPadding(true);
            mTitleText.setSingleLine();
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mBottomLayout.addView(mTitleText, textParams);
            mTitleText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 播放按钮
     */
    private void dealPlayButton() {
        // Only a visible button is moved; bringToFront keeps it above the panel and strip. Margins
        // are 6 or 2 when it can animate and 35 or 30 when it cannot, the larger values applying
        // when the panel is shown.
        if (mPlayButtonParams != null && mPlayButtonView != null && mPlayButtonView.getVisibility() == View.VISIBLE) {
            mPlayButtonView.bringToFront();
            if (mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(mShowScrollView ? 6 : 2);
            } else {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(mShowScrollView ? 35 : 30);
            }
            mPlayButtonView.setLayoutParams(mPlayButtonParams);
        }
    }

    private void dealBottomContent(boolean gainFocus) {
        if (gainFocus) {
            // When focused with a panel, the panel replaces the strip; without one, the strip
            // stays visible. When unfocused, the strip is always shown and the panel is always
            // hidden.
            mBottomLayout.setVisibility(mShowScrollView ? View.INVISIBLE : View.VISIBLE);
            mTitleView.setVisibility(mShowScrollView ? View.VISIBLE : View.INVISIBLE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.INVISIBLE);
        }
    }

    private void doBottomLayoutBackgroundDrawable() {
        if (mBottomLayout == null) return;
        Drawable itemBg;
        int editRound = getConverter().getRound(getData());
        float radius[] = new float[]{0, 0, 0, 0, editRound, editRound, editRound, editRound};
        // The strip is solid white only while focused and showing the title itself; in every other
        // case it is white_10.
        if (mGainFocus && !mShowScrollView) {
            //设置背景图片 模式框UI
            itemBg = BitmapCorners.createRoundRectDrawable(radius, ResManager.getInstance().getColor(R.color.white));
        } else {
            //设置背景图片 模式框UI
            itemBg = BitmapCorners.createRoundRectDrawable(radius, ResManager.getInstance().getColor(R.color.white_10));
        }
        mBottomLayout.setBackgroundDrawable(itemBg);
    }

    @Override
    public void doRelease() {
        super.doRelease();

        if (mHandler!=null){
            // Clears every pending message and drops the handler, so later focus changes skip
            // posting through their null checks.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        if (mHandler!=null){
            // Pending messages are cleared but the handler is kept, so the view can post again
            // after its images are reloaded.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
}
