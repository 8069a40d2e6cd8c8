/*
 * Wraps a Drawable for focus painting. It substitutes a transparent ColorDrawable when none is
 * given or the resource cannot be loaded, so draw, bounds and alpha calls have a target. Alpha is
 * also kept in a field, which getAlpha reads on older platforms.
 */
package app.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.lib.service.ServiceManager;

public class FocusDrawable {
	public Drawable drawable;

	public int alpha = 0;

	/**
	 * 在API Level 19及之前的版本，无法从Drawable获取当前的透明度属性，必须用一个属性做存储
	 */
	public int getAlpha() {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			return drawable.getAlpha();
		}
		return alpha;
	}

	public void setAlpha(int alpha) {
		// Writes both the drawable and the field, so either getAlpha path returns the same value.
		drawable.setAlpha(alpha);
		this.alpha = alpha;
	}

	public FocusDrawable(Drawable drawable) {
		if (drawable == null) {
			ServiceManager.getLogService().publish("focusdrawable",
					"The drawable can not be  null,will set transparent");
			drawable = new ColorDrawable(Color.TRANSPARENT);
		}

		this.drawable = drawable;
	}

	public FocusDrawable(Context context, int resImgId) {
		// A null context or a non-positive id skips loading and falls through to the transparent
		// substitute.
		if (context != null && resImgId > 0)
			this.drawable = context.getResources().getDrawable(resImgId);
		if (drawable == null) {
			ServiceManager.getLogService().publish("focusdrawable",
					resImgId + " not found drawable,will set transparent");
			drawable = new ColorDrawable(Color.TRANSPARENT);
		}
	}

	public Rect getBounds() {
		return drawable.getBounds();
	}

	public void setBounds(Rect bound) {
		drawable.setBounds(bound);
	}

	public void draw(Canvas canvas) {
		drawable.draw(canvas);
	}
}
