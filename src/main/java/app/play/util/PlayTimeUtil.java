/*
 * Accumulates today's play time in seconds and persists it with the date through PreferenceStore.
 * Player messages drive startProgramPlayTime and endProgramPlayTime. While counting is set, a
 * repeating 5-second BaseTimer adds 5 seconds per tick, and ending a segment adds the seconds
 * since the last tick. Tick and end share segmentStart, so each stretch is counted once.
 */
package app.play.util;

import android.os.SystemClock;
import android.text.TextUtils;

import app.common2.DateUtil;
import app.common2.PreferenceStore;
import play.message.PlayerStateMsg;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;

public class PlayTimeUtil {

    public static final String TAG = "PlayTimeUtil";
    public static final String PROGRAM_PLAY_TOTAL_TIME = "program_play_total_time";
    public static final String PROGRAM_PLAY_DATE = "program_play_date";

    public boolean paused = false;

    public boolean counting = false;
    /**
     * -1 means not yet loaded; the first start reads the stored total if the stored date is today,
     * otherwise it uses 0.
     */
    public long totalPlayTime = -1;
    public long segmentStart = 0;
    public BaseTimer timer;
    public BaseTimer.TimerCallBack timerCallback;

    public static PlayTimeUtil instance;
    public String lastPlayDate = DateUtil.currentDate();

    public static PlayTimeUtil getInstance() {
        synchronized (PlayTimeUtil.class) {
            if (instance == null) {
                instance = new PlayTimeUtil();
            }
        }
        return instance;
    }

    private void reset() {
        counting = false;
        paused = false;
        segmentStart = 0;
    }

    public void startTimer() {
        if (null == timer) {
            timer = new BaseTimer();
        }
        if (null == timerCallback) {
            timerCallback = new BaseTimer.TimerCallBack() {
                @Override
                public void callback() {
                    // Moving segmentStart on every tick, counting or not, stops an end from
                    // re-adding time a tick already covered.
                    segmentStart = SystemClock.uptimeMillis();
                    if (counting) {
                        addTime(5L);
                    }
                }
            };
        }
        timer.reset();
        timer.startRepeating(5 * 1000, timerCallback);
        segmentStart = SystemClock.uptimeMillis();
    }

    public void stopTimer() {
        if (timer != null) {
            timer.reset();
            timer = null;
        }
        timerCallback = null;
    }

    /**
     * Reloads on each call and overwrites the in-memory total: the stored value if it was saved
     * today, else 0.
     */
    public String getTotalPlayTime() {
        String lastDate = PreferenceStore.getPreference(PROGRAM_PLAY_DATE, "");
        if (TextUtils.equals(lastDate, DateUtil.currentDate())) {
            totalPlayTime = PreferenceStore.getPreference(PROGRAM_PLAY_TOTAL_TIME, 0L);
        } else {
            totalPlayTime = 0L;
        }
        return String.valueOf(totalPlayTime);
    }

    private void addTime(long time) {
        // 兼容跨天的case
        if (!TextUtils.equals(lastPlayDate, DateUtil.currentDate())) {
            // When the day has changed since the last save, the total restarts at 0 and this chunk
            // is dropped, so the first save after midnight stores 0 under the new date.
            totalPlayTime = 0;
            time = 0;
        }
        lastPlayDate = DateUtil.currentDate();
        saveRecord(time);
    }

    public void onPlayerMessage(PlayerStateMsg msg, String playID, String streamID) {
        if (msg == null) {
            return;
        }
        // Messages 2 and 21 end a segment, 6 alternates pause and resume, and 10 starts counting;
        // none of them stops the timer, which only exit, error or finish do.
        switch (msg.getMsgId()) {
        case 2: //正常完成播放
        case 21:
            endProgramPlayTime(playID, streamID, "end");
            break;
        case 6://暂停
            if (paused) {
                paused = false;
                startProgramPlayTime(playID, streamID);
            } else {
                paused = true;
                endProgramPlayTime(playID, streamID, "pause");
            }
            break;
        case 10://播放开始
            startProgramPlayTime(playID, streamID);
            break;
        default:
            break;
        }
    }

    public void startProgramPlayTime(String playID, String streamID) {
        // reset clears counting, so the branch below runs on every call and restarts the timer,
        // dropping any partial segment not yet added.
        reset();
        /**
         * 统计节目播放时长
         */
        ServiceManager.getLogService().publish(TAG, "startProgramPlayTimePoint() start");
        if (!counting) {
            if (totalPlayTime < 0) {
                String lastDate = PreferenceStore.getPreference(PROGRAM_PLAY_DATE, "");
                String today = DateUtil.currentDate();
                if (TextUtils.equals(lastDate, today)) {
                    totalPlayTime = PreferenceStore.getPreference(PROGRAM_PLAY_TOTAL_TIME, 0L);
                } else {
                    totalPlayTime = 0;
                }
                ServiceManager.getLogService().publish(TAG, "startProgramPlayTimePoint() init"
                        + " lastDate=" + lastDate + ", today=" + today + ", totalTime=" + totalPlayTime);
            }
            counting = true;
            startTimer();
            ServiceManager.getLogService().publish(TAG, "startProgramPlayTimePoint()");
        }
    }

    public void endProgramPlayTime(String playID, String streamID, String whereFrom) {
        if (counting) {
            counting = false;
            long curNow = SystemClock.uptimeMillis();
            // Whole seconds since the last tick; only 1 to 5 is added. For example, a tick at
            // uptime 100000 ms and an end at 103400 ms adds 3, while under one second adds
            // nothing.
            long elapseTime = (curNow - segmentStart) / 1000L;
            ServiceManager.getLogService().publish(TAG, "endProgramPlayTimePoint(), fixTime=" + elapseTime);
            if (elapseTime > 0 && elapseTime <= 5) {
                addTime(elapseTime);
            }
        }

        // End and pause keep the timer scheduled; its ticks add nothing while counting is false.
        if ("exit".equals(whereFrom) || "error".equals(whereFrom) || "finish".equals(whereFrom)) {
            stopTimer();
        }
    }

    /**
     * Adds to the in-memory total and stores it with today's date, which getTotalPlayTime and the
     * first start compare against.
     */
    private void saveRecord(long fixTime) {
        totalPlayTime += fixTime;
        String curDay = DateUtil.currentDate();
        ServiceManager.getLogService().publish(TAG, "saveStatisticPlayRecord(), curDay=" + curDay
                + ", totalTime=" + totalPlayTime);
        PreferenceStore.savePreference(PROGRAM_PLAY_TOTAL_TIME, totalPlayTime);
        PreferenceStore.savePreference(PROGRAM_PLAY_DATE, curDay);
    }
}
