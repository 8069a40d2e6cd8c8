/*
 * A full-screen, focusable overlay that shows a centred 180-unit progress image while playback
 * waits. It swallows remote keys while it is visible: every key-down is consumed, and on key-up
 * only a back key is handed to the base class handler, so the player underneath sees no other
 * input. onShow and onHide drive its visibility.
 */
package com.hm.playsdk.viewModule.tips.waitingLoading;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.base.IPlayView;
import com.hm.playsdk.viewModule.baseview.AbstractPlayRelativeLayout;
import com.hm.playsdk.viewModule.baseview.PlayProgressView;

import ui.layout.util.DimensionUtil;
import ui.layout.util.KeyEventUtil;
import play.ui.PlayViewHelper;

public class WaitingLoadingView extends AbstractPlayRelativeLayout implements
		IPlayView {

	public WaitingLoadingView(Context context) {
		super(context);
		init(context);
	}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		this.setFocusable(true);
		this.clearFocusDrable();
		// -1 is MATCH_PARENT in both directions, so the overlay covers its whole parent and can
		// hold focus over the player.
		setLayoutParams(new LayoutParams(-1, -1));
		addLoadingView(context);
	}
	
	private void addLoadingView(Context context) {
		PlayProgressView loadingImage = new PlayProgressView(context);
		PlayViewHelper.loadPlayDrawable(context, loadingImage,	"playing_loading_l.png");
		LayoutParams layoutParams = new LayoutParams(DimensionUtil.designToScreen(180),
				DimensionUtil.designToScreen(180));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
		addView(loadingImage, layoutParams);
	}

	@Override
	public void onHide() {
		setVisibility(INVISIBLE);
	}

	@Override
	public void onShow() {
		setVisibility(VISIBLE);
	}

	@Override
	public void release() {

	}

	@Override
	public boolean onGetKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onGetKeyUp(int keyCode, KeyEvent event) {
		int action = KeyEventUtil.normalizeKey(event);
		// Only a back key-up reaches the base handler; every other key-up is reported as handled.
		if (action == KeyEvent.KEYCODE_BACK) {
			return handActionUpByBase(keyCode, event);
		}
		return true;
	}

	@Override
	public View getDefaultFocueView() {
		return this;
	}

}
