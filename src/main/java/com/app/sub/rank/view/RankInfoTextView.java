/*
 * Shows a ranked title's title, subtitle and summary as three shadowed text lines inflated from a
 * layout. setData replaces all three together and fades the block in when the view is visible.
 */
package com.app.sub.rank.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * Description:排行榜信息 - 影片标题，副标题，简介
 */
public class RankInfoTextView extends FocusRelativeLayout {

    public FocusTextView mTitleView;
    public FocusTextView mSubtitleView;
    public FocusTextView mSummaryView;

    public RankInfoTextView(Context context) {
        super(context);
        init();
    }

    public RankInfoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RankInfoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        ResManager.getInstance().inflate(R.layout.subject_rank_textinfo_view, this, true);
        mTitleView = (FocusTextView) findViewById(R.id.subject_vertical_video_movie_content_title);
        mSubtitleView = (FocusTextView) findViewById(R.id.subject_vertical_video_movie_content_subtitle);
        mSummaryView = (FocusTextView) findViewById(R.id.subject_vertical_video_movie_content_summary);


        // All three lines get the same black shadow: 12 design units of blur, shifted 4 units down
        // and not sideways.
        mTitleView.setShadowLayer(DimensionUtil.designToScreen(12), 0, DimensionUtil.designToScreen(4), Color.BLACK);
        mSubtitleView.setShadowLayer(DimensionUtil.designToScreen(12), 0, DimensionUtil.designToScreen(4), Color.BLACK);
        mSummaryView.setShadowLayer(DimensionUtil.designToScreen(12), 0, DimensionUtil.designToScreen(4), Color.BLACK);
    }


    public void setData(String title, String subtitle, String summary){
        // Each call clears all three texts, then sets the new ones, so no line keeps text from the
        // previous item.
        mTitleView.setText("");
        mSubtitleView.setText("");
        mSummaryView.setText("");
        mTitleView.setText(title);
        mSubtitleView.setText(subtitle);
        mSummaryView.setText(summary);

        // Only a visible view animates. FadeInBitmapDisplayer.animate fades the whole layout in
        // over 1000 ms, and a hidden view is updated silently.
        if(getVisibility() == View.VISIBLE)
            FadeInBitmapDisplayer.animate(this, 1000);
    }

}
