/*
 * Adds a title view to a tag poster that shows only while the poster has focus, and moves the
 * score layout and play button to fit. setData sets the text and picks a 95 or 60 unit background
 * for two-line or one-line text. onFocusChanged shows the title and raises the score layout, then
 * schedules the title scroll 500 ms later on a main-thread handler. recycleImg and doRelease drop
 * pending messages, and doRelease also nulls the handler so that later posts are skipped.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lib.baseView.rowview.baseview.TitleTextView;
import com.lib.data.table.ElementInfo;

import ui.layout.util.DimensionUtil;

public class TitlePosterView extends TagPosterView {

    public TitleTextView mTitleView;
    public ElementInfo mItemBean;
    public static final int MSG_SCROLL_TITLE = 0;
    public static final int MSG_TITLE_ALIGN = 1;
    /**
     * The handler uses the main looper, so both messages change the view on the UI thread. Each
     * case skips work while the title view does not exist yet.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCROLL_TITLE:
                    if (mTitleView != null) {
                        mTitleView.start();
                    }
                    break;
                case MSG_TITLE_ALIGN:
                    if (mTitleView != null) {
                        mTitleView.setTextAlignLeft();
                    }
                    break;
            }
        }
    };


    public TitlePosterView(Context context) {
        super(context);
    }

    public TitlePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitlePosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getFocusHeight() {
        int extraHeight = 0;
        if (mTitleView != null) {
            // Worked example: a two-line title gives 95 - 43 - 8 = 44 extra height, and a one-line
            // title gives 60 - 43 - 8 = 9. Without a title view the result is mHeight.
            int textHeight = mTitleView.isDoubleText() ? 95 : 60;
            int distance = textHeight - 43;
            distance -= 8;
            extraHeight = distance;
        }
        return mHeight + extraHeight;
    }

    @Override
    public void addDescLayout() {
        super.addDescLayout();
        // Off resume, no title view is added here; setData builds it later once on resume.
        if (getConverter().isOnResume())
            addTitleView();
    }

    private void addTitleView() {
        if (mTitleView == null) {
            // The radius comes from the converter for the current item, and it is applied only to
            // the last four radius entries; the first four are 0.
            int radius = getConverter().getRound(mItemBean);
            mTitleView = new TitleTextView(getContext());
            mTitleView.setRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            // The view is laid out at the full two-line height of 95 units and sits 44 units above
            // the bottom.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(95));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.bottomMargin = DimensionUtil.designToScreen(44);
            addView(mTitleView, layoutParams);
            // The background starts at 95 units; setData resizes it to 60 when the text is a
            // single line.
            mTitleView.setBgHeight(DimensionUtil.designToScreen(95));
            mTitleView.setTextColorAplha(1f);
            mTitleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (mTitleView != null) {
            if (mHandler != null) {
                // Removing a pending scroll first means a quick focus loss, within 500 ms, cannot
                // start scrolling after finish has run.
                mHandler.removeMessages(MSG_SCROLL_TITLE);
            }
            if (gainFocus) {
                mTitleView.setVisibility(View.VISIBLE);
                // If peekRecycleView returns a container, it is asked to redraw now that the title
                // is visible.
                ViewGroup recycleView = peekRecycleView(this);
                if (recycleView != null) {
                    recycleView.postInvalidate();
                }
                if (mItemBean != null && mItemBean.getData() != null) {
                    mTitleView.setText(mItemBean.getData().title, mItemBean.getData().recommandInfo);
                    mTitleView.changeTextColor(mItemBean.getData().title, mItemBean.getData().highLight);
                    mTitleView.setTextColorAplha(1f);
                }
                // While focused, the score layout moves up 43 units, the same 43 that
                // getFocusHeight subtracts. On focus loss it goes back to 0.
                mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(43);
                mScoreLayout.setLayoutParams(mScoreLayoutParams);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TITLE, 500);
                }
            } else {
                mTitleView.finish();
                mTitleView.setVisibility(View.INVISIBLE);
                mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(0);
                mScoreLayout.setLayoutParams(mScoreLayoutParams);
            }
        }
    }

    @Override
    public void doRelease() {
        super.doRelease();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }


    /**
     * If the play button is visible, it is drawn above the title. When it cannot animate, its
     * bottom margin is set to 15 units.
     */
    private void dealPlayButton(){
        if(mPlayButtonParams!=null && mPlayButtonView!=null){
            if(mPlayButtonView.getVisibility()==View.VISIBLE){
                mPlayButtonView.bringToFront();
                if(!mPlayButtonView.canPlayAnimation()){
                    mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(15);
                    mPlayButtonView.setLayoutParams(mPlayButtonParams);
                }
            }
        }
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        if(hasFocus){
            dealPlayButton();
        }
    }

    @Override
    public void setData(ElementInfo elementInfo) {
        super.setData(elementInfo);
        mItemBean = elementInfo;
        if (getConverter().isOnResume()) {
            if (mTitleView == null) {
                addTitleView();
            }
            // At this point elementInfo and its data must be non-null.
            mTitleView.setText(elementInfo.getData().title, elementInfo.getData().recommandInfo);
            mTitleView.changeLayoutParams();
            // The background height follows the line count: 95 units for two lines, 60 otherwise.
            mTitleView.setBgHeight(DimensionUtil.designToScreen(mTitleView.isDoubleText() ? 95 : 60));
            mTitleView.setTextColorAplha(1f);
            if (mHandler != null) {
                // Alignment is queued on the handler, so it runs on a later main-loop turn, after
                // these text and layout changes.
                mHandler.sendEmptyMessage(MSG_TITLE_ALIGN);
            }
            // Because data can arrive while the view already holds focus, this step applies the
            // focused or unfocused layout directly.
            if (isFocused()) {
                mTitleView.setVisibility(View.VISIBLE);
                dealPlayButton();
                mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(43);
            } else {
                mTitleView.setVisibility(View.INVISIBLE);
                mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(0);
            }
            mScoreLayout.setLayoutParams(mScoreLayoutParams);
        }
    }

}
