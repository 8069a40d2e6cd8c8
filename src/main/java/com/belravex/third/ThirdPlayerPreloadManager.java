/*
 * Keeps one TXVodPlayer buffering a chosen stream, paused, so that a later playback can take it
 * over already warmed up. preloadPlayer picks the stream from parsed url info and sizes the
 * preload buffer through getMaxBufferSize. It then starts the player without autoplay at the
 * requested offset, and the shared listener sets mIsSuccess when the player reports ready. A
 * consumer reads the player, url and flag through the getters and hands state back with
 * setPreloadInfo. release stops the held player and resets all four fields.
 */
package com.belravex.third;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.info.MsdPlayUrlInfo;
import com.belravex.player.utils.PlayerUtil;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayConfig;
import com.tencent.rtmp.TXVodPlayer;

import app.remoteconfig.HighLevelConfig;

import java.util.List;

public class ThirdPlayerPreloadManager {
	
	public static final String TAG = "ThirdPlayerPreloadManager";
	/**
	 * Created on the first getInstance call; the second null check inside the class lock stops two
	 * concurrent first calls from each creating an instance.
	 */
	public static ThirdPlayerPreloadManager sInstance = null;
	public TXVodPlayer mPreloadVodPlayer = null;
	public String mPreloadUrl;
	public MsdPlayUrlInfo.MsdPlayStreamInfo mPreloadStreamInfo = null;
	/**
	 * Set true by the listener on the ready event or by setPreloadInfo; reset to false by release.
	 */
	public boolean mIsSuccess = false;
	
	public static ThirdPlayerPreloadManager getInstance() {
		if (null == sInstance) {
			synchronized (ThirdPlayerPreloadManager.class) {
				if (null == sInstance) {
					sInstance = new ThirdPlayerPreloadManager();
				}
			}
		}
		return sInstance;
	}
	
	/**
	 * One listener object is attached to every preload player, so any player that fires it writes
	 * this manager's mIsSuccess.
	 */
	public ITXVodPlayListener mVodPlayListener = new ITXVodPlayListener() {
		@Override
		public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
			// 2005: play progress event, not logged
			if (2005 != event) {
				MidPlayerLog.i(TAG, "ITXVodPlayListener onPlayEvent event = " + event 
				+ ", param = " + param);
			}
			
			// 2013: vod prepared
			if (2013 == event) {
				mIsSuccess = true;
			} 
		}
		
		@Override
		public void onNetStatus(TXVodPlayer player, Bundle status) {
			
		}
	};
	
	/**
	 * 获取预缓冲大小
	 */
	public int getMaxBufferSize(String definition, int maxBufferSize) {
		// An empty or null definition leaves the caller's size unchanged.
		if (TextUtils.isEmpty(definition)) {
			return maxBufferSize;
		}
		
		int definitionNumByCode = PlayDataDefine.getDefinitionNumByCode(definition);
		HighLevelConfig agreementSettings = AppShareManager.getInstance().getAgreementSettings();
		boolean isHighlevel = true;
		// When there are no agreement settings, the larger high-level increments apply.
		if (null != agreementSettings) {
			isHighlevel = agreementSettings.highLevelEnable;
		}
		
		// Example: with maxBufferSize 50 and a definition code that maps to -1, the result is 80
		// when high level is enabled or 65 when not; code 0 gives 70 or 60; any other code returns
		// 50.
		if (-1 == definitionNumByCode) {
			maxBufferSize = maxBufferSize + (isHighlevel ? 30:15);
		} else if (0 == definitionNumByCode) {
			maxBufferSize = maxBufferSize + (isHighlevel ? 20:10);
		}
		
		return maxBufferSize;
	}
	
	public void preloadPlayer(Context context, int bestVDefinition, long startTime, MsdPlayUrlInfo msdPlayUrlInfo, int maxBufferSize, List<String> playUrlList) {
		MidPlayerLog.i(TAG, "preloadPlayer!!!!!! definition = " + bestVDefinition + ", seekTime = " + startTime);
		// When the app's own player is in use, nothing is preloaded and any earlier preload state
		// is dropped.
		if (PlayerUtil.isUseSelfPlayer()) {
			MidPlayerLog.i(TAG, "preloadPlayer useSelfPlayer!");
			release();
			return ;
		}
		if (null == context || null == msdPlayUrlInfo) {
			MidPlayerLog.i(TAG, "preloadPlayer param is null!");
			release();
			return ;
		}
		// The stream is chosen by the code derived from bestVDefinition; no stream or an empty url
		// releases state instead of starting. An earlier preload player is stopped, unless it was
		// handed over for playback (its url cleared by the new owner), which leaves it playing.
		if (TextUtils.isEmpty(mPreloadUrl)) {
			mPreloadVodPlayer = null;
		}
		release();
		mPreloadStreamInfo = PlayerUtil.getPlayUrlByParseResult(msdPlayUrlInfo, PlayDataDefine.getBestvDefinitionCodeByNum(bestVDefinition), playUrlList);
		if (null != mPreloadStreamInfo && !TextUtils.isEmpty(mPreloadStreamInfo.url)) {
			mPreloadUrl = mPreloadStreamInfo.url;
			MidPlayerLog.i(TAG, "preloadPlay url = " + mPreloadUrl + ", seekTime = " + startTime + ", definition = " + mPreloadStreamInfo.brType);
			// A new player is built on every call; the release above has already cleared the
			// previous fields.
			mPreloadVodPlayer = new TXVodPlayer(context);
	        mPreloadVodPlayer.setVodListener(mVodPlayListener);
	        TXVodPlayConfig mPlayConfig = new TXVodPlayConfig();
	        // The definition code is derived again from bestVDefinition, not from the chosen
	        // stream's brType.
	        maxBufferSize = getMaxBufferSize(PlayDataDefine.getBestvDefinitionCodeByNum(bestVDefinition), maxBufferSize);
		    MidPlayerLog.i(TAG, "preloadPlayer maxPreloadSize = " + maxBufferSize);
		    mPlayConfig.setMaxPreloadSize(maxBufferSize);//预加载的大小
	        mPreloadVodPlayer.setConfig(mPlayConfig);
		    // Dividing by 1000 turns the millisecond input into seconds for the player, e.g. 90500
		    // becomes 90.5.
		    mPreloadVodPlayer.setStartTime(startTime / 1000.0f);
		    // With autoplay off, the player buffers from the start point but stays paused until
		    // its new owner resumes it.
		    mPreloadVodPlayer.setAutoPlay(false);
		    mPreloadVodPlayer.startVodPlay(mPreloadUrl);
		} else {
			release();
		}
	}
	
	/**
	 * Stops the held player, detaches its listener and surface, and drops the reference; the url
	 * becomes empty rather than null, which preloadPlayer tests with isEmpty.
	 */
	public void release() {
		MidPlayerLog.i(TAG, "release!");
		if (null != mPreloadVodPlayer) {
			mPreloadVodPlayer.stopPlay(true);
			mPreloadVodPlayer.setVodListener(null);
			mPreloadVodPlayer.setSurface(null);
			mPreloadVodPlayer = null;
		}
		mPreloadUrl = "";
		mIsSuccess = false;
		mPreloadStreamInfo = null;
	}

	public TXVodPlayer getPreloadVodPlayer() {
		return mPreloadVodPlayer;
	}

	public String getPreloadUrl() {
		return mPreloadUrl;
	}
	
	public boolean isIsSuccess() {
		return mIsSuccess;
	}
	
	/**
	 * Overwrites all four fields without stopping any player already held; an empty url here makes
	 * the next preloadPlayer drop the given player instead of stopping it.
	 */
	public void setPreloadInfo(TXVodPlayer txVodPlayer, MsdPlayUrlInfo.MsdPlayStreamInfo preloadStreamInfo, String preloadUrl, boolean isSuccess) {
		mPreloadStreamInfo = preloadStreamInfo;
		mPreloadVodPlayer = txVodPlayer;
		mPreloadUrl = preloadUrl;
		mIsSuccess = isSuccess;
	}
}
