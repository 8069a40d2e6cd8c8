/*
 * Null-tolerant wrappers around common View and TextView setters: each call is skipped silently
 * when the target view is null, so callers need not check first.
 */
package player.advert;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 视图工具类
 */
public class ViewUtils {

	public static boolean isVisible(View view) {
		// A null view counts as not visible.
		return view != null? view.getVisibility() == View.VISIBLE : false;
	}

	public static void setViewVisibility(View view, int status) {
		if (view != null) {
			// Skips setVisibility when the view already has the requested state, which avoids a
			// redundant call.
			if (view.getVisibility() != status) {
				view.setVisibility(status);
			}
		}
	}

	public static void setTextSize(TextView tv, int size) {
		int dipTextSize = size;
		if (tv != null) {
			// TextView.setTextSize(float) treats the number as scaled pixels, so 15 means 15 sp
			// rather than 15 px.
			tv.setTextSize(dipTextSize);
		}
	}

	public static void setCompoundDrawables(TextView btnCloseAd, Drawable left, Drawable up, Drawable right, Drawable down) {
		if (btnCloseAd != null) {
			btnCloseAd.setCompoundDrawables(left, up, right, down);
		}
	}

	public static void addViewSafe(ViewGroup parentView, View view, ViewGroup.LayoutParams layoutParams) {
		if (parentView != null && view != null) {
			parentView.addView(view, layoutParams);
		}
	}

	public static void setDrawablePadding(TextView tv, int drawablePadding) {
		if (tv != null) {
			tv.setCompoundDrawablePadding(drawablePadding);
		}
	}

	public static void setTextSafe(TextView tv, String text) {
		if (tv != null) {
			// Null and empty text both become an empty string.
			tv.setText(TextUtils.isEmpty(text) ? "" : text);
		}
	}

	public static void setPadding(TextView tv, int left, int top, int right, int bottom) {
		if (tv != null) {
			tv.setPadding(left, top, right, bottom);
		}
	}
}
