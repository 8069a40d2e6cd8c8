/*
 * Declares the contract that each playback engine implements. It is set up with init, given media
 * through either setDataSourceAndPlay overload, and driven by the pause, resume, seek, stop and
 * destroy calls. It also covers audio language, speed, video region, display mode and definition,
 * and reports state through the codes below. The engine names and state numbers are constants, so
 * callers compare plain strings and ints.
 */
package com.belravex.player.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.belravex.player.ChannelInfoListener;
import com.belravex.player.info.LanguageItem;
import com.belravex.player.info.PlayInfo;

import java.util.List;
import java.util.Map;

public interface MediaPlayerInterface {
	/**
	 * Names for each engine kind. The factory in this document looks up the keys "sohu" and "sys",
	 * which match the values of SOHU_PLAYER and NATIVE_PLAYER.
	 */
	final public static String FUNSHION_PLAYER = "funshion";
	final public static String SOHU_PLAYER = "sohu";
	final public static String NATIVE_PLAYER = "sys";
	final public static String BESTV_PLAYER = "bestTV";
	
	/**
	 * The state codes are distinct and rise in lifecycle order from Idle (0) to Destroyed (7).
	 * Error is the only negative value.
	 */
	final public static int PlayerStates_Error = -1;
	final public static int PlayerStates_Idle = 0;
	final public static int PlayerStates_Preparing = 1;
	final public static int PlayerStates_Prepared = 2;
	final public static int PlayerStates_Playing = 3;
	final public static int PlayerStates_Paused = 4;
	final public static int PlayerStates_PlaybackCompleted = 5;
	final public static int PlayerStates_Stopping = 6;
	final public static int PlayerStates_Destroyed = 7;

	void init(Context context, FrameLayout rootView,
			MediaEventCallback callback, Rect playRect);

	boolean onAdKeyEvent(int keyCode, KeyEvent keyEvent);

	/**
	 * Takes a plain path plus a lastTime value. The overload below takes a whole PlayInfo bundle
	 * instead.
	 */
	void setDataSourceAndPlay(String path, long lastTime);

	void setDataSourceAndPlay(final PlayInfo playInfo);

	/**
	 * Both stop and destroy take a save flag, so one call covers both the saving and the
	 * non-saving variant.
	 */
	void stop(boolean save);

	void destroy(boolean save);

	void pause();
	
	void pauseWithoutAD();

	boolean isPlaying();

	boolean isPaused();

	long getLength();

	void setTime(long time);
	
	long getTime();

	void resume();

	void initSdk();
	
	void unInitSdk();
	
	/**
	 * Features are identified by int codes rather than by separate boolean methods.
	 */
	boolean isSupportFeature(int feature);

	void setPreferLangCode(String preferLangCode);

	LanguageItem getCurrentLanguage();

	List<LanguageItem> getLanguages();

	void changeLanguage(LanguageItem language);

	void setVideoRegion(int x, int y, int width, int height);

	void setPlaySpeedRatio(float ratio);

	boolean isSeekable();

	boolean isSupportPlaySpeed();
	
	int getDisplayMode();
	
	/**
	 * forceUpdate is passed alongside the mode so a caller can request the update even when the
	 * mode argument is unchanged.
	 */
	void setDisplayMode(int displayMode,boolean forceUpdate);
	
	int getVideoWidth();
	
	int getVideoHeight();
	
	void markIsFullScreen(boolean isFullScreen);
	
	void setPlayerOnActionADScene(boolean inActionADScene);
	
	String getType();
	
	void notifyChannelInfo(String channelUrl, ChannelInfoListener channelInfoListener);
	
	void switchDefinition(int definition);
	
	void setConfigBeforeInit(Map<String, Object> map);
}
