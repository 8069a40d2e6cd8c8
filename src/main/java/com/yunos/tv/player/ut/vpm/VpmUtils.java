/*
 * Helpers for playback metrics: mapping a quality index to its display label, working out the
 * physical screen diagonal in inches and caching it, and turning the current video type from
 * UtPublicParams into a code through a fixed lookup table.
 */
package com.yunos.tv.player.ut.vpm;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;

import app.tv.diagnostics.UtPublicParams;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class VpmUtils {

	/**
	 * Cache for getScreenInches; 0 means not yet computed or the last attempt failed.
	 */
	public static double screenInches;// 屏幕尺寸(英寸)

	public final static String[] HUAZHI_ARRAY = { "流畅", "清晰", "高清", "超清", "4K",
			"自动", "杜比", "1080HDR", "4KHDR", "帧享·4K" };

	public static final String HUAZHI_LIUCHANG = "流畅";
	public static final String HUAZHI_QINGXI = "清晰";
	public static final String HUAZHI_GAOQING = "高清";
	public static final String HUAZHI_CHAOQING = "超清";
	public static final String HUAZHI_4K = "4K";
	public static final String HUAZHI_AUTO = "自动";
	public static final String HUAZHI_DOBLY= "杜比";
	public static final String HUAZHI_1080HDR = "1080HDR";
	public static final String HUAZHI_4KHDR= "4KHDR";
	public static final String HUAZHI_ZREAL_4K= "帧享·4K";
	
	
	
	/**
	 * An index outside the array, such as -1 or 10, gives the string "-1"; for example, 4 gives
	 * "4K".
	 */
	public static String getHuazhiName(int index) {
		if ((index < 0) || (index >= HUAZHI_ARRAY.length)) {
			return "-1";
		}
		return HUAZHI_ARRAY[index];
	}

	/**
	 * 获取屏幕尺寸 inch
	 */
	public static double getScreenInches(Activity activity) {
		// Any non-zero cached value is returned as is; after an exception 0 is stored, so the next
		// call tries again.
		if (screenInches != 0) {
			return screenInches;
		}
		double result = 0;
		try {
			DisplayMetrics dm = new DisplayMetrics();

			Display display = activity.getWindowManager().getDefaultDisplay();
			display.getMetrics(dm);
			int mWidthPixels = dm.widthPixels;
			int mHeightPixels = dm.heightPixels;

			// On API 17 and above getRealSize gives the full display size; on 14 to 16 the raw
			// size methods are found by reflection; below 14 the getMetrics size is kept.
			if (Build.VERSION.SDK_INT >= 17) {
				Point realSize = new Point();
				display.getRealSize(realSize);
				mWidthPixels = realSize.x;
				mHeightPixels = realSize.y;
			} else if ((Build.VERSION.SDK_INT < 17) && (Build.VERSION.SDK_INT >= 14)) {
				Method mGetRawW = Display.class.getMethod("getRawWidth", new Class[0]);
				Method mGetRawH = Display.class.getMethod("getRawHeight", new Class[0]);
				mWidthPixels = ((Integer) mGetRawW.invoke(display, new Object[0])).intValue();
				mHeightPixels = ((Integer) mGetRawH.invoke(display, new Object[0])).intValue();
			}
			// The diagonal comes from pixels divided by dpi on each axis; for example, 1920x1080
			// at 160 dpi gives 12 and 6.75 inches, sqrt(189.5625) ≈ 13.77.
			screenInches = Math.sqrt(mWidthPixels / dm.xdpi * (mWidthPixels / dm.xdpi) + mHeightPixels / dm.ydpi
					* (mHeightPixels / dm.ydpi));
			// The rounded value, 13.8 in the example above, replaces the unrounded one when it is
			// stored in the cache.
			result =round(screenInches,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		screenInches = result;
		return screenInches;
	}

	public static double round(double d, int newScale) {
		// new BigDecimal(double) takes the exact binary value, so 0.15, stored slightly below
		// 0.15, rounds half-up to 0.1 at scale 1.
		BigDecimal b = new BigDecimal(d);
		return b.setScale(newScale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * Filled once by an instance initializer in an anonymous HashMap subclass; keys are video type
	 * names.
	 */
	public static Map<String, String> vpmCodes = new HashMap<String, String>() {

		{
			put("flvhdv3", "030005");
			put("3gphd", "030020");
			put("3gphdv3", "030003");
			put("mp4sd", "03000A");
			put("mp5sdv3", "050007");
			put("mp5sd", "050002");
			put("flvhd", "030002");
			put("cmaf4sd", "05007B");
			put("cmaf5sd", "050080");
			put("mp4hd", "030008");
			put("mp4hdv3", "030006");
			put("mp5hd", "050008");
			put("mp5hdv3", "050009");
			put("cmaf4hd", "05007C");
			put("cmaf5hd", "050081");
			put("mp4hd2", "030001");
			put("mp4hd2v2", "03000B");
			put("mp4hd2v3", "030007");
			put("mp5hd2", "050001");
			put("mp5hd2v3", "05000A");
			put("cmaf4hd2", "05007D");
			put("cmaf5hd2", "050082");
			put("mp4hd3", "030080");
			put("mp4hd3v2", "03000C");
			put("mp4hd3v3", "030009");
			put("mp5hd3", "050080");
			put("mp5hd3v3", "05000B");
			put("cmaf4hd3", "05007E");
			put("cmaf5hd3", "050083");
			put("mp5hd4", "050086");
			put("mp5hd4v3", "05000C");
			put("cmaf5hd4", "05008B");
			put("cmaf4hd4", "05008A");
			put("mp5hd3v3visiontv_atmos", "050041");
			put("mp5hd3v3visiontv_dolby", "050040");
			put("mp4hd3v2sdr_atmos", "050026");
			put("mp4hd3v2sdr_dolby", "05001D");
			put("mp4hd3v3sdr_atmos", "050027");
			put("mp4hd3v3sdr_dolby", "05001E");
			put("hls4hd3_sdr", "05004A");
			put("hls4hd3_sdr_hfr", "05004B");
			put("hls5hd3_sdr", "050052");
			put("hls5hd3_sdr_hfr", "050053");
			put("hls5hd4_sdr", "050054");
			put("hls5hd4_sdr_hfr", "050055");
			put("hls5hd4_hdr_hfr_hbr", "0500AD");
			put("hls5hd4_hdr_hbr", "0500AE");
			put("hls5hd4_hfr_hbr", "0500B1");
			put("hls5hd4_hbr", "0500B2");
			put("hls5qd3_hfr_hbr", "0500B8");
			put("hls5qd3_hbr", "0500B7");
			put("hls5hd3_hfr_hbr", "0500B3");
			put("hls5hd3_hbr", "0500B4");
			put("cmaf5hd3_hfr_hbr", "0500BA");
			put("cmaf5hd3_hbr", "0500B9");
		}
	};

	/**
	 * 获取vpm埋点的码率
	 * @return
	 */
	public static String getVpmCode() {
		String type = UtPublicParams.getInstance().videoType;
		if (!TextUtils.isEmpty(type)) {
			// A type with no entry in vpmCodes gives null, while an empty or null type gives "".
			return vpmCodes.get(type);
		}
		return "";
	}
}
