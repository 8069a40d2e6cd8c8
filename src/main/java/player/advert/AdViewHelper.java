/*
 * Static helpers for ad overlay text views: they size a TextView's width from its text, scale
 * compound drawables to the text size, load bitmaps from assets and build a rounded translucent
 * background. Both width helpers get their params from getOrCreateLayoutParams and write them back
 * with setLayoutParams, so a newly created params object takes effect.
 */
package player.advert;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import ott.player.sdk.base.log.PlayerLog;
import player.config.PlayerSdkConfig;

public class AdViewHelper {

	public static final int AD_DEFAULT_TEXT_SIZE = 15;
	public static final int AD_COUNt_DOWN_FONT_BACKGROUND = 0xffffffff;
	public static final int AD_CLOSE_FONT_BACKGROUND = 0xffff5417;
	public static final int AD_CLOSE_TV_LEFT_PAD = 15;
	public static final int AD_CLOSE_TV_RIGHT_PAD = 8;
	public static final int AD_CLOSE_TV_TOP_PAD = 8;
	public static final int AD_CLOSE_TV_DRAWABLE_RIGHT_PAD = 5;
	public static final int AD_CLOSE_TV_DRAWABLE_PADDING = 7;
	public static final int AD_CLOSE_COUNTDOWN_BACKGROUND = 0xB2000000;

	/**
	 * The width is the measured text width plus the horizontal padding; for example, 100 px of
	 * text with 15 px left and 8 px right padding gives 123. Returns 0 when tv is null.
	 */
	public static int fitWidthToText(TextView tv, String text) {
		if (tv != null){
			LinearLayout.LayoutParams layoutParams = getOrCreateLayoutParams(tv);
			int width = measureTextWidth(tv, text);
			layoutParams.width = width + tv.getPaddingLeft() + tv.getPaddingRight();
			tv.setLayoutParams(layoutParams);
			return layoutParams.width;
		}
		return 0;
	}

	public static void setFixedWidth(TextView tv, int pxWidth){
		if (tv != null){
			LinearLayout.LayoutParams layoutParams = getOrCreateLayoutParams(tv);
			layoutParams.width = pxWidth;
			tv.setLayoutParams(layoutParams);
		}	
	}

	public static int measureTextWidth(TextView tv, String text) {
		if (tv != null){
			return (int) tv.getPaint().measureText(text);
		}
		return 0;
	}

	public static int getTextSizePx(TextView tv) {
		// With no view the fallback is 15 * 3 / 2, which integer division makes 22.
		return tv != null? (int) tv.getTextSize() : AD_DEFAULT_TEXT_SIZE * 3 / 2;
	}

	public static int getDrawablePadding(TextView tv) {
		return tv != null? tv.getCompoundDrawablePadding() : 9;
	}

	/**
	 * Returns null if the asset cannot be opened. The stream is closed whenever it was opened, and
	 * a failure while closing is ignored.
	 */
	public static Bitmap loadAssetBitmap(Context context, String filename) {
		Bitmap image = null;
		InputStream istr = null;
		try {
			AssetManager asset = context.getResources().getAssets();
			istr = asset.open(filename); 
			image = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (istr != null){
				try {
					istr.close();
				} catch (IOException e) {
				}
			}
		}
		return image;
	}

	/**
	 * @return 是否需要展示特殊的广告信息
	 */
	public static boolean isPlayerFeatureEnabled() {
		return PlayerSdkConfig.trueviewEnabled;
	}

	public static GradientDrawable createBackgroundDrawable() {
		GradientDrawable gradientDrawable = new GradientDrawable();
		// Same ARGB value as AD_CLOSE_COUNTDOWN_BACKGROUND; the corner radius is in pixels.
		int black = Color.parseColor("#B2000000");
		gradientDrawable.setColor(black);
		gradientDrawable.setCornerRadius(5);
		return gradientDrawable;
	}

	/**
	 * Makes the drawable square; with 30 px text and 8 px top and bottom padding the side is 30 +
	 * 8 + 8 - 14 = 32. Returns 0 and leaves the drawable untouched if either argument is null.
	 */
	public static int setDrawableBounds(TextView tv, Drawable d) {
		if (tv != null && d != null){
			// 图标边长 = 文字大小 + 上下内边距 - 14
			int size = getTextSizePx(tv) + tv.getPaddingBottom() + tv.getPaddingTop() - 14;
			d.setBounds(0, 0, size, size);
			return size;
		} else {
			PlayerLog.debug("TAG", "setTextViewDrawableBound tv|drawable is null.");
		}
		return 0;
	}

	public static LinearLayout.LayoutParams getOrCreateLayoutParams(TextView tv) {
		// The view's existing params must be LinearLayout.LayoutParams or the cast throws
		// ClassCastException. A null view or missing params yields new WRAP_CONTENT params that
		// are not yet attached to any view.
		LinearLayout.LayoutParams layoutParams = tv != null? (LinearLayout.LayoutParams) tv.getLayoutParams() : null;
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		return layoutParams;
	}
}
