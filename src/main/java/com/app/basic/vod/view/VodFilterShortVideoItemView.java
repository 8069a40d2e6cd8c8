/*
 * A focusable poster card that inflates its child layout, draws a scaled focus frame and shadow,
 * and fills a poster, a title, a sub-title and two optional badge images from a RouterDetailInfo.
 * initView runs from every constructor, so the children and title placement exist before setData
 * is called. setData loads the poster and copies the title into both text views. It then calls
 * useRealTitleSize to give the sub-title one of two heights, and shows each badge only when its
 * table lookup yields a URL. The focus-draw listener makes the sub-title opaque when the focus
 * fades in and invisible when it fades out.
 */
package com.app.basic.vod.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.common2.UiHelper;
import app.ui.imageloader.sizing.SizedImageViewAware;
import poster.image.PosterImageLoader;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class VodFilterShortVideoItemView extends FocusDrawRelativeLayout {
    /**
     * Design size of the card; mWidth and mHeight are taken from this already scaled rect in
     * initView.
     */
    public Rect mRect = new Rect(0, 0, DimensionUtil.designToScreen(361), DimensionUtil.designToScreen(263));
    /**
     * mImgView shows the poster, mVipView the image found for info.markCode and mTagCodeView the
     * image found for info.poster.
     */
    public NetFocusImageView mImgView, mTagCodeView, mVipView;
    public FocusTextView mTitleView, mTitleSubView;

    public VodFilterShortVideoItemView(Context context) {
        super(context);
        initView();
    }
    public VodFilterShortVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    public VodFilterShortVideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Copied from mRect in initView and passed to useRealTitleSize so that the sub-title can be
     * re-placed from the card height.
     */
    public int mWidth, mHeight;
    public void initView() {
        this.setClipChildren(false);
        this.setClipToPadding(false);
        this.setShakable(true);
        this.setFocusable(true);
        // mRect is already scaled, so it is used as is here; the title margins below are
        // measured from this height.
        mWidth = mRect.width();
        mHeight = mRect.height();
        ResManager.getInstance().inflate(R.layout.vod_filter_short_video_item_view, this, true);

        // 设置焦点区域
        setFocusPadding(new Rect(48, 16, 48, 90));
        // 设置焦点拉伸参数
        FocusDrawable fd = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams fp = new FocusParams(1.1f, 1.1f, 0f, 1f, 0f, 0f, 12, 200);
        fp.setDrawable(fd);
        setFocusParams(fp);
        // 设置阴影参数
        setShadow(ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow), new Rect(DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(12), DimensionUtil.designToScreen(20)));
        // mDrawListener is a field initializer, which Java runs after super() returns and before
        // initView, so it is already non-null here.
        setOnDrawFocusListener(mDrawListener);
        mImgView = (NetFocusImageView)findViewById(R.id.vod_filter_short_video_item_img_view);
        mTagCodeView = (NetFocusImageView)findViewById(R.id.vod_filter_short_video_tag_icon_view);
        mVipView = (NetFocusImageView)findViewById(R.id.vod_filter_short_video_mark_code_img_view);
        mTitleView = (FocusTextView)findViewById(R.id.vod_filter_short_video_item_txt_view);
        mTitleSubView = (FocusTextView)findViewById(R.id.vod_filter_short_video_item_subtxt_view);

        int valueDP = CommonUtil.getConfigIntValue();
        // The first four radii are zero and the last four use the configured value, giving the
        // same corner shape to both title backgrounds.
        float[] corners=new float[]{0,0,0,0,valueDP,valueDP,valueDP,valueDP};
        Drawable drawable = BitmapCorners.createRoundRectDrawable(corners, ResManager.getInstance().getColor(R.color.white_10));
        mTitleView.setBackgroundDrawable(drawable);
        drawable = BitmapCorners.createRoundRectDrawable(corners, ResManager.getInstance().getColor(R.color.playing_progress_arrow_color));
        mTitleSubView.setBackgroundDrawable(drawable);
        RelativeLayout.LayoutParams rly = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        // Puts the title's top 60 design units above the card's bottom edge; with a 1:1 design
        // scale that is 263 − 60 = 203.
        rly.setMargins(0, mHeight - DimensionUtil.designToScreen(60), 0, 0);
        mTitleView.setLayoutParams(rly);

        rly = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
        // Provisional placement only, because setData calls useRealTitleSize, which sets both
        // height and margin again from the title text.
        rly.setMargins(0, mHeight - DimensionUtil.designToScreen(100), 0, 0);
        mTitleSubView.setLayoutParams(rly);
    }

    public void setData(GlobalModel.RouterDetailInfo info) {
        if (info == null) {
            return;
        }

        int cornerValue = CommonUtil.getConfigIntValue();
        // The placeholder and the displayer both take the configured radius for their first two
        // corners and zero for the last two, so the loading, failure and loaded images share one
        // shape.
        Drawable defaultDrawable = PosterImageLoader.createPlaceholder(
                new int[]{cornerValue, cornerValue, 0, 0});
        CornerAdapterBitmapDisplayer displayer = new CornerAdapterBitmapDisplayer(
                cornerValue, cornerValue, 0, 0);
        mImgView.loadNetImg(info.imgUrl, new SizedImageViewAware(mImgView), defaultDrawable,
                defaultDrawable, defaultDrawable, displayer);

        // A null or empty title becomes "", so both views are always given a text and the width
        // measurement below never sees null.
        mTitleView.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
        mTitleSubView.setText(TextUtils.isEmpty(info.title) ? "" : info.title);
        String title = TextUtils.isEmpty(info.title) ? "" : info.title;
        useRealTitleSize(title, mWidth, mHeight);

        // When the lookup returns null or empty, the badge is set to GONE rather than keeping the
        // image from an earlier setData call.
        String url = AppShareManager.getInstance().getTableValue(info.markCode);
        if (!TextUtils.isEmpty(url)) {
            mVipView.setVisibility(VISIBLE);
            mVipView.loadNetImg(url);
        } else {
            mVipView.setVisibility(GONE);
        }

        url = AppShareManager.getInstance().getTableValue(info.poster);
        if (!TextUtils.isEmpty(url)) {
            mTagCodeView.setVisibility(VISIBLE);
            mTagCodeView.loadNetImg(url);
        } else {
            mTagCodeView.setVisibility(GONE);
        }
    }

    /**
     * Measures the title at a 30-design-unit text size against the card width minus 18 design
     * units on each side. A title that fits gets a 60-unit sub-title; a longer one gets a 100-unit
     * sub-title. In both cases the top margin is height minus that same size, so the sub-title's
     * bottom stays on the card's bottom edge. With a 1:1 scale, the limit is 361 − 36 = 325, so a
     * title measuring 300 takes the 60 branch.
     */
    public void useRealTitleSize(String title, int width, int height) {
        if (UiHelper.measureTextWidth(title, (float) DimensionUtil.designToScreen(30)) < width - DimensionUtil.designToScreen(18) * 2) {
            RelativeLayout.LayoutParams rly = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            rly.height = DimensionUtil.designToScreen(60);
            rly.setMargins(0, height - DimensionUtil.designToScreen(60), 0, 0);
            mTitleSubView.setLayoutParams(rly);
        } else {
            RelativeLayout.LayoutParams rly = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
            rly.height = DimensionUtil.designToScreen(100);
            rly.setMargins(0, height - DimensionUtil.designToScreen(100), 0, 0);
            mTitleSubView.setLayoutParams(rly);
        }
    }

    /**
     * 焦点监听事件
     */
    public OnDrawFocusListener mDrawListener = new OnDrawFocusListener() {
        @Override
        public void onFadeInAnimation(float percent) {
            // The sub-title is opaque only between a focus fade-in and the next fade-out.
            mTitleSubView.setAlpha(1f);
        }

        @Override
        public void onFadeOutAnimation(float percent) {
            mTitleSubView.setAlpha(0f);
        }
    };
}
