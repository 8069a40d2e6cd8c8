/*
 * Wraps a native parser singleton with an optional result cache and a background refresh queue,
 * all driven by one HandlerThread. A parse request first checks the cache, which is keyed by page
 * URL, and replays a hit at once. A miss goes to the inner parser through a pooled
 * ProxyParseCallback, which forwards the result, stores a successful one and requeues a failed
 * page. The queue is drained one page at a time: MESSAGE_CACHE_NEXT starts a parse, and
 * onCacheFinished (on completion or timeout) clears mIsCaching and asks for the next page. Init
 * must run before any caching call, because it creates mRefeshHandler.
 */
package com.belravex.videoParser;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.ParsedResultInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class VideoParser {
    /**
     * Created eagerly, but the delegating methods use sVideoParserInner, which only GetInstance
     * assigns, so callers should obtain the object through GetInstance.
     */
    public static VideoParser      sInstance        = new VideoParser();
    public static boolean          DEBUG            = true;
    public static String           TAG              = "VideoParser";
    // 解析的页面有效期
    public static final int        CACHE_EXPIRE_TIME         = 10 * 1000;
    // 定期刷新缓存间隔
    public static final int        CACHE_REFESH_DURATION     = 20 * 60 * 1000;
    // 解析缓存页结果超时时间
    public static final int        CACHE_TIMEOUT             = 15 * 1000;
    /**
     * A failed page is requeued while retryTime is below this, so with 2 it gets at most two
     * retries: three parse attempts in all.
     */
    public static final int        MAX_RETRY_TIMES           = 2;
    /**
     * Applied to mParsedResultCache through setMaxCount in Init.
     */
    public static final int        MAX_CACHE_COUNT           = 20;
    
    public static VideoParserInner sVideoParserInner = null;

    
    /**
     * Routes through cacheLog only when DEBUG is set.
     */
    static public void debugLog(String info) {
        if(DEBUG){
            cacheLog("debug " + info);
        }
    }
    
    static public void cacheLog(String info) {
        String log = "PreParse " + info;
    }

    /**
     * Queue and cache key for a page: equality and hashing depend only on pageUrl, so entries with
     * the same URL but different auth data or needAuth flags match each other in contains, remove
     * and map lookups.
     */
    public static class PageInfo{
        public String pageUrl;
        public AuthenticationResultInfo authInfo;
        public boolean needAuth;
        public int  retryTime = 0;
        public PageInfo(String url){ 
            this.pageUrl = url;
            this.authInfo = new AuthenticationResultInfo();
            this.needAuth = false;
        }
        /**
         * Leaves pageUrl null; parse later overwrites pageUrl with the requested URL.
         */
        public PageInfo(AuthenticationResultInfo info, boolean needAuth){
            this.authInfo = info;
            this.needAuth = needAuth;
        }
        public PageInfo(String url, AuthenticationResultInfo info){
            this.pageUrl = url;
            this.authInfo = info;
            this.needAuth = false;
        }
        public PageInfo(String url, AuthenticationResultInfo info, boolean needAuth){
            this.authInfo = info;
            this.needAuth = needAuth; 
            this.pageUrl = url;
        }
        /**
         * Two infos whose URLs are both null or empty count as equal; a non-PageInfo argument
         * falls back to identity comparison.
         */
        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof PageInfo)){
                return super.equals(obj);
            }else if(obj == null){
                return false;
            }
            PageInfo info = (PageInfo)obj;
            if(TextUtils.isEmpty(pageUrl)){
                if(TextUtils.isEmpty(info.pageUrl)){
                    return true;
                }else{
                    return false;
                }
            }else{
                return this.pageUrl.equals(info.pageUrl);
            }
        }
        @Override
        public int hashCode() {
            // A null URL falls back to the identity hash, so such infos hash apart from each
            // other.
            if(pageUrl == null){
                return super.hashCode();
            }
            return pageUrl.hashCode();
        }
        @Override
        public String toString() {
            return "PageInfo: " + pageUrl + " " + needAuth;
        }
    }

    /**
     * Captures one parse outcome; ts is taken at construction and parse compares it with
     * CACHE_EXPIRE_TIME to decide on a background refresh.
     */
    public static class CacheRecord{
        public IParseCallback.ParseType  parseType;
        public IParseCallback.ErrorType  errorType;
        public ParsedResultInfo  resultInfo;
        public long       ts;
        public CacheRecord(IParseCallback.ParseType parseType, IParseCallback.ErrorType errorType, ParsedResultInfo resultInfo){
            this.parseType = parseType;
            this.errorType = errorType;
            this.resultInfo = resultInfo;
            this.ts = System.currentTimeMillis();
        }
        public String toString() {
            return "CacheRecord: " + parseType + " " + errorType + " " + resultInfo + " " + ts; 
        }
    }
    
    /**
     * Sits between the inner parser and the caller: it forwards each event, feeds the cache or the
     * retry queue, and returns itself to the pool afterwards.
     */
    public static class ProxyParseCallback implements IParseCallback{
        public String url;
        public IParseCallback target;
        public PageInfo pageInfo;
        /**
         * True only for parses started from the background queue; their completion must call
         * onCacheFinished so the queue advances.
         */
        public boolean  caching;
        public ProxyParseCallback(String url, IParseCallback target, PageInfo pageInfo){
            this.url = url;
            this.target = target;
            this.pageInfo = pageInfo;
        }
        @Override
        public void onParseEvent(ParseType type, ErrorType errorType, ParsedResultInfo info, String url) {
            // target is null for background parses, which only fill the cache.
            if (target != null){
                target.onParseEvent(type, errorType, info, url);
            }
            if(type == IParseCallback.ParseType.PARSE_OK){
                GetInstance().updateCache(this.url, type, errorType, info, this.pageInfo);
            }else{
                // For a background parse, cachePage runs while mIsCaching is still true, so its
                // cacheNext returns early. The page goes to the queue tail and is picked up after
                // onCacheFinished below.
                if(pageInfo.retryTime < MAX_RETRY_TIMES){
                    pageInfo.retryTime++;
                    cacheLog("parse failed, retry cache.");
                    GetInstance().cachePage(pageInfo);
                }else{
                    cacheLog("parse failed, already retry " + pageInfo.retryTime + " times.");
                }
            }
            if (caching){
                GetInstance().onCacheFinished();
            }
            // Must be last: recycling clears target, url and caching, which the steps above still
            // read.
            GetInstance().recycleProxyParseCallback(this);
        }
        
    }
    
	public Handler                mRefeshHandler;
	public boolean                mCacheEnabled = false;
	public boolean                mCacheFeatureChanged = false;
	/**
	 * Read and written under its own monitor; puts are posted to the handler thread by
	 * updateCache.
	 */
	public MruLinkedHashMap<PageInfo, CacheRecord>   mParsedResultCache = new MruLinkedHashMap<PageInfo, CacheRecord>(40, 0.75f, true);
	/**
	 * FIFO of pages awaiting a background parse; guarded by its own monitor, and duplicates are
	 * rejected by URL equality.
	 */
	public ArrayList<PageInfo>    mPageInfoToCache = new ArrayList<PageInfo>();
	/**
	 * Pool of idle proxy callbacks, guarded by its own monitor.
	 */
	public LinkedList<ProxyParseCallback> mRecylerCallbacks = new LinkedList<ProxyParseCallback>();
	/**
	 * Guarded by the VideoParser monitor; true while a background parse is in flight, so cacheNext
	 * does not start a second one.
	 */
	public boolean                mIsCaching = false;
	

	public static final String DEVICE_SUMMERTV = "summertv";
	public static final String DEVICE_MORETV   = "whitecat_tencent";
	public static final String DEVICE_KIDSEDU  = "kidsedu";
	public static final String DEVICE_YOUKU  = "youku";

	/**
	 * Distinct bit values passed to setFeatureEnabled and hasFeature of the inner parser.
	 */
	public static final int FEATURE_TENCENT_SDK = 0x01;
	public static final int FEATURE_SOHU_SDK    = 0x02;
	public static final int FEATURE_PPTV_SDK    = 0x04;
	public static final int FEATURE_IQIYI_SDK   = 0x08;
	public static final int FEATURE_VIDEO_SEGMENTATION = 0x10;
	public static final int FEATURE_YOUKU = 0x40;
	
	/**
	 * What codes for mRefeshHandler: timeout of one background parse, periodic refresh, take next
	 * queued page, and clear everything.
	 */
	public static final int MESSAGE_CACHE_TIMEOUT = 1;
	public static final int MESSAGE_REFESH        = 2;
	public static final int MESSAGE_CACHE_NEXT  = 3;
	public static final int MESSAGE_CLEAR_CACHE   = 4;
	/**
	 * Runs on the "VideoParserInner-Cache" thread, so these cases never run at the same time as
	 * each other or as posted cache puts.
	 */
	public Handler.Callback mRefeshCallback    = new Handler.Callback(){

        @Override
        public boolean handleMessage(Message msg) {
            boolean ret = false;
            switch(msg.what){
            case MESSAGE_REFESH:
                // Rescheduled first, so the 20-minute cycle continues even when the cache is
                // empty.
                mRefeshHandler.removeMessages(MESSAGE_REFESH);
                mRefeshHandler.sendEmptyMessageDelayed(MESSAGE_REFESH, CACHE_REFESH_DURATION);
                Set<PageInfo> caches = null;
                synchronized (mParsedResultCache) {
                    caches = mParsedResultCache.keySet();
                }
                ArrayList<PageInfo> unCache = new ArrayList<PageInfo>();
                if(caches != null && caches.size() > 0){
                    synchronized (mPageInfoToCache) {
                        try {
                            for(PageInfo info : caches){
                                // Pages that need auth are not refreshed; they are collected so
                                // they can be dropped from the cache below.
                                if(!mPageInfoToCache.contains(info) && !info.needAuth){
                                    mPageInfoToCache.add(info);
                                }else if (info.needAuth) {
                                    unCache.add(info);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if (unCache.size() > 0) {
                        synchronized (mParsedResultCache) {
                            for(PageInfo info : unCache){
                                cacheLog("remove need auth item: " + info.toString());
                                mParsedResultCache.remove(info);
                            }
                        }
                    }
                    cacheLog("start refreshing at " + System.currentTimeMillis());
                    // Does nothing if a background parse is already running; the queued pages are
                    // then handled after that parse finishes.
                    cacheNext();
                }
                ret = true;
                break;
            case MESSAGE_CACHE_TIMEOUT:
                // Fires CACHE_TIMEOUT (15 s) after a background parse starts without completing;
                // onCacheFinished frees the queue so the next page can run.
                mRefeshHandler.removeMessages(MESSAGE_CACHE_TIMEOUT);
                cacheLog("timeout");
                onCacheFinished();
                ret = true;
                break;
            case MESSAGE_CACHE_NEXT:
                // Set before the queue is read so that cacheNext calls from other threads do not
                // post another MESSAGE_CACHE_NEXT meanwhile.
                synchronized (VideoParser.this){
                    mIsCaching = true;
                }
                int cacheCount = 0;
                synchronized (mPageInfoToCache) {
                    cacheCount = mPageInfoToCache.size();
                }
                if(DEBUG)cacheLog("pageInfo to cache size: " + mPageInfoToCache.size());
                if(cacheCount > 0){
                    PageInfo info = null;
                    synchronized (mPageInfoToCache) {
                        try {
                            if(mPageInfoToCache.size() > 0){
                                info = mPageInfoToCache.remove(0);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    if(!TextUtils.isEmpty(info.pageUrl)){
                        ProxyParseCallback prcb = obtainProxyParseCallback(info.pageUrl, null, info);
                        prcb.caching = true;
                        cacheLog("parsing " + info.toString());
                        // Re-arms the timeout for this page only; onCacheFinished removes it once
                        // the proxy reports back.
                        mRefeshHandler.removeMessages(MESSAGE_CACHE_TIMEOUT);
                        mRefeshHandler.sendEmptyMessageDelayed(MESSAGE_CACHE_TIMEOUT, CACHE_TIMEOUT);
                        cacheLog("start parsing at " + System.currentTimeMillis());
                        parseInner(info.pageUrl, prcb, null);
                    }else{
                        onCacheFinished();
                    }
                }else{
                    // Queue empty: the chain stops here until cachePage, bulkCachePages or a
                    // refresh calls cacheNext again.
                    synchronized (VideoParser.this){
                        mIsCaching = false;
                    }
                    cacheLog("end caching at " + System.currentTimeMillis());
                }
                ret = true;
                break;
            case MESSAGE_CLEAR_CACHE:
                // Clearing on the handler thread orders this after already posted cache puts.
                synchronized (mPageInfoToCache) {
                    mPageInfoToCache.clear();
                }
                mParsedResultCache.clear();
                ret = true;
                break;
            }
            return ret;
        }
	    
	};

	/**
	 * Lazily fetches the inner singleton; every later delegating call depends on this having run
	 * once.
	 */
	public static VideoParser GetInstance() {
        if(sVideoParserInner == null){
            sVideoParserInner = VideoParserInner.GetInstance();
        }
        return sInstance;
    }
		
	public void SetContext(Context context) {
		sVideoParserInner.SetContext(context);
	}
	
	/**
	 * @param url,full page url
     * @param cb, after anaylyzing, the info about video
	 */
	public void Parse(String url, IParseCallback cb) {
	    Parse(url, cb, false);
	}
	
	public void Parse(String url, IParseCallback cb, boolean update) {
        Parse(url, cb, new PageInfo(url), update);
	}
	
	public String getDynamicVersion() {
	    return sVideoParserInner.getDynamicVersion();
	}
	
	public String getLuaVersion() {
	    return sVideoParserInner.getLuaVersion();
	}
	
	public boolean hasFeature(int feature){
	  return sVideoParserInner.hasFeature(feature);
	}
	
	/**
	 * 
	 * @param url
	 * @param callback
	 * @param pageInfo
	 */
	public void Parse(String url, IParseCallback callback, PageInfo pageInfo) {
	    Parse(url, callback, pageInfo, false);
	}
	
    public void Parse(String url, IParseCallback callback, PageInfo pageInfo, boolean forceUpdate) {
        parse(url, callback, pageInfo, forceUpdate);
    }	
	
    private void parseInner(String url, IParseCallback callback, AuthenticationResultInfo info) {
        sVideoParserInner.Parse(url, "", callback, info);
    }
    
    /**
     * A null callback makes the call a no-op. With caching off, the inner parser is called
     * directly and no proxy or cache is involved.
     */
    public void parse(String url, IParseCallback callback, PageInfo pageInfo, boolean forceUpdate) {
        if(callback == null){
            return;
        }else if(!mCacheEnabled){
            parseInner(url, callback, pageInfo != null ? pageInfo.authInfo : null);
            return;
        }
        if(pageInfo == null){
            pageInfo = new PageInfo(url);       
        }
        // The URL argument always overrides pageInfo.pageUrl, because the cache key is the URL.
        pageInfo.pageUrl = url;
        CacheRecord cr = null;
        synchronized (mParsedResultCache) {
            cr = mParsedResultCache.get(pageInfo);
        }
        // A hit replays the stored event synchronously on the caller's thread. For example, a
        // record 12 s old is older than CACHE_EXPIRE_TIME (10 s), so it is still delivered but
        // also queued at the head for a fresh parse.
        if(!forceUpdate && cr != null){
            cacheLog("used: " + cr);
            callback.onParseEvent(cr.parseType, cr.errorType, cr.resultInfo, url);
            if(System.currentTimeMillis() - cr.ts> CACHE_EXPIRE_TIME){
                cachePage(pageInfo, true);
            }
        }else{
            if(forceUpdate)cacheLog("force update!");
            // On a miss or forced update, the proxy forwards the result and, if it is PARSE_OK,
            // stores it.
            parseInner(url, obtainProxyParseCallback(url, callback, pageInfo), pageInfo.authInfo);
        }
    }
    
	public void stop() {
		sVideoParserInner.stop();
	}
	
	public void unInit() {
		sVideoParserInner.unInit();
	}
	
	public void SetDebug(boolean flag){
		sVideoParserInner.SetDebug(flag);
	}
	
	public void setFeatureEnabled(int featureCode, boolean enable){
		sVideoParserInner.setFeatureEnabled(featureCode, enable);
	}
	
	public void SetDevice(String device){
	    sVideoParserInner.setDevice(device);
	}
	
	/**
	 * Call order matters. Caching is turned on by default only when the device is DEVICE_MORETV
	 * and setCacheEnabled was never called, so SetDevice must come first. Each call starts a new
	 * HandlerThread.
	 */
	public boolean Init(){
		if(!mCacheFeatureChanged && DEVICE_MORETV.equals(sVideoParserInner.getDevice())){
			mCacheEnabled = true;
	    }
		mParsedResultCache.setMaxCount(MAX_CACHE_COUNT);
		HandlerThread ht = new HandlerThread("VideoParserInner-Cache");
		ht.start();
		mRefeshHandler = new Handler(ht.getLooper(), mRefeshCallback);
		// The first refresh comes after CACHE_REFESH_DURATION (20 min), not immediately.
		if(mCacheEnabled) mRefeshHandler.sendEmptyMessageDelayed(MESSAGE_REFESH, CACHE_REFESH_DURATION);
		return sVideoParserInner.Init();
	}
	
	public void setHttpDnsEnabled(boolean enable) {
		sVideoParserInner.setHttpDnsEnabled(enable);
	}
	
	public boolean isAvailable(){
		return sVideoParserInner.isAvailable();
	}

	/**
	 * 更新接口
	 * @param url, 更新获取请求接口
	 * @param key, 服务分配的key
	 * @param version, 当前版本号
	 * @param channel，渠道号
	 * @param token，签名密钥
	 */
	public void setUpdateParams(String url, String key, String version, String channel, String token){
	    sVideoParserInner.setUpdateParams(url, key, version, channel, token);
	}
    
	/**
	 * 设置是否启用缓存
	 * @param enable
	 */
    public void setCacheEnabled(boolean enable){
        // Before Init, the refresh is scheduled by Init, because mRefeshHandler is created there.
        this.mCacheEnabled = enable;
        this.mCacheFeatureChanged = true;
        // Restarts the 20-minute countdown. Disabling leaves pending messages in place, but the
        // public caching entry points and updateCache check mCacheEnabled.
        if(enable && mRefeshHandler != null){
            mRefeshHandler.removeMessages(MESSAGE_REFESH);
            mRefeshHandler.sendEmptyMessageDelayed(MESSAGE_REFESH, CACHE_REFESH_DURATION);
        }
    }
    
    /**
     * 缓存单个网页
     * @param info
     */
    public void cachePage(PageInfo info){
        cachePage(info, false);
    }
    
    /**
     * 缓存多个网页，在后台按顺序依次缓存
     * @param pages
     */
    public void bulkCachePages(List<PageInfo> pages){
        // Pages are appended in list order, skipping any URL already queued, then draining is
        // started.
        if(!mCacheEnabled)return;
        bulkCachePagesInner(pages);
    }
    
    private void bulkCachePagesInner(List<PageInfo> pages){
        if(pages != null && pages.size() > 0){
            synchronized (mPageInfoToCache) {
                for(PageInfo info : pages){
                    if(!mPageInfoToCache.contains(info)){
                        mPageInfoToCache.add(info);
                    }
                }
            }
            cacheNext();
        }
    }
    
    /**
     * 缓存单个网页，toHead表示插入到缓存队列头部
     * @param info
     * @param toHead
     */
    public void cachePage(PageInfo info, boolean toHead){
        if(!mCacheEnabled)return;
        cachePageInner(info, toHead);
    }
    
    /**
     * Pages with a null or empty URL are ignored.
     */
    private void cachePageInner(PageInfo info, boolean toHead){
        if(!TextUtils.isEmpty(info.pageUrl)){
            synchronized (mPageInfoToCache) {
                // Removing first lets a page already in the queue move to the front instead of
                // being skipped as a duplicate.
                if(toHead)mPageInfoToCache.remove(info);
                if(!mPageInfoToCache.contains(info)){
                    if(toHead){
                        mPageInfoToCache.add(0, info);
                    }else{
                        mPageInfoToCache.add(info);
                    }
                }
            }
            cacheNext();
        }
    }
    
    /**
     * Removing before sending keeps at most one MESSAGE_CACHE_NEXT pending however many callers
     * ask at once.
     */
    private void cacheNext(){
        synchronized (this) {
            if(mIsCaching){
                return;
            }
        }
        mRefeshHandler.removeMessages(MESSAGE_CACHE_NEXT);
        mRefeshHandler.sendEmptyMessage(MESSAGE_CACHE_NEXT);
    }
    
    /**
     * called by ProxyParseCallback
     * @param pageUrl
     * @param type
     * @param et
     * @param info
     * @param pi
     */
    private void updateCache(final String pageUrl, IParseCallback.ParseType type, IParseCallback.ErrorType et, ParsedResultInfo info, final PageInfo pi){
        // Reached only for PARSE_OK results; a null result or empty URL is not stored.
        if(!mCacheEnabled)return;
        if(TextUtils.isEmpty(pageUrl) || info == null)return;
        final CacheRecord cr = new CacheRecord(type, et, info);
        cacheLog("update " + pageUrl + " " + cr);
        // The put is done on the handler thread, ordering it with refresh and clear messages.
        mRefeshHandler.post(new Runnable(){
            @Override
            public void run() {
                synchronized (mParsedResultCache) {
                    mParsedResultCache.put(pi, cr);
                }
   	       	    if(DEBUG)debugLog("result size: " + mParsedResultCache.size());
            }
            
        });
    }
    
    /**
     * Called from the proxy on completion or from the timeout message. It clears the timeout and
     * the busy flag, then requests the next queued page.
     */
    private void onCacheFinished(){
        cacheLog("end parsing at " + System.currentTimeMillis());
        mRefeshHandler.removeMessages(MESSAGE_CACHE_TIMEOUT);
        synchronized (this) {
            mIsCaching = false;
        }
        cacheNext();
    }
    
    /**
     * Reuses a pooled proxy when available, otherwise allocates one. Either way, the returned
     * proxy has caching false, and callers set it when needed.
     */
    private ProxyParseCallback obtainProxyParseCallback(String url, IParseCallback cb, PageInfo pageInfo){
        ProxyParseCallback prcb = null;
        synchronized (mRecylerCallbacks) {
            if(mRecylerCallbacks.size() > 0){
                prcb = mRecylerCallbacks.remove(0);
            }
        }
        if(prcb == null){
            prcb = new ProxyParseCallback(url, cb, pageInfo);
            if(DEBUG){
                int size;
                synchronized (mRecylerCallbacks) {
                    size = mRecylerCallbacks.size();
                }
                VideoParser.debugLog("new callback size:" + size);
            }
        }else{
            prcb.url = url;
            prcb.target = cb;
            prcb.pageInfo = pageInfo;
        }
        return prcb;
    }
    
    /**
     * pageInfo is kept until the next obtain overwrites it. If a late callback arrives after a
     * timeout, it still reaches this method with caching already handled by onCacheFinished.
     */
    private void recycleProxyParseCallback(ProxyParseCallback prcb){
        if(prcb != null){
            prcb.caching = false;
            prcb.target = null;
            prcb.url = null;
            synchronized (mRecylerCallbacks) {
                mRecylerCallbacks.add(prcb);
            }
            if(DEBUG)debugLog("recycle callback:" + prcb);
        }
    }
    
    
    /**
     * 删除所有缓存记录
     */
    public void removeAllCache(){
        // Requires Init to have created mRefeshHandler; the clear happens asynchronously on the
        // handler thread.
        mRefeshHandler.sendEmptyMessage(MESSAGE_CLEAR_CACHE);
    }
    
    
}
