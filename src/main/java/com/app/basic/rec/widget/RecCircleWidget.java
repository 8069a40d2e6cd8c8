/*
 * A circular poster item with an optional title below it. initPosition sizes the widget from a
 * design-unit rect and calls the base initView; setData relies on the sizes it stores. setData
 * then loads the image, title, highlight and tag mark, sizes the focus area for the title, and
 * places the play button if the item is already focused. Gaining focus places the play button
 * again. Preview lengths come from the data when it implements IItemFocusPositionListener.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.lib.baseView.widget.BaseCircleView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.context2.ResManager;
import app.element.util.ElementHelper;
import app.common2.HighLightUtil;
import app.ui.imageloader.sizing.SizedImageViewAware;
import poster.image.PosterImageLoader;
import ui.layout.util.DimensionUtil;

public class RecCircleWidget extends BaseCircleView {

    public Rect mRect;
    public int mWidth;
    public int mHeight;

    public RecCircleWidget(Context context) {
        super(context);
    }

    @Override
    public void setContentListener(IRowItemListener listener,int position) {
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

    public RecCircleWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecCircleWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setData(ElementInfo data) {
        super.setData(data);
        // Stops after the base setData when there is no card data, leaving the image, title and
        // layout untouched.
        if (data.data == null) {
            return;
        }
        ElementHelper.applyToElementCardAndData(data);
        // Uses Integer.MAX_VALUE as the round value for every placeholder corner and for the
        // image.
        Drawable placeholder = PosterImageLoader.createPlaceholder(new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE});
        mImgView.loadNetImg(data.data.imgUrl, new SizedImageViewAware(mImgView), Integer.MAX_VALUE, placeholder, placeholder, placeholder);
        // 设置title
        boolean hasTitle = 1 == data.data.titleType;
        // Only a titleType of 1 shows a title. Any other value hides it, yet the title and
        // highlight are still cached and applied to the hidden view.
        if (hasTitle) {
            mTitleView.setText(data.data.title);//数据设置到显示控件
        }
        mTitleData = data.data.title;//设置到类内缓存的变量中，以供其他函数使用
        mHighlightData = data.data.highLight;//设置到缓存的变量中
        mTitleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);//根据type决定是否显示
        HighLightUtil.highlightText(mTitleView,mTitleData , mHighlightData, Color.parseColor("#66ffffff"));//设置高亮标题
        //根据是否显示标题调整布局
        resetViewLayoutParams(hasTitle);
        // The mark image URL comes from the shared table keyed by tagIconCode, with
        // default_circular as the second argument.
        mMarkView.loadNetImg(AppShareManager.getInstance().getTableValue(data.data.tagIconCode, "default_circular"));
        // Focus may already be on this view when data is rebound, so the play button is placed
        // here as well as in onFocusChange.
        if (hasFocus()) {
            dealPlayButton();
        }
    }

    /**
     * Resets the focus area to the full size from initPosition, minus 46 design units of height
     * when a title is shown. For example, at a 1:1 scale, a rect 300 high gives 254 with a title
     * and 300 without.
     */
    private void resetViewLayoutParams(boolean hasTitle) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusLayoutView.getLayoutParams();
        layoutParams.width = mWidth;
        layoutParams.height = mHeight;
        if (hasTitle) {
            layoutParams.height = layoutParams.height - DimensionUtil.designToScreen(46);
        }
        mFocusLayoutView.setLayoutParams(layoutParams);
    }

    @Override
    public Drawable getShadowDrawable() {
        return ResManager.getInstance().getDrawable(R.drawable.common_actors_shadow);
    }


    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());
        // The base initView runs before the focus layout's params are read below.
        initView(getContext());
        int marginLeft = DimensionUtil.designToScreen(rect.left);
        int marginTop = DimensionUtil.designToScreen(rect.top);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFocusLayoutView.getLayoutParams();
        layoutParams.width = mWidth;
        // Starts with the title-shown height; setData corrects it through resetViewLayoutParams
        // once titleType is known.
        layoutParams.height = mHeight - DimensionUtil.designToScreen(46);
        mFocusLayoutView.setLayoutParams(layoutParams);

        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        setLayoutParams(params);
    }

    @Override
    public FocusParams getRecFocusParams() {
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_actors_focused));
        FocusParams params = new FocusParams(1.1f, 1.1f, 0, 1.0f, 0, -10, 12, 200);
        params.setDrawable(focusDrawable);
        return params;
    }

    @Override
    public int getPreviewTopLength() {
        if(getData() instanceof IItemFocusPositionListener){
            return getData().getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        if(getData() instanceof IItemFocusPositionListener){
            return getData().getPreviewBottomLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public void onFocusChange(boolean hasFocus) {
        super.onFocusChange(hasFocus);
        if (hasFocus) {
            dealPlayButton();
        }
    }

    /*** 播放按钮处理 ***/
    private void dealPlayButton() {
        // Margins change only when the play button params and view exist and the button is
        // visible; both margins are converted from design units.
        if (null != mPlayButtonParams && null != mPlayButtonView && mPlayButtonView.getVisibility() == View.VISIBLE) {
            mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-18);
            mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(20);
            mPlayButtonView.setLayoutParams(mPlayButtonParams);
        }
    }

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

}
