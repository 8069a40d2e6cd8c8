/*
 * Root focus-managing layout of the kids home screen. Every constructor applies the same focus
 * animation config and flags, and setBackground loads a network image into this view itself,
 * skipping the load when the URL matches the last one.
 */
package com.app.kids.viewpresenter.base;

import android.content.Context;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.NormalViewAware;

import app.focus.FocusConfig;
import app.interpolator.BezierInterpolator;

/**
 * 儿童桌面根视图类
 */
public class KidsHomeRootLayout extends FocusManagerLayout {
	/**
	 * Last URL passed to setBackground, used to skip reloading the same image.
	 */
	public String mImgUrl ;
	public KidsHomeRootLayout(Context context) {
		super(context);
		init();
	}

	private void init() {
		initFocusManagerLayout();
	}

	private void initFocusManagerLayout() {
		setClipChildren(false);
		BezierInterpolator interpolator1 = new BezierInterpolator(0.53f, 0.33f, 0.35f, 0.97f);
		BezierInterpolator interpolator2 = new BezierInterpolator(0.48f, 0.46f, 0.59f, 1f);
		FocusConfig setter = new FocusConfig(18, 300, 1.1f, 1.1f, 0f, 1f, interpolator2, interpolator1);
		setAnimationSetter(setter);
		setFlags(33);
		setFindFirstFocusEnable(false);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setBackground(String imgUrl){
		// A null URL loads nothing but still resets mImgUrl, so setting the previous URL again
		// afterwards reloads it.
		if(imgUrl !=null && !imgUrl.equals(mImgUrl)){
			ImageLoader.getInstance().displayImage(imgUrl, new NormalViewAware(this));
		}
		mImgUrl = imgUrl;
	}

	public KidsHomeRootLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public KidsHomeRootLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
}
