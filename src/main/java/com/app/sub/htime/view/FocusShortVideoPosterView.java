/*
 * A focusable timeline poster card. init inflates the layout, gives both title views rounded
 * backgrounds, sizes the card to 339×270 design units and sets a single focus frame covering the
 * whole card. setData loads the poster with its top corners rounded and puts the same title into
 * both title views. The fade-in and fade-out frame callbacks both call doAnimation, which
 * cross-fades the one-line title with the two-line title and moves the two-line title vertically.
 */
package com.app.sub.htime.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.AbsListView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import poster.image.PosterImageLoader;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 时光轴短视频海报
 */
public class FocusShortVideoPosterView extends FocusRelativeLayout {

    /**
     * Raw values passed to setFocusPadding without designToScreen conversion.
     */
    public static final int FOCUS_PADDING_LEFT = 46;
    public static final int FOCUS_PADDING_TOP = 16;
    public static final int FOCUS_PADDING_RIGHT = 46;
    public static final int FOCUS_PADDING_BOTTOM = 88;


    /**
     * 海报
     */
    public NetFocusImageView mNetPosterImg;
    /**
     * Its alpha rises with animation progress, while the one-line title's alpha falls.
     */
    public FocusTextView mTitleViewTwoLine;
    public FocusTextView mTitleViewOneLine;
    public NetFocusImageView mVipTagView;

    public FocusShortVideoPosterView(Context context) {
        super(context);
        init();
    }

    public FocusShortVideoPosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusShortVideoPosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.short_video_item_view, this, true);

        mNetPosterImg = (NetFocusImageView) findViewById(R.id.horizontaltime_item_img);
        mTitleViewOneLine = (FocusTextView) findViewById(R.id.horizontaltime_item_title_stub);
        mTitleViewTwoLine = (FocusTextView) findViewById(R.id.horizontaltime_item_title);
        mVipTagView = (NetFocusImageView)findViewById(R.id.vip_tag_view);


        // One configured radius is shared by the title backgrounds and by the poster's corners in
        // setData.
        int cornersRadius = CommonUtil.getConfigIntValue();
        //设置底部圆角背景
        float[] corner = new float[]{0, 0, 0, 0, cornersRadius, cornersRadius, cornersRadius, cornersRadius};
        Drawable horizontalDrawable = BitmapCorners.createRoundRectDrawable(corner, Color.parseColor("#16ffffff"));
        mTitleViewOneLine.setBackgroundDrawable(horizontalDrawable);
        Drawable textDrawable = BitmapCorners.createRoundRectDrawable(corner, Color.parseColor("#ffffff"));
        mTitleViewTwoLine.setBackgroundDrawable(textDrawable);

        // Uses AbsListView layout params so the list sizes each card at 339 design units wide, the
        // same as ITEM_WIDTH in the manager's offset math.
        setLayoutParams(new AbsListView.AbsListLayoutParams(DimensionUtil.designToScreen(339), DimensionUtil.designToScreen(270)));

        // 为整个Item 设置单个焦点，非child节点焦点
        initFocusParams();
    }

    private void initFocusParams() {
        setFocusable(true);
        // The frame covers the card as a whole, and children are clipped to the card's bounds.
        setClipChildren(true);
        FocusParams focusParams = new FocusParams(1.1F, 1.1F, 0, 1);

        Drawable drawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_focused);

        FocusDrawable focusDrawable = new FocusDrawable(drawable);
        focusParams.setDrawable(focusDrawable);
        setFocusPadding(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP, FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM);

        setFocusParams(focusParams);
    }

    @Override
    public void onDrawFadeInAnimation(int currentFrame, int totalFrame) {
        super.onDrawFadeInAnimation(currentFrame, totalFrame);
        // Both callbacks turn the frame into progress the same way, for example frame 3 of 10
        // gives 0.3.
        float animationProgress = currentFrame / (totalFrame * 1.0f);
        doAnimation(animationProgress);
    }

    @Override
    public void onDrawFadeOutAnimation(int currentFrame, int totalFrame) {
        super.onDrawFadeOutAnimation(currentFrame, totalFrame);
        float animationProgress = currentFrame / (totalFrame * 1.0f);
        doAnimation(animationProgress);
    }

    /**
     * Fading in moves the two-line title up by 39 px while it appears and the one-line title fades
     * out. At progress 0.5, the top margin is designToScreen(210) - 19 px.
     */
    private void doAnimation(float animationProgress) {

        // At progress 0 the top margin is designToScreen(210) and at 1 it is designToScreen(210) −
        // designToScreen(39); at 0.5 both titles are at half alpha.
        int originMargins = DimensionUtil.designToScreen(39);

        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) mTitleViewTwoLine.getLayoutParams();

        layoutParam.topMargin = DimensionUtil.designToScreen(210) - (int) (originMargins * animationProgress);
        mTitleViewTwoLine.setLayoutParams(layoutParam);
        mTitleViewTwoLine.setAlpha(animationProgress);

        mTitleViewOneLine.setAlpha(1- animationProgress);
    }

    /******************************
     * 数据设置
     ****************************/
    public void setData(Object data) {
        // Any other data type is ignored, and the previous content stays.
        if (data instanceof GlobalModel.RouterDetailInfo) {
            GlobalModel.RouterDetailInfo item = (GlobalModel.RouterDetailInfo) data;
            int cornersRadius = CommonUtil.getConfigIntValue();

            /** 海报 **/
            Drawable placeHolder = PosterImageLoader.createPlaceholder(new int[]{
                    cornersRadius,
                    cornersRadius,
                    0,
                    0
            });
            mNetPosterImg.loadNetImg(item.templateCode, placeHolder, placeHolder, placeHolder,
                    new CornerAdapterBitmapDisplayer(cornersRadius, cornersRadius, 0, 0));

            // Both views hold the same text; the animation's alpha decides which one shows.
            mTitleViewTwoLine.setText(item.title);
            mTitleViewOneLine.setText(item.title);

        }
    }
}
