/*
 * Locates cached playlist (.m3u8) and segment (.ts) files on disk for a request URL, and returns
 * the File or null when nothing usable is found. Each lookup first tries the exact file name
 * ProxyUtils derives from the URL in ProxyPreload.PRELOAD_FILE_DIR. On a miss, playlists fall back
 * to a fuzzy scan of that folder, and segments fall back either to a fuzzy scan or to
 * ProxyHistoryLoad.HISTORY_FILE_DIR, depending on RuntimeConfig.PROXY_FUZZY_IS_OPEN. Fuzzy scans
 * read fields from cached file paths as |-terminated key=value pairs. Every method catches its own
 * exceptions and answers null, and a file counts as found only if it exists and is non-empty.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.PUtils.StreamTypeUtils;
import com.calbetra.ottsdkwrapper.PLg;

import java.io.File;

/**
 * Proxy预下载工具类
 */
public class ProxyPreloadUtil {

	public static final String TAG = "ProxyPreloadUtil";
	
	/**
	 * 判断有没有预下载的m3u8
	 */
	public static File hasPreloadM3U8(String url) {
		try{
			String preloadFileName = ProxyUtils.getDownloadM3U8FileName(url);
			// An empty name or an empty preload folder returns null straight away, without trying
			// the fuzzy scan.
			if (TextUtils.isEmpty(preloadFileName)) {
				if (ShuttleLog.isPrintD()){
					PLg.i(TAG, "hasPreloadM3U8 getPreloadFileName is empty : " + preloadFileName);
				}
				return null;
			}
			if (TextUtils.isEmpty(ProxyPreload.PRELOAD_FILE_DIR)) {
				if (ShuttleLog.isPrintD()){
					PLg.i(TAG, "hasPreloadM3U8 PRELOAD_FILE_DIR is empty");
				}
				return null;
			}
			File preloadFile = new File(ProxyPreload.PRELOAD_FILE_DIR, preloadFileName);
			if (ShuttleLog.isPrintD())
				PLg.i(TAG, "hasPreloadM3U8 file : " + preloadFile.getAbsolutePath() + " ,exist : " + preloadFile.exists() + " ,file length : " + preloadFile.length());
			// A zero-length file is treated as missing, so an empty file falls through to the
			// fuzzy scan.
			if (preloadFile.exists() && preloadFile.length() > 0) {
				if (ShuttleLog.isPrintI())
					PLg.i(TAG, "hasPreloadM3U8 find>>> " + preloadFile.getAbsolutePath());
				return preloadFile;
			} else {
				//精确匹配不到时，按时间差模糊匹配之前缓存的m3u8
				return hasPreloadM3U8FuzzyMatchByTimeDiff(url);
			}
		}catch (Exception e) {
			if (ShuttleLog.isPrintE())
				PLg.e(TAG, "hasPreloadM3U8 exception", e);
		}
		if (ShuttleLog.isPrintD())
			PLg.i(TAG, "hasPreloadM3U8 no find. ");
		return null;
	}
	
	/**
	 * 按vid、清晰度和ups_ts时间差，模糊匹配预下载目录中有效期内的m3u8
	 */
	public static File hasPreloadM3U8FuzzyMatchByTimeDiff(String url){
		try {
			// Epoch seconds, matching the seconds unit of ups_ts in cached file names.
			long currentTime = System.currentTimeMillis()/1000;
			String vid = ProxyUtils.findParam(url, "vid=", "&", true);//vid一样，说明是同一个节目
			String definition = StreamTypeUtils.getQualityByUrl(url);
			File directory = new File(ProxyPreload.PRELOAD_FILE_DIR);
			if (ShuttleLog.isPrintD())
				PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff requestVid : " + vid + " ,definition : " + definition);

            // listFiles returns null when the path is not a readable directory, and the null check
            // below turns that into a miss. Its order is unspecified, so with several matches the
            // first one listed wins.
            File[] files = directory.listFiles();
			if (!TextUtils.isEmpty(vid)
					&& !TextUtils.isEmpty(definition)
					&& files!=null
					&& files.length>0
					) {
				for (int i=0;i<files.length;i++) {
	                String path = files[i].getAbsolutePath();
					// In the request URL fields end at "&", but in cached paths they end at "|",
					// so the same key is read with a different terminator.
					String matchVid = ProxyUtils.findParam(path, "vid=", "|", true);
	                if (!TextUtils.isEmpty(path)
							&&path.endsWith(".m3u8")
							&&vid.equals(matchVid)
							) {
						String matchDefinition = ProxyUtils.findParam(path, "type=", "|", true);
						if (ShuttleLog.isPrintD()) {
							PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff "
									+ "filePath : "+path+" "
									+ "findVid : "+ matchVid +" "
									+ "findDefinition : "+ matchDefinition
									);
						}
						if (!TextUtils.isEmpty(definition)
								&&!TextUtils.isEmpty(matchDefinition)
								&& definition.equals(matchDefinition)) {
							//ups_ts为服务器生成m3u8时带过来的时间(秒)
							String saveTimeStr = ProxyUtils.findParam(path, "ups_ts=", "|", true);
							// If ups_ts yields 0, the difference is the whole epoch in seconds,
							// far above the 6-hour cap, so such a file is always skipped.
							long saveTime = ProxyUtils.strToLong(saveTimeStr, 0l);
							long timediff = currentTime - saveTime;
							if (ShuttleLog.isPrintD()) {
								PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff saveTimeStr(s) : " + saveTimeStr +"(" + ProxyUtils.dateFormatMSToData(saveTime)+ ") "
										+ ",currentTime(s) : " + currentTime +"(" + ProxyUtils.dateFormatMSToData(currentTime)+ ") "
										+ ",timeDiff(s) : " + timediff
										);
							}
							// A file is used only when the configured validity window is between 1
							// second and under 6 hours (21600 s) and the file is younger than that
							// window. For example, with a 1800 s window and ups_ts 1000, a current
							// time of 1600 gives 600 and is accepted, while 3000 gives 2000 and is
							// skipped, as is any file stamped in the future.
							if (ProxyConfig.PROXY_M3U8_VALID_TIME <= 0
									||ProxyConfig.PROXY_M3U8_VALID_TIME >= (6*60*60)//6小时
									||(timediff) >= ProxyConfig.PROXY_M3U8_VALID_TIME
									||timediff <=0//m3u8生成时间大于现在
									) {
								continue;
							}
							File preloadM3U8File = new File(path);
							if (preloadM3U8File.exists() && preloadM3U8File.length() > 0) {
								if (ShuttleLog.isPrintI())
							        PLg.i(TAG, "hasPreloadM3U8FuzzyMatchByTimeDiff find>>> : " + preloadM3U8File.getAbsolutePath());
								return preloadM3U8File;
							} else {
								// Vanished or empty candidates are skipped so the scan can try
								// later files.
								continue;
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			// Errors only print a stack trace and fall through to the null return.
			e.printStackTrace();
		}
		if (ShuttleLog.isPrintD())
			PLg.i(TAG, "hasPreloadM3U8WithTimeDiff no find.");
		return null;
	}

	/**
	 * 查找预下载的ts，找不到时按配置走模糊匹配或历史缓存
	 */
	public static File hasPreloadTs(String url, int segNo) {
		try{
			// segNo is used only for the exact and history names; the fuzzy scan reads the index
			// from the URL's ts_seg_no parameter instead.
			String preloadFileName = ProxyUtils.getDownloadTsFileName(url, segNo);
			if (TextUtils.isEmpty(preloadFileName)) {
				if (ShuttleLog.isPrintD())
					PLg.i(TAG, "hasPreloadTs getPreloadTsFileName is empty ");
				return null;
			}
			if (TextUtils.isEmpty(ProxyPreload.PRELOAD_FILE_DIR)) {
				if (ShuttleLog.isPrintD())
					PLg.i(TAG, "hasPreloadTs PRELOAD_FILE_DIR is empty ");
				return null;
			}
			File preloadFile = new File(ProxyPreload.PRELOAD_FILE_DIR, preloadFileName);
			if (ShuttleLog.isPrintD())
				PLg.i(TAG, "hasPreloadTs file : " + preloadFile.getAbsolutePath() + " ,exist : "
						+ preloadFile.exists() + " ,file length : " + preloadFile.length());
			if (preloadFile.exists() && preloadFile.length() > 0) {
				if (ShuttleLog.isPrintI())
					PLg.i(TAG, "hasPreloadTs find>>> " + preloadFile.getAbsolutePath());
				return preloadFile;
			} else {
				// The fuzzy scan and the history folder are alternatives: with fuzzy matching on,
				// a miss there returns null without checking history.
				if (RuntimeConfig.PROXY_FUZZY_IS_OPEN) {
					return hasPreloadTsFuzzyMatchByTimeDiff(url);
				}else {
					return hasHistoryLoadTs(url,segNo);
				}
			}
		}catch (Throwable e) {
			if (ShuttleLog.isPrintE())
				PLg.e(TAG, "hasPreloadTs exception", e);
		}
		if (ShuttleLog.isPrintD())
			PLg.i(TAG, "hasPreloadTs no find ");
		return null;
	}

	/**
	 * 查找历史缓存的ts
	 */
    public static File hasHistoryLoadTs(String url, int segNo) {
		try {
			// Uses the same name as the preload lookup, so a segment is looked up under the
			// identical name in either folder.
			String historyFileName = ProxyUtils.getDownloadTsFileName(url, segNo);
			if (TextUtils.isEmpty(historyFileName)) {
				if (ShuttleLog.isPrintD()){
					PLg.i(TAG, "hasHistoryLoadTs getHistoryTsFileName is empty ");
				}
				return null;
			}
			if (TextUtils.isEmpty(ProxyHistoryLoad.HISTORY_FILE_DIR)) {
				if (ShuttleLog.isPrintD()){
					PLg.i(TAG, "hasHistoryLoadTs HISTORY_FILE_DIR is empty ");
				}
				return null;
			}
			File file = new File(ProxyHistoryLoad.HISTORY_FILE_DIR, historyFileName);
			if (ShuttleLog.isPrintD()){
				PLg.i(TAG, "hasHistoryLoadTs file : " + file.getAbsolutePath() + " ,exist : " + file.exists() + " ,file length : " + file.length());
			}
			if (file.exists() && file.length() > 0) {
				if (ShuttleLog.isPrintI())
					PLg.i(TAG, "hasHistoryLoadTs find>>> " + file.getAbsolutePath());
				return file;
			}
		} catch (Throwable e) {
			if (ShuttleLog.isPrintE())
				PLg.e(TAG, "hasHistoryLoadTs exception", e);
		}
		if (ShuttleLog.isPrintD()){
			PLg.i(TAG, "hasHistoryLoadTs no find ");
		}
		return null;
	}
	
	/**
	 * 按vid和分片序号，模糊匹配预下载目录中的ts
	 */
	public static File hasPreloadTsFuzzyMatchByTimeDiff(String url) {
		File preloadTsFile = null;
		try {
			String vid = ProxyUtils.findParam(url, "vid=", "&", true);//vid一样，说明是同一个节目
			String segNo = ProxyUtils.findParam(url, "ts_seg_no=", "&", true);
			// -1 is the fallback given to strToInt and marks no index. The match below rejects -1
			// on either side, so such a request never matches.
			int segNoInt = ProxyUtils.strToInt(segNo, -1);
			File directory = new File(ProxyPreload.PRELOAD_FILE_DIR);
			if (ShuttleLog.isPrintD())
				PLg.i(TAG, "hasPreloadTsFuzzyMatchByTimeDiff requestVid : " + vid + " segNo : " + segNoInt);

            File[] files = directory.listFiles();
			if (!TextUtils.isEmpty(vid)
					&& files!=null
					&& files.length>0
					) {
				for (int i=0;i<files.length;i++) {
	                String path = files[i].getAbsolutePath();
					String matchVid = ProxyUtils.findParam(path, "vid=", "|", true);
	                if (!TextUtils.isEmpty(path)
							&&path.endsWith(".ts")
							&&vid.equals(matchVid)
							) {
						String matchSegNo = ProxyUtils.findParam(path, "pk_ts_index=", "|", true);
						int matchSegNoInt = ProxyUtils.strToInt(matchSegNo, -1);
						if (ShuttleLog.isPrintD()) {
							PLg.i(TAG, "hasPreloadTsFuzzyMatchByTimeDiff "
									+ "filePath : "+path+" "
									+ "findVid : "+ matchVid +" "
									+ ",findSegNo : "+ matchSegNoInt
									);
						}
						// For example, a request with vid=A and ts_seg_no=12 matches a cached file
						// ending in .ts whose path holds vid=A| and pk_ts_index=12|; unlike
						// playlists, no time check applies to segments.
						if (segNoInt == matchSegNoInt
								&&segNoInt!=-1
								&&matchSegNoInt!=-1
								) {
							preloadTsFile = new File(path);
							if (preloadTsFile.exists() && preloadTsFile.length() > 0) {
								if (ShuttleLog.isPrintI())
									PLg.i(TAG, "hasPreloadTsFuzzyMatchByTimeDiff find>>> : " + preloadTsFile.getAbsolutePath()+preloadTsFile.length());
								return preloadTsFile;
							}
						}
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		if (ShuttleLog.isPrintD()){
			PLg.i(TAG,"hasPreloadTsFuzzyMatchByTimeDiff no find");
		}
		return null;
	}
}
