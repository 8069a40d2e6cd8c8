/*
 * Base for focusable episode cells. Its constructor installs the only real focus listener, which
 * reports a focus exposure when focus leaves, lets the subclass restyle through onItemFocusChange,
 * and then calls any listener given to setOnFocusChangeListener. It also supplies preview margins
 * that centre the item on a 1920-unit design width, and it undoes shake scaling and translation
 * when focus is lost.
 */
package com.app.basic.detail.module.detailInfo.episodeChoose.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.telvino.lib.uisdk.widget.iview.IShakeView;

import app.detail.stat.DetailStatistics;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import ui.layout.util.ShakeUtil;

public abstract class EpisodeChooseItemView extends HighLightFocusRelativeLayout implements IItemFocusPositionListener, IShakeView {
    /**
     * Caller's listener; the override below stores it here instead of replacing the internal one,
     * and a later call overwrites an earlier one.
     */
    public OnFocusChangeListener mProxy;

    public EpisodeChooseItemView(Context context) {
        this(context, null );
    }

    public EpisodeChooseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EpisodeChooseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls super directly because this class's own setOnFocusChangeListener only sets mProxy.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    DetailStatistics.reportFocusExpose(v, "episode_choose", "", "");
                }
                onItemFocusChange(v, hasFocus);
                if (mProxy != null) {
                    mProxy.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    @Override
    public int getPreviewLeftLength() {
        // Half the leftover design width goes on each side: if the design width maps to 1920 px
        // and the item is 200 px wide, left and right are both 860.
        return (DimensionUtil.designToScreen(1920) - getRealWidth()) / 2;
    }

    @Override
    public int getPreviewRightLength() {
        return (DimensionUtil.designToScreen(1920) - getRealWidth()) / 2;
    }

    @Override
    public int getPreviewTopLength() {
        return DimensionUtil.designToScreen(1080);
    }

    @Override
    public int getPreviewBottomLength() {
        return 0;
    }

    /**
     * Subclasses return the width used for the preview margins.
     */
    public int getRealWidth() {//子类根据Params重写
        return getWidth();
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        mProxy = l;
    }

    //子类根据需求重写
    public abstract void onItemFocusChange(View view, boolean hasFocus);

    //子类根据需求重写
    public void setSelectedStatus() {};

    //子类根据需求重写
    public abstract void clearPlayingAnim();

    @Override
    public FocusParams getShakeFocusParams() {
        return mFocusParams;
    }

    @Override
    public boolean isShakeAble(int keyCode) {
        return true;
    }

    @Override
    public View getShakeView() {
        return this;
    }

    /**
     * Returns the cell to unit scale and zero offset.
     */
    @Override
    public void onShakeCancle() {
        setScaleX(1);
        setScaleY(1);
        setTranslationX(0f);
        setTranslationY(0f);
    }

    /**
     * Calls ShakeUtil.cancelShake on focus loss so a cell does not stay enlarged.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {//清理残留放大
            ShakeUtil.cancelShake(this);
        }
    }
}
