/*
 * A two-line caption widget: a single-line scrolling title above an optional ellipsized subtitle,
 * both created in the constructor and placed with fixed design-unit margins. setText or
 * setSpannableStringText choose single or double mode and record it in mTextIsDouble, which later
 * drives changeLayoutParams and decides whether setTextColorAplha recolors the subtitle. onDraw
 * goes through drawDrawable, since drawWithDrawable is true, and paints a rounded background of
 * the current width and bgHeight. That background appears only once bgHeight exceeds 40 design
 * units, and it uses mainAlpha as its opacity. setTextColorAplha uses the same threshold, so the
 * text fades to fully transparent while the background is too short to draw.
 */
package com.lib.baseView.rowview.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.DrawableFactory;
import app.common2.HighLightUtil;
import app.context2.ResManager;

public class TitleTextView extends FocusRelativeLayout {

    /**
     * True when both title and subtitle are shown; set by setText and setSpannableStringText, and
     * read by changeLayoutParams and setTextColorAplha.
     */
    public boolean mTextIsDouble = true;
    public ScrollingTextView mTitleView;
    public FocusTextView mSubTitleView;

    public NetFocusImageView mShadowLeft;
    public NetFocusImageView mShadowRight;

    public Paint paint = new Paint();
    public final Paint clipPaint = new Paint();
    public final boolean drawKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    public Path clipPath;
    public Paint linePaint;

    /**
     * Background size in pixels; bgWidth is resynced to the view width on each draw, while
     * bgHeight only changes through setBgHeight.
     */
    public float bgWidth;
    public float bgHeight;

    /**
     * Corner radii as four x/y pairs, the eight-value form used for rounded shapes; all zeros
     * gives square corners.
     */
    public float[] radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

    public final boolean drawWithDrawable = true;
    public final Path mainPath = new Path();
    /**
     * Subtitle opacity at full visibility, about half of 255; setTextColorAplha scales it by the
     * same ratio as mainAlpha.
     */
    public final int subTitleAlpha = 128;
    /**
     * Current title and background opacity, 0 to 255, written by setTextColorAplha and read each
     * time the background drawable is built.
     */
    public int mainAlpha = 255;

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitleTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        addTitleView();
        addSubTitleView();
    }

    private void addTitleView() {
    	mTitleView = new ScrollingTextView(getContext());
    	mTitleView.setGravity(Gravity.CENTER);
    	// Sizes are design units converted to pixels, so they are passed as raw px rather than sp.
    	mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
    	mTitleView.setIncludeFontPadding(true);
    	mTitleView.setSingleLine();
    	mTitleView.setTextColor(Color.rgb(0, 0, 0));
    	
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimensionUtil.designToScreen(16);
        lp.leftMargin = DimensionUtil.designToScreen(15);
        lp.rightMargin = DimensionUtil.designToScreen(15);

        addView(mTitleView, lp);
    }
    
    private void addSubTitleView() {
    	mSubTitleView = new FocusTextView(getContext());
    	mSubTitleView.setGravity(Gravity.CENTER);
    	mSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(23));
    	mSubTitleView.setTextColor(Color.argb(subTitleAlpha, 0,0,0));
    	mSubTitleView.setIncludeFontPadding(true);
    	mSubTitleView.setSingleLine();
    	mSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
    	
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimensionUtil.designToScreen(54);
        lp.leftMargin = DimensionUtil.designToScreen(15);
        lp.rightMargin = DimensionUtil.designToScreen(15);

        addView(mSubTitleView, lp);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(1);
        paint.setARGB(255, 255, 255, 255);

        clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clipPaint.setColor(android.graphics.Color.TRANSPARENT);
        if(drawKitkat) {
            clipPath = new Path();
        } else {
            linePaint = new Paint();
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(1);
            paint.setARGB(255, 255, 255, 255);
        }
    }

    /**
     * Two 27x36 design-unit mask images at the title's top margin, one at the left edge and one
     * aligned to the right edge.
     */
    private void initShadow() {
        mShadowLeft = new NetFocusImageView(getContext());
        mShadowLeft.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(27), DimensionUtil.designToScreen(36));
        lp.topMargin = DimensionUtil.designToScreen(16);
        addView(mShadowLeft, lp);
        mShadowLeft.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_poster_title_mask_left));

        mShadowRight = new NetFocusImageView(getContext());
        mShadowRight.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(27), DimensionUtil.designToScreen(36));
        lp1.topMargin = DimensionUtil.designToScreen(16);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        addView(mShadowRight, lp1);
        mShadowRight.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.common_poster_title_mask_right));
    }

    /**
     * Double mode applies only when both strings are non-empty; otherwise whichever one is
     * non-empty becomes a lone title and the subtitle is hidden, e.g. ("", "Ep 3") shows "Ep 3" as
     * the title.
     */
    public void setText(String nullText, String descText) {
        if (TextUtils.isEmpty(nullText) || TextUtils.isEmpty(descText)) {
            mTextIsDouble = false;
            String titleText = TextUtils.isEmpty(nullText) ?  descText: nullText;

            mTitleView.setText(titleText);

            mSubTitleView.setVisibility(View.GONE);

        }else {
            mTextIsDouble = true;
            mTitleView.setText(nullText);
            // The subtitle width is read at call time, so the width used for ellipsizing depends
            // on whether the view has been laid out yet.
            mSubTitleView.setText(HighLightUtil.ellipsizeText(descText, mSubTitleView.getWidth(),mSubTitleView.getTextSize()));
            mSubTitleView.setVisibility(View.VISIBLE);
        }
        showShadow(true);
    }


    /**
     * Shows styled text as a single left-aligned title, with null treated as empty; the subtitle
     * is hidden and mTextIsDouble is cleared.
     */
    public void setSpannableStringText(SpannableStringBuilder text) {
        mTextIsDouble = false;
        mTitleView.setText(text!=null?text:"");
        mTitleView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        mSubTitleView.setVisibility(View.GONE);
        showShadow(true);
    }

    public void changeTextColor(String highLightWords, String allContent) {
        HighLightUtil.highlightTextWithColor(mTitleView, allContent, highLightWords, ResManager.getInstance().getColor(R.color.black), ResManager.getInstance().getColor(R.color.search_item_highlight_title_white_bg));
    }

    /**
     * Builds the left and right shadow views lazily on the first call, so they are added only
     * once; every path here leaves them INVISIBLE.
     */
    private void showShadow(boolean isShow) {
        if(isShow) {
            if(mShadowLeft == null) {
                initShadow();
            }
            mShadowLeft.setVisibility(View.INVISIBLE);
            mShadowRight.setVisibility(View.INVISIBLE);
        } else {
            if(mShadowLeft != null) {
                mShadowLeft.setVisibility(View.INVISIBLE);
                mShadowRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Left-aligns the title when it reports it can scroll and centers it otherwise; the text
     * setters do not do this themselves, so call it after changing the text.
     */
    public void checkGravity() {
        if (mTitleView.canScroll()) {
            mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        } else {
            mTitleView.setGravity(Gravity.CENTER);
        }
    }

    public void start() {
        mTitleView.start();
    }

    public void finish() {
        mTitleView.finish();
    }

    /**
     * The view must be attached with RelativeLayout.LayoutParams, or the cast fails. Double mode
     * sets a height of 95 design units and shifts the view down by 87; single mode uses 60 and 52,
     * each converted to pixels.
     */
    public void changeLayoutParams() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (mTextIsDouble) {
            lp.height = DimensionUtil.designToScreen(30 + 23 + 12 + 30);
            setTranslationY(DimensionUtil.designToScreen(30 + 23 + 12 + 22));
        }else {
            lp.height = DimensionUtil.designToScreen(30 + 23 + 7);
            setTranslationY(DimensionUtil.designToScreen(30 + 23 + 7 -8));
        }
        setLayoutParams(lp);
    }
    
    /**
     * Returns bgHeight only when it exceeds 40 design units, else 0; callers treat 0 as no
     * background, so both drawing and text alpha depend on this gate.
     */
    public float getDrawBgHeight(){
        return bgHeight>DimensionUtil.designToScreen(40)?bgHeight:0;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Keeps the background as wide as the view, overriding a value passed to setBgWidth as
        // soon as the two differ.
        if(bgWidth != getWidth()){
            bgWidth = getWidth();
        }

        if(drawWithDrawable){
            drawDrawable(canvas);
        }else{
            drawPath(canvas);
        }

    }

    private void drawDrawable(Canvas canvas){
        float drawBgHeight = getDrawBgHeight();
        if(drawBgHeight > 0){
        	// Builds a new rounded drawable on every draw from the current width, the gated
        	// height, an 8-unit radius, mainAlpha and radii.
        	int ralRadius = DimensionUtil.designToScreen(8);
            Drawable backgroundD = DrawableFactory.createRoundedDrawable((int)bgWidth, (int)drawBgHeight, ralRadius, mainAlpha, radii);
            backgroundD.draw(canvas);
        }
    }

    @SuppressLint("NewApi")
    private void drawPath(Canvas canvas){
        canvas.drawPath(mainPath, clipPaint);

        canvas.save();
        mainPath.reset();
        int ralRadius = DimensionUtil.designToScreen(8);
        mainPath.addRoundRect(new RectF(0, drawKitkat ? 0 : ralRadius, bgWidth, bgHeight), radii, Path.Direction.CCW);

        if(drawKitkat){
            mainPath.op(clipPath, Path.Op.DIFFERENCE);
            canvas.drawPath(mainPath, paint);
        }else{
            float offestX = 0.5f;

            if(bgHeight > ralRadius){
                // the corner fill lines use an unscaled radius
                float radius = 8f;
                float startY = radius/4f;
                float startX = radius;
                float step = startY/10;

                for (float i=startY;i<radius;i+=step){
                    canvas.drawLine(0, i   , startX-(float)Math.sqrt(radius*radius-i*i)-step,  i   ,  linePaint);
                }
                canvas.drawArc(0, DimensionUtil.designToScreen(-8), DimensionUtil.designToScreen(16), ralRadius, 90, 90, false,  linePaint);

                for (float i=startY;i<radius;i+=step){
                    canvas.drawLine( offestX + (bgWidth - (startX-(float)Math.sqrt(radius*radius-i*i))), i   , bgWidth,  i   ,  linePaint);
                }
                canvas.drawArc(bgWidth-DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(-8), bgWidth, ralRadius, 0, 90, false,  linePaint);

                canvas.drawPath(mainPath, paint);
            }
        }
    }

    /**
     * Arrays with eight or more values are stored as given, not copied, so later edits by the
     * caller show up on the next draw; null or shorter arrays reset to square corners.
     */
    public void setRadii(float[] in) {
        if(in != null && in.length>=8) {
            radii = in;
        } else {
            radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
        }
    }

    public float getBgWidth() {
        return bgWidth;
    }

    public void setBgWidth(float bgWidth) {
        this.bgWidth = bgWidth;
    }

    public float getBgHeight() {
        return bgHeight;
    }

    /**
     * postInvalidate schedules a redraw so the new height, and the 40-unit gate in
     * getDrawBgHeight, take effect; it can be called off the UI thread.
     */
    public void setBgHeight(float bgHeight) {
        this.bgHeight = bgHeight;
        postInvalidate();
    }

    /**
     * Sets gravity on both text views; a later setSpannableStringText or checkGravity can change
     * the title again.
     */
    public void setTextAlignLeft() {
        mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mSubTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }
    public boolean isDoubleText() {
        return mTextIsDouble;
    }

    /**
     * Scales both text alphas by alphaRatio, or zeroes them while no background is drawn. For
     * alphaRatio 0.5, mainAlpha = (int)127.5 = 127 and the subtitle alpha = 64. The subtitle is
     * recolored only in double mode. Nothing here invalidates the view, so the new mainAlpha
     * reaches the background only at the next draw.
     */
    public void setTextColorAplha(float alphaRatio){
        float alpha = getDrawBgHeight()>0?alphaRatio:0;
    	mainAlpha = (int) (255*alpha);
    	int subAlpha = (int) (subTitleAlpha*alpha);
    	mTitleView.setTextColor(Color.argb(mainAlpha, 0, 0, 0));
        if(mTextIsDouble) {
            mSubTitleView.setTextColor(Color.argb(subAlpha, 0, 0, 0));
        }
    }
}
