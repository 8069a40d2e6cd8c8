/*
 * Fetches a server list of hot and pushed video ids over an mtop request, stores it in a per-date
 * cache table, and picks which of those videos to hand to a caller's callback. tryGetHotVidInfo
 * puts the local cache and device state into the request. MyMtopListener parses the reply into a
 * hot list and a push list, and hotDataProcess saves both on a pool thread. makeHotVidList then
 * passes the server's push list, or a client-side weighted pick from the hot list, to
 * HotVidCallback. In the other direction, initHotVideo asks findHotVideoInfo whether a URL's vid
 * has a row for the current request date, starting a background fetch when that date has none, and
 * stores the answer in the static flag that findHotVideo returns. Static fields share state
 * between these paths, including the chosen mode, the push limit and the push weight counter.
 */
package com.calbetra.m3u8Proxy.p2pvideocache;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calbetra.m3u8Proxy.ErrorCode;
import com.calbetra.m3u8Proxy.P2pManager;
import com.calbetra.m3u8Proxy.PUtils.NetworkStateUtils;
import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.StreamTypeUtils;
import com.calbetra.m3u8Proxy.ProxyConfig;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.ProxyP2pUtil;
import com.calbetra.m3u8Proxy.SysProp;
import com.calbetra.m3u8Proxy.file.P2PServerCtlLruDiskUsage;
import com.calbetra.m3u8Proxy.p2pdb.P2PCacheDao;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;
import com.ut.device.UTDevice;
import com.yunos.tv.player.config.OttSystemConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class P2PHotVidMTop {
    public static final String TAG = "pp2pcache_P2PHotVidMTop";
    /**
     * Maps vid to quality for the most-filled local cache directories; makeExistVideoList fills
     * it, tryGetHotVidInfo sends it with the request, and checkValidVid drops push entries already
     * in it. An instance made by realRequestHotVid starts with this map empty.
     */
    public Map<String, String> hasExistVideoList = new TreeMap<String, String>();

    /**
     * Request body for the hot-video call; tryGetHotVidInfo overwrites count and params before the
     * request is built.
     */
    public class MtopOttHotListInfoRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.ott.tvp2pcloud.getHotVideo";
        public String VERSION = "2.0";
        public boolean NEED_ECODE = false;
        public boolean NEED_SESSION = true;
        /**
         * Replaced by getCacheCount, which can come from a system property or cloud config.
         */
        public int count = P2PConstant.P2P_CACHE_VID_COUNT;
        /**
         * Replaced by the JSON from getVideoJSON, which describes the device, disk usage, region
         * and local video list.
         */
        public String params = "";

        public MtopOttHotListInfoRequest() {
        }
    }

    /**
     * Reports whether the last processed response used the server push list (sMakeHotType 1)
     * rather than the client pick (0); before any response has been processed it returns true,
     * because sMakeHotType starts at 1.
     */
    public static boolean getHotDownloadCtlByServer() {
        return 1 == sMakeHotType;
    }

    public class MyMtopListener implements MtopCallback.MtopFinishListener {

        /**
         * Parses the response into hot and push lists, then always clears the in-flight flag and
         * hands both lists on, so a failed or empty reply still reaches hotDataProcess, with empty
         * lists.
         */
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object obj) {
            ArrayList<HotVideoEntity> hotList = new ArrayList<HotVideoEntity>();
            ArrayList<HotVideoEntity> pushList = new ArrayList<HotVideoEntity>();
            long totalWeight = 0;
            try {
                if (mtopFinishEvent == null) {
                    if (ShuttleLog.isPrintE()) {
                        PLg.e(P2PHotVidMTop.TAG, "response mtopFinishEvent is null ");
                    }
                } else {
                    MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                    // Any return code other than SUCCESS, compared case-insensitively, leaves both
                    // lists empty.
                    if (mtopResponse == null || !"SUCCESS".equalsIgnoreCase(mtopResponse.getRetCode())) {
                        if (ShuttleLog.isPrintE()) {
                            PLg.e(P2PHotVidMTop.TAG, "response : " + (mtopResponse != null ? mtopResponse.toString() : " response is null."));
                        }
                    } else {
                        if (ProxyInnerConfig.isP2pDebug()) {
                            P2PProxyCacheUtils.dl(P2PHotVidMTop.TAG, "response : " + (mtopResponse != null ? mtopResponse.toString() : " response is null. ,PUSH_VIDEO_MAX : " + P2PHotVidMTop.PUSH_VIDEO_MAX));
                        }
                        JSONObject dataJsonObject = mtopResponse.getDataJsonObject();
                        String sceneInfo;
                        try {
                            // One sceneInfo value from the top of the data object is copied onto
                            // every hot and push entry; if reading it fails, the entries get an
                            // empty string.
                            sceneInfo = dataJsonObject != null && dataJsonObject.has("sceneInfo") ? dataJsonObject.optString("sceneInfo") : "";
                        } catch (Exception e) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(P2PHotVidMTop.TAG, "response(sceneInfo) mtopFinishEvent JSONException", e);
                            }
                            sceneInfo = "";
                        }
                        try {
                            // A JSONException partway through the hot array keeps the entries
                            // already added, because the list and totalWeight are filled in place.
                            if (dataJsonObject != null && dataJsonObject.has("hotList")) {
                                JSONArray hotArray = dataJsonObject.getJSONArray("hotList");
                                if (hotArray != null) {
                                    for (int i = 0; i < hotArray.length(); i++) {
                                        HotVideoEntity hotVideoEntity = new HotVideoEntity();
                                        hotVideoEntity.videoId = hotArray.getJSONObject(i).optString("videoId", "");
                                        // The server weight becomes vvCount and is summed into
                                        // totalWeight, which getHotVidList later uses as the
                                        // modulus for its pick point.
                                        hotVideoEntity.vvCount = hotArray.getJSONObject(i).optLong("weight", 0);
                                        hotVideoEntity.dataInfo = hotArray.getJSONObject(i).optString("dataInfo", "");
                                        hotVideoEntity.h265 = "";
                                        hotVideoEntity.sceneInfo = sceneInfo;
                                        hotVideoEntity.definition = "";
                                        hotVideoEntity.isPrepush = P2PConstant.VIDEO_FROM_HOT;
                                        hotList.add(hotVideoEntity);
                                        totalWeight += hotVideoEntity.vvCount;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(P2PHotVidMTop.TAG, "response(hotList) mtopFinishEvent JSONException", e);
                            }
                        }
                        try {
                            if (dataJsonObject != null && dataJsonObject.has("pushList")) {
                                JSONArray pushArray = dataJsonObject.getJSONArray("pushList");
                                if (pushArray != null) {
                                    for (int i = 0; i < pushArray.length(); i++) {
                                        // Indices 0 through PUSH_VIDEO_MAX are kept, so with the
                                        // default of 20 at most 21 push entries are read.
                                        if (i > P2PHotVidMTop.PUSH_VIDEO_MAX) {
                                            break;
                                        }
                                        HotVideoEntity hotVideoEntity = new HotVideoEntity();
                                        hotVideoEntity.videoId = pushArray.getJSONObject(i).optString("videoId", "");
                                        hotVideoEntity.tsRegin = pushArray.getJSONObject(i).optString("tsRegion", "");
                                        hotVideoEntity.dataInfo = pushArray.getJSONObject(i).optString("dataInfo", "");
                                        hotVideoEntity.definition = pushArray.getJSONObject(i).optString("definition", "");
                                        hotVideoEntity.h265 = pushArray.getJSONObject(i).optString("isH265", "");
                                        hotVideoEntity.sceneInfo = sceneInfo;
                                        // Push entries get weights from a static counter that
                                        // drops by one per entry across all responses; the first
                                        // entry ever read gets 100000999, the next 100000998, so
                                        // earlier entries always carry the larger weight.
                                        hotVideoEntity.vvCount = --P2PHotVidMTop.PUSH_VIDEO_HOT_BASE;
                                        hotVideoEntity.isPrepush = P2PConstant.VIDEO_FROM_PUSH;
                                        pushList.add(hotVideoEntity);
                                    }
                                    // Runs only when pushList has been filled; it may shrink the
                                    // list in place before the mode choice in makeHotVidList.
                                    P2PHotVidMTop.this.checkValidVid(pushList);
                                }
                            }
                        } catch (JSONException e) {
                            if (ShuttleLog.isPrintE()) {
                                PLg.e(P2PHotVidMTop.TAG, "response(pushList) mtopFinishEvent JSONException", e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(P2PHotVidMTop.TAG, "response mtopFinishEvent JSONException", e);
                }
            }
            // Cleared before processing so a new tryGetHotVidInfo call on this instance can start
            // while the database work runs on the pool.
            P2PHotVidMTop.this.hotVidRequest.set(false);
            P2PHotVidMTop.this.hotDataProcess(hotList, pushList, totalWeight);
        }
    }

    /**
     * Receives the final video list; a null callback, as passed by realRequestHotVid, means rows
     * are still saved but no list is delivered and no event is sent.
     */
    public HotVidCallback mHotVidCallback;
    /**
     * Per-instance guard against overlapping requests: set in tryGetHotVidInfo, cleared by the
     * listener or on a build exception.
     */
    public AtomicBoolean hotVidRequest = new AtomicBoolean(false);
    /**
     * Upper index for reading push entries; getCacheCount overwrites it on every request from a
     * system property or cloud config.
     */
    public static int PUSH_VIDEO_MAX = 20;
    /**
     * Decreasing weight source for push entries; it is static and never reset here, so values keep
     * falling across responses.
     */
    public static long PUSH_VIDEO_HOT_BASE = 100001000;
    /**
     * Last answer computed by initHotVideo; findHotVideo returns it.
     */
    public static AtomicBoolean mVidIsHotVideo = new AtomicBoolean(false);
    /**
     * Cache root shared by makeExistVideoList and tryGetHotVidInfo; it is resolved lazily if
     * neither has set it yet.
     */
    public static File mRootDir = null;
    /**
     * 1 when the server push list was delivered, 0 when the client pick was; an unrecognized
     * svrctl value leaves it unchanged.
     */
    public static int sMakeHotType = 1;
    /**
     * Result of the storage check made before each request, reported to the server as
     * checkRootDir.
     */
    public static boolean mCheckRootDirSuc = false;

    public interface HotVidCallback {
        void hotVid(ArrayList<HotVideoEntity> arrayList);
    }

    /**
     * Pool task that starts a fresh hot-list request; only this class can create it, as
     * findHotVideoInfo does when the current date has no rows.
     */
    public static class GetVidTop implements Runnable {
        private GetVidTop() {
        }

        @Override
        public void run() {
            P2PHotVidMTop.realRequestHotVid();
        }
    }

    /**
     * Both arguments are unused in the result: it returns whatever initHotVideo last stored, which
     * may still be the previous video's answer while the pool task runs.
     */
    public static synchronized boolean findHotVideo(String vid, String quality) {
        return mVidIsHotVideo.get();
    }

    /**
     * Decides from a four-field config string whether the current local time falls in the
     * hot-saving window; any parse or lookup exception yields false.
     */
    public static synchronized boolean findHotVideoBySavingTime() {
        try {
            // A non-empty debug system property takes precedence over cloud config.
            String timePoint = SysProp.get("debug.proxy.pp2p.cache.vidPoint", "");
            if (TextUtils.isEmpty(timePoint)) {
                timePoint = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.vid.point2", "true,61200,75600,true");
            }
            if (TextUtils.isEmpty(timePoint)) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySaving timePoint is null");
                }
                return false;
            }
            // Exactly four comma-separated fields are required; three or five fields return false.
            String[] fields = timePoint.split(",");
            if (fields == null || fields.length != 4) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySaving timePoint is null");
                }
                return false;
            } else if ("true".equals(fields[3])) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySaving timePoint is true");
                }
                return true;
            } else if ("false".equals(fields[0])) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "findHotVideoBySaving timePoint is false");
                }
                return false;
            } else if ("true".equals(fields[0])) {
                int startTime = ProxyUtils.strToInt(fields[1], 0);
                int endTime = ProxyUtils.strToInt(fields[2], 0);
                // seconds since local midnight
                int currentSeconds = ((Calendar.getInstance(TimeZone.getDefault()).get(Calendar.HOUR_OF_DAY) * 3600) + (Calendar.getInstance(TimeZone.getDefault()).get(Calendar.MINUTE) * 60)) + Calendar.getInstance(TimeZone.getDefault()).get(Calendar.SECOND);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "findHotVideoBySaving startTime : " + startTime + " ,endTime : " + endTime + " ,currTime : " + currentSeconds);
                }
                // Both bounds are inclusive. With the window 61200 to 75600, at 18:30:00
                // currentSeconds is 66600, so the method returns true; at 21:00:01 it is 75601, so
                // it returns false.
                if (startTime >= 0 && endTime <= 86400 && currentSeconds >= startTime && currentSeconds <= endTime) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A vid counts as hot when every enable switch is on and the cache table has a row for it;
     * otherwise, or on any exception, it returns false. The quality argument only appears in the
     * debug log.
     */
    public static boolean findHotVideoInfo(String vid, String quality) {
        try {
            // Third-party players never use the hot cache.
            if (ConstantWrapper.OTTPlayer.isThirdParty()) {
                return false;
            }
            // A debug flag forces every video to count as hot, skipping all later checks.
            if (ProxyInnerConfig.isP2pDebug()) {
                if (ProxyInnerConfig.isP2pDebugHot()) {
                    return true;
                }
            }
            boolean isPp2pEnable = ProxyP2pUtil.isPp2pEnable();
            boolean isPp2pCacheDownEnable = ProxyP2pUtil.isPp2pCacheDownEnable();
            boolean isForceStop = P2PProxyCacheUtils.isForceStop();
            boolean isPp2pCacheRegionEnable = ProxyP2pUtil.isPp2pCacheRegionEnable();
            // All four switches must agree; if any one fails, the result is false and the switch
            // values are logged only in debug builds.
            if (isPp2pEnable && isPp2pCacheDownEnable && !isForceStop && isPp2pCacheRegionEnable) {
                // Runs before HOT_LIST_REQUEST_TIME is read below and used as the table's date
                // key.
                P2PProxyCacheUtils.makeTime();
                boolean hasDownload = P2PCacheDao.hasDownload(P2PConstant.HOT_LIST_REQUEST_TIME);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("findHotVideo vid : ");
                    stringBuilder.append(vid);
                    stringBuilder.append(" ,qua : ");
                    stringBuilder.append(quality);
                    stringBuilder.append(" time : ");
                    stringBuilder.append(P2PConstant.HOT_LIST_REQUEST_TIME);
                    stringBuilder.append(" ,hasUpdate : ");
                    stringBuilder.append(hasDownload);
                    PLg.i(TAG, stringBuilder.toString());
                }
                // When no rows exist for the current date, a fetch is queued and this call answers
                // false; later calls see the saved rows once the fetch completes.
                if (!hasDownload) {
                    P2PThreadPool.execute(new GetVidTop());
                    return false;
                }
                try {
                    // Looks up the vid alone; a row from either the hot or the push list counts,
                    // whatever its quality.
                    P2PCacheBean p2PCacheBean = P2PCacheDao.getP2PCacheBean(vid);
                    if (p2PCacheBean == null || TextUtils.isEmpty(p2PCacheBean.videoId)) {
                        return false;
                    }
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        PLg.i(TAG, "findHotVideo true. ");
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (ProxyInnerConfig.isP2pDebug()) {
                if (ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "findHotVideo pp2pEnable:  " + isPp2pEnable + " ,pp2pCacheDown : " + isPp2pCacheDownEnable + " ,isForceStop : " + isForceStop + " ,isRegion : " + isPp2pCacheRegionEnable);
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns the stored vvCount for a vid, parsed from its string column; an empty vid, a missing
     * row, an unparseable count or an exception all yield 0.
     */
    public static synchronized long getHotVideoVVCount(String vid) {
        try {
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                PLg.i(TAG, "getHotVideoVVCount vid : " + vid);
            }
            if (TextUtils.isEmpty(vid)) {
                return 0;
            }
            P2PCacheBean p2PCacheBean = P2PCacheDao.getP2PCacheBean(vid);
            if (p2PCacheBean != null && !TextUtils.isEmpty(p2PCacheBean.videoId)) {
                long vvCount = ProxyUtils.strToLong(p2PCacheBean.vvCount, 0);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "getHotVideoVVCount count : " + vvCount);
                }
                return vvCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns an alternate host only when the debug-environment flag is on and the env property is
     * "prepare"; any other case returns an empty string, which tryGetHotVidInfo treats as no
     * override.
     */
    private String getDomain() {
        if (ProxyInnerConfig.isP2pDebugEvn()) {
            String env = SysProp.get("debug.proxy.pp2p.mtop.env", "");
            if (ShuttleLog.isPrintD()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("setMtopEvn env : ");
                stringBuilder.append(env);
                PLg.i(TAG, stringBuilder.toString());
            }
            if ("prepare".equals(env)) {
                return "acs.wapa.taobao.com";
            }
        }
        return "";
    }

    /**
     * Filters pushList in place, so the caller's list is changed; with the cloud flag off, or with
     * an empty list, nothing is removed.
     */
    private void checkValidVid(ArrayList<HotVideoEntity> pushList) {
        try {
            if (pushList == null || pushList.size() <= 0) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "checkValidVid list is null.");
                }
                return;
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("checkValidVid before list size : ");
                stringBuilder.append(pushList.size());
                PLg.i(TAG, stringBuilder.toString());
            }
            // Only the exact string "true" enables filtering; the default "false" leaves every
            // push entry in place.
            if ("true".equals(CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.hot.check.valid", "false"))) {
                ArrayList<HotVideoEntity> validList = new ArrayList<HotVideoEntity>();
                for (HotVideoEntity hotVideoEntity : pushList) {
                    if (hotVideoEntity != null && !TextUtils.isEmpty(hotVideoEntity.videoId)
                            && !P2PProxyCacheUtils.checkVidIsContain(hotVideoEntity.videoId, this.hasExistVideoList)) {
                        validList.add(hotVideoEntity);
                    }
                }
                // Rebuilt from validList so the same list object passed in, which the listener
                // later hands to hotDataProcess, holds only the kept entries.
                pushList.clear();
                pushList.addAll(validList);
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    StringBuilder stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("checkValidVid after list : ");
                    stringBuilder2.append(pushList.size());
                    PLg.i(TAG, stringBuilder2.toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the requested video count and, as a side effect, sets PUSH_VIDEO_MAX. It runs in
     * tryGetHotVidInfo before any response is parsed, so the new limit applies to the reply for
     * this request.
     */
    private int getCacheCount() {
        int strToInt;
        String str = SysProp.get("debug.proxy.pp2p.cache.count", "");
        if (TextUtils.isEmpty(str)) {
            strToInt = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.count", P2PConstant.P2P_CACHE_VID_COUNT);
        } else {
            // A debug property that is set but does not parse falls back to 3, not to
            // P2P_CACHE_VID_COUNT.
            strToInt = ProxyUtils.strToInt(str, 3);
        }
        str = SysProp.get("debug.proxy.pp2p.cache.pushcnt", "");
        if (TextUtils.isEmpty(str)) {
            // Same precedence as the count: the debug property wins, cloud config defaults to 20,
            // and an unparseable property gives 3.
            PUSH_VIDEO_MAX = CloudConfigWrapper.getConfigIntValue("proxy.pp2p.cache.pushcnt", 20);
        } else {
            PUSH_VIDEO_MAX = ProxyUtils.strToInt(str, 3);
        }
        return strToInt;
    }

    /**
     * Entry point used by the pool task; it does nothing when P2P networking is disabled.
     */
    public static void realRequestHotVid() {
        if (NetworkStateUtils.getPP2PNetEnable()) {
            // A new instance means a fresh in-flight guard, an empty hasExistVideoList and no
            // callback, so the response is only saved to the database.
            new P2PHotVidMTop().tryGetHotVidInfo(null);
        } else if (ShuttleLog.isPrintD()) {
            PLg.i(TAG, " realRequestHotVid no network");
        }
    }

    /**
     * Starts one asynchronous hot-list request unless this instance already has one in flight; the
     * callback is stored for the listener to use later.
     */
    public void tryGetHotVidInfo(HotVidCallback hotVidCallback) {
        try {
            // The get-then-set is two separate steps, so the guard assumes callers on one instance
            // do not race each other.
            if (!this.hotVidRequest.get()) {
                this.hotVidRequest.set(true);
                this.mHotVidCallback = hotVidCallback;
                // The cache root is resolved once and reused, so the storage check below always
                // looks at the same directory.
                if (mRootDir == null) {
                    mRootDir = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
                }
                // Refreshed on every request so that getVideoJSON reports the current storage
                // state.
                mCheckRootDirSuc = P2PDiskUsage.checkAvailableStorage(mRootDir);
                MtopOttHotListInfoRequest mtopOttHotListInfoRequest = new MtopOttHotListInfoRequest();
                // Must run before the request is built, because it also sets PUSH_VIDEO_MAX for
                // parsing the reply.
                mtopOttHotListInfoRequest.count = getCacheCount();
                // The local vid-to-quality map is converted into region beans and embedded in
                // params as videoList.
                mtopOttHotListInfoRequest.params = getVideoJSON(P2PProxyCacheUtils.convertTsListToRegion(this.hasExistVideoList));
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("tryGetHotVidInfo : ");
                    stringBuilder.append(mtopOttHotListInfoRequest.params);
                    PLg.i(TAG, stringBuilder.toString());
                }
                // Built on the "INNER" instance; the custom domain is applied only in debug
                // environment mode.
                MtopBuilder build = Mtop.instance("INNER", ProxyConfig.sContext).build(mtopOttHotListInfoRequest, null);
                if (ProxyInnerConfig.isP2pDebugEvn()) {
                    String domain = getDomain();
                    if (!TextUtils.isEmpty(domain)) {
                        build.setCustomDomain(domain);
                    }
                }
                // A fresh listener per request; its onFinished clears hotVidRequest and continues
                // with hotDataProcess.
                build.addListener(new MyMtopListener());
                build.asyncRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Without this reset, a failure before asyncRequest would leave the guard set and
            // block every later request on this instance.
            this.hotVidRequest.set(false);
        }
    }

    /**
     * Moves the database writes and the list choice onto the pool so the response callback returns
     * quickly.
     */
    private void hotDataProcess(final ArrayList<HotVideoEntity> hotList, final ArrayList<HotVideoEntity> pushList, final long totalWeight) {
        P2PThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Hot rows are written before push rows, and both are written before
                    // makeHotVidList runs, so lookups after the callback see today's data.
                    P2PHotVidMTop.saveDataToDB(hotList);
                    P2PHotVidMTop.saveDataToDB(pushList);
                    P2PHotVidMTop.this.makeHotVidList(hotList, totalWeight, pushList);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Picks the delivery mode from svrctl, with a debug property taking precedence over cloud
     * config (default "1"): "1" uses the push list when it is non-empty and falls back to the
     * client pick otherwise; "0" always uses the client pick; any other value delivers nothing.
     */
    private void makeHotVidList(ArrayList<HotVideoEntity> hotList, long totalWeight, ArrayList<HotVideoEntity> pushList) {
        try {
            String serverControl = SysProp.get("debug.proxy.pp2p.hot.svrctl", "");
            if (TextUtils.isEmpty(serverControl)) {
                serverControl = CloudConfigWrapper.getConfigValue("proxy.pp2p.cache.hot.svrctl", "1");
            }
            if ("1".equals(serverControl)) {
                if (pushList == null || pushList.size() <= 0) {
                    sMakeHotType = 0;
                    makeHotVidListByClient(hotList, totalWeight);
                } else {
                    sMakeHotType = 1;
                    makeHotVidListByServer(pushList, 0);
                }
            } else if ("0".equals(serverControl)) {
                sMakeHotType = 0;
                makeHotVidListByClient(hotList, totalWeight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the weighted client pick from the hot list and, when a callback exists, reports it
     * with event 99861 and tag hottype:1 before delivering it.
     */
    private void makeHotVidListByClient(ArrayList<HotVideoEntity> hotList, long totalWeight) {
        try {
            ArrayList<HotVideoEntity> hotVidList = getHotVidList(hotList, totalWeight, false);
            // With no callback the pick is still computed but neither reported nor delivered.
            if (this.mHotVidCallback != null) {
                String hotVidInfo = hotVidList.toString();
                HashMap hashMap = new HashMap();
                hashMap.put("pp2p_cache_hot_info", "hottype:1_hotVidInfo:" + hotVidInfo);
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99861", hashMap);
                this.mHotVidCallback.hotVid(hotVidList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivers the server push list unchanged; the second argument is not used.
     */
    private void makeHotVidListByServer(ArrayList<HotVideoEntity> pushList, long j) {
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("makeHotVidListByServer content  : ");
            stringBuilder.append(P2PProxyCacheUtils.getArrayListContent(pushList));
            PLg.i(TAG, stringBuilder.toString());
        }
        try {
            // Builds a report like "vid:A_qua:_dataInfo:x_sceneInfo:y;" for each entry with a
            // non-empty vid, then "hottype:2" at the end when a callback exists.
            StringBuilder hotInfo = new StringBuilder();
            ArrayList<String> pushVidList = new ArrayList<String>();
            for (HotVideoEntity hotVideoEntity : pushList) {
                if (hotVideoEntity != null && !TextUtils.isEmpty(hotVideoEntity.videoId)) {
                    hotInfo.append("vid:");
                    hotInfo.append(hotVideoEntity.videoId);
                    hotInfo.append("_qua:");
                    hotInfo.append("_dataInfo:");
                    hotInfo.append(hotVideoEntity.dataInfo);
                    hotInfo.append("_sceneInfo:");
                    hotInfo.append(hotVideoEntity.sceneInfo);
                    hotInfo.append(";");
                    pushVidList.add(hotVideoEntity.videoId);
                }
            }
            // Registered even when no callback exists, so the push vids are set on every
            // server-mode response.
            P2PServerCtlLruDiskUsage.setPushVideoList(pushVidList);
            // The callback gets the full pushList, including any entries with an empty vid that
            // the report skipped.
            if (this.mHotVidCallback != null) {
                hotInfo.append("hottype:");
                hotInfo.append("2");
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("pp2p_cache_hot_info", hotInfo.toString());
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99861", hashMap);
                this.mHotVidCallback.hotVid(pushList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes rows for the two previous days for the current request date, then replaces the
     * list's rows in one batch; an empty or null list returns before any deletion.
     */
    public static void saveDataToDB(ArrayList<HotVideoEntity> hotVideoList) {
        String str = "";
        if (hotVideoList == null || hotVideoList.size() <= 0) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveDataToDB no data.");
            }
            return;
        }
        int size = hotVideoList.size();
        P2PProxyCacheUtils.makeTime();
        long startTime = System.currentTimeMillis();
        try {
            // The cutoffs are built from today's date with offsets of -1 and -2 days, formatted by
            // getNextDayStr.
            String oneDayBefore = P2PProxyCacheUtils.getNextDayStr(P2PProxyCacheUtils.getNextDay(new Date(), -1));
            String twoDaysBefore = P2PProxyCacheUtils.getNextDayStr(P2PProxyCacheUtils.getNextDay(new Date(), -2));
            // Runs once for each non-empty list, so when both lists have data the deletion happens
            // twice in a row.
            long deleteCount = P2PCacheDao.deleteDate(oneDayBefore, twoDaysBefore, P2PConstant.HOT_LIST_REQUEST_TIME);
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("saveDataToDB time   : ");
                stringBuilder.append(P2PConstant.HOT_LIST_REQUEST_TIME);
                stringBuilder.append(" ,before1Day : ");
                stringBuilder.append(oneDayBefore);
                stringBuilder.append(" ,before2Day : ");
                stringBuilder.append(twoDaysBefore);
                stringBuilder.append(" ,delete count : ");
                stringBuilder.append(deleteCount);
                stringBuilder.append(",listSize : ");
                stringBuilder.append(size);
                stringBuilder.append(" used time(ms) : ");
                stringBuilder.append(System.currentTimeMillis() - startTime);
                PLg.i(TAG, stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Sized to the whole list; slots for null entries or entries with an empty vid stay
            // null in the array passed to replace.
            ContentValues[] contentValuesArr = new ContentValues[size];
            for (int i = 0; i < size; i++) {
                HotVideoEntity hotVideoEntity = hotVideoList.get(i);
                // Entries without a videoId get no row and cannot be found later by
                // getP2PCacheBean.
                if (hotVideoEntity != null && !TextUtils.isEmpty(hotVideoEntity.videoId)) {
                    contentValuesArr[i] = new ContentValues();
                    contentValuesArr[i].put("videoId", hotVideoEntity.videoId);
                    contentValuesArr[i].put("vvCount", Long.valueOf(hotVideoEntity.vvCount));
                    contentValuesArr[i].put("p2pSize", "0");
                    contentValuesArr[i].put("cdnSize", "0");
                    contentValuesArr[i].put("tsCount", str);
                    contentValuesArr[i].put("quality", hotVideoEntity.definition);
                    contentValuesArr[i].put("m3u8Url", str);
                    contentValuesArr[i].put("isPublish", str);
                    contentValuesArr[i].put("isDownFinish", str);
                    contentValuesArr[i].put("isExist", str);
                    // Records whether the row came from the hot list or the push list.
                    contentValuesArr[i].put("isPrepush", hotVideoEntity.isPrepush);
                    contentValuesArr[i].put("dataInfo", hotVideoEntity.dataInfo);
                    contentValuesArr[i].put("sceneInfo", hotVideoEntity.sceneInfo);
                    contentValuesArr[i].put("h265", hotVideoEntity.h265);
                    contentValuesArr[i].put("reserve1", str);
                    contentValuesArr[i].put("reserve2", str);
                    // Tags each row with the current request date, which hasDownload and
                    // getHotVideoListByDate later match on.
                    contentValuesArr[i].put("date", P2PConstant.HOT_LIST_REQUEST_TIME);
                }
            }
            // Replace semantics let a re-fetch on the same date overwrite rows that share a key
            // rather than add to them.
            P2PCacheDao.getSqlP2PCacheDao().replace(contentValuesArr);
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("saveDataToDB total time   : ");
                stringBuilder2.append(System.currentTimeMillis() - startTime);
                PLg.i(TAG, stringBuilder2.toString());
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "saveDataToDB exception", e);
            }
        }
    }

    /**
     * Computes hot status for the URL's vid on a pool thread and stores it in mVidIsHotVideo; for
     * third-party players nothing runs and the flag keeps its previous value.
     */
    public static void initHotVideo(final String url) {
        if (!ConstantWrapper.OTTPlayer.isThirdParty()) {
            P2PThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The vid is the value after "vid=" up to the next "&"; an exception
                        // resets the flag to false so a stale true is not kept.
                        P2PHotVidMTop.mVidIsHotVideo.set(P2PHotVidMTop.findHotVideoInfo(ProxyUtils.findParam(url, "vid=", "&", true), StreamTypeUtils.getQualityByUrl(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                        P2PHotVidMTop.mVidIsHotVideo.set(false);
                    }
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("initHotVideo mVidIsHotVideo :  ");
                        stringBuilder.append(P2PHotVidMTop.mVidIsHotVideo.get());
                        PLg.i(P2PHotVidMTop.TAG, stringBuilder.toString());
                    }
                }
            });
        }
    }

    /**
     * Rebuilds candidates from today's stored rows and re-picks with reseed = true, so each call can
     * choose differently. With no rows, nothing is reported and the callback is not called.
     */
    public static void getContinueVideoList(HotVidCallback hotVidCallback) {
        try {
            ArrayList<HotVideoEntity> candidates = new ArrayList<HotVideoEntity>();
            // Only rows saved with today's request date are candidates.
            List<P2PCacheBean> hotVideoListByDate = P2PCacheDao.getHotVideoListByDate(P2PConstant.HOT_LIST_REQUEST_TIME);
            if (hotVideoListByDate == null || hotVideoListByDate.size() <= 0) {
                return;
            }
            int size = hotVideoListByDate.size();
            long totalWeight = 0;
            // Only vid, weight, dataInfo and sceneInfo are copied; quality, h265 and source type
            // are left at their entity defaults.
            for (int i = 0; i < size; i++) {
                HotVideoEntity hotVideoEntity = new HotVideoEntity();
                P2PCacheBean p2PCacheBean = hotVideoListByDate.get(i);
                hotVideoEntity.videoId = p2PCacheBean.videoId;
                hotVideoEntity.vvCount = ProxyUtils.strToLong(p2PCacheBean.vvCount, 0);
                hotVideoEntity.dataInfo = p2PCacheBean.dataInfo;
                hotVideoEntity.sceneInfo = p2PCacheBean.sceneInfo;
                totalWeight += hotVideoEntity.vvCount;
                candidates.add(hotVideoEntity);
            }
            // Reseeding adds a random long to each device hash, so repeated calls can return
            // different videos for the same rows.
            candidates = getHotVidList(candidates, totalWeight, true);
            if (hotVidCallback != null) {
                String hotVidInfo = candidates.toString();
                HashMap hashMap = new HashMap();
                hashMap.put("pp2p_cache_hot_info", "hottype:1_hotVidInfo:" + hotVidInfo);
                // Uses event id 99866, which separates these picks from the 99861 pick made after
                // a fresh fetch.
                ProxyP2pUtil.sendP2PCacheEvent(ErrorCode.PROXY_TS_CACHE_DOWNLOAD, "99866", hashMap);
                hotVidCallback.hotVid(candidates);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans each subdirectory of the cache root for an .m3u8 file, decodes vid and quality from
     * its name, and keeps the vids with the most files, up to the upload file count, in
     * hasExistVideoList.
     */
    public void makeExistVideoList(File file) {
        try {
            // A null argument means the default cache directory; the resolved directory also
            // becomes the shared mRootDir.
            if (file == null) {
                file = StorageUtils.getIndividualCacheDirectory(ProxyConfig.sContext);
            }
            if (file == null || !file.exists()) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "makeExistVideoList rootDir is null.");
                }
                return;
            }
            // Set only after the directory is confirmed to exist, so a missing path leaves the
            // previous root in place.
            mRootDir = file;
            File[] listFiles = file.listFiles();
            if (listFiles == null || listFiles.length <= 0) {
                if (ShuttleLog.isPrintE()) {
                    PLg.e(TAG, "makeExistVideoList rootDir no data.");
                }
                return;
            }
            int i;
            String str;
            String str2;
            int i2;
            Map fileCountByVid = new TreeMap();
            Map qualityByVid = new HashMap();
            for (i = 0; i < listFiles.length; i++) {
                if (listFiles[i] != null) {
                    // Only the first .m3u8 found names the directory; directories without one are
                    // skipped entirely.
                    File[] m3u8Files = listFiles[i].listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File file, String name) {
                            return !TextUtils.isEmpty(name) && name.endsWith(".m3u8");
                        }
                    });
                    str = "";
                    if (m3u8Files != null && m3u8Files.length > 0) {
                        str = m3u8Files[0].getName();
                    }
                    if (!TextUtils.isEmpty(str)) {
                        String[] fileNames = listFiles[i].list();
                        str2 = str;
                        // The vid field is passed through getTextDecoder while the quality field
                        // is taken as is.
                        str = ProxyUtils.getTextDecoder(P2PProxyCacheUtils.getTypeFromFileName(2, "vid", str2));
                        str2 = P2PProxyCacheUtils.getTypeFromFileName(2, "quality", str2);
                        i2 = fileNames == null ? 0 : fileNames.length;
                        if (!TextUtils.isEmpty(str)) {
                            // When several directories share a vid, the largest file count wins.
                            // For directories with 12 and 40 files, the stored count is 40.
                            if (fileCountByVid.containsKey(str)) {
                                if (i2 > ((Integer) fileCountByVid.get(str)).intValue()) {
                                    fileCountByVid.put(str, Integer.valueOf(i2));
                                }
                            } else {
                                fileCountByVid.put(str, Integer.valueOf(i2));
                            }
                            // The quality stored for a vid comes from the last directory scanned
                            // with that vid, which need not be the one with the largest count.
                            qualityByVid.put(str, str2);
                        }
                    }
                }
            }
            List sortedEntries = new ArrayList(fileCountByVid.entrySet());
            // most files first
            Collections.sort(sortedEntries, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> entry, Map.Entry<String, Integer> entry2) {
                    return entry2.getValue().compareTo(entry.getValue());
                }
            });
            // Cleared only after a successful scan; an early return keeps the previous contents.
            this.hasExistVideoList.clear();
            // Keeps at most getHotUploadFileCount entries. With a limit of 5 and 3 vids found, all
            // 3 are kept.
            i = P2PProxyCacheUtils.getHotUploadFileCount();
            if (sortedEntries.size() <= i) {
                i = sortedEntries.size();
            }
            // Entries with equal counts keep their TreeMap order, sorted by vid, because the list
            // sort is stable.
            for (i2 = 0; i2 < i; i2++) {
                str = (String) ((Map.Entry) sortedEntries.get(i2)).getKey();
                if (qualityByVid.containsKey(str)) {
                    this.hasExistVideoList.put(str, (String) qualityByVid.get(str));
                }
            }
            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("makeExistVideoList list : ");
                stringBuilder.append(this.hasExistVideoList.toString());
                PLg.i(TAG, stringBuilder.toString());
            }
        } catch (Exception e) {
            if (ShuttleLog.isPrintE()) {
                PLg.e(TAG, "makeExistVideoList exception", e);
            }
        }
    }

    // Picks up to three entries by weighted choice on vvCount, seeded by device ids.
    public static ArrayList<HotVideoEntity> getHotVidList(ArrayList<HotVideoEntity> candidates, long totalWeight, boolean reseed) {
        ArrayList<HotVideoEntity> picked = new ArrayList<HotVideoEntity>();
        if (candidates != null) {
            try {
                if (candidates.size() > 0) {
                    if (ProxyInnerConfig.isP2pDebug()) {
                        P2PProxyCacheUtils.dl(TAG, "makeHotVidListByClient content  : " + P2PProxyCacheUtils.getArrayListContent(candidates));
                        if (ShuttleLog.isPrintD()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("makeHotVidListByClient size : ");
                            stringBuilder.append(candidates.size());
                            stringBuilder.append(" ,totalCount : ");
                            stringBuilder.append(totalWeight);
                            PLg.i(TAG, stringBuilder.toString());
                        }
                    }
                    // The device id seeds the first pick; a random UUID stands in when it is
                    // empty, which makes the first pick vary between calls on that device even
                    // with reseed off.
                    String utdid = UTDevice.getUtdid(ProxyConfig.sContext);
                    if (TextUtils.isEmpty(utdid)) {
                        utdid = UUID.randomUUID().toString();
                    }
                    if (TextUtils.isEmpty(utdid)) {
                        utdid = "OTT_PROXY_PP2P_CACHE_UTID";
                    }
                    // Seeded with the clock, but it is only drawn from when reseed is true.
                    Random random = new Random(System.currentTimeMillis());
                    // Pick point is |seed| % totalWeight, so totalWeight must be non-zero. With
                    // totalWeight = 0 the modulo throws ArithmeticException, which is caught below
                    // and leaves the returned list empty. With reseed false the seed is only the
                    // utdid hash, so one device picks the same index on every call. With reseed
                    // true a random long is added for a fresh pick. For vvCounts {50, 30, 20}
                    // (totalWeight = 100) and a seed of 130, pickPoint is 30, which lands on index 0.
                    long pickPoint = Math.abs(reseed ? ((long) utdid.hashCode()) + random.nextLong() : (long) utdid.hashCode()) % totalWeight;
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        StringBuilder stringBuilder2 = new StringBuilder();
                        stringBuilder2.append("makeHotVidListByClient total : ");
                        stringBuilder2.append(pickPoint);
                        PLg.i(TAG, stringBuilder2.toString());
                    }
                    int size = candidates.size();
                    // Walks cumulative weights and stops at the first index whose running total
                    // reaches pickPoint; a pickPoint of 0 always selects index 0.
                    for (int i = 0; i < size; i++) {
                        pickPoint -= candidates.get(i).vvCount;
                        if (pickPoint <= 0) {
                            picked.add(candidates.get(i));
                            if (ShuttleLog.isPrintD()) {
                                StringBuilder stringBuilder3 = new StringBuilder();
                                stringBuilder3.append("makeHotVidListByClient total(");
                                stringBuilder3.append(i);
                                stringBuilder3.append(")");
                                PLg.i(TAG, stringBuilder3.toString());
                            }
                            break;
                        }
                    }
                    // The second pick uses a different device identifier, so it usually lands on a
                    // different index than the first.
                    String uuid = OttSystemConfig.getUUID();
                    if (TextUtils.isEmpty(uuid)) {
                        uuid = "OTT_PROXY_PP2P_CACHE_UUID";
                    }
                    // For weights {50, 30, 20} and a pickPoint of 85: 85 - 50 = 35, 35 - 30 = 5, 5
                    // - 20 = -15, so index 2 is picked.
                    pickPoint = Math.abs(reseed ? ((long) uuid.hashCode()) + random.nextLong() : (long) uuid.hashCode()) % totalWeight;
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        StringBuilder stringBuilder4 = new StringBuilder();
                        stringBuilder4.append("makeHotVidListByClient total : ");
                        stringBuilder4.append(pickPoint);
                        PLg.i(TAG, stringBuilder4.toString());
                    }
                    size = candidates.size();
                    for (int i = 0; i < size; i++) {
                        pickPoint -= candidates.get(i).vvCount;
                        if (pickPoint <= 0) {
                            // When this index is already picked, the entry before it is added
                            // instead, without a second contains check; a repeat at index 0 is
                            // added again.
                            if (picked.contains(candidates.get(i)) && i > 0) {
                                picked.add(candidates.get(i - 1));
                            } else {
                                picked.add(candidates.get(i));
                            }
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                StringBuilder stringBuilder5 = new StringBuilder();
                                stringBuilder5.append("makeHotVidListByClient total(");
                                stringBuilder5.append(i);
                                stringBuilder5.append(")");
                                PLg.i(TAG, stringBuilder5.toString());
                            }
                            break;
                        }
                    }
                    StringBuilder combinedId = new StringBuilder();
                    combinedId.append(utdid);
                    combinedId.append(uuid);
                    // The third pick hashes the two ids joined together, giving at most three
                    // picks per call, one from each loop.
                    pickPoint = Math.abs(reseed ? ((long) combinedId.toString().hashCode()) + random.nextLong() : (long) combinedId.toString().hashCode()) % totalWeight;
                    if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                        StringBuilder stringBuilder7 = new StringBuilder();
                        stringBuilder7.append("makeHotVidListByClient total : ");
                        stringBuilder7.append(pickPoint);
                        PLg.i(TAG, stringBuilder7.toString());
                    }
                    size = candidates.size();
                    for (int i = 0; i < size; i++) {
                        pickPoint -= candidates.get(i).vvCount;
                        if (pickPoint <= 0) {
                            if (picked.contains(candidates.get(i)) && i > 0) {
                                picked.add(candidates.get(i - 1));
                            } else {
                                picked.add(candidates.get(i));
                            }
                            if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                                StringBuilder stringBuilder8 = new StringBuilder();
                                stringBuilder8.append("makeHotVidListByClient total(");
                                stringBuilder8.append(i);
                                stringBuilder8.append(")");
                                PLg.i(TAG, stringBuilder8.toString());
                            }
                            break;
                        }
                    }
                    // The picked list is returned the same way with or without the debug log.
                    if (!ProxyInnerConfig.isP2pDebug() || !ShuttleLog.isPrintD()) {
                        return picked;
                    }
                    StringBuilder stringBuilder9 = new StringBuilder();
                    stringBuilder9.append("makeHotVidListByClient content  : ");
                    stringBuilder9.append(P2PProxyCacheUtils.getArrayListContent(picked));
                    PLg.i(TAG, stringBuilder9.toString());
                    return picked;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return picked;
    }

    /**
     * Builds the request params JSON from disk usage, device model and location values, merges in
     * the UT public parameters, then adds the local video list through getParamsJSON; any
     * exception returns an empty string.
     */
    public static String getVideoJSON(ArrayList<TsRegionBean> arrayList) {
        try {
            long hasWriteDiskSize = P2PProxyCacheUtils.getHasWriteDiskSize();
            long maxWriteDiskSize = P2PProxyCacheUtils.getMaxWriteDiskSize();
            Map hashMap = new HashMap();
            hashMap.put("proxyVersion", "5.0.0.31");
            hashMap.put("checkRootDir", String.valueOf(mCheckRootDirSuc));
            hashMap.put("diskTotalSize", String.valueOf(P2PDiskUsage.DISK_TOTAL_SIZE));
            // All sizes except diskTotalSize are divided by P2P_DISK_BYTE before being sent.
            hashMap.put("diskUsedSize", String.valueOf(P2PConstant.P2P_CACHE_SIZE / P2PConstant.P2P_DISK_BYTE));
            hashMap.put("realUsedSize", String.valueOf(P2PDiskUsage.currentUsedSize / P2PConstant.P2P_DISK_BYTE));
            hashMap.put("maxWriteSize", String.valueOf(maxWriteDiskSize / P2PConstant.P2P_DISK_BYTE));
            hashMap.put("hasWriteSize", String.valueOf(hasWriteDiskSize / P2PConstant.P2P_DISK_BYTE));
            hashMap.put("deviceModel", Build.MODEL);
            hashMap.put("regionName", P2pManager.getInstance().getValue("region_name"));
            hashMap.put("areaName", P2pManager.getInstance().getValue("area_name"));
            hashMap.put("cityName", P2pManager.getInstance().getValue("city_name"));
            if (ShuttleLog.isPrintD()) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("hotVid getVideoJSON ");
                stringBuilder.append(hashMap.toString());
                PLg.i(TAG, stringBuilder.toString());
            }
            // Merged after the debug log, so the log omits these parameters, and any key they
            // share with the map above replaces the earlier value.
            hashMap.putAll(UtWrapper.UtPublic.getParams());
            return getParamsJSON(hashMap, arrayList);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Adds the bean list under videoList as a JSON array string when it is non-empty, then
     * serializes the whole map; a null or empty list leaves videoList out.
     */
    public static String getParamsJSON(Map<String, String> map, ArrayList<TsRegionBean> arrayList) {
        try {
            String str = null;
            if (arrayList != null && arrayList.size() > 0) {
                // The round trip through parseArray and toJSONString turns the beans into a plain
                // JSON array string, which is stored as a string value.
                str = JSON.parseArray(JSON.toJSONString(arrayList)).toJSONString();
            }
            if (!TextUtils.isEmpty(str)) {
                map.put("videoList", str);
            }
            // Because videoList is a String in the map, it appears as an escaped string inside the
            // outer object rather than as a nested array.
            return JSON.toJSON(map).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
