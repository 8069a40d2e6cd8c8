/*
 * Clips all children to a rounded rectangle whose corner radius is half the height, which gives a
 * pill shape.
 */
package com.lib.baseView.conner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;

/**
 *  带焦点的圆角矩形
 */
public class CornerRectFrameLayout extends FocusFrameLayout {

	public CornerRectFrameLayout(Context context) {
		super(context);
	}

	public CornerRectFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CornerRectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		// The canvas is saved before clipping and restored afterwards, so the clip covers only the
		// children.
		int layerId = canvas.save();
		Path path = new Path();
		path.setFillType(Path.FillType.EVEN_ODD);
		// Integer division: a height of 81 gives a radius of 40.
		int radius = getHeight()/2;
		float[] rad = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
		path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), rad, Path.Direction.CW);
		canvas.clipPath(path);
		super.dispatchDraw(canvas);
		canvas.restoreToCount(layerId);
	}
}
