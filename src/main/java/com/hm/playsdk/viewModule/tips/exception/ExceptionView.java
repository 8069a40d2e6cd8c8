/*
 * Builds a full-screen error panel: a solid background colour, a centred icon and a fixed one-line
 * message below it. The layout is created once in the constructor, and later calls only switch
 * visibility or drop the background. onShow and onHide toggle between VISIBLE and INVISIBLE. The
 * view offers no default focus target.
 */
package com.hm.playsdk.viewModule.tips.exception;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.hm.playsdk.resource.PlayResColor;
import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;

import play.ui.PlayViewHelper;
import ui.layout.util.DimensionUtil;

public class ExceptionView extends AbstractPlayRelativeLayout implements
		IPlayView {



	public ExceptionView(Context context) {
		super(context);
		init(context);
	}
	

	/**
	 * Both children are placed by top margin from the panel's top edge: the icon occupies 390 to
	 * 560 (390 + 170) design units, so the message at 612 sits 52 units below it.
	 */
	private void init( Context context) {
		setFocusable(false);
		clearFocusDrable();
		
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		setBackgroundColor(PlayResColor.playing_webcast_play_error);
		
		ImageView icon = new FocusImageView(context);
		icon.setScaleType(ScaleType.FIT_XY);
		// The icon is stretched to exactly 210 by 170 design units because of FIT_XY.
		LayoutParams lp = new LayoutParams(DimensionUtil.designToScreen(210), DimensionUtil.designToScreen(170));
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = DimensionUtil.designToScreen(390);
		PlayViewHelper.loadPlayDrawable(context, icon, "playing_live_icon_null.png");
		addView(icon,lp);
		
		
		TextView nullTip = PlayViewHelper.createTextView(context, PlayResColor.white_50,"主人，我还在路上呢，请稍后再来" , DimensionUtil.designToScreen(32));
		nullTip.setSingleLine();
		nullTip.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = DimensionUtil.designToScreen(612);
		addView(nullTip,lp);
	}

	@Override
	public void onHide() {
		// INVISIBLE keeps the panel's space in the parent's layout, unlike the GONE used by the
		// sibling tip views.
		setVisibility(INVISIBLE);
	}

	@Override
	public void onShow() {
		setVisibility(VISIBLE);
	}


	@Override
	public View getDefaultFocueView() {
		return null;
	}


	@Override
	public void release() {
		// Only the background colour is dropped; the icon and message stay attached.
		setBackgroundDrawable(null);
	}

	

}
