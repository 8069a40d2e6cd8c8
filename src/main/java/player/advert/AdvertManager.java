/*
 * Exposes ad state as static queries, and only the trueview flag is stored, through
 * setTrueviewAdvert. Every other query returns a fixed false, zero or empty string, and
 * clearAdvert has an empty body.
 */
package player.advert;

import ott.player.sdk.base.log.PlayerLog;

public final class AdvertManager {
	
	public static String logTag = "AdvertManager";
	public static boolean trueviewAdvert;

	public static void setTrueviewAdvert(boolean isTrueviewA){
		// Logs each new value before storing it.
		PlayerLog.debug(logTag, "setIsTrueviewAdvert : " + isTrueviewA);
		AdvertManager.trueviewAdvert = isTrueviewA;
	}

	public static boolean isAdEnabled(){
		return false;
	}
	
	public static int getAdDuration(){
		return 0;
	}
	
	public static int getAdCount() {
		return 0;
	}

	/**
	 * @return 是否为视频flag
	 **/
	public static boolean isTrueviewAdvert() {
		return trueviewAdvert;
	}

	public static boolean isLiveAdvert(){
		return false;
	}
	
	public static String getAdUrl(){
		return "";
	}
	
	public static int getAdIndex(){
		return 0;
	}
	
	public static String getAdTitle(){
		return "";
	}
	
	public static String getAdSource(){
		return "";
	}
	
	public static void clearAdvert(){
	}
}
