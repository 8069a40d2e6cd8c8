/*
 * Holds two maps from key to host list: visible lists, which are consulted first, and origin lists
 * used as the fallback. The constructor registers a receiver for update broadcasts and starts a
 * background read of both maps from local files. Whichever source arrives first sets mIsEnable,
 * and a broadcast that lands before the file read keeps the slower read from overwriting it.
 * Lookups return the first host of a list, or the host after a given one, and release must be
 * called to unregister the receiver.
 */
package com.dradavex.client.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.dradavex.thread.DomainExecutor;
import com.dradavex.util.DomainLog;
import com.dradavex.util.DomainUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DomainCache {
    public static final String TAG = "DomainCache";

    /**
     * Action of the update broadcast; on API 33 and above the receiver is registered as not
     * exported, so other apps cannot deliver it.
     */
    public static final String KEY_DOMAINBROADCAST = "com.quadarix.domain.update";
    /**
     * File names passed to DomainUtil.readDomain; DomainSpcCache reads the same names.
     */
    public static final String CACHE_ORIGIN = "origin.data";
    public static final String CACHE_VISIABLE = "visiable.data";

    public Context mContext;

    /**
     * Visible lists; only these are walked and trimmed by the next-host lookup, and an empty list
     * here marks a key for isNeedDetect.
     */
    public Map<String, List<String>> mDomainMap = new HashMap<String, List<String>>();
    public Map<String, List<String>> mDomainOriginMap = new HashMap<String, List<String>>();

    /**
     * Set once any source has been applied or the file read has finished without an exception; it
     * is never cleared.
     */
    public volatile boolean mIsEnable;

    public Runnable mDomainTask = new Runnable() {

        @Override
        public void run() {
            // The context is null only after release, and then nothing is read.
            if (mContext == null) return;
            DomainLog.i(TAG, "start read domain");
            try {
                HashMap<String, List<String>> tempOrigin = (HashMap<String, List<String>>) DomainUtil.readDomain(mContext, CACHE_ORIGIN);
                HashMap<String, List<String>> tempVisiable = (HashMap<String, List<String>>) DomainUtil.readDomain(mContext, CACHE_VISIABLE);
                // Both files must load for either map to be replaced, and a broadcast that has
                // already set mIsEnable wins over the files.
                if (!mIsEnable && tempOrigin != null && tempVisiable != null) {
                    // 系统初始化完毕，原始域名列表，应该是固定地址
                    mDomainOriginMap = tempOrigin;
                    mDomainMap = tempVisiable;
                }
                // Set even when a file was missing, so the cache then reports enabled with its
                // empty initial maps; an exception skips this line and leaves the flag false.
                mIsEnable = true;
                DomainLog.i(TAG, "parse domain success");
            } catch (Exception e) {
                DomainLog.e(TAG, "parse domain error", e);
            }
        }
    };

    public BroadcastReceiver mDomainReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras must be present for the maps to be swapped, but mIsEnable is set either
            // way.
            if (intent.getAction().equals(KEY_DOMAINBROADCAST)) {
                DomainLog.i(TAG, "recv refresh domain");
                HashMap<String, List<String>> tempOrigin = (HashMap<String, List<String>>) intent.getSerializableExtra("origin");
                HashMap<String, List<String>> tempVisiable = (HashMap<String, List<String>>) intent.getSerializableExtra("visiable");
                if (tempOrigin != null && tempVisiable != null) {
                    // 系统初始化完毕，原始域名列表，应该是固定地址
                    mDomainOriginMap = tempOrigin;
                    mDomainMap = tempVisiable;
                }
                mIsEnable = true;
            }
        }
    };

    /**
     * The context is kept until release, which must be called to unregister the receiver.
     */
    public DomainCache(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KEY_DOMAINBROADCAST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mDomainReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mDomainReceiver, intentFilter);
        }
        mContext = context;
        // Loading runs on DomainExecutor, so lookups made right after construction see the empty
        // maps until the read or a broadcast completes.
        parseLocalDomain();
    }

    /**
     * 初始化从本地缓存文件中的加载域名</br>
     */
    private void parseLocalDomain() {
        DomainExecutor.getExecutor().execute(mDomainTask);
    }

    /**
     * Returns the first visible host, or the first origin host if that list is missing or empty,
     * else null; errors are logged and give null.
     */
    public String get(String key) {
        try {
            // 可见编号域名
            if (mDomainMap != null && mDomainMap.containsKey(key)) {
                List<String> val = mDomainMap.get(key);
                if (val != null && val.size() > 0) {
                    return val.get(0);
                }
            }
            // 不可见编号域名
            if (mDomainOriginMap != null && mDomainOriginMap.containsKey(key)) {
                List<String> val = mDomainOriginMap.get(key);
                if (val != null && val.size() > 0) {
                    DomainLog.d(TAG, "get " + key + " from origin....");
                    return val.get(0);
                }
            }
        } catch (Exception e) {
            DomainLog.e(TAG, "get domain " + key + " error", e);
        }
        return null;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    /**
     * True only for a key whose visible list exists but is empty; a missing key or a null list
     * gives false.
     */
    public boolean isNeedDetect(String key) {
        if (mDomainMap != null && mDomainMap.containsKey(key)) {
            List<String> val = mDomainMap.get(key);
            if (val != null && val.size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Example: for the list [a, b, c], post a gives b, while post c or a host not in the list
     * gives null; with httpCode -200 post is also removed afterwards, leaving [b, c]. The origin
     * map is never consulted.
     */
    public String get(String key, String post, int httpCode) {
        String result = null;
        try {
            // 可见编号域名
            if (mDomainMap != null && mDomainMap.containsKey(key)) {
                List<String> val = mDomainMap.get(key);
                if (val != null) {
                    int index = val.indexOf(post);
                    if (index >= 0) {
                        if (val.size() > ++index) {
                            result = val.get(index);
                        }
                    }
                    // -200: connection refused, drop this domain
                    if (-200 == httpCode) {
                        // Changes the list held in the map, so later lookups for this key no
                        // longer see that host; it runs after the next host was read, so the
                        // returned host is unaffected.
                        val.remove(post);
                    }
                }
            }
        } catch (Exception e) {
            DomainLog.e("DomainClient", "get post domain " + key + " error", e);
        }
        return result;
    }

    /**
     * A second call does nothing because the context is cleared; a file read that has not started
     * yet then returns early.
     */
    public void release() {
        if (mContext != null) {
            mContext.unregisterReceiver(mDomainReceiver);
            mContext = null;
        }
    }
}
