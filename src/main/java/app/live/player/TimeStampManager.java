/*
 * Keeps one process-wide server timestamp in static fields. fetchServerTimeStamp runs an
 * AsyncLoadTask that reads server time from TopDao or MTopDao, depending on
 * OTTPlayer.thirdPartyApp. It keeps positive results in memory and in PlayerPreferences. When the
 * task finishes, it reposts refreshRunnable on the player handler, so the fetch repeats every
 * REFRESH_INTERVAL_MS. getCurrentTimeStamp falls back to the stored preference and never returns
 * less than the device clock.
 */
package app.live.player;

import android.os.AsyncTask;

import app.ad.cache.MTopDao;
import app.ad.cache.TopDao;
import app.ott.player.base.common.AsyncLoadTask;
import app.device.PlayerPreferences;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

public class TimeStampManager {
    public static final String TAG = "TimeStampManager";
    /**
     * 3600 * 1000 = 3,600,000 ms between fetches.
     */
    public static final long REFRESH_INTERVAL_MS = 3600 * 1000; // 60 min

    /**
     * Replaced by each fetch, so it refers only to the latest task.
     */
    public static AsyncLoadTask<Long> serverTimeTask = null;

    public static long serverTimeStamp = 0;
    public static Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchServerTimeStamp();
        }
    };

    public static Runnable getRefreshRunnable() {
        return refreshRunnable;
    }

    public static long getServerTimeStamp() {
        return serverTimeStamp;
    }

    public static void fetchServerTimeStamp() {
        SLog.d(TAG, "getServerTimeStamp start");
        serverTimeTask = new AsyncLoadTask<Long>(OTTPlayer.getAppContext()) {

            @Override
            public Long doLoad() throws Exception {
                long serverTime;
                if (OTTPlayer.thirdPartyApp) {
                    serverTime = TopDao.getServerTime();
                } else {
                    serverTime = MTopDao.currentTimeMillis();
                }
                SLog.d("WorkAsyncTask", "getServerTimeStamp" + " time=" + serverTime);

                // A non-positive result is dropped, which leaves the earlier in-memory and stored
                // values untouched.
                if (serverTime > 0) {
                    setServerTimeStamp(serverTime);
                    PlayerPreferences.setTimeStamp(OTTPlayer.getAppContext(), getServerTimeStamp());
                }
                return serverTime;
            }

            @Override
            public void onLoadFinished(boolean isCancelled, Long result) throws Exception {
                super.onLoadFinished(isCancelled, result);

                // refresh the server time again after the interval
                if (OTTPlayer.getHandler() != null) {
                    // Removing first leaves at most one pending refresh from this path. The
                    // reschedule happens whatever isCancelled or the result is.
                    OTTPlayer.getHandler().removeCallbacks(getRefreshRunnable());
                    OTTPlayer.getHandler().postDelayed(getRefreshRunnable(), REFRESH_INTERVAL_MS);
                }
            }
        };
        serverTimeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static long getCurrentTimeStamp() {
        long current = System.currentTimeMillis();

        // Zero or negative means unknown. When the preference is also unknown, the device time is
        // stored there but the field stays unset. Example: a clock of 5000 with nothing known
        // returns max(5000, 0) = 5000.
        if (getServerTimeStamp() <= 0) {
            setServerTimeStamp(
                    PlayerPreferences.getTimeStamp(OTTPlayer.getAppContext()));

            if (getServerTimeStamp() <= 0) {
                PlayerPreferences.setTimeStamp(OTTPlayer.getAppContext(), current);
            }
        }

        return Math.max(current, getServerTimeStamp());
    }

    /**
     * Returns its argument unchanged.
     */
    public static long setServerTimeStamp(long serverTimeStamp) {
        TimeStampManager.serverTimeStamp = serverTimeStamp;
        return serverTimeStamp;
    }
}
