/*
 * Builds one recommendation tile: it inflates its layout into itself, looks up the background,
 * icon and title children, and sets a focus drawable and padding. The title starts scrolling when
 * the tile gains focus and stops when it loses it. setData fills the tile from an
 * AppData.RecommendItem, using the large-tile or small-tile look chosen by the caller.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.recommend.parser.AppData;
import poster.image.PosterImageLoader;
import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

public class AppRecommendItemView extends FocusRelativeLayout {
	public static final int FOCUS_PADDING_LEFT = 46;
	public static final int FOCUS_PADDING_TOP = 16;
	public static final int FOCUS_PADDING_RIGHT = 46;
	public static final int FOCUS_PADDING_BOTTOM = 88;
	public ScrollingTextView mTitleView;
	public NetFocusImageView mViewBg;
	public NetFocusImageView mIconView;
	/**
	 * Tile position given by the creator; it stays -1 until init stores the constructor's index.
	 */
	public int mIndex = -1;

	@Override
	public boolean canInside() {

		return false;
	}

	public AppRecommendItemView(Context context, int index) {
		super(context);
		init(context, index);
	}

	public AppRecommendItemView(Context context, AttributeSet attrs, int index) {
		super(context, attrs);
		init(context, index);
	}

	public AppRecommendItemView(Context context, AttributeSet attrs,
			int defStyle, int mIndex) {
		super(context, attrs, defStyle);
		init(context, mIndex);
	}

	/**
	 * Inflation has to come first, because the three children can only be found once the layout is
	 * attached to this view.
	 */
	private void init(Context context, int index) {
		ResManager.getInstance().inflate(R.layout.app_recommend_item_view,
				this, true);
		mIndex = index;
		mViewBg = (NetFocusImageView) findViewById(R.id.app_rec_item_bg);
		mIconView = (NetFocusImageView) findViewById(R.id.app_rec_item_icon);
		mTitleView = (ScrollingTextView) findViewById(R.id.app_rec_item_title);
		initFocus();
	}

	private void initFocus() {
		setFocusable(true);
		setClipChildren(false);
		Drawable recFocus = ResManager.getInstance().getDrawable(
				R.drawable.common_normal_focused);
		final FocusDrawable focusDrawable = new FocusDrawable(recFocus);
		FocusParams focuParam = new FocusParams(1.1f, 1.1f, 0, 1.0f);
		focuParam.setDrawable(focusDrawable);
		setFocusParams(focuParam);
		// The focus padding is given as raw values and is not passed through DimensionUtil like
		// the tile sizes.
		setFocusPadding(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP,
				FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM);
	}

	public int getIndex() {
		return mIndex;
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			mTitleView.start();

		} else {
			mTitleView.finish();
		}
	}

	/**
	 * Ignores any object that is not an AppData.RecommendItem. Large tiles show only the rounded
	 * background image with a placeholder; other tiles show the icon, title and a fixed
	 * background.
	 */
	public void setData(Object obj, boolean isBigItem) {
		if (obj instanceof AppData.RecommendItem) {
			AppData.RecommendItem data = (AppData.RecommendItem) obj;
			// The design value 6 is used both for the image rounding and, in large tiles, for all
			// four placeholder entries.
			int roundY = DimensionUtil.designToScreen(6);
			if (isBigItem) {
				int[] round = { roundY, roundY, roundY, roundY };
				// The same placeholder drawable is passed for all three drawable arguments.
				Drawable holder = PosterImageLoader.createPlaceholder(round);
				mViewBg.loadNetImg(data.itemImage, roundY, holder, holder,
						holder);
			} else {
				// Small tiles load the image into the icon view rather than the background, which
				// gets a fixed resource drawable instead.
				mIconView.loadNetImg(data.itemImage, roundY);
				mTitleView.setText(data.title);
				mViewBg.setBackgroundDrawable(ResManager.getInstance()
						.getDrawable(R.drawable.app_recommend_small_item_bg));
			}

		}
	}

}
