/*
 * Stores P2P video cache records in the p2pPush table through one lazily created instance of this
 * BaseSqlDao subclass, which the static helpers use so that callers never hold the DAO. Rows are
 * keyed by a composite videoId of the form vid_quality. savePushDataToDB builds that key and
 * passes the bean to updateP2PCache, which trims the oldest rows when the table is full and then
 * writes all 17 columns. Readers fetch one row by that key or list rows newest date first, and
 * cursorRowToObject turns each row back into a P2PCacheBean.
 */
package com.calbetra.m3u8Proxy.p2pdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.ProxyInnerConfig;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheBean;
import com.calbetra.ottsdkwrapper.PLg;

import java.util.ArrayList;
import java.util.List;

public class P2PPushDao extends BaseSqlDao<P2PCacheBean> {
    public static final String TABLE_NAME = "p2pPush";
    public static final String TAG = "pp2pcache_P2PPushDao";
    public static P2PPushDao mSqlP2PPushDao;
    //p2p: 最多存50000个视频的信息
    public static final int MAX_SIZE_CACHE = 50000;

    public static void deleteAll() {
        getSqlP2PPushDao().clear();
    }

    public P2PPushDao() {
        super(TABLE_NAME);
    }

    /**
     * Expects the composite key, so vid "abc" at quality "hd" must be passed as "abc_hd"; the bare
     * vid matches no row.
     */
    public static long deleteById(String vid_qua) {
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG,
                    "deleteById vid_qua: " + vid_qua);
        }
        return getSqlP2PPushDao().delete("videoId=?", new String[]{vid_qua});
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so every helper
     * shares one DAO for the table.
     */
    public static P2PPushDao getSqlP2PPushDao() {
        if (mSqlP2PPushDao == null) {
            mSqlP2PPushDao = new P2PPushDao();
        }
        return mSqlP2PPushDao;
    }

    public static P2PCacheBean getVideoBeanById(String vid_qua) {
        return getSqlP2PPushDao().queryForObject(null, "videoId=?", new String[]{vid_qua}, null, null, null);
    }


    /**
     * Reports whether any row carries exactly this date string. An exception during the query is
     * printed and reported as false, the same as no match.
     */
    public static boolean hasDownload(String date) {
        try {
            P2PCacheBean bean = getSqlP2PPushDao().queryForObject(null, "date=?", new String[]{date},
                    null, null, null);
            if (bean != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Never returns null. A miss or a failed lookup yields a fresh bean whose empty videoId makes
     * P2PCacheBean.checkValid false, which lets callers tell it apart from a stored row.
     */
    public static P2PCacheBean getP2PPushBean(String vid, String qua) {
        String vid_qua;
        P2PCacheBean bean = null;
        try {
            // Builds the same vid_quality key as savePushDataToDB. A null argument is rendered as
            // the text "null", so (null, "hd") gives "null_hd".
            vid_qua = vid + "_" + qua;
            if (!TextUtils.isEmpty(vid_qua)) {
                bean = getVideoBeanById(vid_qua);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bean == null) {
            bean = new P2PCacheBean();
        }
        if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
            PLg.i(TAG, "getP2PPushBean :  " + (bean!=null?bean.toString():"bean is null."));
        }
        return bean;
    }

    /**
     * Copies the full newest-first list into a new ArrayList, so the caller always gets a non-null
     * list. If the query throws, or yields null so that addAll throws, the result is empty.
     */
    public static List<P2PCacheBean> getP2PCacheList(int limit) {
        List<P2PCacheBean> mList = new ArrayList<P2PCacheBean>();
        try {
            mList.addAll(getP2PCacheAllList(limit));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;
    }

    /**
     * 返回本地的数据
     * @param limit 返回的条数
     */
    public static List<P2PCacheBean> getP2PCacheLocalList(int limit) {
        // This filters rows whose isExist flag is "1", meaning the video is present locally.
        List<P2PCacheBean> mList = null;
        // A limit of 0 or more appends "limit 0,N", so 20 gives "date desc limit 0,20", the 20
        // latest local rows. A limit of -1 or less returns them all. Exceptions are not caught
        // here.
        if (limit > -1) {
            mList = getSqlP2PPushDao().queryForList(null, "isExist=?",
                    new String[]{String.valueOf(1)}, null,
                    null, "date desc limit 0," + limit);
        } else {
            mList = getSqlP2PPushDao().queryForList(null, "isExist=?",
                    new String[]{String.valueOf(1)}, null,
                    null, "date desc");
        }
        return mList;
    }

    /**
     * Uses the same limit handling without the isExist filter. A limit of 0 gives "limit 0,0",
     * which returns no rows.
     */
    public static List<P2PCacheBean> getP2PCacheAllList(int limit) {
        if (limit > -1) {
            return getSqlP2PPushDao().queryForList(null, null, null, null,
                    null, "date desc limit 0," + limit);
        } else {
            return getSqlP2PPushDao().queryForList(null, null, null, null,
                    null, "date desc");
        }
    }


    public static List<P2PCacheBean> getP2PCacheList() {
        return getP2PCacheList(-1);
    }

    /**
     * Rejects a null bean and one missing videoId or quality. It then rewrites the bean's own
     * videoId in place, so "abc" with "hd" becomes "abc_hd", and saves it through the trimming
     * path of updateP2PCache.
     */
    public static void savePushDataToDB(P2PCacheBean bean) {
        if (bean == null) {
            return;
        }
        if (TextUtils.isEmpty(bean.videoId) || TextUtils.isEmpty(bean.quality)) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "savePushDataToDB vid or quq is null.");
            }
            return;
        }
        bean.videoId = bean.videoId + "_" + bean.quality;
        updateP2PCache(bean, true);
    }

    /**
     * Writes the same 17 columns as updateP2PCache but skips the MAX_SIZE_CACHE trim and returns
     * nothing. videoId is written unchanged, so lookups match only if it already holds the
     * vid_quality key.
     */
    public static void updateItemInfo(P2PCacheBean bean) {
        if (bean == null) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put("videoId", bean.videoId);
            cv.put("vvCount", bean.vvCount);
            cv.put("p2pSize", bean.p2pSize);
            cv.put("cdnSize", bean.cdnSize);
            cv.put("m3u8Url", bean.m3u8Url);
            cv.put("quality", bean.quality);
            cv.put("tsCount", bean.tsCount);
            cv.put("isPublish", bean.isPublish);
            cv.put("date", bean.date);
            cv.put("isDownFinish", bean.isDownFinish);
            cv.put("isExist", bean.isExist);
            cv.put("isPrepush", bean.isPrepush);
            cv.put("dataInfo", bean.dataInfo);
            cv.put("sceneInfo", bean.sceneInfo);
            cv.put("reserve1", bean.reserve1);
            cv.put("reserve2", bean.reserve2);
            cv.put("h265", bean.h265);
            getSqlP2PPushDao().replace(cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With isUpdate true, writes the bean. With isUpdate false, deletes the row keyed by
     * bean.videoId instead. An exception in the write path leaves the result false.
     */
    public static boolean updateP2PCache(P2PCacheBean bean, boolean isUpdate) {
        boolean isupdateSuccess = false;
        if (bean == null) {
            return false;
        }
        if (isUpdate) {
            try {
                // The trim runs only when the count equals MAX_SIZE_CACHE exactly, and it runs
                // before the write, so the new row is added after space is freed.
                if (getSqlP2PPushDao().getDataCount() == MAX_SIZE_CACHE) {//达到最大缓存，则删除最早的5000条
                     // This subquery reads TABLE_NAME and deletes by
                     // date. Every row that shares a date with any of the 5000 oldest rows goes,
                     // so more than 5000 rows can be removed.
                     long delResult =  getSqlP2PPushDao().delete("date in (select date from " + TABLE_NAME + " order by date limit 0, 5000)");
                     if(ShuttleLog.isPrintI()) {
                         PLg.i(TAG, "update cache up to MAX_SIZE_CACHE=" + MAX_SIZE_CACHE + "! delete result:" + delResult);
                     }
                }
                ContentValues cv = new ContentValues();
                cv.put("videoId", bean.videoId);
                cv.put("vvCount", bean.vvCount);
                cv.put("cdnSize", bean.cdnSize);
                cv.put("p2pSize", bean.p2pSize);
                cv.put("tsCount", bean.tsCount);
                cv.put("quality", bean.quality);
                cv.put("m3u8Url", bean.m3u8Url);
                cv.put("isPublish", bean.isPublish);
                cv.put("isDownFinish", bean.isDownFinish);
                cv.put("isExist", bean.isExist);
                cv.put("isPrepush", bean.isPrepush);
                cv.put("dataInfo", bean.dataInfo);
                cv.put("sceneInfo", bean.sceneInfo);
                cv.put("h265", bean.h265);
                cv.put("reserve1", bean.reserve1);
                cv.put("reserve2", bean.reserve2);
                cv.put("date", bean.date);
                // Only -1 is treated as failure; any other return value, including 0, counts as
                // success.
                long res = getSqlP2PPushDao().replace(cv);
                if (res != -1) {
                    isupdateSuccess = true;
                }
                if (ProxyInnerConfig.isP2pDebug() && ShuttleLog.isPrintD()) {
                    PLg.i(TAG, "updateP2PCache");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This delete has no try/catch, so an exception here reaches the caller, unlike the
            // write path.
            long res = getSqlP2PPushDao().delete("videoId=?", new String[]{bean.videoId});
            if (res != -1) {
                isupdateSuccess = true;
            }
        }
        return isupdateSuccess;
    }

    /**
     * Reads the 17 columns back as strings. If a column read fails, the exception is caught and
     * the fields not yet read keep their defaults, so a partly filled bean is returned rather than
     * null.
     */
    @Override
    public P2PCacheBean cursorRowToObject(Cursor cursor) {
        P2PCacheBean r = new P2PCacheBean();
        try {
            r.videoId = cursor.getString(cursor.getColumnIndex("videoId"));
            r.vvCount = cursor.getString(cursor.getColumnIndex("vvCount"));
            r.cdnSize = cursor.getString(cursor.getColumnIndex("cdnSize"));
            r.p2pSize = cursor.getString(cursor.getColumnIndex("p2pSize"));
            r.tsCount = cursor.getString(cursor.getColumnIndex("tsCount"));
            r.quality = cursor.getString(cursor.getColumnIndex("quality"));
            r.m3u8Url = cursor.getString(cursor.getColumnIndex("m3u8Url"));
            r.isPublish = cursor.getString(cursor.getColumnIndex("isPublish"));
            r.isPrepush = cursor.getString(cursor.getColumnIndex("isPrepush"));
            r.isDownFinish = cursor.getString(cursor.getColumnIndex("isDownFinish"));
            r.isExist = cursor.getString(cursor.getColumnIndex("isExist"));
            r.dataInfo = cursor.getString(cursor.getColumnIndex("dataInfo"));
            r.sceneInfo = cursor.getString(cursor.getColumnIndex("sceneInfo"));
            r.h265 = cursor.getString(cursor.getColumnIndex("h265"));
            r.reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
            r.reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));
            r.date = cursor.getString(cursor.getColumnIndex("date"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    /**
     * Returns 0 for null, empty or non-numeric text; for example, "2" gives 2 and "x" gives 0.
     */
    private int getChargeType(String isCharge) {
        int chargeType = 0;
        if (!TextUtils.isEmpty(isCharge)) {
            try {
                chargeType = Integer.parseInt(isCharge);
            } catch (Exception e) {
            }
        }
        return chargeType;
    }
}
