/*
 * Shows an element's animated GIF poster as a row item. initPosition turns the design-unit rect
 * into screen pixels and calls initView. It then sizes the image view to the widget and places the
 * widget by left and top margins. setContentListener puts click, focus and key handling on the
 * inner focus layout, and getFocusView returns that same layout. setData loads the GIF behind a
 * placeholder with the same rounding. The preview lengths come from the bound data when it
 * implements IItemFocusPositionListener.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.baseView.widget.BaseGifView;
import com.lib.data.table.ElementInfo;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.element.util.ElementHelper;
import ui.layout.util.DimensionUtil;
import app.util5.NumberUtils;
import poster.image.PosterImageLoader;

/**
 * gif 图
 */
public class RecGifWidget extends BaseGifView {

    /**
     * Screen-pixel size converted from the design rect in initPosition; both stay 0 until it runs.
     */
    public int mWidth, mHeight;
    /**
     * Design-unit rect last passed to initPosition, stored as given.
     */
    public Rect mRect;

    public RecGifWidget(Context context) {
        super(context);
    }

    public RecGifWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RecGifWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getFocusView() {
        // Focus belongs to the inner layout rather than this widget, so it matches the view that
        // gets the listeners in setContentListener.
        return mFocusLayoutView;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(mRect.width());
        mHeight = DimensionUtil.designToScreen(mRect.height());

        // initView runs before mImgView is used below, since its layout params are read and
        // resized next.
        initView(getContext());

        int left = DimensionUtil.designToScreen(mRect.left);
        int top = DimensionUtil.designToScreen(mRect.top);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        params.leftMargin = left;
        params.topMargin = top;

        // The cast expects mImgView's params to be RelativeLayout params; other params would throw
        // ClassCastException here.
        RelativeLayout.LayoutParams imgSizeParams = (RelativeLayout.LayoutParams) mImgView.getLayoutParams();
        imgSizeParams.width = mWidth;
        imgSizeParams.height = mHeight;
        mImgView.setLayoutParams(imgSizeParams);

        setLayoutParams(params);

    }

    @Override
    public void setContentListener(IRowItemListener listener, int letterIndex) {
        // letterIndex is ignored; one listener handles all three kinds of events.
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

    @Override
    public void setData(ElementInfo item) {
        // The base class sees the item first; when item.data is null only that runs and no GIF
        // loads.
        super.setData(item);
        if (item.data == null) {
            return;
        }
        ElementHelper.applyToElementCardAndData(item);
        // The radius comes from the converter for this item and is used for both the placeholder
        // and the GIF.
        int round = getConverter().getRound(item);
        // The same radius goes on all four corners, so the placeholder matches the rounded GIF.
        int[] pos = new int[]{round, round, round, round};
        Drawable drawable = PosterImageLoader.createPlaceholder(pos);
        mImgView.loadGif(item.data.gifUrl, drawable, round);
    }


    @Override
    public int getPreviewTopLength() {
        // Falls back to Integer.MAX_VALUE when the data does not implement
        // IItemFocusPositionListener.
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return getData().getPreviewBottomLength();
        }
        // Same fallback as the top length.
        return Integer.MAX_VALUE;
    }
}
