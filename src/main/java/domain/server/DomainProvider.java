/*
 * Keeps groups of candidate hosts per key, probes each host with the detector, and hands out hosts
 * from the group's list of hosts that passed. Updates fetched through the updater are parsed and
 * staged, then swapped in by autoDetectAll together with the pending group id and service token.
 * Detection requests go through a main-looper Handler that fills detectQueue; one DetectQueueTask
 * at a time drains it on the executor and posts MSG_DETECT_DONE, and once the queue is found empty
 * a copy of the current groups goes to the external listener. Automatic and manual detection are
 * throttled per group through its timestamp.
 */
package domain.server;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bi.domain.domainserver.define.IDetector;
import com.bi.domain.domainserver.define.IDomainUpdater;
import com.bi.domain.provider.IDomainProvider;

import app.executor.DomainExecutor2;
import app.util2.BiLog;
import app.util2.CacheUtil;
import domain.cache.DomainCache2;
import domain.listener.ExternalListenerHolder;
import domain.model.DomainConfig2;
import domain.model.DomainEntry;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 域名提供者
 * 域名更新后，同步切换 groupId 和 service token
 */
public class DomainProvider implements IDomainProvider {
    /**
     * log tag
     */
    public static final String TAG = "DomainProvider";
    /**
     * detector
     */
    public IDetector detector;
    /**
     * Supplies the refreshed map, including the reserved keys domain_time, domain_groupId and
     * domain_serviceToken that updateDomains and parseDomainMap strip out.
     */
    public IDomainUpdater updater;

    /**
     * Source of the intervals: getUpdateInterval delays start-up detection, getDetectInterval
     * throttles manual detection and getMaxUpdateActive throttles automatic detection.
     */
    public ServerParams serverParams;

    // domain cache 域名缓存
    public Map<String, DomainConfig2> domainGroups;
    /**
     * Groups parsed from the latest update, held until autoDetectAll makes them current and clears
     * this field.
     */
    public Map<String, DomainConfig2> updatedGroups;
    /**
     * groupId and serviceToken describe the current domainGroups and go to the listener with them.
     */
    public String groupId = "";
    public String serviceToken = "";
    /**
     * Written as a side effect of parseDomainMap, and copied to groupId and serviceToken only when
     * the parsed groups become current.
     */
    public String pendingGroupId = "";
    public String pendingServiceToken = "";
    // update state 域名更新标记
    public boolean firstStart = true;

    /**
     * Added to from the main-thread handler and removed from by the executor thread; Vector's
     * synchronized methods guard each single call.
     */
    public Vector<DomainConfig2> detectQueue = new Vector<>();
    /**
     * Set by dispatchDetectTask before a drain starts, so no second drain starts while one runs;
     * volatile so the executor's reset is seen by the main thread.
     */
    public volatile boolean detecting = false;

    // message
    public static final int MSG_MANUAL_DETECT = 0;
    public static final int MSG_AUTO_DETECT = 1;
    public static final int MSG_DETECT_DONE = 2;
    /**
     * 启动阶段检测
     */
    public static final int MSG_START_UPDATE = 3;
    /**
     * 定时更新
     */
    public static final int MSG_SCHEDULED_UPDATE = 4;
    // handler
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread, so queue insertions happen there while draining happens on
            // the executor.
            switch (msg.what) {
                case MSG_DETECT_DONE:
                    // A drain has ended: start another if groups arrived meanwhile, otherwise
                    // notify the listener.
                    dispatchDetectTask();
                    break;

                case MSG_MANUAL_DETECT:
                    // 手动检测的入队模式
                    DomainConfig2 testNode = (DomainConfig2) msg.obj;
                    queueGroup(testNode);
                    break;

                case MSG_START_UPDATE:
                    // 启动后自动检测
                    DomainExecutor2.getExecutor().execute(new AutoDetectTask());
                    break;

                case MSG_SCHEDULED_UPDATE:
                    // 定时更新逻辑
                    DomainExecutor2.getExecutor().execute(new UpdateTask());
                    break;

                case MSG_AUTO_DETECT:
                    // 自动检测也使用同样的入队模式
                    List<DomainConfig2> domainGroups = (List<DomainConfig2>) msg.obj;
                    // Appended at the tail, behind any manual request already placed at the head.
                    addGroupsToQueue(domainGroups);
                    break;
            }
        }
    };

    public DomainProvider(ServerParams ServerParams) {
        // A null parameter object, a null or empty default list, or a missing updater or detector
        // makes construction throw RuntimeException.
        if (ServerParams == null) {
            throw new RuntimeException("serverParams should not be null!");
        }

        if (ServerParams.getDefaultDomainList() == null
                || ServerParams.getDefaultDomainList().size() <= 0) {
            throw new RuntimeException("defaultDomainList must has default value!");
        }

        if (ServerParams.getDomainUpdater() == null) {
            throw new RuntimeException("domainUpdater should not be null!");
        }

        if (ServerParams.getDomainDetector() == null) {
            throw new RuntimeException("domainDetector should not be null!");
        }

        serverParams = ServerParams;
        detector = ServerParams.getDomainDetector();
        updater = ServerParams.getDomainUpdater();
        // Parsing also sets the pending id and token from the default list, which the next two
        // lines make current at once.
        domainGroups = parseDomainMap(serverParams.getDefaultDomainList());
        groupId = pendingGroupId;
        serviceToken = pendingServiceToken;
    }

    public class DetectQueueTask implements Runnable {
        @Override
        public void run() {
            detecting = true;

            // An exception from detectGroup ends this drain; groups still queued are picked up
            // again by the dispatch that MSG_DETECT_DONE triggers.
            try {
                //开始执行queue，直至空
                while (detectQueue.size() > 0) {
                    DomainConfig2 Item = detectQueue.remove(0);
                    detectGroup(Item);
                }
            } catch (Exception e) {
                BiLog.error(TAG, "detect error", e);
            }
            // Cleared before MSG_DETECT_DONE is posted so the resulting dispatch may start a new
            // drain.
            detecting = false;
            //结束当前执行
            handler.sendEmptyMessage(MSG_DETECT_DONE);
        }
    }

    public void cancelPending() {
        // A null token removes every pending message and callback, including the delayed start-up
        // and scheduled updates; tasks already on the executor continue, and a running drain still
        // posts MSG_DETECT_DONE.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean hasDomains() {
        return domainGroups != null && domainGroups.size() >= 0;
    }

    private void queueGroup(DomainConfig2 Group) {
        // Removing any earlier copy and inserting at index 0 makes a manual request run next,
        // ahead of queued groups, without a duplicate.
        if (detectQueue.contains(Group)) {
            detectQueue.remove(Group);
        }
        detectQueue.add(0, Group);
        dispatchDetectTask();
    }

    private void addGroupsToQueue(List<DomainConfig2> groups) {
        for (DomainConfig2 Group : groups) {
            // Groups already queued are skipped, so repeated automatic rounds do not pile up
            // duplicates.
            if (!detectQueue.contains(Group)) {
                detectQueue.add(Group);
            }
        }
        dispatchDetectTask();
    }

    /**
     * ************************************************************************************************************************
     * STEP2:更新逻辑
     */

    /**
     * 首次调用时安排启动检测并立即更新，之后仅在 updateImmediate 时更新
     */
    public void scheduleUpdate(boolean updateImmediate) {
        // Only the first call arms the delayed start-up detection and updates unconditionally;
        // later calls update only when updateImmediate is true.
        if (firstStart) {
            //从冷到热启动，检测域名
            firstStart = false;
            // Clearing first keeps at most one pending start-up message.
            handler.removeMessages(MSG_START_UPDATE);
            long startRefresh = serverParams.getUpdateInterval();
            handler.sendEmptyMessageDelayed(MSG_START_UPDATE, startRefresh);
            // 首次启动时更新
            DomainExecutor2.getExecutor().execute(new UpdateTask());
            return;
        } else if (updateImmediate) {
            DomainExecutor2.getExecutor().execute(new UpdateTask());
        }
    }

    public class UpdateTask implements Runnable {
        @Override
        public void run() {
            updateDomains();
        }
    }

    private void updateDomains() {
        BiLog.warn(TAG, "start update domain");
        // May be null or empty; the next scheduled update is armed below either way.
        Map<String, List<String>> domains = updater.getUpdatedDomainInfo();

        //get refresh time
        long refresh = 3600 * 24;
        // domain_time is in seconds and is removed so it is not parsed as a group; without it the
        // period is 86400 seconds, one day. A non-numeric value makes Long.valueOf throw, ending
        // the task before the next update is scheduled.
        if (domains != null && domains.get("domain_time") != null && domains.get("domain_time").size() > 0) {
            String refreshStr = domains.remove("domain_time").get(0);
            refresh = Long.valueOf(refreshStr);
        }
        //update refresh time
        handler.removeMessages(MSG_SCHEDULED_UPDATE);
        // Seconds to Handler milliseconds: the default 86400 becomes 86,400,000.
        handler.sendEmptyMessageDelayed(MSG_SCHEDULED_UPDATE, refresh * 1000);

        // Checked after domain_time is removed, so a map holding only domain_time counts as a
        // failed update.
        if (domains == null || domains.size() == 0) {
            //更新域名失败
            BiLog.warn(TAG, "update domain failed!");
        } else {
            //更新有效域名
            updatedGroups = parseDomainMap(domains);
            // 由autoDetectAll切换到新域名组并检测
            autoDetectAll();
        }
    }

    /**
     * ************************************************************************************************************************
     * STEP3:自动检测逻辑
     */
    public class AutoDetectTask implements Runnable {
        @Override
        public void run() {
            // Runs after the start-up delay; hasDomains keeps autoDetectAll from iterating a null
            // domainGroups.
            if (hasDomains()) {
                autoDetectAll();
            }
        }
    }

    /**
     * switch to the updated domain groups if any, then queue all the domain groups for detection with one message
     */
    public synchronized void autoDetectAll() {
        /*
         * 检测前使用新域名表，覆盖式取代域名
         *
         * 1.切换域名数据为动态更新域名数据
         * 2.切换services token为动态域名的最新token
         */
        if (updatedGroups != null) {
            // Groups, id and token switch together so they stay matched; the previous groups and
            // their detection state are replaced.
            domainGroups = updatedGroups;
            groupId = pendingGroupId;
            serviceToken = pendingServiceToken;
            // Cleared so the same update is not applied twice.
            updatedGroups = null;
        }

        Iterator<Map.Entry<String, DomainConfig2>> iterator = domainGroups.entrySet().iterator();
        BiLog.warn(TAG, "--->  auto detect");
        Vector<DomainConfig2> groups = new Vector<>();

        // 跳过检测间隔过短的分组
        while (iterator.hasNext()) {
            Map.Entry<String, DomainConfig2> next = iterator.next();
            String name = next.getKey();
            DomainConfig2 Group = next.getValue();
            // Groups detected within getMaxUpdateActive are skipped; the rest are stamped now,
            // before detection, so a manual request right after is throttled as well.
            if (isDetectTooSoon(Group.timestamp, System.currentTimeMillis(), serverParams.getMaxUpdateActive())) {
                String info = Thread.currentThread().getName() + " --- " + name + " has detect in maxAuto right now,continue.";
                continue;
            }
            /**
             * 添加到检测组进行异步检测
             */
            Group.timestamp = System.currentTimeMillis();
            groups.add(Group);
        }

        // The list goes to the main thread so detectQueue is only added to there; it is sent even
        // when empty, and the resulting dispatch then notifies the listener if the queue is empty.
        Message msg = Message.obtain();
        msg.what = MSG_AUTO_DETECT;
        msg.obj = groups;
        handler.sendMessage(msg);
    }

    /**
     * detect all domain for a DomainGroup(one thread)
     */
    public void detectGroup(DomainConfig2 group) {
        // Probes every host in domains in list order, one synchronous detector call at a time on
        // the calling thread, moving each node into sourceDomains on success or backupDomains on
        // failure.
        final List<DomainEntry> domainList = group.domains;
        List<DomainEntry> effective = group.sourceDomains;
        List<DomainEntry> removed = group.backupDomains;
        String name = group.name;

        BiLog.verbose(TAG, "start detect : " + name);

        //依照顺序检测
        for (DomainEntry domainNode : domainList) {
            // Null entries are skipped with no status change.
            if (domainNode == null) {
                continue;
            }
            long startTimestamp = System.currentTimeMillis();
            String domain = domainNode.host;

            domainNode.startTime = startTimestamp;
            boolean result = detector.detect(name, domain);
            updateNodeStatus(domainList, effective, removed, domainNode, result);
        }
        // Stamped again at the end, so throttling counts from when detection finished.
        group.timestamp = System.currentTimeMillis();

        BiLog.verbose(TAG, "has detect : " + name);
    }

    /**
     * update node status now
     */
    private void updateNodeStatus(final List<DomainEntry> domainList, List<DomainEntry> effective, List<DomainEntry> removed,
                                  DomainEntry node, boolean result) {
        // Moves the node into one list and out of the other, keeping effective in domainList
        // order: with domains [a, b, c] and effective [c], a success for a gives [c, a], then [a,
        // c] after sorting.
        if (result) {
            if (!effective.contains(node)) {
                effective.add(node);
                Collections.sort(effective, new Comparator<DomainEntry>() {
                    @Override
                    public int compare(DomainEntry lhs, DomainEntry rhs) {
                        // Ordered by position in domainList; a node missing from it gets index -1
                        // and sorts first.
                        return domainList.indexOf(lhs) - domainList.indexOf(rhs);
                    }
                });
            }
            if (removed.contains(node)) {
                removed.remove(node);
            }
        } else {
            if (!removed.contains(node)) {
                removed.add(node);
            }
            if (effective.contains(node)) {
                effective.remove(node);
            }
        }
    }

    /**
     * 队列非空时启动检测任务，队列清空后通知域名更新
     */
    private synchronized void dispatchDetectTask() {
        //有待执行任务
        if (detectQueue.size() > 0) {
            // Synchronized so the check and set of detecting cannot interleave with another
            // dispatch, keeping two threads from pulling from detectQueue.
            if (!this.detecting) {
                this.detecting = true;
                DomainExecutor2.getExecutor().execute(new DetectQueueTask());
            }
            //Finished all detecting task
        } else if (detectQueue.isEmpty()) {
            BiLog.warn(TAG, "now notify domain has update...");
            if (domainGroups != null) {
                // The listener gets a shallow copy of the map, so later swaps do not change it,
                // while the DomainConfig2 objects inside are shared.
                Map<String, DomainConfig2> groupsCopy = new HashMap<>();
                groupsCopy.putAll(domainGroups);
                ExternalListenerHolder.getInstance().notifyDomainUpdate(groupsCopy, groupId, serviceToken);
            }

        }
    }

    @Override
    public String get(String key, String host, int type) throws Exception {
        // Marks host as failed and returns another usable host: the matching entry is moved from
        // sourceDomains to backupDomains, then pickDomain chooses from what is left. With
        // sourceDomains [a, b] and host a the result is b; with [a] it is null.
        synchronized (this) {
            // Locked on this, like autoDetectAll and manualDetect, so domainGroups is not swapped
            // between these reads.
            if (!isDomainValid(key)) {
                return null;
            }
            List<DomainEntry> domainList = domainGroups.get(key).sourceDomains;
            List<DomainEntry> removed = domainGroups.get(key).backupDomains;
            Vector<DomainEntry> allNodes = domainGroups.get(key).domains;

            DomainEntry target = null;
            //search host first,and add to removed
            if (domainList != null) {
                // Matched by host string; a host not in sourceDomains leaves both lists unchanged.
                for (DomainEntry node : domainList) {
                    if (node.host.equals(host)) {
                        target = node;
                        break;
                    }
                }
            } else {
                // no domain available
                return null;
            }

            //delete host from effective
            if (target != null) {
                if (domainList.contains(target)) {
                    domainList.remove(target);
                }
                if (!removed.contains(target)) {
                    removed.add(target);
                }
            }
            //to pick domain
            String pickDomain = pickDomain(domainList);
            if (!CacheUtil.isEmptyOrNull(pickDomain)) {
                BiLog.warn(TAG, key + " getpost domain is ->" + pickDomain);
                return pickDomain;
            }
        }

        return null;
    }

    @Override
    public String get(String key) throws Exception {
        //获取本地域名缓存
        if (!isDomainValid(key)) {
            // Keys without a valid group are answered from DomainCache2, which may also return
            // null.
            return DomainCache2.get(key);
        }

        String domain = null;
        //get effective and all domains now
        List<DomainEntry> domainList = domainGroups.get(key).sourceDomains;
        List<DomainEntry> removed = domainGroups.get(key).domains;

        // If no host has passed detection, the first configured host in domains is returned
        // without a check.
        if (domainList != null && domainList.size() > 0) {
            //to pick domain
            domain = pickDomain(domainList);
        } else if (removed != null && removed.size() > 0) {
            domain = removed.get(0).host;
        }

        if (!CacheUtil.isEmptyOrNull(domain)) {
            BiLog.warn(TAG, key + " get domain is ->" + domain);
            return domain;
        } else {
            return null;
        }
    }

    public void scheduleDetect(String key, String host, int type) {
        // host and type do not change the decision; detection runs only when the group has no
        // passing hosts.
        detectIfEmpty(key);
    }

    private String pickDomain(List<DomainEntry> list) {
        //find domain
        String domain = null;
        if (list != null && list.size() != 0) {
            domain = list.get(0).host;

            // 首个为IP时随机选取
            Pattern pattern = Pattern.compile("(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})(\\.(2(5[0-5]{1}|[0-4]\\d{1})|[0-1]?\\d{1,2})){3}");
            Matcher matcher = pattern.matcher(domain);
            if (matcher.matches()) {
                int index = new Random().nextInt(list.size());
                domain = list.get(index).host;
            }
        }
        return domain;
    }

    private boolean isDomainValid(String key) {
        // Valid means a group exists for key and its sourceDomains is non-null; an empty list
        // still counts as valid.
        if ((domainGroups == null)
                || (domainGroups.get(key) == null)
                || (domainGroups.get(key).sourceDomains == null)) {
            BiLog.debug(TAG, "domainKey is -" + key + ",  DomainGroup is valid");
            return false;
        }
        return true;
    }

    public void detectIfEmpty(String key) {
        if (!isDomainValid(key)) {
            return;
        }
        int length = domainGroups.get(key).sourceDomains.size();
        // Only an empty list of passing hosts leads to a manual detection, which is still
        // throttled.
        if (length == 0) {
            manualDetect(key);
        }
    }

    /**
     * request detect on domain for group
     */
    public void requestDetect(String key) {
        // Unlike detectIfEmpty, this detects even when hosts are available, still subject to
        // manualDetect's throttle.
        if (!isDomainValid(key)) {
            return;
        }
        manualDetect(key);
    }

    public synchronized void manualDetect(String key) {
        // Expects a key already checked with isDomainValid, since a missing group would throw on
        // the next line.
        DomainConfig2 domainGroup = domainGroups.get(key);
        // Throttled by getDetectInterval against the group's last timestamp.
        if (isDetectTooSoon(domainGroup.timestamp, System.currentTimeMillis(), serverParams.getDetectInterval())) {
            String info = Thread.currentThread().getName() + " --- " + domainGroup.name + " has detect in maxManual right now,continue.";
            return;
        }
        /**
         * 发送创建manual detect任务
         */
        BiLog.warn(TAG, "----> start manualDetect for :" + key);
        // Stamping before sending makes repeated calls within the interval return early instead of
        // queuing again.
        domainGroup.timestamp = System.currentTimeMillis();
        Message msg = Message.obtain();
        msg.what = MSG_MANUAL_DETECT;
        msg.obj = domainGroup;
        handler.sendMessage(msg);
    }

    /**
     * ************************************************************************************************************************
     * private time util methods
     */

    private boolean isDetectTooSoon(long lastValid, long current, long scheduledTime) {
        //节流逻辑
        if (CacheUtil.isWithinTimeWindow(lastValid, current, scheduledTime)) {
            // 间隔时间太短直接返回，放弃域名检测
            String prefix = Thread.currentThread().getName() + "---";
            String msg = "detect time interval is too short, return!";
            String info = prefix + msg;
            // True tells the caller to skip this detection.
            return true;
        }
        return false;
    }

    private Map<String, DomainConfig2> parseDomainMap(Map<String, List<String>> domainMap) {
        // Mutates the given map: domain_groupId and domain_serviceToken are removed and their
        // first values stored as pending, so every other key becomes a group; if a key is absent,
        // its pending value is left unchanged.
        BiLog.warn(TAG, "domainMap : --" + domainMap.toString());

        if (domainMap.get("domain_groupId") != null && domainMap.get("domain_groupId").size() > 0) {
            pendingGroupId = domainMap.remove("domain_groupId").get(0);
        }

        if (domainMap.get("domain_serviceToken") != null && domainMap.get("domain_serviceToken").size() > 0) {
            pendingServiceToken = domainMap.remove("domain_serviceToken").get(0);
        }

        Map<String, DomainConfig2> domainGroupMap = new Hashtable<>();
        for (Map.Entry<String, List<String>> entry : domainMap.entrySet()) {
            Vector<DomainEntry> allNodes = new Vector<>();
            Vector<DomainEntry> removed = new Vector<>();

            String key = entry.getKey();
            List<String> sub = entry.getValue();
            // init domain
            for (String host : sub) {
                // Every parse creates fresh entries with zero values, so detection state starts
                // over, and a duplicate host becomes a separate entry.
                DomainEntry node = new DomainEntry(host, 0, 0);
                allNodes.add(node);
            }
            DomainConfig2 domainGroup = new DomainConfig2(allNodes, removed, key, 0);
            domainGroupMap.put(key, domainGroup);
        }
        BiLog.warn(TAG, "domainGroupMap : --" + domainGroupMap.toString());
        return domainGroupMap;
    }
}
