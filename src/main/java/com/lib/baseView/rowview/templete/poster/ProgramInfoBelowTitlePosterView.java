/*
 * Draws the bottom title strip of a poster tile in two states, switched on focus. Unfocused, a
 * masked strip shows one scrolling line with the title, or the styled title plus program info when
 * the item carries an update mark. Focused, a separate title-and-recommendation view is shown and
 * lifted, with its scroll started 500 ms later through a main-looper handler. Both views are built
 * lazily, and only while the converter reports isOnResume. setData fills both texts and builds the
 * rounded mask. Once doRelease has nulled the handler, onFocusChanged does nothing.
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

import ui.layout.util.BitmapLoader;
import ui.layout.util.DimensionUtil;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.HtmlTagHandler;
import app.context2.ResManager;

public class ProgramInfoBelowTitlePosterView extends TagPosterView
{
    public final static int MSG_SCROLL_TITLE = 0;
    public final static int MSG_TITLE_ALIGN = 1;

    public RelativeLayout.LayoutParams mFocusedTitleViewParams;
    public TitleTextView mFocusedTitleAndRecommendView;
    public FocusRelativeLayout mNormalTitleAndUpdateInfoLayout;
    public ScrollingTextView mNormalTitleAndUpdateInfoText;
    public ElementInfo mItemBean;
    public int mRound = CommonUtil.getConfigIntValue();
    public Drawable mMaskDrawable;
    /**
     * Runs on the main looper so title view calls happen on the UI thread; both cases check for
     * null because the title view exists only after a build while resumed.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_TITLE:
                    if (mFocusedTitleAndRecommendView != null) {
                        mFocusedTitleAndRecommendView.start();
                    }
                    break;
                case MSG_TITLE_ALIGN:
                    if(mFocusedTitleAndRecommendView != null){
                        mFocusedTitleAndRecommendView.setTextAlignLeft();
                    }
                    break;
            }
        }
    };

    public ProgramInfoBelowTitlePosterView(Context context) {
        super(context);
    }

    public ProgramInfoBelowTitlePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramInfoBelowTitlePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addContentView(CardInfo data) {
        super.addContentView(data);
        if(getConverter().isOnResume()) {
            addFocusedTitleAndRecommendView();
        }

    }

    /**
     * Builds both title views once, since the null check blocks any rebuild on later data binds.
     */
    private void addFocusedTitleAndRecommendView() {
        if(mFocusedTitleAndRecommendView == null) {
            int roundCornerType = getConverter().getRound(mItemBean);
            mFocusedTitleAndRecommendView = new TitleTextView(getContext());
            // Radii come in x/y pairs starting at the top-left: the first four entries round
            // nothing, so only the bottom corners use roundCornerType.
            mFocusedTitleAndRecommendView.setRadii(new float[]{0,0,0,0,roundCornerType,roundCornerType,roundCornerType,roundCornerType});
            mFocusedTitleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DimensionUtil.designToScreen(95));
            mFocusedTitleViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
            addView(mFocusedTitleAndRecommendView, mFocusedTitleViewParams);
            // Starts fully transparent, with a zero background height, and hidden; setData and a
            // focus gain make it appear.
            mFocusedTitleAndRecommendView.setTextColorAplha(0f);
            mFocusedTitleAndRecommendView.setBgHeight(0f);
            mFocusedTitleAndRecommendView.setVisibility(View.INVISIBLE);
            // The normal layout is added after the focused view, so it draws above it in the same
            // bottom-aligned area.
            addTitleAndScoreLayout();
        }
    }

    private void addTitleAndScoreLayout() {
        mNormalTitleAndUpdateInfoLayout = new FocusRelativeLayout(getContext());
        mNormalTitleAndUpdateInfoLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.poster_title_mask));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        addView(mNormalTitleAndUpdateInfoLayout, layoutParams);
        addNormalTitleAndUpdateInfoText();
    }

    /**
     * Requires mNormalTitleAndUpdateInfoLayout to exist already, because the text is added as its
     * child.
     */
    public void addNormalTitleAndUpdateInfoText() {
        mNormalTitleAndUpdateInfoText = new ScrollingTextView(getContext());
        mNormalTitleAndUpdateInfoText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtil.designToScreen(26));
        mNormalTitleAndUpdateInfoText.setTextColor(ResManager.getInstance().getColor(R.color.white));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DimensionUtil.designToScreen(3),DimensionUtil.designToScreen(0),DimensionUtil.designToScreen(0),DimensionUtil.designToScreen(6));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        mNormalTitleAndUpdateInfoText.setGravity(Gravity.CENTER_VERTICAL);
        mNormalTitleAndUpdateInfoText.setPadding(DimensionUtil.designToScreen(9),DimensionUtil.designToScreen(4),DimensionUtil.designToScreen(9),DimensionUtil.designToScreen(4));
        mNormalTitleAndUpdateInfoLayout.addView(mNormalTitleAndUpdateInfoText, layoutParams);
        mNormalTitleAndUpdateInfoText.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(mHandler == null){
            return;
        }
        if(mFocusedTitleAndRecommendView != null) {
            // Drops any pending scroll start so a quick focus loss and regain does not leave a
            // stale start queued.
            mHandler.removeMessages(MSG_SCROLL_TITLE);
            if (gainFocus) {
                dealBottomContent(true);
                ViewGroup recycler = peekRecycleView(this);
                if(recycler != null ) {
                    recycler.postInvalidate();
                }
                // Text is refreshed on each focus gain, so it stays current even if the bound item
                // changed since setData.
                if(mItemBean != null && mItemBean.getData() != null) {
                    mFocusedTitleAndRecommendView.setText(mItemBean.getData().title,mItemBean.getData().recommandInfo);
                }
                mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TITLE, 500);
                // Lifts the focused strip 44 scaled units above the bottom edge, which matches the
                // score layout offset set in dealBottomContent.
                mFocusedTitleViewParams.bottomMargin = DimensionUtil.designToScreen(44);
                mFocusedTitleAndRecommendView.setLayoutParams(mFocusedTitleViewParams);

            } else {
                dealBottomContent(false);
                mFocusedTitleAndRecommendView.finish();
            }
        }

    }
    /**
     * Brings the visible play button in front of the title views added later; a button that cannot
     * animate gets a fixed bottom margin of 15 instead.
     */
    private void dealPlayButton() {
        if((mPlayButtonParams != null) && (mPlayButtonView != null) && (mPlayButtonView.getVisibility() == VISIBLE)) {
            mPlayButtonView.bringToFront();
            if(!mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(15);
                mPlayButtonView.setLayoutParams(mPlayButtonParams);
            }

        }
    }

    /**
     * 根据焦点状态切换底部标题区域的显示
     *
     * @param gainFocus 是否获得焦点
     */
    private void dealBottomContent(boolean gainFocus) {
        if (gainFocus) {
            // The update text appears only for items with an update mark, while a focus loss
            // always hides it.
            if(mItemBean.needShowUpdateMark()) {
                mViewText.setVisibility(View.VISIBLE);
            }
            // Removes the mask while focused, so the focused strip's own background is the only
            // one drawn.
            mNormalTitleAndUpdateInfoLayout.setBackgroundDrawable(null);
            mNormalTitleAndUpdateInfoText.setVisibility(View.INVISIBLE);
            mFocusedTitleAndRecommendView.setVisibility(View.VISIBLE);
            // Raises the score by 43 so it clears the focused strip; the unfocused branch puts it
            // back at 0.
            mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(43);
            mScoreLayout.setLayoutParams(mScoreLayoutParams);

        } else {
            mViewText.setVisibility(View.INVISIBLE);
            // Uses the rounded mask built in setData; before setData the layout keeps the plain
            // mask set when it was built.
            mNormalTitleAndUpdateInfoLayout.setBackgroundDrawable(mMaskDrawable);
            mFocusedTitleAndRecommendView.setVisibility(View.INVISIBLE);
            mNormalTitleAndUpdateInfoText.setVisibility(View.VISIBLE);
            mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(0);
            mScoreLayout.setLayoutParams(mScoreLayoutParams);
        }
    }

    /**
     * Returns null without data. Each half goes through a custom myfont tag that HtmlTagHandler
     * renders with a colour and a scaled size. The separator is added only when the title is
     * non-empty, so title "A" with info "B" gives "A｜B", while an empty title gives just "B".
     */
    private SpannableStringBuilder getNormalStyledText(){
        if(mItemBean != null && mItemBean.getData() != null){
            // 主标题
            CharSequence fontTitle = Html.fromHtml("<myfont color='#FFFFFF' size='" + DimensionUtil.designToScreen(26) + "'>" + mItemBean.getData().title + "</myfont>", null,
                    new HtmlTagHandler("myfont"));
            // 节目信息
            CharSequence fontInfo = Html.fromHtml("<myfont color='#CCCCCC' size='" + DimensionUtil.designToScreen(26) + "'>" + (TextUtils.isEmpty(mItemBean.getData().title) ? "" : "｜") + mItemBean.getData().programInfo + "</myfont>", null,
                    new HtmlTagHandler("myfont"));

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(fontTitle);
            spannableStringBuilder.append(fontInfo);
            return spannableStringBuilder;
        }
        return null;
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        mItemBean = data;
        // The whole binding runs only while resumed; otherwise the item is just stored.
        if(getConverter().isOnResume()){
            if(mFocusedTitleAndRecommendView == null) {
                addFocusedTitleAndRecommendView();
            }
            if(mItemBean != null && mItemBean.getData() != null) {
                // Items with an update mark get the two-colour title-plus-info text; all others
                // get the bare title.
                if (data.needShowUpdateMark()) {
                    CharSequence text = getNormalStyledText();
                    mNormalTitleAndUpdateInfoText.setText(text == null ? "":text);
                } else {
                    mNormalTitleAndUpdateInfoText.setText(mItemBean.getData().title);
                }
            }
            mFocusedTitleAndRecommendView.setText(mItemBean.getData().title, mItemBean.getData()
                    .recommandInfo );
            mFocusedTitleAndRecommendView.changeLayoutParams();
            if(mHandler != null) {
                // Left alignment goes through the handler, so it runs after the current layout
                // change instead of within it.
                mHandler.sendEmptyMessage(MSG_TITLE_ALIGN);
            }
            // Two lines of text need a 95-unit background and one line needs 60; this matches the
            // heights used in getFocusHeight.
            mFocusedTitleAndRecommendView.setBgHeight(DimensionUtil.designToScreen(mFocusedTitleAndRecommendView.isDoubleText() ? 95 : 60));
            mFocusedTitleAndRecommendView.setTextColorAplha(1f);
            // Leaves the top corners square and rounds the bottom two by the configured mRound, so
            // the mask fits the poster's lower edge.
            int[] round = new int[4];
            round[0] = 0;
            round[1] = 0;
            round[2] = mRound;
            round[3] = mRound;
            Bitmap mask = BitmapLoader.loadBitmap(getContext(),R.drawable.poster_title_mask);
            mMaskDrawable = new BitmapCorners.CornerBitmapDrawable(mask,round,0);
            // Applies the state that matches the current focus at once, because a rebound view may
            // already hold focus.
            if(isFocused()) {
                dealBottomContent(true);
                dealPlayButton();
            } else {
                dealBottomContent(false);
            }
        }

    }



    @Override
    public int getFocusHeight() {
        int addFocusHeight=0;
        if(mFocusedTitleAndRecommendView!=null){
            int addFocusHeightTemp=mFocusedTitleAndRecommendView.isDoubleText()?95:60;
            addFocusHeightTemp-=43+8;
            addFocusHeight=addFocusHeightTemp;
        }
        return mHeight+addFocusHeight;
    }

    @Override
    public void doRelease() {
        super.doRelease();
        if(mHandler != null) {
            // Clears every pending message and nulls the handler, which also turns later
            // onFocusChanged calls into no-ops.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        mMaskDrawable = null;
    }
    @Override
    public void recycleImg(){
        super.recycleImg();
        // Unlike doRelease, it keeps the handler so the view can be bound again.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        if(hasFocus) {
            dealPlayButton();
        }
    }
}
