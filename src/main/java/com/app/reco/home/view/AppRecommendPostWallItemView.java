/*
 * A focusable grid tile whose inflated layout holds an inner container with a fixed background and
 * a scrolling title. Its focus look matches the recommendation tiles: the same focus drawable and
 * padding, and a title that scrolls while the tile has focus. The owner can store a position with
 * setPosition and read it back through getPosition.
 */
package com.app.reco.home.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.ScrollingTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;

public class AppRecommendPostWallItemView extends FocusRelativeLayout {
	public static final int FOCUS_PADDING_LEFT = 46;
	public static final int FOCUS_PADDING_TOP = 16;
	public static final int FOCUS_PADDING_RIGHT = 46;
	public static final int FOCUS_PADDING_BOTTOM = 88;
	public FocusRelativeLayout mAppRecItemLayout;
	public ScrollingTextView mTitleView;
	public Context mContext;
	public int mPosition = -1;// 默认没有位置

	public int getPosition() {
		return mPosition;
	}

	public void setPosition(int mPosition) {
		this.mPosition = mPosition;
	}

	public AppRecommendPostWallItemView(Context context) {
		super(context);
		init(context);
	}

	public AppRecommendPostWallItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AppRecommendPostWallItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// Clipping is turned off before inflation, so it already applies when the children are
		// added.
		setClipChildren(false);
		ResManager.getInstance().inflate(
				R.layout.app_recommend_postwall_item_view, this, true);
		mAppRecItemLayout = (FocusRelativeLayout) findViewById(R.id.app_rec_postwall_item_layout);
		// The background goes on the inner container found in the inflated layout, not on this
		// view itself.
		mAppRecItemLayout.setBackgroundDrawable(ResManager.getInstance()
				.getDrawable(R.drawable.app_recommend_grid_item_bg));
		mTitleView = (ScrollingTextView) findViewById(R.id.app_rec_common_item_title);
		initFocus();
	}

	private void initFocus() {
		// Unlike the recommendation tile, initFocus here leaves clipping alone, because init has
		// already turned it off.
		setFocusable(true);
		Drawable recFocus = ResManager.getInstance().getDrawable(
				R.drawable.common_normal_focused);
		final FocusDrawable focusDrawable = new FocusDrawable(recFocus);
		FocusParams focuParam = new FocusParams(1.1f, 1.1f, 0, 1.0f);
		focuParam.setDrawable(focusDrawable);
		setFocusParams(focuParam);
		setFocusPadding(FOCUS_PADDING_LEFT, FOCUS_PADDING_TOP,
				FOCUS_PADDING_RIGHT, FOCUS_PADDING_BOTTOM);
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Scrolling starts on gaining focus and stops on losing it, so a tile's title scrolls only
		// while that tile holds focus.
		if (gainFocus) {
			mTitleView.start();

		} else {
			mTitleView.finish();
		}

	}
}
