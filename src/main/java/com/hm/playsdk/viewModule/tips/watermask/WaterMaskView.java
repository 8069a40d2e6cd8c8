/*
 * Shows a watermark image over the player at a position and size given at runtime, loading it from
 * a URL with a bundled drawable as fallback.
 */
package com.hm.playsdk.viewModule.tips.watermask;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.base.IPlayView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

import java.util.HashMap;

/**
 * 描述：播放页水印图片的显示控件 
 */
public class WaterMaskView extends NetFocusImageView implements IPlayView {

	public WaterMaskView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public View getDefaultFocueView() {
		return null;
	}

	@Override
	public void onHide() {
		setVisibility(View.GONE);
	}

	@Override
	public void onShow() {
		setVisibility(View.VISIBLE);
	}

	@Override
	public void release() {
		setVisibility(GONE);
		setBackgroundDrawable(null);
	}

	public void setWaterMaskInfo(HashMap<String, Object> info) {
		// The cast relies on the RelativeLayout params set in initView. The map must hold Integer
		// values under width, height, x and y, or unboxing fails with a NullPointerException or
		// ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.width = (int) info.get("width");
		params.height = (int) info.get("height");
		params.leftMargin = (int) info.get("x");
		params.topMargin = (int) info.get("y");
		String url = (String) info.get("maskUrl");
		// The same bundled drawable is passed for both of the last two image arguments.
		Drawable d = ResManager.getInstance().getDrawable(R.drawable.playing_water_mask);
		loadNetImg(url, 0, null, d, d);
		setLayoutParams(params);
		setVisibility(View.VISIBLE);
	}
}
