/*
 * Shows a navigation tab as one remote image that switches among focus, selected and default
 * bitmaps. setData starts an async preload for each non-empty image URL, and each successful
 * result stores its bitmap and re-runs applyStatus with the last recorded focus and selection
 * flags, so a late image still appears in the current state. The image size comes from a "_WxH"
 * suffix in the default URL, or else from the first bitmap loaded. Once known, it is kept in
 * mWidth and mHeight and scaled with designToScreen whenever the layout params are set.
 */
package com.app.home.widget.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.home.entity.HomeNaviCardInfo;
import com.lib.trans.event.EventParams;
import com.lib.view.widget.NetFocusImageView;

import app.home.init.HomeLogger;
import app.home.request.HomeHttpRequest;
import ui.layout.util.DimensionUtil;

/**
 * Tab drawn from three remote images (focus, selected, default), whose size is taken from the
 * default image URL or from the first bitmap loaded.
 */
public class ImageNaviTabView extends BaseNaviTabView {

    public static final String TAG = "ImageNaviTabView";


    public NetFocusImageView mTitleImageView;       //标签图片支持远程加载
    /**
     * Kept so the resize methods can change this one params object and reapply it; with FIT_XY
     * scaling, these params decide the drawn size.
     */
    public RelativeLayout.LayoutParams mTitleImageParams; //图片布局参数


    /**
     * Each bitmap stays null until its request succeeds.
     */
    public Bitmap mSelectedBitmap;
    public Bitmap mFocusBitmap;
    public Bitmap mUnFocusBitmap;

    /**
     * Unscaled image size; 0 means not yet known.
     */
    public int mWidth = 0, mHeight = 0;

    // 记录 焦点/选中 状态
    public boolean mFocused = false;
    /**
     * Both flags are stored so the image callbacks can reapply the state that was current when
     * they finish.
     */
    public boolean mSelected = false;

    public ImageNaviTabView(Context context) {
        super(context);
    }

    public ImageNaviTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageNaviTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    // 根据图片地址计算图片尺寸
    private void calculateImageSize(String defaultImgUrl) {
        // A non-numeric part throws NumberFormatException, which is caught and logged. With
        // "378xab", mWidth is already 378 when parsing the height fails, so mHeight stays at its
        // old value.
        try {
            //取文件名后缀 378x77 为 宽度x高度

            if (!TextUtils.isEmpty(defaultImgUrl) && defaultImgUrl.contains(".")) {
                // Example: "tab_378x77.png" loses its extension to give "tab_378x77"; the part
                // after the last "_" is "378x77", which splits into 378 and 77. A suffix without
                // exactly one "x", such as "abc", leaves the size unknown.
                String fileName = defaultImgUrl.substring(0, defaultImgUrl.lastIndexOf("."));
                if (!TextUtils.isEmpty(fileName) && fileName.contains("_")) {
                    fileName = fileName.substring(fileName.lastIndexOf("_") + 1);
                    String[] datas = fileName.split("x");
                    if (2 == datas.length) {
                        mWidth = Integer.parseInt(datas[0]);
                        mHeight = Integer.parseInt(datas[1]);
                    }
                }
            }

        } catch (Exception e) {
            HomeLogger.log(TAG, "calculateImageSize exception = " + e);
        }
    }

    @Override
    public void applyStatus(boolean isFocus, boolean isSelect) {
        mFocused = isFocus;
        mSelected = isSelect;

        // Priority is focus, then selection, then default. A bitmap not yet loaded is set as null
        // and clears the image.
        if (mFocused) {
            mTitleImageView.setImageBitmap(mFocusBitmap);
            changeImageSize(mFocusBitmap);
        } else if (mSelected) {
            mTitleImageView.setImageBitmap(mSelectedBitmap);
            changeImageSize(mSelectedBitmap);
        } else {
            mTitleImageView.setImageBitmap(mUnFocusBitmap);
            changeImageSize(mUnFocusBitmap);
        }
    }

    //切换图片尺寸
    public void changeImageSize(Bitmap bitmap) {
        // The size already known (from the URL or an earlier bitmap) wins; a bitmap's own size is
        // used and cached only when none is known.
        if (mTitleImageParams != null) {
            // A scaled size is written only when both dimensions are positive; a null or empty
            // bitmap with no known size leaves the params as they are.
            if (mWidth > 0 && mHeight > 0) {
                mTitleImageParams.width = DimensionUtil.designToScreen(mWidth);
                mTitleImageParams.height = DimensionUtil.designToScreen(mHeight);
                mTitleImageView.setLayoutParams(mTitleImageParams);
            } else if (bitmap != null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0) {
                mWidth = bitmap.getWidth();
                mHeight = bitmap.getHeight();
                mTitleImageParams.width = DimensionUtil.designToScreen(bitmap.getWidth());
                mTitleImageParams.height = DimensionUtil.designToScreen(bitmap.getHeight());
                mTitleImageView.setLayoutParams(mTitleImageParams);
            }
        }
    }

    @Override
    public void initPosition(Rect dataRect) {
        if (dataRect != null) {
            // The tab itself wraps its content, so its size follows the image params set below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);

            // Uses the rect width only when no width came from the URL or a bitmap; the height
            // stays unknown, so the private resize below does nothing until a height exists.
            if (mWidth <= 0) {
                mWidth = DimensionUtil.designToScreen(dataRect.width());
                HomeLogger.log(TAG, "initPosition image width = " + mWidth);
                changeImageSize();
            }
        }
    }

    @Override
    public void initView(Context context) {
        super.initView(context);

        mTitleImageView = new NetFocusImageView(context);
        mTitleImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        mTitleImageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        addView(mTitleImageView, mTitleImageParams);
    }

    @Override
    public void setData(HomeNaviCardInfo naviCardInfo) {
        super.setData(naviCardInfo);
        if (naviCardInfo != null) {
            // With an empty URL no request is made, so that bitmap stays null and its state shows
            // no image.
            if (!TextUtils.isEmpty(naviCardInfo.focusImgUrl)) {
                //请求焦点图片
                HomeHttpRequest.getInstance().requestLinkedPreload(naviCardInfo.focusImgUrl, new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int status, String msg, boolean success, T t) {
                        // A failed request or a non-Bitmap result is ignored, and the bitmap
                        // already held, possibly null, is kept.
                        if (success && t instanceof Bitmap) {
                            mFocusBitmap = (Bitmap) t;

                            // Reapplies the stored flags, so the new bitmap is shown at once if
                            // its state is the active one.
                            applyStatus(mFocused, mSelected);
                        }


                    }
                });
            }

            if (!TextUtils.isEmpty(naviCardInfo.selectImgUrl)) {
                //请求选中图片
                HomeHttpRequest.getInstance().requestLinkedPreload(naviCardInfo.selectImgUrl, new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int status, String msg, boolean success, T t) {
                        if (success && t instanceof Bitmap) {
                            mSelectedBitmap = (Bitmap) t;

                            applyStatus(mFocused, mSelected);
                        }


                    }
                });
            }


            // Only the default URL is parsed for a size; the focus and selected URLs are only used
            // to load their images.
            if (!TextUtils.isEmpty(naviCardInfo.defaultImgUrl)) {
                //请求默认图片
                calculateImageSize(naviCardInfo.defaultImgUrl);
                HomeLogger.log(TAG, "setData default image width = " + mWidth);
                // Sizes the image from the URL before any bitmap arrives, so the tab takes its
                // final size early.
                changeImageSize();
                HomeHttpRequest.getInstance().requestLinkedPreload(naviCardInfo.defaultImgUrl, new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int status, String msg, boolean success, T t) {
                        if (success && t instanceof Bitmap) {
                            mUnFocusBitmap = (Bitmap) t;

                            applyStatus(mFocused, mSelected);
                        }


                    }
                });
            }

        }
    }

    /**
     * Resizes only when both dimensions are known.
     */
    private void changeImageSize() {
        // Depends on the mWidth and mHeight values set by calculateImageSize, initPosition or an
        // earlier bitmap.
        if (mWidth > 0 && mHeight > 0 && mTitleImageParams != null) {
            if (mWidth != mTitleImageParams.width) {
                mTitleImageParams.width = DimensionUtil.designToScreen(mWidth);
                mTitleImageParams.height = DimensionUtil.designToScreen(mHeight);
                mTitleImageView.setLayoutParams(mTitleImageParams);
            }

        }
    }
}
