/*
 * A recently-watched poster variant with a fixed-size logo image on the left and a vertical block
 * of two single-line texts to its right, both centred vertically. addHistoryView builds the logo,
 * then the container, then the two texts; the texts are added into the container, so that order is
 * required. setData lets the parent fill the element first, then loads the history image into the
 * logo with rounded corners or hides it. Focus changes start and stop scrolling of the first text
 * line; mHistory0 and mHistory1 are inherited fields, not declared here.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;

import ui.layout.util.DimensionUtil;
import poster.image.PosterImageLoader;

public class KidsRecentPosterView extends RecentPosterView {

    public KidsRecentPosterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KidsRecentPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KidsRecentPosterView(Context context) {
        super(context);
    }

    @Override
    public void addHistoryView(){
        // Builds the logo and text rows once; later calls reuse them.
        if (mContainer == null){
            addLogoView();
            
            mContainer = new FocusLinearLayout(getContext());
            mContainer.setOrientation(LinearLayout.VERTICAL);
            LayoutParams containerLayoutParam = new LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Centred vertically like the logo, so the text block lines up with the logo's middle.
            containerLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            // Left margin 216 leaves room for the logo at 75 with width 96 plus a gap.
            containerLayoutParam.leftMargin = DimensionUtil.designToScreen(216);
            // The right margin of 45 bounds how far the wrap-content text block can extend toward
            // the right edge.
            containerLayoutParam.rightMargin = DimensionUtil.designToScreen(45);
            addView(mContainer,containerLayoutParam);
            // First line is bold, white and scrolls; second line is dimmer and smaller with a
            // larger gap above.
            mHistory0 = buildInTextView(true,Color.WHITE,DimensionUtil.designToScreen(33),true,5);
            // The color is ARGB: alpha 0x90 is 144 of 255, about 56% opaque white.
            mHistory1 = buildInTextView(false,Color.parseColor("#90FFFFFF") ,DimensionUtil.designToScreen(26),false,15);
            
        }
    }

    @Override
    public void addLogoView() {
        if (mLogoView == null) {
            mLogoView = new NetFocusImageView(getContext());
            mLogoView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder stays until setData loads the history image into this view.
            mLogoView.setImageDrawable(PosterImageLoader.createPlaceholder(null));
            // The logo is 96 by 144 design units, a 2:3 portrait shape, and FIT_XY stretches any
            // loaded image to exactly that box.
            LayoutParams layoutParam = new LayoutParams(DimensionUtil.designToScreen(96), DimensionUtil.designToScreen(144));
            layoutParam.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            layoutParam.leftMargin = DimensionUtil.designToScreen(75);
            addView(mLogoView, layoutParam);
        }
    }

    /**
     * Adds a single-line text to mContainer, so mContainer must already exist.
     */
    private FocusTextView buildInTextView(boolean isScrollText ,int color ,int textSize,boolean isBold,int topMargin) {
        // Choosing ScrollingTextView here is what makes the instanceof check in onFocusChange true
        // for that line.
        FocusTextView textView = isScrollText ? new ScrollingTextView(getContext()):new FocusTextView(getContext());
        textView.setTextColor(color);
        textView.setIncludeFontPadding(false);
        // textSize arrives already scaled by the caller, so COMPLEX_UNIT_PX applies it as pixels
        // with no second scaling.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        textView.setSingleLine();
        if (isBold){
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Full container width, so each line gets the whole block's width.
        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        textParam.topMargin = DimensionUtil.designToScreen(topMargin);
        mContainer.addView(textView,textParam);
        return textView;
    }

    @Override
    public void setData(ElementInfo bean) {
        super.setData(bean);
        // Assumes bean and its data are not null; a null history hides the logo but keeps its
        // space.
        CardInfo.InfoHiStory historyInfo = bean.getData().infoHiStory;
        if (historyInfo != null) {
            mLogoView.setVisibility(View.VISIBLE);
            // The same 10-unit radius is used for all four corners.
            int roundInt = DimensionUtil.designToScreen(10);
            int[] roundArray = new int[]{roundInt,roundInt,roundInt,roundInt};
            // mLogoView must already exist here; it is built by addLogoView, which addHistoryView
            // calls.
            PosterImageLoader.displayPoster( getConverter(),mLogoView, historyInfo.imgUrl,getImgRecyleTag(), roundArray);
        }else {
            mLogoView.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * @see #addHistoryView()
     */
    public FocusLinearLayout mContainer;

    @Override
    public void onFocusChange(boolean hasFocus) {
        // The parent handles focus first; the scroll change comes after.
        super.onFocusChange(hasFocus);
        // Only a ScrollingTextView scrolls; it starts on focus after 500 ms and stops when focus
        // leaves.
        if (mHistory0 instanceof ScrollingTextView) {
            if (hasFocus){
                ((ScrollingTextView)mHistory0).start(500);
            }else {
                ((ScrollingTextView)mHistory0).finish();
            }
        }
    }
}
