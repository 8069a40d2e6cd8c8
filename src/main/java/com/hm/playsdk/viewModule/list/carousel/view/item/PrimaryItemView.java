/*
 * A focusable carousel list row that shows a title, swaps it for a network image once the image
 * loads, and can show a looping playing animation. setData first calls resetView to restore the
 * default state, so a reused row does not keep the previous item's image, colours or icon. On a
 * focus change, the row first tells the enclosing FocusRecyclerView's focus listener, then
 * restyles the title through setViewStyle. The constructor's init must finish before any other
 * method runs, because every method uses the child views and the animation that init creates.
 */
package com.hm.playsdk.viewModule.list.carousel.view.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class PrimaryItemView extends NaviTabLayout implements IPlayIcon {
    public NetFocusImageView mImageView;
    public ScrollingTextView mTitleView;
    public FocusImageView mPlayIconView;

    /**
     * Created once in setAnimDrawable and set as the play icon's background. start and stop only
     * control frame cycling, so visibility is set separately.
     */
    public AnimationDrawable mPlayAnimation;

    /**
     * Title colours, loaded once in init. setViewStyle checks focus first, then selection, then
     * falls back to normal.
     */
    public int mFocusColor, mSelectColor, mNormalColor;

    public PrimaryItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Attaches the inflated layout to this view, so the findViewById lookups below find its
        // children.
        ResManager.getInstance().inflate(R.layout.view_primary_item, this, true);

        mImageView = (NetFocusImageView) findViewById(R.id.net_image_view);
        mTitleView = (ScrollingTextView) findViewById(R.id.title_view);
        mPlayIconView = (FocusImageView) findViewById(R.id.play_icon_img_view);

        setFocusable(true);

        mFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_100);
        mSelectColor = ResManager.getInstance().getColor(R.color.white_80);
        mNormalColor = ResManager.getInstance().getColor(R.color.white_60);

        // Must run after the lookups, because it sets the animation on mPlayIconView.
        setAnimDrawable();

        setColor(Color.WHITE, Color.parseColor("#fff5f5f5"), Color.parseColor("#fff5f5f5"));

        // A width of -1 is MATCH_PARENT. The height is 102 design units, converted to screen
        // pixels by DimensionUtil.
        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(-1, DimensionUtil.designToScreen(102)));
    }

    /**
     * Three frames of 150 ms each make one 450 ms cycle. setOneShot(false) repeats the cycle until
     * stop is called.
     */
    private void setAnimDrawable() {
        mPlayAnimation = new AnimationDrawable();

        Drawable drawable_1 = ResManager.getInstance().getDrawable(R.drawable.playing_gif_1);
        mPlayAnimation.addFrame(drawable_1, 150);

        Drawable drawable_2 = ResManager.getInstance().getDrawable(R.drawable.playing_gif_2);
        mPlayAnimation.addFrame(drawable_2, 150);

        Drawable drawable_3 = ResManager.getInstance().getDrawable(R.drawable.playing_gif_3);
        mPlayAnimation.addFrame(drawable_3, 150);

        mPlayAnimation.setOneShot(false);

        mPlayIconView.setBackgroundDrawable(mPlayAnimation);
    }

    /**
     * Only completion is handled. If the load fails, or if imageUrl is null or empty and no load
     * starts, the title set here stays visible. When the load completes, the image is shown and
     * the title hidden.
     */
    public void setData(String title, String imageUrl) {
        resetView();

        mTitleView.setText(title);

        if (!TextUtils.isEmpty(imageUrl)) {
            mImageView.loadNetImg(imageUrl, new SimpleImageLoadingListener() {
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mImageView.setVisibility(VISIBLE);

                    mTitleView.setVisibility(INVISIBLE);
                }
            });
        }
    }

    /**
     * Does not check what is playing, so the caller decides which row gets the icon.
     */
    public void showPlayIcon() {
        mPlayAnimation.start();
        mPlayIconView.setVisibility(VISIBLE);
    }

    public void hidePlayIcon() {
        mPlayAnimation.stop();
        mPlayIconView.setVisibility(INVISIBLE);
    }

    /**
     * Default state: image hidden, title visible in the normal colour, animation stopped and icon
     * hidden. resetStatus is inherited from NaviTabLayout.
     */
    private void resetView() {
        resetStatus();

        mImageView.setVisibility(INVISIBLE);
        mTitleView.setTextColor(mNormalColor);

        mPlayAnimation.stop();
        mPlayIconView.setVisibility(INVISIBLE);

        mTitleView.setVisibility(VISIBLE);
    }

    /**
     * The list's listener is told first and receives this row as the view, so it sees focus move
     * between rows. Then the title is restyled, and super runs last.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        FocusRecyclerView view = peekFocusFocusRecyclerView();
        if (view != null) {
            OnFocusChangeListener onFocusChangeListener = view.getOnFocusChangeListener();
            if (onFocusChangeListener != null) {
                onFocusChangeListener.onFocusChange(PrimaryItemView.this, gainFocus);
            }
        }

        setViewStyle(gainFocus, isSelected());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * Walks up the parent chain to the nearest FocusRecyclerView. Returns null when the row is
     * detached or not inside one.
     */
    private FocusRecyclerView peekFocusFocusRecyclerView() {
        ViewParent parent = getParent();
        while (!(parent instanceof FocusRecyclerView)) {
            if (parent == null) {
                return null;
            }
            parent = parent.getParent();
        }
        return (FocusRecyclerView) parent;
    }

    /**
     * Focus wins over selection. A focused row scrolls its title in the focus colour. Otherwise
     * scrolling stops and the colour is chosen by bSelect.
     */
    private void setViewStyle(boolean bFocus, boolean bSelect) {
        if (bFocus) {
            mTitleView.start();
            mTitleView.setTextColor(mFocusColor);
        } else {
            mTitleView.finish();
            if (bSelect) {
                mTitleView.setTextColor(mSelectColor);
            } else {
                mTitleView.setTextColor(mNormalColor);
            }
        }
    }
}
