/*
 * A setting button that draws a shadow drawable extending beyond its own bounds, behind its
 * inflated title. initView inflates the layout and assigns mTitleView, so the base class can bold
 * the title on focus. It also sets up the shadow and the margins by which the shadow extends past
 * each edge. On a focus change, the base bolding runs first, then the title colour is switched.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.context2.ResManager;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import ui.layout.util.DimensionUtil;

public class SettingCommonButton extends BaseSettingItem {

	public SettingCommonButton(Context context) {
		super(context);
	}

	public SettingCommonButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingCommonButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Rect mShadowPaddingRect;
	public Drawable mShadowDrawable;
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		Rect r = new Rect();
		// The shadow bounds grow past each edge by the padding rect. With a 300 by 80 view and a
		// 1:1 design scale, the bounds are (-16, -6, 316, 116).
		r.left = 0 - mShadowPaddingRect.left;
		r.right = getWidth() + mShadowPaddingRect.right;
		r.top = 0 - mShadowPaddingRect.top;
		r.bottom = getHeight() + mShadowPaddingRect.bottom;
		
		mShadowDrawable.setBounds(r);
		mShadowDrawable.draw(canvas);
		
		// The shadow is drawn before the children, so it sits behind the title.
		super.dispatchDraw(canvas);
	}

	@Override
	public void initView() {
		ResManager.getInstance().inflate(R.layout.view_setting_commonbutton, this, true);
		mTitleView = (FocusTextView) findViewById(R.id.viewsettingcommonbutton_text_text);
		mShadowPaddingRect = new Rect(
				DimensionUtil.designToScreen(16), 
				DimensionUtil.designToScreen(6), 
				DimensionUtil.designToScreen(16), 
				DimensionUtil.designToScreen(36));
		mShadowDrawable = ResManager.getInstance().getDrawable(R.drawable.detail_episode_bg_mormal);

	}

	@Override
	public <T> void setData(T data) {
		// Data that is not a String is ignored, and the title keeps its text.
		if(data instanceof String) {
			mTitleView.setText((String)data);
		}
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		mTitleView.setTextColor(gainFocus ? 
				ResManager.getInstance().getColor(R.color.setting_item_focused_color) :
					ResManager.getInstance().getColor(R.color.setting_button_unfocus));
	}

	/**
	 * The new drawable is used from the next draw onward; this method does not request a redraw.
	 */
	public void setShadowDrawable(Drawable drawable) {
		mShadowDrawable = drawable;
	}
}
