/*
 * MedusaAdManager keeps one IAdOperation per AdType, built on first request by reflection from a
 * fixed table of implementation class names and then reused. createAdOperationByAdType checks the
 * cache first, then looks up the class name and asks ReflectUtil for an instance bound to the
 * given Context. It caches only non-null results; on failure it reports an error code through
 * AdOperationUtil and returns null. The release methods call release() on cached operations and
 * drop them, so a later create call builds a fresh instance. getInstance lazily creates one shared
 * manager, whose constructor fills both maps before any lookup.
 */
package com.lib.ad;

import android.content.Context;

import com.lib.ad.adInterface.IAdOperation;
import com.lib.ad.define.AdDefine.AdErrorReasonCode;
import com.lib.ad.define.AdDefine.AdErrorTypeCode;
import com.lib.ad.define.AdDefine.AdType;
import com.lib.ad.util.AdOperationUtil;
import com.lib.ad.util.ReflectUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Description : <br>
 * 广告工厂
 */
public class MedusaAdManager {
    public final String TAG = MedusaAdManager.class.getSimpleName();
    /**
     * Maps each AdType to a fully qualified implementation class name. It is filled once in
     * initAdTypeClassNameMap and only read afterwards in this class.
     */
    public Map<AdType, String> mAdTypeClassNameMap = null;
    /**
     * Cache of live operations keyed by AdType. This class adds an entry only when the instance is
     * non-null, so the release methods call release() on entries without a null check.
     */
    public Map<AdType, IAdOperation> mCachedAdTypeAdOperationMap = null;
    public static MedusaAdManager mAdManager;

    /**
     * Returns null for a null key, a missing map or an absent entry; createAdOperationByAdType
     * treats null as a cache miss.
     */
    private IAdOperation getCachedAdOperation(AdType key) {
        if (key != null && mCachedAdTypeAdOperationMap != null && mCachedAdTypeAdOperationMap.containsKey(key)) {
            return mCachedAdTypeAdOperationMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * A null result here is passed as the class name to ReflectUtil by createAdOperationByAdType.
     */
    private String getClassNameByAdType(AdType key) {
        if (key != null && mAdTypeClassNameMap != null && mAdTypeClassNameMap.containsKey(key)) {
            return mAdTypeClassNameMap.get(key);
        } else {
            return null;
        }
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check stops two threads that both saw null from each building a manager.
     */
    public static MedusaAdManager getInstance() {
        if (mAdManager == null) {
            synchronized (MedusaAdManager.class) {
                if (mAdManager == null) {
                    mAdManager = new MedusaAdManager();
                }
            }
        }

        return mAdManager;
    }

    /**
     * Filling both maps here means the lookups in a new instance start with a full class-name
     * table and an empty cache.
     */
    public MedusaAdManager() {
        init();
    }

    private void init() {
        initAdTypeClassNameMap();
        if (mCachedAdTypeAdOperationMap == null) {
            mCachedAdTypeAdOperationMap = new HashMap<>();
        }
    }

    /**
     * 广告类型对应的广告实现类名，通过反射加载
     */
    private void initAdTypeClassNameMap() {
        if (mAdTypeClassNameMap == null) {
            mAdTypeClassNameMap = new HashMap<>();
        }

        // All ten AdType values get an entry. The classes are named as strings and resolved only
        // at run time, so this library has no compile-time reference to them.
        mAdTypeClassNameMap.put(AdType.LIST_PAGE_AD, "com.app.ad.listpage.controller.ListPageAdOperation");
        mAdTypeClassNameMap.put(AdType.DETAIL_HOME_AD, "com.app.ad.detail.controller.DetailAdOperation");
        mAdTypeClassNameMap.put(AdType.LAUNCHER_HOME_AD, "com.app.ad.launcher.controller.LauncherAdOperation");
        mAdTypeClassNameMap.put(AdType.CHANNEL_HOME_AD, "com.app.ad.channel.controller.ChannelAdOperation");
        mAdTypeClassNameMap.put(AdType.TVB_QT_AD, "com.app.ad.tvb.controller.TVBAdOperation");
        mAdTypeClassNameMap.put(AdType.HISTORY_PAGE_AD, "com.app.ad.history.controller.HistoryAdOperation");
        mAdTypeClassNameMap.put(AdType.SEARCH_PAGE_AD, "com.app.ad.search.controller.SearchAdOperation");
        mAdTypeClassNameMap.put(AdType.MEMBER_BANNER_AD, "com.app.ad.member.controller.MemberAdOperation");
        mAdTypeClassNameMap.put(AdType.DETAIL_OPEN_AD, "com.app.ad.detailopen.controller.DetailOpenAdOperation");
        mAdTypeClassNameMap.put(AdType.NEW_HOME_AD, "com.app.ad.home.controller.HomeAdOperation");
    }

    /**
     * Example: the first call with LIST_PAGE_AD misses the cache, resolves ListPageAdOperation,
     * caches it and returns it; a second call returns the same object without reflection. If the
     * instance cannot be obtained, "005" is reported with reason "0016" and null is returned, so
     * callers must handle null.
     */
    public IAdOperation createAdOperationByAdType(Context context, AdType adType) {
        IAdOperation adOperation = getCachedAdOperation(adType);
        if (adOperation == null) {
            String className = getClassNameByAdType(adType);
            adOperation = ReflectUtil.getAdOperationInstance(className, context);
            // Failed loads are not cached, so the next call for the same type tries reflection
            // again.
            if (adOperation != null && mCachedAdTypeAdOperationMap != null) {
                mCachedAdTypeAdOperationMap.put(adType, adOperation);
            }
        }
        // Reached only when both the cache and reflection gave nothing.
        if (adOperation == null) {
            // Stays empty only for a value with no case below; every current AdType has a case.
            String adTypeCode = "";
            switch (adType) {
                case LAUNCHER_HOME_AD:
                    adTypeCode = AdErrorTypeCode.LAUNCHER_HOME_AD;
                    break;
                case DETAIL_HOME_AD:
                    adTypeCode = AdErrorTypeCode.DETAIL_HOME_AD;
                    break;
                case CHANNEL_HOME_AD:
                    adTypeCode = AdErrorTypeCode.CHANNEL_HOME_AD;
                    break;
                case LIST_PAGE_AD:
                    adTypeCode = AdErrorTypeCode.LIST_PAGE_AD;
                    break;
                // TVB_QT_AD reports the YUEYU_CHANNEL_PRE_AD code, "007", not a code of its own
                // name.
                case TVB_QT_AD:
                    adTypeCode = AdErrorTypeCode.YUEYU_CHANNEL_PRE_AD;
                    break;
                case HISTORY_PAGE_AD:
                    adTypeCode = AdErrorTypeCode.HISTORY_PAGE_AD;
                    break;
                case SEARCH_PAGE_AD:
                    adTypeCode = AdErrorTypeCode.SEARCH_PAGE_AD;
                    break;
                case MEMBER_BANNER_AD:
                    adTypeCode = AdErrorTypeCode.MEMBER_BANNER_AD;
                    break;
                case DETAIL_OPEN_AD:
                    adTypeCode = AdErrorTypeCode.DETAIL_OPEN_AD;
                    break;
                case NEW_HOME_AD:
                    adTypeCode = AdErrorTypeCode.NEW_HOME_AD;
                    break;
            }

            // Reason "0016" is paired with the per-type code chosen above.
            AdOperationUtil.releaseAdErrorCode(adTypeCode, AdErrorReasonCode.AD_PLUGIN_LOAD_FAILED, "ad plugin load failed");
        }
        return adOperation;
    }

    /**
     * Does nothing if the type has no cached operation. Otherwise the operation is released before
     * removal, and the next create call for this type builds a new instance.
     */
    public void releaseAdOperationByAdType(AdType adType) {
        if (mCachedAdTypeAdOperationMap != null && mCachedAdTypeAdOperationMap.containsKey(adType)) {
            IAdOperation adOperation = mCachedAdTypeAdOperationMap.get(adType);
            adOperation.release();
            mCachedAdTypeAdOperationMap.remove(adType);
        }
    }

    /**
     * Every cached operation is released before the map is cleared. Clearing after the loop avoids
     * changing the map while iterating its values view, which would throw
     * ConcurrentModificationException.
     */
    public void releaseAll() {
        if (mCachedAdTypeAdOperationMap != null) {
            Collection<IAdOperation> values = mCachedAdTypeAdOperationMap.values();
            for (IAdOperation value : values) {
                value.release();
            }
            mCachedAdTypeAdOperationMap.clear();
        }
    }
}
