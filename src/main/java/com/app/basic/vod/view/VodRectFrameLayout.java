/*
 * Lets its children draw only inside its bounds inset by mClipPaddingRect, and draws them
 * unclipped while that rect is null.
 */
package com.app.basic.vod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;

public class VodRectFrameLayout extends FocusFrameLayout {
	public Rect mClipPaddingRect;
	
	public VodRectFrameLayout(Context context) {
		super(context);
	}

	public VodRectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	public VodRectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		// The clip is shifted by the scroll offset so that the inset stays on the visible area,
		// and canvas state is saved and restored only when a clip was applied.
		Rect clipPaddingRect = mClipPaddingRect;
		int saveId = 0;
		if (clipPaddingRect != null) {
			saveId = canvas.save();
			int offsetX = getScrollX();
			int offsetY = getScrollY();
			try {
				canvas.clipRect(offsetX + mClipPaddingRect.left,
						offsetY + mClipPaddingRect.top,
						offsetX + getRight() - getLeft() - mClipPaddingRect.right,
						offsetY + getBottom() - getTop() - mClipPaddingRect.bottom);
			} catch (Exception e) {
			}
		}

		super.dispatchDraw(canvas);

		if (clipPaddingRect != null) {
			canvas.restoreToCount(saveId);
		}
	}
	
	/**
	 * 裁剪项目区域
	 */
	public void setClipPaddingRect(Rect rect) {
		mClipPaddingRect = rect;
	}
}
