package com.calbetra.m3u8Proxy;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheMgr;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PFetchTimer;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PProxyCacheUtils;
import com.calbetra.ottsdkwrapper.CloudConfigWrapper;
import com.calbetra.ottsdkwrapper.PLg;
import com.calbetra.ottsdkwrapper.UtWrapper;

import ott.sdk.accs.client.message.dispatch.AccsMessageDispatcher;
import ott.sdk.accs.client.message.dispatch.AccsMessageListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Process-wide tunables, mostly overwritten at runtime from ACCS push messages in
 * registerAccsListener; nothing here synchronizes the writes, so readers on other threads may see
 * a value a moment after it changes.
 */
public class RuntimeConfig {
	/**
	 * Maps a key from the pushed "sysplayer_force_cdnip" object to a map of IPv4 address to
	 * absolute expiry time in epoch ms; a negative expiry is stored unchanged. Must be non-null
	 * before a push carrying that key arrives.
	 */
	public static HashMap<String, HashMap<String, Long>> FORCE_CDN_IP;

	//---------动态差速相关配置项---------------
	public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_LOWER;
	public static float SLOW_DOWNLOAD_SPEED_LIMIT_BUF_UPPER;
	public static float SLOW_DOWNLOAD_SPEED;

	//---------p2p相关配置项---------------
	// 私有p2p数据获取的超时时间
	public static int LONG_TIMEOUT_OF_PRIVATE_P2P; // ms

	public static int SHORT_TIMEOUT_OF_PRIVATE_P2P; // ms

	//-----------播放器相关配置项----------------
	public static int PLAYER_BUFFER_LIVE_AS_ENOUGH;
	public static int PLAYER_BUFFER_VOD_AS_ENOUGH;
	public static int PLAYER_BUFFER_VOD_STEP;

	public static boolean LIMIT_SPEED_ON_VOD;// 是否差速
	public static String LIMIT_SPEED_ON_VOD_ACCS;
	public static String LIMIT_SPEED_ON_VOD_ACCS_SPECIAL;
	public static String LIMIT_SPEED_ON_VOD_ACCS_TIME;
	public static long LIMIT_SPEED_ON_VOD_ACCS_UPDATE;

	public static boolean STOP_FETCH_PP2P_IF_CARTON; // 卡顿时是否暂停获取私有p2p数据

	public static int CARTON_COUNT_TO_STOP_PP2P; //卡顿多少次 暂停获取私有p2p数据

	public static int ALI_DRM_DECODE_ERROR_RETRY; // AliDrm 解码错误时，重试次数

	public static float AS_SUPER_SHARED_PEER; // 超级分享节点

	public static AccsMessageListener mAccsListener;

	public static boolean PP2P_CONSULT_OPEN;

	public static boolean CDN_SNIFF_SWITCH; // 是否启用 CDN 探测逻辑

	public static Runnable mStartPp2pByAccs;

	//更新ACCS配置
	public static void registerAccsListener() {
		// Guarded so repeated calls register only one listener; if registration throws, the field
		// is reset to null so a later call can try again.
		if (mAccsListener == null) {
			mAccsListener = new AccsMessageListener() {
				@Override
				public void onReceive(Object msg) {
					// These flags record which limit-speed strings changed, so the persist step
					// after the try block writes only those keys. They are set before any later
					// parse failure, so a partly applied message still gets saved.
					boolean saveLimitSpeedConfig = false;
					boolean saveLimitSpeedSpecialConfig = false;
					boolean saveLimitSpeedTimeConfig = false;
					try {
						if (ShuttleLog.isPrintD()) {
							PLg.i("RuntimeConfig", "receive accs msg:"+msg);
						}

						HashMap<String, String> uthm = new HashMap<String, String>();
						// Every message is reported as a custom event, including ones that later
						// fail to parse; a null message is sent as the text "null".
						uthm.put("msg", (msg != null?msg.toString():"null"));
						UtWrapper.UtManager.sendCustomerEvent("ott_player_ts_proxy_accs_msg", uthm);

						JSONObject json = null;
						if (msg instanceof JSONObject) {
							json = (JSONObject) msg;
						} else if (msg instanceof String) {
							json = new JSONObject((String) msg);
						} else {
							if (ShuttleLog.isPrintE()) {
								PLg.e("RuntimeConfig", "invalid accs msg format");
							}
							// Only a JSONObject or a JSON string is accepted; anything else,
							// including null, is dropped before any setting changes.
							return;
						}

						if (json.has("sysplayer.debug.proxy.pp2p")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p", false);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to use pp2p:"+use);
							}
							ProxyP2pUtil.enablePp2pByAccs(use);
							TsMemoryManager.p2pStatusChanged(use);
						}
						if(json.has("sysplayer.proxy.loglevel")){
							ShuttleLog.changeLevelAccs(json.optInt("sysplayer.proxy.loglevel", -1), 
									json.has("sysplayer.proxy.loglevel.time")?json.optLong("sysplayer.proxy.loglevel.time", 1000 * 60):(1000 * 60));
						}

						if(json.has("sysplayer.proxy.debugprop")){
							ProxyInnerConfig.changeDebugPro(json.optInt("sysplayer.proxy.debugprop", 0), 
									json.has("sysplayer.proxy.debugprop.time")?json.optLong("sysplayer.proxy.debugprop.time", 1000 * 60):(1000 * 60));
						}

						if (json.has("sysplayer.debug.proxy.pp2p.vod")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p.vod", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to use pp2p of vod:"+use);
							}
							ProxyP2pUtil.enableVodPp2pByAccs(use);
							TsMemoryManager.vodP2pStatusChanged(use);
						}
						if (json.has("sysplayer.debug.proxy.pp2p.data")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p.data", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to fetch pp2p data:"+use);
							}
							ProxyP2pUtil.enablePp2pDataByAccs(use);
							TsMemoryManager.fetchP2pDataChanged(use);
						}
						if (json.has("sysplayer.debug.proxy.pp2p.data.vod")) {
							boolean use = json.optBoolean("sysplayer.debug.proxy.pp2p.data.vod", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to fetch pp2p data of vod:"+use);
							}
							ProxyP2pUtil.enableVodPp2pDataByAccs(use);
							TsMemoryManager.fetchVodP2pDataChanged(use);
						}
						
						// The special string is read before the plain limit-speed key so that,
						// when both arrive in one message, the override below sees the new value.
						if (json.has("sysplayer.proxy.vod.limitspeed.special")) {
							LIMIT_SPEED_ON_VOD_ACCS_SPECIAL = json.optString("sysplayer.proxy.vod.limitspeed.special");
							saveLimitSpeedSpecialConfig = true;
						}
						if (json.has("sysplayer.proxy.vod.limitspeed.time")) {
							LIMIT_SPEED_ON_VOD_ACCS_TIME = json.optString("sysplayer.proxy.vod.limitspeed.time");
							saveLimitSpeedTimeConfig = true;
							// An empty time string is stored as "disable" so the persisted value
							// is never empty and the parser gets an explicit word.
							if(TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_TIME)){
								LIMIT_SPEED_ON_VOD_ACCS_TIME = "disable";
							}
							parseLimitTimeString(LIMIT_SPEED_ON_VOD_ACCS_TIME);
						}
						if (json.has("sysplayer.proxy.vod.limitspeed")) {
							boolean use = json.optBoolean("sysplayer.proxy.vod.limitspeed", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to limit speed of vod:"+use);
							}
							LIMIT_SPEED_ON_VOD_ACCS = String.valueOf(use);
							saveLimitSpeedConfig = true;
							if(!TextUtils.isEmpty(LIMIT_SPEED_ON_VOD_ACCS_SPECIAL)){
								// A non-empty special string can override the pushed flag: only a
								// special value of exactly "false" turns limiting off.
								// LIMIT_SPEED_ON_VOD_ACCS still keeps the raw pushed value.
								String ss = findSpecialValue("sysplayer.proxy.vod.limitspeed", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
								use = !"false".equals(ss);
								if (ShuttleLog.isPrintD()) {
									PLg.i("RuntimeConfig", "accs msg to limit speed of vod, special value:"+use);
								}
							}
							LIMIT_SPEED_ON_VOD = use;
						}
						if (json.has("sysplayer.proxy.cache.memory.buffer.enough")) {
							String buffer = json.optString("sysplayer.proxy.cache.memory.buffer.enough", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to check memory buffer:"+buffer);
							}
							// Comma-separated "live,vod,step", all in ms. Each field is clamped:
							// live 1000..60000, vod 1000..120000, step 0..30000. For example,
							// "500,200000,-5" gives 1000, 120000 and 0. Missing trailing fields
							// leave the current values unchanged.
							String[] bufferArray = buffer.split(",");
							if (bufferArray.length > 0) {
								int intVal = parseInt(bufferArray[0]);
								if (intVal < 1000) {
									intVal = 1000;
								} else if (intVal > 60000) {
									intVal = 60000;
								}
								PLAYER_BUFFER_LIVE_AS_ENOUGH = intVal;
							}
							if (bufferArray.length > 1) {
								int intVal = parseInt(bufferArray[1]);
								if (intVal < 1000) {
									intVal = 1000;
								} else if (intVal > 120000) {
									intVal = 120000;
								}
								PLAYER_BUFFER_VOD_AS_ENOUGH = intVal;
							}
							if (bufferArray.length > 2) {
								int intVal = parseInt(bufferArray[2]);
								if (intVal < 0) {
									intVal = 0;
								} else if (intVal > 30000) {
									intVal = 30000;
								}
								PLAYER_BUFFER_VOD_STEP = intVal;
							}
						}
						if (json.has("sysplayer.proxy.cache.speed.slow")) {
							String speed = json.optString("sysplayer.proxy.cache.speed.slow", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update definition of slow speed:"+speed);
							}
							// An unparsable value falls back to 2.0, then is clamped to 0.2..5.0.
							// For example, "abc" gives 2.0 and "9" gives 5.0.
							float val = 2.0f;
							try {
								val = Float.parseFloat(speed);
							} catch (Throwable e) {
							}
							if (val < 0.2f) {
								val = 0.2f;
							} else if (val > 5.0f) {
								val = 5.0f;
							}
							SLOW_DOWNLOAD_SPEED = val;
						}
						if (json.has("sysplayer.proxy.slow.buffer.limit.low")) {
							String buffer = json.optString("sysplayer.proxy.slow.buffer.limit.low", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update definition of slow buffer limit:"+buffer);
							}
							// An unparsable value falls back to 30000 (60000 for the upper limit
							// below). These two are not clamped, and nothing checks that lower
							// stays at or below upper.
							float val = 30000.0f;
							try {
								val = Float.parseFloat(buffer);
							} catch (Throwable e) {
							}
							SLOW_DOWNLOAD_SPEED_LIMIT_BUF_LOWER = val;
						}
						if (json.has("sysplayer.proxy.slow.buffer.limit.up")) {
							String buffer = json.optString("sysplayer.proxy.slow.buffer.limit.up", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update definition of slow buffer limit up:"+buffer);
							}
							float val = 60000.0f;
							try {
								val = Float.parseFloat(buffer);
							} catch (Throwable e) {
							}
							SLOW_DOWNLOAD_SPEED_LIMIT_BUF_UPPER = val;
						}
						if (json.has("sysplayer.proxy.cache.pp2p.timeout")) {
							String act = json.optString("sysplayer.proxy.cache.pp2p.timeout", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update timeout when getting data from private p2p:"+act);
							}
							String[] values = act.split(",");
							// Both timeouts apply together or not at all: anything but exactly two
							// fields is ignored. Long is clamped to 50..10000 ms and short to
							// 10..8000 ms; for example, "20,9000" gives 50 and 8000.
							if (values.length == 2) {
								int intVal = parseInt(values[0]);
								if (intVal < 50) {
									intVal = 50;
								} else if (intVal > 10000) {
									intVal = 10000;
								}
								int time2 = parseInt(values[1]);
								if (time2 < 10) {
									time2 = 10;
								} else if (time2 > 8000) {
									time2 = 8000;
								}
								LONG_TIMEOUT_OF_PRIVATE_P2P = intVal;
								SHORT_TIMEOUT_OF_PRIVATE_P2P = time2;
							}
						}

						if (json.has("sysplayer.proxy.cache.pp2p.check.carton")) {
							String act = json.optString("sysplayer.proxy.cache.pp2p.check.carton", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update carton info when getting data from private p2p:"+act);
							}
							String[] values = act.split(",");
							// Applied only with exactly two fields. The switch is on only for the
							// literal "true", and the stall count is clamped to 1..200 before
							// TsMemoryManager is told.
							if (values.length == 2) {
								boolean on = "true".equals(values[0]);
								int intVal = parseInt(values[1]);
								if (intVal < 1) {
									intVal = 1;
								} else if (intVal > 200) {
									intVal = 200;
								}
								STOP_FETCH_PP2P_IF_CARTON = on;
								CARTON_COUNT_TO_STOP_PP2P = intVal;
								TsMemoryManager.p2pCartonInfoChanged(on, intVal);
							}
						}

						// Super-peer state feeds the pp2p test block further down. With a third
						// field the simulation starts here and superPeer is cleared, so that test
						// then runs only when its peer is also empty. Without a third field the
						// named peer is kept for that match.
						boolean simulateSuperPeer = false;
						String superPeer = "";
						boolean isLocalSuperPeer = false;
						if (json.has("sysplayer.proxy.start.super.peer")) {
							String act = json.optString("sysplayer.proxy.start.super.peer", "");
							String[] values = act.split(",");
							if (values.length >= 2) {
								isLocalSuperPeer = "true".equals(values[0]);
								superPeer = values[1];
							}
							if (values.length >= 3) {
								int startTime = parseInt(values[2]);
								ProxyP2pSuperPeer.simulateLive(superPeer, startTime, isLocalSuperPeer);
								superPeer = "";
							}
							simulateSuperPeer = true;
						}

						if (json.has("sysplayer.proxy.super.peer.duration")) {
							String duration = json.optString("sysplayer.proxy.super.peer.duration", "");
							ProxyP2pSuperPeer.changeDuration(parseInt(duration));
						}

						if (json.has("sysplayer.debug.proxy.pp2p.start")) {
							String doit = json.optString("sysplayer.debug.proxy.pp2p.start", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to start pp2p:"+doit);
							}
							if ("true".equals(doit)) {
								// Submits whatever runnable mStartPp2pByAccs holds at this moment;
								// it is assigned outside this method.
								ThreadPool.execute(mStartPp2pByAccs);
							}
						}
						
						// The boolean value is only logged; the cache fetch starts whenever the
						// key is present, even if it is false.
						if (json.has("sysplayer.proxy.pp2p.cache.immediate.start")) {
							boolean doRetry = json.optBoolean("sysplayer.proxy.pp2p.cache.immediate.start", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to pp2p.cache.immediate:"+doRetry);
							}
							P2PFetchTimer.getInstance().setContext(ProxyConfig.sContext);
							P2PFetchTimer.getInstance().accsStartP2PCache();
						}
						
						if (json.has("sysplayer.proxy.pp2p.cache.upload")) {
							boolean doRetry = json.optBoolean("sysplayer.proxy.pp2p.cache.upload", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to pp2p.cache.upload:"+doRetry);
							}
							ProxyP2pUtil.enablePp2pCacheUpload(doRetry);
						}
						
						if (json.has("sysplayer.proxy.pp2p.cache.down")) {
							boolean doRetry = json.optBoolean("sysplayer.proxy.pp2p.cache.down", true);
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to pp2p.cache.down:"+doRetry);
							}
							ProxyP2pUtil.enablePp2pCacheDown(doRetry);
						}
						try{
							// The clear also runs whenever the key is present, whatever its
							// boolean value. Failures here are swallowed so the remaining keys are
							// still processed.
							if (json.has("sysplayer.proxy.pp2p.cache.data.clear")) {
								boolean clear = json.optBoolean("sysplayer.proxy.pp2p.cache.data.clear", false);
								if (ShuttleLog.isPrintD()) {
									PLg.i("RuntimeConfig", "accs msg to pp2p.cache.data.clear"+clear);
								}
								P2PCacheMgr.getInstance().cleanAllCacheData();
							}
						}catch(Exception e){
							
						}
						try{
							if (json.has("sysplayer.proxy.pp2p.cache.data.clear.vidlist")) {
								String vidlist = json.optString("sysplayer.proxy.pp2p.cache.data.clear.vidlist", "");
								if (ShuttleLog.isPrintD()) {
									PLg.i("RuntimeConfig", "accs msg to pp2p.cache.data.clear.vidlist"+vidlist);
								}
								P2PProxyCacheUtils.clearPartCacheByVidList(vidlist);
							}
						}catch(Exception e){
							
						}
						// A region pattern gates the pp2p test. pp2p is started first so the real
						// region id can be read. An invalid regex leaves the flag false, so the
						// test is skipped. Without a region key the test is not gated.
						boolean needStartPp2pTest = true;
						if (json.has("sysplayer.debug.proxy.pp2p.test.region")) {
							String region = json.optString("sysplayer.debug.proxy.pp2p.test.region", "");
							if(!ProxyP2pUtil.isPp2pStarted()){
								ProxyP2pUtil.startPp2p(false);
							}
							String realRegion = P2pManager.getInstance().getValue("region_id");
							needStartPp2pTest = false;
							try{
								needStartPp2pTest = Pattern.matches(region, realRegion);
							}catch(Throwable t){
								
							}
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to start pp2p test in region:"+region+"; current region="+realRegion+"; match="+needStartPp2pTest);
							}
						}
						if (needStartPp2pTest && json.has("sysplayer.debug.proxy.pp2p.test")) {
							String act = json.optString("sysplayer.debug.proxy.pp2p.test", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to start pp2p test:"+act);
							}
							String[] values = act.split(",");
							// The format is "peer,totalTime,speedUp[,cartonDivider]". If a number
							// fails to parse, the values parsed before it are kept and the rest
							// stay at their defaults: 0, or the current divider.
							if (values.length >= 3) {
								String testPeer = values[0];
								long timeTotal = 0;
								long super_avg_speed_up = 0;
								int carton_divider = ProxyP2pTest.getCartonDivider();
								try {
									timeTotal = Long.parseLong(values[1]);
									super_avg_speed_up = Long.parseLong(values[2]);
									if(values.length >= 4){
										carton_divider = Integer.parseInt(values[3]);
									}
								} catch (Throwable exp) {
								}
								ProxyP2pTest.setCartonDivider(carton_divider);
								if(simulateSuperPeer == false){
									ProxyP2pUtil.startPp2pTest(testPeer, timeTotal, super_avg_speed_up, false, false);
								}else{
									if(superPeer.equals(testPeer)){
										ProxyP2pUtil.startPp2pTest(testPeer, timeTotal, super_avg_speed_up, true, isLocalSuperPeer);
									}
								}
							}
						}
						if (json.has("sysplayer.proxy.alidrm.retry")) {
							String act = json.optString("sysplayer.proxy.alidrm.retry", "");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update retry count of drm error:"+act);
							}
							// Capped at 50 only; there is no lower clamp.
							int val = parseInt(act);
							if (val > 50) {
								val = 50;
							}
							ALI_DRM_DECODE_ERROR_RETRY = val;
						}
						
						if (json.has("sysplayer.proxy.super.peer")) {
							// An unparsable value keeps the current AS_SUPER_SHARED_PEER.
							String act = json.optString("sysplayer.proxy.super.peer", String.valueOf(AS_SUPER_SHARED_PEER));
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update super peer:"+act);
							}
							float val = AS_SUPER_SHARED_PEER;
							try {
								val = Float.parseFloat(act);
							} catch (Throwable e) {
							}
							AS_SUPER_SHARED_PEER = val;
						}

						if (json.has("sysplayer.proxy.consult.pp2p")) {
							boolean use = json.optBoolean("sysplayer.proxy.consult.pp2p");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update consult pp2p:"+use);
							}
							PP2P_CONSULT_OPEN = use;
						}

						if (json.has("p2p_dynamic_network_switch")) {
							String act = json.optString("p2p_dynamic_network_switch");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update pp2p dynamic network switch:"+act);
							}
							// An empty string is not forwarded to P2pManager, so an empty push
							// cannot clear the existing value.
							if(act != null && act.length() > 0){
								P2pManager.getInstance().setValue("p2p_dynamic_network_switch", act);
							}
						}
						if (json.has("sysplayer_proxy_cdnsniff")) {
							boolean act = json.optBoolean("sysplayer_proxy_cdnsniff");
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update sysplayer_proxy_cdnsniff:"+act);
							}
							CDN_SNIFF_SWITCH = act;
						}


						if (json.has("sysplayer_force_cdnip")) {
							try {
								// Each key's IP list is rebuilt from scratch, and a key whose list
								// ends up empty is removed. The pairs are
								// "ip;seconds-or-ms;ip;..." and the duration is added to now
								// unless negative. A trailing unpaired token is ignored, as are
								// non-IPv4 entries. Any exception clears the whole map and skips
								// the save, so the in-memory map and the saved copy can differ.
								JSONObject json_cdnip = json.optJSONObject("sysplayer_force_cdnip");
								Iterator<String> it = json_cdnip.keys();
								long now = System.currentTimeMillis();
								while (it.hasNext()) {
									String key = it.next();
									String value = json_cdnip.optString(key);
									// 格式: ip;有效期;ip;有效期...
									String[] ips = value.split(";");
									HashMap<String, Long> ips_map = FORCE_CDN_IP.get(key);
									if(ips_map == null){
										ips_map = new HashMap<String, Long>();
										FORCE_CDN_IP.put(key, ips_map);
									}else{
										ips_map.clear();
									}
									int ips_size = ips.length;
									int i = 0;
									for (; i < ips_size-1;) {
										String str_ip = ips[i++];
										String str_time = ips[i++];
										long validity = parseLong(str_time);
										if(HttpNetTool.isIPV4(str_ip)){
											if(validity >= 0){
												validity = validity + now;
											}
											ips_map.put(str_ip, validity);
										}
									}
									if(ips_map.size() == 0){
										FORCE_CDN_IP.remove(key);
									}
								}
								SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("force_cdnip", 0);
								SharedPreferences.Editor edit = sp.edit();
								edit.putLong("time", now);
								// The raw object and the receive time are stored so the expiries
								// can be rebuilt relative to this moment.
								edit.putString("cdnip", json_cdnip.toString());
								edit.apply();
							} catch (Throwable e) {
								FORCE_CDN_IP.clear();
							}
							if (ShuttleLog.isPrintD()) {
								PLg.i("RuntimeConfig", "accs msg to update cdnip="+String.valueOf(FORCE_CDN_IP));
							}
						}

						// 保存全量数据
						HashMap<String, String> allValues = new HashMap<String, String>();
						// P2pManager receives the full merged set: the cloud config values
						// overlaid by every key in this message, as strings.
						CloudConfigWrapper.getConfigValues(allValues);
						Iterator<String> it = json.keys();
						while(it.hasNext()){
							String key = it.next().toString();
							String value = json.optString(key);
							allValues.put(key, value);
						}
						P2pManager.getInstance().setConfigs(allValues);
					} catch (Throwable e) {
						if (ShuttleLog.isPrintE()) {
							PLg.e("RuntimeConfig", "error parse accs msg", e);
						}
					}
					// Runs outside the try, so limit-speed values already applied before a later
					// exception are still timestamped and saved. The write uses commit on a pool
					// thread rather than apply; each value is read when the task runs, so a later
					// message may already have replaced it.
					if(saveLimitSpeedConfig || saveLimitSpeedSpecialConfig || saveLimitSpeedTimeConfig){
						LIMIT_SPEED_ON_VOD_ACCS_UPDATE = System.currentTimeMillis();
						final boolean ff1 = saveLimitSpeedConfig;
						final boolean ff2 = saveLimitSpeedSpecialConfig;
						final boolean ff3 = saveLimitSpeedTimeConfig;
						ThreadPool.execute(new Runnable() {
							public void run() {
								try{
									SharedPreferences sp = ProxyConfig.sContext.getSharedPreferences("shuttle_speed_config", 0);
									SharedPreferences.Editor e = sp.edit();
									if(ff1){
										e.putString("config.limit", LIMIT_SPEED_ON_VOD_ACCS);
									}
									if(ff2){
										e.putString("config.special", LIMIT_SPEED_ON_VOD_ACCS_SPECIAL);
									}
									if(ff3){
										e.putString("config.time", LIMIT_SPEED_ON_VOD_ACCS_TIME);
									}
									e.putLong("config.accs.u", LIMIT_SPEED_ON_VOD_ACCS_UPDATE);
									e.commit();
									if (ShuttleLog.isPrintD()) {
										PLg.i("RuntimeConfig", "accs speed config saved");
									}
								}catch(Throwable t){
								}
							}
						});
					}
				}
			};
			try {
				AccsMessageDispatcher.getInstance().registerListener("shuttle", mAccsListener);
			} catch (Throwable e) {
				mAccsListener = null;
				if (ShuttleLog.isPrintE()) {
					PLg.e("RuntimeConfig", "error register", e);
				}
			}
		}
	}
}
