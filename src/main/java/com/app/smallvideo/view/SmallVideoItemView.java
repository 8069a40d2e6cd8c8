/*
 * A focusable card for one small video. init inflates the layout, installs the focus frame and
 * padding, and prepares a shadow that dispatchDraw paints beyond the card's edges. setData gives
 * the card a fixed height of 864 design pixels and takes its width from the item's status and
 * level ratio. Narrow cards load the poster through a listener that wraps the bitmap in a
 * ScaledBitmapDrawable. setStartPlay and setPlay switch between a darkened idle state and a
 * playing state that shows the title and the progress bar. postDrawerAndItem swaps in a
 * transparent focus frame while SmallVideoViewManager.fullScreen is set.
 */
package com.app.smallvideo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.smallvideo.manager.SmallVideoViewManager;
import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.resource.PlayResColor;
import com.lib.baseView.videoProgressBar.HorizontalProgressBar;
import com.lib.data.model.GlobalModel;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.NonSetImageViewAware;

import app.base.loading.view.drawable.RoundCornerDrawable;
import poster.image.PosterImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.common2.BitmapCorners;
import app.common2.CommonUtil;
import app.subject.drawable.ScaledBitmapDrawable;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;

public class SmallVideoItemView extends FocusRelativeLayout implements IItemFocusPositionListener {

    public FocusParams mFocusParams;
    public FocusDrawable mFocusDrawable;
    /**
     * A transparent frame that postDrawerAndItem uses in place of mFocusDrawable in full screen.
     */
    public FocusDrawable mTranceDrawable;

    public NetFocusImageView mPosterImageView;
    public FocusTextView mTitleView;
    public FocusImageView mMaskView;
    public HorizontalProgressBar mPlayerProgressBar;

    /**
     * mPlayStarted controls the mask and title; mPlayed decides whether the progress bar shows
     * once play has started.
     */
    public boolean mPlayStarted;
    public boolean mPlayed;

    public SmallVideoItemView(Context context) {
        super(context);
        init(context);
    }

    public SmallVideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmallVideoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        ResManager.getInstance().inflate(R.layout.small_video_item_view, this, true);
        this.setFocusable(true);
        this.setClipChildren(false);

        // focus style
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 1.0f);
        mFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        mTranceDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.color.transparent));
        mFocusParams.setDrawable(mFocusDrawable);
        setFocusParams(mFocusParams);
        setFocusPadding(48, 16, 48, 90);
        setDrawFocusAboveContent(true);

        // shadow
        mShadowPaddingRect = new Rect(
                DimensionUtil.designToScreen(12),
                DimensionUtil.designToScreen(4),
                DimensionUtil.designToScreen(12),
                DimensionUtil.designToScreen(20));
        // The shadow reaches 12 design pixels past the left and right edges, 4 above and 20 below
        // the card; dispatchDraw applies these bounds.
        mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);

        // views
        mPosterImageView = (NetFocusImageView) this.findViewById(R.id.small_video_item_img);
        mTitleView = (FocusTextView) this.findViewById(R.id.small_video_play_title);
        // The title stays hidden until setStartPlay(true).
        mTitleView.setVisibility(GONE);
        mMaskView = (FocusImageView) this.findViewById(R.id.small_video_mask);
        mPlayerProgressBar = (HorizontalProgressBar) this.findViewById(R.id.small_video_play_progressbar);
        mPlayerProgressBar.setColor(
                ResManager.getInstance().getColor(R.color.color_play_progress),
                ResManager.getInstance().getColor(R.color.transparent));
        // The bar stays hidden until setPlay(true), or until play starts with mPlayed already set.
        mPlayerProgressBar.setVisibility(View.GONE);
    }

    public void onRecycle() {

    }

    // =========================== IItemFocusPositionListener =====================

    public Drawable mShadowDrawable;
    /**
     * One rect is reused on every draw and rebuilt from the current size each time.
     */
    public Rect mShadowRect = new Rect();
    public Rect mShadowPaddingRect;

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow is drawn before the children so the content paints over it. For example, a
        // 1000x864 card with padding of 12, 4, 12 and 20 gets bounds of (-12, -4, 1012, 884).
        mShadowRect.left = -mShadowPaddingRect.left;
        mShadowRect.right = getWidth() + mShadowPaddingRect.right;
        mShadowRect.top = -mShadowPaddingRect.top;
        mShadowRect.bottom = getHeight() + mShadowPaddingRect.bottom;

        mShadowDrawable.setBounds(mShadowRect);
        mShadowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public int getPreviewLeftLength() {
        // Half of the free width on a 1920-wide design screen: at a 1:1 scale, a 1536-wide card
        // leaves (1920 - 1536) / 2 = 192 on each side.
        return (DimensionUtil.designToScreen(1920) - getWidth()) / 2;
    }

    @Override
    public int getPreviewRightLength() {
        return (DimensionUtil.designToScreen(1920) - getWidth()) / 2;
    }

    @Override
    public int getPreviewTopLength() {
        // The whole 1080 design height counts as space above the card, and none below.
        return DimensionUtil.designToScreen(1080);
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
        if (item != null) {
            // fullScreen is a static flag on the view manager that is read each time the focus
            // frame is drawn.
            if (SmallVideoViewManager.fullScreen) {
                item.setDrawable(mTranceDrawable);
            } else {
                item.setDrawable(mFocusDrawable);
            }
        }
        super.postDrawerAndItem(drawer, item);
    }

    public boolean getIsPlayed() {
        return mPlayed;
    }

    public boolean isStartPlay() {
        return mPlayStarted;
    }

    public void setData(GlobalModel.RouterDetailInfo routerDetailInfo) {
        int radius = CommonUtil.getConfigIntValue();
        // Default width when the item gives no usable ratio: 1536 by 864 is 16:9.
        int widthFinal = 1536; // 16:9
        RoundCornerDrawable posterBackgroundDrawable = new RoundCornerDrawable(PlayResColor.playing_scale_bg_color, radius);
        final int[] radii = new int[]{radius, radius, radius, radius};
        final Drawable placeHolderDrawable = PosterImageLoader.createPlaceholder(
                new int[]{radius, radius, radius, radius});

        mPosterImageView.setBackgroundDrawable(posterBackgroundDrawable);

        if (routerDetailInfo != null) {
            // status and level act as the source width and height. Both must be positive, which
            // also prevents a division by zero. For example, status 9 and level 16 give 9 * 864 /
            // 16 = 486, a portrait card. Integer division truncates, and ignoreAspect forces the
            // default width.
            if (routerDetailInfo.status > 0 && routerDetailInfo.level > 0 && !SmallVideoViewManager.ignoreAspect) {
                widthFinal = routerDetailInfo.status * 864 / routerDetailInfo.level;
            }

            // Cards at least as wide as they are tall load straight into the view. Narrower ones
            // load through NonSetImageViewAware, so the listener below chooses the drawable.
            if (widthFinal >= 864) {
                mPosterImageView.loadNetImg(routerDetailInfo.templateCode, radii, placeHolderDrawable, placeHolderDrawable, placeHolderDrawable);
            } else {
                // 设置占位图后，再去加载图片
                mPosterImageView.setImageDrawable(placeHolderDrawable);
                mPosterImageView.loadNetImg(
                        routerDetailInfo.templateCode, new NonSetImageViewAware(mPosterImageView), radii, placeHolderDrawable, placeHolderDrawable, placeHolderDrawable,
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View linkView, Bitmap bitmap) {
                                // A missing or zero-sized bitmap keeps the placeholder instead of
                                // an empty image.
                                if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
                                    mPosterImageView.setImageDrawable(placeHolderDrawable);
                                } else {
                                    // The bitmap is wrapped with the same corner radii as the
                                    // placeholder and the background.
                                    ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(radii, bitmap);
                                    mPosterImageView.setImageDrawable(drawable);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                super.onLoadingFailed(imageUri, view, failReason);
                                // On failure the placeholder stays in place after the default
                                // handling.
                                mPosterImageView.setImageDrawable(placeHolderDrawable);
                            }
                        });
            }

            // The title background fades from fully transparent at the top to mostly opaque black
            // at the bottom, keeping the text readable over the poster.
            GradientDrawable titleGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#00000000"), Color.parseColor("#80000000"),
                    Color.parseColor("#BF000000")});
            mTitleView.setBackgroundDrawable(titleGradient);
            mTitleView.setLineSpacing(DimensionUtil.designToScreen(12), 1f);
            mTitleView.setText(routerDetailInfo.title);
        } else {
            // With no info the card shows an empty title and the placeholder but keeps the default
            // 16:9 size.
            mTitleView.setText("");
            mPosterImageView.setImageDrawable(placeHolderDrawable);
        }
        // Height is always 864 design pixels and only the width varies. New layout params replace
        // the old ones on every call.
        setLayoutParams(new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(widthFinal), DimensionUtil.designToScreen(864)));
    }

    public void setPlay(boolean played) {
        this.mPlayed = played;
        if (this.mPlayed) {
            // Marking an item as played resets progress to zero before showing the bar;
            // setPlay(false) only clears the flag and leaves the bar as it is.
            setProgress(0.0f);
            mPlayerProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void setStartPlay(boolean startPlay) {
        this.mPlayStarted = startPlay;
        // The started state removes the dark mask and shows the title, while the progress bar
        // follows mPlayed.
        if (this.mPlayStarted) {
            mMaskView.setVisibility(View.GONE);
            mMaskView.setImageDrawable(null);
            mTitleView.setVisibility(View.VISIBLE);
            if (mPlayed) {
                mPlayerProgressBar.setVisibility(View.VISIBLE);
            } else {
                mPlayerProgressBar.setVisibility(View.GONE);
            }
        } else {
            // In the idle state a rounded mask in the black_70 color is rebuilt with the
            // configured radius on every call, and the title and bar are hidden.
            int radius = CommonUtil.getConfigIntValue();
            Drawable drawable = BitmapCorners.createRoundRectDrawable(
                    new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                    ResManager.getInstance().getColor(R.color.black_70));
            mMaskView.setImageDrawable(drawable);
            mMaskView.setVisibility(View.VISIBLE);
            mTitleView.setVisibility(View.GONE);
            mPlayerProgressBar.setVisibility(View.GONE);
        }
    }

    public void setProgress(float progress) {
        mPlayerProgressBar.setProgress(progress);
    }

    public void setPlayViewVisible(boolean visible) {
        if (visible) {
            // The logic is inverted: true hides the poster and false shows it again.
            mPosterImageView.setVisibility(View.GONE);
        } else {
            mPosterImageView.setVisibility(View.VISIBLE);
        }
    }
}
