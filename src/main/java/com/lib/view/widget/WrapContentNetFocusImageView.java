/*
 * Loads a network image and, when the screen scale is not 1.0, resizes this view to match the
 * loaded bitmap. The bitmap's pixel width and height go through DimensionUtil.designToScreen, and
 * the resize happens only on the first successful load, guarded by mConvertIn.
 */
package com.lib.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ui.layout.util.DimensionUtil;

public class WrapContentNetFocusImageView extends NetFocusImageView {

	/**
	 * Set to true after the first resize and never cleared here, so later loads on the same
	 * instance keep the first computed size.
	 */
	public boolean mConvertIn;

	public WrapContentNetFocusImageView(Context context) {
		super(context);
	}
	public WrapContentNetFocusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public WrapContentNetFocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void loadNetImg(String uri) {
		if (TextUtils.isEmpty(uri)) {
			return;
		}
		// At scale 1.0 the plain parent load is used and the layout size is left untouched.
		if (DimensionUtil.scale == 1.0) {
			super.loadNetImg(uri);
			return;
		}

		loadNetImg(uri, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Returning here keeps the view from being resized again when a second image
				// completes.
				if(mConvertIn){
					return;
				}
				
				if(loadedImage!=null){
					mConvertIn = true;
					ViewGroup.LayoutParams lp = view.getLayoutParams(); 
					// The bitmap dimensions are treated as design units, so at scale 1.5 a 100x40
					// bitmap becomes 150x60 screen pixels.
					lp.width = DimensionUtil.designToScreen(loadedImage.getWidth());    
					lp.height = DimensionUtil.designToScreen(loadedImage.getHeight());
					view.setLayoutParams(lp); 
				}
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
}
