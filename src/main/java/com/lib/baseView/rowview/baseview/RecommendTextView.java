/*
 * Builds a two-row caption: a single-line scrolling title on top and, below it, a horizontal row
 * with an optional network-loaded icon and a VerticalScrollView that cycles through recommendation
 * texts. setText fills both rows from an ElementInfo, shows or hides them, centres the title when
 * it stands alone, and records in mTextIsDouble whether both rows have content. changeLayoutParams
 * then uses that flag to pick the view's height. onDraw paints a rounded background sized from the
 * view width and mBgHeight, and setTextColorAplha drives the title alpha and the background alpha
 * together. A token field keeps replies from an earlier icon load from changing the views after a
 * newer setText.
 */
package com.lib.baseView.rowview.baseview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusLinearLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.data.table.ElementInfo;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.common2.HighLightUtil;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import app.base.loading.view.drawable.DrawableFactory;

public class RecommendTextView extends FocusRelativeLayout {

	/**
	 * Corner radii for the rounded background, as eight values in x/y pairs per corner; setRadii
	 * falls back to all zeros.
	 */
	public float[] radii = { 0, 0, 0, 0, 0, 0, 0, 0 };

	public Paint mPaint = new Paint();
	public final Paint mClipPaint = new Paint();
	public final Path mMainPath = new Path();

	public Path mClipPath;

	/**
	 * Overwritten with the view width on every draw, so a value from setBgWidth holds only until
	 * the next onDraw.
	 */
	public float mBgWidth;
	/**
	 * Background height in pixels; below designToScreen(40), getDrawBgHeight treats it as zero and
	 * nothing is drawn.
	 */
	public float mBgHeight;
	/**
	 * Alpha in 0..255 shared by the background drawable and the title text colour; set by
	 * setTextColorAplha.
	 */
	public int mMainAlpha = 255;

	public final boolean mDrawKitkat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public Paint mLinePaint;
	
	public final boolean mDrawWithDrawable = true;

	public ScrollingTextView mTitleView;
	public VerticalScrollView mVerticalScrollView;
	/**
	 * True when both the title and the recommendation row have content; starts true and is
	 * recomputed at the end of each setText call with data.
	 */
	public boolean mTextIsDouble = true;

	public NetFocusImageView mRecommendIcon;
	
	public NetFocusImageView mShadowLeft;
	public NetFocusImageView mShadowRight;

	public RelativeLayout.LayoutParams mTitleParams;

	/**
	 * Identity of the latest icon request. Callbacks compare the token they captured against this
	 * field and do nothing once a newer setText has replaced or cleared it.
	 */
	private Object mIconLoadToken;
	
	public RecommendTextView(Context context) {
		super(context);
		init();
	}

	public RecommendTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecommendTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * The title must be added first because the subtitle row is placed BELOW the title's id.
	 */
	private void init() {
		addTitleView();
		addSubTitleView();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setStrokeWidth(1.0f);

		mPaint.setARGB(255, 255, 255, 255);
		mClipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mClipPaint.setColor(0x00000000);
		if (mDrawKitkat) {
			mClipPath = new Path();
		} else {
			mLinePaint = new Paint();
			mLinePaint.setStyle(Paint.Style.STROKE);
			mLinePaint.setStrokeWidth(1.0f);
			
			mPaint.setARGB(255, 255, 255, 255);
		}
	}
	
	private void addTitleView(){
		mTitleView = new ScrollingTextView(getContext());
		mTitleView.setId(com.quadarix.app.library.R.id.recommend_focus_title_id);
		mTitleView.setGravity(Gravity.CENTER_VERTICAL);
		mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(28));
		mTitleView.setIncludeFontPadding(true);
		mTitleView.setSingleLine();
		mTitleView.setPadding(DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(7), DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(6));
         int txtColor = ResManager.getInstance().getColor(com.quadarix.app.library.R.color.black);
         mTitleView.setTextColor(txtColor);

		mTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(mTitleView, mTitleParams);		
	}

	private void addSubTitleView() {
		LinearLayout linearLayout = new FocusLinearLayout(getContext());
		linearLayout.setPadding(DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(0), DimensionUtil.designToScreen(15), DimensionUtil.designToScreen(0));
		// RelativeLayout params, because this row sits directly inside this RelativeLayout, under
		// the title.
		RelativeLayout.LayoutParams vLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vLayoutParams.addRule(RelativeLayout.BELOW, com.quadarix.app.library.R.id.recommend_focus_title_id);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		addView(linearLayout, vLayoutParams);
 
		mRecommendIcon = new NetFocusImageView(getContext());
		// The parent LinearLayout converts these into LinearLayout params on addView, which is why
		// later code casts the icon's params to LinearLayout.LayoutParams. Height is fixed at 30
		// design units; width is set from the image's aspect ratio once the image loads.
		RelativeLayout.LayoutParams recommendlLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, DimensionUtil.designToScreen(30));
		mRecommendIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		linearLayout.addView(mRecommendIcon, recommendlLayoutParams);
		// The icon and the scroll view both start GONE; setText shows them only when the data has
		// content for them.
		mRecommendIcon.setVisibility(View.GONE);
		
		mVerticalScrollView = new VerticalScrollView(getContext());
		mVerticalScrollView.setInterval(4000);
		mVerticalScrollView.setAnimDurationIn(500);
		mVerticalScrollView.setAnimDurationOut(500);
		
		RelativeLayout.LayoutParams subTitleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A 12-design-unit gap after the icon; resetCommonInfoView sets this margin to 0 when no
		// icon shows.
		subTitleParams.leftMargin = DimensionUtil.designToScreen(12);
		linearLayout.addView(mVerticalScrollView, subTitleParams);		
		mVerticalScrollView.setVisibility(View.GONE);
	}

	/**
	 * Created lazily by showShadow, so the two mask images exist only after the first setText with
	 * data. Both are 27x36 design units and sit 16 units from the top, one on each edge.
	 */
	private void initShadow(){
		mShadowLeft = new NetFocusImageView(getContext());
		mShadowLeft.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams shadowLLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(27), DimensionUtil.designToScreen(36));
		shadowLLayoutParams.topMargin = DimensionUtil.designToScreen(16);
		addView(mShadowLeft, shadowLLayoutParams);
		mShadowLeft.setImageDrawable(ResManager.getInstance().getDrawable(com.quadarix.app.library.R.drawable.common_poster_title_mask_left));
		
		mShadowRight = new NetFocusImageView(getContext());
		mShadowRight.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams shadowRLayoutParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(27), DimensionUtil.designToScreen(36));
		shadowRLayoutParams.topMargin = DimensionUtil.designToScreen(16);
		shadowRLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		addView(mShadowRight, shadowRLayoutParams);
		mShadowRight.setImageDrawable(ResManager.getInstance().getDrawable(com.quadarix.app.library.R.drawable.common_poster_title_mask_right));
		
	}
	
	/**
	 * Reads mTextIsDouble, so call it after setText: 95 design units fit the title plus the
	 * subtitle, and 60 fit a single row. The cast needs this view to already carry RelativeLayout
	 * params from its parent.
	 */
	public void changeLayoutParams() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
		if (mTextIsDouble) {
			layoutParams.height = DimensionUtil.designToScreen(95);
		} else {
			layoutParams.height = DimensionUtil.designToScreen(60);
		}
		setLayoutParams(layoutParams);
	}

	public float getBgWidth() {
		return mBgWidth;
	}

	public void setBgWidth(float w) {
		this.mBgWidth = w;
	}

	public float getBgHeight() {
		return mBgHeight;
	}

	public float getDrawBgHeight() {
		// Example: if designToScreen(40) is 40 px, a height of 40 returns 0 and a height of 41
		// returns 41. A result of zero turns off both the background drawing and the text alpha in
		// setTextColorAplha.
		return mBgHeight > DimensionUtil.designToScreen(40) ? mBgHeight : 0;
	}

	public void setBgHeight(float h) {
		this.mBgHeight = h;
		// postInvalidate allows this setter to be called off the UI thread and schedules a redraw
		// with the new height.
		postInvalidate();
	}

	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Keeps the background width in step with the laid-out width, so a resize needs no
		// explicit setBgWidth.
		if (mBgWidth != getWidth()) {
			mBgWidth = getWidth();
		}
		drawDrawable(canvas);
	}
	private void drawDrawable(Canvas canvas) {
		float h = getDrawBgHeight();
		if (h > 0) {
			// A new drawable is built on each draw from the current width, the clipped height, an
			// 8-design-unit corner value, mMainAlpha and radii, so a change to any of these shows
			// on the next frame.
			Drawable drawable = DrawableFactory.createRoundedDrawable((int) mBgWidth, (int) h, DimensionUtil.designToScreen(8), mMainAlpha, radii);
			drawable.draw(canvas);
		}
	}
	@SuppressLint("NewApi")
	private void drawPath(Canvas canvas) {
		canvas.drawPath(mMainPath, mClipPaint);
		canvas.save();
		mMainPath.reset();
		mMainPath.addRoundRect(new RectF(0, mDrawKitkat ? 0 : DimensionUtil.designToScreen(8), mBgWidth, mBgHeight), radii, Path.Direction.CCW);

		if (mDrawKitkat) {
			mMainPath.op(mClipPath, Path.Op.DIFFERENCE);
			canvas.drawPath(mMainPath, mPaint);
		} else {
			if (mBgHeight <= DimensionUtil.designToScreen(8)) {
				return;
			}
			// Without Path.op, the rounded top corners are approximated with short lines and arcs
			float x = 2;
			float y = 2;
			
			while (y < 8) {
				canvas.drawLine(0, y, 8-(float)Math.sqrt(64-y*y)-0.2f, y, mLinePaint);
				y += 0.2f;
			}
			
			canvas.drawArc(0, DimensionUtil.designToScreen(-8), DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(8), 90, 90, false, mLinePaint);
			
			while (x < 8) {
				float cx = 8-(float)Math.sqrt(64-x*x);
				canvas.drawLine(mBgWidth-cx+0.5f, x, mBgWidth, x, mLinePaint);
				x += 0.2f;
			}
			canvas.drawArc(mBgWidth-DimensionUtil.designToScreen(16), DimensionUtil.designToScreen(-8), mBgWidth, DimensionUtil.designToScreen(8), 0, 90, false, mLinePaint);
			canvas.drawPath(mMainPath, mPaint);
		}
	}

	/**
	 * A null array or one with fewer than eight entries becomes all zeros, giving square corners.
	 * A valid array is kept by reference, so later edits to it by the caller affect drawing.
	 */
	public void setRadii(float[] r) {
		if (r != null && r.length >= 8) {
			radii = r;
		} else {
			radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		}

	}

	/**
	 * Does nothing when mInfo or its data is null, leaving the previous content in place. The
	 * subtitle row's visibility is set before the icon branch because resetCommonInfoView only
	 * adjusts the scroll view when it is visible.
	 */
	public void setText(final ElementInfo mInfo) {
		if (mInfo != null && mInfo.getData() != null) {

			ElementInfo element = mInfo;
			String originalTitle = element.getData().title;
			String highLightTitle = element.getData().highLight;
			
			if (!TextUtils.isEmpty(mInfo.getData().title)) {
				mTitleView.setVisibility(View.VISIBLE);
				mTitleView.setText(mInfo.getData().title);
				// Colours the part of the title that matches highLight with the highlight colour
				// and the rest in black.
				HighLightUtil.highlightTextWithColor(mTitleView, originalTitle, highLightTitle, ResManager.getInstance().getColor(com.quadarix.app.library.R.color.black), ResManager.getInstance().getColor(R.color.search_item_highlight_title_white_bg));
			} else {
				mTitleView.setVisibility(View.GONE);
			}

			if (mInfo.getData().multiRecommendInfos != null && mInfo.getData().multiRecommendInfos.size() > 0) {
				mVerticalScrollView.setVisibility(View.VISIBLE);
				int txtColor = ResManager.getInstance().getColor(com.quadarix.app.library.R.color.title_focused_text_color);
				mVerticalScrollView.setData(mInfo.getData().multiRecommendInfos, txtColor);				
			} else {
				mVerticalScrollView.setVisibility(View.GONE);
			}
			if (!TextUtils.isEmpty(mInfo.getData().recommendIconCode)) {
				// The icon code is used as a key into AppShareManager's table to get the image
				// URL.
				final String iconUrl = AppShareManager.getInstance().getTableValue(mInfo.getData().recommendIconCode);
				// Each call makes a fresh token; storing it in mIconLoadToken makes any earlier
				// pending load stale.
				final Object iconLoadToken = new Object();
				mIconLoadToken = iconLoadToken;
				mRecommendIcon.setVisibility(View.VISIBLE);
				// The icon is shown up front with the 12-unit gap. A failed load or a null bitmap
				// later hides it and removes the gap.
				resetCommonInfoView(DimensionUtil.designToScreen(12));
				// Loading is deferred to the icon's message queue, and the token is checked again
				// there because another setText may have run before this runnable executes.
				mRecommendIcon.post(new Runnable() {					
					@Override
					public void run() {
						if (iconLoadToken != mIconLoadToken) {
							return;
						}
						mRecommendIcon.loadNetImg(iconUrl, new ImageLoadingListener() {
	
							@Override
							public void onLoadingStarted(String imageUri, View view) {
								
							}
	
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								if (iconLoadToken != mIconLoadToken) {
									return;
								}
								mRecommendIcon.setVisibility(View.GONE);
								resetCommonInfoView(0);
							}
	
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (iconLoadToken != mIconLoadToken) {
									return;
								}
								if (loadedImage == null) {
									mRecommendIcon.setVisibility(View.GONE);
									resetCommonInfoView(0);
								} else {
									mRecommendIcon.setVisibility(View.VISIBLE);
									int w = loadedImage.getWidth();
									int h = loadedImage.getHeight();
									if (w > 0 && h > 0) {
										LinearLayout.LayoutParams shadowLLayoutParams = (LinearLayout.LayoutParams) mRecommendIcon.getLayoutParams();
										// Keeps the aspect ratio at a height of 30 design units,
										// using integer division. For example, a 64x45 bitmap
										// gives 64*30/45 = 42, so the width is designToScreen(42).
										shadowLLayoutParams.width = DimensionUtil.designToScreen(w * 30 / h);
										mRecommendIcon.setLayoutParams(shadowLLayoutParams);
									}
								}
							}
	
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
					}
				});
			} else {
				// Clearing the token makes callbacks from any earlier load return without touching
				// the views.
				mIconLoadToken = null;
				mRecommendIcon.setVisibility(View.GONE);
				resetCommonInfoView(0);
			}
			
			// The title is centred only when it is the sole visible row. Otherwise the
			// CENTER_IN_PARENT rule is removed.
			if (mRecommendIcon.getVisibility() == View.GONE && mVerticalScrollView.getVisibility() == View.GONE && mTitleView.getVisibility() == View.VISIBLE) {
				mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				mTitleView.setLayoutParams(mTitleParams);
			} else {
				mTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
				mTitleView.setLayoutParams(mTitleParams);
			}
			
			// The view counts as double only when there is a non-empty title and at least one
			// recommendation; the icon alone does not count.
			if (!TextUtils.isEmpty(mInfo.getData().title) && (mInfo.getData().multiRecommendInfos != null && mInfo.getData().multiRecommendInfos.size() > 0)) {
				mTextIsDouble = true;
			} else {
				mTextIsDouble = false;
			}
				
			// Creates the shadow images on first use; both branches leave them INVISIBLE.
			showShadow(true);
		}
	}

	/**
	 * Sets the gap between the icon and the scroll view; does nothing while the scroll view is
	 * hidden.
	 */
	private void resetCommonInfoView(int marginleft){
		if (mVerticalScrollView != null && mVerticalScrollView.getVisibility() == View.VISIBLE) {
			LinearLayout.LayoutParams subTitleParams = (LinearLayout.LayoutParams)mVerticalScrollView.getLayoutParams();
			subTitleParams.leftMargin = marginleft;
			mVerticalScrollView.setLayoutParams(subTitleParams);		
		}
	}
	
	private void showShadow(boolean isFocus) {
		if (isFocus) {
			if (mShadowLeft == null) {
				initShadow();
			}
			mShadowLeft.setVisibility(View.INVISIBLE);
			mShadowRight.setVisibility(View.INVISIBLE);
		} else {
			if (mShadowLeft != null) {
				mShadowLeft.setVisibility(View.INVISIBLE);
				mShadowRight.setVisibility(View.INVISIBLE);
			}
		}

	}
	
	/**
	 * alphaNum is scaled by 255 and truncated, so 0.5 gives (int)127.5 = 127. When getDrawBgHeight
	 * is 0, the alpha is forced to 0, which makes both the title and the background fully
	 * transparent. The title colour becomes black at that alpha.
	 */
	public void setTextColorAplha(float alphaNum) {
		float aplha = alphaNum;
		float drawBgHeight = getDrawBgHeight();
		float alphaV = drawBgHeight > 0 ? aplha : 0;
		mMainAlpha = (int) (alphaV * 255);
		mTitleView.setTextColor(Color.argb(mMainAlpha, 0, 0, 0));
	}
	
	public boolean isDoubleText() {
		return mTextIsDouble;
	}
	
	/**
	 * Starts the recommendation cycling while focused and stops it otherwise; the title's
	 * scrolling is controlled separately by start and finish.
	 */
	public void setTextPadding(boolean hasFocus) {
		if (hasFocus) {
			mVerticalScrollView.start(-1);
		} else {
			mVerticalScrollView.stop(-1);
		}
	}
	
	public void start(){
		mTitleView.start();
	}
	
	public void finish(){
		mTitleView.finish();
	}

}
