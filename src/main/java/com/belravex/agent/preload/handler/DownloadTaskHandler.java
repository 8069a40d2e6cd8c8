/*
 * Fetches one video URL over HTTP and stores the result in the preload cache, then keeps fetching
 * whatever that result points to. initParamCheck copies a task model into fields, and download
 * runs only if that check passes. For a playlist, download stores the parsed playlist buffer in
 * VideoCacheDataPool and records the nested playlist URL and segment URLs the parser reports;
 * other media are streamed to PreLoadCacheManager. download then calls itself, first for a nested
 * playlist and then once per segment, overwriting url and ext each time. URLs passed to the cache
 * are collected in urlList, which shutdown walks to drop those pool entries and delete their media
 * files.
 */
package com.belravex.agent.preload.handler;

import android.content.Context;

import com.belravex.agent.preload.M3u8DataUtil;
import com.belravex.agent.preload.PreLoadModel;
import com.belravex.agent.preload.cache.MediaData;
import com.belravex.agent.preload.cache.PreLoadCacheManager;
import com.belravex.agent.preload.cache.VideoCacheDataPool;
import com.belravex.agent.preload.download.DownloadCallback;
import com.belravex.agent.preload.download.DownloadConfiguration;
import com.belravex.agent.preload.download.DownloadTaskModel;
import com.belravex.log.PreprogressLog;
import com.belravex.player.utils.AgentHttpUtil;
import com.belravex.preprogress.PreprogressConfigParm;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 处理视频文件下载任务的处理
 * 支持视频的文件类型: mp4/ts,m3u8
 * 
 */

public class DownloadTaskHandler extends TaskHandler {
	public static final String TAG = DownloadTaskHandler.class
			.getSimpleName();
	/**
	 * Holds the URL of each response that reached the caching step, in order, and grows across the
	 * recursive download calls of this instance; shutdown cleans up exactly these entries.
	 */
	public List<String> urlList = new ArrayList<String>(5);        
	public static final String CONTENT_TYPE_MP4 = "video/mp4";
	public static final int MAX_FILE_NUM = 10;
	/**
	 * Segment URLs still to fetch, taken from the last parsed playlist; download consumes them
	 * from the front, one per recursive call.
	 */
	public List<String> prebufferTsUrls = null;
	/**
	 * Nested playlist URL from the last parse; it is cleared just before the recursive call that
	 * fetches it.
	 */
	public String prebufferMoguvM3u8Url = null;
	/**
	 * Base that M3u8DataUtil.toAbsUrl uses to resolve the nested playlist URL.
	 */
	public String mDomain = null;
	/**
	 * Recomputed on each call from ext and the URL path, and passed to PreLoadCacheManager: true
	 * for segments, false for other media.
	 */
	public boolean mIsM3u8;
	public boolean mIsMoguv;
	public DownloadCallback downloadCallback;
	public String url;
	public String ext;
	public Context mContext;
	public Map<String, String> headers;
	public DownloadTaskModel downloadTaskModel;
	/**
	 * Only checked to be positive in initParamCheck; download never reads it.
	 */
	public int targetSize;
	
	public DownloadTaskHandler(DownloadTaskModel downloadTaskModel) {
		this.downloadTaskModel = downloadTaskModel;
	}

	/**
	 * Handles the current url and ext, then recurses for follow-up URLs. Each level disconnects
	 * its own connection in finally only after any nested call returns, and any exception reports
	 * onFailure.
	 */
	private void download() {
		PreprogressLog.info("[ download ] DownloadTaskHandler  download  ＝＝＝＝ download  begin ＝＝＝＝");
		HttpURLConnection urlConnection = null;
		try {
			URL mUrl = new URL(url);
			urlConnection = (HttpURLConnection) mUrl.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.setConnectTimeout(15000);
			urlConnection.setReadTimeout(30000);

			if(this.headers != null){
				setConnectionProperty(urlConnection, headers);
			}
			/**
			 * enable redirect
			 */
			while(urlConnection.getResponseCode() == 302){
				PreprogressLog.info("[ download ] redirect to " + urlConnection.getHeaderField("Location"));
				// Each 302 reopens a new connection to the Location target with the same timeouts
				// and headers; once the code is no longer 302, mUrl names the final target used
				// for the file name.
				String location = urlConnection.getHeaderField("Location");
				mUrl = new URL(location);
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection) mUrl.openConnection();
				urlConnection.setConnectTimeout(15000);
				urlConnection.setReadTimeout(30000);
				if(headers!=null){
					setConnectionProperty(urlConnection, headers);
				}
			}
			int responseCode = urlConnection.getResponseCode();
			PreprogressLog.debug("[ download ] urlConnection.getHeaderFields() printConnectMap");
			printConnectMap(urlConnection.getHeaderFields());
			PreprogressLog.debug("responseCode " + responseCode);
			if (responseCode >= 200 && responseCode < 300) {
				InputStream is = urlConnection.getInputStream();
				// getContentLength gives -1 when no length is sent; this value is passed on only
				// for segments.
				long mTotalSize = urlConnection.getContentLength();
				String contentType = urlConnection.getContentType();
				PreprogressLog.debug("[ download ]  mTotalSize = "
						+ mTotalSize + " contentType = " + contentType);
				String fileName = getFileName(mUrl);
				String ext = this.ext;
				
				// A non-empty ext decides first, then a path ending in m3u8 forces playlist
				// handling; e.g. path /v/index.m3u8 gives file name vindex.m3u8.
				if (ext != null && !ext.equals("")) {
					mIsM3u8 = this.ext.equals(DownloadConfiguration.M3U8);
				}
				if (fileName.endsWith("m3u8")) {
					mIsM3u8 = true;
				}
				PreprogressLog.debug("[ download ] 缓存目标: " + (mIsM3u8 ? "m3u8" : "media file"));

				boolean b = true;
				
				if(mIsM3u8){
					M3u8DataUtil m3u8DataUtil = new M3u8DataUtil();
					// The parser consumes the playlist stream; a null buffer ends the task with
					// onFailure before anything is cached or added to urlList.
					ByteBuffer m3u8DataByteBuffer = m3u8DataUtil.getM3u8PreBuffer(mIsMoguv, is, url);
					if(m3u8DataByteBuffer==null){  
						downloadCallback.onFailure();
						return ;
					}
					MediaData cacheMediaData = new MediaData();
					cacheMediaData.setM3u8(true);
					cacheMediaData.setM3u8DataBuffer(m3u8DataByteBuffer);
					cacheMediaData.setContentType(contentType);
					
					Map<String, String>headers = new HashMap<String, String>();
					AgentHttpUtil.fillResponse(headers, urlConnection);
					cacheMediaData.setHeaders(headers);
					
					VideoCacheDataPool.getInstance().addCacheData(url, cacheMediaData);
					
					urlList.add(url);
					
					
					
					// These fields drive the recursion below; a null or empty segment list means
					// no segments follow from this playlist.
					prebufferTsUrls = m3u8DataUtil.prebufferTsUrls;
					if(prebufferTsUrls == null || prebufferTsUrls.isEmpty() ){
					}else{
						PreprogressLog.debug("[ download ] ---> prebufferTsUrls size =="+prebufferTsUrls.size());
					}
					prebufferMoguvM3u8Url = m3u8DataUtil.prebufferMoguvM3u8Url;
					
					mDomain = m3u8DataUtil.mDomain;
				}else{
					urlList.add(url);
					PreprogressLog.debug("[ download ] videoCache mIsM3u8 " + mIsM3u8 + "==ext=="+this.ext );
					// A segment is cached with the true flag and its own content length; its
					// result b is only logged.
					if(this.ext!=null && this.ext.equals(DownloadConfiguration.TS)){
						PreprogressLog.debug("[ download ] videoCache ts ");
						mIsM3u8 = true;
						b = PreLoadCacheManager.getInstance().videoCache(url,
								mIsM3u8, is, mTotalSize, this, urlConnection);
						PreprogressLog.debug("[ download ] videoCache isSuccess ===> "+b);
					}else{
						PreprogressLog.debug("[ download ] videoCache mp4 || other ");
						// The configured value is scaled by 1024*1024, e.g. 20 becomes 20971520,
						// and passed where segments pass their content length; a false result
						// reports onFailure.
						long tempSize = PreprogressConfigParm.getInstance().getMp4MaxSize();
						tempSize = tempSize * 1024*1024;
						mIsM3u8 = false;
						b = PreLoadCacheManager.getInstance().videoCache(
								url, mIsM3u8, is, tempSize,this, urlConnection);
						PreprogressLog.debug("[ download ] videoCache isSuccess ===> "+b);
						if(!b){
							downloadCallback.onFailure();
							return ;
						}
					}
					
				}
				
				// A nested playlist is fetched before any segment: its URL is resolved against
				// mDomain, ext is forced to M3U8, and the recursive call's own parse replaces
				// prebufferTsUrls.
				if(prebufferMoguvM3u8Url!=null){
					String subM3u8Url = prebufferMoguvM3u8Url;
					PreprogressLog.debug("[ download ]正在缓存蘑菇子m3u8  : " + prebufferMoguvM3u8Url);
					// Blank values and values starting with # are not followed and fall through to
					// segment handling.
					if(subM3u8Url == null
							|| subM3u8Url.equals("")
							|| subM3u8Url.startsWith("#"));
					else{
						if(mDomain!=null){
							url = M3u8DataUtil.toAbsUrl(subM3u8Url, mDomain);
							PreprogressLog.debug("[ download ]正在缓存蘑菇m3u8 mUrl  : " + url);
							prebufferMoguvM3u8Url = null;
							this.ext = DownloadConfiguration.M3U8;
							download();
							return;
						}else{
							PreprogressLog.debug("[ download ] mDomain value is null ");
							downloadCallback.onFailure();
						}
						
					}
				}
				
				// Takes the first queued segment, removes it and recurses with ext set to TS; e.g.
				// three queued segments lead to three nested calls, and the last finds the list
				// empty.
				if(prebufferTsUrls==null || prebufferTsUrls.size()<=0); 
				else{
					url = prebufferTsUrls.get(0);
					PreprogressLog.debug("[ download ]正在缓存ts  : " + prebufferTsUrls.get(0) + "\nprebufferTsUrls-->size" + prebufferTsUrls.size());
					prebufferTsUrls.remove(0);
					this.ext = DownloadConfiguration.TS;
					download();
					return;
				}
				
                PreprogressLog.info("[ download ] download  ＝＝＝＝ download  end ＝＝＝＝");  
                // Only the call that starts no further download reaches this line.
                downloadCallback.onSuccess();
			} else {
				PreprogressLog.error("[ download ] agent responseCode error!");
				downloadCallback.onFailure();
			}
		} catch (Exception e) {
			e.printStackTrace();
			downloadCallback.onFailure();
		}finally {
			if (urlConnection != null){
				try {
					urlConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return;
	}
	
	/**
	 * Null, empty or absent paths are only logged; shutdown calls this for entries that are not
	 * playlists.
	 */
	private void removeFile(String mediaPath){
		PreprogressLog.error("[ removeFile ]removeFile begin " );
		if (mediaPath != null && !mediaPath.equals("")) {
			File file = new File(mediaPath);
			if (file.exists()) {
				PreprogressLog.debug("[ removeFile ] removeFile file path  ==  "+file.getAbsolutePath());
				file.delete();
			} else {
				PreprogressLog.debug("[ removeFile ] removeFile file path == "+mediaPath);
			}
		}
		PreprogressLog.error("[ removeFile ]removeFile end " );
	}

	/**
	 * Flattens the URL path by removing slashes, backslashes, spaces and characters such as : * ?
	 * " < > |; download only checks the suffix.
	 */
	private String getFileName(URL mUrl) {
		return mUrl.getPath().replace("\\", "").replace("/", "")
				.replace(":", "").replace("*", "").replace("?", "")
				.replace("\"", "").replace("<", "").replace(">", "")
				.replace("|", "").replace(" ", "");
	}

	
	/**
	 * Copies the model into fields and returns false for an empty url, a targetSize that is not
	 * positive, a missing callback or a missing context; handler then skips download, so no
	 * callback fires.
	 */
	private boolean initParamCheck(DownloadTaskModel taskModel) {
		PreprogressLog.error("[ initParamCheck ]initParamCheck begin ");
		url = taskModel.getUrl();
		ext = taskModel.getExt();
		targetSize = taskModel.getTargetSize();
		mIsMoguv = taskModel.isMoguv();
		headers = taskModel.getHeaders();
		downloadCallback = taskModel.getCb();
		PreLoadModel model = taskModel.getPreLoadModel();
		if(model!=null){
			mContext = model.getContext();
		}
		
		if(url == null
				|| url.equals("")
				|| targetSize<=0
				|| downloadCallback==null
				|| mContext==null){
			PreprogressLog.error("[ initParamCheck ] param value verify error ！");
			PreprogressLog.error("[ initParamCheck ]initParamCheck end ");
			return false;
		}
		PreprogressLog.error("[ initParamCheck ]initParamCheck end ");
		return true;

	}
	
	/**
	 * Logs each entry as name:v1, v2, and prints the null-key entry, which HttpURLConnection uses
	 * for the status line, with no name.
	 */
	private void printConnectMap(Map<String, List<String>> connectMap) {
		if(connectMap==null) return ;
		Iterator<Map.Entry<String,List<String>>> entries = connectMap.entrySet().iterator();
		for(int i = 0;i<connectMap.size();i++){
			Map.Entry<String,List<String>> entry = entries.next();
			String key = entry.getKey();
			if(key!=null) key+=":";
			else key = "";
			StringBuilder buffer = new StringBuilder(key);
			for(String s : entry.getValue()){
				buffer.append(s).append(", ");
			}
			PreprogressLog.debug("[ printConnectMap ]" + buffer);
		}
	}
	
	/**
	 * The fixed User-Agent and Connection: close are set first, so a caller header with the same
	 * name replaces them, because setRequestProperty overwrites earlier values.
	 */
	private void setConnectionProperty(HttpURLConnection urlConnection,Map<String, String> headers){
		urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");
		urlConnection.setRequestProperty("Connection", "close");
		for(Map.Entry<String, String> entry : headers.entrySet()){
			String key = entry.getKey();
			String value = entry.getValue();
			if(key !=null & key != ""){
				urlConnection.setRequestProperty(key, value);
			}
		}
		PreprogressLog.debug("[ setConnectionProperty ] setConnectionProperty printConnectMap");
		printConnectMap(urlConnection.getRequestProperties());
	}

	@Override
	public void handler() {
		if(initParamCheck(downloadTaskModel)) download();
	}

	@Override
	public void run() {
		PreprogressLog.info("[ run ] DownloadTaskHandler ＝＝＝＝ preload  begin ＝＝＝＝");
		handler();
		PreprogressLog.info("[ run ] DownloadTaskHandler ＝＝＝＝ preload  end ＝＝＝＝");
	}

    /**
     * 如果 list文件超过了10个文件 删除列表中前面的文件  只保留后10个文件
     */
    public void removeOutIndexFile(File [] listFiles) {
        if (listFiles == null || listFiles.length <= MAX_FILE_NUM) {
            return;
        }
        int length = listFiles.length;

        // Deletes the first length - 10 entries in the array's order; e.g. 13 files delete indices
        // 0 to 2, so the caller's ordering decides which files survive.
        for (int i = 0; i < length - MAX_FILE_NUM; i++) {
            File file = listFiles [i];
            if (file.exists()) {
                boolean l =file.delete(); 
                PreprogressLog.debug("[ removeOutDateTimeFile ] FileCleanTaskHandler===>removeOutDateTimeFile] filePath ==>"+file.getAbsolutePath()+"isDeleteSuccess ==>"+ l);
            }
        }
    }
	
	/**
	 * For each recorded URL, deletes the stored media file unless the entry is a playlist buffer,
	 * then removes the pool entry whether or not one was found.
	 */
	public void shutdown(){
		PreprogressLog.error("[ shutdown ] shutdown begin ");
		if(this.urlList==null||this.urlList.isEmpty());
		else{
			PreprogressLog.debug("[ shutdown ] urlList ==============  ============== ============== ============== ==============");
			PreprogressLog.debug("[ shutdown ] urlList ==  "+this.urlList);
			PreprogressLog.debug("[ shutdown ] urlList ==============  ============== ============== ============== ==============");
			for(String url : this.urlList){
				if(url == null || url.equals(""));
				else{
					PreprogressLog.debug("[ shutdown ] url ==  "+url);
					MediaData mediaData = VideoCacheDataPool.getInstance().getCacheData(url);
					PreprogressLog.debug("[ shutdown ] mediaData ==  "+mediaData);
					if(mediaData!=null){
						 PreprogressLog.debug("[ shutdown ] mediaData  to String ==  "+mediaData.toString());  
						if(mediaData.isM3u8());
						else removeFile(mediaData.getMediaPath());
					}
					VideoCacheDataPool.getInstance().removeCacheData(url);
				}
			}
		}
		PreprogressLog.error("[ shutdown ]shutdown end ");
	}
}
