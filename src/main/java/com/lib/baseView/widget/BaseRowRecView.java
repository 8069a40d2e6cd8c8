/*
 * Provides a generic row-item view that keeps one data object of type E and otherwise gives
 * do-nothing defaults for the row-item and animation-listener callbacks. Only getData and setData
 * carry state, and both go through the single mData field. Every other interface method is empty
 * or returns null, so a subclass overrides just the ones it needs.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

/**
 * 用于行Item的需求
 */
public class BaseRowRecView<E extends IRowItemData> extends BaseRecView
        implements IRowItemView<E>, Animation.AnimationListener {
    /**
     * Set only by setData and read only by getData here. It stays null until the first setData
     * call.
     */
    public E mData;
    public BaseRowRecView(Context context) {
        super(context);
    }

    @Override
    public E getData() {
        return mData;
    }

    /**
     * Stores the reference as given, with no null check and no listener notification.
     * ButtonRecView overrides this and calls through to it.
     */
    @Override
    public void setData(E data) {
        mData = data;
    }

    @Override
    public void setContentListener(IRowItemListener listener, int index) {
    }

    @Override
    public void initPosition(Rect rect) {
    }

    @Override
    public void setImgRecyleTag(String temp) {
    }

    /**
     * Default with no recycle tag. Callers must handle null unless a subclass overrides this.
     */
    @Override
    public String getImgRecyleTag() {
        return null;
    }

    @Override
    public View getFocusView() {
        return null;
    }

    @Override
    public void onScrollState(int state) {
    }

    @Override
    public void doRelease() {
    }

    @Override
    public IRowData getRowData() {
        return null;
    }

    @Override
    public void recycleImg() {
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public BaseRowRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public BaseRowRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
