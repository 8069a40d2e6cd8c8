/*
 * Poster card for a focus-driven row list. Binding an ElementInfo adjusts its card data, adds an
 * image view and an optional play button, and loads the poster image, either at once or when the
 * list next stops scrolling. mScrollState is shared by setData, onScrollState, visiableOnScreen
 * and recycleImg to decide when a load is still pending. initPosition turns the design-unit rect
 * into screen layout and picks the focus zoom from the card size. Focus changes drive the play
 * button through a main-thread handler, and failed image loads re-bind after a delay.
 */
package com.lib.baseView.rowview.templete.poster.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.iview.IShakeView;
import com.lib.baseView.rowview.imageloader.IConverter;
import com.lib.baseView.widget.PlayButtonView;
import com.lib.data.model.GlobalModel;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowItemView;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;

import app.focus.FocusDrawable;
import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import app.interpolator.BezierInterpolator;
import app.common2.CardHelper;
import app.common2.VirtualProgramHelper;
import animation.interpolator.EaseOutPowerInterpolator;
import animation.interpolator.ProgressInterpolator;
import poster.image.PosterConverter;
import poster.image.PosterImageLoader;
import ui.layout.util.DimensionUtil;
import ui.layout.util.ShakeUtil;
import app.focus.layout.FocusScrollState;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * Row item bound to one ElementInfo; implements converter access, focus preview lengths and shake
 * handling for the surrounding focus framework.
 */
public class PosterView extends RowItemView<ElementInfo> implements IConverterPosterView,
        IItemFocusPositionListener, IShakeView {
    public static final String TAG = "PosterView";
    public Rect mRect;
    public FocusRecyclerView mRecycleView;
    public NetFocusImageView mImgView;
    public RelativeLayout.LayoutParams mLayoutParams;
    public RelativeLayout.LayoutParams mImgParams;
    public int mWidth;
    public int mHeight;

    public IOnDrawListener mOnDrawListener;

    /**
     * Zero means idle with nothing pending; setData sets 2 while scrolling so the next switch to
     * idle loads the image.
     */
    public int mScrollState;

    public IItemFocusListener mItemFocusListener;


    /**
     * Zero means no scale has been configured, so initPosition picks one from the card size;
     * setFocusParams(float, float) stores positive values here.
     */
    public float mScaleX = 0;
    public float mScaleY = 0;

    public Drawable mUnFocusDrawable;
    public Rect mShadowRect;
    public int[] mUserArray;
    public boolean mIsCircle;
    public IConverter mConverter;
    /**
     * Extra design-unit height under the poster. When non-zero it extends the focus padding, pivot
     * and focus height, and moves shaking to the parent view.
     */
    public int mFocusTitleHeight;
    public boolean mGainFocus;
    public PlayButtonView mPlayButtonView;
    public RelativeLayout.LayoutParams mPlayButtonParams;

    public ProgressInterpolator ip_allback = new ProgressInterpolator();
    public Interpolator ip_scale = new BezierInterpolator(0.40f, 0.60f, 0.64f, 1.07f);

    public Interpolator ip_alpha = new EaseOutPowerInterpolator();
    public Interpolator ip_trans = new EaseOutPowerInterpolator(4.0);
    public Interpolator ip_height = new EaseOutPowerInterpolator(4.0);

    /**
     * True between fade-in and fade-out frames; only then does postDrawerAndItem override the
     * focus item's positionX.
     */
    public boolean mIsAniIn;

    /**
     * Fade progress from the latest animation frame, computed as curAni / aniTotal.
     */
    public float mInterpolator;

    public ElementInfo mItemBean;

    public PosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PosterView(Context context) {
        super(context);
        init();
    }

    public void init() {
        setClipChildren(false);
        initFocus();
    }

    /**
     * 初始化焦点
     */
    public void initFocus() {
        setFocusable(true);
        // Default 1.15 zoom until initPosition or setFocusParams(float, float) replaces the scale.
        mFocusParams = new FocusParams(1.15f, 1.15f, 0, 1);
        mFocusParams.setMoveInterpolator(ip_scale);
        mFocusParams.setZoomInterpolator(ip_allback);
        setFocusParams(mFocusParams);
    }

    @Override
    public IConverter getConverter() {
        // Falls back to the shared PosterConverter, so callers of getConverter() get the shared
        // one when none is set.
        return mConverter == null ? PosterConverter.getInstance() : mConverter;
    }

    @Override
    public void setConverter(IConverter converter) {
        mConverter = converter;
    }

    @Override
    public void setData(ElementInfo bean) {
        // Card data is adjusted before super.setData so the base class receives the merged card.
        mItemBean = bean;
        dealSubjectCard(mItemBean);
        dealVirtualCard(mItemBean);
        super.setData(bean);

        setTag(R.id.item_data_tag, bean);
        if (getConverter() != null && mFocusParams != null) {
            // The title height is added unconverted to the converter's bottom padding, so the
            // focus frame also covers the title strip.
            if (mFocusTitleHeight != 0) {
                Rect rect = getConverter().getFocusPaddingRect(isCircle());
                setFocusPadding(new Rect(rect.left, rect.top, rect.right, rect.bottom + mFocusTitleHeight));
            } else {
                // The Rect copy constructor keeps later setFocusPadding changes from touching the
                // converter's rect.
                setFocusPadding(new Rect(getConverter().getFocusPaddingRect(isCircle())));
            }
            mFocusParams.setDrawable(new FocusDrawable(null));

            // With no unfocused drawable, onDraw draws no shadow for this binding.
            mUnFocusDrawable = null;
        }

        // Both views are created once per instance; later binds reuse them.
        addContentView(mItemBean.getData());

        // Scroll state 2 marks the bind as pending; onScrollState loads the image on the next
        // switch to 0 because mScrollState is then non-zero. When the list is idle the image
        // loads now and the state is set to 0, so that later idle switch does not load it twice.
        mScrollState = 2;
        if (!FocusScrollState.isScrolling()) {
            mScrollState = 0;
            loadImg(mItemBean);
        }
    }


    public void dealSubjectCard(ElementInfo bean) {
        if (bean != null && bean.getData() != null) {
            CardHelper.applyToCard(bean.data);
        }
    }

    /**
     * 特殊处理虚拟专辑节目卡片
     */
    public void dealVirtualCard(ElementInfo bean) {
        if (bean == null || bean.getData() == null) return;

        // Merges the card itself and then each child entry; a null child list stops after the
        // card.
        VirtualProgramHelper.mergeVirtualProgram(bean.getData());
        ArrayList<CardInfo> childrens = bean.data.childrenInfos;
        if (childrens == null) return;

        for (GlobalModel.ProgramInfo info : childrens) {
            VirtualProgramHelper.mergeVirtualProgram(info);
        }
    }

    public void addContentView(CardInfo data) {
        addPostImgView();
        addPlayButtonView();
    }


    /**
     * 添加播放键控件
     */
    public void addPlayButtonView() {
        int enable = AppShareManager.getInstance().getPlayerSettings().posterPlayButtonEnable;
        ServiceManager.getLogService().publish(TAG,"addPlayButtonView() posterPlayButtonEnable = "+enable);
        // Only a setting value of exactly 1 allows a play button.
        if (1 != enable) return;

        // A bound card whose flag is not 1 gets no button, but with no card data the button is
        // still created.
        if (mItemBean != null && mItemBean.getData() != null &&
                mItemBean.getData().playButtonFlag != SHOW_PLAY_BUTTON_FLAG) {
            return;
        }

        // Guard so repeated binds never add a second button.
        if (mPlayButtonView != null) return;

        mPlayButtonView = new PlayButtonView(getContext());
        mPlayButtonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mPlayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        mPlayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // Negative margins shift an animated button past the bottom-right corner, for example -28
        // and -12 design units.
        if (mPlayButtonView.canPlayAnimation()) {
            mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-28);
            mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(-12);
        }
        addView(mPlayButtonView, mPlayButtonParams);
        // Starts hidden; dealPlayButton shows it when the item gains focus.
        mPlayButtonView.setVisibility(GONE);
    }

    /**
     * 添加图片控件
     */
    public void addPostImgView() {
        if (mImgView == null) {
            mImgView = new NetFocusImageView(getContext());
            mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // mWidth and mHeight stay 0 until initPosition runs; redressImgParams then resizes the
            // view.
            mImgParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
            addView(mImgView, mImgParams);
            // The placeholder uses the same corner array as the loaded poster, so the shape stays
            // the same while loading.
            mImgView.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
        }
    }

    public boolean isCircle() {
        return mIsCircle;
    }

    public boolean isBreathAble() {
        return true;
    }

    @Override
    public boolean isHighLightAble() {
        return true;
    }

    @Override
    public boolean isShakeAble(int direction) {
        return true;
    }

    @Override
    public boolean canInside() {
        return false;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        // Size and margins go through designToScreen, but the scale thresholds below use the raw
        // design rect.
        mWidth = DimensionUtil.designToScreen(mRect.width());
        mHeight = DimensionUtil.designToScreen(mRect.height());
        int left = DimensionUtil.designToScreen(mRect.left);
        int top = DimensionUtil.designToScreen(mRect.top);

        mLayoutParams = new RelativeLayout.LayoutParams(mWidth, mHeight);
        mLayoutParams.leftMargin = left;
        mLayoutParams.topMargin = top;
        redressImgParams();

        if (mFocusParams != null) {
            // 配置中没有配置缩放的尺寸，需要根据item的尺寸自行判断
            if (mScaleX > 0 && mScaleY > 0) {
                mFocusParams.setScaleX(mScaleX);
                mFocusParams.setScaleY(mScaleY);
            } else {
                float scale = 1.0f;

                // Width is tested first, then area. Worked examples: 1016x800 gives 1.05; 200x200
                // = 40000 < 52900 gives 1.18; 500x600 = 300000 > 240000 gives 1.1; 300x400 =
                // 120000 gives 1.15.
                float area = mRect.width() * mRect.height();
                if (mRect.width() >= 1016) {
                    scale = 1.05f;
                } else if (area < (230 * 230)) {
                    scale = 1.18f;
                } else if (area > (400 * 600)) {
                    scale = 1.1f;
                } else {
                    scale = 1.15f;
                }

                mFocusParams.setScaleX(scale);
                mFocusParams.setScaleY(scale);
            }
        }

        setLayoutParams(mLayoutParams);
    }

    /**
     * Does nothing before the image view exists; addPostImgView creates the view and mImgParams
     * together, so mImgView is non-null here.
     */
    public void redressImgParams() {
        if (mImgParams != null) {
            mImgParams.width = mWidth;
            mImgParams.height = mHeight;
            mImgView.setLayoutParams(mImgParams);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // The extra listener hears about focus before the play button and focus flag are updated.
        if (mItemFocusListener != null) {
            mItemFocusListener.onItemFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
        onFocusChange(gainFocus);
        // Losing focus stops any running shake so the view does not stay offset.
        if (!gainFocus) {
            ShakeUtil.cancelShake(this);
        }
    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
        super.postDrawerAndItem(drawer, item);
        // Moves the zoom pivot down by half the title height so poster and title grow around their
        // shared centre.
        if (mFocusTitleHeight != 0) {
            setPivotX(getWidth()/2.0f);
            setPivotY((getHeight() + DimensionUtil.designToScreen(mFocusTitleHeight))/2.0f);
        }
        // During fade-in, a non-negative positionX is replaced by a value between getOffsetX() and
        // getAlpha(), weighted by ip_alpha at the current progress.
        if (mIsAniIn && item != null && item.positionX >= 0) {
            item.positionX = mFocusParams.getOffsetX() + (mFocusParams.getAlpha() - mFocusParams.getOffsetX()) * ip_alpha.getInterpolation(mInterpolator);
        }
        if (mOnDrawListener != null) {
            mOnDrawListener.postDrawerAndItem(drawer, item);
        }
    }

    @Override
    public void onDrawFadeInAnimation(int curAni, int aniTotal) {
        super.onDrawFadeInAnimation(curAni, aniTotal);
        // For example frame 3 of 10 gives 0.3. Feeding it to ip_allback, the zoom interpolator,
        // ties the zoom to fade-in progress.
        mInterpolator = curAni / (float)aniTotal;
        ip_allback.setProgress(mInterpolator);
        mIsAniIn = true;
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawFadeInAnimation(curAni, aniTotal);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int curAni, int aniTotal) {
        super.onDrawFadeOutAnimation(curAni, aniTotal);
        // Fade-out leaves ip_allback alone and clears mIsAniIn, so positionX is no longer
        // overridden.
        mInterpolator = curAni / (float)aniTotal;
        mIsAniIn = false;
        if (mOnDrawListener != null) {
            mOnDrawListener.onDrawFadeOutAnimation(curAni, aniTotal);
        }
    }

    public void setOnDrawListener(IOnDrawListener listener) {
        mOnDrawListener = listener;
    }

    /**
     * 边框为内空，显示空间需要根据边距计算
     */
    public Rect getFocusFrameRect() {
        // With zero padding, only the bottom grows, by designToScreen(mFocusTitleHeight). For a
        // 40-unit title the rect runs from (0,0) to (width, height + designToScreen(40)).
        Rect st = new Rect(0, 0, getWidth(), getHeight());
        Rect padding = new Rect(0, 0, 0, 0);
        Rect focusPadding = new Rect(DimensionUtil.designToScreen(padding.left), DimensionUtil.designToScreen(padding.top), DimensionUtil.designToScreen(padding.right), DimensionUtil.designToScreen(padding.bottom + mFocusTitleHeight));
        return new Rect(st.left - focusPadding.left, st.top - focusPadding.top, st.right + focusPadding.right, st.bottom + focusPadding.bottom);
    }

    public void setUserRoundArray(int[] userArray) {
        mUserArray = userArray;
    }

    /**
     * Priority order: the user array (only when isScaleRound), then a single Integer.MAX_VALUE for
     * circles, then the converter's radius on all four corners. Returns null if none apply.
     */
    public int[] getUserRoundArray(boolean isScaleRound) {
        int[] rounds = null;

        if (isScaleRound && mUserArray != null) {
            rounds = mUserArray;

        } else if (isCircle()) {
            rounds = new int[]{Integer.MAX_VALUE};

        } else if (getConverter() != null) {
            // getData() may be null here; the converter receives it as is.
            int round = getConverter().getRound(getData());
            rounds = new int[]{round, round, round, round};
        }

        return rounds;
    }

    /**
     * @return 获取位图的circle设置
     */
    public int[] getRoundArray() {
        return getUserRoundArray(true);
    }

    @Override
    public int getFocusHeight() {
        // Adds the raw title height to the screen-unit mHeight, only when it is positive.
        return mFocusTitleHeight > 0 ? mHeight + mFocusTitleHeight : mHeight;
    }

    /**
     * 加载图片url
     */
    public void loadImgUrl(String url) {
        // Before addPostImgView runs there is no target, so the load is skipped.
        if (mImgView == null) return;
        PosterImageLoader.loadPoster(getConverter(), mImgView, url,
                getImgRecyleTag(), getRoundArray(), mPostLoadListener);
    }

    /**
     * 加载图片
     */
    public void loadImg(ElementInfo data) {
        // Needs data whose getData() is non-null.
        loadImgUrl(data.getData().imgUrl);
    }


    @Override
    public void recycleImg() {
        super.recycleImg();

        // Drops any queued retry and resets the counter, so a recycled view starts a fresh retry
        // budget.
        removeCallbacks(retyrRunnable);
        mRetryTimes = 0;

        // Puts the placeholder back and cancels the in-flight display for this view.
        recycleView(mImgView);
        mShadowRect = null;

        // Clears the cached list lookup and the pending-load mark, so the next idle switch does
        // not reload a recycled view.
        mRecycleView = null;
        mScrollState = 0;

        if (mHandler != null) {
            // Removes a queued play-button animation so it cannot start on a recycled item.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mPlayButtonView != null) {
            mPlayButtonView.cancelAnimation();
        }
    }

    public void recycleView(ImageView imageView) {
        recycleView(imageView, true);
    }

    public void recycleView(ImageView imageView, boolean isDefaultImage) {
        if (imageView != null) {
            // Cancelling first keeps a late download from landing in the reused view.
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            if (isDefaultImage) {
                loadDefaultPosterImg(imageView);
            } else {
                imageView.setImageDrawable(null);
            }
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shadow rect is computed once and cached until recycleImg clears it; size changes
        // after that keep the old bounds.
        if (!mGainFocus && getConverter().isOnResume() && mUnFocusDrawable != null) {
            if (mShadowRect == null) {
                mShadowRect = getFocusFrameRect();
            }
            mUnFocusDrawable.setBounds(mShadowRect);
            mUnFocusDrawable.draw(canvas);
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mPlayButtonView != null) {
            mPlayButtonView.cancelAnimation();
        }
    }

    @Override
    public void onScrollState(int newState) {
        super.onScrollState(newState);

        // Any switch from non-zero to 0 loads the image. This covers a bind deferred with 2, and
        // also a view scrolled with its image already loaded.
        if (mScrollState != 0 && newState == 0) {
            if (mItemBean != null) {
                loadImg(mItemBean);
            }
        }

        // Redraws an unfocused item when scrolling stops so its shadow is drawn again.
        if (!mGainFocus && newState == 0 && mScrollState != 0) {
            postInvalidate();
        }
        mScrollState = newState;
    }

    @Override
    public void setContentListener(IRowItemListener listener, int position) {
        // One listener handles click, focus and key events; the position tag lets it identify the
        // item.
        setOnClickListener(listener);
        setOnFocusChangeListener(listener);
        setOnKeyListener(listener);
        setTag(R.id.item_position_tag, position);
    }

    /**
     * Returns the cached list if present; otherwise climbs parents recursively until a
     * FocusRecyclerView. Returns null at the root or at a parent that is not a View.
     */
    public FocusRecyclerView peekRecycleView(View v) {
        if (mRecycleView != null) {
            return mRecycleView;
        }

        if (v == null) {
            return null;
        }
        if (v instanceof FocusRecyclerView) {
            return (FocusRecyclerView) v;
        } else {
            ViewParent vp = v.getParent();
            if (vp != null && vp instanceof View) {
                return peekRecycleView((View) vp);
            }
        }
        return null;
    }

    public void loadDefaultPosterImg(ImageView imageView) {
        imageView.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
    }

    public boolean visiableOnScreen(boolean isCheckItemStop) {
        if (isCheckItemStop) {
            // With isCheckItemStop, any non-idle state counts as not visible.
            if (mScrollState != 0) {
                return false;
            }
        }
        // Caches the found list; recycleImg clears it so a reused view searches again.
        mRecycleView = peekRecycleView(this);
        if (mRecycleView == null) {
            return false;
        }
        try {
            Rect myRect = new Rect();
            getDrawingRect(myRect);
            // Maps this view's drawing rect into the list's coordinates, then tests overlap with
            // the list's visible area.
            mRecycleView.offsetDescendantRectToMyCoords(this, myRect);
            Rect allRect = new Rect();
            mRecycleView.getDrawingRect(allRect);
            return allRect.intersect(myRect);
        } catch (Exception e) {
            // A failed mapping is logged and reported as not visible.
            ServiceManager.getLogService().publish("posterview", "checkVisiable", e);
        }
        return false;
    }

    public void setFocusPaddingHeight(int titleHeight) {
        mFocusTitleHeight = titleHeight;
    }

    public void setCircle(boolean isCircle) {
        mIsCircle = isCircle;
        setIsCircle(isCircle);
    }

    @Override
    public int getPreviewTopLength() {
        // The four preview lengths delegate to the bound data only when it implements the
        // listener; otherwise each returns Integer.MAX_VALUE.
        if (getData() instanceof IItemFocusPositionListener) {
            return ((IItemFocusPositionListener) getData()).getPreviewTopLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewBottomLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return ((IItemFocusPositionListener) getData()).getPreviewBottomLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewLeftLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return ((IItemFocusPositionListener) getData()).getPreviewLeftLength();
        }
        return Integer.MAX_VALUE;
    }

    @Override
    public int getPreviewRightLength() {
        if (getData() instanceof IItemFocusPositionListener) {
            return ((IItemFocusPositionListener) getData()).getPreviewRightLength();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * 设置焦点缩放参数
     */
    public void setFocusParams(float scaleX, float scaleY) {
        // Rejects zero, negative and NaN values; for example (0, 1.2) changes nothing.
        if (!(scaleX > 0 && scaleY > 0)) {
            return;
        }
        mScaleX = scaleX;
        mScaleY = scaleY;
        if (mFocusParams != null) {
            mFocusParams.setScaleX(mScaleX);
            mFocusParams.setScaleY(mScaleY);
        } else {
            // Uses the same interpolators as initFocus when no params exist yet.
            mFocusParams = new FocusParams(mScaleX, mScaleY, 0, 1);
            mFocusParams.setMoveInterpolator(ip_scale);
            mFocusParams.setZoomInterpolator(ip_allback);
            setFocusParams(mFocusParams);
        }
    }

    public CardInfo getCurrentCardInfo() {
        ElementInfo bean = getData();
        CardInfo info = bean.data;

        // Carousel cards return their current child. An out-of-range index is reset to 0 and
        // stored; for example index 5 with 3 children yields the first child.
        if (info.childrenInfos != null && info.childrenInfos.size() != 0) {
            if (info.carouselIndex < 0 || info.carouselIndex >= info.childrenInfos.size()) {
                info.carouselIndex = 0;
            }

            info = info.childrenInfos.get(info.carouselIndex);
        }

        return info;
    }

    public void setOnItemFocusListener(IItemFocusListener listener) {
        mItemFocusListener = listener;
    }

    @Override
    public void onShakeCancle() {
        // Resets translation and scale on whichever view getShakeView picked.
        View view = getShakeView();
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
    }

    @Override
    public FocusParams getShakeFocusParams() {
        // With a title strip the shake uses neutral scale-1 params and moves the parent, so poster
        // and title shake together.
        if (mFocusTitleHeight == 0) {
            return getFocusParams();
        }
        return new FocusParams(1, 1, 0, 1);
    }

    @Override
    public View getShakeView() {
        if (mFocusTitleHeight == 0) {
            return PosterView.this;
        }
        return (View) getParent();
    }

    public NetFocusImageView getImgView() {
        return mImgView;
    }

    public PlayButtonView getPlayButtonView() {
        return mPlayButtonView;
    }

    public RelativeLayout.LayoutParams getPlayButtonParams() {
        return mPlayButtonParams;
    }

    public void onFocusChange(boolean hasFocus) {
        mGainFocus = hasFocus;
        dealPlayButton(mGainFocus);
    }

    public void dealPlayButton(boolean hasFocus) {
        // Clears a queued animation first, so a quick focus-in then focus-out never animates a
        // hidden button.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PLAY_BUTTON_ANIM);
        }
        if (hasFocus && mPlayButtonView != null) {
            // The button shows only for flag 1; its animation starts 500 ms after focus if the
            // handler still exists.
            if (mItemBean != null && mItemBean.getData() != null &&
                    mItemBean.getData().playButtonFlag == SHOW_PLAY_BUTTON_FLAG) {
                mPlayButtonView.setVisibility(VISIBLE);
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(MSG_PLAY_BUTTON_ANIM, 500);
                }
            } else {
                mPlayButtonView.setVisibility(GONE);
            }
        } else if (mPlayButtonView != null) {
            mPlayButtonView.cancelAnimation();
            mPlayButtonView.setVisibility(GONE);
        }
    }

    @Override
    public void doRelease() {
        // After release the handler, retry runnable and load listener are null, so animations are
        // skipped and later loads run without the listener.
        super.doRelease();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        mOnDrawListener = null;

        retyrRunnable = null;
        mPostLoadListener = null;

        if (mPlayButtonView != null) {
            mPlayButtonView.release();
            mPlayButtonView = null;
        }
    }

    /**
     * Message code used by mHandler for the delayed play-button animation.
     */
    public static final int MSG_PLAY_BUTTON_ANIM = 0x01;
    public static final int SHOW_PLAY_BUTTON_FLAG = 1;

    /**
     * Runs on the main looper because it touches the play button view.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAY_BUTTON_ANIM:
                    if (mPlayButtonView != null) {
                        mPlayButtonView.playAnimation();
                    }
                    break;
            }
        }
    };

    /**
     * Counts re-binds triggered by failed loads; recycleImg resets it to 0.
     */
    public int mRetryTimes;

    public SimpleImageLoadingListener mPostLoadListener = new SimpleImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ServiceManager.getLogService().publish("poster", "start loading : " + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view,
                                    FailReason failReason) {
            ServiceManager.getLogService().publish("poster",
                    "load failed:" + (failReason == null ? "unknow" : failReason.getType())
                            + " :: " + imageUri);

            // The counter rises only when the runnable re-binds, so checks at 0 through 3 allow up
            // to four retries, each 5000 ms after a failure.
            if (mRetryTimes <= 3) {
                PosterView.this.postDelayed(retyrRunnable, 5000);

            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ServiceManager.getLogService().publish("poster", "complete : " + imageUri);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ServiceManager.getLogService().publish("poster", "onLoadingCancelled: " + imageUri);
        }
    };

    public Runnable retyrRunnable = new Runnable() {

        @Override
        public void run() {
            // Retries only while the converter reports resumed; otherwise the counter is unchanged
            // and nothing reloads.
            if (getConverter() != null && getConverter().isOnResume()) {
                mRetryTimes++;
                // Re-binding reloads right away if the list is idle, or waits for the next idle
                // switch.
                setData(getData());
            }
        }
    };
}
