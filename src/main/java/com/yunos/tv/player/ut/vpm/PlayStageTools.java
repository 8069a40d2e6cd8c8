/*
 * Records the timing of each phase of starting a video, from the user's click to the first
 * rendered frame, in shared static fields, then formats the gaps between phases into a two-row
 * table. onPlayStageStart must be called first: it opens the stage and sets every timestamp to one
 * common base. While the stage is open, each on* hook stores the current elapsedRealtime for its
 * phase, and the m3u8 and first-slice hooks also follow flags that impose their order.
 * onFirstFrameOK closes the stage and calls dumpLog. onUpsCosts is separate and formats a
 * breakdown of request costs on its own.
 */
package com.yunos.tv.player.ut.vpm;

import android.os.SystemClock;

import ups.params.CostBreakdown;

/**
 * 视频起播阶段 埋点帮助类
 */
public class PlayStageTools {

	public static final String TAG = "起播阶段";
	/**
	 * Every phase hook except onFirstFrameOK returns at once while this is false; onPlayStageStart
	 * sets it and onFirstFrameOK clears it.
	 */
	public static boolean isPlayStageStart = false;// 表示起播时间统计开始

	/**
	 * The first-slice hooks record only after isM3u8OK is set, and each records just once per
	 * stage.
	 */
	public static boolean isFirstTsOK = false;// 记录首切片是否成功了
	public static boolean isFirstTsStart = false;// 记录首切片下载是否开始了
	public static boolean isM3u8OK = false;// 记录m3u8是否成功了
	
	/**
	 * Values are SystemClock.elapsedRealtime milliseconds, which do not jump when the wall clock
	 * is changed, so the differences taken in dumpLog stay valid.
	 */
	public static long mPlayStageStartTime = 0L;// 起播阶段 开始
	public static long mUserClickTime = 0L;// 用户点击
	public static long mUpsRequestStartTime = 0L;// ups请求开始
	public static long mUpsRequestEndTime = 0L;// ups请求结束
	public static long mKuMiaoBackgroundShowTime = 0L;// 酷喵背景显示
	public static long mPlayStartTime = 0L;// 播放开始
	public static long mM3u8StartTime = 0L;// m3u8下载解析和送流 开始
	public static long mM3u8OKTime = 0L;// m3u8下载解析和送流 完成
	public static long mFirstTsStartTime = 0L;// 首切片下载和送流 开始
	public static long mFirstTsOKTime = 0L;// 首切片下载和送流 完成
	public static long mPreparedOKTime = 0L;// 起播就绪 (Prepared)
	public static long mFirstFrameOKTime = 0L;// 视频第一帧显示

	public static void onPlayStageStart() {
		isPlayStageStart = true;
		isFirstTsOK = false;
		isFirstTsStart = false;
		isM3u8OK = false;

		// Starting every phase at the same base means that a phase never reported in this stage
		// adds 0 to its column in dumpLog, rather than a gap reaching back to an earlier run.
		mPlayStageStartTime = SystemClock.elapsedRealtime();
		mUserClickTime = mPlayStageStartTime;
		mUpsRequestStartTime = mPlayStageStartTime;
		mUpsRequestEndTime = mPlayStageStartTime;
		mKuMiaoBackgroundShowTime = mPlayStageStartTime;
		mPlayStartTime = mPlayStageStartTime;
		mM3u8StartTime = mPlayStageStartTime;
		mM3u8OKTime = mPlayStageStartTime;
		mFirstTsStartTime = mPlayStageStartTime;
		mFirstTsOKTime = mPlayStageStartTime;
		mFirstFrameOKTime = mPlayStageStartTime;

		String message = "起播开始 ： " + mPlayStageStartTime;

	}

	public static void onUserClick() {
		if (!isPlayStageStart) {
			return;
		}

		mUserClickTime = SystemClock.elapsedRealtime();
		String message = "用户点击 ： " + mUserClickTime;
	}

	public static void onUpsRequestStart() {
		if (!isPlayStageStart) {
			return;
		}

		mUpsRequestStartTime = SystemClock.elapsedRealtime();
		String message = "ups请求开始 ： " + mUpsRequestStartTime;
	}
	
	public static void onUpsRequestEnd() {
		if (!isPlayStageStart) {
			return;
		}

		mUpsRequestEndTime = SystemClock.elapsedRealtime();
		String message = "ups请求结束 ： " + mUpsRequestEndTime;
	}

	public static void onKuMiaoBackgroundShow() {
		if (!isPlayStageStart) {
			return;
		}
		mKuMiaoBackgroundShowTime = SystemClock.elapsedRealtime();
		String message = "酷喵背景显示 ： " + mKuMiaoBackgroundShowTime;
	}

	public static void onPlayStart() {
		if (!isPlayStageStart) {
			return;
		}
		mPlayStartTime = SystemClock.elapsedRealtime();
		String message = "播放开始 ： " + mPlayStartTime;
	}

	public static void onM3u8Start() {
		if (!isPlayStageStart) {
			return;
		}
		
		mM3u8StartTime = SystemClock.elapsedRealtime();
		String message = "M3U8下载解析和送流 开始 ： "
				+ mM3u8StartTime;
	}

	public static void onM3u8OK(boolean isOK) {
		if (!isPlayStageStart) {
			return;
		}
		// Set whether isOK is true or false, so the first-slice hooks can record even after a
		// failed m3u8 step.
		isM3u8OK = true;
		mM3u8OKTime = SystemClock.elapsedRealtime();
		String message = "M3U8下载解析和送流"+(isOK?" 完成":" 失败")+" ： "
				+ mM3u8OKTime;
	}

	public static void onFirstTsStart() {
		if (!isPlayStageStart) {
			return;
		}
		
		if(!isM3u8OK){
			return;
		}

		// Only the first slice start after m3u8 is kept; later calls are ignored until the next
		// onPlayStageStart.
		if (isFirstTsStart) {
			return;
		}
		isFirstTsStart = true;

		mFirstTsStartTime = SystemClock.elapsedRealtime();
		String message = "首切片下载和送流 开始 ： " + mFirstTsStartTime;
	}

	public static void onFirstTsOK(boolean isOK) {
		if (!isPlayStageStart) {
			return;
		}
		
		// 仅在m3u8已完成且首切片成功时记录
		if(!isM3u8OK || !isOK){
			return;
		}

		// A repeated success report keeps the first timestamp.
		if (isFirstTsOK) {
			return;
		}
		isFirstTsOK = true;

		mFirstTsOKTime = SystemClock.elapsedRealtime();
		String message = "首切片下载和送流"+(isOK?" 完成":"失败")+" ： " + mFirstTsOKTime;
	}

	public static void onPreparedOK() {
		if (!isPlayStageStart) {
			return;
		}

		mPreparedOKTime = SystemClock.elapsedRealtime();
		String message = "起播就绪 ： " + mPreparedOKTime;
	}

	public static void onFirstFrameOK(long firstTime) {
		// A firstTime of 0 or less means the caller has none, so the current time is used; a
		// positive value must come from the same elapsedRealtime clock for the durations to make
		// sense.
		if(firstTime<=0){
			mFirstFrameOKTime = SystemClock.elapsedRealtime();
		}else{
			mFirstFrameOKTime = firstTime;
		}
		String message = "视频第一帧 ： " + mFirstFrameOKTime;

		// The stage is closed before dumping so that later hook calls cannot overwrite this run's
		// timings; this also runs if the stage was never started.
		isPlayStageStart = false;
		dumpLog();
	}

	public static void dumpLog() {
		StringBuilder sb = new StringBuilder();

		// 表头
		sb.append("酷喵背景显示耗时").append(" ");// 酷喵背景显示
		sb.append("ups开始请求").append(" ");// ups请求开始
		sb.append("ups请求返回").append(" ");// ups请求返回
		sb.append("起播开始").append(" ");// 起播开始
		sb.append("m3u8开始").append(" ");// m3u8开始
		sb.append("m3u8OK").append(" ");// m3u8OK
		sb.append("首切片开始").append(" ");// 首切片开始
		sb.append("首切片OK").append(" ");// 首切片OK
		sb.append("起播就绪").append(" ");// 起播就绪 (Prepared)
		sb.append("第一帧耗时").append(" ");// 视频第一帧
		sb.append("总耗时");

		sb.append("\n");

		// 各阶段耗时
		sb.append(mKuMiaoBackgroundShowTime - mPlayStageStartTime).append(" ");// 酷喵背景显示
		// Each column is the gap from the milestone before it, in the same order as the header
		// row; the last column is the whole span from stage start.
		sb.append(mUpsRequestStartTime - mUserClickTime).append(" ");// ups请求开始
		sb.append(mUpsRequestEndTime - mUpsRequestStartTime).append(" ");// ups请求返回 耗时
		sb.append(mPlayStartTime  - mUpsRequestEndTime).append(" ");// 起播开始
		sb.append(mM3u8StartTime - mPlayStartTime).append(" ");// m3u8开始

		sb.append(mM3u8OKTime - mM3u8StartTime).append(" ");// m3u8OK
		// If no slice start came after m3u8 finished, the gap is 0 or less, e.g. start 1000,
		// m3u8OK 1500, slice start still 1000 gives -500, so the column prints 0 and the
		// first-slice-OK time is measured from m3u8OK.
		if (mFirstTsStartTime - mM3u8OKTime > 0) {
			
			sb.append(mFirstTsStartTime - mM3u8OKTime).append(" ");// 首切片开始
			sb.append(mFirstTsOKTime - mFirstTsStartTime).append(" ");// 首切片OK
		} else {
			sb.append(mM3u8OKTime - mM3u8OKTime).append(" ");// 首切片开始
			sb.append(mFirstTsOKTime - mM3u8OKTime).append(" ");// 首切片OK
		}

		sb.append(mPreparedOKTime - mFirstTsOKTime).append(" ");// 起播就绪
		sb.append(mFirstFrameOKTime - mFirstTsOKTime).append(" ");// 视频第一帧
		sb.append(mFirstFrameOKTime - mPlayStageStartTime);// 总耗时

		String result = sb.toString();
	}

	/**
	 * ups耗时拆解-ckey
	 * 
	 * @param costs
	 */
	public static void onUpsCosts(CostBreakdown costs) {
		// A null breakdown is ignored; otherwise its four fields are joined with spaces in dns,
		// response, connect, request order.
		if (costs == null) {
			return;
		}

		StringBuilder sb = new StringBuilder();
		sb.append(costs.dnsMs).append(" ");
		sb.append(costs.responseMs).append(" ");
		sb.append(costs.connectMs).append(" ");
		sb.append(costs.requestMs);

		String message = "ups耗时拆解ckey jsonParse netCost serverCost\n"+ sb.toString();
	}

}
