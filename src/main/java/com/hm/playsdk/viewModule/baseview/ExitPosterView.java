/*
 * Focusable poster tile for an exit screen. It builds a cover image with three overlays: a
 * top-left mark image, a top-right tag image and a bottom-right score text. setData fills these
 * from a PlayInfo2, and clicks, focus changes and fade-in/fade-out steps are forwarded to an
 * ExitProperty.IExitListener. While unfocused, it paints a shadow drawable behind its children,
 * with bounds computed once from its size and cached. Fade-in progress is kept in mInterpolator
 * and feeds both the zoom interpolator and, in postDrawerAndItem, the focus item's X position.
 */
package com.hm.playsdk.viewModule.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.viewModule.exit.ExitProperty;
import com.lib.baseView.score.ScoreTextView;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import app.play.info.model.PlayInfo2;
import app.play.util.PlayUtil;
import app.ui.anim.PowerInterpolator;
import app.ui.anim.SwitchInterpolator;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import app.interpolator.BezierInterpolator;
import ui.layout.util.DimensionUtil;

/**
 * 退出界面海报视图
 */
public class ExitPosterView extends FocusRelativeLayout {
    /**
     * Holds the hash of the class name; every instance computes the same value.
     */
    public int ITEM_DATA_TAG_KEY = ExitPosterView.class.getName().hashCode();

    public RelativeLayout.LayoutParams mImgParams;
    /**
     * Read once at construction and applied to all four cover corners in setData.
     */
    public final int ROUND_RADIUS_SIZE = CommonUtil.getConfigIntValue();

    public NetFocusImageView mVipTagView;
    public NetFocusImageView mTagView;
    public ScoreTextView mScoreView;
    public NetFocusImageView mImgView;

    public Drawable mUnFocusDrawable;

    // 海报退出的动画插值器
    public SwitchInterpolator mFadeOutInterpolator = new SwitchInterpolator();
    // 海报Alpha动画插值器
    public Interpolator mAlphaInterpolator = new PowerInterpolator(3.0);
    // 海报淡入的动画插值器
    public Interpolator mFadeInInterpolator = new BezierInterpolator(0.4f, 0.6f, 0.64f, 1.07f);

    /**
     * Animation progress, drawIndex divided by animDuration, set by both fade callbacks.
     */
    public float mInterpolator;
    public ExitProperty.IExitListener mExitListener;
    /**
     * True after a fade-in frame and false after a fade-out frame; postDrawerAndItem adjusts the
     * item only while it is true.
     */
    public boolean mIsAniIn;
    /**
     * Latest focus state; dispatchDraw paints the shadow only while this is false.
     */
    public boolean mGainFocus;

    /**
     * Computed on the first unfocused draw and then reused, so a later size change does not update
     * it.
     */
    public Rect shadowRect;

    public ExitPosterView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean canInside() {
        return false;
    }

    /**
     * Builds the shadow rect by growing the view's local bounds outward. The design padding 15, 7,
     * 15, 24 goes through DimensionUtil.designToScreen twice before use. Left and top are
     * subtracted and right and bottom are added, so for a view W by H the rect runs from (-L, -T)
     * to (W + R, H + B).
     */
    private Rect getFocusFrameRect(){//增加view中div的边界判断，焦点框按照本质边界绘制
        Rect frame; // 布局边界
        Rect framePadding; // 如果有div 设置的不同sdpi
        Rect frameRect; // div 焦点边界
        // Starts at (0, 0), so the result is in the view's own coordinates, matching the canvas in
        // dispatchDraw.
        frame = new Rect(0, 0, getWidth(), getHeight());
        framePadding = new Rect(DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(7),
                DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(24));
        // Converts the already converted padding a second time.
        frameRect = new Rect(DimensionUtil.designToScreen(framePadding.left),//在这里把所有的sdpi全部按照生效那套算
                DimensionUtil.designToScreen(framePadding.top),
                DimensionUtil.designToScreen(framePadding.right),
                DimensionUtil.designToScreen(framePadding.bottom));

        frameRect = new Rect(frame.left - frameRect.left,
                frame.top - frameRect.top,
                frame.right + frameRect.right,
                frame.bottom + frameRect.bottom);
        return frameRect;
    }

    public void init(Context context){
        // Lets children draw outside their own bounds.
        setClipChildren(false);
        setFocusable(true);

        /* mImgView */
        mImgView = new NetFocusImageView(context);
        mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The cover is 246 by 369 design units converted to screen pixels.
        mImgParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(246), DimensionUtil.designToScreen(369));
        addView(mImgView, mImgParams);

        /*私有角标 海报vip左上角的角标*/
        mVipTagView = new NetFocusImageView(context);
        mVipTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each overlay starts GONE, and setTagViewData shows it only when it has data.
        mVipTagView.setVisibility(GONE);
        RelativeLayout.LayoutParams vipTagParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(65), DimensionUtil.designToScreen(65));
        addView(mVipTagView, vipTagParams);


        /* mTagView 海报角标 */
        mTagView = new NetFocusImageView(context);
        mTagView.setScaleType(ImageView.ScaleType.FIT_XY);
        mTagView.setVisibility(GONE);
        RelativeLayout.LayoutParams tagParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(84), DimensionUtil.designToScreen(30));
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagParams.setMargins(0, DimensionUtil.designToScreen(9), DimensionUtil.designToScreen(9), 0);
        addView(mTagView,tagParams);

        /* mScoreView  评分文本 */
        mScoreView = new ScoreTextView(context);
        mScoreView.setVisibility(GONE);
        RelativeLayout.LayoutParams scoreParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(62), DimensionUtil.designToScreen(32));
        scoreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        scoreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mScoreView,scoreParams);


        // The move uses the Bezier fade-in curve and the zoom uses the switch interpolator, whose
        // progress onDrawFadeInAnimation pushes in.
        mFocusParams = new FocusParams(1.08f, 1.08f, 0, 1);
        mFocusParams.setDrawable(new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.common_normal_focused)));
        mFocusParams.setMoveInterpolator(mFadeInInterpolator);
        mFocusParams.setZoomInterpolator(mFadeOutInterpolator);
        setFocusParams(mFocusParams);

        // Painted behind the children while the view is unfocused.
        mUnFocusDrawable = ResManager.getInstance().getDrawable(R.drawable.common_normal_shadow);
        setOverlayRoundedConnerRadius(8);//给阴影增加8圆角
        // Passed as raw values, without the designToScreen conversion used elsewhere in init.
        setFocusPadding(48,16,48,90);
        // Forwards clicks to mExitListener if one is set; setContentListener later replaces this
        // handler with the listener itself.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null != mExitListener){
                    mExitListener.onClick(v);
                }
            }
        });
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The shadow is drawn before super.dispatchDraw so the children paint over it.
        if(!mGainFocus){
            if(mUnFocusDrawable!=null){
                if (shadowRect==null){
                    shadowRect =getFocusFrameRect();
                }
                mUnFocusDrawable.setBounds(shadowRect);
                mUnFocusDrawable.draw(canvas);
            }
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
        super.postDrawerAndItem(drawer, item);
        // Only during fade-in and for a non-negative positionX: X becomes offsetX plus (alpha -
        // offsetX) times the eased progress, so eased 0 gives offsetX and eased 1 gives the alpha
        // value.
        if (mIsAniIn && item != null && item.positionX >= 0.0f) {
            item.positionX = mFocusParams.getOffsetX() + (mFocusParams.getAlpha() - mFocusParams.getOffsetX()) * mAlphaInterpolator.getInterpolation(mInterpolator);
        }
    }

    /**
     * Stores the listener and registers it directly for clicks and focus changes, replacing the
     * forwarding click handler set in init.
     */
    public void setContentListener(ExitProperty.IExitListener mListener, int position){
        mExitListener = mListener;
        setOnClickListener(mExitListener);
        setOnFocusChangeListener(mExitListener);
    }

    /**
     * 隐藏全部角标
     */

    public void setData(PlayInfo2 info){
        // Hides all overlays first so a reused view does not keep marks from a previous item.
        mVipTagView.setVisibility(GONE);
        mTagView.setVisibility(GONE);
        mScoreView.setVisibility(GONE);
        // info must be non-null, because setTagViewData and getCoverUrl both dereference it.
        setTagViewData(info);

        // The same radius is used for all four corners.
        int[] radius = new int[4];
        int roundSize = ROUND_RADIUS_SIZE;
        radius[0] = roundSize;
        radius[1] = roundSize;
        radius[2] = roundSize;
        radius[3] = roundSize;
        PlayUtil.loadImageWithCorners(getContext(),mImgView,info.getCoverUrl(),radius,null);

    }
    private void setTagViewData(PlayInfo2 data){
        String tagUrl = null;
        //私有角标
        tagUrl = AppShareManager.getInstance().getTableValue(data.getMarkCode());
        if(!TextUtils.isEmpty(tagUrl)) {
            mVipTagView.setVisibility(VISIBLE);
            mVipTagView.loadNetImg(tagUrl);
        }
        //云端配置角标
        if(data instanceof PlayInfo2 && !TextUtils.isEmpty(data.sourceUrl)){
            // tagUrl is overwritten here, but the mark shown above is already loaded and is not
            // affected.
            tagUrl = AppShareManager.getInstance().getTableValue(data.sourceUrl);

            if(!TextUtils.isEmpty(tagUrl)) {
                mTagView.setVisibility(VISIBLE);
                mTagView.loadNetImg(tagUrl);
            }
        }
        //评分
        if(data instanceof PlayInfo2&& !TextUtils.isEmpty(data.tagline) && !data.tagline.startsWith("0")){
            mScoreView.setVisibility(VISIBLE);
            mScoreView.setText(data.tagline);
        }
    }

    @Override
    public void onDrawFadeInAnimation(int drawIndex, int animDuration) {
        super.onDrawFadeInAnimation(drawIndex, animDuration);
        // Fraction of the animation done; frame 5 of 20 gives 0.25. An animDuration of 0 gives
        // Infinity, or NaN when drawIndex is also 0.
        mInterpolator = (float)drawIndex / (float)animDuration;
        // Drives the switch interpolator that serves as the focus zoom interpolator.
        mFadeOutInterpolator.setProgress(mInterpolator);
        mIsAniIn = true;
        if(mExitListener != null){
            mExitListener.onDrawFadeInAnimation(drawIndex, animDuration);
        }
    }

    @Override
    public void onDrawFadeOutAnimation(int drawIndex, int animDuration) {
        super.onDrawFadeOutAnimation(drawIndex, animDuration);
        mInterpolator = (float) drawIndex / (float) animDuration;
        // Fade-out updates the progress but not the switch interpolator, and clearing mIsAniIn
        // stops postDrawerAndItem from adjusting X.
        mIsAniIn = false;
        if(mExitListener != null){
            mExitListener.onDrawFadeOutAnimation(drawIndex, animDuration);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Stored for the shadow check in dispatchDraw before the listener is notified.
        mGainFocus = gainFocus;
        if(mExitListener != null){
            mExitListener.onFocusChange(this, gainFocus);
        }
    }
}
