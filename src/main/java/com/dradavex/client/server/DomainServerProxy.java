/*
 * Client-side front for domain lookups. init builds a DomainCache from the first Context it gets.
 * get and getAndPost read that cache. When DomainUtil.checkDomain reports true for the cached
 * value, they queue a DetectTask on DomainExecutor, which broadcasts the key so another component
 * can refresh it. get then falls back to DomainDefault, while getAndPost returns null. Lookups
 * made before init, or while the cache is disabled, skip the cache entirely.
 */
package com.dradavex.client.server;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.dradavex.client.cache.DomainCache;
import com.dradavex.define.DomainDefault;
import com.dradavex.define.DomainDefine;
import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

public class DomainServerProxy {
    /**
     * Shared instance, created lazily by getInstance and never reset by release.
     */
    public static DomainServerProxy mDomainServerProxy = null;
    public DomainCache mCache;

    public Context mContext;

    public static DomainServerProxy getInstance() {
        if (null == mDomainServerProxy) {
            synchronized (DomainServerProxy.class) {
                // The second null check inside the class lock stops two threads that both passed
                // the outer check from creating two instances.
                if (null == mDomainServerProxy) {
                    mDomainServerProxy = new DomainServerProxy();
                }
            }
        }
        return mDomainServerProxy;
    }

    /**
     * 获取域名
     *
     * @throws RemoteException
     */
    public String get(String key) throws RemoteException {
        DomainLog.d("DomainClient", "get key:" + key);
        if (mCache != null && mCache.isEnable()) {
            String domain = mCache.get(key);
            // A true result from checkDomain means the cached value is not handed back; false
            // returns it as is.
            if (!DomainUtil.checkDomain(domain)) {
                return domain;
            }
            // 再进行一次更新 IPC 广播
            DomainLog.d("DomainClient", "refresh domain:" + key);
            // The refresh runs asynchronously, so this call still returns the default at once.
            DomainExecutor.getExecutor().execute(new DetectTask(key));
        }
        // 缓存不可用或域名无效 只能 使用 默认 域名
        return DomainDefault.getDefaultDomain(key);
    }

    public String getAndPost(String key, String action, int state) throws RemoteException {
        DomainLog.d("DomainClient", "get key:" + key + " state:" + state);
        if (mCache != null && mCache.isEnable()) {
            String domain = mCache.get(key, action, state);
            // Null is the caller's signal of no usable domain, both here and when the cache is
            // unusable; the broadcast is sent only if the cache says the key needs detecting.
            if (DomainUtil.checkDomain(domain)) {
                // 请求返回 失败 执行post
                if (mCache.isNeedDetect(key)) {
                    DomainLog.d("DomainClient", "get and post refresh domain:" + key);
                    DomainExecutor.getExecutor().execute(new DetectTask(key));
                }
                return null;
            }
            return domain;
        }
        return null;
    }

    /**
     * Only the first context is kept; later calls are ignored until release clears mContext, after
     * which the next call builds a fresh cache.
     */
    public synchronized void init(Context context) {
        // 创建 缓存系统
        if (null == mContext) {
            mContext = context;
            mCache = new DomainCache(mContext);
        }
    }


    public boolean isCacheEnable() {
        return mCache != null && mCache.isEnable();
    }

    /**
     * mCache is released but not nulled, so isCacheEnable then depends on what DomainCache reports
     * after release.
     */
    public void release() {
        if (mContext != null) {
            if (mCache != null) {
                mCache.release();
            }
            mContext = null;
        }
    }

    public class DetectTask implements Runnable {
        public String domainKey;

        public DetectTask(String key) {
            this.domainKey = key;
        }

        @Override
        public void run() {
            // Checked when the task runs, not when it was queued, so tasks still pending after
            // release send nothing.
            if (null != mContext) {
                Intent intent = new Intent(DomainDefine.DOMAIN_ACTION);
                intent.putExtra("domainKey", domainKey);
                mContext.sendBroadcast(intent);
            }
        }
    }
}
