/*
 * Draws one short-video card: an image with the title over its lower edge, plus optional mark and
 * tag icons. initView fixes the card size from mRect, inflates the layout, sets focus scaling and
 * shadow, and positions both title strips relative to the card height. setData fills the card from
 * an item and calls useRealTitleSize, which sets the subtitle strip to 60 or 100 design units tall
 * depending on the measured title width. The focus fade-in and fade-out callbacks show and hide
 * that subtitle strip.
 */
package com.app.basic.search.filter.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.ui.imageloader.sizing.SizedImageViewAware;
import poster.image.PosterImageLoader;

public class FilterShortVideoItemView extends FocusDrawRelativeLayout {
    /**
     * This is the item size, already scaled from design units. initView copies its width and
     * height into mWidth and mHeight.
     */
    public Rect mRect = new Rect(0, 0, DimensionUtil.designToScreen(387), DimensionUtil.designToScreen(278));
    public NetFocusImageView mImgView;
    public NetFocusImageView mVipView;
    public FocusTextView mTitleView;
    public FocusTextView mTitleSubView;
    public NetFocusImageView mTagCodeView;

    public int mWidth, mHeight;

    public FilterShortVideoItemView(Context context) {
        super(context);
        initView();
    }

    public FilterShortVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FilterShortVideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void initView(){
        // Turning clipping off lets children draw outside their own bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setShakable(true);
        setFocusable(true);
        // mWidth and mHeight are the rectangle size, which is already scaled. They
        // set the title offsets and the width check in useRealTitleSize.
        mWidth = mRect.width();
        mHeight = mRect.height();

        // The layout has to be inflated before the findViewById calls below can find the child
        // views.
        ResManager.getInstance().inflate(R.layout.filter_short_video_item_view, this, true);
        // These focus padding values are raw pixels, not passed through designToScreen the way the
        // shadow insets are.
        setFocusPadding(new Rect(48, 16, 48, 90));
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams focusParams = new FocusParams(1.1f, 1.1f, 0f, 1.0f, 0, 0, 12, 200);
        focusParams.setDrawable(focusDrawable);
        setFocusParams(focusParams);
        setShadow(
                ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow),
                new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));
        setOnDrawFocusListener(mDrawListener);

        mImgView = (NetFocusImageView)findViewById(R.id.filter_short_video_item_img_view);
        mTagCodeView = (NetFocusImageView)findViewById(R.id.filter_short_video_tag_icon_view);
        mVipView = (NetFocusImageView)findViewById(R.id.filter_short_video_mark_code_img_view);
        mTitleView = (FocusTextView)findViewById(R.id.filter_short_video_item_txt_view);
        mTitleSubView = (FocusTextView)findViewById(R.id.filter_short_video_item_subtxt_view);

        final int outRadius = CommonUtil.getConfigIntValue();
        // Only the last four radii are nonzero. In the order of Android corner-radius arrays, that
        // rounds the bottom corners of the title strips at the card's lower edge.
        float outerR[] = new float[] { 0, 0, 0, 0, outRadius, outRadius, outRadius, outRadius };
        //半透明白色
        Drawable bg = BitmapCorners.createRoundRectDrawable(outerR, Color.parseColor("#16ffffff"));
        mTitleView.setBackgroundDrawable(bg);
        Drawable bgSub = BitmapCorners.createRoundRectDrawable(outerR, Color.parseColor("#f5f5f5"));
        mTitleSubView.setBackgroundDrawable(bgSub);

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)mTitleView.getLayoutParams();
        // The title strip's top sits 60 design units above the card bottom. With an unscaled
        // height of 278, that top margin is 218.
        param.setMargins(0, mHeight - DimensionUtil.designToScreen(60), 0, 0);
        mTitleView.setLayoutParams(param);

        param = (RelativeLayout.LayoutParams)mTitleSubView.getLayoutParams();
        // This 100-unit offset is only the starting value; useRealTitleSize resets the subtitle
        // height and margin for each item.
        param.setMargins(0, mHeight - DimensionUtil.designToScreen(100), 0, 0);
        mTitleSubView.setLayoutParams(param);
    }

    /**
     * A null item returns early, so a recycled card keeps whatever it showed before.
     */
    public void setData(final GlobalModel.RouterDetailInfo item){
        if (item == null){
            return;
        }
        final int roundCorner = CommonUtil.getConfigIntValue();
        // The placeholder and the displayer both round only the first two corners, using the same
        // configured radius as the title strips.
        Drawable placeHolder = PosterImageLoader.createPlaceholder(new int[]{roundCorner, roundCorner, 0, 0});
        CornerAdapterBitmapDisplayer displayer = new CornerAdapterBitmapDisplayer(roundCorner, roundCorner, 0, 0);
        mImgView.loadNetImg(item.imgUrl, new SizedImageViewAware(mImgView) , placeHolder, placeHolder, placeHolder, displayer);
        mTitleView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        mTitleSubView.setText(TextUtils.isEmpty(item.title) ? "" : item.title);
        // The title is measured against the card's scaled width and height from initView.
        useRealTitleSize(TextUtils.isEmpty(item.title) ? "" : item.title, mWidth, mHeight);

        // markCode is looked up in the shared table to get an icon URL. No URL hides the mark
        // view.
        String vipIcon = AppShareManager.getInstance().getTableValue(item.markCode);
        if (!TextUtils.isEmpty(vipIcon)){
            mVipView.setVisibility(View.VISIBLE);
            mVipView.loadNetImg(vipIcon);
        }else{
            mVipView.setVisibility(View.GONE);
        }

        // The item's poster field is used as the lookup key for the tag icon.
        String codeIcon = AppShareManager.getInstance().getTableValue(item.poster);
        if (!TextUtils.isEmpty(codeIcon)){
            mTagCodeView.setVisibility(View.VISIBLE);
            mTagCodeView.loadNetImg(codeIcon);
        }else{
            mTagCodeView.setVisibility(View.GONE);
        }
    }

    /**
     * The title is measured at text size 30 and compared with the card width minus 18 units of
     * padding on each side. With an unscaled width of 387, the limit is 351. A 200-pixel title
     * gives a 60-unit strip with margin 278 - 60 = 218. A 400-pixel title gives a 100-unit strip
     * with margin 178. Either way, the strip's bottom edge stays on the card's bottom edge.
     */
    public void useRealTitleSize(String mTitle, int imgWidth, int imgHeight){
        int realTxtWidth = UiHelper.measureTextWidth(mTitle, DimensionUtil.designToScreen(30));
        boolean compress = (realTxtWidth < (imgWidth - DimensionUtil.designToScreen(18) * 2));
        if (compress){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitleSubView.getLayoutParams();
            params.height = DimensionUtil.designToScreen(60);
            params.setMargins(0, imgHeight - DimensionUtil.designToScreen(60), 0, 0);
            mTitleSubView.setLayoutParams(params);
        }else{
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mTitleSubView.getLayoutParams();
            params.height = DimensionUtil.designToScreen(100);
            params.setMargins(0, imgHeight - DimensionUtil.designToScreen(100), 0, 0);
            mTitleSubView.setLayoutParams(params);
        }
    }

    /**
     * Focus fade-in makes the subtitle strip fully opaque, and fade-out makes it fully
     * transparent.
     */
    public OnDrawFocusListener mDrawListener = new OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float radio) {
            mTitleSubView.setAlpha(1);
        }

        @Override
        public void onFadeOutAnimation(float radio) {
            mTitleSubView.setAlpha(0);
        }
    };
}
