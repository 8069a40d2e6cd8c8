/*
 * Builds a poster card with the image on top and a fixed 100-unit bottom strip below it. The strip
 * holds a one-line title, an optional recommend icon and rotating recommend texts, and an update
 * mark and a play button sit over the image. setData stores the element and clears the strip. It
 * loads the image and calls loadData only when the converter reports resume and no list scroll is
 * running. Otherwise onScrollState(0) loads the image later, and reloads data when the strip is
 * unbuilt, the title is hidden or the title changed. Child views are created lazily behind null
 * checks. Focus changes restyle the strip, and mHandler runs a delayed play-button animation.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.baseview.VerticalScrollView;
import com.lib.baseView.widget.PlayButtonView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import poster.image.PosterImageLoader;
import app.common2.BitmapCorners;
import app.common2.HighLightUtil;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import app.focus.layout.FocusScrollState;
import ui.layout.util.DimensionUtil;

/**
 * @ClassName: FixedHeightTitlePosterView
 * @Description: 标题在底部 无行数计算高度值 的海报View
 */
public class FixedHeightTitlePosterView extends TagPosterView {
    public ScrollingTextView mTitleText;
    /**
     * Kept as a field so loadData can add a centering rule to the title when the second row is
     * empty.
     */
    public RelativeLayout.LayoutParams mTitleParams;
    public FocusRelativeLayout mBottomLayout;
    public VerticalScrollView mVerticalScrollView;
    public NetFocusImageView mRecommendIcon;
    public ElementInfo mItemBean;
    /**
     * Raw title and the text HighLightUtil highlights inside it; both are copied from
     * mItemBean.data in setData and onScrollState.
     */
    public String mTitleData;
    public String mHighLightData;

    public FixedHeightTitlePosterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FixedHeightTitlePosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedHeightTitlePosterView(Context context) {
        super(context);
    }

    /**
     * 初始化固定部件
     */
    private void addBottomLayout() {
        // Built only once; later calls keep the existing children, so all setup below runs a
        // single time per view.
        if (mBottomLayout == null) {
            mBottomLayout = new FocusRelativeLayout(getContext());
            // The 100-unit height matches what addPostImgView and redressImgParams subtract from
            // mHeight, so image and strip stack without overlapping.
            RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(100));
            bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            mBottomLayout.setPadding(DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(0));
            mBottomLayout.setGravity(RelativeLayout.CENTER_VERTICAL);
            // Index 0 places the strip before every sibling already added, so it is drawn
            // underneath them.
            addView(mBottomLayout, 0, bottomParams);
            // Must follow the assignment above, because doBottomLayoutBackgroundDrawable returns
            // early while mBottomLayout is null.
            doBottomLayoutBackgroundDrawable();


            mTitleText = new ScrollingTextView(getContext());
            // The second row's BELOW rule refers to this id, so both must keep using the same id.
            mTitleText.setId(R.id.recommend_poster_title_id);
            mTitleText.setGravity(Gravity.CENTER_VERTICAL);
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
            mTitleText.setTextColor(ResManager.getInstance().getColor(R.color.white_80));
            mTitleText.setIncludeFontPadding(true);
            mTitleText.setSingleLine();
            mTitleParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mTitleParams.topMargin = DimensionUtil.designToScreen(9);
            mTitleParams.bottomMargin = DimensionUtil.designToScreen(7);
            mBottomLayout.addView(mTitleText, mTitleParams);
            // Starts invisible; loadData shows it only when the title is non-empty.
            mTitleText.setVisibility(INVISIBLE);

            // Second row under the title, with the recommend icon and the recommend-text scroller
            // side by side.
            FocusLinearLayout linearLayout = new FocusLinearLayout(getContext());
            RelativeLayout.LayoutParams subTitleTextParams =
                    new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            subTitleTextParams.addRule(RelativeLayout.BELOW, R.id.recommend_poster_title_id);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            mBottomLayout.addView(linearLayout, subTitleTextParams);

            mRecommendIcon = new NetFocusImageView(getContext());
            // The height is fixed at 30 units; the width is recomputed from the loaded bitmap to
            // keep its aspect ratio.
            RelativeLayout.LayoutParams recommendIconParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(30));
            mRecommendIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            linearLayout.addView(mRecommendIcon, recommendIconParams);
            mRecommendIcon.setVisibility(GONE);

            mVerticalScrollView = new VerticalScrollView(getContext());
            mVerticalScrollView.setInterval(4000);
            mVerticalScrollView.setAnimDurationIn(500);
            mVerticalScrollView.setAnimDurationOut(500);
            LinearLayout.LayoutParams verticalParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            // Default 12-unit gap after the icon; resetCommonInfoView sets it to 0 when the icon
            // is hidden or fails.
            verticalParams.leftMargin = DimensionUtil.designToScreen(12);
            linearLayout.addView(mVerticalScrollView, verticalParams);
        }
    }

    /**
     * 更新附属数据
     */
    private void loadData() {
        // With no element nothing is built or updated. The add* calls run first because the code
        // below dereferences mTitleText, mRecommendIcon and mVerticalScrollView, which
        // addBottomLayout creates.
        if (mItemBean != null) {
            //推荐标签
            addTagViewList();
            //海报标题
            addBottomLayout();
            //播放图标
            addPlayButtonView();

            //海报标题
            if (!TextUtils.isEmpty(mTitleData)) {
                mTitleText.setVisibility(VISIBLE);
                mTitleText.setText(mTitleData);
                // A focused strip has a white background (see doBottomLayoutBackgroundDrawable),
                // so the title turns black with a separate highlight color; unfocused it uses
                // white_80.
                if (mGainFocus) {
                    HighLightUtil.highlightTextWithColor(mTitleText,
                            mTitleData, mHighLightData,
                            ResManager.getInstance().getColor(R.color.black)
                            , ResManager.getInstance().getColor(R.color.search_item_highlight_title_white_bg));
                } else {
                    HighLightUtil.highlightText(mTitleText,
                            mTitleData, mHighLightData,
                            ResManager.getInstance().getColor(R.color.white_80));
                }
            } else {
                // INVISIBLE rather than GONE keeps the title's space, so the second row stays at
                // the same place below it.
                mTitleText.setText("");
                mTitleText.setVisibility(INVISIBLE);
            }

            //角标
            if (mItemBean.needShowUpdateMark()) {
                // The update mark shows programInfo with its digits highlighted in white.
                mViewText.setVisibility(VISIBLE);
                String updateInfo = mItemBean.getData().programInfo;
                mViewText.setText(HighLightUtil.highlightDigits(updateInfo, Color.WHITE));
            } else {
                mViewText.setText("");
                mViewText.setVisibility(INVISIBLE);
            }

            //推荐语
            setRecommendTextData(mItemBean);
            // The scroller's rotation follows the current focus, with the focused text color when
            // running and white_60 when stopped.
            if (mGainFocus) {
                mVerticalScrollView.start(ResManager.getInstance().getColor(R.color.title_focused_text_color));
            } else {
                mVerticalScrollView.stop(ResManager.getInstance().getColor(R.color.white_60));
            }
            //推荐icon
            if (!TextUtils.isEmpty(mItemBean.getData().recommendIconCode)) {
                // The icon code is a key into the shared table, and the looked-up value is what
                // loadNetImg receives.
                String recommendIcon = AppShareManager.getInstance().getTableValue(mItemBean.getData().recommendIconCode);
                mRecommendIcon.setVisibility(VISIBLE);
                // The gap is set before the asynchronous load; the failure and null-bitmap paths
                // put it back to 0.
                resetCommonInfoView(DimensionUtil.designToScreen(12));
                mRecommendIcon.loadNetImg(recommendIcon, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        mRecommendIcon.setVisibility(GONE);
                        resetCommonInfoView(0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            mRecommendIcon.setVisibility(GONE);
                            resetCommonInfoView(0);
                        } else {
                            mRecommendIcon.setVisibility(VISIBLE);
                            int imgWidth = loadedImage.getWidth();
                            int imgHeight = loadedImage.getHeight();
                            // Guards the division. A 60x30 bitmap gives width
                            // designToScreen(30*60/30) = designToScreen(60), keeping 2:1 against
                            // the 30-unit height. Integer math truncates, so 50x30 gives 30*50/30
                            // = 50.
                            if (imgWidth > 0 && imgHeight > 0) {
                                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRecommendIcon.getLayoutParams();
                                params.width = DimensionUtil.designToScreen(30 * imgWidth / imgHeight);
                                mRecommendIcon.setLayoutParams(params);
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else {
                // Clearing the drawable keeps a view given a new element without an icon code from
                // showing the previous icon.
                mRecommendIcon.setImageDrawable(null);
                mRecommendIcon.setVisibility(GONE);
                resetCommonInfoView(0);
            }

            // When neither the icon nor the scroller is shown, the title is centered vertically in
            // the strip instead of sitting at its top margin.
            if (mRecommendIcon.getVisibility() == GONE
                    && mVerticalScrollView.getVisibility() == GONE) {
                mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                mTitleText.setLayoutParams(mTitleParams);
            }

            //电影角标
            if (mBaseTagView != null && mItemBean.data != null) {
                // Passes the element's mark and tag icon codes to the inherited tag view.
                mBaseTagView.setData(mItemBean.data.markCode, mItemBean.data.tagIconCode);
            }
        }
    }

    private void resetCommonInfoView(int margin) {
        // Only a visible scroller is adjusted, so a hidden one keeps whatever margin it had.
        if (mVerticalScrollView != null && mVerticalScrollView.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVerticalScrollView.getLayoutParams();
            params.leftMargin = margin;
            mVerticalScrollView.setLayoutParams(params);
        }
    }

    private void setRecommendTextData(ElementInfo itemBean) {
        // Only a non-empty list makes the scroller visible. This method never hides it; setData
        // sets it INVISIBLE while the strip exists.
        if (itemBean.getData().multiRecommendInfos != null && itemBean.getData().multiRecommendInfos.size() > 0) {
            mVerticalScrollView.setVisibility(View.VISIBLE);
            mVerticalScrollView.setData(itemBean.getData().multiRecommendInfos,
                    ResManager.getInstance().getColor(R.color.white_60));
        }
    }

    @Override
    public void addDescLayout() {
        // The score layout is created once and sits 100 units above the bottom, directly on top of
        // the title strip; addViewText runs after it is attached.
        if (mScoreLayout == null) {
            mScoreLayout = new FocusRelativeLayout(getContext());
            mScoreLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(62));
            mScoreLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            mScoreLayoutParams.bottomMargin = DimensionUtil.designToScreen(100);
            addView(mScoreLayout, mScoreLayoutParams);
            addViewText();
        }
    }

    @Override
    public void addPlayButtonView() {
        //播放按钮总开关
        if (1 != AppShareManager.getInstance().getPlayerSettings().posterPlayButtonEnable) {
            return;
        }
        // Creation also requires playButtonFlag 1 when element data exists, but a null element or
        // null data still lets the button be created.
        if (mItemBean != null && mItemBean.getData() != null && mItemBean.getData().playButtonFlag != 1) {
            return;
        }
        if (mPlayButtonView == null) {
            mPlayButtonView = new PlayButtonView(getContext());
            mPlayButtonParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            mPlayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            mPlayButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            // The negative margins push an animating button 28 units past the right edge and 12
            // below the bottom.
            if (mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.rightMargin = DimensionUtil.designToScreen(-28);
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(-12);
            }
            addView(mPlayButtonView, mPlayButtonParams);
            // Hidden until dealPlayButton(true) finds playButtonFlag 1.
            mPlayButtonView.setVisibility(GONE);
        }
    }

    @Override
    public void addPostImgView() {
        if (mImgView == null) {
            mImgView = new NetFocusImageView(getContext());
            mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Image height is the card height minus the 100-unit strip, matching redressImgParams.
            mImgParams = new RelativeLayout.LayoutParams(mWidth, mHeight - DimensionUtil.designToScreen(100));
            addView(mImgView, mImgParams);
            int round = getConverter().getRound(getData());
            // The placeholder gets corners {round, round, 0, 0}, using the same converter radius
            // as the strip background.
            mImgView.setImageDrawable(PosterImageLoader.createPlaceholder(new int[]{round, round, 0, 0}));
        }
    }

    private void doBottomLayoutBackgroundDrawable() {
        if (mBottomLayout == null) {
            return;
        }
        // Rebuilt on every focus change. The radius comes from the converter for the current
        // element, and the color is white when focused and white_10 otherwise.
        int round = getConverter().getRound(getData());
        float[] corners = new float[]{0, 0, 0, 0, round, round, round, round};
        Drawable normalDrawable;
        if (mGainFocus) {
            normalDrawable = BitmapCorners.createRoundRectDrawable(corners, ResManager.getInstance().getColor(R.color.white));
        } else {
            normalDrawable = BitmapCorners.createRoundRectDrawable(corners, ResManager.getInstance().getColor(R.color.white_10));
        }
        mBottomLayout.setBackgroundDrawable(normalDrawable);
    }

    @Override
    public void dealPlayButton(boolean autoPlay) {
        if (mHandler != null) {
            // Any pending animation message is dropped first, so a quick show/hide sequence never
            // replays a stale animation.
            mHandler.removeMessages(MSG_PLAY_BUTTON_ANIM);
        }

        if (autoPlay && mPlayButtonView != null) {
            if (mItemBean != null && mItemBean.getData() != null && mItemBean.getData().playButtonFlag == 1) {
                mPlayButtonView.setVisibility(VISIBLE);
                if (mHandler != null) {
                    // Animation starts 500 ms after the button is shown, via MSG_PLAY_BUTTON_ANIM
                    // handled by mHandler.
                    mHandler.sendEmptyMessageDelayed(MSG_PLAY_BUTTON_ANIM, 500);
                }
            } else {
                mPlayButtonView.setVisibility(GONE);
            }
        } else if (mPlayButtonView != null) {
            // Cancels a running animation as well as hiding the button.
            mPlayButtonView.cancelAnimation();
            mPlayButtonView.setVisibility(GONE);
        }
    }

    /**
     * Called on focus gain. It lifts a visible button above the strip, 44 units when it can
     * animate and 73 otherwise, replacing the bottom margin from addPlayButtonView.
     */
    private void dealPlayButton() {
        if (mPlayButtonParams != null && mPlayButtonView != null &&
                mPlayButtonView.getVisibility() == VISIBLE) {
            if (mPlayButtonView.canPlayAnimation()) {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(44);
            } else {
                mPlayButtonParams.bottomMargin = DimensionUtil.designToScreen(73);
            }
            mPlayButtonView.setLayoutParams(mPlayButtonParams);
        }
    }

    @Override
    public void doRelease() {
        super.doRelease();
        // The handler is nulled after clearing it, so later dealPlayButton calls skip messaging
        // and the animation no longer runs for this view.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void init() {
        this.setFocusable(true);
        //焦点框参数构建
        mFocusParams = new FocusParams(1.1f, 1.1f, 0, 1);
        mFocusParams.setMoveInterpolator(ip_scale);
        mFocusParams.setZoomInterpolator(ip_allback);
        // Focus decoration and focus padding both come from the converter, chosen by isCircle().
        mFocusParams.setDrawable(new FocusDrawable(getConverter().getFocusDrawable(isCircle())));
        setFocusParams(mFocusParams);
        setFocusPadding(new Rect(getConverter().getFocusPaddingRect(isCircle())));
        mUnFocusDrawable = null;
        // The image view is created here, so it exists before setData or onScrollState call
        // loadImg.
        addPostImgView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending messages are cleared but, unlike doRelease, the handler is kept so the view
        // works again after reattaching.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onFocusChange(boolean gainFocus) {
        super.onFocusChange(gainFocus);
        // Before addBottomLayout has run there are no strip views to restyle.
        if (mBottomLayout == null) {
            return;
        }
        doBottomLayoutBackgroundDrawable();
        if (gainFocus) {
            HighLightUtil.highlightTextWithColor(mTitleText,
                    mTitleData, mHighLightData,
                    ResManager.getInstance().getColor(R.color.black)
                    , ResManager.getInstance().getColor(R.color.search_item_highlight_title_white_bg));
            // Starts the title's scrolling while focused; finish() below ends it on focus loss.
            mTitleText.start();
            mVerticalScrollView.start(ResManager.getInstance().getColor(R.color.title_focused_text_color));
            dealPlayButton();
        } else {
            HighLightUtil.highlightText(mTitleText,
                    mTitleData, mHighLightData,
                    ResManager.getInstance().getColor(R.color.white_80));
            mTitleText.finish();
            mVerticalScrollView.stop(ResManager.getInstance().getColor(R.color.white_60));
        }
    }

    @Override
    public void onScrollState(int scrollState) {
        super.onScrollState(scrollState);
        // State 0 reloads the image. Data reloads when the strip is not built, when the title is
        // hidden, or when the displayed title differs from the element's title.
        if (scrollState == 0) {
            loadImg(mItemBean);
            if (mTitleText == null) {
                loadData();
            } else {
                if (mItemBean == null || mItemBean.data == null) {
                    return;
                }

                if (mTitleText.getVisibility() != View.VISIBLE) {
                    loadData();
                } else {
                    String shownTitle = mTitleText.getText().toString();
                    // The title fields are refreshed here even when loadData is then skipped.
                    String newTitle = mTitleData = mItemBean.data.title;
                    mHighLightData = mItemBean.data.highLight;
                    // A matching title means the view already shows this element; e.g. shown "A"
                    // and new "A" skips loadData.
                    if (!TextUtils.equals(shownTitle, newTitle)) {
                        loadData();
                    }
                }
            }
        }
    }

    @Override
    public void recycleImg() {
        super.recycleImg();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void redressImgParams() {
        // Re-applies the size after mWidth or mHeight change, again leaving 100 units for the
        // strip; mImgParams is non-null only after addPostImgView created mImgView.
        if (mImgParams != null) {
            mImgParams.width = mWidth;
            mImgParams.height = mHeight - DimensionUtil.designToScreen(100);
            mImgView.setLayoutParams(mImgParams);
        }
    }

    public static final int MSG_PLAY_BUTTON_ANIM = 0x01;

    /**
     * Bound to the main looper, so playAnimation runs on the UI thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PLAY_BUTTON_ANIM && mPlayButtonView != null) {
                mPlayButtonView.playAnimation();
            }
        }
    };

    @Override
    public ElementInfo getData() {
        return mItemBean;
    }

    @Override
    public void setData(ElementInfo itemData) {
        mItemBean = itemData;
        setTag(R.id.item_data_tag, itemData);
        // Outside resume only the element and its view tag are stored; nothing is shown.
        if (getConverter().isOnResume()) {
            int round = getConverter().getRound(mItemBean);
            // Only the top two entries of the round array get the radius, since the strip
            // background rounds the bottom.
            setUserRoundArray(new int[]{round, round, 0, 0});
            mTitleData = mItemBean.data.title;
            mHighLightData = mItemBean.data.highLight;
            // Clears the previous element's strip content so nothing stale shows while loading
            // waits for the scroll to stop.
            if (mBottomLayout != null) {
                mTitleText.setText("");
                mTitleText.setVisibility(INVISIBLE);
                mRecommendIcon.setVisibility(GONE);
                mVerticalScrollView.setVisibility(INVISIBLE);
                mViewText.setVisibility(INVISIBLE);
            }
            // While a list scroll is in progress, loading is left to onScrollState(0).
            if (!FocusScrollState.isScrolling()) {
                loadImg(itemData);
                loadData();
            }
        }
    }
}
