/*
 * Keeps a process-wide table of HLS playlist records keyed by int, each holding download state,
 * parsed media, master and PCDN playlists, a growing live segment window, DRM and fake-playlist
 * settings. Most static methods reach a record through find, which caches the last hit in mFast,
 * or through findBackup, which caches in mBackup. Changes to the table and the URI index lock on
 * the class, while playlist fields lock on the record itself. A downloader calls setDownloading,
 * then an update method or markFinished, each of which calls notifyAll. Readers block in
 * waitM3u8Finished on the same record monitor. clearData defers deletion by one call.
 */
package com.calbetra.m3u8Proxy;

import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.calbetra.drm.irdeto.DrmWrapper;
import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.m3u8Proxy.playlist.HlsMasterPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist;
import com.calbetra.m3u8Proxy.playlist.HlsMediaPlaylist.Segment;
import com.calbetra.ottsdkwrapper.ConstantWrapper;
import com.calbetra.ottsdkwrapper.PLg;

import app.util.perf.log.timing.TimeLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3u8Data {
    public static final String TAG = "M3u8Data";
    /**
     * All records by key. SparseArray keeps keys sorted ascending, and clearOldDataBefore relies
     * on that when it reads keyAt(0) as the smallest key. Guarded by M3u8Data.class.
     */
    public static SparseArray<M3u8> mAllM3u8 = new SparseArray<M3u8>();
    /**
     * Per-key flag that is touched only through isRunning and setRunning under the class lock; a
     * key never set reads as false.
     */
    public static SparseBooleanArray mIsRunning = new SparseBooleanArray();
    /**
     * Reverse index from original URI to key, used by findKey and findKeyFuzzyMatch. addM3u8,
     * updateM3u8Url and clearData keep it in step with the records.
     */
    public static HashMap<String, Integer> mM3u8Keys = new HashMap<String, Integer>();

    /**当前正在播放的m3u8 key*/
    public static int mCurrentPlaying = 0;
    /**记录的m3u8 key，下次调用clearData时清理它的数据*/
    public static int mPreviousToDelete = 0;

    /**
     * One-entry caches of the last record returned by find and findBackup. They must be repointed
     * when addM3u8 replaces the record under that key and nulled when clearData deletes it;
     * otherwise the lookups would keep returning the detached object.
     */
    public static M3u8 mFast, mBackup;

    /**
     * Lifecycle: setDownloading moves a state to DOWNLOADING, an update method moves it to
     * DOWNLOADED, and markFinished moves it to FAIL if it is not already DOWNLOADED.
     * clearHlsMediaPlaylist and resetM3u8StatusIfNotDownloaded return the primary state to
     * NOT_INITIALIZED.
     */
    public enum M3U8STATUS {
        /**还没开始，初始化状态*/
        NOT_INITIALIZED,
        /**正在下载*/
        DOWNLOADING,
        /**m3u8下载完成*/
        DOWNLOADED,
        /**m3u8下载失败*/
        FAIL;
    };

    /**
     * One playlist request. Its object monitor guards the playlist, header and state fields, and
     * the update methods use it for wait/notify with waitM3u8Finished. Instances are created only
     * by addM3u8.
     */
    public static class M3u8 {
        /**当前m3u8媒体文件的key，也是M3u8类型中的唯一id*/
        public final int mM3u8Key;
        /**是否为广告*/
        public final boolean mIsAd;
        /**流类型*/
        public int mStreamType; // 播放流类型:0 video 默认值 1 audio 2 subtitle
        /** m3u8请求到的代理Url */
        public final String mShortUri;
        /**原始的请求Url*/
        public String mOriginalUri;
        /**请求参数中的时间，单位毫秒*/
        public int mStartMiliSecond;
        /**请求参数中的时间，单位毫秒 */
        public int mTailMiliSecond = 0;
        /**此段m3u8缓存的时间*/
        public final long mStartTime;
        /**Http/Https网络请求头*/
        public Map<String, List<String>> mHeaderFields;
        /***更新m3u8的最近时间，单位：毫秒*/
        public long mLastUpdate = 0;

        /**
         * Millisecond wall-clock time of the last updatePcdnPlaylist call; 0 until then.
         */
        public long mPcdnLastUpdate = 0;
        /**m3u8下载状态*/
        public M3U8STATUS mDownloadState =  M3U8STATUS.NOT_INITIALIZED;
        /**pcdn m3u8下载状态*/
        public M3U8STATUS mPcdnDownloadState = M3U8STATUS.NOT_INITIALIZED;
        /**m3u8的解析类*/
        public HlsMediaPlaylist mMediaPlaylist = null;
        /**
         * Parallel playlist filled by updatePcdnPlaylist and read by getPcdnTsInfo and
         * getPcdnTsUri, independent of mMediaPlaylist.
         */
        public HlsMediaPlaylist mPcdnPlaylist = null;
        /**
         * Set by updateMasterPlaylist; a null argument there leaves the previous value in place.
         */
        public HlsMasterPlaylist mMasterPlaylist = null;
        /**直播m3u8的ts切片列表*/
        public SparseArray<Segment> mLive = null;
        /**
         * Live segments of the PCDN playlist keyed by media sequence number, merged the same way
         * as mLive.
         */
        public SparseArray<Segment> mPcdnLive = null;
        /**Live列表里第0个ts的index*/
        public int mLiveStartIndex = 0;
        /**
         * Media sequence number of the first entry in mPcdnLive, fixed when the array is first
         * created.
         */
        public int mPcdnLiveStartIndex = 0;

        /**原始Url是否为本地m3u8文件*/
        public final boolean mIsFile;
        // Drm Info
        public String mDrmKey = null;
        /**
         * Compared against the two DrmWrapper type constants in isNotDrm; null or empty counts as
         * not DRM.
         */
        public String mDrmType = null;
        /**
         * Plain flags with no locking, read back through getDisableDrmDecrypt and
         * getDisableSlowSend.
         */
        public boolean mDisableDrmDecrypt = false;
        public boolean mDisableSlowSend = false;
        /**
         * Offsets on the same scale as mStartMiliSecond, converted to segment indexes on demand by
         * getMidPointsIndex.
         */
        public int[] mMidPointsTime = null;
        public String mClipKey = null;

        /**
         * -1 means no preloaded index. This value and mDefinition survive when addM3u8 replaces
         * the record.
         */
        public int mHasPreloadIdx = -1;
        public int mDefinition = -1;
        // backup m3u8Key
        public int mBackupKey = 0;

        // fake m3u8
        public boolean mIsFake;
        /**
         * Relative URL that updatePlaylist writes into the segment found at mFakeTsStartSecond
         * when mIsFake is set.
         */
        public String mFakePlayTs;
        /**
         * Index of the segment rewritten by updatePlaylist; -1 until a matching segment is found,
         * and setFakeInfo resets it to -1.
         */
        public int mFakePlayTsIndex;
        public int mFakeTsStartSecond;
        public String mFakeFirstTs;
        /**
         * Timing log started at construction. firstTsSendFinished finishes it and sets it to null,
         * after which timeLogAddSplit does nothing; addM3u8 hands it on to a replacing record.
         */
        public TimeLog mTimeLog = null;
        public boolean mIsRealReplaceFake;
        /**
         * 0 when ConstantWrapper.OTTPlayer reports a third-party player, otherwise 1;
         * getPlayerType uses the same rule as its fallback.
         */
        public int mPlayerType;

        private M3u8(int m3u8Key, boolean isAd, String shortUri, String originalUri, int startMiliSecond) {
            mFakePlayTsIndex = -1;
            mIsRealReplaceFake = false;
            mPlayerType = ConstantWrapper.OTTPlayer.isThirdParty() ? 0 : 1;
            mM3u8Key = m3u8Key;
            mIsAd = isAd;
            mShortUri = shortUri;
            mOriginalUri = originalUri;
            mStartMiliSecond = startMiliSecond;
            mStartTime = System.currentTimeMillis();
            mIsFile = (originalUri.startsWith("file://") && originalUri.endsWith(".m3u8"));
            mTimeLog = new TimeLog("M3U8_" + m3u8Key, "StartPlay");
        }
    }

    /**
     * Unknown keys read as not an ad. The other single-field getters below follow the same
     * pattern: find the record, then return a fixed default when it is missing.
     */
    public static boolean isAd(int key) {
        M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null) { return false; }
        return m3u8.mIsAd;
    }

    public static boolean isFile(int key) {
        M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null) { return false; }
        return m3u8.mIsFile;
    }

    /**
     * Registers a fresh record under m3u8Key, and under backupKey when that is positive, replacing
     * any earlier record with the same key. Parsed playlists, live windows, preload index,
     * definition and the timing log are carried over from the replaced record, so re-adding a
     * known key keeps segments already parsed. Download states are not copied, so the new record
     * starts NOT_INITIALIZED even when it inherits a playlist.
     */
    public static void addM3u8(int m3u8Key, boolean isAd, String shortUri, String originalUri, int startMiliSecond
        , int backupKey, String backupOriginalUrl) {
        synchronized (M3u8Data.class) {
            if (ShuttleLog.isPrintD()) {
                PLg.i(TAG, "fakeM3u8Debug addM3u8 m3u8key:" + m3u8Key + " originalUri:" + originalUri);
            }
            M3u8 m3u8 = new M3u8(m3u8Key, isAd, shortUri, originalUri, startMiliSecond);
            // tmp is the record being replaced under the same key, or null; everything carried
            // over below is read from it.
            M3u8 tmp = mAllM3u8.get(m3u8Key);
            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,addM3u8,m3u8key:" + m3u8Key + "pcdnplaylist is null:"+ (tmp != null ? tmp.mPcdnPlaylist == null : "no exist"));
            }
            mAllM3u8.put(m3u8Key, m3u8);
            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,addM3u8,m3u8key:" + m3u8Key + "old m3u8:" +(tmp != null ? tmp.hashCode() : -1234)  + "new m3u8:" + m3u8.hashCode());
            }
            // A URI already mapped to another key is remapped to this key.
            mM3u8Keys.put(originalUri, m3u8Key);
            // Keeps the find cache pointing at the live record rather than the replaced one.
            if (mFast != null && mFast.mM3u8Key == m3u8Key) {
                mFast = m3u8;
            }

            if (backupKey > 0) {
                m3u8.mBackupKey = backupKey;
                // Backup records get a null short URI, so getLocalUri returns null for them.
                M3u8 m3u8b = new M3u8(backupKey, isAd, null, backupOriginalUrl, startMiliSecond);
                M3u8 tmpb = mAllM3u8.get(backupKey);
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,addM3u8,backup m3u8key:" + backupKey + "pcdnplaylist is null:"+ (tmpb != null ? tmpb.mPcdnPlaylist == null : "no exist"));
                }
                mAllM3u8.put(backupKey, m3u8b);
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,addM3u8,backup,backupkey:" + backupKey + "old m3u8:" +(tmpb != null ? tmpb.hashCode() : -1234)  + "new m3u8:" + m3u8b.hashCode());
                }

                if (mBackup != null && mBackup.mM3u8Key == backupKey) {
                    mBackup = m3u8b;
                }

                // Same carry-over as for the primary below, applied to the replaced backup record.
                if (tmpb != null && tmpb.mMediaPlaylist != null) {
                    m3u8b.mMediaPlaylist = tmpb.mMediaPlaylist;
                    m3u8b.mLive = tmpb.mLive;
                    m3u8b.mLiveStartIndex = tmpb.mLiveStartIndex;
                    m3u8b.mLastUpdate = System.currentTimeMillis();
                }
                if (tmpb != null && tmpb.mMasterPlaylist != null) {
                    m3u8b.mMasterPlaylist = tmpb.mMasterPlaylist;
                    m3u8b.mLastUpdate = System.currentTimeMillis();
                }
            } else if (tmp != null && tmp.mBackupKey > 0) {
                m3u8.mBackupKey = tmp.mBackupKey;
            }

            if (tmp != null) {
                m3u8.mHasPreloadIdx = tmp.mHasPreloadIdx;
                m3u8.mDefinition = tmp.mDefinition;
                m3u8.mIsRealReplaceFake = tmp.mIsRealReplaceFake;
            }

            // The new record shares the same playlist and SparseArray objects as tmp, not copies.
            // Later clearing of mLive in clearData therefore empties it for both.
            if (tmp != null && tmp.mMediaPlaylist != null) {
                m3u8.mMediaPlaylist = tmp.mMediaPlaylist;
                m3u8.mLive = tmp.mLive;
                m3u8.mLiveStartIndex = tmp.mLiveStartIndex;
                m3u8.mLastUpdate = System.currentTimeMillis();
            }
            if (tmp != null && tmp.mMasterPlaylist != null) {
                m3u8.mMasterPlaylist = tmp.mMasterPlaylist;
                m3u8.mLastUpdate = System.currentTimeMillis();
            }

            if (tmp != null && tmp.mPcdnPlaylist != null) {
                m3u8.mPcdnPlaylist = tmp.mPcdnPlaylist;
                m3u8.mPcdnLive = tmp.mPcdnLive;
                m3u8.mPcdnLiveStartIndex = tmp.mPcdnLiveStartIndex;
                m3u8.mLastUpdate = System.currentTimeMillis();
            }

            // The old timing log is reset and marked, so timing restarts for the repeated URL. Any
            // throwable is swallowed so that logging cannot abort registration.
            try {
                if (tmp != null && tmp.mTimeLog != null) {
                    m3u8.mTimeLog = tmp.mTimeLog;
                    m3u8.mTimeLog.reset();
                    m3u8.mTimeLog.addSplit("sameM3u8URL");
                }
            } catch (Throwable e) {}
        }
    }

    public static void changePlayerType(int m3u8Key, int playerType) {
        M3u8 m3u8 = M3u8Data.find(m3u8Key);
        if (m3u8 == null) { return; }
        m3u8.mPlayerType = playerType;
    }

    /**
     * Clears records whose keys lie between the smallest key and the key just before m3u8key,
     * capped at mPreviousToDelete. Example: keys {3,5,8}, m3u8key 8, mPreviousToDelete 5 gives the
     * range 3..5. clearData(3) deletes 5 and records 3, and key 5 is then skipped as missing. If
     * m3u8key is the smallest key or absent, indexOfKey gives 0 or less and nothing happens.
     */
    public static void clearOldDataBefore(int m3u8key) {
        int begin;
        int end;
        synchronized (M3u8Data.class) {
            if (mAllM3u8.size() <= 1) { return; }
            begin = mAllM3u8.keyAt(0);
            int index = mAllM3u8.indexOfKey(m3u8key);
            if (index <= 0) { return; }
            end = mAllM3u8.keyAt(index - 1);
        }
        // With mPreviousToDelete at 0 and positive keys, end becomes 0 and the loop does not run.
        if (end > mPreviousToDelete) {
            end = mPreviousToDelete;
        }

        // Walks every integer in the range, not just existing keys. The class lock is held only
        // for each existence check because clearData takes its own locks.
        for(int key = begin; key <= end; ++key) {
            synchronized (M3u8Data.class) {
                if (mAllM3u8.get(key) == null) { continue; }
            }
            if (ShuttleLog.isPrintI()) { PLg.i(TAG, "FORGET to clear data=" + logString(key)); }
            clearData(key);
        }
    }

    /**
     * 清理上次记录的m3u8及其备用m3u8的数据，并记录本次的key，留待下次清理
     * @param key M3u8MediaPlaylist的Key
     */
    public static void clearData(int key) {
        // Deletion lags by one call. clearData(5) with nothing recorded only records 5; a later
        // clearData(7) deletes 5 and its backup and records 7; calling clearData(7) again changes
        // nothing.
        if (mPreviousToDelete != 0 && mPreviousToDelete != key) {
            M3u8 m, b;
            synchronized (M3u8Data.class) {
                // Drops the cache before deleting so find cannot return the removed record.
                if (mFast != null && mFast.mM3u8Key == mPreviousToDelete) { mFast = null; }
                m = mAllM3u8.get(mPreviousToDelete, null);
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,clearData,delete m3u8key :" + mPreviousToDelete);
                }
                mAllM3u8.delete(mPreviousToDelete);

                if (m != null && m.mBackupKey > 0) {
                    if (mBackup != null && mBackup.mM3u8Key == m.mBackupKey) { mBackup = null; }
                    b = mAllM3u8.get(m.mBackupKey, null);
                    if (ProxyInnerConfig.DEBUG) {
                        PLg.i(TAG, "PCDN_TAG,clearData,delete m3u8.mBackupKey :" + m.mBackupKey);
                    }
                    mAllM3u8.delete(m.mBackupKey);
                } else { b = null; }
            }
            // Recorded before the null check, so the key is remembered even when the previous
            // record had already gone.
            mPreviousToDelete = key;

            if (m == null) { return; }
            // Fields are cleared under the record monitor so that readers using the getters see
            // either the full data or nulls. mLive is cleared in place, which also empties it for
            // any record that shares the array.
            synchronized (m) {
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,clearData,m3u8 key is:" + key);
                }
                m.mHeaderFields = null;
                m.mMediaPlaylist = null;
                m.mPcdnPlaylist = null;
                m.mMasterPlaylist = null;
                if (m.mLive != null) {
                    m.mLive.clear();
                    m.mLive = null;
                }
                if (m.mPcdnLive != null) {
                    m.mPcdnLive.clear();
                    m.mPcdnLive = null;
                }
                synchronized (M3u8Data.class) {
                    mM3u8Keys.remove(m.mOriginalUri);
                }
            }
            // The Exception is created only to log the calling stack.
            if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintI()) {
                PLg.i(TAG, "clearData key=" + key + "; backup=" + m.mBackupKey, new Exception());
            }

            if (b == null) { return; }
            // The backup record is cleared the same way as the primary, apart from its master
            // playlist.
            synchronized (b) {
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,clearData,clear backup ,m3u8 key is:" + key);
                }
                b.mHeaderFields = null;
                b.mMediaPlaylist = null;
                b.mPcdnPlaylist = null;
                if (b.mLive != null) {
                    b.mLive.clear();
                    b.mLive = null;
                }
                if (b.mPcdnLive != null) {
                    b.mPcdnLive.clear();
                    b.mPcdnLive = null;
                }
                synchronized (M3u8Data.class) {
                    mM3u8Keys.remove(b.mOriginalUri);
                }
            }
            return;
        } else {
            mPreviousToDelete = key;
        }
    }

    /**
     * Puts the record back to its initial download state so that the playlist can be fetched
     * again. It also detaches the backup and passes the backup key to clearData, which records it
     * for deferred deletion and deletes the previously recorded key if there was one.
     */
    public static void clearHlsMediaPlaylist(int m3u8Key) {
        M3u8 m3u8 = M3u8Data.find(m3u8Key);
        if (m3u8 == null) { return; }
        int backup = 0;
        synchronized (m3u8) {
            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,clearHlsMediaPlaylist,clean mPcdnPlaylist,m3u8key :" + m3u8Key);
            }
            m3u8.mMediaPlaylist = null;
            m3u8.mPcdnPlaylist = null;
            m3u8.mMasterPlaylist = null;
            m3u8.mIsRealReplaceFake = false;
            m3u8.mDownloadState = M3U8STATUS.NOT_INITIALIZED;
            backup = m3u8.mBackupKey;
            m3u8.mBackupKey = 0;
        }
        if (ProxyInnerConfig.isDebug() && ShuttleLog.isPrintI()) {
            PLg.i(TAG, "clearHlsMediaPlaylist, key=" + m3u8Key, new Exception());
        }

        if (backup > 0) { clearData(backup); }
    }

    /**
     * Reads the table directly and leaves the mFast cache untouched.
     */
    public static boolean exist(int m3u8Key) {
        synchronized (M3u8Data.class) {
            M3u8 m3u8 = mAllM3u8.get(m3u8Key, null);
            return (m3u8 != null);
        }
    }

    /**
     * Returns the cached record when the key matches; otherwise it looks up the table and caches a
     * hit. A miss returns null and leaves the cache as it is.
     */
    public static M3u8 find(int m3u8Key) {
        synchronized (M3u8Data.class) {
            if (mFast != null && mFast.mM3u8Key == m3u8Key) {
                return mFast;
            }
            M3u8 m3u8 = mAllM3u8.get(m3u8Key, null);
            if (m3u8 != null) {
                mFast = m3u8;
            }
            return m3u8;
        }
    }

    /**
     * Resolves the primary through find, then the record under its mBackupKey. A primary with
     * mBackupKey 0 looks up key 0.
     */
    public static M3u8 findBackup(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) { return null; }
        synchronized (M3u8Data.class) {
            if (mBackup != null && mBackup.mM3u8Key == m3u8.mBackupKey) {
                return mBackup;
            }
            M3u8 b = mAllM3u8.get(m3u8.mBackupKey, null);
            if (b != null) {
                mBackup = b;
            }
            return b;
        }
    }

    /**
     * 0 stands for "no key" here, as it does in findKeyFuzzyMatch.
     */
    public static int findKey(String uri) {
        int key;
        synchronized (M3u8Data.class) {
            Integer curKey = mM3u8Keys.get(uri);
            key = (curKey == null ? 0 : curKey);
        }
        return key;
    }

    /**
     * Tries an exact match first. Otherwise each stored URL gets "&m3u8_proxy_key=" appended and
     * is checked for containing uri. Example: stored "a.m3u8?x=1" becomes
     * "a.m3u8?x=1&m3u8_proxy_key=", which matches both "x=1&m3u8_proxy_key=" and plain "a.m3u8".
     * The first hit in HashMap iteration order wins.
     */
    public static int findKeyFuzzyMatch(String uri) {
        synchronized (M3u8Data.class) {
            Integer curKey = mM3u8Keys.get(uri);
            if (curKey != null) { return curKey; }

            for (Map.Entry<String, Integer> entry : mM3u8Keys.entrySet()) {
                String url = entry.getKey();
                if (url != null) { url += "&m3u8_proxy_key="; }
                if (url != null && url.indexOf(uri) >= 0) {
                    curKey = entry.getValue();
                    return (curKey == null ? 0 : curKey);
                }
            }

            return 0;
        }
    }

    /**
     * The log is taken out under the lock and finished outside it, so it is finished at most once
     * even if several threads call this.
     */
    public static void firstTsSendFinished(int key) {
        M3u8Data.M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null || m3u8.mTimeLog == null) { return; }
        TimeLog item = null;
        synchronized (m3u8) {
            item = m3u8.mTimeLog;
            m3u8.mTimeLog = null;
        }
        if (item != null) {
            item.finish();
        }
    }

    public static int getBackupKey(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? 0 : m3u8.mBackupKey;
    }

    public static HlsMediaPlaylist getBackupHlsMediaPlaylist(int key) {
        M3u8 m3u8 = findBackup(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            return m3u8.mMediaPlaylist;
        }
    }

    /**
     * Returns segments only for VOD backups, meaning playlists with an end tag; live backups and
     * out-of-range indexes give null.
     */
    public static Segment getBackupTsInfo(int key, int index) {
        M3u8 m3u8 = findBackup(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist == null
                    || m3u8.mMediaPlaylist.segments == null) { return null; }
            if (!m3u8.mMediaPlaylist.hasEndTag) { return null; } // live not backup
            return (index < 0
                    || index >= m3u8.mMediaPlaylist.segments.size() ? null : m3u8.mMediaPlaylist.segments.get(index));
        }
    }

    /**
     * Resolves the segment URL against the backup playlist's real URL, the same way
     * getOriginalTsUri does for the primary.
     */
    public static String getBackupTsUri(int key, int index) {
        Segment s = getBackupTsInfo(key, index);
        return s != null ? s.getUrl(getBackupHlsMediaPlaylist(key).getRealUrl()) : null;
    }

    public static String getBackupUri(int key) {
        M3u8 m3u8 = findBackup(key);
        return m3u8 == null ? null : m3u8.mOriginalUri;
    }

    public static String getClipKey(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? null : m3u8.mClipKey;
    }

    public static int getDefinition(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? -1 : m3u8.mDefinition;
    }

    public static void disableDrmDecrypt(int key, boolean disable) {
        M3u8 m3u8 = find(key);
        if (m3u8 != null) {
            m3u8.mDisableDrmDecrypt = disable;
        }
    }

    public static void disableSlowSend(int key, boolean disable) {
        M3u8 m3u8 = find(key);
        if (m3u8 != null) {
            m3u8.mDisableSlowSend = disable;
        }
    }

    public static boolean getDisableDrmDecrypt(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? false : m3u8.mDisableDrmDecrypt;
    }

    public static boolean getDisableSlowSend(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? false : m3u8.mDisableSlowSend;
    }

    public static String getDrmKey(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? null : m3u8.mDrmKey;
    }

    public static String getDrmType(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? null : m3u8.mDrmType;
    }

    /**
     * Returns the per-segment encryptionKeyAll of the primary playlist, looked up through
     * getTsInfo, so for live playlists segNo is a media sequence number. The result is always null
     * while DRM_ENABLED is false.
     */
    public static String getEcmDataWithSegNo(int key, int segNo) {

        if (ProxyInnerConfig.DRM_ENABLED == false) {
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
                PLg.i(TAG, "ProxyInnerConfig.DRM_ENABLED : " + ProxyInnerConfig.DRM_ENABLED);
            }
            return null;
        }
        Segment segment = getTsInfo(key, segNo);
        if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
            PLg.i(TAG, "ProxyInnerConfig segment : " + segment);
        }
        if (segment != null) {
            if (ProxyInnerConfig.isDebugDrm() && ShuttleLog.isPrintI()) {
                PLg.i(TAG, "ProxyInnerConfig segment.encryptionKeyAll : " + segment.encryptionKeyAll);
            }
            return segment.encryptionKeyAll;
        }
        return null;
    }

    public static String getFakeFirstTs(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? null : m3u8.mFakeFirstTs;
    }

    public static int getFakePlayTsIndex(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? -1 : m3u8.mFakePlayTsIndex;
    }

    public static Map<String, List<String>> getHeaderFields(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            return m3u8.mHeaderFields;
        }
    }

    public static HlsMediaPlaylist getHlsMediaPlaylist(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            return m3u8.mMediaPlaylist;
        }
    }

    public static Segment getInitialSegment(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist == null) { return null; }
            return m3u8.mMediaPlaylist.initializationSegment;
        }
    }

    public static boolean getIsFake(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? false : m3u8.mIsFake;
    }

    public static long getLastUpdate(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return 0; }
        return m3u8.mLastUpdate;
    }

    /**
     * m3u8的请求Uri
     * @param key m3u8的key
     * @return m3u8请求到的代理Url
     */
    public static String getLocalUri(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? null : m3u8.mShortUri;
    }

    /**
     * Returns null rather than a state when the key is unknown; the pcdn flag selects the PCDN
     * download state.
     */
    public static M3U8STATUS getM3u8Status(int key, boolean pcdn) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            return pcdn ? m3u8.mPcdnDownloadState : m3u8.mDownloadState;
        }
    }

    public static HlsMasterPlaylist getMasterPlaylist(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            return m3u8.mMasterPlaylist;
        }
    }

    /**
     * Maps each mid-point offset to a segment index with getStartSegNo. Example: with every
     * durationUs at 10, the offsets 0 and 25000 map to 0 and 2. Entries become -1 when the
     * playlist is missing or live.
     */
    public static int[] getMidPointsIndex(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return null; }
        if (m3u8.mMidPointsTime == null || m3u8.mMidPointsTime.length == 0) { return null; }

        int len = m3u8.mMidPointsTime.length;
        int[] indexes = new int[len];
        for (int i = 0; i < len; ++i) {
            indexes[i] = getStartSegNo(m3u8.mMidPointsTime[i], m3u8.mMediaPlaylist);
        }
        return indexes;
    }

    public static String getOriginalTsUri(int key, int index) {
        Segment s = getTsInfo(key, index);
        return s != null ? s.getUrl(getHlsMediaPlaylist(key).getRealUrl()) : null;
    }

    public static String getOriginalUri(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? null : m3u8.mOriginalUri;
    }

    public static long getPcdnLastUpdate(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        return m3u8 == null ? 0 : m3u8.mPcdnLastUpdate;
    }

    public static HlsMediaPlaylist getPcdnMediaPlaylist(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) {
            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,getPcdnMediaPlaylist,m3u8 null,m3u8key:" + m3u8Key);
            }
            return null;
        }
        synchronized (m3u8) {
            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,getPcdnMediaPlaylist,m3u8 not,m3u8key:" + m3u8Key
                        + "mPcdnPlaylist is null :" + (m3u8.mPcdnPlaylist == null));
            }
            return m3u8.mPcdnPlaylist;
        }
    }

    /**
     * Mirrors getTsInfo on the PCDN playlist and its mPcdnLive window.
     */
    public static Segment getPcdnTsInfo(int m3u8Key, int segIndex) {
        M3u8 m3u8 = find(m3u8Key);
        if (ProxyInnerConfig.DEBUG) {
            PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,find m3u8,m3u8key:" + m3u8Key + ",segNo:" + segIndex + "m3u8 hashcode:" + (m3u8 == null ? -1234 :m3u8.hashCode()));
        }
        if (m3u8 == null) {
            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,find m3u8 failed,m3u8key:" + m3u8Key + ",segNo:" + segIndex);
            }
            return null;
        }

        synchronized (m3u8) {
            if (m3u8.mPcdnPlaylist == null || m3u8.mPcdnPlaylist.segments == null) {
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,m3u8.mPcdnPlaylist or m3u8.mPcdnPlaylist.segments null,m3u8.mPcdnPlaylist is null :" + (m3u8.mPcdnPlaylist == null) + ",m3u8key:" + m3u8Key + "segNo:" + segIndex);
                }
                return null;
            }
            if (m3u8.mPcdnPlaylist.hasEndTag) {
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,m3u8key:" + m3u8Key + ",segNo:" + segIndex + "m3u8.mPcdnPlaylist.hasEndTag,segments size:" + m3u8.mPcdnPlaylist.segments.size());
                }
                return (segIndex < 0 || segIndex >= m3u8.mPcdnPlaylist.segments.size() ? null : m3u8.mPcdnPlaylist.segments.get(segIndex));
            } else {
                // For live playlists segIndex is a media sequence number. The gap filling in
                // updatePcdnPlaylist keeps keys contiguous from mPcdnLiveStartIndex, so the array
                // position is the number minus the start.
                int idxLive = segIndex - m3u8.mPcdnLiveStartIndex;
                if (idxLive < 0 || idxLive >= m3u8.mPcdnLive.size()) {
                    if (ProxyInnerConfig.DEBUG) {
                        PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,end failed,m3u8key:" + m3u8Key + ",segNo:" + segIndex);
                    }
                    return null;
                }
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,getPcdnTsInfo,m3u8key:" + m3u8Key + ",segNo:" + segIndex + "index:" + idxLive + "mPcdnLive size is:" + m3u8.mPcdnLive.size());
                }
                return m3u8.mPcdnLive.valueAt(idxLive);
            }
        }
    }

    public static String getPcdnTsUri(int m3u8Key, int segIndex) {
        Segment tmp = getPcdnTsInfo(m3u8Key, segIndex);
        if (ProxyInnerConfig.DEBUG) {
            PLg.i(TAG, "PCDN_TAG,getPcdnTsUri,m3u8key:" + m3u8Key + "segNo:" + segIndex + "tmp:" + (tmp == null ? "null" : "not null"));
        }
        if (tmp != null) {
            return tmp.getUrl(getPcdnMediaPlaylist(m3u8Key).getRealUrl());
        } else {
            if (ProxyInnerConfig.DEBUG) {
                PLg.i(TAG, "PCDN_TAG,getPcdnTsUri,got null result,m3u8key:" + m3u8Key + "segNo:" + segIndex);
            }
            return null;
        }
    }

    public static int getPlayerType(int key) {
        M3u8 m3u8 = find(key);
        // 未找到时按是否为三方播放器返回默认值
        return m3u8 == null ? (ConstantWrapper.OTTPlayer.isThirdParty()?0:1) : m3u8.mPlayerType;
    }

    /**
     * Reads under the class lock, like setPlayingKey.
     */
    public static int getPlayingKey() {
        synchronized (M3u8Data.class) {
            return mCurrentPlaying;
        }
    }

    /**
     * Gives the VOD segment count or the live window size. The live window size includes null gap
     * entries and every sequence number stored since the window began.
     */
    public static int getPlaylistSize(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return 0; }
        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist == null
                    || m3u8.mMediaPlaylist.segments == null) { return 0; }
            return (m3u8.mMediaPlaylist.hasEndTag ? m3u8.mMediaPlaylist.segments.size() : m3u8.mLive.size());
        }
    }

    public static int getPreloadedIndex(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? -1 : m3u8.mHasPreloadIdx;
    }

    /**
     * The media sequence number of the first segment stored in the live list.
     */
    public static int getStartMediaSequence(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return 0; }
        synchronized (m3u8) {
            return m3u8.mLiveStartIndex;
        }
    }

    public static int getStartMiliSecond(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? 0 : m3u8.mStartMiliSecond;
    }

    /**
     * 请求参数中的时间戳，折算成segNo
     * @param key M3u8MediaPlaylist的Key
     * @return 对应的ts
     */
    public static int getStartSegNo(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return 0; }
        return getStartSegNo(m3u8.mStartMiliSecond, m3u8.mMediaPlaylist);
    }

    public static long getStartTime(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? 0 : m3u8.mStartTime;
    }

    public static int getTailMiliSecond(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? 0 : m3u8.mTailMiliSecond;
    }

    /**
     * Same cumulative scan as getStartSegNo, applied to mTailMiliSecond. A value of 0 means unset
     * and gives -1, as do a live or missing playlist and a tail beyond the last segment.
     */
    public static int getTailSegNo(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return -1; }
        if (m3u8.mTailMiliSecond == 0) { return -1; }
        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist == null
                    || !m3u8.mMediaPlaylist.hasEndTag
                    || m3u8.mMediaPlaylist.segments == null) { return -1; }

            int offset = 0;
            int size = m3u8.mMediaPlaylist.segments.size();
            for (int i = 0; i < size; ++i) {
                offset += (m3u8.mMediaPlaylist.segments.get(i).durationUs * 1000f);
                if (offset > m3u8.mTailMiliSecond) {
                    return i;
                }
            }
            return -1;
        }
    }

    /**
     * For VOD index is a position in segments. For live it is a media sequence number turned into
     * a position by subtracting mLiveStartIndex, so gap entries come back as null. Example: start
     * 100 and index 103 give valueAt(3).
     */
    public static Segment getTsInfo(int key, int index) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return null; }
        synchronized (m3u8) {
            if (m3u8.mMediaPlaylist == null
                    || m3u8.mMediaPlaylist.segments == null) { return null; }
            if (m3u8.mMediaPlaylist.hasEndTag) {
                return (index < 0 || index >= m3u8.mMediaPlaylist.segments.size() ? null : m3u8.mMediaPlaylist.segments.get(index));
            } else {
                int idxLive = index - m3u8.mLiveStartIndex;
                if (idxLive < 0 || idxLive >= m3u8.mLive.size()) {
                    return null;
                }
                return m3u8.mLive.valueAt(idxLive);
            }
        }
    }

    /**
     * relativeStartTimeUs times 1000, truncated to long; -1 when the segment is missing.
     */
    public static long getTsRelativeStartTimeMs(int key, int index) {
        Segment s = getTsInfo(key, index);
        return s != null ? ((long)(s.relativeStartTimeUs * 1000f)) : -1;
    }

    /**判断一段m3u8是否为音频类型*/
    public static boolean isAudio(int key) {
        M3u8 m3u8 = find(key);
        return (m3u8 == null ? false : (m3u8.mStreamType == 1));
    }

    /**
     * True only when the primary playlist has a non-empty playlist-level encryptionKeyAll;
     * per-segment keys are not consulted here.
     */
    public static boolean isNeedDecrypt(int key) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) {
            return false;
        }
        try {

            if (m3u8.mMediaPlaylist != null) {
                if (!TextUtils.isEmpty(m3u8.mMediaPlaylist.encryptionKeyAll)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }

    /**
     * False only for the two DrmWrapper types; a null, empty or any other type string counts as
     * not DRM.
     */
    public static boolean isNotDrm(int key) {
        String drmType = getDrmType(key);
        if (TextUtils.isEmpty(drmType)) {
            return true;
        }
        if (DrmWrapper.DRM_ALI.equals(drmType) || DrmWrapper.DRM_IRDETOD.equals(drmType)) {
            return false;
        }
        return true;
    }

    public static boolean isRealReplaceFake(int key) {
        M3u8 m3u8 = find(key);
        return m3u8 == null ? false : m3u8.mIsRealReplaceFake;
    }

    /**视频正在下载*/
    public static boolean isRunning(int m3u8Key) {
        synchronized (M3u8Data.class) {
            return mIsRunning.get(m3u8Key, false);
        }
    }

    public static boolean isSubtitle(int key) {
        M3u8 m3u8 = find(key);
        return (m3u8 == null ? false : (m3u8.mStreamType == 2));
    }

    /**判断一段m3u8使用视频类型*/
    public static boolean isVideo(int key) {
        // Unlike isAudio and isSubtitle, an unknown key reads as video.
        M3u8 m3u8 = find(key);
        return (m3u8 == null ? true : (m3u8.mStreamType == 0));
    }

    /**
     * The URI appears only when PLg.ENABLE_URL_LOG is on; otherwise the fixed placeholder "nall"
     * is logged.
     */
    public static String logString(int key) {
        M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null) { return "[key=" + key + " is not exist]"; }
        return "[key=" + key + "; m3u8="
                + (PLg.ENABLE_URL_LOG ? m3u8.mOriginalUri : "nall")
                + "]";
    }

    /**
     * Called when a download attempt ends. A state already set to DOWNLOADED by an update method
     * is kept; any other value becomes FAIL. Waiters are woken in both cases, and only the state
     * selected by pcdn is touched.
     */
    public static void markFinished(int key, boolean pcdn) {
        M3u8Data.M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null) { return; }
        synchronized (m3u8) {
            if (pcdn && m3u8.mPcdnDownloadState != M3U8STATUS.DOWNLOADED) {
                m3u8.mPcdnDownloadState = M3U8STATUS.FAIL;
            } else if (!pcdn && m3u8.mDownloadState != M3U8STATUS.DOWNLOADED) {
                m3u8.mDownloadState = M3U8STATUS.FAIL;
            }
            m3u8.notifyAll();
        }
    }

    /**
     * Sets the primary state to NOT_INITIALIZED whatever its current value; the PCDN state is left
     * as it is.
     */
    public static void resetM3u8StatusIfNotDownloaded(int key) {
        M3u8Data.M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null) { return; }
        synchronized (m3u8) {
            m3u8.mDownloadState = M3U8STATUS.NOT_INITIALIZED;
        }
    }

    public static void setAudioType(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) { return; }
        m3u8.mStreamType = 1;
    }

    public static void setClipKey(int key, String clipKey) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        m3u8.mClipKey = clipKey;
    }

    public static void setDefinition(int key, int definition) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        m3u8.mDefinition = definition;
    }

    public static void setDownloading(int key, boolean pcdn) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        synchronized (m3u8) {
            if (pcdn) {
                m3u8.mPcdnDownloadState = M3U8STATUS.DOWNLOADING;
            } else {
                m3u8.mDownloadState = M3U8STATUS.DOWNLOADING;
            }
        }
    }

    public static void setDrmKey(int key, String drmKey) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        m3u8.mDrmKey = drmKey;
    }

    public static void setDrmType(int key, String drmType) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        m3u8.mDrmType = drmType;
    }

    /**
     * Resets mFakePlayTsIndex to -1 so that the next updatePlaylist works out the rewritten
     * segment again.
     */
    public static void setFakeInfo(int key, boolean isFake, String fakePlayTs, int settingFakeTsStartSecond, String fakeFirstTs) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        m3u8.mIsFake = isFake;
        m3u8.mFakePlayTs = fakePlayTs;
        m3u8.mFakePlayTsIndex = -1;
        m3u8.mFakeTsStartSecond = settingFakeTsStartSecond;
        m3u8.mFakeFirstTs = fakeFirstTs;
    }

    public static void setPlayingKey(int m3u8Key) {
        synchronized (M3u8Data.class) {
            mCurrentPlaying = m3u8Key;
        }
    }

    /**设置当前的视频是否在运行*/
    public static void setRunning(int m3u8Key, boolean isRunning) {
        synchronized (M3u8Data.class) {
            mIsRunning.put(m3u8Key, isRunning);
        }
    }

    public static void setStartMiliSecond(int m3u8Key, int miliSencond) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) { return; }
        m3u8.mStartMiliSecond = miliSencond;
    }

    /**设置一段m3u8为字幕类型*/
    public static void setSubtileType(int m3u8Key) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) { return; }
        m3u8.mStreamType = 2;
    }

    /**设置请求参数中的时间戳，单位毫秒*/
    public static void setTailMiliSecond(int m3u8Key, int miliSencond) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) { return; }
        m3u8.mTailMiliSecond = miliSencond;
    }

    public static void timeLogAddSplit(int key, String label) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null || m3u8.mTimeLog == null) { return; }
        synchronized (m3u8) {
            if (m3u8.mTimeLog != null) {
                m3u8.mTimeLog.addSplit(label);
            }
        }
    }

    /**
     * The record's URI is changed outside the class lock, and the reverse index entry is then
     * moved from the old URI to the new one under it.
     */
    public static void updateM3u8Url(int key, String newUrl) {
        M3u8 m = M3u8Data.find(key);
        if (m == null) { return; }
        String oldUrl = m.mOriginalUri;
        // update new uri
        m.mOriginalUri = newUrl;
        synchronized (M3u8Data.class) {
            mM3u8Keys.remove(oldUrl);
            mM3u8Keys.put(newUrl, key);
        }
    }

    /**
     * Marks the state DOWNLOADED even when masterPlaylist is null, so waiters do not time out. In
     * the null case earlier header fields are kept unless new ones are given.
     */
    public static void updateMasterPlaylist(int m3u8Key, HlsMasterPlaylist masterPlaylist
            , Map<String, List<String>> headerFields) {
        M3u8 m3u8 = find(m3u8Key);
        if (m3u8 == null) { return; }
        synchronized (m3u8) {
            m3u8.mLastUpdate = System.currentTimeMillis();
            m3u8.mDownloadState = M3U8STATUS.DOWNLOADED;
            if (masterPlaylist == null) {
                if (headerFields != null) {
                    m3u8.mHeaderFields = headerFields;
                }
                m3u8.notifyAll();
            } else {
                m3u8.mMasterPlaylist = masterPlaylist;
                m3u8.mHeaderFields = headerFields;
                m3u8.notifyAll();
            }
        }
    }

    public static void updateMidPoints(int key, int[] midPoints) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        m3u8.mMidPointsTime = midPoints;
    }

    /**
     * Live PCDN playlists are merged into mPcdnLive exactly as updatePlaylist merges into mLive;
     * VOD ones are only stored.
     */
    public static void updatePcdnPlaylist(int m3u8Key, HlsMediaPlaylist playlist) {
        M3u8 m3u8 = find(m3u8Key);

        if (m3u8 == null) { return; }
        synchronized (m3u8) {
            m3u8.mPcdnLastUpdate = System.currentTimeMillis();
            m3u8.mPcdnDownloadState = M3U8STATUS.DOWNLOADED;
            if (playlist != null) {
                if (ProxyInnerConfig.DEBUG) {
                    PLg.i(TAG, "PCDN_TAG,updatePcdnPlaylist,m3u8key:" + m3u8Key + "playlist is null :" + (playlist == null));
                }
                m3u8.mPcdnPlaylist = playlist;
                if (!playlist.hasEndTag) {
                    int tmpStartIndex = playlist.mediaSequence;
                    int tmpUriListSize = (playlist.segments != null ? playlist.segments
                            .size() : 0);


                    if (m3u8.mPcdnLive == null) {
                        m3u8.mPcdnLive = new SparseArray<Segment>();
                        m3u8.mPcdnLiveStartIndex = tmpStartIndex;
                    } else {
                        int end = m3u8.mPcdnLive.size() + m3u8.mPcdnLiveStartIndex;

                        for (int i = end; i < tmpStartIndex; ++i) {
                            m3u8.mPcdnLive.put(i, null);
                        }
                    }

                    for (int i = 0; i < tmpUriListSize; ++i) {
                        Segment seg = playlist.segments.get(i);
                        m3u8.mPcdnLive.put(tmpStartIndex + i, seg);
                    }
                }

                m3u8.notifyAll();
            } else {
                m3u8.notifyAll();
            }
        }
    }

    /**
     * 更新m3u8，添加ts切片列表，并唤醒等待的线程
     * @param key M3u8MediaPlaylist的Key
     * @param playlist m3u8的解析类
     * @param headerFields Http/Https网络请求头
     */
    public static void updatePlaylist(int key, HlsMediaPlaylist playlist, Map<String, List<String>> headerFields) {
        updatePlaylist(key, playlist, headerFields, false);
    }

    public static void updatePreloadedIndex(int key, int preloadIndex) {
        M3u8 m3u8 = find(key);
        if (m3u8 == null) { return; }
        m3u8.mHasPreloadIdx = preloadIndex;
    }

    /**
     * Waits only while the selected state is DOWNLOADING. It waits once and returns on notify, on
     * timeout or on a spurious wakeup, so the caller must check the state again. A timeout of 0
     * waits until notified.
     */
    public static void waitM3u8Finished(int key, boolean pcdn, int timeout) {
        M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null) { return; }
        synchronized (m3u8) {
            M3U8STATUS state = (pcdn ? m3u8.mPcdnDownloadState : m3u8.mDownloadState);
            if (state == M3U8STATUS.DOWNLOADING) {
                try {
                    m3u8.wait(timeout);
                } catch (Throwable e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Returns the first index whose cumulative end, the sum of durationUs times 1000, exceeds
     * startMiliSecond. Example: durations 10,10,10 give ends 10000, 20000 and 30000, so 20000 maps
     * to index 2 and a start exactly at a boundary goes to the next segment. The result is -1 for
     * null, empty or live playlists and for a start beyond the total; 0 returns 0 at once.
     */
    public static int getStartSegNo(int startMiliSecond, HlsMediaPlaylist playlist) {
        if (playlist == null || playlist.segments == null) { return -1; }
        if (playlist.segments.size() == 0) { return -1; }
        if (!playlist.hasEndTag) { return -1; }
        if (startMiliSecond == 0) { return 0; }

        int size = playlist.segments.size();
        int offset = 0;
        for (int i = 0; i < size; ++i) {
            offset += (playlist.segments.get(i).durationUs * 1000f);
            if (offset > startMiliSecond) {
                return i;
            }
        }
        return -1;
    }

   /**
    * Stores a parsed media playlist, sets DOWNLOADED and the replace-fake flag, and wakes waiters.
    * A null playlist still counts as DOWNLOADED so that waiters are released.
    */
   public static void updatePlaylist(int key, HlsMediaPlaylist playlist,
            Map<String, List<String>> headerFields, boolean isRealReplaceFake) {
        M3u8 m3u8 = M3u8Data.find(key);
        if (m3u8 == null) { return; }
        synchronized (m3u8) {
            m3u8.mLastUpdate = System.currentTimeMillis();
            m3u8.mDownloadState = M3U8STATUS.DOWNLOADED;
            m3u8.mIsRealReplaceFake = isRealReplaceFake;
            if (playlist != null) {
                m3u8.mMediaPlaylist = playlist;
                // Rewrites, in place, the segment that covers mFakeTsStartSecond so it points at
                // mFakePlayTs. For live playlists getStartSegNo gives -1 and no segment is
                // rewritten.
                if (m3u8.mIsFake && !TextUtils.isEmpty(m3u8.mFakePlayTs)) {
                    int index = getStartSegNo(m3u8.mFakeTsStartSecond, playlist);
                    if (index >= 0) {
                        Segment ts = playlist.segments.get(index);
                        ts.setRelUrl(m3u8.mFakePlayTs);
                        m3u8.mFakePlayTsIndex = index;
                    }
                    TsMemoryFile tmf = FirstTsDownloader.getTsFile();
                    // Keeps the first-segment downloader's index in step when it holds the same
                    // URL; this can set it to -1.
                    if (tmf != null && m3u8.mFakePlayTs.equals(tmf.tsUrl)) {
                        tmf.mTsIndex = index;
                    }
                    if (ShuttleLog.isPrintI()) {
                        PLg.i(TAG, "fakeM3u8Debug updatePlaylist index:" + index + " m3u8.mFakePlayTs:" + m3u8.mFakePlayTs);
                    }
                }
                m3u8.mHeaderFields = headerFields;

                //直播列表：按media sequence存入SparseArray
                if (!playlist.hasEndTag) {
                    // Example: a first playlist with sequence 100 and 3 segments stores keys
                    // 100..102 with start 100. A later playlist with sequence 105 fills 103 and
                    // 104 with null, then stores 105..107. An overlapping one with sequence 101
                    // overwrites 101..103 without filling anything. Entries are never removed.
                    int tmpStartIndex = playlist.mediaSequence;
                    int tmpUriListSize = (playlist.segments != null ? playlist.segments.size() : 0);
                    // 当前没有存储数据
                    if (m3u8.mLive == null) {
                        //生成新的列表
                        m3u8.mLive = new SparseArray<Segment>();
                        m3u8.mLiveStartIndex = tmpStartIndex;
                    } else {
                        //补齐中间缺失的序号
                        int end = m3u8.mLive.size() + m3u8.mLiveStartIndex;
                        for (int i = end; i < tmpStartIndex; ++i) {
                            m3u8.mLive.put(i, null);
                        }
                    }

                    for (int i = 0; i < tmpUriListSize; ++i) {
                        Segment ts = playlist.segments.get(i);
                        m3u8.mLive.put(tmpStartIndex + i, ts);
                    }
                }

                m3u8.notifyAll();//唤醒等待的线程
            } else {
                if (headerFields != null) { m3u8.mHeaderFields = headerFields; }
                m3u8.notifyAll();
            }
        }
    }
}
