package com.calbetra.m3u8Proxy.p2pdb;

import android.database.Cursor;

import com.calbetra.m3u8Proxy.p2pvideocache.P2PCacheBean;
import com.calbetra.m3u8Proxy.p2pvideocache.P2PConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO for the p2pcache table: the hot and pushed videos of the server's hot list, one row per vid,
 * dated with the request time (P2PConstant.HOT_LIST_REQUEST_TIME) they came with.
 */
public class P2PCacheDao extends BaseSqlDao<P2PCacheBean> {
    public static final String TABLE_NAME = "p2pcache";
    private static P2PCacheDao sDao;

    public P2PCacheDao() {
        super(TABLE_NAME);
    }

    public static synchronized P2PCacheDao getSqlP2PCacheDao() {
        if (sDao == null) {
            sDao = new P2PCacheDao();
        }
        return sDao;
    }

    /** Whether the hot list of this request time has been stored. */
    public static boolean hasDownload(String date) {
        return getSqlP2PCacheDao().queryForObject(null, "date=?", new String[]{date}, null, null, null) != null;
    }

    /** The stored row of a vid, null when there is none. */
    public static P2PCacheBean getP2PCacheBean(String vid) {
        return getSqlP2PCacheDao().queryForObject(null, "videoId=?", new String[]{vid}, null, null, null);
    }

    /** Deletes the rows of the two given days, never those of the current request time; the count deleted. */
    public static long deleteDate(String day1, String day2, String current) {
        return getSqlP2PCacheDao().delete("(date=? or date=?) and date<>?", new String[]{day1, day2, current});
    }

    /** The hot (not pushed) videos of a request time, candidates of the client-side pick. */
    public static List<P2PCacheBean> getHotVideoListByDate(String date) {
        return getSqlP2PCacheDao().queryForList(null, "date=? and isPrepush=?",
                new String[]{date, P2PConstant.VIDEO_FROM_HOT}, null, null, null);
    }

    /** The vids the server pushed with a request time. */
    public static List<String> getHotVideoListByPrepush(String date) {
        List<String> vids = new ArrayList<String>();
        for (P2PCacheBean bean : getSqlP2PCacheDao().queryForList(null, "date=? and isPrepush=?",
                new String[]{date, P2PConstant.VIDEO_FROM_PUSH}, null, null, null)) {
            vids.add(bean.videoId);
        }
        return vids;
    }

    /** Same columns as the p2pPush table. */
    @Override
    public P2PCacheBean cursorRowToObject(Cursor cursor) {
        return P2PPushDao.getSqlP2PPushDao().cursorRowToObject(cursor);
    }
}
