/*
 * Fills a horizontal poster tile whose child views come from BaseSmallHorizontalView. initPosition
 * sizes the tile, sets the poster area to the tile height minus a 60-unit title band, and offsets
 * the two title views from the top. setData then binds one item: the image with only the first two
 * corner radii rounded, the same title text in two views highlighted in different colours, the
 * mark and tag icons, and the duration. If the tile already has focus when new data arrives,
 * dealPlayButton is called again.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.baseView.widget.BaseSmallHorizontalView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.display.CornerAdapterBitmapDisplayer;

import app.ui.imageloader.sizing.SizedImageViewAware;
import poster.image.PosterImageLoader;
import app.common2.DateUtil;
import app.common2.HighLightUtil;
import app.element.util.ElementHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

/**
 * 推荐横图海报
 */
public class RecSmallHorizontalWidget extends BaseSmallHorizontalView {

    /**
     * Set in initPosition; setData passes mWidth and mHeight to useRealTitleSize, so initPosition
     * has to run first.
     */
    public Rect mRect;
    public int mWidth;
    public int mHeight;

    public RecSmallHorizontalWidget(Context context) {
        super(context);
    }

    public RecSmallHorizontalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecSmallHorizontalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // Radius 8 gives {8, 8, 0, 0}: two rounded corners and two square ones, and the displayer
        // below gets the same four values so the image and the placeholder match.
        int[] cornerRadii = new int[]{radius, radius, 0, 0};
        //加载图片
        Drawable dr = PosterImageLoader.createPlaceholder(cornerRadii);
        CornerAdapterBitmapDisplayer cornerAdapterBitmapDisplayer = new CornerAdapterBitmapDisplayer(radius, radius, 0, 0);
        mImgView.loadNetImg(model.data.imgUrl, new SizedImageViewAware(mImgView), dr, dr, dr, cornerAdapterBitmapDisplayer);
        //加载标题
        mTitleView.setText(model.data.title);
        //加载副标题
        mTitleSubView.setText(model.data.title);
        useRealTitleSize(model.data.title, mWidth, mHeight);
        // Title and highlight are stored in the base class fields, then both views are highlighted
        // from them.
        mTitleData = model.data.title;
        mHighlightData = model.data.highLight;
        // Both views get the same text and highlight; the title uses one text colour, and the sub
        // title uses another plus a highlight colour from resources.
        HighLightUtil.highlightText(mTitleView, mTitleData, mHighlightData, Color.parseColor("#99ffffff"));
        HighLightUtil.highlightTextWithColor(mTitleSubView, mTitleData, mHighlightData, Color.parseColor("#cc000000"),
                ResManager.getInstance().getColor(R.color.search_item_highlight_title_white_bg));

        //加载vip、first图标
        if (!TextUtils.isEmpty(model.data.markCode)) {
            // The code is looked up in the AppShareManager table to get the icon address; an empty
            // code clears the drawable so a reused tile shows no old icon.
            mVipView.loadNetImg(AppShareManager.getInstance().getTableValue(model.data.markCode));
        } else {
            mVipView.setImageDrawable(null);
        }
        //加载标签图标
        if (!TextUtils.isEmpty(model.data.tagIconCode)) {
            // Same lookup for the tag icon, cleared when there is no code.
            mMarkView.loadNetImg(AppShareManager.getInstance().getTableValue(model.data.tagIconCode));
        } else {
            mMarkView.setImageDrawable(null);
        }
        //加载播放时间
        int length = model.data.duration;
        // A duration of 0 or less hides the time view; a positive duration makes it visible
        // again, so a recycled tile shows the time for a later item with a duration.
        if (length > 0) {
            String time = DateUtil.formatDuration(2, model.data.duration);
            mTimeView.setText(time);
            mTimeView.setVisibility(VISIBLE);
        } else {
            mTimeView.setVisibility(GONE);
        }
        //角标
        if (model.data.isCoverTag == 1) {
            mFlagView.setImageDrawable(null);
        } else {
            mFlagView.setImageDrawable(null);
        }
        // Only a tile that is focused while it gets new data reruns dealPlayButton.
        if (hasFocus()) {
            dealPlayButton();
        }
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());

        initView(getContext());

        int x = DimensionUtil.designToScreen(rect.left);
        int y = DimensionUtil.designToScreen(rect.top);
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_self = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams_self.leftMargin = x;
        layoutParams_self.topMargin = y;

        //标题显示区域大小
        int titleHeight = DimensionUtil.designToScreen(60);

        RelativeLayout.LayoutParams layoutParams_poster = (RelativeLayout.LayoutParams) mPosterRootView.getLayoutParams();
        layoutParams_poster.width = mWidth;
        layoutParams_poster.height = mHeight - titleHeight;
        mPosterRootView.setLayoutParams(layoutParams_poster);

        RelativeLayout.LayoutParams layoutParams_title = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        layoutParams_title.setMargins(0, mHeight - titleHeight, 0, 0);
        mTitleView.setLayoutParams(layoutParams_title);

        RelativeLayout.LayoutParams layoutParams_subTitle = (RelativeLayout.LayoutParams) mTitleSubView.getLayoutParams();
        // The sub title starts 100 units above the bottom, that is 40 units higher than the title,
        // so it sits over the lower part of the poster.
        layoutParams_subTitle.setMargins(0, mHeight - DimensionUtil.designToScreen(100), 0, 0);
        mTitleSubView.setLayoutParams(layoutParams_subTitle);

        setLayoutParams(layoutParams_self);
    }

    /**
     * 设置滚动偏移量
     */
    @Override
    public int getPreviewBottomLength() {
        // Uses the data's offset if it implements IItemFocusPositionListener, otherwise
        // Integer.MAX_VALUE.
        if (getData() instanceof IItemFocusPositionListener)
            return ((IItemFocusPositionListener) getData()).getPreviewBottomLength();
        return Integer.MAX_VALUE;
    }

    /**
     * 设置滚动偏移量
     */
    @Override
    public int getPreviewTopLength() {
        // Same rule for the top offset: the data's value or Integer.MAX_VALUE.
        if (getData() instanceof IItemFocusPositionListener)
            return ((IItemFocusPositionListener) getData()).getPreviewTopLength();
        return Integer.MAX_VALUE;
    }


    @Override
    public void setContentListener(IRowItemListener listener, int index) {
        // The row listener receives clicks, focus changes and key events from the focus layout.
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }
}
