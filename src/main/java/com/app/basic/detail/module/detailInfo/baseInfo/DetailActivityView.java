/*
 * Focusable activity poster on the detail page. It shows either a static network image or an
 * animated GIF, held in two overlapping full-size children with only one visible at a time. Its
 * focus style is chosen once at construction from PlayUtil.shouldShowDetailPlay(). setData uses
 * the same check, together with the item's subtitle, to pick which child to load. The preview
 * lengths report the full scaled screen height above and nothing on the other sides.
 */
package com.app.basic.detail.module.detailInfo.baseInfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.baseView.gif.GifImageView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.baseView.widget.NetShadowFocusImageView;
import com.quadarix.app.library.R;

import app.ad.data.AdData;
import app.detail.data.DetailItemData;
import poster.image.PosterImageLoader;
import app.play.util.PlayUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class DetailActivityView extends FocusDrawRelativeLayout implements IItemFocusPositionListener {
    public NetShadowFocusImageView mImgView;
    public GifImageView mGitImageView;
    /**
     * The last non-null item passed to setData, returned by getData.
     */
    public DetailItemData mItemBean;


    public DetailActivityView(Context context) {
        super(context);
        init(context);
    }

    public DetailItemData getData() {
        return mItemBean;
    }


    private void init(Context context) {
        setClipChildren(false);
        setFocusable(true);
        LayoutParams rLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(rLp);
        mImgView = new NetShadowFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams ivLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mImgView, ivLp);

        // Added after the image view so it sits on top. It stays hidden until setData picks GIF
        // mode.
        mGitImageView = new GifImageView(context);
        mGitImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mGitImageView.setVisibility(View.GONE);
        LayoutParams gifLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mGitImageView, gifLp);
        mGitImageView.getDrawer().setBackgroundColor(Color.WHITE);
        initFocusParam();
    }

    private void initFocusParam() {
        mFocusParams = new FocusParams(1.1f, 1.1f, 0.0f, 1f, 0, 0, 12, 200);
        // When detail play is shown, the focus uses the common focused drawable with a wide
        // padding of 48, 16, 48 and 90 pixels. Otherwise a low-style shadow background and a
        // rectangle outline with 1-pixel padding are used.
        if (PlayUtil.shouldShowDetailPlay()) {
            FocusDrawable d = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
            mFocusParams.setDrawable(d);
            setFocusPadding(new Rect(48, 16, 48, 90));
        } else {
            setShadow(ResManager.getInstance().getDrawable(R.drawable.detail_ad_low_normal_bg), new Rect(0, 0, 0, 0));
            FocusDrawable d = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.rectangle_rect));
            mFocusParams.setDrawable(d);
            setFocusPadding(new Rect(1, 1, 1, 1));
        }

        setFocusParams(mFocusParams);
    }

    public void setData(DetailItemData bean) {
        // A null item leaves the current content and mItemBean unchanged.
        if (bean == null) {
            return;
        }
        mItemBean = bean;
        // The GIF path needs both detail play shown and a non-empty subtitle, which is the source
        // passed to loadGif. Any other case loads the title as a static image with the ad corner
        // style and swaps visibility back.
        if (PlayUtil.shouldShowDetailPlay() && !TextUtils.isEmpty(bean.subtitle)) {
            mGitImageView.setVisibility(View.VISIBLE);
            mImgView.setVisibility(View.GONE);
            // One radius, scaled from 8 design units, rounds all four placeholder corners and the
            // GIF itself.
            int cornerRadius = DimensionUtil.designToScreen(8);
            Drawable placeHolder = PosterImageLoader.createPlaceholder(new int[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius});
            mGitImageView.loadGif(bean.subtitle, placeHolder, cornerRadius);
        } else {
            mImgView.loadNetImg(bean.title, AdData.DETAIL_AD_ROUNDERR);
            mGitImageView.setVisibility(View.GONE);
            mImgView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getPreviewTopLength() {
        // The top preview length is the whole scaled 1080 design height; the other three sides
        // report zero.
        return DimensionUtil.designToScreen(1080);
    }

    @Override
    public int getPreviewRightLength() {
        return 0;
    }

    @Override
    public int getPreviewLeftLength() {
        return 0;
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }
}
