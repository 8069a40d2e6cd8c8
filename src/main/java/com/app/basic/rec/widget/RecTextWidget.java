/*
 * Shows a tile whose image fills the whole focus area, with a centred text title and two corner
 * icons on top of it. initPosition scales the rect and calls initView, which creates the children
 * once, and then places the tile with margins. setData loads the image with all four corners
 * rounded, shows or hides the title with its highlight, and loads or clears each icon from a code
 * looked up in the AppShareManager table. getRecFocusParams builds a new focus drawable and
 * parameters on each call.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import poster.image.PosterImageLoader;
import app.common2.HighLightUtil;
import app.element.util.ElementHelper;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * 推荐-文字widget
 */

public class RecTextWidget extends BaseRowRecView<ElementInfo> {

    /**
     * Set by initView so that children are added only once across repeated initPosition calls.
     */
    public boolean mIsInited = false;

    public NetFocusImageView mImageView;
    public FocusTextView mTitleView;
    public NetFocusImageView mMarkView;
    public NetFocusImageView mVipView;

    /**
     * Design-space rect; the scaled mWidth and mHeight size only the tile, since its children are
     * either MATCH_PARENT or a fixed size.
     */
    public Rect mRect;
    public int mWidth;
    public int mHeight;

    public RecTextWidget(Context context) {
        super(context);
    }

    public RecTextWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecTextWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置滚动偏移量
     */
    @Override
    public int getPreviewBottomLength() {
        if (getData() instanceof IItemFocusPositionListener)
            return ((IItemFocusPositionListener) getData()).getPreviewBottomLength();
        return Integer.MAX_VALUE;
    }

    /**
     * 设置滚动偏移量
     */
    @Override
    public int getPreviewTopLength() {
        if (getData() instanceof IItemFocusPositionListener)
            return ((IItemFocusPositionListener) getData()).getPreviewTopLength();
        return Integer.MAX_VALUE;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());

        // Runs before setData can be called, because setData uses the views created here.
        initView(getContext());

        int x = DimensionUtil.designToScreen(rect.left);
        int y = DimensionUtil.designToScreen(rect.top);
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_self = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams_self.leftMargin = x;
        layoutParams_self.topMargin = y;

        setLayoutParams(layoutParams_self);
    }

    /**
     * 描述：初始化.
     *
     * @param context the context
     */
    public void initView(Context context) {
        // A second call would add duplicate children, so it returns at once.
        if (mIsInited) {
            return;
        }
        mIsInited = true;

        //海报
        mImageView = new NetFocusImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_icon = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mFocusLayoutView.addView(mImageView, layoutParams_icon);

        mTitleView = new FocusTextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
        mTitleView.setTextColor(Color.parseColor("#66ffffff"));
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Wrap-content title centred over the image.
        layoutParams_text.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFocusLayoutView.addView(mTitleView, layoutParams_text);

        mMarkView = new NetFocusImageView(context);
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_mark = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(84), DimensionUtil.designToScreen(30));
        layoutParams_mark.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams_mark.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams_mark.setMargins(0, DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(9), 0);
        mFocusLayoutView.addView(mMarkView, layoutParams_mark);

        mVipView = new NetFocusImageView(context);
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_vip_first = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(81), DimensionUtil.designToScreen(66));
        layoutParams_vip_first.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams_vip_first.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams_vip_first.setMargins(DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(9), 0, 0);
        mFocusLayoutView.addView(mVipView, layoutParams_vip_first);
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused));
        FocusParams fp = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0f, 0, 12, 200);
        fp.setDrawable(focusDrawable);
        return fp;
    }

    @Override
    public void setData(ElementInfo model) {
        super.setData(model);
        // Without data the tile keeps the previous item's content.
        if (model.data == null) {
            return;
        }
        ElementHelper.applyToElementCardAndData(model);
        int radius = getConverter().getRound(model);
        // All four radii equal: radius 8 gives {8, 8, 8, 8} for the placeholder, and the same
        // radius goes to loadNetImg.
        int[] cornerRadii = new int[]{radius, radius, radius, radius};
        //加载图片
        Drawable dr = PosterImageLoader.createPlaceholder(cornerRadii);
        mImageView.loadNetImg(model.data.imgUrl, radius, dr, dr, dr);

        String title = model.data.title;
        String mSearchKeyHight = model.data.highLight;
        // An empty title is hidden with INVISIBLE, and a non-empty one sets VISIBLE again, so a
        // reused tile shows its new title.
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setText(model.data.title);
            mTitleView.setVisibility(VISIBLE);
            // Applies the highlight to the title text just set, in the same colour as the plain
            // text.
            HighLightUtil.highlightText(mTitleView, title, mSearchKeyHight, Color.parseColor("#66ffffff"));
        } else {
            mTitleView.setVisibility(INVISIBLE);
        }

        //加载左上角vip、first图标
        if (!TextUtils.isEmpty(model.data.markCode)) {
            // The code is looked up in the AppShareManager table; an empty code clears the icon
            // instead.
            mVipView.loadNetImg(AppShareManager.getInstance().getTableValue(model.data.markCode));
        } else {
            mVipView.setImageDrawable(null);
        }
        //加载右上角图标
        if (!TextUtils.isEmpty(model.data.tagIconCode)) {
            // Same lookup for the top-right icon, cleared when there is no code.
            mMarkView.loadNetImg(AppShareManager.getInstance().getTableValue(model.data.tagIconCode));
        } else {
            mMarkView.setImageDrawable(null);
        }
    }

    @Override
    public void setContentListener(IRowItemListener listener, int index) {
        // The row listener receives clicks, focus changes and key events from the focus layout.
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

}
