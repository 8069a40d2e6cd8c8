/*
 * Shows a title and a subtitle for one feed entry, with a divider image whose left margin can be
 * moved to line up with a playback controller. initView inflates the layout, sets the divider
 * image and makes the title bold; setData only copies two text fields.
 */
package com.app.home.feeds.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.home.entity.FeedsItemInfo;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

/**
 * Description : 全屏播放的title view
 */
public class FeedsFullPlayTitleView extends FocusRelativeLayout {
    public FocusImageView mSplitImageView;
    public FocusTextView mTitleView;
    public FocusTextView mSubTitleView;

    public FeedsFullPlayTitleView(Context context) {
        super(context);
        initView();
    }

    public FeedsFullPlayTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FeedsFullPlayTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClipChildren(false);
        setClipToPadding(false);
        ResManager.getInstance().inflate(R.layout.feeds_full_play_title_view, this, true);

        mSplitImageView = (FocusImageView) findViewById(R.id.feeds_full_play_image_view);
        mSplitImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.feeds_fullscreen_title_line));
        mTitleView = (FocusTextView) findViewById(R.id.feeds_full_play_title_view);
        mSubTitleView = (FocusTextView) findViewById(R.id.feeds_full_play_subtitle_view);

        // Fake bold is set on the title's paint rather than on the text, so it holds for any text
        // set later.
        TextPaint paint = mTitleView.getPaint();
        if(paint != null){
            paint.setFakeBoldText(true);
        }
    }

    public void setData(FeedsItemInfo feedsItemInfo) {
        // A null entry leaves the previous texts on screen.
        if (feedsItemInfo != null) {
            mTitleView.setText(feedsItemInfo.title);
            mSubTitleView.setText(feedsItemInfo.listingRecommendInfo);
        }
    }

    public void setMargin(int playControllerMargin) {
        if(mSplitImageView != null){
            // Requires the divider's layout params to be RelativeLayout params, as its parent in
            // the inflated layout provides; any other type makes the cast throw.
            RelativeLayout.LayoutParams imageViewParams = (RelativeLayout.LayoutParams) mSplitImageView.getLayoutParams();
            imageViewParams.leftMargin = playControllerMargin;
            mSplitImageView.setLayoutParams(imageViewParams);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if(visibility != View.VISIBLE){
            // The background is dropped whenever the view is hidden or gone, so a background set
            // from outside must be set again after the view is shown.
            setBackgroundDrawable(null);
        }
    }
}
