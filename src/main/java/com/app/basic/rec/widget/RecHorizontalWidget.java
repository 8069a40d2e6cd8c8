/*
 * Renders a horizontal poster card in a recommendation row. initPosition converts a design-space
 * rect into screen-sized layout params for the card and its image. setData fills the image, two
 * corner badges and an episode caption from an ElementInfo, and focus changes drive dealPlayButton
 * to move the play button. The card itself is the focus and shake target. initPosition calls
 * initView before it reads mImgView's layout params, so it has to run before the views are filled.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.widget.BaseHorizontalView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.common2.HighLightUtil;
import app.element.util.ElementHelper;
import app.focus.FocusParams;
import app.ui.imageloader.sizing.SizedImageViewAware;
import ui.layout.util.DimensionUtil;
import app.util5.NumberUtils;
import poster.image.PosterImageLoader;

/**
 * 横版
 */
public class RecHorizontalWidget extends BaseHorizontalView implements IShakeView {
    public static final String TAG = "RecHorizontalWidget";
    public int mWidth, mHeight;
    public Rect mRect;

    public RecHorizontalWidget(Context context) {
        super(context);
        init();
    }

    public RecHorizontalWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecHorizontalWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every constructor runs this. When the inherited focus layout view exists, it is made
     * non-focusable and non-shaking and its padding and params are cleared, so focus highlighting
     * comes only from this view's rec padding rect and rec focus params.
     */
    private void init(){
        if(mFocusLayoutView != null) {
            mFocusLayoutView.setShakable(false);
            mFocusLayoutView.setFocusable(false);
            mFocusLayoutView.setFocusPadding(null);
            mFocusLayoutView.setFocusParams(null);
        }

        setFocusable(true);
        setFocusPadding(getRecPaddingRect());
        setFocusParams(getRecFocusParams());
    }

    public View getFocusView() {
        return this;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        // Size and offsets are each converted from design units on their own, so the width is
        // designToScreen(rect.width()) and not the difference of the two converted edges.
        mWidth = DimensionUtil.designToScreen(mRect.width());
        mHeight = DimensionUtil.designToScreen(mRect.height());

        int left = DimensionUtil.designToScreen(rect.left);
        int top = DimensionUtil.designToScreen(rect.top);

        // Must come before mImgView's layout params are read below.
        initView(getContext());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mWidth, mHeight);
        params.leftMargin = left;
        params.topMargin = top;

        // The cast requires the image view to sit in a RelativeLayout. The image is sized to
        // exactly fill the card.
        RelativeLayout.LayoutParams imgSizeParams = (RelativeLayout.LayoutParams) mImgView.getLayoutParams();
        imgSizeParams.width = mWidth;
        imgSizeParams.height = mHeight;
        mImgView.setLayoutParams(imgSizeParams);

        // The left and top margins place the card inside its RelativeLayout parent at the
        // converted rect origin.
        setLayoutParams(params);

    }

    @Override
    public void setContentListener(IRowItemListener listener, int letterIndex) {
        // A single row listener receives click, focus and key events for the whole card.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
    }

    @Override
    public void setData(ElementInfo item) {
        super.setData(item);
        // The base setData has already run by this point. With no data, the image, badges and
        // caption keep whatever they showed before.
        if (item.data == null) {
            return;
        }
        // Both badges start hidden and are then set again by the markCode and tagIconCode checks
        // below.
        mVipView.setVisibility(View.INVISIBLE);
        mMarkView.setVisibility(View.INVISIBLE);

        // For shape type 8 the focus layout's shadow is removed.
        if (8 == item.data.shapeType) {
            mFocusLayoutView.setShadow(null, null);
        }

        ElementHelper.applyToElementCardAndData(item);

        // The one corner radius from the converter is used for all four corners of the
        // placeholder. The same drawable is passed in all three placeholder slots of the load.
        int round = getConverter().getRound(item);
        int[] pos = new int[]{round, round, round, round};
        Drawable drawable = PosterImageLoader.createPlaceholder(pos);
        mImgView.loadNetImg(item.data.imgUrl, new SizedImageViewAware(mImgView), round, drawable, drawable, drawable);

        // vip标签
        if (!TextUtils.isEmpty(item.data.markCode)) {
            // markCode is a key, and its badge image URL comes from the AppShareManager table.
            // When the key is empty, the badge is hidden and its drawable cleared, so an earlier
            // item's badge does not stay when setData runs again.
            mVipView.setVisibility(View.VISIBLE);
            String url = AppShareManager.getInstance().getTableValue(item.data.markCode);
            mVipView.loadNetImg(url);
        } else {
            mVipView.setVisibility(View.INVISIBLE);
            mVipView.setImageDrawable(null);
        }

        // The tag icon follows the same rule as the VIP badge, with tagIconCode as the lookup key.
        if (!TextUtils.isEmpty(item.data.tagIconCode)) {
            mMarkView.setVisibility(View.VISIBLE);
            String url = AppShareManager.getInstance().getTableValue(item.data.tagIconCode);
            mMarkView.loadNetImg(url);
        } else {
            mMarkView.setVisibility(View.INVISIBLE);
            mMarkView.setImageDrawable(null);
        }
        // program info
        if (item.needShowUpdateMark()) {
            if (!TextUtils.isEmpty(item.data.programInfo)) {
                mEpisodeView.setVisibility(View.VISIBLE);
                SpannableString calcResult;
                calcResult = HighLightUtil.highlightDigits(item.data.programInfo, -1);
                mEpisodeView.setText(calcResult);
            } else {
                mEpisodeView.setVisibility(View.INVISIBLE);
            }
        } else {
            mEpisodeView.setVisibility(View.INVISIBLE);
        }

        // No focus-change callback arrives when data is bound to an already focused card, so the
        // play button is refreshed here.
        if(hasFocus()){
            dealPlayButton(true);
        }
    }

    /**
     * 播放按钮的显示逻辑
     *
     * @param isfocus
     */
    public void dealPlayButton(boolean isfocus) {
        super.dealPlayButton(isfocus);

        // The base call decides whether the button is visible, and only a visible button is moved.
        // When it can animate, it is pushed 28 design units past the right and bottom edges;
        // otherwise it sits flush with them.
        if (mPlayButtonParams != null && mPlayButtonView != null && mPlayButtonView.getVisibility() == View.VISIBLE) {
            if(mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-28);
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(-28);
            }else{
                mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(0);
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(0);
            }
            mPlayButtonView.setLayoutParams(mPlayButtonParams);
        }
    }

    @Override
    public void onShakeCancle() {
        // Cancelling a shake puts the view back to zero translation and unit scale.
        View shakeview = getShakeView();
        shakeview.setTranslationX(0);
        shakeview.setTranslationY(0);
        shakeview.setScaleX(1);
        shakeview.setScaleY(1);
    }

    @Override
    public View getShakeView() {
        return this;
    }

    @Override
    public boolean isShakeAble(int drection) {
        // Shaking is allowed in every direction.
        return true;
    }

    @Override
    public FocusParams getShakeFocusParams() {
        return getRecFocusParams();
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
        ServiceManager.getLogService().publish(TAG, "onFocusChanged");
        dealPlayButton(hasFocus);
    }

    @Override
    public int getPreviewTopLength() {
        // This delegates only when the bound data implements IItemFocusPositionListener. In every
        // other case it returns Integer.MAX_VALUE, null data included, because instanceof is false
        // for null.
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
        return Integer.MAX_VALUE;
    }

}
