/*
 * Builds a recommendation tile made of an image area with an optional 73-unit white strip along
 * the bottom, which holds a small tag icon and a scrolling title. initPosition stores the scaled
 * rect size, creates the child views once through initView, then sizes the tile and the image
 * area. setData relies on those views and on the cached mPlayerLayoutParams: it loads the image,
 * then either shows the strip and shrinks the image by the strip height or hides the strip and
 * gives the image the full height. Whether the tag icon is visible decides the title's left margin
 * through resetTitlePosition, and the focus listener starts and stops the title scrolling.
 */
package com.app.basic.rec.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.focus.IItemFocusPositionListener;
import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.widget.BaseRowRecView;
import com.lib.baseView.widget.FocusDrawRelativeLayout;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.listener.IRowItemListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.base.loading.view.drawable.GradientCornerDrawable;
import app.ui.imageloader.sizing.SizedImageViewAware;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class RecPlayWidget extends BaseRowRecView<ElementInfo> {

    /**
     * Tag that initView puts on the tile itself.
     */
    public static final String VIEW_TAG = "VIEW_TAG";

    /**
     * Image area whose height switches between mHeight and mHeight minus the 73-unit title strip.
     */
    public NetFocusImageView mPlayerView;
    /**
     * Cached in initPosition from the params initView created; resetPlayerLayoutParams edits this
     * same object and does nothing while it is still null.
     */
    public RelativeLayout.LayoutParams mPlayerLayoutParams;
    public FocusLinearLayout mTitleLayout;
    public NetFocusImageView mTitleImgView;
    public ScrollingTextView mTitleView;
    /**
     * Design-space rect from initPosition; mWidth and mHeight below are its size after
     * designToScreen, used for both the tile and the image area.
     */
    public Rect mRect;
    public int mWidth;
    public int mHeight;

    public RecPlayWidget(Context context) {
        super(context);
    }

    public RecPlayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecPlayWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * 设置滚动偏移量
     */
    @Override
    public int getPreviewBottomLength() {
        // When the bound data implements IItemFocusPositionListener, the offset comes from the
        // data; otherwise Integer.MAX_VALUE is returned.
        if (getData() instanceof IItemFocusPositionListener)
            return ((IItemFocusPositionListener) getData()).getPreviewBottomLength();
        return Integer.MAX_VALUE;
    }

    /**
     * 设置滚动偏移量
     */
    @Override
    public int getPreviewTopLength() {
        // Same rule as the bottom length: the data's value if it implements
        // IItemFocusPositionListener, else Integer.MAX_VALUE.
        if (getData() instanceof IItemFocusPositionListener)
            return ((IItemFocusPositionListener) getData()).getPreviewTopLength();
        return Integer.MAX_VALUE;
    }

    @Override
    public Drawable getShadowDrawable() {
        return null;
    }

    @Override
    public void initPosition(Rect rect) {
        mRect = rect;
        mWidth = DimensionUtil.designToScreen(rect.width());
        mHeight = DimensionUtil.designToScreen(rect.height());

        // initView has to run before the player params are read below, because mPlayerView only
        // exists after it; on later calls it returns early and the same views are simply resized.
        initView(getContext());

        int x = DimensionUtil.designToScreen(rect.left);
        int y = DimensionUtil.designToScreen(rect.top);
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_self = new RelativeLayout.LayoutParams(mWidth, mHeight);
        layoutParams_self.leftMargin = x;
        layoutParams_self.topMargin = y;

        // Replaces the MATCH_PARENT size set in initView with exact pixels, starting with the
        // strip height subtracted; setData can later give the image the full height.
        mPlayerLayoutParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
        mPlayerLayoutParams.width = mWidth;
        mPlayerLayoutParams.height = mHeight - DimensionUtil.designToScreen(73);
        mPlayerView.setLayoutParams(mPlayerLayoutParams);
        setLayoutParams(layoutParams_self);
    }

    @Override
    public Rect getShadowPaddingRect() {
        return new Rect(0,0,0,0);
    }

    /**
     * 描述：初始化.
     *
     * @param context the context
     */
    public void initView(Context context) {
        // Guard so that repeated initPosition calls do not add a second set of child views.
        if (mIsInited) {
            return;
        }
        mIsInited = true;

        this.setTag(VIEW_TAG);
        // Focus layout gets no shake and no highlight, takes its focus drawable from
        // getRecFocusParams, and uses mFocusChangedListener to drive title scrolling.
        mFocusLayoutView.setShakable(false);
        mFocusLayoutView.setHighLightAble(false);
        mFocusLayoutView.setFocusParams(getRecFocusParams());
        mFocusLayoutView.setOnFocusChangedListener(mFocusChangedListener);

        //播放器区域
        mPlayerView = new NetFocusImageView(context);
        // MATCH_PARENT only until initPosition sets an exact width and height.
        RelativeLayout.LayoutParams layoutParams_player = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        //设置缩放类型
        mPlayerView.setScaleType(ImageView.ScaleType.FIT_XY);
        mFocusLayoutView.addView(mPlayerView, layoutParams_player);

        //标题区域
        mTitleLayout = new FocusLinearLayout(context);
        mTitleLayout.setBackgroundResource(R.color.white);
        //设置父类布局
        RelativeLayout.LayoutParams layoutParams_layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DimensionUtil.designToScreen(73));
        // The strip is pinned to the bottom, so shrinking the image by the same 73 units puts the
        // strip directly below it with no overlap.
        layoutParams_layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mFocusLayoutView.addView(mTitleLayout, layoutParams_layout);

        mTitleImgView = new NetFocusImageView(context);
        mTitleImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        //设置父类布局
        LinearLayout.LayoutParams layoutParams_center = new LinearLayout.LayoutParams(DimensionUtil.designToScreen(100), DimensionUtil.designToScreen(73));
        mTitleLayout.addView(mTitleImgView, layoutParams_center);

        mTitleView = new ScrollingTextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
        mTitleView.setTextColor(Color.parseColor("#FF1E69CE"));
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        //设置父类布局
        LinearLayout.LayoutParams layoutParams_title = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams_title.setMargins(DimensionUtil.designToScreen(6), 0, DimensionUtil.designToScreen(18), 0);
        layoutParams_title.gravity = Gravity.CENTER_VERTICAL;
        mTitleLayout.addView(mTitleView, layoutParams_title);
    }

    /**
     * The title only scrolls while the focus layout has focus: start on gain, finish on loss.
     */
    public FocusDrawRelativeLayout.OnFocusChangedListener mFocusChangedListener = new FocusDrawRelativeLayout.OnFocusChangedListener() {
        @Override
        public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
            if (hasFocus) {
                mTitleView.start();
            } else {
                mTitleView.finish();
            }
        }
    };

    @Override
    public View getFocusView() {
        return mFocusLayoutView;
    }

    @Override
    public FocusParams getRecFocusParams() {
        // Creates a new drawable and FocusParams on every call; initView applies them to the focus
        // layout once.
        FocusDrawable focusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.rec_common_normal_focused));
        FocusParams fp = new FocusParams(1f, 1f, 0, 1.0f, 0f, 0, 12, 200);
        fp.setDrawable(focusDrawable);
        return fp;
    }

    @Override
    public void setData(ElementInfo model) {
        super.setData(model);
        // Without data nothing below runs, so the views keep whatever the previous item set.
        if (model.data == null) {
            return;
        }
        //加载播放图
        loadImg(model.data.imgUrl);
        // The title branch controls both the strip visibility and the image height, so the two
        // always change together.
        boolean needShowTitle = model.needShowTitle();
        if (needShowTitle) {
            //调整播放区域高度
            resetPlayerLayoutParams(true);
            mTitleLayout.setVisibility(VISIBLE);
            //加载标题
            mTitleView.setText(model.data.title);
            if (!TextUtils.isEmpty(model.data.tagIconCode)) {
                // A code that has no entry in the AppShareManager table is treated like no code:
                // icon hidden and title moved to the 18-unit margin.
                if (TextUtils.isEmpty(AppShareManager.getInstance().getTableValue(model.data.tagIconCode))) {
                    mTitleImgView.setVisibility(GONE);
                    resetTitlePosition();
                } else {
                    mTitleImgView.setVisibility(VISIBLE);
                    // The icon is made visible before loading starts; the listener hides it again
                    // and moves the title if the load fails.
                    mTitleImgView.loadNetImg(AppShareManager.getInstance().getTableValue(model.data.tagIconCode), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            if (mTitleImgView != null) {
                                mTitleImgView.setVisibility(GONE);
                                resetTitlePosition();
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // On completion only an empty image uri hides the icon; a normal
                            // completed load leaves the icon shown.
                            if (TextUtils.isEmpty(s)) {
                                if (mTitleImgView != null) {
                                    mTitleImgView.setVisibility(GONE);
                                    resetTitlePosition();
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            } else {
                // Clears the drawable so a reused tile does not keep an earlier item's icon.
                mTitleImgView.setImageDrawable(null);
                mTitleImgView.setVisibility(GONE);
                resetTitlePosition();
            }
        } else {
            // No title: strip hidden and image stretched back to the full tile height.
            mTitleLayout.setVisibility(GONE);
            //调整播放区域高度
            resetPlayerLayoutParams(false);
        }
    }

    /**
     * 描述：加载网络图.
     *
     * @param url the url
     */
    public void loadImg(String url) {
        // An empty url gets a top-to-bottom gradient between the two subject background colours
        // instead of a network load.
        if (TextUtils.isEmpty(url)) {
            Drawable drawable = new GradientCornerDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    ResManager.getInstance().getColor(R.color.subject_bg_topcolor),
                    ResManager.getInstance().getColor(R.color.subject_bg_bottomcolor)}, 0);
            mPlayerView.setImageDrawable(drawable);
        } else {
            // The same background drawable is passed in all three drawable slots of the load call.
            Drawable drawable = UiHelper.createSubjectBackground();
            mPlayerView.loadNetImg(url, new SizedImageViewAware(mPlayerView), 0, drawable, drawable, drawable);
        }
    }

    /**
     * 设置播放区域样式
     */
    private void resetPlayerLayoutParams(boolean hasTitle) {
        // Before initPosition has cached the params there is nothing to resize.
        if (mPlayerLayoutParams == null) {
            return;
        }
        if (hasTitle) {
            // Subtracts the same 73 units used for the strip's height in initView.
            mPlayerLayoutParams.height = mHeight - DimensionUtil.designToScreen(73);
        } else {
            mPlayerLayoutParams.height = mHeight;
        }
        mPlayerView.setLayoutParams(mPlayerLayoutParams);
    }

    /**
     * 设置标题位置
     */
    private void resetTitlePosition() {
        // Both views are created in initView; before that there is nothing to reposition.
        if (mTitleView == null || mTitleImgView == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
        // Icon visible gives a 6-unit gap after the 100-unit icon; icon hidden gives 18, matching
        // the title's right margin.
        if (mTitleImgView.getVisibility() == VISIBLE) {
            layoutParams.leftMargin = DimensionUtil.designToScreen(6);
        } else {
            layoutParams.leftMargin = DimensionUtil.designToScreen(18);
        }
        mTitleView.setLayoutParams(layoutParams);
    }

    @Override
    public void setContentListener(IRowItemListener listener, int index) {
        // The row listener receives clicks, focus changes and key events from the focus layout.
        mFocusLayoutView.setOnClickListener(listener);
        mFocusLayoutView.setOnFocusChangeListener(listener);
        mFocusLayoutView.setOnKeyListener(listener);
    }

}
