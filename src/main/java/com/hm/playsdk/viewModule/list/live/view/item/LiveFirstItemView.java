/*
 * Builds a focusable list row with a scrolling title and an animated playing icon. init inflates
 * the layout, caches three title colours, and sets a looping three-frame animation as the icon's
 * background. Each focus change is first passed to the focus listener of the nearest enclosing
 * FocusRecyclerView, and then the title is restyled. setData resets the row before setting the
 * title. showPlayIcon and hidePlayIcon start or stop the animation together with the icon's
 * visibility.
 */
package com.hm.playsdk.viewModule.list.live.view.item;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.hm.playsdk.viewModule.list.carousel.view.item.IPlayIcon;
import com.lib.view.widget.navi.NaviTabLayout;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

public class LiveFirstItemView extends NaviTabLayout implements IPlayIcon {
    //title view
    public ScrollingTextView mTitleView;
    public FocusImageView mPlayIconView;

    /**
     * Title colours picked by setViewStyle: the focus colour while focused, the select colour when
     * unfocused but selected, and the normal colour otherwise. They are read from resources once,
     * in init.
     */
    public int mFocusColor;
    public int mSelectColor;
    public int mNormalColor;

    /**
     * Created in init before any show or hide call, so showPlayIcon, hidePlayIcon and resetView
     * can use it without a null check.
     */
    public AnimationDrawable mPlayAnimation;

    public LiveFirstItemView(Context context) {
        super(context);
        init();
    }

    private void init() {
        ResManager.getInstance().inflate(R.layout.view_live_first_item, this, true);
        mTitleView = (ScrollingTextView) findViewById(R.id.live_first_title_view);
        mPlayIconView = (FocusImageView) findViewById(R.id.live_first_play_icon_img_view);
        // The icon starts visible, but resetView in setData hides it, so a bound row shows the
        // icon only after showPlayIcon.
        mPlayIconView.setVisibility(View.VISIBLE);
        setFocusable(true);

        mFocusColor = ResManager.getInstance().getColor(R.color.carousel_focus_100);
        mSelectColor = ResManager.getInstance().getColor(R.color.white_80);
        mNormalColor = ResManager.getInstance().getColor(R.color.white_60);

        // Must run after mPlayIconView is looked up, because the animation is installed as that
        // view's background.
        setAnimDrawable();
        setColor(Color.WHITE, Color.parseColor("#fff5f5f5"), Color.parseColor("#fff5f5f5"));

        // The width fills the parent; the height is 102 design units, converted to screen pixels
        // by DimensionUtil.
        setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(102)));
        setFocusPadding(0, 0, 0, 0);
    }

    /**
     * Climbs getParent() until it reaches a FocusRecyclerView or runs out of parents. It returns
     * null when the row is detached or has no such ancestor.
     */
    private FocusRecyclerView peekFocusFocusRecyclerView() {
        ViewParent parent = null;
        parent = this.getParent();

        while (!(parent instanceof FocusRecyclerView) && parent != null) {
            parent = parent.getParent();
        }

        if (parent instanceof FocusRecyclerView) {
            return (FocusRecyclerView) parent;
        }

        return null;
    }

    private void resetView() {
        resetStatus();
        mTitleView.setTextColor(mNormalColor);

        mPlayAnimation.stop();
        mPlayIconView.setVisibility(View.INVISIBLE);
        mTitleView.setVisibility(View.VISIBLE);
    }

    private void setAnimDrawable() {
        mPlayAnimation = new AnimationDrawable();
        // Three frames of 150 ms each make one 450 ms cycle; setOneShot(false) repeats the cycle
        // until stop is called.
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
        mPlayAnimation.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
        mPlayAnimation.setOneShot(false);
        mPlayIconView.setBackgroundDrawable(mPlayAnimation);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Gives the list's own focus listener this row as the focused view. If there is no
        // enclosing list or no listener, nothing is forwarded.
        ViewGroup vg = peekFocusFocusRecyclerView();
        if (null != vg) {
            OnFocusChangeListener wrapFocusListener = vg.getOnFocusChangeListener();
            if (null != wrapFocusListener) {
                wrapFocusListener.onFocusChange(LiveFirstItemView.this, gainFocus);
            }
        }
        // Restyles before calling super, using the row's current selected state to pick the
        // unfocused colour.
        setViewStyle(gainFocus, isSelected());
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * 设置显示样式
     */
    private void setViewStyle(boolean focus, boolean select) {
        // When focused, the title starts scrolling and takes the focus colour. When unfocused,
        // scrolling stops and the colour depends on select.
        if (focus) {
            mTitleView.start();
            mTitleView.setTextColor(mFocusColor);
        } else {
            mTitleView.finish();
            if (select) {
                mTitleView.setTextColor(mSelectColor);
            } else {
                mTitleView.setTextColor(mNormalColor);
            }
        }
    }

    public void setData(String title) {
        // Clears status, colour, animation and icon first, so a reused row does not keep the
        // previous item's playing look.
        resetView();

        mTitleView.setText(title);
    }

    /**
     * 显示播放icon
     *
     */
    @Override
    public void showPlayIcon() {
        mPlayAnimation.start();
        mPlayIconView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏播放icon
     */
    @Override
    public void hidePlayIcon() {
        mPlayAnimation.stop();
        mPlayIconView.setVisibility(View.INVISIBLE);
    }
}
