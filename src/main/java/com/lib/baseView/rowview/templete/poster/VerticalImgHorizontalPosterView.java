/*
 * A focusable poster card that shows an image on the left and a column of text on the right,
 * filled from an ElementInfo. When the converter reports it is resumed, addContentView and setData
 * build the child views, creating each one only once, and setData then fills the corner tag, the
 * title, the base info and up to three info lines, hiding any line whose text is empty. loadImgUrl
 * loads the poster and an optional recommend icon, and the icon's load result sets its width and
 * the base info's left margin. Focus scales the card by 1.12 and schedules the title to start
 * scrolling 500 ms later through a main-looper handler. postDrawerAndItem re-tints the title on
 * each focus drawing step.
 */
package com.lib.baseView.rowview.templete.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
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
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.baseView.rowview.templete.poster.base.PosterView;
import com.lib.baseView.widget.BaseTagView;
import com.lib.data.table.CardInfo;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.base.loading.view.drawable.RoundCornerDrawable;
import poster.image.PosterImageLoader;
import app.common2.HighLightUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.focus.FocusItem;
import app.focus.FocusParams;
import app.focus.drawer.FocusDrawer;
import ui.layout.util.DimensionUtil;

/**
 * description : 焦点的放大倍数为1.12
 */
public class VerticalImgHorizontalPosterView extends PosterView {
	/** 左侧区域大小相关 */
	public final int	LEFT_CONTENT_ORIGIN_WIDTH	= DimensionUtil.designToScreen(202);
	/** 右侧区域大小相关 */
	public final int	RIGHT_CONTENT_ORIGIN_WIDTH	= DimensionUtil.designToScreen(326);
	/** View高度 */
	public final int	VIEW_ORIGIN_HEIGHT			= DimensionUtil.designToScreen(296);
	/** 左侧内容布局 */
	public FocusRelativeLayout				mLeftContentLayout;
	/**
	 * Kept so initPosition can restore the width and height after they change.
	 */
	public RelativeLayout.LayoutParams		mLeftContentParams;
	/** 右侧内容布局 */
	public FocusLinearLayout				mRightContentLayout;
	/**
	 * Kept so initPosition can restore the size and the 24/33/24 margins set in
	 * addRightContentView.
	 */
	public RelativeLayout.LayoutParams		mRightContentParams;
	/** 右侧内容，公共信息模块 */
	public FocusRelativeLayout				mRightCommonLayout;
	/** 推荐标签 */
	public NetFocusImageView				mRecommendTagView;
	/** 基本信息 */
	public FocusTextView					mBaseInfoView;
	/** 运营角标 */
	public RelativeLayout.LayoutParams		mOperationTagParams;
	/** 运营角标 */
	public BaseTagView						mBaseTagView;
	/** 标题 */
	public ScrollingTextView				mTitleView;
	/** 右侧内容部分关键字 */
	public FocusTextView					mRightFirstContentInfo;
	/**
	 * The second and third lines wrap their content, while the first line fills the column width.
	 */
	public FocusTextView					mRightSecondContentInfo;
	public FocusTextView					mRightThirdContentInfo;
	/** 标题的内容，需要记录以方便设置 */
	public String							mTitleText					= "";
	/**
	 * Kept with mTitleText because postDrawerAndItem highlights the title again on every drawing
	 * step, not only when data is set.
	 */
	public String							mHighLightText				= "";

	@Override
	public Rect getFocusFrameRect() {
		// The focus frame covers the whole card, from (0,0) to its current width and height.
		return new Rect(0, 0, getWidth(), getHeight());
	}

	public VerticalImgHorizontalPosterView(Context context) {
		super(context);
	}

	public VerticalImgHorizontalPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalImgHorizontalPosterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 获取左侧角标
	 */
	private void addLeftAreaTag() {
		// The null check means repeated calls add at most one corner tag.
		if (mBaseTagView == null) {
			mBaseTagView = UiHelper.addCornerTag(mLeftContentLayout);
		}
	}

	/**
	 * Must run before addRightContentView, because the right column is placed RIGHT_OF this
	 * container's id.
	 */
	private void addLeftContentView() {
		if (mLeftContentLayout == null) {
			mLeftContentLayout = new FocusRelativeLayout(getContext());
			// The right column's RIGHT_OF rule in addRightContentView refers to this id.
			mLeftContentLayout.setId(R.id.vertical_img_horizontal_poster_left_view);
			mLeftContentParams = new RelativeLayout.LayoutParams(LEFT_CONTENT_ORIGIN_WIDTH, mHeight);
			addView(mLeftContentLayout, mLeftContentParams);
		}

		// Runs even when the container already existed, so a tag is created if it is missing.
		addLeftAreaTag();
	}

	/**
	 * Needs mRightContentLayout to exist; addRightContentView creates it before calling this.
	 */
	private void addRightCommonInfoView() {
		if (mRightCommonLayout == null) {
			mRightCommonLayout = new FocusRelativeLayout(getContext());
			mRightCommonLayout.setClipChildren(false);
			mRightCommonLayout.setClipToPadding(false);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = DimensionUtil.designToScreen(23);
			mRightContentLayout.addView(mRightCommonLayout, layoutParams);
		}
		if (mRecommendTagView == null) {
			mRecommendTagView = new NetFocusImageView(getContext());
			// The base info view's RIGHT_OF and ALIGN_TOP rules refer to this id.
			mRecommendTagView.setId(R.id.vertical_img_horizontal_poster_recommend_tag);
			mRecommendTagView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The height is fixed at 30 design units; onLoadingComplete later sets the width from
			// the bitmap's aspect ratio.
			mRightCommonLayout.addView(mRecommendTagView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(30)));
		}

		/** 右侧内容的基本信息 */
		if (mBaseInfoView == null) {
			mBaseInfoView = new FocusTextView(getContext());
			mBaseInfoView.setGravity(Gravity.START | Gravity.TOP);
			mBaseInfoView.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
			mBaseInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
			mBaseInfoView.setIncludeFontPadding(false);
			mBaseInfoView.setSingleLine();
			mBaseInfoView.setEllipsize(TextUtils.TruncateAt.END);

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The base info sits to the right of the recommend tag, and its 12-unit left margin is
			// changed by resetCommonInfoView when the tag is shown or hidden.
			layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.vertical_img_horizontal_poster_recommend_tag);
			layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.vertical_img_horizontal_poster_recommend_tag);
			layoutParams.leftMargin = DimensionUtil.designToScreen(12);
			mRightCommonLayout.addView(mBaseInfoView, layoutParams);
		}
	}

	/**
	 * Each line is appended to the vertical column in turn, so the order of these blocks sets
	 * their top-to-bottom order under the common info row.
	 */
	private void addRightContentInfoView() {
		/** 右侧内容的第一行信息 */
		if (mRightFirstContentInfo == null) {
			mRightFirstContentInfo = new FocusTextView(getContext());
			mRightFirstContentInfo.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			mRightFirstContentInfo.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
			mRightFirstContentInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
			mRightFirstContentInfo.setIncludeFontPadding(false);
			mRightFirstContentInfo.setSingleLine();
			mRightFirstContentInfo.setEllipsize(TextUtils.TruncateAt.END);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The first line gets a 15-unit gap; the other two lines get 17.
			layoutParams.topMargin = DimensionUtil.designToScreen(15);
			mRightContentLayout.addView(mRightFirstContentInfo, layoutParams);
		}

		/** 右侧内容的第二行信息 */
		if (mRightSecondContentInfo == null) {
			mRightSecondContentInfo = new FocusTextView(getContext());
			mRightSecondContentInfo.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			mRightSecondContentInfo.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
			mRightSecondContentInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
			mRightSecondContentInfo.setIncludeFontPadding(false);
			mRightSecondContentInfo.setSingleLine();
			mRightSecondContentInfo.setEllipsize(TextUtils.TruncateAt.END);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = DimensionUtil.designToScreen(17);
			mRightContentLayout.addView(mRightSecondContentInfo, layoutParams);
		}

		/** 右侧内容的第三行信息 */
		if (mRightThirdContentInfo == null) {
			mRightThirdContentInfo = new FocusTextView(getContext());
			mRightThirdContentInfo.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			mRightThirdContentInfo.setTextColor(ResManager.getInstance().getColor(R.color.white_40));
			mRightThirdContentInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(24));
			mRightThirdContentInfo.setIncludeFontPadding(false);
			mRightThirdContentInfo.setSingleLine();
			mRightThirdContentInfo.setEllipsize(TextUtils.TruncateAt.END);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = DimensionUtil.designToScreen(17);
			mRightContentLayout.addView(mRightThirdContentInfo, layoutParams);
		}
	}

	/**
	 * Creates the vertical right column next to the left container, then adds the title, the
	 * common row and the info lines. These calls must keep this order, because each addView
	 * appends to the LinearLayout and so fixes the rows from top to bottom.
	 */
	private void addRightContentView() {
		if (mRightContentLayout == null) {
			mRightContentLayout = new FocusLinearLayout(getContext());
			mRightContentLayout.setOrientation(LinearLayout.VERTICAL);
			mRightContentLayout.setClipChildren(false);
			mRightContentLayout.setClipToPadding(false);
			mRightContentParams = new RelativeLayout.LayoutParams(RIGHT_CONTENT_ORIGIN_WIDTH, VIEW_ORIGIN_HEIGHT);
			mRightContentParams.addRule(RelativeLayout.RIGHT_OF, R.id.vertical_img_horizontal_poster_left_view);
			mRightContentParams.leftMargin = DimensionUtil.designToScreen(24);
			mRightContentParams.topMargin = DimensionUtil.designToScreen(33);
			mRightContentParams.rightMargin = DimensionUtil.designToScreen(24);
			addView(mRightContentLayout, mRightContentParams);
		}

		// Each of the three helpers checks its views for null, so calling this again adds no
		// duplicates.
		addTitle();
		addRightCommonInfoView();
		addRightContentInfoView();
	}

	/**
	 * The title is a single-line ScrollingTextView; its scrolling is started by mHandler after
	 * focus, not here.
	 */
	private void addTitle() {
		/** 右侧内容的标题 */
		if (mTitleView == null) {
			mTitleView = new ScrollingTextView(getContext());
			mTitleView.setGravity(Gravity.START | Gravity.TOP);
			mTitleView.setTextColor(ResManager.getInstance().getColor(R.color.white_60));
			mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(36));
			mTitleView.setIncludeFontPadding(false);
			mTitleView.setSingleLine();

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			mRightContentLayout.addView(mTitleView, layoutParams);
		}
	}

	@Override
	public void addPostImgView() {
		// The image is added straight to this card with the same width and height as the left
		// container, and is created only once.
		if (mImgView == null) {
			mImgView = new NetFocusImageView(getContext());
			mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImgParams = new RelativeLayout.LayoutParams(LEFT_CONTENT_ORIGIN_WIDTH, mHeight);
			addView(mImgView, mImgParams);
		}
	}

	/**
	 * Changes nothing when the base info is missing or not VISIBLE; it is called with 12 when the
	 * recommend tag is shown and with 0 when the tag is hidden.
	 */
	private void resetCommonInfoView(int marginLeft) {
		/** 右侧内容的基本信息 */
		if (mBaseInfoView != null && mBaseInfoView.getVisibility() == View.VISIBLE) {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBaseInfoView.getLayoutParams();
			layoutParams.leftMargin = marginLeft;
			mBaseInfoView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Each code stays null unless its flag allows it, so the tag view gets null for every mark the
	 * element should not show.
	 */
	private void setLeftContentData(ElementInfo info) {
		String markCode = null;
		String cornCode = null;
		// 判断是否需要VIP标签角标
		if (info.needShowVIPMark()) {
			markCode = info.getData().markCode;
		}
		// 判断是否需要运营标签角标
		if (info.needShowOperating()) {
			cornCode = info.getData().tagIconCode;
		}
		// Without a tag view the data is silently dropped.
		if (mBaseTagView != null) {
			mBaseTagView.setData(markCode, cornCode);
		}
	}

	/**
	 * Expects every right-side view to exist; setData calls addRightContentView first when the
	 * title view is missing.
	 */
	private void setRightContentData(ElementInfo info) {
		/** 标题 */
		if (!TextUtils.isEmpty(info.data.title)) {
			mTitleText = info.data.title;
			mHighLightText = info.data.highLight;
			// The plain text is set first, then HighLightUtil applies the highlight with white_60
			// as the normal colour.
			mTitleView.setText(mTitleText);
			mTitleView.setVisibility(View.VISIBLE);
			int colorNormalInt = ResManager.getInstance().getColor(R.color.white_60);
			HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, colorNormalInt);
		} else {
			// Cleared so that postDrawerAndItem highlights an empty string instead of the previous
			// element's title.
			mTitleText = "";
			mTitleView.setText("");
			mTitleView.setVisibility(View.GONE);
		}

		// This visibility also decides whether resetCommonInfoView will move the view later.
		if (!TextUtils.isEmpty(info.data.baseInfo)) {
			mBaseInfoView.setText(info.data.baseInfo);
			mBaseInfoView.setVisibility(View.VISIBLE);
		} else {
			mBaseInfoView.setVisibility(View.GONE);
		}

		/** 第一行内容（并非一定显示出来） */
		if (!TextUtils.isEmpty(info.data.info1)) {
			mRightFirstContentInfo.setText(info.data.info1);
			mRightFirstContentInfo.setVisibility(View.VISIBLE);
		} else {
			mRightFirstContentInfo.setVisibility(View.GONE);
		}

		/** 第二行内容（并非一定显示出来） */
		if (!TextUtils.isEmpty(info.data.info2)) {
			mRightSecondContentInfo.setText(info.data.info2);
			mRightSecondContentInfo.setVisibility(View.VISIBLE);
		} else {
			mRightSecondContentInfo.setVisibility(View.GONE);
		}

		/** 第三行内容（并非一定显示出来） */
		if (!TextUtils.isEmpty(info.data.info3)) {
			mRightThirdContentInfo.setText(info.data.info3);
			mRightThirdContentInfo.setVisibility(View.VISIBLE);
		} else {
			mRightThirdContentInfo.setVisibility(View.GONE);
		}
	}

	@Override
	public void addContentView(CardInfo info) {
		// The base class runs first, and the child views are built only while the converter
		// reports it is resumed.
		super.addContentView(info);
		if (getConverter().isOnResume()) {
			addLeftContentView();
			addRightContentView();
		}
	}

	@Override
	public void doRelease() {
		// Removes any pending title-scroll message and drops the handler, so onFocusChange returns
		// early after release.
		super.doRelease();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}

	@Override
	public void initFocus() {
		this.setFocusable(true);
		// Focused scale is 1.12 on both axes, matching the value initPosition restores.
		mFocusParams = new FocusParams(1.12f, 1.12f, 0f, 1f);
		mFocusParams.setMoveInterpolator(ip_scale);
		mFocusParams.setZoomInterpolator(ip_allback);
		setFocusParams(mFocusParams);
	}

	@Override
	public void initPosition(Rect outRect) {
		// Each block is guarded because the views may not exist if the card was never built while
		// resumed.
		super.initPosition(outRect);
		/** 复位图片视图 */
		if (mImgParams != null) {
			mImgParams.width = LEFT_CONTENT_ORIGIN_WIDTH;
			mImgParams.height = mHeight;
			mImgView.setLayoutParams(mImgParams);
		}
		/** 复位左侧内容区域 */
		if (mLeftContentParams != null) {
			mLeftContentParams.width = LEFT_CONTENT_ORIGIN_WIDTH;
			mLeftContentParams.height = mHeight;
			mLeftContentLayout.setLayoutParams(mLeftContentParams);
		}
		/** 复位右侧内容区域 */
		if (mRightContentParams != null) {
			mRightContentParams.width = RIGHT_CONTENT_ORIGIN_WIDTH;
			mRightContentParams.height = VIEW_ORIGIN_HEIGHT;
			mRightContentParams.leftMargin = DimensionUtil.designToScreen(24);
			mRightContentParams.topMargin = DimensionUtil.designToScreen(33);
			mRightContentParams.rightMargin = DimensionUtil.designToScreen(24);
			mRightContentLayout.setLayoutParams(mRightContentParams);
		}
		/** 复位放大情况 */
		if (mFocusParams != null) {
			// Puts the focus scale back to 1.12 on both axes in case it was changed since
			// initFocus.
			mFocusParams.setScaleX(1.12f);
			mFocusParams.setScaleY(1.12f);
		}
	}

	public static final int	MSG_SCROLL_TITLE	= 0;
	/**
	 * Bound to the main looper, so the scroll starts on the UI thread, and only while the title is
	 * visible.
	 */
	public Handler				mHandler			= new Handler(Looper.getMainLooper()) {
														@Override
														public void handleMessage(Message msg) {
															if (msg.what == MSG_SCROLL_TITLE) {
																if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
																	mTitleView.start();
																}
															}
														}
													};

    @Override
    public void onFocusChange(boolean hasFocus) {
        // Any pending scroll message is removed first, so quick focus changes leave at most one
        // scheduled start.
        super.onFocusChange(hasFocus);
        if (mHandler == null) {
            return;
        }
        mHandler.removeMessages(MSG_SCROLL_TITLE);
        if (hasFocus) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).postInvalidate();
            }
            // Gaining focus asks the parent to redraw and starts the title scroll after 500 ms;
            // losing focus stops it with finish.
            mHandler.sendEmptyMessageDelayed(MSG_SCROLL_TITLE, 500);
        } else {
            if (mTitleView != null) {
                mTitleView.finish();
            }
        }
    }

	@Override
	public void setData(ElementInfo info) {
		// Returns early for a missing element or missing data, leaving the card unchanged.
		if (info == null || info.data == null) {
			return;
		}
		// One radius is used for all four corners, and it is set before super.setData runs.
		int round = getConverter().getRound(info);
		setUserRoundArray(new int[] { round, round, round, round });
		super.setData(info);
		if (getConverter().isOnResume()) {
			// Views are created here only if addContentView did not build them, for example when
			// it ran before the converter was resumed.
			if (mBaseTagView == null) {
				addLeftContentView();
			}
			setLeftContentData(info);
			if (mTitleView == null) {
				addRightContentView();
			}
			setRightContentData(info);
            // The unfocused background uses the white_6 colour and the same corner radius as the
            // image.
            mUnFocusDrawable = new RoundCornerDrawable(ResManager.getInstance().getColor(R.color.white_6),
                    getConverter().getRound(info));
            // A copy of the converter's padding rect is passed in.
            setFocusPadding(new Rect(getConverter().getFocusPaddingRect(isCircle())));
		}
	}

	@Override
	public void postDrawerAndItem(FocusDrawer drawer, FocusItem item) {
		super.postDrawerAndItem(drawer, item);
		// alphaDiff is (int)(255 * 0.4f) = 102 and the base is 255 * 60 / 100 = 153. So an
		// mInterpolator of 0 gives 153 (hex 99, colour "#99FFFFFF"), and an mInterpolator of 1
		// gives 255 ("#ffFFFFFF").
		int alphaDiff = (int) (255 * 0.4f);
		int alpha = (int) (alphaDiff * mInterpolator) + 255 * 60 / 100;
		int widthAlpha = alpha;
		// The hex alpha followed by "FFFFFF" forms an ARGB white string for Color.parseColor.
		String color = "#" + Integer.toHexString(widthAlpha);
		color += "FFFFFF";
		int colorNormalInt = Color.parseColor(color);
		// Re-applies the highlight with the faded white as the normal colour, so the title
		// brightens as the interpolator rises.
		HighLightUtil.highlightText(mTitleView, mTitleText, mHighLightText, colorNormalInt);
	}

    @Override
    public void loadImgUrl(String url) {
        // Without an image view the method returns before it touches the recommend tag.
        if (mImgView == null) {
            return;
        }
        // The rounded placeholder is shown first, and then the poster load starts with the same
        // corner array.
        mImgView.setImageDrawable(PosterImageLoader.createPlaceholder(getRoundArray()));
        PosterImageLoader.loadPoster(getConverter(), mImgView, url, getImgRecyleTag(), getRoundArray(), null);

        // A non-empty recommendIconCode is looked up in the shared table to get the icon URL.
        if (mItemBean != null && mItemBean.data != null && !TextUtils.isEmpty(mItemBean.data.recommendIconCode)) {
            String scoreCode = mItemBean.data.recommendIconCode;
            String recommedLabelUrl = AppShareManager.getInstance().getTableValue(scoreCode);
            // The tag is shown and the base info is moved 12 units right before the load finishes;
            // a failure or a null bitmap undoes both.
            mRecommendTagView.setVisibility(VISIBLE);
            resetCommonInfoView(DimensionUtil.designToScreen(12));
            mRecommendTagView.loadNetImg(recommedLabelUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    mRecommendTagView.setVisibility(View.GONE);
                    resetCommonInfoView(0);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap == null) {
                        mRecommendTagView.setVisibility(View.GONE);
                        resetCommonInfoView(0);
                        return;
                    }
                    mRecommendTagView.setVisibility(View.VISIBLE);
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    if (width > 0 && height > 0) {
                        RelativeLayout.LayoutParams scoreLabelParams = (RelativeLayout.LayoutParams) mRecommendTagView.getLayoutParams();
                        // Keeps the aspect ratio at a height of 30 design units: a 90x30 bitmap
                        // gives 90*30/30 = 90, and a 120x40 bitmap also gives 90, before
                        // designToScreen.
                        scoreLabelParams.width = DimensionUtil.designToScreen(width * 30 / height);
                        mRecommendTagView.setLayoutParams(scoreLabelParams);
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            // Returns here so the hide step below does not undo the visible tag.
            return;
        }
        // With no recommend code the tag is hidden and the base info moves back to a 0 margin.
        mRecommendTagView.setVisibility(View.GONE);
        resetCommonInfoView(0);
    }
}
