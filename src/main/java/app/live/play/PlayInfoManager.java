/*
 * Drives one play request through a chain of steps, each a Runnable posted to MsgCenter that hands
 * this manager to PlayInfoCenter's current IPlayInfoRequest, which does the work. The
 * handle*Result methods take a result code where 0 means success, and either post the next task or
 * pass the code to reportInfoError. onPlayListBuilt stores the built list in playParams, posts
 * processInfoTask and sets the plugin and loading tips. getCoverUrl starts a request by cancelling
 * pending tasks and issuing a fresh requestId. The result handlers first call getExtras, so
 * results for an older request, on a thread that never stored the current id, or after release are
 * dropped.
 */
package app.live.play;

import android.text.TextUtils;

import com.hm.playsdk.base.IPlayBase;
import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.info.base.IPlayInfoRequest;
import com.hm.playsdk.mid.base.IOnMidInitCallBack;

import app.play.sdk.MidManager;
import app.player.msg.MsgCenter;
import app.player.model.PlayController;
import app.player.model.VideoItem;
import play.message.ControllerExtraMsg;
import play.message.ControllerMsg;
import play.message.PlayerStateMsg;
import playback.stats.PlayBiReporter;
import lorvavia.BIActionManager;
import lorvavia.PlayStatReporter;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlayInfoManager implements IPlayBase {
	/**
	 * Per-thread copy of the request id. getExtras compares it by reference with requestId, so a
	 * thread counts as current only after it has stored the exact string from the latest
	 * getCoverUrl. getCoverUrl stores it on its own thread, and prepareInfoTask stores it on the
	 * thread that runs it.
	 */
	public ThreadLocal<String> requestIdHolder = new ThreadLocal<String>();
	/**
	 * A fresh random UUID string on each getCoverUrl; getContentType returns it and
	 * isCurrentRequest compares against it.
	 */
	public String requestId;
	/**
	 * Created lazily by setPlayData, filled by onPlayListBuilt, and released and nulled by
	 * release, so every reader checks it for null.
	 */
	public PlayController playParams;
	/**
	 * 准备信息任务
	 */
	public Runnable prepareInfoTask = new Runnable() {
		@Override
		public void run() {
			// Stores requestId as it is when the task runs, not when it was posted, so getExtras
			// calls on this thread during prePareInfo see the request as current.
			if (requestIdHolder != null) {
				requestIdHolder.set(requestId);
			}
			// Every task reads infoRequester when it runs and does nothing when none is set.
			IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
			if (infoRequester != null) {
				infoRequester.prePareInfo(PlayInfoManager.this);
			}
		}

		@Override
		public String toString() {
			return "prepare info";
		}
	};
	/**
	 * 播放查询任务
	 */
	public Runnable requestInfoTask = new Runnable() {
		//请求信息
		@Override
		public void run() {
			IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
			if (infoRequester != null) {
				infoRequester.requestInfo(PlayInfoManager.this);
			}
		}

		@Override
		public String toString() {
			return "request info";
		}
	};
	/**
	 * 播放列表构建任务
	 */
	public Runnable buildPlayListTask = new Runnable() {
		@Override
		public void run() {
			IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
			if (infoRequester != null) {
				infoRequester.buildPlayList(PlayInfoManager.this);
			}
		}

		@Override
		public String toString() {
			return "build playlist";
		}
	};
	/**
	 * 信息处理任务
	 */
	public Runnable processInfoTask = new Runnable() {
		@Override
		public void run() {
			IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
			if (infoRequester != null) {
				infoRequester.processInfo(PlayInfoManager.this);
			}
		}

		@Override
		public String toString() {
			return "process info";
		}
	};
	/**
	 * 数据库查询任务
	 */
	public Runnable requestDbTask = new Runnable() {
		@Override
		public void run() {
			IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
			if (infoRequester != null) {
				infoRequester.requestDB(PlayInfoManager.this);
			}
		}

		@Override
		public String toString() {
			return "request db";
		}
	};
	/**
	 * 中间件初始化超时任务
	 */
	public Runnable midTimeoutTask = new Runnable() {
		@Override
		public void run() {
			// Unregisters the init callback that getSubtitle may have set, then rechecks readiness
			// through getMarkCode instead of trusting how this task was reached.
			MidManager.registerInitCallback((IOnMidInitCallBack) null);
			if (getMarkCode()) {
				getPlayState();
			} else {
				// 上报Mid错误
				getChannelName();
			}
		}

		@Override
		public String toString() {
			return "mid init time out";
		}
	};
	/**
	 * Run directly or queued by scheduleSaveRecord; getDisplayTitle does not cancel it, so a
	 * queued save still runs after a new request starts or after release.
	 */
	public Runnable saveRecordTask = new Runnable() {
		@Override
		public void run() {
			IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
			if (infoRequester != null) {
				infoRequester.saveExceptionRecord();
			}
		}

		@Override
		public String toString() {
			return "save play record for 5 seconds";
		}
	};

	/**
	 * 开始准备信息，发请求之前的准备
	 */
	public void getCoverUrl() {
		// Cancels the previous request's queued steps and then all pending MsgCenter messages
		// before the new id makes older callbacks fail getExtras.
		getDisplayTitle();
		MsgCenter.getInstance().removeAllMessages();
		// Any thread still holding the previous id string now sees its request as stale, because
		// the comparison is by reference.
		requestId = UUID.randomUUID().toString();
		if (requestIdHolder != null) {
			requestIdHolder.set(requestId);
		}
		MsgCenter.getInstance().post(prepareInfoTask);
	}

	/**
	 * 处理信息播放地址结果
	 * @param source 结果码，0 表示成功
	 */
	public void handleRequestResult(int source) {
		if (!getExtras()) {
			return;
		}
		// On 0 this reports play info, sends ControllerMsg(10) and posts buildPlayListTask; any
		// other code is passed unchanged to reportInfoError.
		if (source == 0) {
			//请求成功
			PlayUtil.reportPlayInfo();
			MsgCenter.getInstance().send(new ControllerMsg(10));
			MsgCenter.getInstance().post(buildPlayListTask);
		} else {
			PlayUtil.reportDetailInfo();
			reportInfoError(source);
		}
	}

	/**
	 * 处理中间件结果
	 * @param errorCode
	 */
	public void handleMidResult(int errorCode) {
		if (!getExtras()) {
			return;
		}
		// Code 0 moves on to requestDbTask; any other value becomes the error code.
		if (errorCode == 0) {
			MsgCenter.getInstance().post(requestDbTask);
		} else {
			reportInfoError(errorCode);
		}
	}

	/**
	 * 构建播放列表结果
	 * @param playList
	 */
	public void onPlayListBuilt(List<VideoItem> playList) {
		// Same guard as reportInfoError: the list is ignored after release, with no controller,
		// while an ad plays, or for a stale request.
		if (PlayInfoCenter.getInstance().isRelease || playParams == null || playParams.adPlaying || !getExtras()) {
			return;
		}
		PlayUtil.reportPlayInfo();
		// The default index comes from the incoming list, and the stored copy keeps later changes
		// to the caller's list out of itemList.
		playParams.itemIndex = PlayUtil.getDefaultSourceIndex(playList);
		List<VideoItem> temp = new ArrayList<VideoItem>();
		temp.addAll(playList);
		playParams.itemList = temp;
		if (PlayInfoCenter.getPlayData() != null) {
			BIActionManager.getInstance().getCurrentAction().setExtraInfo("");
		}
		// When isAllSourcesSupported is false, code 11 is reported and the method stops before
		// initSource or processInfoTask.
		if (!PlayUtil.isAllSourcesSupported()) {
			PlayUtil.logError("PlayInfoManager hasBuildPlayList source not support!");
			reportInfoError(11);
			return;
		}
		// playMode follows the current item's converted position and is left unchanged when there
		// is no current item or the conversion gives -1.
		if (playParams.getCurrentItem() != null && -1 != PlayUtil.convertSourceType(playParams.getCurrentItem().position)) {
			playParams.playMode = PlayUtil.convertSourceType(playParams.getCurrentItem().position);
		}
		//初始化播放源
		MsgCenter.getInstance().send(new ControllerExtraMsg(1, "initSource"));
		// Posted before the plugin checks below; those checks only start loading and set tips, and
		// never hold back processing.
		MsgCenter.getInstance().post(processInfoTask);
		String pluginName = PlayUtil.getSupportedSourceName();
		PlayUtil.logError("PlayInfoManager hasBuildPlayList pluginName:" + pluginName);
		if (!TextUtils.isEmpty(pluginName)) { // 当前视频源为需要支持插件的视频源
			if (MidManager.isPluginReady(pluginName)) {  // 插件已经准备好可以使用
				PlayTips.showPluginLoadTip(false, pluginName);
				PlayTips.showLoadingTip(true);
			} else if (!MidManager.isPluginLoading(pluginName)) { // 插件还没有开始加载
				MidManager.loadPlugin(pluginName);
				PlayTips.showPluginLoadTip(true, pluginName);
				PlayTips.showLoadingTip(true);
			} else { // 插件正在加载
				// While the plugin is still loading, the plugin tip stays up only when the player
				// answers PlayerStateMsg(34) with Boolean true and the plugin is registered. Any
				// other answer, including null or a non-Boolean, shows the loading tip instead.
				Object dispatch = MsgCenter.getInstance().dispatch(new PlayerStateMsg(34));
				if (dispatch instanceof Boolean && (Boolean) dispatch && MidManager.isPluginRegistered(pluginName)) {
					PlayTips.showPluginLoadTip(true, pluginName);
				} else {
					PlayTips.showPluginLoadTip(false, pluginName);
					PlayTips.showLoadingTip(true);
				}
			}
		} else {
			PlayTips.showPluginLoadTip(false, pluginName);
			PlayTips.showLoadingTip(true);
		}
	}

	/**
	 * 处理视频源结果
	 * @param source 结果码，0 表示成功
	 * @param bitrate
	 */
	public void handleAcquisitionResult(int source, int bitrate) {
		// Same flow as handleRequestResult, except that a failure also sends a data_acquisition
		// failure to PlayBiReporter with the bitrate as text; for example, 1080 becomes "1080".
		if (!getExtras())
			return;
		if (source == 0) {
			//请求成功
			PlayUtil.reportPlayInfo();
			MsgCenter.getInstance().send(new ControllerMsg(10));
			MsgCenter.getInstance().post(buildPlayListTask);
		} else {
			//请求失败
			PlayUtil.reportDetailInfo();
			PlayBiReporter.reportPlayFailed("data_acquisition", "" + bitrate);
			reportInfoError(source);
		}
	}

	/**
	 * 处理播放信息结果
	 * @param source 结果码，0 表示成功
	 */
	public void handleInfoResult(int source) {
		if (!getExtras()) {
			return;
		}
		// Code 0 posts requestInfoTask; any other code goes to reportInfoError.
		if (source == 0) {
			MsgCenter.getInstance().post(requestInfoTask);
		} else {
			reportInfoError(source);
		}
	}

	/**
	 * 检查中间件与插件状态后继续播放流程
	 */
	public void getSubtitle() {
		if (!getExtras()) {
			return;
		}
		// An empty source name is checked when there is no controller or current item.
		if (PlayUtil.isYoukuSource(playParams != null && playParams.getCurrentItem() != null ? playParams.getCurrentItem().source : "") && !MidManager.isMidInited()) {
			//如果当前源是优酷源并且中间件没有初始化就上报错误
			getChannelName();
		} else {
			String pluginName = PlayUtil.getSupportedSourceName();
			// A registered but unready plugin gets an init callback that posts midTimeoutTask; an
			// unregistered one is rechecked by midTimeoutTask after 3000 ms. In both cases
			// getMarkCode then picks getPlayState or the error.
			if (!TextUtils.isEmpty(pluginName) && !MidManager.isPluginReady(pluginName)) {
				//插件没有准备好
				if (MidManager.isPluginRegistered(pluginName)) {
					// 插件已注册，等待插件初始化完成
					MidManager.registerInitCallback(new IOnMidInitCallBack() {
						@Override
						public void onInit(boolean success) {
							// The success flag is not read here because midTimeoutTask rechecks
							// readiness itself.
							MidManager.registerInitCallback((IOnMidInitCallBack) null);
							MsgCenter.getInstance().post(midTimeoutTask);
						}
					});
				} else {
					// 延时检查插件初始化
					MsgCenter.getInstance().postDelayed(midTimeoutTask, 3000L);
				}
			} else {
				//插件已准备好或无需插件
				getPlayState();
			}
		}

	}

	/**
	 * Forwarded to the requester only for the current request.
	 */
	public void changePlayTitle(String title) {
		if (!getExtras())
			return;
		IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
		if (infoRequester != null) {
			infoRequester.changePlayTitle(title);
		}
	}

	/**
	 * 播放完毕时的处理
	 */
	public void onPlayComplete() {
		// Not guarded by getExtras, so it reaches the requester even for a stale request or after
		// release.
		IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
		if (infoRequester != null) {
			infoRequester.onPlayComplete();
		}
	}

	public void onStartPlay() {
		if (!getExtras())
			return;
		IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
		if (infoRequester != null) {
			infoRequester.onStartPlay();
		}
	}

	@Override
	public void release() {
		// Must run while the task fields are still set, since getDisplayTitle cancels by those
		// references.
		getDisplayTitle();
		if (playParams != null) {
			playParams.release();
			playParams = null;
		}
		prepareInfoTask = null;
		requestInfoTask = null;
		buildPlayListTask = null;
		processInfoTask = null;
		requestDbTask = null;
		midTimeoutTask = null;
		saveRecordTask = null;
		// After this, getExtras returns false on every thread, so every guarded method returns
		// early.
		if (requestIdHolder != null) {
			requestIdHolder.remove();
			requestIdHolder = null;
		}
	}

	/**
	 * Creates the controller on first use; later calls only replace playData.
	 */
	public void setPlayData(PlayData data) {
		if (playParams == null) {
			playParams = new PlayController();
		}
		playParams.playData = data;
	}

	/**
	 * Null before the first getCoverUrl.
	 */
	public String getContentType() {
		return requestId;
	}

	/**
	 * Reference comparison: true only for the same String object that getContentType handed out,
	 * so an equal string built elsewhere gives false.
	 */
	public boolean isCurrentRequest(String sId) {
		return sId == requestId;
	}

	/**
	 * When immediately is true the save runs on the calling thread, otherwise it is queued.
	 * Because release nulls saveRecordTask, this is meant for use before release.
	 */
	public void scheduleSaveRecord(boolean immediately) {
		if (immediately) {
			saveRecordTask.run();
		} else {
			MsgCenter.getInstance().post(saveRecordTask);
		}
	}

	public void savePlayRecord(boolean includeProgress) {
		// Session params are reported only when a non-ad item is current; the requester's save
		// runs in every case.
		if (playParams != null && !playParams.isAdPlaying() && playParams.getCurrentItem() != null) {
			PlayStatReporter.reportSessionParams();
		}

		IPlayInfoRequest infoRequester = PlayInfoCenter.getInstance().infoRequester;
		if (infoRequester != null) {
			infoRequester.savePlayRecord(includeProgress);
		}
	}

	/**
	 * 当前线程的请求是否仍是最新请求
	 * @return
	 */
	public boolean getExtras() {
		if (requestIdHolder == null) {
			return false;
		}
		// A thread that never stored an id gets null, which fails once requestId is set. Example:
		// getCoverUrl on thread A sets requestId to id2 while thread B still holds id1, so B's
		// getExtras returns false.
		return requestId == requestIdHolder.get() && !PlayInfoCenter.getInstance().isRelease;
	}

	/**
	 * 错误处理，上报错误
	 * @param code
	 */
	public void reportInfoError(int code) {
		// The code travels as the second argument of ControllerMsg(1, code).
		if (PlayInfoCenter.getInstance().isRelease || playParams == null || playParams.adPlaying || !getExtras()) {
			return;
		}
		PlayUtil.logError(" get info error ");
		MsgCenter.getInstance().send(new ControllerMsg(1, code));
	}

	/**
	 * 上报中间件初始化错误
	 */
	private void getChannelName() {
		if (getExtras()) {
			// Sends reportInfoError's message type with the fixed code 7, but skips its release,
			// controller and ad checks.
			MsgCenter.getInstance().send(new ControllerMsg(1, 7));
		}
	}

	/**
	 * 中间件就绪后继续处理
	 */
	private void getPlayState() {
		if (getExtras()) {
			PlayUtil.reportPlayInfo();
			PlayStatReporter.reportVideoInfo();
			MsgCenter.getInstance().send(new ControllerMsg(0));
		}
	}

	/**
	 * 检测中间件与插件是否已准备好
	 * @return
	 */
	private boolean getMarkCode() {
		// Repeats getSubtitle's checks as one boolean. It is false when isYoukuSource holds and
		// the mid is not initialized; otherwise it is true when no plugin is needed or the plugin
		// is ready.
		String sourceName = playParams != null && playParams.getCurrentItem() != null ? playParams.getCurrentItem().source : "";
		if (PlayUtil.isYoukuSource(sourceName) && !MidManager.isMidInited()) {
			return false;
		}

		String pluginName = PlayUtil.getSupportedSourceName();
		return TextUtils.isEmpty(pluginName) || MidManager.isPluginReady(pluginName);
	}

	/**
	 * 移除所有待执行的任务
	 */
	private void getDisplayTitle() {
		MsgCenter.getInstance().removeCallbacks(prepareInfoTask);
		MsgCenter.getInstance().removeCallbacks(requestInfoTask);
		MsgCenter.getInstance().removeCallbacks(buildPlayListTask);
		MsgCenter.getInstance().removeCallbacks(processInfoTask);
		MsgCenter.getInstance().removeCallbacks(requestDbTask);
		MsgCenter.getInstance().removeCallbacks(midTimeoutTask);
	}

}
