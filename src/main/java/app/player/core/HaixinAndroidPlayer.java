/*
 * Adapts an IHiMediaPlayer, created in the constructor, to the AliPlayerCore interface: most calls
 * are forwarded as they are, callbacks are rewrapped so listeners receive this object, and several
 * operations throw AliPlayerCoreException as unsupported. setDataSource reads its options from the
 * headers map: a start position, applied either natively or by a seek in the prepared callback, a
 * buffering timeout, a switch flag and an optional list of merged segments. When segments are
 * given, a one-second poll on a shared static background thread maps the play position to a
 * segment index and reports changes to the info-extend listener on the main thread. The firstPlay
 * flag, set through setParameter(3802), decides whether setDataSource opens or switches the
 * source. While it is false, prepareAsync, stop, reset, release and recycle return at once. A
 * main-thread handler raises an error when a buffering start is not followed by its end within the
 * timeout.
 */
package app.player.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.TimedText;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.hisense.himediaplayer.HiMediaPlayerFactory;
import com.hisense.himediaplayer.IHiMediaPlayer;
import com.youku.aliplayercommon.moduletype.ModuleCode2SDKCode;
import com.youku.aliplayercommon.moduletype.ModuleType;
import com.youku.aliplayercore.AliPlayerCore;
import com.youku.aliplayercore.exception.AliPlayerCoreException;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.aliplayercore.model.OutputParameterParcel;
import com.youku.aliplayercore.moduletype.ApcModuleType;
import com.youku.aliplayercore.vpm.PlayAbnormalSummary;

import app.ut.core.UtEventManager;
import app.ut.params.UtEventParams;
import app.util4.AppLog;
import app.data.MergeParams;
import j.x.c.f.info.SubtitleItem;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

public class HaixinAndroidPlayer implements AliPlayerCore {
	public static final String TAG = "Ap_Core_" + HaixinAndroidPlayer.class.getSimpleName();
	public static final String PLAYER_NAME = "AndroidPlayer";

	@Override
	public boolean isEnableHold() {
		// Matches hold and cancelHold, which throw.
		return false;
	}

	/**
	 * Filled by the static block with MediaPlayer's non-public getMetadata(boolean, boolean), made
	 * accessible by reflection; it stays null if the lookup fails, since both exceptions are only
	 * printed.
	 */
	public static Method sGetMetadataMethod;

	/**
	 * Shared by every instance: one thread named AndroidPlayer is started when the class loads and
	 * runs the ad-position poll, so clearing sHandler in one instance cancels queued work of all
	 * of them.
	 */
	public static HandlerThread sHandlerThread; //异步线程
	public static Handler sHandler; //异步handler

	static {
		// Started once at class load; start() must come first so the thread has a looper for the
		// Handler to bind to.
		HandlerThread thread = new HandlerThread(PLAYER_NAME);
		thread.start();
		sHandlerThread = thread;
		sHandler = new Handler(sHandlerThread.getLooper());
		try {
			Class cls = Class.forName("android.media.MediaPlayer");
			sGetMetadataMethod = cls.getDeclaredMethod("getMetadata", boolean.class, boolean.class);
			sGetMetadataMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Kept here as well as on the wrapped player because the buffering-timeout path in handler
	 * reports through it directly.
	 */
	public AliPlayerCore.OnErrorListener errorListener;
	/**
	 * Only stored; receives the segment-change notices posted by notifyInfoExtend.
	 */
	public AliPlayerCore.OnInfoExtendListener infoExtendListener;
	/**
	 * Null unless the headers of the last setDataSource carried a number key; a non-null value is
	 * what starts the ad poll.
	 */
	public MergeParams mergeSourceInfo = null; // 合并的多片源信息
	/**
	 * Static, so one value is shared by all instances; findAdIndex also yields -1 once the
	 * position is past the last segment end.
	 */
	public static int currentAdIndex = -1; //当前广告片子的index
	/**
	 * Keeps checkAd rescheduling itself; setDataSource sets it for merged sources and stop clears
	 * it, which ends the loop at its next tick.
	 */
	public boolean isAdPlaying = false;

	public final int checkIntervalMs = 1000;

	/**
	 * Queues one checkAd run on the shared background thread a second from now; checkAd calls this
	 * again at its end, so the poll repeats while isAdPlaying holds.
	 */
	private void scheduleCheckAd() {
		sHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onCheckAdTick(HaixinAndroidPlayer.this);  //检测播放位置和广告对应关系
			}
		}, 1000L);
	}

	/**
	 * -1 marks that no seek is pending; onPrepared compares startTimeMs against it.
	 */
	public final int defaultStartPos = -1;
	public int startTimeMs = defaultStartPos; // setDataSource 之后待 seek 的位置
	public long setDataSourceTime = 0; //设置数据uri的时间
	public long startTime = 0;//开始播放时间
	public boolean firstPlay = true;// 是否是第一次播放

	/**
	 * Runs on the main looper; besides the buffering-timeout message it carries the info-extend
	 * posts, and stop and release clear both.
	 */
	public Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Fires only if onInfo saw 701 and no 702 within getBufferStartTimeout(); the
				// fixed what value -1004 is converted to the SDK code and reported to analytics
				// and to the stored error listener with extra 30020.
				case MSG_REPORT_BUFFER:
					AppLog.verbose(getTag(), "MSG_REPORT_BUFFER_ERROR");
					int errorCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(), -1004);
					String what = String.valueOf(-1004);
					UtEventParams params = UtEventManager.newEventParams();
					params.put("what", what);
					UtEventManager.getInstance().sendErrorEvent(HaixinAndroidPlayer.this, "AndroidPlayer_Error", errorCode, params);
					getErrorListener(HaixinAndroidPlayer.this).onError(HaixinAndroidPlayer.this,
							errorCode, 30020);
					break;
			}
		}
	};

	/**
	 * The wrapped player is created here; every forwarding method uses this one instance.
	 */
	public HaixinAndroidPlayer() {
		super();
		AppLog.verbose(TAG, "new HaixinAndroidPlayer instance");
		mediaPlayer = HiMediaPlayerFactory.create();
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * These static accessors let the anonymous listeners read and write this instance's fields.
	 */
	public static long getSetDataSourceTime(HaixinAndroidPlayer haixinAndroidPlayer) {
		return haixinAndroidPlayer.setDataSourceTime;
	}

	public static int getStartTimeMs(HaixinAndroidPlayer haixinAndroidPlayer) {
		return haixinAndroidPlayer.startTimeMs;
	}

	public static Handler getHandler(HaixinAndroidPlayer haixinAndroidPlayer) {
		return haixinAndroidPlayer.handler;
	}

	public static long getStartTime(HaixinAndroidPlayer haixinAndroidPlayer) {
		return haixinAndroidPlayer.startTime;
	}

	public static AliPlayerCore.OnInfoExtendListener getInfoExtendListener(HaixinAndroidPlayer haixinAndroidPlayer) {
		return haixinAndroidPlayer.infoExtendListener;
	}

	public static void onCheckAdTick(HaixinAndroidPlayer haixinAndroidPlayer) {
		haixinAndroidPlayer.checkAd();
	}

	public static AliPlayerCore.OnErrorListener getErrorListener(HaixinAndroidPlayer haixinAndroidPlayer) {
		return haixinAndroidPlayer.errorListener;
	}

	public static int setStartTimeMs(HaixinAndroidPlayer haixinAndroidPlayer, int startTimeMs) {
		haixinAndroidPlayer.startTimeMs = startTimeMs;
		return startTimeMs;
	}

	public IHiMediaPlayer mediaPlayer;
	/**
	 * what value of the delayed buffering-timeout message on handler.
	 */
	public static final int MSG_REPORT_BUFFER = 1;
	public static final int ERROR_CODE_DEFAULT = 8400;
	/**
	 * Set from the datasource_haixin_switchdatasource header; when true, the next prepareAsync
	 * clears firstPlay, so later sources are switched rather than opened.
	 */
	public boolean switchDataSourceFlag = false;

	@Override
	public void prepare() throws IOException, IllegalStateException {
		AppLog.warn(TAG, "prepare");
		// Unlike prepareAsync, the blocking prepare is not gated by firstPlay.
		mediaPlayer.prepare();
	}

	@Override
	public void prepareAsync() throws IllegalStateException {
		// Returns without preparing whenever firstPlay is false, for example after a prepareAsync
		// that ran with switchDataSourceFlag set.
		if (!firstPlay) {
			AppLog.warn(TAG, "mIsFirstPlay false prepareAsync return");
			return;
		}

		// Clearing firstPlay before preparing makes the next setDataSource call switchDataSource,
		// and turns later prepareAsync, stop, reset, release and recycle calls into no-ops until
		// setParameter(3802, nonzero) sets it again.
		if (switchDataSourceFlag) {
			firstPlay = false;
		}

		AppLog.warn(TAG, "prepareAsync");
		mediaPlayer.prepareAsync();
	}

	@Override
	public void release() {
		if (!firstPlay) {
			AppLog.warn(TAG, "mIsFirstPlay false release return");
			return;
		}

		AppLog.warn(TAG, "release");
		// Both handlers are emptied before the wrapped player is released: pending
		// buffering-timeout and info-extend messages, and every task on the shared background
		// thread, not only this instance's ad poll.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		sHandler.removeCallbacksAndMessages(null);
		mediaPlayer.release();
	}

	@Override
	public void resume() throws AliPlayerCoreException {
		// Unsupported here, as are the other methods that throw AndroidPlayer_UnSupport_Operation.
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public void start() throws IllegalStateException {
		AppLog.warn(TAG, "start");
		// Start of the start-to-first-frame timing that onInfo logs when what is 3.
		startTime = SystemClock.elapsedRealtime();
		mediaPlayer.start();
	}

	@Override
	public void stop() throws IllegalStateException {
		if (!firstPlay) {
			AppLog.warn(TAG, "mIsFirstPlay false stop return");
			return;
		}

		AppLog.warn(TAG, "stop");
		// Clearing isAdPlaying stops the ad poll at its next tick, since sHandler is not cleared
		// here; resetting startTimeMs keeps a leftover seek from running on the next prepare;
		// emptying handler cancels any pending buffering timeout.
		isAdPlaying = false;
		startTimeMs = defaultStartPos;
		handler.removeCallbacksAndMessages(null);
		UtEventManager.getInstance().sendEventEnd(this, "AndroidPlayer_Play_End", UtEventManager.newEventParams());
		mediaPlayer.stop();
	}

	@Override
	public void pause() throws IllegalStateException {
		AppLog.warn(TAG, "pause");
		mediaPlayer.pause();
	}

	@Override
	public void setDisplay(SurfaceHolder sh) {
		mediaPlayer.setDisplay(sh);
	}

	@Override
	public void setDataSource(Context context, Uri uri, Map<String, String> headers)
			throws IOException, IllegalArgumentException, SecurityException,
			IllegalStateException, AliPlayerCoreException {
		AppLog.warn(TAG, "setDataSource");
		// Reference time for the prepare and first-frame costs that the listeners log.
		setDataSourceTime = SystemClock.elapsedRealtime();
		// Opens the play-end and prepared events, which stop and onPrepared close.
		UtEventManager.getInstance().sendEventStart("AndroidPlayer_Play_End");
		UtEventManager.getInstance().sendModuleEvent(this, "AndroidPlayer_Play_Start", UtEventManager.newEventParams());
		UtEventManager.getInstance().sendEventStart("AndroidPlayer_Prepared");

		// A malformed merge list throws here, before any other header is read or the wrapped
		// player is given the source.
		parseMergeSources(headers);
		if (mergeSourceInfo != null) {  // 合并片源时启动广告检查
			isAdPlaying = true;
			currentAdIndex = -1;
			// Clears any poll already queued, from any instance since sHandler is shared, so only
			// one loop runs; the static index is reset so the first tick reports the segment at
			// the current position.
			sHandler.removeCallbacksAndMessages(null);
			scheduleCheckAd();
		}

		if (headers != null && headers.get("datasource_haixin_switchdatasource") != null) {
			try {
				// Only the number 1 turns the flag on, any other number turns it off, and text
				// that is not a number throws; without the header the previous value is kept.
				switchDataSourceFlag = (Integer.valueOf(headers.get("datasource_haixin_switchdatasource")) == 1);
			} catch (NumberFormatException nfe) {
				throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "DATASOURCE_HEADER_KEY_HAIXIN_SWITCHDATASOURCE");
			}
			AppLog.verbose(TAG, "setDataSource open switchdatasource");
		}

		// needSeek becomes false only when the native start position is used, which exempts the
		// negative check below.
		boolean needSeek = true;
		//解析seek时间
		if (headers != null && headers.get("datasource_start_time_ms") != null) {
			try {
				startTimeMs = Integer.valueOf(headers.get("datasource_start_time_ms"));
				AppLog.verbose(TAG, "setDataSource start pos: " + startTimeMs);

				//读取是否使用起播位置
				if (headers.get("datasource_use_start_pos") != null) {
					// With this flag at 1 the start goes to the wrapped player's setStartPosition
					// and no seek is left for onPrepared, e.g. start 30000 gives
					// setStartPosition(30000) and startTimeMs -1; a start of 0 or less is just
					// dropped. Any other number leaves startTimeMs for onPrepared to seek.
					boolean useSeek = (Integer.valueOf(headers.get("datasource_use_start_pos")) == 1);
					if (useSeek) {
						//调用设置start pos
						if (startTimeMs > 0) {
							mediaPlayer.setStartPosition(startTimeMs);
							AppLog.verbose(TAG, "setDataSource setStartPosition: " + startTimeMs);
						}
						startTimeMs = -1; //不要seek
						needSeek = false;
					}
				}
			} catch (NumberFormatException nfe) {
				throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "DATASOURCE_HEADER_KEY_START_TIME_MS");
			}

			// True only when no native start was used, so a start of -500 without the flag fails
			// here, while -500 with the flag is dropped silently.
			if (startTimeMs < 0 && needSeek) {
				throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "seekMs < 0");
			}

			AppLog.verbose(TAG, "setDataSource and need seek to " + startTimeMs);
		}

		if (headers != null && headers.get("datasource_sys_bufferstart_timeout_ms") != null) {
			try {
				// A value that is not a number leaves the previous timeout in place; the field is
				// static, so a value set through one instance applies to all.
				bufferStartTimeoutMs = Integer.valueOf(headers.get("datasource_sys_bufferstart_timeout_ms"));
			} catch (NumberFormatException nfe) {
				// ignore
			}

			// Negative values fall back to the 300000 ms default; zero is kept, which sends the
			// timeout message as soon as the main looper runs unless 702 cancels it first.
			if (bufferStartTimeoutMs < 0) {
				bufferStartTimeoutMs = 5 * 60 * 1000;
			}

			AppLog.verbose(TAG, "set buffer start timeout:" + bufferStartTimeoutMs);
		}

		// The headers are not passed on: a first play opens the URI with null headers, otherwise
		// the wrapped player switches to the URI's string form.
		if (firstPlay) {
			AppLog.verbose(TAG, "setDataSource in");
			mediaPlayer.setDataSource(context, uri, null);
		} else {
			AppLog.verbose(TAG, "switchDataSource");
			mediaPlayer.switchDataSource(context, uri.toString());
		}
	}

	/**
	 * 对于复合片源模式
	 *
	 * @param bundle
	 * @throws AliPlayerCoreException 片源参数格式错误时
	 */
	private void parseMergeSources(Map<String, String> bundle) throws AliPlayerCoreException {
		// A missing or null number key clears any earlier merge info, so no ad poll is started for
		// this source.
		if (bundle == null || !bundle.containsKey("number") || bundle.get("number") == null) {
			mergeSourceInfo = null;
			return;
		}

		try {
			// Each segment i needs keys uri{i}, id{i} and durationMs{i}; endTimesMs holds running
			// totals, e.g. durations 15000 and 30000 give end times 15000 and 45000. A missing
			// durationMs key makes Integer.valueOf throw, and all three caught exception types
			// become a header format error.
			int number = Integer.valueOf(bundle.get("number"));
			mergeSourceInfo = new MergeParams();
			mergeSourceInfo.init(number);
			for (int i = 0; i < number; i++) {
				mergeSourceInfo.uris[i] = bundle.get("uri" + i);
				mergeSourceInfo.ids[i] = bundle.get("id" + i);
				mergeSourceInfo.durationsMs[i] = Integer.valueOf(bundle.get("durationMs" + i));
				mergeSourceInfo.endTimesMs[i] = mergeSourceInfo.durationsMs[i] + (i == 0 ? 0 : mergeSourceInfo.endTimesMs[i - 1]);
			}
		} catch (NumberFormatException | ClassCastException | NullPointerException e) {
			throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_SetDataSource_Header_Format_Error, "MERGE_URL_FORMAT_ERROR");
		}
	}

	/**
	 * Returns the first segment whose end time is at or after the position: with end times 15000
	 * and 45000, position 15000 gives 0, 15001 gives 1 and 50000 gives -1, as does a null
	 * mergeSourceInfo.
	 */
	private int findAdIndex(int curPositionMs) {  //根据当前播放位置得到对应广告index
		int index = -1;  //-1表示正片

		if (mergeSourceInfo != null) {
			for (int i = 0; i < mergeSourceInfo.endTimesMs.length; i++) {
				if (curPositionMs <= mergeSourceInfo.endTimesMs[i]) {
					index = i;
					break;
				}

			}
		}

		return index;
	}

	/**
	 * Runs on the shared background thread, so getCurrentPosition is called off the main thread.
	 */
	private void checkAd() { //按播放位置检查广告变化，变化时通知上层
		AppLog.verbose(TAG, "checkAd " + isAdPlaying + " " + android.os.Process.myTid());
		if (isAdPlaying) {
			int curPosMs = 0;
			try {
				// If the player is in a bad state the position stays 0, which maps to the first
				// segment when its duration is not negative.
				curPosMs = getCurrentPosition();
			} catch (IllegalStateException exp) {
				AppLog.debug(TAG, "Call getCurrentPosition in illegal state");
				exp.printStackTrace();
			}

			int adIndex = findAdIndex(curPosMs);
			// Only changes are reported, and only changes into a segment; moving from a segment to
			// -1 updates the index without notifying.
			if (currentAdIndex != adIndex) {
				currentAdIndex = adIndex;
				if (currentAdIndex != -1) {
					AppLog.verbose(TAG, "ad change " + currentAdIndex);
					InfoExtend ext = new InfoExtend();
					ext.setPlayNumber(currentAdIndex);
					// The listener gets the segment index as the play number, with 304 and 417
					// passed as they are.
					notifyInfoExtend(304, 417, ext);
				}
			}

			// Rescheduled on every tick while isAdPlaying holds, even after the position has
			// passed all segments.
			scheduleCheckAd();
		} else {
			// Reached on the first tick after stop; the loop ends here because nothing is
			// rescheduled.
			currentAdIndex = -1;
		}
	}

	private void notifyInfoExtend(final int extendImpl, final int extendVal, final Object extra) {
		// Moves to the main looper so the listener runs on the main thread, not the polling
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				getInfoExtendListener(HaixinAndroidPlayer.this).onInfoExtend(HaixinAndroidPlayer.this, extendImpl, extendVal, extra);
			}
		});
	}

	@Override
	public ModuleType getModuleType() {
		return ApcModuleType.ModuleType_Android_Player;
	}

	@Override
	public boolean setParameter(int option, int value) throws AliPlayerCoreException {
		// Option 3802 is the only one supported: nonzero sets firstPlay, zero clears it and makes
		// the lifecycle calls gated on it return early; every other option throws.
		if (option == 3802) {
			firstPlay = (value != 0);
		} else {
			throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
		}
		return true;
	}

	@Override
	public boolean setParameter(int option, String value) throws AliPlayerCoreException {
		// String parameters are never applied; false tells the caller nothing was set.
		return false;
	}

	@Override
	public OutputParameterParcel getParcelParameter(int key) throws AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public String getPlayerInfoByKey(int key) {
		// Key 3801 reports firstPlay as the text true or false; other keys give null.
		if (key == 3801) {
			return firstPlay ? "true" : "false";
		}
		return null;
	}

	@Override
	public boolean setParameter(int key, Parcel value) throws AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}


	@Override
	public void setWakeMode(Context context, int mode) {
		mediaPlayer.setWakeMode(context, mode);
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		AppLog.verbose(TAG, "setScreenOnWhilePlaying " + screenOn);
		mediaPlayer.setScreenOnWhilePlaying(screenOn);
	}


	@Override
	public void setOnPreparedListener(final AliPlayerCore.OnPreparedListener listener) {
		mediaPlayer.setOnPreparedListener(new IHiMediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(IHiMediaPlayer iHiMediaPlayer) {
						AppLog.warn(getTag(), "onPrepared");
						long costTime = (SystemClock.elapsedRealtime() - getSetDataSourceTime(HaixinAndroidPlayer.this));
						AppLog.verbose(getTag(), "[Performance] setDataSource -> onPrepared, time cost: " + costTime + " ms");
						UtEventManager.getInstance().sendEventEnd(HaixinAndroidPlayer.this, "AndroidPlayer_Prepared", UtEventManager.newEventParams());
						// A start position left by setDataSource is applied here once: a failing
						// seek is ignored, and the value goes back to -1 either way before the
						// caller's listener runs.
						if (getStartTimeMs(HaixinAndroidPlayer.this) != defaultStartPos) {
							try {
								seekTo(getStartTimeMs(HaixinAndroidPlayer.this));
							} catch (Exception e) {

							}
							setStartTimeMs(HaixinAndroidPlayer.this, defaultStartPos);
						}
						listener.onPrepared(HaixinAndroidPlayer.this);
					}

				}
		);
	}

	@Override
	public void setOnInfoListener(final AliPlayerCore.OnInfoListener listener) {
		mediaPlayer.setOnInfoListener(new IHiMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(IHiMediaPlayer iHiMediaPlayer, int what, int extra) {
				AppLog.verbose(getTag(), "onInfo " + what);
				// What 701 starts the buffering timeout and 702 cancels it. A new 701 replaces any
				// timeout already pending.
				if (what == 701) {
					getHandler(HaixinAndroidPlayer.this).removeMessages(MSG_REPORT_BUFFER);
					getHandler(HaixinAndroidPlayer.this).sendEmptyMessageDelayed(MSG_REPORT_BUFFER,
							getBufferStartTimeout());
				} else if (what == 702) {
					getHandler(HaixinAndroidPlayer.this).removeMessages(MSG_REPORT_BUFFER);
				}
				// what 3 ends the two timings begun in start and setDataSource, which are only
				// logged; every what value, handled or not, is still forwarded.
				if (what == 3) {
					long costTime = (SystemClock.elapsedRealtime() - getStartTime(HaixinAndroidPlayer.this));
					AppLog.verbose(getTag(), "[Performance] start -> first frame, time cost: " + costTime + " ms");
					costTime = (SystemClock.elapsedRealtime() - getSetDataSourceTime(HaixinAndroidPlayer.this));
					AppLog.verbose(getTag(), "[Performance] setDataSource -> first frame, time cost: " + costTime + " ms");
				}
				return listener.onInfo(HaixinAndroidPlayer.this, what, extra);
			}


		});
	}


	@Override
	public void setOnErrorListener(final AliPlayerCore.OnErrorListener listener) {
		// Stored for the buffering-timeout report in handler, which does not pass through the
		// wrapped player.
		this.errorListener = listener;
		mediaPlayer.setOnErrorListener(new IHiMediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(IHiMediaPlayer iHiMediaPlayer, int what, int extra) {

						AppLog.verboseArgs(getTag(), "onError what ", "" + what, "" + extra);
						// what -38 is dropped with no analytics and no forwarding, and false goes
						// back to the wrapped player; other codes reach the listener converted to
						// SDK codes, with extra unchanged.
						if (what != -38) {
							int errorCode = ModuleCode2SDKCode.convertToSdkCode(getModuleType(), what);
							// Analytics for error
							String whatText = String.valueOf(what);
							String extraText = String.valueOf(extra);
							UtEventParams params = UtEventManager.newEventParams();
							params.put("what", whatText);
							params.put("extra", extraText);

							UtEventManager.getInstance().sendErrorEvent(HaixinAndroidPlayer.this, "AndroidPlayer_Error", errorCode, params);

							return listener.onError(HaixinAndroidPlayer.this, errorCode, extra);
						}

						return false;
					}
				}
		);
	}

	@Override
	public void setOnVideoSizeChangedListener(final AliPlayerCore.OnVideoSizeChangedListener listener) {
		mediaPlayer.setOnVideoSizeChangedListener(new IHiMediaPlayer.OnVideoSizeChangedListener() {
			public void onVideoSizeChanged(IHiMediaPlayer mp, int width, int height) {
				AppLog.verbose(getTag(), "onVideoSizeChanged width " + width + " height " + height);
				listener.onVideoSizeChanged(HaixinAndroidPlayer.this, width, height);
			}
		});
	}

	@Override
	public void setOnSeekCompleteListener(final AliPlayerCore.OnSeekCompleteListener listener) {
		mediaPlayer.setOnSeekCompleteListener(new IHiMediaPlayer.OnSeekCompleteListener() {
			public void onSeekComplete(IHiMediaPlayer mp) {
				AppLog.verbose(getTag(), "onSeekComplete");
				listener.onSeekComplete(HaixinAndroidPlayer.this);
			}
		});
	}

	@Override
	@TargetApi(16)
	public void setOnTimedTextListener(final AliPlayerCore.OnTimedTextListener listener) {
		mediaPlayer.setOnTimedTextListener(new IHiMediaPlayer.OnTimedTextListener() {
			@TargetApi(16)
			public void onTimedText(IHiMediaPlayer mp, TimedText text) {
				AppLog.verbose(getTag(), "onTimedText");
				// Only the bounds of the timed text are copied; a null text still yields an empty
				// item for the listener.
				SubtitleItem item = new SubtitleItem();
				if (text != null) {
					item.setBounds(text.getBounds());
				}
				listener.onTimedText(HaixinAndroidPlayer.this, item);
			}
		});
	}

	@Override
	@TargetApi(16)
	public void addTimedTextSource(String path, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
	}

	@Override
	@TargetApi(16)
	public void addTimedTextSource(FileDescriptor fd, long offset, long length, String mimeType) throws IllegalArgumentException, IllegalStateException {
	}

	@Override
	@TargetApi(16)
	public void addTimedTextSource(Context context, Uri uri, String mimeType) throws IOException, IllegalArgumentException, IllegalStateException {
	}

	@Override
	@TargetApi(16)
	public void addTimedTextSource(FileDescriptor descriptor, String mimeType) throws IllegalArgumentException, IllegalStateException {
	}

	@Override
	@TargetApi(16)
	public void selectTrack(int index) throws IllegalStateException {
	}

	@Override
	@TargetApi(16)
	public void deselectTrack(int index) throws IllegalStateException {
	}

	@Override
	@TargetApi(16)
	public void setVideoScalingMode(int mode) {
	}

	@Override
	public void setOnSubtitleDataListener(AliPlayerCore.OnSubtitleDataListener listener) {
	}

	@Override
	public void setOnCompletionListener(final AliPlayerCore.OnCompletionListener listener) {
		mediaPlayer.setOnCompletionListener(new IHiMediaPlayer.OnCompletionListener() {


			@Override
			public void onCompletion(IHiMediaPlayer iHiMediaPlayer) {
				AppLog.verbose(getTag(), "onCompletion");
				listener.onCompletion(HaixinAndroidPlayer.this);
			}
		});
	}


	@Override
	public void setOnBufferingUpdateListener(final AliPlayerCore.OnBufferingUpdateListener listener) {
		mediaPlayer.setOnBufferingUpdateListener(new IHiMediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(IHiMediaPlayer iHiMediaPlayer, int percent) {
				listener.onBufferingUpdate(HaixinAndroidPlayer.this, percent);
			}
		});
	}

	@Override
	public void setVolume(float leftVolume, float rightVolume) {
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}

	@Override
	public void setAudioSessionId(int sessionId) throws IllegalArgumentException, IllegalStateException {

	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer.getAudioSessionId();
	}

	@Override
	public void attachAuxEffect(int effectId) {

	}

	@Override
	public void setAuxEffectSendLevel(float level) {

	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void seekTo(int msec) throws IllegalStateException {
		AppLog.verbose(TAG, "seekTo " + msec);
		mediaPlayer.seekTo(msec);
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isSupportSetPlaySpeed() {
		return isSupportSetPlaySpeed(false);
	}

	@Override
	public boolean isSupportSetPlaySpeed(boolean hasSetVideoInfo) {
		// The argument only shows in the log; the answer comes from getSpeedable alone.
		boolean isSupport = mediaPlayer.getSpeedable();
		AppLog.verbose(TAG, "finally, isSupportSetPlaySpeed:" + isSupport + ",skip:" + hasSetVideoInfo);
		return isSupport;
	}

	@Override
	public void setPlaySpeed(float mp) throws AliPlayerCoreException {
		AppLog.verbose(TAG, "set speed multiple: " + mp + ", mMediaPlayer: " + mediaPlayer);
		if (mediaPlayer != null) {
			// When the player reports no speed support the request is ignored without an
			// exception.
			if (isSupportSetPlaySpeed()) {
				mediaPlayer.setSpeed(mp);
			}
		}
	}

	@Override
	public long getLastDownloadSpeed() {
		AppLog.debug(TAG, "getLastDownloadSpeed, should not be here!");
		return 0;
	}

	@Override
	public PlayAbnormalSummary getPlayAbnormalSummary() throws AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public String getOnePlayHLSInfo() throws AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}

	/**
	 * Delay in ms between a buffering start (701) and the timeout error: 300000 by default, shared
	 * by all instances and changed by setDataSource headers.
	 */
	public static int bufferStartTimeoutMs = 5 * 60 * 1000;

	public static int getBufferStartTimeout() {
		return bufferStartTimeoutMs;
	}

	@Override
	public void reset() {
		// Gated on firstPlay like stop and release.
		if (!firstPlay) {
			AppLog.warn(TAG, "mIsFirstPlay false reset return");
			return;
		}

		AppLog.warn(TAG, "reset");
		mediaPlayer.reset();
	}

	@Override
	public void setAudioStreamType(int streamtype) {
		AppLog.verbose(TAG, "setAudioStreamType " + streamtype);
		mediaPlayer.setAudioStreamType(streamtype);
	}

	@Override
	public void setSurface(Surface surface) {
		AppLog.verbose(TAG, "setSurface");
		mediaPlayer.setSurface(surface);
	}

	@Override
	public boolean getFirstFrameState() {
		return false;
	}

	@Override
	public void setHttpUserAgent(String ua) throws AliPlayerCoreException, IOException, IllegalArgumentException, SecurityException, IllegalStateException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	/**
	 * This entry point throws; switching happens inside setDataSource when firstPlay is false.
	 */
	@Override
	public void switchDataSource(Context ctx, Uri uri, Map<String, String> headers) throws AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public void changeDataSource(Context ctx, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException, AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public void recycle() {
		// recycle only logs, and skips even that while firstPlay is false.
		if (!firstPlay) {
			AppLog.warn(TAG, "mIsFirstPlay false recycle return");
			return;
		}
		AppLog.verbose(TAG, "recycle");
	}

	@Override
	public void hold() throws AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public void cancelHold() throws AliPlayerCoreException {
		throw new AliPlayerCoreException(AliPlayerCoreException.AndroidPlayerErrorCode.AndroidPlayer_UnSupport_Operation, "");
	}

	@Override
	public boolean isSupprotChangeDataSource() {
		return false;
	}

	@Override
	public void preLoadDataSource(Context ctx, Uri uri, Map<String, String> headers) throws IOException {
	}

	@Override
	public void cancelPreLoadDataSource() {

	}

	@Override
	public void setOnInfoExtendListener(OnInfoExtendListener listener) {
		this.infoExtendListener = listener;
	}

	@Override
	public void setLooping(boolean isLooping) {
		AppLog.verbose(TAG, "setLooping " + isLooping);
		mediaPlayer.setLooping(isLooping);
	}

	@Override
	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}
}
