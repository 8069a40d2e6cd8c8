/*
 * Item whose focus layout holds a single GIF image view stretched to fill it, created once by
 * initView.
 */
package com.lib.baseView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lib.baseView.gif.GifImageView;
import com.lib.data.table.ElementInfo;

public class BaseGifView extends BaseRowRecView<ElementInfo> {
    public GifImageView mImgView;

    public BaseGifView(Context context) {
        super(context);
    }

    public BaseGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initView(Context context) {
        // Returns early on later calls so the GIF view is not added twice.
        if (mIsInited) return;
        mIsInited = true;

        mImgView = new GifImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams imgParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mFocusLayoutView.addView(mImgView, imgParams);
        // The loop count is configured on the drawer once, right after the view is created.
        mImgView.getDrawer().setLoopCount(-1);
    }
}
