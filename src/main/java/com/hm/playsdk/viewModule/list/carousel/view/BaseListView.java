/*
 * Compound list panel inflated from view_base_list: a recycler view, an error text, a progress
 * area, a content layout and left/right arrow tips. Callers switch which part shows. showErrorTips
 * swaps the list and the error text, showLoadingView shows progress and hides the content and
 * error, and the icon setters toggle the arrows. It also marks the row for the playing item by
 * comparing each attached child's tag with a given tag through IPlayIcon.
 */
package com.hm.playsdk.viewModule.list.carousel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.hm.playsdk.viewModule.list.carousel.view.item.IPlayIcon;
import com.quadarix.app.library.R;

import app.context2.ResManager;

public class BaseListView extends FocusRelativeLayout {
	public FocusRecyclerView mRecyclerView;
	public FocusRelativeLayout mLeftLayoutView;
	public FocusRelativeLayout mRightLayoutView;
	public FocusTextView mErrorTipView;
	public FocusRelativeLayout mContentView;
	public FocusRelativeLayout mProgressView;
	
	public boolean mNeedAinm = false;
	/**
	 * Set by setAnimDirection; nothing else in this class reads it.
	 */
	public boolean mIsExpand = false;

	public BaseListView(Context context) {
		super(context);
		init();
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * All three constructors call this, so the child fields are assigned once any constructor
	 * returns; the casts rely on the layout's ids having these widget types.
	 */
	private void init() {
		ResManager.getInstance().inflate(R.layout.view_base_list, this, true);
		mContentView = (FocusRelativeLayout) findViewById(R.id.content_layout_view);
		
		mRecyclerView = (FocusRecyclerView) findViewById(R.id.recycler_view);
		mRecyclerView.setAlpha(1f);
		mRecyclerView.setFocusMemoryEnabled(true);
		mLeftLayoutView = (FocusRelativeLayout) findViewById(R.id.left_tip_layout_view);
		mLeftLayoutView.setBackgroundResource(R.drawable.channel_list_shadow);
		mRightLayoutView = (FocusRelativeLayout) findViewById(R.id.right_tip_layout_view);
		mErrorTipView = (FocusTextView) findViewById(R.id.error_tip_txt_view);
		// The error text and progress area start hidden, so a new panel shows the list until a
		// caller switches parts.
		mErrorTipView.setVisibility(View.INVISIBLE);
		
		mProgressView = (FocusRelativeLayout) findViewById(R.id.progress_layout_view);
		mProgressView.setVisibility(View.INVISIBLE);
		FocusImageView leftTipImageView = (FocusImageView) findViewById(R.id.left_tip_img_view);
		leftTipImageView.setImageResource(R.drawable.ic_channel_list_arrow_right);
		FocusImageView rightTipImageView = (FocusImageView) findViewById(R.id.right_tip_img_view);
		rightTipImageView.setImageResource(R.drawable.ic_channel_list_arrow_left);
	}

	public FocusRecyclerView getRecyclerView() {
		return mRecyclerView;
	}
	
	/**
	 * Only the list's visibility decides this, so the panel reports hidden while the error text
	 * replaces the list or after setListViewVisible(false).
	 */
	public boolean isShow() {
		return mRecyclerView.getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns the error text when it is visible, else the list; for example, after
	 * showLoadingView(true) hides the error text, this returns the list.
	 */
	public View getShowView() {
		if (mErrorTipView.getVisibility() == View.VISIBLE) {
			return mErrorTipView;
		}
		return mRecyclerView;
	}

	public View getLastSelectedView() {
		return mRecyclerView.getLastSelectedView();
	}
	
	public void setLastSelectedView(View view) {
		mRecyclerView.setLastSelectedView(view);
	}

	/**
	 * The alpha goes only to the view that becomes visible; the hidden one keeps its previous
	 * alpha.
	 */
	public void showErrorTips(boolean need, float alpha) {
		if (need) {
			mErrorTipView.setAlpha(alpha);
			mErrorTipView.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.INVISIBLE);
		} else {
			mRecyclerView.setAlpha(alpha);
			mErrorTipView.setVisibility(View.INVISIBLE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}
	
	public void showContentView(boolean visible) {
		if (visible) {
			mContentView.setVisibility(View.VISIBLE);
		} else {
			mContentView.setVisibility(View.INVISIBLE);
		}
	}
	
	public void setListViewVisible(boolean visibile) {
		if (visibile) {
			mRecyclerView.setVisibility(View.VISIBLE);
		} else {
			mRecyclerView.setVisibility(View.INVISIBLE);
		}
	}

	public void setLeftIconVisible(boolean visibile) {
		if (visibile) {
			mLeftLayoutView.setVisibility(View.VISIBLE);
		} else {
			mLeftLayoutView.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightIconVisible(boolean visibile) {
		if (visibile) {
			mRightLayoutView.setVisibility(View.VISIBLE);
		} else {
			mRightLayoutView.setVisibility(View.INVISIBLE);
		}
	}
	
	public FocusTextView getErrorTipView() {
		return mErrorTipView;
	}
	
	
	/**
	 * Walks only children currently attached to the recycler, so rows attached later are not
	 * updated here; tag must be non-null, or equals throws.
	 */
	public void setViewPlayState(String tag) {
		final int count = mRecyclerView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mRecyclerView.getChildAt(i);
			if (view instanceof IPlayIcon) {
				if (tag.equals(view.getTag())) {
					((IPlayIcon)view).showPlayIcon();
				} else {
					((IPlayIcon)view).hidePlayIcon();
				}
			}
		}
	}
	
	/**
	 * Same walk as setViewPlayState, but it hides the icon on every attached IPlayIcon child.
	 */
	public void cleanPlayState() {
		final int count = mRecyclerView.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = mRecyclerView.getChildAt(i);
			if (view instanceof IPlayIcon) {
				((IPlayIcon)view).hidePlayIcon();
			}
		}
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
	
	/**
	 * Showing hides the content and the error text, while hiding restores only the progress area,
	 * so the caller then calls showContentView or showErrorTips to bring a part back.
	 */
	public void showLoadingView(boolean show) {
		if(show){
			mProgressView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.INVISIBLE);
			mErrorTipView.setVisibility(View.INVISIBLE);
		} else {
			mProgressView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Only records the flag in mIsExpand; no animation is started here.
	 */
	public void setAnimDirection(boolean isExpand) {
		mIsExpand = isExpand;
	}
	
}
