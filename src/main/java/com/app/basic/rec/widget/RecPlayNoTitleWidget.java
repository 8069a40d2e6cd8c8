/*
 * Shows the untitled playlist tile as one network image filling the base view's focus layout.
 * initPosition converts a design-unit rect into size and margins, and its first call runs
 * initView, which builds the image view once. loadNetImg skips reloading the same non-empty URL.
 * An empty URL gets a gradient, and any other URL is loaded with a placeholder background. Click,
 * focus and key events on the focus layout go to the listener given to setContentListener.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lib.baseView.widget.BaseRowRecView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.table.ElementInfo;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.GradientCornerDrawable;
import app.ui.imageloader.sizing.SizedImageViewAware;
import app.common2.UiHelper;
import app.context2.ResManager;

/**
 * 播放区域内无标题的播放列表
 */

public class RecPlayNoTitleWidget extends BaseRowRecView<ElementInfo> {

    public static final String VIEW_TAG = "VIEW_NO_TITLE_TAG";

    public NetFocusImageView mImgView;

    public boolean mIsInited = false;
    public int mWidth;
    public int mHeight;
    public Rect mRect;

    public String mImgUrl;

    public RecPlayNoTitleWidget(Context context) {
        super(context);
    }

    public RecPlayNoTitleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecPlayNoTitleWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forgets the last URL so the next loadNetImg call loads even when the URL is unchanged.
     */
    public void clear() {
        mImgUrl = "";
    }

    @Override
    public Drawable getShadowDrawable() {
        return null;
    }

    @Override
    public Rect getShadowPaddingRect() {
        return new Rect(0, 0, 0, 0);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_common_normal_focused));
        // Builds a new FocusParams with its drawable on every call instead of caching one.
        FocusParams focusParams = new FocusParams(1f, 1f, 0f, 1f, 0f, 0f, 12, 200);
        focusParams.setDrawable(focusDrawable);
        return focusParams;
    }

    @Override
    public void initPosition(Rect rect) {
        // rect is in design units and is kept as passed; only the width, height and margins are
        // scaled.
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(mRect.width());
        mHeight = DimensionUtil.designToScreen(mRect.height());
        // The image view must exist before data arrives; initView is guarded, so repeated
        // positioning does not add a second image.
        initView(getContext());

        int width = DimensionUtil.designToScreen(mRect.left);
        int height = DimensionUtil.designToScreen(mRect.top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        params.leftMargin = width;
        params.topMargin = height;

        this.setLayoutParams(params);
    }

    public void initView(Context context) {
        if (mIsInited) {
            return;
        }
        mIsInited = true;

        mFocusLayoutView.setShakable(false);
        // Registers the listener field below, which is assigned during construction and so is
        // already set when this runs.
        mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);
        this.setTag(VIEW_TAG);
        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mFocusLayoutView.addView(mImgView, params);
    }

    /**
     * 设置焦点改变的监听
     */
    public FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout.OnFocusChangedListener() {
        @Override
        public void onFocusChanged(boolean hasFocus, int direction, Rect rect) {
            // On gaining focus the parent container is asked to redraw from any thread via
            // postInvalidate.
            if (hasFocus) {
                View view = (View) getParent();
                if (view != null) {
                    view.postInvalidate();
                }
            }
        }
    };

    /**
     * 加载网络图片
     */
    public void loadNetImg(String imgUrl) {
        // The same non-empty URL is ignored; an empty URL always passes, so the gradient is
        // reapplied.
        if (!TextUtils.isEmpty(mImgUrl) && TextUtils.equals(imgUrl, mImgUrl)) {
            return;
        }

        mImgUrl = imgUrl;

        if (TextUtils.isEmpty(imgUrl)) {
            GradientCornerDrawable bgDrawable = new GradientCornerDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[] {
                            ResManager.getInstance().getColor(R.color.subject_bg_topcolor),
                            ResManager.getInstance().getColor(R.color.subject_bg_bottomcolor)
                    },
                    0
            );
            mImgView.setImageDrawable(bgDrawable);
        } else {
            // The same subject background is passed for all three drawable arguments of
            // loadNetImg.
            Drawable drawable = UiHelper.createSubjectBackground();
            SizedImageViewAware mViewAware = new SizedImageViewAware(mImgView);
            mImgView.loadNetImg(imgUrl, mViewAware, 0, drawable, drawable, drawable);
        }
    }

    @Override
    public void setContentListener(IRowItemListener clickListener, int typeDim) {
        // The one listener object handles clicks, focus changes and keys on the focus layout;
        // typeDim is not used here.
        mFocusLayoutView.setOnClickListener(clickListener);
        mFocusLayoutView.setOnFocusChangeListener(clickListener);
        mFocusLayoutView.setOnKeyListener(clickListener);
    }

}
