/*
 * Wraps a screen view supplied by setScreenView behind one playback object: callers set
 * credentials, preferred definition and language, then call setDataSource, which turns a
 * PlayItemBuilder into a PlaybackInfo key map and hands it to the view. initPlayerListeners
 * registers callbacks on that view. They store video info, head and tail times and the current
 * definition in instance fields, and pass player events on to PlayerMonitor, auth and statistics
 * callbacks. Definitions are one-based here and toward callers but zero-based toward the view and
 * in PlaybackInfo, which is why plus or minus one keeps recurring. Before setScreenView, playback
 * methods do nothing or return defaults. Channel type, release state and the async release
 * listener are static and shared by every instance.
 */
package ott.player;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.calbetra.m3u8Proxy.HttpNetTool;
import com.calbetra.networksniffer.entity.NetworkProcess;
import com.zalmefen.ad.model.MidPoint;
import com.youku.aliplayercore.ChannelType;
import com.youku.aliplayercore.media.extend.InfoExtend;
import com.youku.player.ExtraParamsListener;
import com.youku.player.OnCarouselPlayListener;
import com.youku.player.PlayStatCallback;
import com.youku.player.PlayerMonitor;
import com.youku.player.VideoAuthInfo;
import com.youku.player.entity.PlayItemBuilder;
import com.youku.player.manager.AdvertShow;
import com.youku.player.manager.AdvertType;
import com.youku.player.manager.VideoPlayType;
import com.youku.player.manager.datasource.PlayItemListener;
import com.youku.player.widget.YoukuScreenView;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.PlayerType;
import com.yunos.tv.player.ad.DefinitionChangingInfo;
import com.yunos.tv.player.ad.DefinitionChangingState;
import com.yunos.tv.player.ad.IVideoListener;
import com.yunos.tv.player.ad.VideoEvent;
import com.yunos.tv.player.callback.IAsyncReleaseListener;
import com.yunos.tv.player.config.OTTPlayerConfig;
import com.yunos.tv.player.data.IMediaMTopInfo;
import com.yunos.tv.player.data.TopAdDataManager;
import com.yunos.tv.player.entity.CarouselChannelInfo;
import com.yunos.tv.player.entity.Definition;
import com.yunos.tv.player.entity.OttVideoInfo;
import com.yunos.tv.player.error.IMediaError;
import com.yunos.tv.player.listener.OnCarouselListener;
import com.yunos.tv.player.listener.OnDefinitionChangedListener;
import com.yunos.tv.player.listener.OnPlayerUTListener;
import com.yunos.tv.player.listener.OnVideoInfoListener;
import com.yunos.tv.player.live.bean.FullLiveInfo;
import com.yunos.tv.player.media.IBaseVideo;
import com.yunos.tv.player.media.IListPlayer;
import com.yunos.tv.player.media.IMediaPlayer;
import com.yunos.tv.player.media.IVideo;
import com.yunos.tv.player.media.view.OTTVideoView;
import com.yunos.tv.player.outer_data.VideoSeeTaCallback;
import com.yunos.tv.player.outer_data.VideoSnapshotCallback;
import com.yunos.tv.player.top.PlaybackInfo;

import com.yunos.tv.player.log.SLog;
import ott.common.lib.core.util.BackgroundTaskRunner;
import app.dna.player.MediaPreloadManager;
import player.model.VideoKey;
import app.video.info.VideoExtras.AudioLangItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频播放器 该播放器提供创建播放器/播放/暂停/调整播放进度/销毁播放器等功能
 */
public class OttVideoPlayer {

	public static final String TAG = "YoukuVideoPlayer";
	/**
	 * Set by releaseListenerProxy when an async release start is reported, and reset at the start
	 * of each stopPlayer; being static, a release in one instance is seen by the check in every
	 * other instance.
	 */
	public static boolean isReleasing;
	/**
	 * Read by stopPlayer to choose between stop(true) and stopPlayback; setChannelType keeps it in
	 * step with the OTTPlayer value that setDataSource reads.
	 */
	public static ChannelType channelType = ChannelType.NORMAL;

	public PlayItemListener playItemListener;
	public YoukuScreenView screenView;
	/**
	 * Taken from the first video info delivery; it selects the trial play type and reason in auth
	 * reports and sends play_state 2 in statistics.
	 */
	public boolean isPreview;
	/**
	 * Head and tail points from the last non-update video info, compared directly with the view's
	 * positions in updatePosition and passed to setDefinition as a start position.
	 */
	public int jumpHeaderTime, jumpTailTime;// 头、尾时间
	public boolean isVip;
	/**
	 * One-based; values below 1 mean no preference, in which case curDefinition is requested
	 * instead. Sent to the view as this value minus one.
	 */
	public int preferDefinition = 3;// 用户指定的清晰度
	/**
	 * Guards updatePosition so onSkipTail fires once per approach to the tail; cleared again when
	 * the position moves back out of the ten-second window before it.
	 */
	public boolean hasSentJumpTail;// 是否已经发送循环尾时间到
	public OttVideoInfo videoInfo;
	/**
	 * One-based definition now playing, updated from the view's zero-based index when a change
	 * completes, and used as the request when no preference is set.
	 */
	public int curDefinition = 3;
	public boolean needSkipHeader, needSkipTail;
	/**
	 * Set when onVideoInfoReady starts playback at the head time, consumed by the first non-ad
	 * onVideoStart, which then reports onSkipHeader; stopPlayer clears it.
	 */
	public boolean sPendingNeedSkipHeader = false;
	public boolean isSmall = false;
	/**
	 * Passed to the view together with source type 7 on each setDataSource.
	 */
	public boolean videoFromFlag = false;
	/**
	 * True from a buffering start (info 701 or state 6) until info 702 or the playing state; it
	 * gates the percent reports in onBufferingUpdate.
	 */
	public boolean isBuffering = false;
	/**
	 * When true, each non-null error starts startNetworkTraceRoute, which additionally requires
	 * enableNetworkTrace.
	 */
	public boolean enableNetworkSniffer = false;
	public PlayerMonitor playerMonitor;
	public FullLiveInfo fullLiveInfo;
	/**
	 * Weak reference to the application context, so getAppContext can return null once it has been
	 * collected.
	 */
	public WeakReference<Context> contextRef;


	public OttVideoPlayer(Context context) {
		// Only the application context is kept, whatever context is passed; the argument must be
		// non-null.
		contextRef = new WeakReference<Context>(context.getApplicationContext());
		logVersion();
	}

	private Context getAppContext() {
		Context context = contextRef.get();
		if (context != null) {
			return context;
		}
		return null;
	}
	
	private void logVersion() {
		SLog.d(TAG, "ott_youku_sdk_version : 8.0.2.9");
	}

	/**
	 * Called from setScreenView; every listener here reads and writes this instance's fields, so
	 * each new view gets a fresh set. Registers nothing when no view has been set.
	 */
	private void initPlayerListeners() {
		if (null == screenView) {
			SLog.d(TAG, "initPlayerListeners is failed.");
			return;
		}
		screenView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(Object mp) {
				if (null != screenView) {
					SLog.d(TAG, "onPrepared isAdPlaying=" + screenView.isAdPlaying());
				}
			}
		});
		screenView.setOnFirstFrameListener(new IBaseVideo.OnFirstFrameListener(){
			@Override
			public void onFirstFrame(){
				SLog.d(TAG, "onFirstFrame");
				if (playerMonitor != null) {
					playerMonitor.onFirstFrame();
				}
			}
		});
		screenView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {

			@Override
			public boolean onInfo(Object mp, int what, int extra) {
				SLog.i(TAG, "onInfo what=" + what + ",extra=" + extra);
				// 701 and 702 bracket a buffering episode, as the log lines show; the monitor gets
				// phase 0 with 0 percent at the start and phase 2 with 100 percent at the end,
				// while percentages in between come from onBufferingUpdate.
				if (701 == what) {
					SLog.d(TAG, "loading start");
					if (playerMonitor != null) {
						playerMonitor.onBuffering(0, true, 0);
					}
					isBuffering = true;
				} else if (702 == what) {
					SLog.d(TAG, "loading end");
					if (playerMonitor != null) {
						playerMonitor.onBuffering(2, true, 100);
					}
					isBuffering = false;
				} else if (3 == what) {
					SLog.w(TAG, "onRenderingStart");
				}

				return false;
			}
		});
		screenView.setOnInfoExtendListener(new IMediaPlayer.OnInfoExtendListener() {

			@Override
			public boolean onInfoExtend(Object mp, int infoType, int extra, Object infoContent) {
				SLog.d(TAG, "onInfoExtend what=" + infoType + " extra=" + extra);
				// Only info type 304 carrying an InfoExtend payload is forwarded; its current
				// download ratio is divided by 8 and truncated to int before it reaches the
				// monitor.
				if (304 == infoType && infoContent instanceof InfoExtend) {
					InfoExtend infoExtend = (InfoExtend) infoContent;
					if (playerMonitor != null && infoExtend != null) {
						playerMonitor.onBufferingSize((int) (infoExtend.getCurrentDownRatio() / 8d));
					}
				}
				return false;
			}
		});
		screenView.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete() {
				SLog.d(TAG, "onSeekComplete");
				if (playerMonitor != null) {
					playerMonitor.onSeekComplete();
				}
			}
		});
		screenView.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(Object mp, int percent) {
				PlayerLog.logDebug(TAG, "onBufferingUpdate percent=" + percent);
				// Updates during ad playback are ignored; others are clamped to 0..100, so 130 is
				// reported as 100 and -5 as 0, and are sent only while a buffering episode is
				// open.
				if (null == screenView || screenView.isAdPlaying()) {
					return;
				}
				if (percent > 100) {
					percent = 100;
				}
				if (percent < 0) {
					percent = 0;
				}
				if (isBuffering && playerMonitor != null) {
					playerMonitor.onBuffering(1, true, percent);
				}
			}
		});
		screenView.setOnAudioInfoListener(new IBaseVideo.OnAudioInfoListener() {
			@Override
			public void onAudioInfo(int audioType) {
				SLog.d(TAG, "onAudioInfo audioType=" + audioType);
			}
		});
		screenView.setOnAdRemainTimeListener(new IBaseVideo.OnAdRemainTimeListener() {
			@Override
			public void onAdRemainTime(int time) {
				SLog.d(TAG, "onAdRemainTime time : " + time);
				if (playerMonitor != null) {
					playerMonitor.onAdRemainTime(time);
				}
			}
		});
		screenView.setOnDefinitionChangedListener(new OnDefinitionChangedListener() {
			@Override
			public void onDefinitionChange(boolean b, int which) {
				SLog.d(TAG, "onDefinitionChange changed=" + b + " definition=" + which);
				// The view reports a zero-based index; adding one keeps curDefinition one-based,
				// so index 2 becomes definition 3.
				curDefinition = which + 1;
				if (playerMonitor != null) {
					playerMonitor.onDefinitionChanged(1);
				}
			}
		});
		// Placeholder that setOnCarouselPlayListener or setOnCarouselListener replace on the view.
		screenView.setOnCarsouselListener(new OnCarouselListener() {
			@Override
			public void onCarouseChannelInfo(CarouselChannelInfo carouselChannelInfo) {

			}
		});
		screenView.setOnVideoInfoListener(new OnVideoInfoListener() {
			@Override
			public void onVideoInfoReady(OttVideoInfo videoInfoSet) {
				// Stores the info, sorts its definition list in place in ascending order and
				// notifies the external listener before anything else, so that listener sees
				// sorted definitions even for update deliveries.
				if (null == videoInfoSet) {
					return;
				}
				videoInfo = videoInfoSet;
				List<Definition> definitions = videoInfo.getDefinitions();
				sortDefinitions(definitions);
				if (null != videoInfoListener) {
					videoInfoListener.onVideoInfoReady(videoInfoSet);
				}
				// Update deliveries stop here, leaving head and tail times, VIP and preview flags,
				// auth reporting and the definition choice from the first delivery untouched.
				if (videoInfoSet.isUpdate()) {
					return;
				}

				jumpHeaderTime = videoInfoSet.getHeadTime();
				jumpTailTime = videoInfoSet.getTailTime();
				isVip = videoInfoSet.isVip();
				isPreview = videoInfoSet.isPreview();

				SLog.d(TAG, "onVideoInfoReady jumpHeaderTime : " + jumpHeaderTime + " ,jumpTailTime : "
						+ jumpTailTime + " ,isVip : " + isVip + " ,info : " + videoInfoSet + " ,isPreview : "
						+ isPreview + " ,preferDefinition:" + preferDefinition + " ,mCurDefinition:"
						+ curDefinition +" ,Ytid:"+ videoInfo.getUserId()
						+ " ,isTokenExpired: "+ videoInfo.isTokenExpired());
				SLog.d(TAG, "onVideoInfoReady isVip: " +isVip+ ", adRights: " + videoInfoSet.hasAdRights() + ", reason: "+(videoInfoSet.getVipReason()!=null?videoInfoSet.getVipReason():""));
				if (videoInfo.getVideoExtraInfo() != null) {
					SLog.d(TAG, "onVideoInfoReady isCanPlay:"+videoInfo.getVideoExtraInfo().isCanPlay());
				}
				if(isPreview) {
					SLog.i(TAG, "onVideoInfoReady isPreview resultCode=" + videoInfo.getResultCode() + " note=" + videoInfo.getNote());
				}
				// Preview playback is reported with the reason from getPreviewInfo(null), derived
				// from token, login, VIP and per-video play flags; normal playback reports an
				// empty reason.
				if(authInfo != null) {
					if(isPreview) {
						authInfo.videoAuthInfo(VideoPlayType.VIDEO_TRY, getPreviewInfo(null), "preVideoInfo");
					}else{
						authInfo.videoAuthInfo(VideoPlayType.VIDEO_NORMAL, "", "normalVideoInfo");
					}
				}


				// 在设置视频的时候，已经指定了视频的优先清晰度
				int definition = preferDefinition;
				// A preference of 1 or more is kept if the list has it; otherwise
				// Definition.getLittleDefinition receives the zero-based value and its result is
				// turned back into one-based with plus one. Without a preference, curDefinition is
				// kept if available and falls back the same way.
				if (preferDefinition >= 1) {
					// 如果指定清晰度，播放指定的清晰度
					if (!hasDefinition(definition)) {
						// 如果指定的清晰度不存在就下降一档，例如：选择超清却只有高清，就播高清
						definition = Definition.getLittleDefinition(definitions, definition - 1) + 1;
						SLog.i(TAG, "onVideoInfoReady find(1) def=" + definition);
					}
				} else {
					// 否则播放之前的清晰度码率
					if (hasDefinition(curDefinition)) {
						definition = curDefinition;
						SLog.i(TAG, "onVideoInfoReady find(2) def=" + definition);
					} else {
						int littleDef = Definition.getLittleDefinition(definitions, curDefinition - 1) + 1;
						definition = littleDef;
						SLog.i(TAG, "onVideoInfoReady find(3) def=" + definition);
					}
				}

				// The chosen definition reaches the view only in these two cases: a builder start
				// position above 0 comes first, and otherwise a header skip enabled by
				// setNeedSkipHeader with a positive head time starts at jumpHeaderTime and arms
				// sPendingNeedSkipHeader.
				if (null != screenView && null != playItemBuilder && playItemBuilder.getStartPosition() > 0){
					screenView.setDefinition(definition -1, playItemBuilder.getStartPosition());
				} else if (null != screenView && needSkipHeader && jumpHeaderTime > 0) {
					screenView.setDefinition(definition - 1, jumpHeaderTime);
					sPendingNeedSkipHeader = true;
				}
				if(playerMonitor != null) {
					playerMonitor.onLoadSuccess();
					playerMonitor.onVideoType(isPreview ? VideoPlayType.VIDEO_TRY : VideoPlayType.VIDEO_NORMAL);
				}
				// The builder last given to setDataSource or setPreloadVideoInfo is reported with
				// index 0.
				if (playItemListener != null) {
					playItemListener.onPlayItemChanged(playItemBuilder, 0);
				}
			}
		});
		screenView.setOnVideoSizeChangeListener(new IMediaPlayer.OnVideoSizeChangedListener() {

			@Override
			public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {
				SLog.d(TAG, "onVideoSizeChanged width=" + width + " height=" + height);
			}
		});
		screenView.setOnPlayerUTListener(new OnPlayerUTListener() {
			@Override
			public void onPlayerEvent(int what, HashMap<String, String> para) {
				// Adds the play statistics (VIP, preview state and caller extras) to each event
				// before forwarding it to playerUtListener, which merges the caller extras again
				// and routes known event codes to playStatCallback.
				if (null != para) {
					para.putAll(getPlayStatParams());
				}
				if (null != playerUtListener) {
					playerUtListener.onPlayerEvent(what, para);
				}
			}
		});

		screenView.setOnVideoStateChangeListener(new IVideo.VideoStateChangeListener() {
			@Override
			public void onStateChange(int state) {
				if (null != screenView) {
					SLog.d(TAG, "onStateChange " +
							"state=" + stateNameOf(state) +
							" isAdPlaying=" + screenView.isAdPlaying());
				}
				// State numbers follow stateNameOf: 3 playing clears the background set on stop
				// and closes any buffering episode, 4 paused, 1 preparing, 6 loading opens a
				// buffering episode like info 701, 2 prepared; 0 and 5 only log.
				if (state == 3) {
					clearVideoBackground();
					isBuffering = false;
					if (playerMonitor != null) {
						playerMonitor.onPlay();
					}
				} else if (state == 4) {
					if (playerMonitor != null) {
						playerMonitor.onPause();
					}
				} else if (state == 1) {
					if (playerMonitor != null) {
						playerMonitor.onPreparing();
					}
				} else if (state == 6) {
					SLog.d(TAG, "loading start");
					if (playerMonitor != null) {
						playerMonitor.onBuffering(0, true, 0);
					}
					isBuffering = true;
				} else if (state == 2) {
					if (playerMonitor != null) {
						playerMonitor.onPrepared();
					}
				}
			}
		});
		screenView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(Object mp) {
				if(screenView != null) {
					SLog.d(TAG, "onCompletion isAdPlaying=" + screenView.isAdPlaying() + " playType=" + screenView.getPlayingType());
				}
				// Completion reaches the monitor only when the view's playing type is 3;
				// updatePosition can also report onComplete once the tail point is passed.
				if(screenView != null && screenView.getPlayingType() == 3
						&& playerMonitor != null) {
					playerMonitor.onComplete();
				}
			}
		});
		screenView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(IMediaError error) {
				SLog.d(TAG, "onError error=" + error);
				// A null error is only logged. Otherwise the auth callback is told again, with
				// AUTH_ERROR as the reason for the three listed codes when previewing, then the
				// monitor, then the optional network trace.
				if (null != error) {
					if(authInfo != null) {
						if(isPreview) {
							authInfo.videoAuthInfo(VideoPlayType.VIDEO_TRY, getPreviewInfo(error), "preVideoInfo");
						}else{
							authInfo.videoAuthInfo(VideoPlayType.VIDEO_NORMAL, "", "normalVideoInfo");
						}
					}

					if(playerMonitor != null) {
						playerMonitor.onError(error);
					}

					//networkSniffer
					if (enableNetworkSniffer) {
						startNetworkTraceRoute();
					}
				}
				return false;
			}
		});

		screenView.setVideoListener(new IVideoListener() {
			@Override
			public void onVideoEvent(IMediaMTopInfo mtopInfo, VideoEvent videoEvent) {
				SLog.d(TAG,"onVideoEvent "+ videoEvent.getVideoEvent());
			}

			@Override
			public void onVideoStart(boolean isAd, int adTypeCode) {
				SLog.d(TAG, "onVideoStart isAd : "+isAd+" ,adType : "+adTypeCode);
				if (isAd && null != screenView) {
					if (playerMonitor != null) {
						// Ad type code 8 is reported as a mid-roll ad and every other code as a
						// pre-roll ad, both here and in onVideoStop.
						AdvertType adType = adTypeCode == 8 ? AdvertType.ADVERT_MID : AdvertType.ADVERT_PRE;
						playerMonitor.onAdvertPlay(adType , AdvertShow.AD_SHOW_START);
					}
				}

				// The first non-ad start after a header skip was scheduled reports it once; the
				// flag is cleared first so later starts do not repeat it.
				if (!isAd && sPendingNeedSkipHeader) {
					sPendingNeedSkipHeader = false;
					if (playerMonitor != null) {
						playerMonitor.onSkipHeader(jumpHeaderTime);
					}
				}
			}

			@Override
			public void onVideoStop(boolean isAd, int adTypeCode) {
				SLog.d(TAG,"onVideoStop isAd : "+isAd+" ,adType : "+adTypeCode);
				// Every stop, ad or not, restores the view background, which the playing state
				// clears again.
				setVideoBackground();
				if (isAd && playerMonitor != null) {
					AdvertType adType = adTypeCode == 8 ? AdvertType.ADVERT_MID : AdvertType.ADVERT_PRE;
					playerMonitor.onAdvertPlay(adType, AdvertShow.AD_SHOW_COMPLETE);
				}
				// Only non-ad stops reach onStop, so the end of an ad is not reported to the
				// monitor as the end of the video.
				if (null != playerMonitor && !isAd) {
					playerMonitor.onStop();
				}
			}

			@Override
			public void onDefinitionChanging(DefinitionChangingInfo changingInfo) {
				if (null == changingInfo) {
					return;
				}
				DefinitionChangingState state = changingInfo.getState();
				int definition = changingInfo.getDefinition();
				SLog.i(TAG, "onDefinitionChanging state=" + state.ordinal()+" ,definition : "+definition);
				// Monitor codes are 0 when a change starts, 1 when it completes and -1 for any
				// other state; only completion updates curDefinition, again converting zero-based
				// to one-based.
				if (state == DefinitionChangingState.START){
					if (playerMonitor != null) {
						playerMonitor.onDefinitionChanged(0);
					}
				} else if (state == DefinitionChangingState.COMPLETE){
					curDefinition = definition + 1;
					if (playerMonitor != null) {
						playerMonitor.onDefinitionChanged(1);
					}
				} else {
					if (playerMonitor != null) {
						playerMonitor.onDefinitionChanged(-1);
					}
				}
			}

			@Override
			public void onInsertAdPlay() {
				SLog.d(TAG, "onInsertAdPlay");
			}

			@Override
			public void onInsertAdWillPlay() {
				SLog.d(TAG, "onInsertAdWillPlay");
				if(playerMonitor != null) {
					playerMonitor.onMidAdvertWillPlay();
				}
			}

			@Override
			public void onPauseAdHide() {
				SLog.d(TAG, "onPauseAdHide");
				if(playerMonitor != null) {
					playerMonitor.onDismissPauseAdvert();
				}
			}

			@Override
			public void onPauseAdShow() {
				SLog.d(TAG, "onPauseAdShow");
				if(playerMonitor != null) {
					playerMonitor.onShowPauseAdvert();
				}
			}

		});
		screenView.setPlaylistListener(new IListPlayer.PlaylistListener() {
			@Override
			public void onPlayItemChanged(int i) {
				if (playerMonitor != null) {
					playerMonitor.onPlayItemIndex(i);
				}
			}
		});

		screenView.setOnPositionChangedListener(new IMediaPlayer.OnCurrentPositionChanged() {
			@Override
			public void onPositionChanged(int playTime, int percent) {
				// The position argument is ignored; updatePosition reads position and duration
				// from the view itself.
				updatePosition(playTime);
			}
		});
	}

	/**
	 * Gathers diagnostic IPs and, only when the set is non-empty and enableNetworkTrace is also
	 * true, runs the NetworkProcess calls on a background thread. Exceptions in the gathering and
	 * in the background work are printed and swallowed, so they do not reach the error callback.
	 */
	private void startNetworkTraceRoute(){
		try {
			final HashSet<String> ips = HttpNetTool.getNetIpDiagnostics();
			if (ips != null && ips.size() > 0 && enableNetworkTrace) {
				SLog.d(TAG, "startNetworkTraceRoute");
				BackgroundTaskRunner.execute(new Runnable() {
					@Override
					public void run() {
						try {
							NetworkProcess.g().a(true);
							Iterator<String> iterator = ips.iterator();
							// The first address goes to c and each remaining one to a, in the
							// set's iteration order, before the final call with the application
							// context, which may be null by then.
							if (iterator.hasNext()) {
								String first = iterator.next();
								NetworkProcess.g().c(first);
							}
							while (iterator.hasNext()) {
								NetworkProcess.g().a(iterator.next());
							}
							SLog.d(TAG, "NetworkProcess.getInstance().start");
							NetworkProcess.g().a(getAppContext(), null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取UPS接口返回给客户端的建议清晰度，用户客户端设置播放清晰度的参考
	 * @return 0则表示没有UPS清晰度建议
	 */
	public int getUpsPreferDefinition() {
		// 0 when no video info is loaded; otherwise the value comes unchanged from the info.
		int upsPreferDef = 0;
		if(videoInfo != null) {
			upsPreferDef = videoInfo.getUpsStartDefinition();
		}
		SLog.d(TAG, "getUpsPreferDefinition: "+ upsPreferDef);
		return upsPreferDef;
	}

	public int getJumpHeaderTime() {
		return jumpHeaderTime;
	}

	public int getVideoHeight() {
		if(null != screenView) {
			return screenView.getVideoHeight();
		}
		SLog.e(TAG, "getVideoHeight screenView==null");
		return 0;
	}

	public int getJumpTailTime() {
		return jumpTailTime;
	}

	public int getVideoWidth() {
		if(null != screenView) {
			return screenView.getVideoWidth();
		}
		SLog.e(TAG, "getVideoWidth screenView==null");
		return 0;
	}

	public boolean isAdPlaying2() {
	    if (screenView != null) {
	        return screenView.isAdPlaying();
        } else {
            return false;
        }
	}

	public boolean isAngleReset() {
	    if (screenView != null) {
	        // Defaults to true, not false, when no view is set.
	        return screenView.isAngleReset();
        } else {
            return true;
        }
    }

	/**
	 * 播放器是否处于活动状态
	 *
	 * @return 是否处于活动状态
	 */
	public boolean isActiveState() {
		// Active means preparing, prepared or playing (states 1, 2 and 3 in stateNameOf); paused,
		// loading, complete, idle and a missing view all count as inactive.
		if (screenView != null){
			int status = screenView.getCurrentState();
			SLog.i(TAG, " current status: "+status);
			if (status == 3 || status == 1 || status == 2) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	public boolean isSupportSetPlaySpeed(){
		return null != screenView && screenView.isSupportSetPlaySpeed();
	}


	public boolean getVideoFromFlag(){
		return videoFromFlag;
	}

	/**
	 * 暂停视频
	 */
	public void pause() {
		SLog.d(TAG, "YoukuVideoPlayer call pause");
		if (null != screenView) {
			screenView.pause(true);
		}
	}

	/**
	 * 开始播放视频
	 */
	public void play() {
		SLog.d(TAG, "YoukuVideoPlayer call play");
		if (null != screenView) {
			screenView.start();
		}
	}

	/**
	 * 释放播放器
	 */
	public void release() {
		// Stops first, which clears video info and the pending header skip and may notify the
		// release listener; the field still refers to the released view afterwards, so later calls
		// reach it.
		SLog.d(TAG, "YoukuVideoPlayer call release start");
		stopPlayer();
		if (null != screenView) {
			screenView.release();
			screenView.setOnPlayerUTListener(null);
		}
	}

	/**
	 * 调用此方法去清空播放器资源，例如离开页面时可以调用
	 */
	public void releaseMemory() {
		if (null != screenView) {
			screenView.releaseMemory();
		}
	}

	/**
	 * 设置画面黑屏
	 */
	public void showBlackSurface() {
		SLog.d(TAG, "YoukuVideoPlayer need surface black");
		if (null != screenView) {
			screenView.setNeedBlackSurface(true);
		}
	}

	/**
	 * 视频播放器设置背景
	 */
	public void setVideoBackground() {
		if (null != screenView ) {
			screenView.setVideoViewBg();
		}
	}

	/**
	 * 终止播放器
	 */
	public void stopPlayer() {
		SLog.d(TAG, "YoukuVideoPlayer call stop start.");
		// Reset before stopping; only releaseListenerProxy.onReleaseStart sets it again. If it is
		// still false after the stop call, the external release listener receives start and end
		// right away; if it was set, the proxy has already forwarded the start.
		isReleasing = false;
		if (null != screenView) {
			// Uses this class's static channelType, which setChannelType updates.
			if (channelType == ChannelType.XIAOMI){
				screenView.stop(true);
			}else {
				screenView.stopPlayback();
			}
		}
		// With the info cleared, definition, language and preview queries return empty results or
		// defaults until the next onVideoInfoReady.
		videoInfo = null;
		sPendingNeedSkipHeader = false;
		if (!isReleasing) {
			SLog.d(TAG, "YoukuVideoPlayer call stop no need to release.");
			if(releaseListener != null) {
				releaseListener.onReleaseStart();
				releaseListener.onReleaseEnd();
			}
		}
		SLog.d(TAG, "stop end.");
	}

	public void exitFullScreen() {
		if (null != screenView) {
			screenView.unFullScreen();
		}
	}

	public String getNote2() {
		if (null != videoInfo) {
			return videoInfo.getNote();
		}
		return null;
	}

	/**
	 * 获取需要展示的视频视频分段类型
	 */
	public JSONObject getStreamTypes() {
		if (null == videoInfo) {
			return null;
		}
		return videoInfo.getShowStreamTypes();
	}

	/**
	 * Empty list, not null, when there is no info, no view or no current language; otherwise the
	 * one-based definitions of the current language in list order.
	 */
	public List<Integer> getSupportDefinitions() {
		SLog.d(TAG, "getSupportDefinitions");
		List<Integer> definitions = new ArrayList<Integer>();
		if ((null != videoInfo) && (null != screenView)) {

			String langCode = screenView.getCurrentLanguage();
			if (!TextUtils.isEmpty(langCode)) {
				definitions = getSupportDefinitionsByLanguage(langCode);
			}
		}
		return definitions;
	}

	/**
	 * 获取该视频支持的清晰度
	 *
	 * @return 清晰度列表
	 */
	public Map<Integer, String> getSupportDefinitionsWithSubNames(){
		SLog.d(TAG, "getSupportDefinitionsAndSubName");
		// Maps one-based definition to stream sub-name for the current language; a definition
		// listed twice keeps the last sub-name.
		Map<Integer, String> definitions = new HashMap<>();
		if ((null != videoInfo) && (null != screenView)) {
			String langCode = screenView.getCurrentLanguage();
			if (!TextUtils.isEmpty(langCode)) {
				List<Definition> defList = videoInfo.getDefinitions(langCode);
				int len = defList.size();
				for (int i = 0; i < len; i++) {
					int def = defList.get(i).getDefinition() + 1;
					String sub = defList.get(i).getStreamSubName();
					SLog.d(TAG,"getSupportDefinitions def :"+ def + ", " + sub);
					definitions.put(def, sub);
				}
			}
		}
		return definitions;
	}

	/**
	 * 获取UPS接口返回给客户端的建议清晰度Tips
	 */
	public String getUpsPreferDefToastText(){
		String tip = "";
		if(videoInfo != null) {
			tip = videoInfo.getUpsStartClarityTips();
		}
		SLog.d(TAG, "getUpsPreferDefToastText: "+ tip);
		return tip;
	}


	public int getCurrentDefinition() {
		SLog.d(TAG, "getCurrentDefinition : " + curDefinition);
		return curDefinition;
	}

	/**
	 * One-based check against the current language, using "default" when the view reports none;
	 * false before video info arrives.
	 */
	public boolean hasDefinition(int definition) {
		if (videoInfo == null || null == screenView) {
			return false;
		}
		SLog.d(TAG,"hasDefinition,def:"+definition);
		String langCode = getCurrentLanguage();
		if (TextUtils.isEmpty(langCode)) {
			langCode = "default";
		}
		return hasDefinitionInLanguage(definition, langCode);
	}

	public boolean isRightSupportedDefinition(int definition) {
		SLog.d(TAG, "isRightSupportDefinition : " + definition);
		// The VIP rights check takes a zero-based value, so definition 3 is checked as 2.
		if (videoInfo != null) {
			return videoInfo.isVipRightSupported(definition - 1);
		}
		return false;
	}

	/**
	 * 播放索引
	 * @param index
	 */
	public void playItemIndex(int index) {
		if (screenView != null) {
			SLog.i(TAG, " playItemIndex: " + index);
			screenView.playItemIndex(index);
		}
	}

	/**
	 * 从指定的位置播放
	 *
	 * @param whereto 毫秒
	 */
	public boolean seekTo(int whereto) {
		// True only means a view received the request; the outcome of the seek is not reported.
		SLog.d(TAG, "YoukuVideoPlayer call seekTo whereto : " + whereto);
		if (null != screenView) {
			screenView.seekTo(whereto);
			return true;
		}
		return false;
	}

	public void setDimensionMode(int mode) {
		if (null != screenView) {
			screenView.setDimensionMode(mode);
		}
	}

	public void setPlayerScreenPercent(int percent) {
		SLog.d(TAG, "setPlayerScreenPercent percent : " + percent);
		// Every percent other than -1 gives the original-size mode; -1 gives full.
		int mode = OttVideoPlayer.DIMEN_MODE_ORIGIN;
		if (percent == -1){
			mode = OttVideoPlayer.DIMEN_MODE_FULL;
		}
		if (null != screenView) {
			screenView.setDimensionMode(mode);
		}
	}

	/**
	 * 获取当前播放语言的代码，国际化接口
	 * @return 语言类型
	 */
	public String getCurrentLanguage(){
		// Null when no view is set, which hasDefinition replaces with "default".
		if (null != screenView) {
			String langCode =  screenView.getCurrentLanguage();
			SLog.d(TAG, "getCurrentLangcode langCode: " + langCode);
			return langCode;
		}
		SLog.d(TAG, "getCurrentLangcode langCode: null");
		return null;
	}

	/**
	 * 获取当前播放语言的信息，国际化接口
	 * @return 语言类型
	 */
	public VideoKey getCurrentLanguageBean() {
		// Compares the view's language code with the vid field, which getAudioLanguages fills from
		// each item's langCode; null when nothing matches or no languages are listed.
		if (null != screenView) {
			String langCode =  screenView.getCurrentLanguage();
			if (!TextUtils.isEmpty(langCode)) {
				List<VideoKey> langs = getAudioLanguages();
				SLog.d(TAG, "getCurrentLanguage langCode: " + langCode + ", count = "+ (langs != null ? langs.size() : 0));
				if (null != langs && langs.size() > 0) {
					for (int i = 0; i < langs.size(); i++) {
						if (langCode.equals(langs.get(i).vid)) {
							return langs.get(i);
						}
					}
				}
			} else {
				SLog.d(TAG, "getCurrentLanguage null");
			}

		}
		return null;
	}

	public int getCurrentPosition() {
		SLog.d(TAG, "YoukuVideoPlayer call getCurrentPosition");
		if (null != screenView) {
			return screenView.getCurrentPosition();
		}
		return 0;
	}

	public int getDuration() {
		if (null != screenView) {
			return screenView.getDuration();
		}
		return 0;
	}

	public boolean isIgnoreDestroy() {
		if (null != screenView) {
			return screenView.getIgnoreDestroy();
		}
		return false;
	}

	public boolean isVip() {
		return isVip;
	}

	/**
	 * 获取该视频的支持的语言列表，国际化接口
	 * @return 视频支持的语言列表
	 */
	public List<VideoKey> getAudioLanguages() {
		// label takes lang, vid takes langCode and type takes the item's vid. Returns null rather
		// than an empty list when the info has no audio languages.
		if (null != videoInfo) {
			List<AudioLangItem> audioLangs = videoInfo.getAudiolangs();
			if (null != audioLangs && audioLangs.size() > 0) {
				List<VideoKey> languages = new ArrayList<VideoKey>();
				for (int i = 0; i < audioLangs.size(); i++) {
					VideoKey item = new VideoKey();
					item.label = audioLangs.get(i).lang;
					item.vid = audioLangs.get(i).langCode;
					item.type = audioLangs.get(i).vid;
					languages.add(item);
				}
				return languages;
			}
		}

		return null;
	}

	/**
	 * 获取视频打点时间
	 *
	 * @return 视频打点时间
	 */
	public ArrayList<Float> getMidPoints() {
		// The division by 1000 happens before the float cast, so if start is an integer type the
		// fraction is dropped, for example 12500 becomes 12.0. Returns null rather than an empty
		// list when there are no points.
		if (videoInfo != null) {
			List<? extends MidPoint> midPoints = videoInfo.getMidPointsList();
			if (midPoints != null && midPoints.size() > 0) {
				ArrayList<Float> list = new ArrayList<Float>();
				for (int i = 0; i < midPoints.size(); i++) {
					list.add((float) (midPoints.get(i).start / 1000));
				}
				return list;
			}
		}
		return null;
	}

	/**
	 * 0 when no info is loaded.
	 */
	public int getResultCode2() {
		if(videoInfo != null) {
			return videoInfo.getResultCode();
		}
		return 0;
	}

	public long getDownloadSpeed() {
		if (null != screenView) {
			return screenView.getDownloadSpeed();
		}
		return 0;
	}

	public void setEnableTsProxy(boolean isOpen) {
		SLog.i(TAG, " set enable ts proxy: " + isOpen);
		OTTPlayer.setEnableTsProxy(isOpen);
	}

	public void setIgnoreDestroy(boolean b) {
		if (null != screenView) {
			screenView.setIgnoreDestroy(b);
		}
	}

	public void setVideoFromFlag(boolean b){
	    videoFromFlag = b;
    }

	/**
	 * 设置播放器大小
	 *
	 * @param isSmall 是否为小屏
	 */
	public void setPlayerIsSmall(boolean isSmall) {
        SLog.d(TAG, "setPlayerIsSmall value : " + isSmall);
		// Stored even without a view so that setScreenView can apply it later; small maps to not
		// full screen.
		this.isSmall = isSmall;
		if (null != screenView) {
			screenView.setIsFullScreen(!isSmall);
		}
	}

	public void setMaxRetryTime(int maxRetryTime){
		if (null != screenView) {
			SLog.i(TAG, " max retry time: " + maxRetryTime);
			screenView.setMaxRetryTime(maxRetryTime);
		}
	}

	public boolean canSeekForward() {
		SLog.d(TAG, "YoukuVideoPlayer call canSeekForward");
		if (null != screenView) {
			return screenView.canSeekForward();
		}
		return false;
	}

	public void setNeedSkipHeader(boolean value) {
		SLog.d(TAG, "setNeedSkipHeader value : " + value);
		needSkipHeader = value;
	}

	public void setNeedSkipTail(boolean value) {
		SLog.d(TAG, "setNeedSkipTail value : " + value);
		needSkipTail = value;
	}

	public boolean closeTrueViewAdvert() {
		SLog.d(TAG, "closeTrueViewAdvert");
		return false;
	}

	public void setVideoViewPosition(int pos) {
		if (null != screenView) {
			SLog.d(TAG, "setVideoViewPosition,pos:" + pos);
			screenView.setVideoViewPosition(pos);
		}
	}

	/**
	 * 预加载点播视频的播放信息
	 *
	 * @param builder 播放串
	 */
	public static void preloadPlaybackInfo(PlayItemBuilder builder) {
		// Static preload for play type 0 only; unlike setDataSource it uses the builder's own
		// preferred definition, falls back to index 0 instead of curDefinition, adds no
		// credentials and sets need_ad false. Exceptions are printed and swallowed.
		try {
			if (builder != null && builder.getPlayType() == 0) {
				PlaybackInfo playbackInfo = new PlaybackInfo();
				playbackInfo.putValue("video_type", 1);
				playbackInfo.putValue("program_id", "0");
				playbackInfo.putValue("filed_id", builder.getVid());
				playbackInfo.putValue("position", builder.getStartPosition());
				playbackInfo.putValue("player_source", "20");
				int preferDefinition = builder.getPreferDefinition();
				String preferLanguage = builder.getPreferLanguage();
				if (preferDefinition >= 1) {
					// For example a preferred definition of 3 is sent as 2, and 0 or a negative
					// value is sent as 0.
					playbackInfo.putValue("definition", preferDefinition - 1);
				} else {
					playbackInfo.putValue("definition", 0);
				}
				if (!TextUtils.isEmpty(preferLanguage)) {
					playbackInfo.putValue("language", preferLanguage);
				}
				SLog.i(TAG, " preload playback info: " + playbackInfo);
				playbackInfo.putValue("need_ad", false);
				MediaPreloadManager.getInstance().preloadVideoData(playbackInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnCarouselPlayListener(final OnCarouselPlayListener listener) {
		SLog.d(TAG, "setOnCarousePlayListener listener : " + listener);
		if (null != screenView) {
			// Replaces the placeholder carousel listener with one that forwards to listener and
			// tolerates a null listener; nothing is registered when no view is set.
			screenView.setOnCarsouselListener(new OnCarouselListener() {
				@Override
				public void onCarouseChannelInfo(CarouselChannelInfo carouselChannelInfo) {
					if (listener != null) {
						listener.onCarouseChannelInfo(carouselChannelInfo);
					}
				}
			});
		}
	}

	public void setOnScreenKeep(boolean isKeep) {
		SLog.d(TAG, " , call setOnScreenKeep isKeep : " + isKeep);
		if (null != screenView) {
			screenView.setScreenOnWhilePlaying(isKeep);
		}
	}

	public static void setGLSurfaceView(boolean enable) {
		OTTPlayer.setGLSurfaceView(enable);
	}

	public void setVolume(float volume) {
		SLog.d(TAG, "YoukuVideoPlayer call seekTo whereto : " + volume);
		if (null != screenView) {
			screenView.setVolume(volume);
		}
	}

	public void clearTopAdData() {
		TopAdDataManager.getInstance().clearData();
	}

	public void clearVideoBackground() {
		if (null != screenView) {
			screenView.clearVideoViewBg();
		}
	}

	public void closePauseAdvert() {
		if (null != screenView) {
			screenView.closePauseAdvert();
		}
	}

	/**
	 * 获取清晰度对应的名字
	 * @param definition 清晰度
	 * @return	清晰度对应的名字
	 */
	public String getDefinitionSubName(int definition){
		// Looks up the sub-name of a one-based definition in the current language's list; empty
		// string when it is absent, no info is loaded or the language is empty.
		SLog.d(TAG, "getDefinitionSubName: "+definition);
		String sub = "";
		if ((null != videoInfo) && (null != screenView)) {
			String langCode = screenView.getCurrentLanguage();
			if (!TextUtils.isEmpty(langCode)) {
				List<Definition> defList = videoInfo.getDefinitions(langCode);
				int len = defList.size();
				for (int i = 0; i < len; i++) {
					int def = defList.get(i).getDefinition() + 1;
					if(def == definition) {
						sub = defList.get(i).getStreamSubName();
						break;
					}
				}
			}
		}
		SLog.d(TAG,"getSupportDefinitions def :"+ definition + ", " + sub);
		return sub;
	}

	/**
	 * 设置用户yktk （值为已yktk=开头）
	 *
	 * @param userCookie yktk
	 */
	public String userCookie;
	/**
	 * Strips the five-character prefix tested here so only the value is stored; setDataSource and
	 * setPreloadVideoInfo send the stored value under the cookie key, and null stays null.
	 */
	public void setUserCookie(String userCookie) {
		SLog.d(TAG, "setUserCookie userCookie : " + (userCookie != null ? "***" : null));
		if(userCookie != null && userCookie.startsWith("yktk=")) {
			userCookie = userCookie.substring(5);
		}
		this.userCookie = userCookie;
	}

	public String ykid;
	/**
	 * Sent as ykid with each later data source and preload.
	 */
	public void setUserCookieYkid(String ykid){
		SLog.d(TAG, "setUserCookieYkid ykid : " + ykid);
		this.ykid = ykid;
	}


	public String ptoken;

	public String stoken;

	/**
	 * Both tokens are stored as given and sent with each later source; the log masks them.
	 */
	public void setUserCookiePTokenWithSToken(String ptoken, String stoken) {
		SLog.d(TAG, "setUserCookiePTokenWithSToken ptoken : " + (ptoken != null ? "***" : null) + " ,stoken : " + (stoken != null ? "***" : null));
		this.ptoken = ptoken;
		this.stoken = stoken;
	}

	/**
	 * 切换清晰度
	 *
	 * @param definition 清晰度
	 */
	public void changeDefinition(int definition) {
		// Reports the change start to the monitor and asks the view to switch at the current
		// position in zero-based form; completion arrives through onDefinitionChanging or
		// onDefinitionChange, which update curDefinition.
		SLog.d(TAG, "YoukuVideoPlayer changeDefinition definition : " + definition);
		if (null != screenView) {
			if (playerMonitor != null) {
				playerMonitor.onDefinitionChanged(0);
			}
			screenView.setDefinition(definition - 1, screenView.getCurrentPosition());
		}
	}

	/**
	 * 切换生效语言
	 * @param language 语言
	 */
	public void changeLanguage(VideoKey language) {
		SLog.d(TAG, "YoukuVideoPlayer changeLanguage : " + (language != null ? language.vid : "default"));
		// A null language is ignored; the view is switched by the key's vid, which holds the
		// language code.
		if (null != screenView && null != language) {
			screenView.setLanguage(language.vid);
		}
	}

	public static void getSeeTaData(String id, VideoSeeTaCallback callback) {
		OTTVideoView.getSeeTaData(id, callback);
	}

	public static void getVideoSnapshotData(String id, VideoSnapshotCallback callback) {
		OTTVideoView.getVideoSnapshotData(id, callback);
	}

	public static void getCarouselChannelData(long channelId, OnCarouselListener listener) {
		OTTVideoView.getCarouseChannelData(channelId, listener);
	}

	/**
	 * 获取该视频支持的清晰度
	 *
	 * @param language 语言实体
	 * @return 清晰度列表
	 */
	public List<Integer> getSupportDefinitionsByBean(VideoKey language) {
		// Null for a null key, unlike getSupportDefinitions, which returns an empty list.
		if (null == language) {
			SLog.w(TAG,"getSupportDefinitions,language is null");
			return null;
		}
		return getSupportDefinitionsByLanguage(language.vid);
	}

	/**
	 * 获取该视频支持的清晰度
	 *
	 * @param language 语言
	 * @return 清晰度列表
	 */
	public List<Integer> getSupportDefinitionsByLanguage(String language) {
		SLog.d(TAG,"getSupportDefinitions,language:"+language);
		// One-based definitions in the order of the info's list; empty when no info is loaded.
		List<Integer> definitions = new ArrayList<Integer>();
		if (null != videoInfo){
			List<Definition> defList = videoInfo.getDefinitions(language);
			int len = defList.size();
			for (int i=0; i<len; i++) {
				int def = defList.get(i).getDefinition() +1;
				SLog.d(TAG,"getSupportDefinitions def :"+ def);
				definitions.add(i,def);
			}
		}
		return definitions;
	}

	/**
	 * 获取该视频支持的清晰度
	 *
	 * @param language 语言
	 * @param httpFlag true=http资源  false=非http资源
	 * @return 清晰度列表
	 */
	public List<Integer> getSupportDefinitionsWithUrl(String language, boolean httpFlag) {
		SLog.d(TAG,"getSupportDefinitions,language:"+language);
		List<Integer> definitions = new ArrayList<Integer>();
		if (null != videoInfo){
			List<Definition> defList = videoInfo.getDefinitions(language);
			int len = defList.size();
			for (int i=0; i<len; i++) {
				// Starts as the opposite of httpFlag. For http it becomes true if the URL starts
				// with http or, failing that, the H.265 URL does, so an entry with neither URL is
				// left out. For non-http it stays true unless either non-empty URL starts with
				// http; an http URL with an empty H.265 URL matches only when httpFlag is true.
				boolean matchesHttpFlag = !httpFlag;
				if (httpFlag) {
					if (!TextUtils.isEmpty(defList.get(i).getUrl())) {
						matchesHttpFlag = defList.get(i).getUrl().startsWith("http");
					}
					if (!matchesHttpFlag && !TextUtils.isEmpty(defList.get(i).getH265Url())) {
						matchesHttpFlag = defList.get(i).getH265Url().startsWith("http");
					}
				} else {
					if (!TextUtils.isEmpty(defList.get(i).getUrl())) {
						matchesHttpFlag = !defList.get(i).getUrl().startsWith("http");
					}
					if (matchesHttpFlag && !TextUtils.isEmpty(defList.get(i).getH265Url())) {
						matchesHttpFlag = !defList.get(i).getH265Url().startsWith("http");
					}
				}
				if (matchesHttpFlag) {
					int def = defList.get(i).getDefinition() +1;
					SLog.d(TAG,"getSupportDefinitions def :"+ def);
					definitions.add(def);
				}
			}
		}
		return definitions;
	}

	/**
	 * 是否支持该清晰度
	 *
	 * @param definition 清晰度
	 * @return
	 */
	public boolean hasDefinitionForBean(int definition, VideoKey languageKey) {

		// An empty or missing language code falls back to "default", as in hasDefinition.
		if(languageKey != null) {
			String langCode = languageKey.vid;
			SLog.d(TAG, "hasDefinition,def: "+definition+",language:"+langCode);
			if (TextUtils.isEmpty(langCode)) {
				langCode = "default";
			}
			return hasDefinitionInLanguage(definition, langCode);
		} else {
			SLog.d(TAG, "hasDefinition, laungeBean = null");
			return hasDefinitionInLanguage(definition, "default");
		}
	}

	/**
	 * 是否支持该清晰度
	 * @param definition
	 * @param language 语言
	 * @return
	 */
	public boolean hasDefinitionInLanguage(int definition, String language) {
		SLog.d(TAG,"hasDefinition, def: " + definition + ", langCode:" + language);
		// Linear scan comparing getDefinition plus one, so a zero-based entry 2 matches definition
		// 3; false for an empty language or no info.
		if (!TextUtils.isEmpty(language) && null!=videoInfo) {
			List<Definition> defList = videoInfo.getDefinitions(language);
			SLog.d(TAG,"hasDefinition count: "+ (defList != null ? defList.size() : 0));
			for (int i = 0, len = defList.size(); i < len; i++) {
				SLog.d(TAG, "hasDefinition, find: "+ (defList.get(i).getDefinition() + 1));
				if (defList.get(i).getDefinition() + 1 == definition) {
					SLog.d(TAG,"hasDefinition yes");
					return true;
				}
			}
		}
		return false;
	}

	public String clientId;// 客户端key
	public String clientSecret;// 客户端的密钥
	public String accessToken;
	public String preferLanguage;
	/**
	 * Stored credentials go with each later source; setUserCookieAccessTokenWithClientId also
	 * writes clientId, so whichever of the two setters ran last wins.
	 */
	public void setUserCookieClientIdWithSecret(String clientId, String secret) {
		SLog.d(TAG, "setUserCookieClientIDWithSecret clientId:"+clientId+" secret : " + (secret != null ? "***" : null));
		this.clientId = clientId;
		this.clientSecret = secret;
	}

	/**
	 * Sent as language only for play type 0 sources and preloads, and only when non-empty.
	 */
	public void setPreferLanguage(String language) {
		preferLanguage = language;
	}

	/**
	 * 设置客户端密钥
	 *
	 * @param secret 密钥
	 */
	public void setClientSecret(String secret) {
		SLog.d(TAG, "setUserCookieClientSecret secret : " + (secret != null ? "***" : null));
		this.clientSecret = secret;
	}

	public void setUserCookieAccessTokenWithClientId(String token, String clientId) {
		SLog.d(TAG, "setUserCookieAccessTokenWithClientID atoken : " + (token != null ? "***" : null) + " ,clientId : " + clientId);
		this.accessToken = token;
		this.clientId = clientId;
	}

	/**
	 * Modes passed to the view's setDimensionMode.
	 */
	public static final int DIMEN_MODE_ORIGIN = 0;
	public static final int DIMEN_MODE_FULL = 1;
	public static final int DIMEN_MODE_16_9 = 2;
	public static final int DIMEN_MODE_4_3 = 3;

	/**
	 * Supplies vv_from, vv_from_no and extra key pairs merged into statistics events.
	 */
	public ExtraParamsListener extraParamsListener;

	public void setExtraParamsListener(ExtraParamsListener extraParamsListener) {
		this.extraParamsListener = extraParamsListener;
	}

	/**
	 * Must run before playback; a null view throws inside the try, which prints it and leaves
	 * screenView null with no listeners registered.
	 */
	public void setScreenView(YoukuScreenView view) {
		SLog.d(TAG, "setScreenView.");
		try {
			screenView = view;
			// The full-screen flag is applied first, so a size set before the view existed takes
			// effect. The UT listener set here is replaced by the one registered in
			// initPlayerListeners, which forwards each event to it.
			view.setIsFullScreen(!isSmall);
			screenView.setOnPlayerUTListener(playerUtListener);
			initPlayerListeners();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Last builder given to setDataSource or setPreloadVideoInfo; onVideoInfoReady reads its start
	 * position and reports it to playItemListener.
	 */
	public PlayItemBuilder playItemBuilder;

	/**
	 * Stops any current playback, then builds a PlaybackInfo for the builder's play type: 0 by vid
	 * with start position and definition, 1 and 2 by URI, 3 by carousel channel, 4 by live id. An
	 * empty URI or an unknown type returns without loading, after playItemBuilder has already been
	 * replaced.
	 */
	public void setDataSource(PlayItemBuilder builder) {
		SLog.d(TAG, "YoukuVideoPlayer call setDataSource,mChannelType:" + channelType);
		setVideoBackground();
		if (null == screenView) {
			return;
		}
		int state = screenView.getCurrentState();
		// State 0 is idle. A non-idle view is stopped before the new source, except on the channel
		// tested here when the player ability flag is true, where the new source is set over the
		// running one.
		if(state != 0) {
			if (OTTPlayer.channelType == ChannelType.HAIXIN) {
				com.alibaba.fastjson.JSONObject config = JSON.parseObject(OTTPlayer.getPlayerConfig().getPlayerAbility());
				if (!config.getBooleanValue("datasource_haixin_switchdatasource")) {
					screenView.stopPlayback();
				} else {
					SLog.d(TAG, "YoukuVideoPlayerhaixin switch call setDataSource when not idle. state="+state);
				}
			} else {
				SLog.d(TAG, "YoukuVideoPlayer call setDataSource when not idle. state=" + state);
				screenView.stopPlayback();
			}
		}
		try {
			playItemBuilder = builder;

			int type = 7;
			// Source type 7 and videoFromFlag are set on the view for every play type.
			screenView.setVideoFrom(type, videoFromFlag);

			PlaybackInfo pi = new PlaybackInfo();
			if (builder.getPlayType() == 0) {
				pi.putValue("video_type", 1);// 请求后台类型
				pi.putValue("player_source", "20");
				pi.putValue("program_id", "0");
				pi.putValue("filed_id", builder.getVid());// 视频id
				pi.putValue("position", builder.getStartPosition());// 视频开始位置

				// For example preferDefinition 3 sends 2, while preferDefinition 0 with
				// curDefinition 4 sends 3.
				if (preferDefinition >= 1) {
					// 如果指定清晰度，播放指定的清晰度
					pi.putValue("definition", preferDefinition - 1);
				} else {
					// 否则播放之前的清晰度码率
					pi.putValue("definition", curDefinition - 1);
				}

				if (!TextUtils.isEmpty(preferLanguage)) {
					pi.putValue("language", preferLanguage);
				}
			} else if (builder.getPlayType() == 1) {
				if (TextUtils.isEmpty(builder.getUri())) {
					SLog.w(TAG, "setDataSource TYPE_LIVE_URI but uri==null");
					return;
				}
				pi.putValue("video_type", 2);// 请求后台类型
				pi.putValue("uri", builder.getUri());
			} else if (builder.getPlayType() == 2) {
				if (TextUtils.isEmpty(builder.getUri())) {
					SLog.w(TAG, "setDataSource TYPE_URI but uri==null");
					return;
				}
				pi.putValue("video_type", 3);// 请求后台类型
				pi.putValue("uri", builder.getUri());
			} else if (builder.getPlayType() == 3) {
				pi.putValue("video_type", 4);// 请求后台类型
				pi.putValue("carousel_channel_id", builder.getCarouselChannelId());
				if (preferDefinition >= 1) {
					// 如果指定清晰度，播放指定的清晰度
					pi.putValue("definition", preferDefinition - 1);
				} else {
					// 否则播放之前的清晰度码率
					pi.putValue("definition", curDefinition - 1);
				}
				pi.putValue("player_source", "19");
			} else if (builder.getPlayType() == 4) {
				pi.putValue("video_type", 2);// 请求后台类型
				pi.putValue("program_id", "0");
				pi.putValue("filed_id", builder.getLiveId());// 视频id
				if (preferDefinition >= 1) {
					// 如果指定清晰度，播放指定的清晰度
					pi.putValue("definition", preferDefinition - 1);
				} else {
					// 否则播放之前的清晰度码率
					pi.putValue("definition", curDefinition - 1);
				}
			} else {
				SLog.w(TAG, "setDataSource unknown playType");
				return;
			}
			// Credentials and common keys follow for every accepted type; player_source is written
			// again here from the builder, after the fixed value of types 0 and 3.
			pi.putValue("yktk", userCookie);
			pi.putValue("ykid", ykid);
			pi.putValue("ptoken", ptoken);
			pi.putValue("stoken", stoken);
			pi.putValue("client_id", clientId);
			pi.putValue("client_secret", clientSecret);
			pi.putValue("atoken", accessToken);
			pi.putValue("need_ad", builder.getNeedAd());
			pi.putValue("ccode", builder.ccode);
			pi.putValue("drm_type", builder.drmType);
			pi.putValue("drm_key", builder.drmKey);
			pi.putValue("player_source", builder.getPlayerSource());
			pi.putValue("carousel_needad", builder.isCarouseNeedAd());
			// Reserved Bundle entries are copied last under their own keys.
			Bundle reserved = builder.getReserved();
			if (reserved != null){
				for (String key : reserved.keySet() ) {
					pi.putValue(key, reserved.get(key));
				}
			}


			// The monitor's loading start is reported only after the view accepted the info
			// without throwing; any exception is printed and swallowed.
			screenView.setVideoInfo(pi, "YkVideoPlayer");
			if(playerMonitor != null) {
				playerMonitor.onStartLoading();
			}
			SLog.d(TAG, "YoukuVideoPlayer call setVideoInfo.");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置预加载视频信息
	 *
	 * @param builder 播放串
	 */
	public void setPreloadVideoInfo(PlayItemBuilder builder) {
		// Only play type 0 can be preloaded. Unlike setDataSource it neither stops current
		// playback nor sets the source type, yet it still replaces playItemBuilder, which
		// onVideoInfoReady later reads.
		if (null == screenView) {
			return;
		}
		try {

			if (builder == null) {
				SLog.w(TAG, " setPreloadVideoInfo failed, PlayItemBuilder is null");
				return;
			}

			SLog.d(TAG, "YoukuVideoPlayer call setPreloadVideoInfo, PlayItemBuilder"+builder.toString());
			playItemBuilder = builder;

			PlaybackInfo playbackInfo = new PlaybackInfo();
			if (playItemBuilder.getPlayType() == 0) {
				playbackInfo.putValue("video_type", 1);// 请求后台类型
				playbackInfo.putValue("player_source", "20");
				playbackInfo.putValue("program_id", "0");
				playbackInfo.putValue("filed_id", playItemBuilder.getVid());// 视频id
				playbackInfo.putValue("position", playItemBuilder.getStartPosition());// 视频开始位置
				if (preferDefinition >= 1) {
					// 如果指定清晰度，播放指定的清晰度
					playbackInfo.putValue("definition", preferDefinition - 1);
				} else {
					// 否则播放之前的清晰度码率
					playbackInfo.putValue("definition", curDefinition - 1);
				}
				if (!TextUtils.isEmpty(preferLanguage)) {
					playbackInfo.putValue("language", preferLanguage);
				}
			} else{
				SLog.w(TAG, "setPreloadVideoInfo unknown playType");
				return;
			}

			playbackInfo.putValue("default_preload", true);
			playbackInfo.putValue("preload_mode", playItemBuilder.getPreloadMode());
			playbackInfo.putValue("preload_time_delay", playItemBuilder.getPreloadDelayTime());
			playbackInfo.putValue("yktk", userCookie);
			playbackInfo.putValue("ykid", ykid);
			playbackInfo.putValue("ptoken", ptoken);
			playbackInfo.putValue("stoken", stoken);
			playbackInfo.putValue("client_id", clientId);
			playbackInfo.putValue("client_secret", clientSecret);
			playbackInfo.putValue("atoken", accessToken);
			playbackInfo.putValue("need_ad", playItemBuilder.getNeedAd());
			// Preload mode 1 goes to the shared MediaPreloadManager; every other mode goes to the
			// view.
			if(playItemBuilder.getPreloadMode() == 1) {
				MediaPreloadManager.getInstance().preloadVideoData(playbackInfo);
			}else {
				screenView.setPreLoadVideoInfo(playbackInfo);
			}
			if(playerMonitor != null) {
				playerMonitor.onStartLoading();
			}
			SLog.d(TAG, "YoukuVideoPlayer call setPreloadVideoInfo, playbackInfo" + playbackInfo.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 快进
	 *
	 * @param sec
	 * @return
	 */
	public boolean fastForward(int sec) {
		SLog.d(TAG, "YoukuVideoPlayer call fastForward sec : " + sec);
		return false;
	}

	public void setDimensionModeByPercent(int percent, int aspectRatio,int backgroundColor, int describedStream) {
		SLog.d(TAG, "setPlayerScreenPercent percent : " + percent);
		// Percent -1 gives full whatever the ratio; otherwise ratio 1 keeps 16:9, 2 gives 4:3, and
		// -1 or any other value gives the original size.
		int mode = OttVideoPlayer.DIMEN_MODE_16_9;
		if (percent == -1){
			mode = OttVideoPlayer.DIMEN_MODE_FULL;
		} else {
			switch (aspectRatio) {
				case -1:
					mode = OttVideoPlayer.DIMEN_MODE_ORIGIN;
					break;
				case 1:
					break;
				case 2:
					mode = OttVideoPlayer.DIMEN_MODE_4_3;
					break;
				default:
					mode = OttVideoPlayer.DIMEN_MODE_ORIGIN;
			}
		}
		if (null != screenView) {
			screenView.setDimensionMode(mode);
		}
	}

	public boolean canSeekBackward() {
		SLog.d(TAG, "YoukuVideoPlayer call canSeekBackward");
		if (null != screenView) {
			return screenView.canSeekBackward();
		}
		return false;
	}

	/**
	 * 设置播放器类型
	 *
	 * @param playerType 播放器类型
	 *
	 */
	public void setPlayerType(PlayerType playerType) {
		// Null is ignored; the type is set statically on OTTPlayer, not on this instance's view.
		if (null != playerType) {
			OTTPlayer.setPlayerType(playerType);
		}
	}

	/**
	 * 设置参数监听
	 *
	 * @param monitor 参数监听类对象
	 */
	public void setPlayerMonitor(PlayerMonitor monitor) {
		playerMonitor = monitor;
	}

	/**
	 * 设置播放项变化监听
	 *
	 * @param listener 播放项变化监听对象
	 */
	public void setPlayItemListener(PlayItemListener listener) {
		playItemListener = listener;
	}


	/**
	 * Receives the view and ad events routed by playerUtListener.
	 */
	public PlayStatCallback playStatCallback;

	public void setPlayStatCallback(PlayStatCallback playStatCallback) {
		SLog.d(TAG, "setPlayStatCallback ");
		this.playStatCallback = playStatCallback;
	}

	/**
	 * Created with the instance, so it exists before setScreenView registers it. Caller extras are
	 * merged into para, then 12002 and 12003 go to onVVBegin and onVVEnd, and 12010, 12004 and
	 * 12005 go to onVVExtra as onError, adStart and adEnd; other codes are only merged.
	 */
	public OnPlayerUTListener playerUtListener = new OnPlayerUTListener() {
		@Override
		public void onPlayerEvent(int what, HashMap<String, String> para) {
			if (null != extraParamsListener && null != para) {
				HashMap<String, String> playExtraParams = extraParamsListener.getExtraParams();
				if (null != playExtraParams) {
					para.putAll(playExtraParams);
				}
			}
			if (null != playStatCallback) {
				if (what == 12002) {
					playStatCallback.onVVBegin("vvBegin",para);
				} else if (what == 12003) {
					playStatCallback.onVVEnd("vvEnd",para);
				} else if (what == 12010) {
					playStatCallback.onVVExtra("onError",para);
				} else if (what == 12004) {
					playStatCallback.onVVExtra("adStart",para);
				} else if (what == 12005) {
					playStatCallback.onVVExtra("adEnd",para);
				}
			}
		}
	};

	/**
	 * Defaults to true; this and enableNetworkSniffer must both be true for a trace to start.
	 */
	public boolean enableNetworkTrace = true;

	public void setEnableNetworkTrace(boolean enable){
		enableNetworkTrace = enable;
	}

	/**
	 * isvip is 1 or 0 and play_state is 2 for preview, 1 otherwise; caller extras are added last
	 * and override these keys if they repeat them.
	 */
	public HashMap getPlayStatParams() {
		HashMap<String, String> playExtraParams = new HashMap<String, String>();
		playExtraParams.put("isvip", isVip ? "1" : "0");
		playExtraParams.put("play_state", isPreview ? "2" : "1");
		if (extraParamsListener != null) {
			playExtraParams.put("vv_from", extraParamsListener.getFrom());
			playExtraParams.put("vv_from_no", String.valueOf(extraParamsListener.getFromNo()));
			HashMap<String, String> listenerParams = extraParamsListener.getExtraParams();
			if (null != listenerParams) {
				playExtraParams.putAll(listenerParams);
			}
		}
		return playExtraParams;
	}

	public void enterFullScreen() {
		if (null != screenView) {
			screenView.fullScreen();
		}
	}

	/**
	 * 画面旋转
	 * @param mDirHor 水平旋转方向
	 * @param mDirVer 垂直旋转方向
	 */
	public void setViewDirection(double mDirHor,double mDirVer) {
		if (null != screenView) {
			screenView.setViewDirection(mDirHor,mDirVer);
		}
	}

	/**
	 * 播放器进入全屏。
	 * @ hideViewGroup 需要被隐藏的视图
	 * @ showViewId  需要显示、要改变位置的视图。
	 */
	public void enterFullScreenInGroup(ViewGroup hideViewGroup,int soucheViewId,int showViewId) {
		if (null != screenView) {
			screenView.fullScreen(hideViewGroup,soucheViewId,showViewId);
		}
	}

	/**
	 * 设置视频播放倍速
	 * @param speed 倍速，1是原速。
	 */
	public boolean setPlaySpeed(float speed) {
		if (null != screenView) {
		    return screenView.setPlaySpeed(speed);
		}else{
		    return false;
        }
	}

	/**
	 * 获取试看或播放失败的原因
	 * @param error 当前播放错误，为空时根据视频信息判断
	 * @return 失败原因，没有时为空串
	 */
	public String getPreviewInfo(IMediaError error) {
		// With an error, the reason is AUTH_ERROR only for the three listed codes, else empty.
		// Without one, checks run in order: expired token, missing or -1 user id, non-VIP, then a
		// per-video play restriction; the first match wins, and an empty string means none applied
		// or no info is loaded.
		String previewInfo = "";
		if(error != null) {
			if(error.getCode() == 200026003
					|| error.getCode() == 200026004
					|| error.getCode() == 200026005) {
				previewInfo = "AUTH_ERROR";
			}
		} else {
			if(videoInfo != null) {
				if (videoInfo.isTokenExpired()) {
					previewInfo = "TOKEN_INVALID";
				} else if (TextUtils.isEmpty(videoInfo.getUserId()) || "-1".equalsIgnoreCase(videoInfo.getUserId())) {
					previewInfo = "NO_LOGIN";
				} else if (!videoInfo.isVip()) {
					previewInfo = "NO_VIP";
				} else if (videoInfo.getVideoExtraInfo()  != null && !videoInfo.getVideoExtraInfo().isCanPlay()) {
					previewInfo = "SINGLE_VIDEO";
				}
			}
		}
		SLog.i(TAG, "getPreviewInfo:"+previewInfo);
		return previewInfo;
	}

	private void playItemAt(int index, int position) {
		if (screenView != null) {
			SLog.i(TAG, " playItemIndex: " + index +",position:" + position);
			screenView.playItemIndex(index, position);
		}
	}

	public static void setSpeedSkipVersionCheck(boolean verCheck) {
		OTTPlayer.setSpeedSkipAndroidVersionJudge(verCheck);
	}

	/**
	 * The static releaseListener is reached through releaseListenerProxy, which also sets
	 * isReleasing; passing null removes the proxy from OTTPlayer.
	 */
	public static void setAsyncReleaseListener(IAsyncReleaseListener listener) {
		releaseListener = listener;
		if (releaseListener == null) {
			OTTPlayer.setAsyncReleaseListener(null);
		} else {
			OTTPlayer.setAsyncReleaseListener(releaseListenerProxy);
		}
	}

	public void setEnableNetworkSniffer(boolean enableNetworkSniffer){
		this.enableNetworkSniffer = enableNetworkSniffer;
		SLog.d(TAG, "setEnableNetWorkSniffer: "+ this.enableNetworkSniffer);
	}

	public static IAsyncReleaseListener releaseListener = null;

	/**
	 * Shared by all instances; if onReleaseStart runs during a stopPlayer call, the isReleasing
	 * flag set here suppresses that call's immediate start and end notification.
	 */
	public static IAsyncReleaseListener releaseListenerProxy = new IAsyncReleaseListener() {
		@Override
		public void onReleaseStart() {
			SLog.d(TAG, "YoukuVideoPlayer onReleaseStart");
			isReleasing = true;
			if(releaseListener != null) {
				releaseListener.onReleaseStart();
			}
		}

		@Override
		public void onReleaseEnd() {
			SLog.d(TAG, "YoukuVideoPlayer onReleaseEnd");
			if(releaseListener != null) {
				releaseListener.onReleaseEnd();
			}
		}
	};

	/**
	 * Variant whose init listener only logs the result.
	 */
	public static final void initPlayer(final Application application, final OTTPlayerConfig config, boolean isAsync) {
		initPlayerWithListener(application, config, isAsync, new OTTPlayer.InitListener() {
			@Override
			public void onInitComplete(boolean success) {
				SLog.d(TAG, "onInitComplete success : "+success);
			}
		});
	}

	public static final void initPlayerWithListener(final Application application, final OTTPlayerConfig config,
				boolean isAsync, OTTPlayer.InitListener listener ) {
		// The SDK version is handed to OTTPlayer before init; log setup follows init and reads the
		// debug flag, so config must be non-null.
		OTTPlayer.setYkSdkVersion(getSdkVersion());
		OTTPlayer.init(application, config, isAsync, listener);

		PlayerLog.configure(PlayerLog.logPrefix, config.isDebug(), false);
		SLog.d(TAG, "initialization isDebug : " + config.isDebug() + " ,serverType : " + config.getServerType() + " ,license : " + config.getLicense());
	}

	/**
	 * Updates both this class's channel type, read by stopPlayer, and OTTPlayer's, read by
	 * setDataSource.
	 */
	public static void setChannelType(ChannelType channelType) {
		SLog.e(TAG, "setChannelType:" + channelType);
		OttVideoPlayer.channelType = channelType;
		OTTPlayer.setChannelType(channelType);
	}

	/**
	 * 设置视频播放信息监听类
	 *
	 * @param listener
	 */
	public OnVideoInfoListener videoInfoListener;
	/**
	 * Called on every info delivery, updates included, after definitions are sorted.
	 */
	public void setOnVideoInfoListener(OnVideoInfoListener listener) {
		this.videoInfoListener = listener;
	}

	/**
	 * Replaces whatever carousel listener the view had; ignored before a view is set.
	 */
	public void setOnCarouselListener(OnCarouselListener listener) {
        SLog.d(TAG, "setOnCarouselListener listener : " + listener);
	    if (null != screenView){
	    	screenView.setOnCarsouselListener(listener);
		}
	}

	public static String getSdkVersion() {
		return "8.0.2.9";
	}

	public static void resetStatics() {}

	/**
	 * Readable names for view state numbers, used in the onStateChange log; unmapped numbers give
	 * state_unkown.
	 */
	public static String stateNameOf(int state) {
		String stateName = "state_unkown";
		switch (state) {
			case 0:
				stateName = "state_idle";
				break;
			case 1:
				stateName = "state_preparing";
				break;
			case 2:
				stateName = "state_prepared";
				break;
			case 3:
				stateName = "state_playing";
				break;
			case 4:
				stateName = "state_paused";
				break;
			case 5:
				stateName = "state_complete";
				break;
			case 6:
				stateName = "state_loading";
				break;
		}
		return stateName;
	}

	public boolean fastBackward(int sec) {
		SLog.d(TAG, "YoukuVideoPlayer call fastBackward sec : " + sec);
		return false;
	}

	public boolean canPause() {
		SLog.d(TAG, "YoukuVideoPlayer call canPause");
		if (null != screenView) {
			return screenView.canPause();
		}
		return false;
	}

	/**
	 * Told the play type and preview reason on each first info delivery and on each error.
	 */
	public VideoAuthInfo authInfo;
	public void setAuthInfo(VideoAuthInfo authInfo) {
		this.authInfo = authInfo;
	}

	public boolean isSpeedSupported()
	{
		return false;
	}

	public boolean isSupportedFeature()
	{
		return false;
	}

	public void onActivityPause(Activity activity)
	{

	}

	public void onActivityResume(Activity activity)
	{

	}

	/**
	 * One-based; used by the next setDataSource or preload and the next onVideoInfoReady, not by
	 * current playback.
	 */
	public void setPreferDefinition(int definition) {
		SLog.d(TAG, "setPreferDefinition definition : " + definition);
		preferDefinition = definition;
	}

	/**
	 * 实时更新播放进度
	 * @param pos
	 */
	private void updatePosition(int pos) {
		// Runs on every position change and does nothing without both a monitor and a view; the
		// monitor gets the view's own position and duration, with 0 as the middle argument.
		if (null != playerMonitor && null != screenView) {
			int currentPos = screenView.getCurrentPosition();
			int totalTime = screenView.getDuration();
			playerMonitor.onProgressUpdated(currentPos, 0, totalTime);
			PlayerLog.logDebug(TAG, "videoUpdatePosition currentPos : " + currentPos + " ,duration : "
					+ totalTime + " ,needSkipTail : " + needSkipTail + " ,hasSendJumpTail : " + hasSentJumpTail + " ,jumpTailTime : " + jumpTailTime);
			// With a tail at 600000 ms, position 590000 enters the ten-second window and fires
			// onSkipTail once; seeking back to 500000 clears hasSentJumpTail so it can fire again.
			// Nothing happens unless setNeedSkipTail enabled it and the tail is positive.
			if (needSkipTail && !hasSentJumpTail) {
				if (currentPos + 1000 * 10 >= jumpTailTime && jumpTailTime > 0) {
					if (null != playerMonitor) {
						hasSentJumpTail = true;
						playerMonitor.onSkipTail(jumpTailTime);
					}
				}
			} else if (needSkipTail && hasSentJumpTail) {
				if (currentPos + 1000 * 10 < jumpTailTime) {
					hasSentJumpTail = false;
				}
			}
			// Past the tail, onComplete is sent on every position update, whatever hasSentJumpTail
			// holds.
			if (needSkipTail && jumpTailTime > 0 && currentPos >= jumpTailTime) {
				if (null != playerMonitor) {
					playerMonitor.onComplete();
				}
			}
		}
	}

	/**
	 * 排序Definitions,Definition.defintion从小到大
	 *
	 * @param definitions
	 */
	private void sortDefinitions(List<Definition> definitions) {
		// Sorts the info's own list in place, ascending by zero-based definition; a comparison
		// with a null entry counts as equal.
		if (null == definitions)
			return;
		Collections.sort(definitions, new Comparator<Definition>() {
			@Override
			public int compare(Definition d1, Definition d2) {
				if (null == d1 || null == d2) {
					return 0;
				} else if (d1.definition < d2.definition) {
					return -1;
				} else if (d1.definition > d2.definition) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}
}
