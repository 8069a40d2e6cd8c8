/*
 * Keeps, per domain key, a group of candidate domains, probes them with the configured detector
 * and serves callers the reachable ones in their original order. update() pulls fresh lists from
 * the updater into a staging map and calls autoDetect(), which swaps that map in and queues the
 * groups not probed within the protection interval. Queue changes go through mHandler on the main
 * looper, and checkDetectTask() starts at most one DetectTask, which drains the queue through
 * detectGroup() and posts back when done. When the queue is empty, a copy of the group map is
 * pushed to DomainExternalManager.
 */
package com.dradavex.domainservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradavex.define.DomainDefault;
import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.domainservice.IPC.IDomainUpdater;
import com.dradavex.domainservice.define.DomainGroup;
import com.dradavex.domainservice.define.DomainItem;
import com.dradavex.external.DomainExternalManager;
import com.dradavex.provider.IDomainProvider;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class DomainProvider implements IDomainProvider {
	public static final String TAG = "DomainProvider";

	/**
	 * Message codes handled by mHandler: the list and single-group codes queue work, the two task
	 * codes start the periodic steps on the executor, and the notify code re-checks the queue
	 * after a DetectTask ends.
	 */
	public static final int DETECT_ITEM_MSG = 0;
	public static final int DETECT_LIST_MSG = 1;
	public static final int DETECT_TASKNOTIFY_MSG = 2;
	public static final int AUTO_DETECT_TASK = 3;
	public static final int AUTO_UPDATE_TASK = 4;
	/**
	 * Group id and service token of the map currently in use; they are only copied from the Temp
	 * fields, which convertDomainListToGroup fills as a side effect.
	 */
	public String mGroupId = "";
	public String mServiceToken = "";

	public Map<String, DomainGroup> mDomainGroupMap; // 所有group域名集合 <key, group>
	public Map<String, DomainGroup> mDomainGroupMapTemp; // 更新的域名列表先放到这个里面，自动探测时才真正使用
	public String mGroupIdTemp = "";
	public String mServiceTokenTemp = "";
	public Vector<DomainGroup> mDetectList; // 待探测的服务域名组,由DetectTask依次探测

	public AbsServerParams mServerParams;
	public IDetector mDomainDetector;
	public IDomainUpdater mDomainUpdater;
	public boolean firstStart = true;
	public volatile boolean mIsDetectTaskAlive = false; // 确保同一时段只有一个探测任务

	/**
	 * Runs on the main looper, so additions to mDetectList and the checkDetectTask calls made from
	 * here are serialized on one thread while detection itself runs on executor threads. The obj
	 * casts rely on each sender pairing the code with the matching type: a List for
	 * DETECT_LIST_MSG, one DomainGroup for DETECT_ITEM_MSG.
	 */
	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DETECT_LIST_MSG:
				addDetectList((List<DomainGroup>) msg.obj);
				break;
			case DETECT_ITEM_MSG:
				addDetectItem((DomainGroup) msg.obj);
				break;
			case AUTO_DETECT_TASK:
				DomainExecutor.getExecutor().execute(new DetectLoopTask());
				break;
			case AUTO_UPDATE_TASK:
				DomainExecutor.getExecutor().execute(new UpdateLoopTask());
				break;
			case DETECT_TASKNOTIFY_MSG:
				checkDetectTask();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化
	 * 
	 * @param serverParams
	 *            初始化provider的参数类
	 */
	public DomainProvider(AbsServerParams serverParams) {
		// Each required parameter is checked up front, so a provider is never built without a
		// default list, updater and detector; the RuntimeException reaches whoever constructs it.
		if (serverParams == null) {
			throw new RuntimeException("serverParams should not be null!");
		}
		if (serverParams.getDefaultDomainList() == null || serverParams.getDefaultDomainList().size() <= 0) {
			throw new RuntimeException("defaultDomainList must has default value!");
		}
		if (serverParams.getDomainUpdater() == null) {
			throw new RuntimeException("domainUpdater should not be null!");
		}
		if (serverParams.getDomainDetector() == null) {
			throw new RuntimeException("domainDetector should not be null!");
		}

		this.mServerParams = serverParams;
		this.mDomainDetector = this.mServerParams.getDomainDetector();
		this.mDomainUpdater = this.mServerParams.getDomainUpdater();
		this.mDetectList = new Vector<DomainGroup>();
		// Converting the default list also sets mGroupIdTemp and mServiceTokenTemp when the map
		// carries those entries, which is why the next two lines copy them.
		mDomainGroupMap = convertDomainListToGroup(this.mServerParams.getDefaultDomainList());
		mGroupId = mGroupIdTemp;
		mServiceToken = mServiceTokenTemp;
	}

	/**
	 * Starts a DetectTask only when work is queued and none is running; the flag is set here,
	 * before the executor runs the task, so a second call in between does not start another. With
	 * an empty queue the current groups are published instead, and since DetectTask posts
	 * DETECT_TASKNOTIFY_MSG after draining, that is where a finished round gets published. The
	 * copy keeps the receiver from holding the live map.
	 */
	private synchronized void checkDetectTask() {
		if (mDetectList.size() > 0) {
			if (!mIsDetectTaskAlive) {
				mIsDetectTaskAlive = true;
				DomainExecutor.getExecutor().execute(new DetectTask());
			}
		} else if (mDetectList.isEmpty()) {
			DomainLog.d(TAG, "now notify domain has update...");
			if(mDomainGroupMap != null){
				Map<String, DomainGroup> domainMap = new HashMap<String, DomainGroup>();
				domainMap.putAll(mDomainGroupMap);
				DomainExternalManager.getInstance().updateDomainGroup(domainMap, this.mGroupId, this.mServiceToken);
			}
		}
	}

	/**
	 * 自动探测所有域名组，先启用更新得到的域名列表
	 */
	public synchronized void autoDetect() {
		// A staged map from update() replaces the contents of the existing map in place, together
		// with its id and token, and the stage is cleared so the swap happens once per update.
		if (mDomainGroupMapTemp != null) {
			mDomainGroupMap.clear();
			mDomainGroupMap.putAll(mDomainGroupMapTemp);
			mGroupId = mGroupIdTemp;
			mServiceToken = mServiceTokenTemp;
			mDomainGroupMapTemp = null;
		}
		Iterator<Map.Entry<String, DomainGroup>> it = mDomainGroupMap.entrySet().iterator();
		DomainLog.d(TAG, "--->  auto detect");
		Vector<DomainGroup> detectList = new Vector<DomainGroup>();
		while (it.hasNext()) {
			Map.Entry<String, DomainGroup> entry = it.next();
			String key = entry.getKey();
			DomainGroup group = entry.getValue();
			// Groups probed within getProtectAutoActive() are skipped; the rest get their
			// timestamp set now, before queueing, so a repeated call soon after skips them too.
			if(checkTimeInterval(group.lastDetected, System.currentTimeMillis(), mServerParams.getProtectAutoActive())){
				String printStr = Thread.currentThread().getName() + " --- " + key + " has detect in maxAuto right now,continue.";
			}else{
				group.lastDetected = System.currentTimeMillis();
				detectList.add(group);
			}
		}

		// The batch goes through the handler rather than straight into mDetectList, so queue
		// changes happen on the main looper; an empty batch still reaches checkDetectTask and
		// triggers a publish.
		Message msg = Message.obtain();
		msg.what = DETECT_LIST_MSG;
		msg.obj = detectList;
		this.mHandler.sendMessage(msg);
	}

	/**
	 * 用户主动发起探测
	 * 
	 * @param domainKey
	 *            探测的域名组名字
	 */
	public void detectByUser(String domainKey) {
		if (!isDomainGroupValid(domainKey)) {
			return;
		}
		this.manualDetect(domainKey);
	}

	// 重新探测
	public void refresh(String domainKey, String lastGet, int failedType) {
		this.refresh(domainKey);
	}

	/**
	 * Drops every pending message, which stops the scheduled auto-detect and update steps and any
	 * queue changes not yet handled; tasks already handed to the executor are not affected.
	 */
	public void release() {
		this.mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * The first call schedules one auto-detect after getAutoDetectActive() and runs an update at
	 * once; later calls run an update only when force is true. update() reschedules itself, while
	 * within this class AUTO_DETECT_TASK is only posted here.
	 */
	public void startAutoDetect(boolean force) {
		if (this.firstStart) {
			this.firstStart = false;
			this.mHandler.removeMessages(AUTO_DETECT_TASK);
			this.mHandler.sendEmptyMessageDelayed(AUTO_DETECT_TASK, this.mServerParams.getAutoDetectActive());
			DomainExecutor.getExecutor().execute(new UpdateLoopTask());
		} else if (force) {
			DomainExecutor.getExecutor().execute(new UpdateLoopTask());
		}
	}

	// 重新探测
	public void refresh(String domainKey) {
		if (!isDomainGroupValid(domainKey)) {
			return;
		} 
		// A probe is requested only once the group has no available domain left; otherwise the
		// call does nothing.
		if (this.mDomainGroupMap.get(domainKey).availableDomainList.size() == 0) {
			manualDetect(domainKey);
		}
	}
	
	/*
	* whether domain group is valid
	*/
	public boolean isDomainGroupValid() {
		return mDomainGroupMap != null && mDomainGroupMap.size() >= 0;
	}
	
	/*
	* whether domain group is valid
	*/
	private boolean isDomainGroupValid(String domainKey) {
		if (mDomainGroupMap == null || this.mDomainGroupMap.get(domainKey) == null || this.mDomainGroupMap.get(domainKey).availableDomainList == null) {
			DomainLog.i(TAG, "domainKey is -" + domainKey + ",  DomainGroup is valid");
			return false;
		}
		return true;
	}

	/*
	* update domain info
	*/
	private void update() {
		// Default wait before the next update: 86400 s × 1000 = 86,400,000 ms, one day.
		long delay = 86400L * 1000L;

		DomainLog.d(TAG, "start update domain");
		Map<String, List<String>> domainInfo = mDomainUpdater.getUpdatedDomainInfo();
		// A "domain_time" entry, in seconds, overrides the wait and is removed so it is not turned
		// into a domain group; e.g. "600" gives 600,000 ms. A non-numeric value makes Long.valueOf
		// throw NumberFormatException.
		if (domainInfo != null && domainInfo.get("domain_time") != null && domainInfo.get("domain_time").size() > 0) {
			long intervalSeconds = Long.valueOf(domainInfo.remove("domain_time").get(0)).longValue();
			delay = 1000L * intervalSeconds;
		}
		// The next update is scheduled before the result is checked, so the cycle keeps running
		// even when this fetch returned nothing.
		this.mHandler.removeMessages(AUTO_UPDATE_TASK);
		this.mHandler.sendEmptyMessageDelayed(AUTO_UPDATE_TASK, delay);

		if (domainInfo == null || domainInfo.size() == 0) {
			DomainLog.d(TAG, "update domain failed!");
		} else {
			// The new groups are staged in the Temp map and take effect only when autoDetect()
			// swaps them in, which it does right away here.
			mDomainGroupMapTemp = convertDomainListToGroup(domainInfo);
			autoDetect();
		}
	}

	/*
	* detect page url
	*/
	public void detectGroup(DomainGroup group) {
		List<DomainItem> totalList = group.originalDomainList;
		Vector<DomainItem> availableList = group.availableDomainList;
		Vector<DomainItem> backupList = group.unavailableDomainList;
		String domainKey = group.domainKey;

		DomainLog.v(TAG, "start detect : " + domainKey);
		boolean status = false;

		// Each non-null item of the original list is probed in order, one detector call each, and
		// the result moves it between the available and unavailable lists.
		for (DomainItem item : totalList) {
			if (item == null) {
				continue;
			}
			long now = System.currentTimeMillis();

			String url = item.domain;
			item.lastDetect = now;// 开始探测时的系统时间作为最后detect时间
			status = mDomainDetector.detect(domainKey, url);
			adjustDomainGroup(totalList, availableList, backupList, item, status);
		}
		group.lastDetected = System.currentTimeMillis();
		DomainLog.v(TAG,"has detect : " + domainKey);
	}

	/**
	 * Returns the first available domain, or the first original one when none has passed detection
	 * yet; an unknown key falls back to DomainDefault. E.g. original [a, b, c] with only b and c
	 * available returns b.
	 */
	@Override
	public String get(String domainKey) throws Exception {
		if (!isDomainGroupValid(domainKey)) {
			return DomainDefault.getDefaultDomain(domainKey);
		}
		
		List<DomainItem> availableList = this.mDomainGroupMap.get(domainKey).availableDomainList;
		List<DomainItem> originalList = this.mDomainGroupMap.get(domainKey).originalDomainList;

		String url = null;
		if (availableList != null && availableList.size() > 0) {
			url = availableList.get(0).domain;
		} else if (originalList != null && originalList.size() > 0) {
			url = originalList.get(0).domain;
		}

		
		// When DomainUtil.checkDomain returns true for the chosen url, the method returns null
		// instead of it.
		if(DomainUtil.checkDomain(url)){
			return null;
		}
		
		DomainLog.d(TAG, domainKey + " get domain is ->" + url);
		return url;
	}

	/**
	 * Returns the available domain that follows lastGet, and with failedType -200 also moves
	 * lastGet into the unavailable list. E.g. available [a, b, c] and lastGet b: b is found at
	 * index 1, the result is c, and with -200 the list becomes [a, c] with b in backup. lastGet c
	 * gives null because nothing follows it, and an unknown lastGet gives null without moving
	 * anything.
	 */
	@Override
	public synchronized String get(String domainKey, String lastGet, int failedType) throws Exception {
		if (!isDomainGroupValid(domainKey)) {
			return null;
		}

		List<DomainItem> availableList = this.mDomainGroupMap.get(domainKey).availableDomainList;
		List<DomainItem> backupList = this.mDomainGroupMap.get(domainKey).unavailableDomainList;
		List<DomainItem> originalList = this.mDomainGroupMap.get(domainKey).originalDomainList;

		String nextDomain = null;
		DomainItem domainItem = null;
		int position = -1;
		
		if (availableList == null) {
			return null;
		}
		
		// position counts up from -1, so on a match it holds the index of lastGet; a search that
		// never matches leaves domainItem null.
		Iterator<DomainItem> itr=availableList.iterator();
		while( itr.hasNext() ) {
			DomainItem current=itr.next();
			position++;
			if(current.domain.equals(lastGet)){
				domainItem = current;
				break;
			}
		}

		if (domainItem == null || position < 0) {
			nextDomain = null;
		} else {
			// The successor is read before lastGet is removed, so the removal cannot shift the
			// index used.
			position++;
			nextDomain = availableList.size() > position ? availableList.get(position).domain : null;

			if (-200 == failedType) {
				if (availableList.contains(domainItem)) {
					availableList.remove(domainItem);
				}
				if (!backupList.contains(domainItem)) {
					backupList.add(domainItem);
				}
			}
		}
		
		if(DomainUtil.checkDomain(nextDomain)){
			return null;
		}
		
		DomainLog.d(TAG, domainKey + " getpost domain is ->" + nextDomain);
		return nextDomain;
	}

	/**
	 * Builds one DomainGroup per remaining key, each url wrapped in a fresh DomainItem and the
	 * group given a zero last-detected time, so every group looks unprobed. It mutates the given
	 * map: "domain_groupId" and "domain_serviceToken" are taken out and stored only in the Temp
	 * fields.
	 */
	private Map<String, DomainGroup> convertDomainListToGroup(Map<String, List<String>> domainListMap) {
		Hashtable<String, DomainGroup> domainGroupMap = new Hashtable<String, DomainGroup>();
		String headerKey;
		DomainLog.d(TAG, "domainMap : --" + domainListMap.toString());
		
		if (domainListMap.get("domain_groupId") != null && domainListMap.get("domain_groupId").size() > 0) {
			mGroupIdTemp = domainListMap.remove("domain_groupId").get(0);
		}

		if (domainListMap.get("domain_serviceToken") != null && domainListMap.get("domain_serviceToken").size() > 0) {
			mServiceTokenTemp = domainListMap.remove("domain_serviceToken").get(0);
		}

		for (Map.Entry<String, List<String>> entry : domainListMap.entrySet()) {
			Vector<DomainItem> originalDomains = new Vector<DomainItem>();
			Vector<DomainItem> unavailableList = new Vector<DomainItem>();

			headerKey = entry.getKey();

			// Url order is kept, and the available list is later sorted against exactly this
			// order.
			for (String url : entry.getValue()) {
				DomainItem domainItem = new DomainItem(url, 0L, 0L);
				originalDomains.add(domainItem);
			}
			domainGroupMap.put(headerKey, new DomainGroup(originalDomains, unavailableList, headerKey, 0L));
		}

		DomainLog.d(TAG, "domainGroupMap : --" + domainGroupMap.toString());
		return domainGroupMap;
	}

	private void adjustDomainGroup(final List<DomainItem> originalList, List<DomainItem> availableList, List<DomainItem> backupList, DomainItem item, boolean hasDetect) {
		// A passing item is added to available and dropped from backup, a failing one goes the
		// other way; the contains checks keep each item at most once per list.
		if (hasDetect) {
			if (!availableList.contains(item)) {
				availableList.add(item);
				// 可用列表保持原始列表中的顺序
				Collections.sort(availableList, new Comparator<DomainItem>() {
					// Orders by position in the original list; e.g. original [a, b, c] with
					// available [c] and a newly passing a sorts to [a, c].
					public int compare(DomainItem first, DomainItem second) {
						int index0 = originalList.indexOf(first);
						int index1 = originalList.indexOf(second);
						return index0 - index1;
					}
				});
			}
			if (backupList.contains(item)) {
				backupList.remove(item);
			}
		} else {
			if (!backupList.contains(item)) {
				backupList.add(item);
			}
			if (availableList.contains(item)) {
				availableList.remove(item);
			}
		}
	}

	/**
	 * 手动请求探测服务域名(仅通过内部保存的服务域名进行探测)
	 * 
	 * @param domainKey
	 *            需要探测的域名组名字
	 */
	public synchronized void manualDetect(String domainKey) {
		// Expects a key present in the map; both callers in this class check isDomainGroupValid
		// first.
		DomainGroup group = this.mDomainGroupMap.get(domainKey);

		// 保护时间内不重复探测
		if(checkTimeInterval(group.lastDetected, System.currentTimeMillis(), mServerParams.getProtectManualActive())){
			String printStr = Thread.currentThread().getName() + " --- " + group.domainKey + " has detect in maxManual right now,continue.";
			return;
		}

		DomainLog.d(TAG, "----> start manualDetect for :" + domainKey);
		// The timestamp is set before the probe runs, so repeated requests inside the protection
		// window are ignored even while the group is still queued.
		group.lastDetected = System.currentTimeMillis();

		Message msg = Message.obtain();
		msg.what = DETECT_ITEM_MSG;
		msg.obj = group;
		this.mHandler.sendMessage(msg);
	}

	private boolean checkTimeInterval(long last, long now, long protect) {
		if (DomainUtil.isInTime(last, now, protect)) {
			String printStr = Thread.currentThread().getName() + "---detect time interval is too short, return!";
			return true;
		}
		return false;
	}

	/**
	 * 添加待检测的服务域名集合进检测队列
	 * 
	 * @param toDetectList
	 *            待检测的服务域名集合
	 */
	private void addDetectList(List<DomainGroup> toDetectList) {
		// Groups already queued are not added twice; new ones are appended in list order.
		for (DomainGroup group : toDetectList) {
			if (!this.mDetectList.contains(group)) {
				this.mDetectList.add(group);
			}
		}
		checkDetectTask();
	}

	/**
	 * 添加待检测的单个服务域名组到检测队列头部
	 * 
	 * @param group
	 *            待检测服务域名组进检测队列
	 */
	private void addDetectItem(DomainGroup group) {
		if (this.mDetectList.contains(group)) {
			this.mDetectList.remove(group);
		}
		// A single group goes to the head of the queue, so a requested probe runs before queued
		// automatic ones; an existing entry is removed first so it is not probed twice.
		this.mDetectList.add(0, group);
		checkDetectTask();
	}

	/**
	 * 依次探测检测队列中的服务域名组，队列为空时结束并通知检查任务状态。
	 */
	public class DetectTask implements Runnable {
		private DetectTask() {
		}

		public void run() {
			// Drains the queue one group at a time, so groups added while it runs are picked up by
			// the same loop. An exception stops the loop, but the flag is still cleared and the
			// notify still posted, letting the next checkDetectTask restart on what is left.
			mIsDetectTaskAlive = true;

			try {
				while (mDetectList.size() > 0) {
					DomainGroup domainGroup = mDetectList.remove(0);
					detectGroup(domainGroup);
				}
			} catch (Exception detectExp) {
				DomainLog.e(TAG, "detect error", detectExp);
			}

			mIsDetectTaskAlive = false;
			mHandler.sendEmptyMessage(DETECT_TASKNOTIFY_MSG);
		}
	}

	public class DetectLoopTask implements Runnable {

		public void run() {
			// Runs autoDetect once; this task does not post AUTO_DETECT_TASK again.
			if (isDomainGroupValid()) {
				autoDetect();
			}
		}
	}

	public class UpdateLoopTask implements Runnable {

		@Override
		public void run() {
			update();
		}
	}
}
