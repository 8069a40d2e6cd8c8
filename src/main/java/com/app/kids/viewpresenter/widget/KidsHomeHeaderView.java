/*
 * Header row of the kids home screen that holds a network-loaded logo and a focusable alarm-clock
 * image. init builds both children with sizes and margins converted from design units by
 * DimensionUtil and gives the row a full-width, 188-unit-tall layout for a FocusRecyclerView.
 * enableFocus, getFocusView and setOnItemClickListener all act on the alarm clock only.
 */
package com.app.kids.viewpresenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.baseView.widget.AlphaSwitchImageView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;
import com.quadarix.daldadex.baseview.RowView;
import com.quadarix.daldadex.listener.IRowItemListener;

import app.context2.ResManager;
import ui.layout.util.DimensionUtil;
import app.context2.ResManager;

/**
 * 儿童桌面 头部子视图
 */
public class KidsHomeHeaderView extends RowView {
	public NetFocusImageView mLogo;
	public AlphaSwitchImageView mAlarmClock;


	public KidsHomeHeaderView(Context context) {
		super(context);
	}

	/**
	 * mLogo and mAlarmClock exist only after init runs, so setLogoUrl, enableFocus, getFocusView's
	 * result and setOnItemClickListener all rely on it having been called.
	 */
	@Override
	public void init() {
		super.init();
		mLogo = new NetFocusImageView(getContext());
		mLogo.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(198), DimensionUtil.designToScreen(81));
		//width(198) height(81) left(-82) top(30)
		params.leftMargin = DimensionUtil.designToScreen(-82);
		params.topMargin = DimensionUtil.designToScreen(30);
		addView(mLogo, params);

		mAlarmClock = new AlphaSwitchImageView(getContext());
		mAlarmClock.getDefImg().setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.img_children_alarm_normal));
		mAlarmClock.getFocusImg().setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.img_children_alarm_focused));
		params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(278), DimensionUtil.designToScreen(178));
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		//width(278) height(178) right(-132) top(10)
		params.rightMargin = DimensionUtil.designToScreen(-132);
		params.topMargin = DimensionUtil.designToScreen(10);
		addView(mAlarmClock, params);
		// Replaces any layout params set earlier, so the row is always 188 design units tall at
		// full width inside the recycler.
		setLayoutParams(new FocusRecyclerView.RecyclerLayoutParams(FocusRecyclerView.RecyclerLayoutParams.MATCH_PARENT, DimensionUtil.designToScreen(188)));
	}

	public void enableFocus(boolean isFocus) {
		mAlarmClock.setFocusable(isFocus);
	}

	public View getFocusView() {
		return mAlarmClock;
	}

	@Override
	public void release() {
		super.release();
		// The null checks let release run even if init never did; the logo is cleared with a
		// transparent drawable rather than removed.
		if (mLogo != null) {
			mLogo.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		if (mAlarmClock != null) {
			mAlarmClock.release();
		}
	}

	public void setLogoUrl(String url) {
		mLogo.loadNetImg(url);
	}

	/**
	 * The same IRowItemListener object serves as the clock's click, focus-change and key listener
	 * at once.
	 */
	public void setOnItemClickListener(IRowItemListener clickListener) {
		mAlarmClock.setOnClickListener(clickListener);
		mAlarmClock.setOnFocusChangeListener(clickListener);
		mAlarmClock.setOnKeyListener(clickListener);
	}

	public KidsHomeHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KidsHomeHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
