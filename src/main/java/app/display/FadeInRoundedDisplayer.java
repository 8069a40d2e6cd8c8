/*
 * Shows a loaded bitmap as a rounded drawable and fades it in only when it came from a source
 * whose flag is set. The corner radius and margin are passed to the parent RoundedBitmapDisplayer,
 * and display reuses them when building the drawable.
 */
package app.display;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 渐变显示图片，可指定从网络/缓存/内存加载是否渐变
 */
public class FadeInRoundedDisplayer extends RoundedBitmapDisplayer {

	public final int duration;
	public final boolean fadeFromNetwork;
	public final boolean fadeFromDisc;
	public final boolean fadeFromMemory;

	/**
	 * Uses margin 0 and enables all three flags, so every network, disc or memory load fades in
	 * over duration milliseconds.
	 */
	public FadeInRoundedDisplayer(int roundedPixels, int duration) {
		this(roundedPixels, 0, duration, true, true, true);
	}

	/**
	 * Animates alpha from 0 to 1 over duration milliseconds with deceleration; a null view is
	 * ignored.
	 */
	public static void fadeIn(View v, int duration) {

		if (v != null) {
			AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
			fadeImage.setDuration(duration);
			fadeImage.setInterpolator(new DecelerateInterpolator());
			v.startAnimation(fadeImage);
		}
	}

	public FadeInRoundedDisplayer(int roundedPixels, int margin, int duration, boolean fadeFromNetwork,
			boolean fadeFromDisc, boolean fadeFromMemory) {
		super(roundedPixels, margin);
		this.duration = duration;
		this.fadeFromNetwork = fadeFromNetwork;
		this.fadeFromDisc = fadeFromDisc;
		this.fadeFromMemory = fadeFromMemory;
	}

	@Override public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		imageAware.setImageDrawable(new RoundedDrawable(bitmap, cornerRadius, margin));

		// E.g. with fadeFromMemory false, an image served from the memory cache appears at once
		// with no animation.
		if ((fadeFromNetwork && loadedFrom == LoadedFrom.NETWORK)
				|| (fadeFromDisc && loadedFrom == LoadedFrom.DISC_CACHE) || (fadeFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
			fadeIn(imageAware.getWrappedView(), duration);
		}
	}
}
