/*
 * Manages a timed log-recording session for feedback, shared through a lazily created singleton.
 * restartRecord sets the elapsed count to zero, shows a floating warning view and starts a
 * one-second repeating timer; beginLogRecord starts a new log upload only when a fresh recording
 * is asked for. Each tick advances elapsedSeconds and animates the warning's dots. Once the count
 * passes TIMEOUT_SECONDS, the timer stops, the upload is paused, and a dialog lets the user either
 * upload and go to the feedback page, or resume recording. elapsedSeconds of -1 marks "not
 * timing".
 */
package app.feedback.helper;

import android.content.DialogInterface;

import com.app.newsetting.module.feedback.view.FeedbackTimeWarningView;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.lib.util.BaseTimer;
import com.quadarix.android.App;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.control.PageManager;
import ui.layout.util.DimensionUtil;
import app.logcat.LogcatHelper;
import app.topwindow.TopWindowHelper;
import app.ui.dialog.DialogPresenter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FeedbackHelper {

    public final String TAG = "FeedbackHelper";
    /**
     * Lazily created by getInstance and cleared by destroyInstance, so a later getInstance builds
     * a fresh helper.
     */
    public static FeedbackHelper instance;
    /**
     * Set only by beginLogRecord, so it stays empty until a fresh recording starts.
     */
    public String logFileName = "";
    /**
     * Kept across "continue" restarts, because the dialog passes getRecordReason() back into
     * restartRecord.
     */
    public String recordReason = "";
    public BaseTimer timer = new BaseTimer();
    /**
     * Seconds since restartRecord reset it to 0, or -1 when idle; the constructor,
     * endRecordTimeout and release all set it back to -1.
     */
    public int elapsedSeconds;
    public int errorType = -1;
    public FeedbackTimeWarningView warningView;
    public static final int TIMEOUT_SECONDS = 300;

    public FeedbackHelper() {
        elapsedSeconds = -1;
        warningView = null;
    }

    public static FeedbackHelper getInstance() {
        if (instance == null) {
            synchronized (FeedbackHelper.class) {
                if (instance == null) {
                    instance = new FeedbackHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 强制销毁
     */
    public static void destroyInstance() {
        if (instance != null) {
            // release stops the timer and the upload before the reference is dropped, so no tick
            // can reach a discarded instance.
            instance.release();
        }
        instance = null;
    }

    /**
     * 停止上传log文件
     */
    private void stopUploadLogFile() {
        ServiceManager.getLogService().develop(TAG, "stopUploadLogFile");
        LogcatHelper.getInstance().stopUpload();
    }

    /**
     * Runs before the timeout dialog is shown: it resets the count, hides the warning and resets
     * the timer, then pauses the upload rather than stopping it, so "continue" can resume the same
     * log.
     */
    public void endRecordTimeout() {
        elapsedSeconds = -1;
        stopCountdown();
        LogcatHelper.getInstance().pauseUpload(true);
    }

    /**
     * Runs once per second while the timer repeats. The count goes 0 → 1 → … and the timeout
     * branch first runs on the tick that makes it 301, which is about 301 seconds after
     * restartRecord.
     */
    public BaseTimer.TimerCallBack timerCallback = new BaseTimer.TimerCallBack() {
        @Override
        public void callback() {
            elapsedSeconds++;
            if (elapsedSeconds > TIMEOUT_SECONDS) {
                endRecordTimeout();
                //超过300秒，弹窗询问继续记录还是停止记录
                ServiceManager.getLogService().develop(TAG, "showTwoButtonDialog---feedback_timeout");
                new DialogPresenter.Builder(PageManager.getInstance().getTopActivity())
                        .setMessage("")
                        .setTitle(ResManager.getInstance().getString(R.string.feedback_log_record_timeout))
                        .setPositiveButton(ResManager.getInstance().getString(R.string.feedback_log_record_timeout_upload), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 停止上传log文件
                                stopUploadLogFile();
                                // 到指定反馈页面
                                AppRouterUtil.routerTo(PageManager.getInstance().getTopActivity(), new BasicRouterInfo.Builder().setLinkType(78).setLinkValue("feedback_timeout")
                                        .build());
                                FeedbackHelper.getInstance().toggleWarning(false);
                            }
                        }).setNegativeButton(ResManager.getInstance().getString(R.string.feedback_log_record_timeout_continue), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // recordLog is false, so restartRecord calls pauseUpload(false) to
                                // resume the paused upload instead of starting a new file.
                                FeedbackHelper.this.restartRecord(false, getRecordReason(), errorType);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Dismissing the dialog without choosing a button ends the upload,
                                // the same as the upload button, but does not open the feedback
                                // page.
                                stopUploadLogFile();
                            }
                        })
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                            }
                        }).show();
            } else {
                if (warningView != null) {
                    // For example, 7 seconds gives 7 % 3 = 1, so the text becomes " ..".
                    warningView.setTimeDotText(" " + buildDots(elapsedSeconds));
                }
            }
        }
    };

    /**
     * 销毁
     */
    private void release() {
        elapsedSeconds = -1;
        stopCountdown();
        stopUploadLogFile();
        // After this the callback is gone, so this instance should not be restarted;
        // destroyInstance discards it right after.
        timerCallback = null;
    }

    /**
     * elapsedSeconds is not reset here, so counting continues from its current value; from -1, the
     * first tick brings it to 0.
     */
    public void startCountdown() {
        toggleWarning(true);
        timer.startRepeating(1000, timerCallback);
    }

    public void stopCountdown() {
        toggleWarning(false);
        timer.reset();
    }

    public String getLogFileName() {
        return logFileName;
    }

    public String getRecordReason() {
        return recordReason;
    }

    public int getErrorType() {
        return errorType;
    }

    public boolean isTimingActive() {
        // True for counts 0 through 299 only. It is false when idle (-1) and from 300 onward, even
        // though the timeout dialog appears only after 300.
        return elapsedSeconds >= 0 && elapsedSeconds < TIMEOUT_SECONDS;
    }

    /**
     * Resets the count before the timer starts, so the first tick reports 1. recordReason is saved
     * only on the recordLog path, inside beginLogRecord.
     */
    public void restartRecord(boolean recordLog, String recordReason, int errorType) {
        elapsedSeconds = 0;
        this.errorType = errorType;
        toggleWarning(true);
        timer.startRepeating(1000, timerCallback);
        if (recordLog) {
            //此处开启的是计时日志记录
            beginLogRecord(this.errorType, recordReason);
        } else {
            // 继续日志记录
            LogcatHelper.getInstance().pauseUpload(false);
        }
    }

    public void toggleWarning(boolean show) {
        // The view is built once, with the application context, and reused; each call attaches or
        // detaches it on whatever activity is currently on top.
        if (warningView == null) {
            warningView = new FeedbackTimeWarningView(App.instance);
        }

        if (show) {
            TopWindowHelper.showNormal(PageManager.getInstance().getTopActivity(), warningView,
                    DimensionUtil.designToScreen(70));
        } else {
            ServiceManager.getLogService().develop(TAG, "===hide bytime warning===");
            TopWindowHelper.hide(PageManager.getInstance().getTopActivity(), warningView);
        }
    }

    private String buildDots(int seconds) {
        // The dot count cycles with the seconds: remainder 0 gives ".", 1 gives "..", and 2 gives
        // "...".
        int count = seconds % 3;
        switch (count) {
            case 1:
                return "..";
            case 2:
                return "...";
            default:
                return ".";
        }
    }

    /**
     * 开始log记录,计时记录时使用
     * 产生文件名并开始记录
     */
    private void beginLogRecord(int errorType, String recordReason) {
        ServiceManager.getLogService().develop(TAG, "startLogRecord---errorType:" + errorType);
        this.recordReason = recordReason;
        // The name is the LAN MAC address, an underscore, a 14-digit timestamp from year to
        // second, then ".txt".
        logFileName = CommonUtil.getLanMacAddress() + "_" + buildTimestamp() + ".txt";
        LogcatHelper.getInstance().startUpload(logFileName, "", errorType);
    }

    /**
     * 生成log日志名中的时间部分
     */
    private String buildTimestamp() {
        // Uses the time service's clock rather than the device clock, formatted in the default
        // locale.
        Date now = DateUtil.toDate(ServiceManager.getTimeService().getMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return format.format(now);
    }

}
