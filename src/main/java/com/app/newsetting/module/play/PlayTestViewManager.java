/*
 * Runs a guided playback check: it fetches a list of test streams, plays them one at a time in an
 * embedded player, and after each stream asks the viewer whether playback had a problem. The page
 * moves through four panels in order: the start page, task playback, the confirm question and the
 * completion page. Which panel is visible also decides how keys are handled. The task queue, the
 * current task and the result list are shared by the data callback, the player listener and the
 * click listener. When the queue runs out, the answers are posted as one JSON body with device
 * details, and the log upload started at the beginning is stopped.
 */
package com.app.newsetting.module.play;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.newsetting.view.RingProgressBar;
import com.app.newsetting.view.SettingCommonButton;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.hm.playsdk.PlayerView;
import com.hm.playsdk.base.AbstractPlayerEventListener;
import com.hm.playsdk.base.IPlayerEventListener;
import com.hm.playsdk.define.PlayData;
import com.lib.baseView.widget.ProgressBar;
import com.lib.ota.OtaUpdateManager;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import androidx.annotation.NonNull;

import device.info.DeviceInfo;
import device.info.DeviceUtils;
import app.player.model.VideoItem;
import ui.layout.util.KeyEventUtil;
import play.message.PlayerStateMsg;
import app.ui.dialog.DialogPresenter;
import app.toast.ToastPopup;
import app.control.PageManager;
import app.logcat.LogcatHelper;
import app.setting.helper.StatisticsHelper;
import app.settings.http.SettingHttpRequests;
import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.common2.UiHelper;
import j.o.y.b.page.PageBase;
import app.playback2.BackPressHandler;
import app.context2.ResManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayTestViewManager extends PageBase {

    public static final String TAG = "PlayTestViewManager";

    /**
     * Root view of the page, cast in bindView; used to move focus onto the button offered by
     * whichever panel has just been shown.
     */
    public FocusManagerLayout focusManager;

    public FocusRelativeLayout startTestLayout;
    public TextView startTestTitle;
    public TextView startTestSubtitle;
    public SettingCommonButton btnStart;
    public TextView startTestNoData;
    public ProgressBar loadingBar;

    public FocusRelativeLayout taskInfoLayout;
    public RingProgressBar taskProgress;
    public TextView taskTitle;
    public TextView taskCount;

    public FocusRelativeLayout taskLayout;
    public FocusRelativeLayout confirmLayout;
    public SettingCommonButton btnNoIssue;

    public FocusRelativeLayout completionLayout;
    public TextView completionSubtitle;
    public SettingCommonButton btnExit;

    public PlayerView player;
    public DialogPresenter exitDialog;

    /**
     * Filled by the task request in setData. pollFirst removes tasks in compareTo order, so its
     * size drops by one each time a task starts, and that size drives the count text in playTask.
     */
    public TreeSet<PlayTestTask> taskQueue;
    /**
     * Set only by playTask when it gets a non-null task; read by the player listener, the confirm
     * buttons and onTaskFinished to log and record the stream that just played.
     */
    public PlayTestTask currentTask;
    /**
     * Queue size at load time, so it stays fixed while the queue is drained.
     */
    public int taskTotal;

    /**
     * Created on the first finished task and appended once per answered task; postResults sends
     * its contents.
     */
    public List<PlayTestResult> results;
    /**
     * Set when the start button is pressed; it names the uploaded log file and is shown on the
     * completion page.
     */
    public String testId;

    /**
     * Set by handleMessage; decides how leaveTest navigates away.
     */
    public boolean fromSettingsHome = false;

    /**
     * One stream to test. Ordering inside the task queue comes from priority first.
     */
    public static class PlayTestTask implements Comparable<PlayTestTask> {
        public String title;
        public String playUrl;
        public String transcodeType;
        public String brType;
        public String profile;
        public String source;
        public int priority;
        public int sequence;

        /**
         * Ordering is by priority, lowest first, so pollFirst hands out the lowest priority
         * next. Tasks with the same priority are ordered by sequence, then by identity, so a
         * TreeSet keeps all of them.
         */
        @Override
        public int compareTo(@NonNull PlayTestTask other) {
            if (priority != other.priority) {
                return Integer.compare(priority, other.priority);
            }
            if (sequence != other.sequence) {
                return Integer.compare(sequence, other.sequence);
            }
            return Integer.compare(System.identityHashCode(this), System.identityHashCode(other));
        }

        @NonNull
        @Override
        public String toString() {
            // Used in the log lines published for task start, error, done and each confirm answer.
            return String.format("PlayTestTask(%s, %s, %s, %s, %s)",
                    title, playUrl, transcodeType, brType, profile);
        }
    }

    /**
     * One answered task, kept until postResults turns it into an item of the data array; success
     * is 1 when the viewer reported no issue and 0 otherwise.
     */
    public static class PlayTestResult {
        public String source;
        public String transcodeType;
        public String brType;
        public int success;
    }

    /**
     * Drives the task panel from player callbacks. Progress updates show the info ring, while an
     * error or a play-end exit both stop playback and hand over to the confirm panel.
     */
    public IPlayerEventListener playerListener = new AbstractPlayerEventListener() {
        @Override
        public void onPlayTimeChanged(long timeMs, long position, long duration) {
            // onTaskFinished hides the info panel between tasks, so the first time update of each
            // task brings it back.
            if (taskInfoLayout.getVisibility() == View.INVISIBLE) {
                taskInfoLayout.setVisibility(View.VISIBLE);
            }
            // A zero or negative duration leaves the ring untouched, because the remaining time
            // cannot be derived from it.
            if (duration > 0) {
                if (taskProgress.getVisibility() != View.VISIBLE) {
                    taskProgress.setVisibility(View.VISIBLE);
                }
                // Duration and position are longs cast to int. Example: duration 60000 and
                // position 15000 give max 60000 and progress 45000, so the ring shrinks as
                // playback advances.
                taskProgress.setMax((int) duration);
                // ring shows the time still left to play
                taskProgress.setProgress((int) (duration - position));
            }
        }

        @Override
        public boolean handPlayerError(int error) {
            // An error is not recorded as a failure by itself. Like a finished stream, it leads to
            // the confirm panel, and the viewer's answer decides the result.
            ServiceManager.getLogService().publish(TAG, "task error(" + error + "): " + currentTask);

            player.clearPlay();

            taskLayout.setVisibility(View.INVISIBLE);
            taskInfoLayout.setVisibility(View.INVISIBLE);
            confirmLayout.setVisibility(View.VISIBLE);

            // Focus goes to the no-issue button each time the confirm panel appears.
            focusManager.setFocusedView(btnNoIssue, 0);
            return true;
        }

        @Override
        public Object onPlayEvent(PlayerStateMsg stateMsg) {
            if (stateMsg != null) {
                // Message ids 31 and 32 get false here and skip the base listener's handling;
                // every other message, and a null one, goes to super.
                switch (stateMsg.getMsgId()) {
                    case 31:
                    case 32:
                        return false;
                }
            }
            return super.onPlayEvent(stateMsg);
        }

        @Override
        public void exit(String exitType) {
            super.exit(exitType);
            ServiceManager.getLogService().publish(TAG, "exit: " + exitType);

            if (player != null) {
                // Status 18 is set for every exit type, before the check below, whenever a player
                // exists.
                player.setPlayStatus(18, null);
            }
            // Only the play-end exit type moves on to the confirm panel; other exit types just log
            // and set the status.
            if ("playendexit".equals(exitType)) {
                ServiceManager.getLogService().publish(TAG, "task done: " + currentTask);

                player.clearPlay();

                taskLayout.setVisibility(View.INVISIBLE);
                taskInfoLayout.setVisibility(View.INVISIBLE);
                confirmLayout.setVisibility(View.VISIBLE);

                focusManager.setFocusedView(btnNoIssue, 0);
            }
        }
    };

    /**
     * Shared by all four buttons; each branch returns once it has matched the clicked view's id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.play_test_btn_start) {
                testId = buildTestName();
                // The log upload starts under the test id before any stream plays. It is stopped
                // either when the last task finishes or in leaveTest.
                LogcatHelper.getInstance().startUpload(testId + ".txt", "", 0);

                StatisticsHelper.logPlayDetectStart();

                // The start button is only shown when the loaded queue is non-empty, so this
                // normally returns the first task in priority order; a null would make playTask do
                // nothing.
                PlayTestTask nextTask = taskQueue.pollFirst();
                startTestLayout.setVisibility(View.INVISIBLE);

                playTask(nextTask);
                return;
            }

            if (id == R.id.play_test_btn_exit) {
                leaveTest();
                return;
            }

            if (id == R.id.play_test_btn_no_issue) {
                ServiceManager.getLogService().publish(TAG, "confirm no issue: " + currentTask);

                // The confirm panel is hidden before onTaskFinished, so the next task or the
                // completion page takes the screen.
                confirmLayout.setVisibility(View.INVISIBLE);

                // The second argument is true when the viewer reported an issue, the inverse of
                // the flag passed to onTaskFinished.
                StatisticsHelper.logPlayDetect(currentTask.title, false);

                onTaskFinished(true);
                return;
            }

            if (id == R.id.play_test_btn_has_issue) {
                ServiceManager.getLogService().publish(TAG, "confirm has issue: " + currentTask);

                confirmLayout.setVisibility(View.INVISIBLE);

                StatisticsHelper.logPlayDetect(currentTask.title, true);

                onTaskFinished(false);
                return;
            }
        }
    };

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);

        // The root view passed in must be a FocusManagerLayout, or this cast throws
        // ClassCastException.
        focusManager = (FocusManagerLayout) rootView;

        taskLayout = (FocusRelativeLayout) rootView.findViewById(R.id.play_test_task_layout);
        player = (PlayerView) rootView.findViewById(R.id.play_test_player);
        // The listener is attached before any playback starts, so every task's callbacks reach it.
        player.setPlayEventListener(playerListener);

        taskInfoLayout = (FocusRelativeLayout) rootView.findViewById(R.id.play_test_task_info_layout);
        taskProgress = (RingProgressBar) rootView.findViewById(R.id.play_test_task_progress);
        taskTitle = (TextView) rootView.findViewById(R.id.play_test_task_title);
        taskCount = (TextView) rootView.findViewById(R.id.play_test_task_count);

        startTestLayout = (FocusRelativeLayout) rootView.findViewById(R.id.play_test_start_test_layout);
        startTestTitle = (TextView) rootView.findViewById(R.id.play_test_start_test_title);
        startTestSubtitle = (TextView) rootView.findViewById(R.id.play_test_start_test_subtitle);
        startTestNoData = (TextView) rootView.findViewById(R.id.play_test_start_test_no_data);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.play_test_loading);
        btnStart = (SettingCommonButton) rootView.findViewById(R.id.play_test_btn_start);
        btnStart.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        btnStart.setOnClickListener(clickListener);
        btnStart.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_start));
        btnStart.getFocusParams().setScaleX(1.1f);
        btnStart.getFocusParams().setScaleY(1.1f);

        confirmLayout = (FocusRelativeLayout) rootView.findViewById(R.id.play_test_confirm_layout);
        btnNoIssue = (SettingCommonButton) rootView.findViewById(R.id.play_test_btn_no_issue);
        btnNoIssue.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        // Kept local because nothing else uses it after its click listener is set; its clicks
        // reach clickListener and are told apart by id.
        SettingCommonButton btnHasIssue = (SettingCommonButton) rootView.findViewById(R.id.play_test_btn_has_issue);
        btnHasIssue.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));

        btnNoIssue.setOnClickListener(clickListener);
        btnNoIssue.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_no_issue));
        btnNoIssue.getFocusParams().setScaleX(1.1f);
        btnNoIssue.getFocusParams().setScaleY(1.1f);

        btnHasIssue.setOnClickListener(clickListener);
        btnHasIssue.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_has_issue));
        btnHasIssue.getFocusParams().setScaleX(1.1f);
        btnHasIssue.getFocusParams().setScaleY(1.1f);

        completionLayout = (FocusRelativeLayout) rootView.findViewById(R.id.play_test_completion_layout);
        completionLayout.setBackgroundDrawable(UiHelper.createSubjectBackground());
        btnExit = (SettingCommonButton) rootView.findViewById(R.id.play_test_btn_exit);
        btnExit.setShadowDrawable(ResManager.getInstance().getDrawable(R.drawable.def_btn_normal_bg));
        completionSubtitle = (TextView) rootView.findViewById(R.id.play_test_completion_subtitle);

        btnExit.setOnClickListener(clickListener);
        btnExit.setData(ResManager.getInstance().getString(R.string.setting_play_test_button_exit));
        btnExit.getFocusParams().setScaleX(1.1f);
        btnExit.getFocusParams().setScaleY(1.1f);
    }

    /**
     * Key handling depends on which panel is visible. Back is always swallowed on key down and
     * acted on at key up, and navigation keys are blocked while a stream plays.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = KeyEventUtil.normalizeKey(event);

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (code == KeyEvent.KEYCODE_BACK) {
                // Back down is consumed so the base class never acts on it; the real handling
                // happens on the matching up event.
                return true;
            }

            switch (code) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    // While a task plays, these keys show a checking toast and are consumed. When
                    // the task panel is hidden, the switch falls through and the key goes to
                    // super.
                    if (taskLayout.getVisibility() == View.VISIBLE) {
                        ToastPopup.show(PageManager.getInstance().getTopActivity(),
                                R.string.setting_play_test_toast_checking, 0)
                                .scheduleShow();
                        return true;
                    }
            }
        } else if (KeyEvent.ACTION_UP == event.getAction()) {
            if (code == KeyEvent.KEYCODE_BACK) {
                // On the start, confirm or completion panel, Back leaves at once; otherwise it
                // asks first through the exit dialog.
                if (startTestLayout.getVisibility() == View.VISIBLE
                        || completionLayout.getVisibility() == View.VISIBLE
                        || confirmLayout.getVisibility() == View.VISIBLE) {
                    leaveTest();
                } else {
                    showExitDialog();
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public <T> void handleMessage(int msgId, T extra) {
        super.handleMessage(msgId, extra);
        // Each message overwrites the flag: only id 4352 sets it, and any other id clears it.
        if (msgId == 4352) {
            fromSettingsHome = true;
        } else {
            fromSettingsHome = false;
        }
    }

    @Override
    public <T> void setData(T originData) {
        // Starts from an empty queue and a total of 0, so the fields are non-null before the
        // request answers.
        taskQueue = new TreeSet<>();
        taskTotal = taskQueue.size();
        SettingHttpRequests.requestPlayTestTaskData(
                new EventParams.IFeedback() {
                    @Override
                    public <T> void processFeedback(int code, String msg, boolean isRealData, T data) {
                        // Only real data of type TreeSet is accepted, and it is cast unchecked to
                        // a set of PlayTestTask. An answer without real data, data of another type
                        // or an empty set leads to the no-data text.
                        if (isRealData && data instanceof TreeSet) {
                            taskQueue = (TreeSet<PlayTestTask>) data;
                            taskTotal = taskQueue.size();
                            if (taskTotal > 0) {
                                updateStartPage(true);
                            } else {
                                updateStartPage(false);
                            }
                        } else {
                            updateStartPage(false);
                        }
                    }
                }
        );
    }

    private void updateStartPage(boolean hasData) {
        // The loading bar is hidden in both outcomes.
        loadingBar.setVisibility(View.INVISIBLE);
        if (hasData) {
            startTestTitle.setVisibility(View.VISIBLE);
            startTestSubtitle.setVisibility(View.VISIBLE);
            btnStart.setVisibility(View.VISIBLE);
            focusManager.setFocusedView(btnStart, 0);

            // Set back to true in leaveTest; it is only set to false when there are tasks to run.
            OtaUpdateManager.getInstance().setPageVisible(false);
        } else {
            startTestNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Records the answer for the task that just ended. It then starts the next queued task or,
     * when the queue is empty, shows the completion page and sends all results.
     */
    private void onTaskFinished(boolean hasNoIssue) {
        taskProgress.setVisibility(View.INVISIBLE);
        taskInfoLayout.setVisibility(View.INVISIBLE);

        // currentTask is null only if no task has started, in which case nothing is recorded.
        if (currentTask != null) {
            PlayTestResult result = new PlayTestResult();
            result.success = hasNoIssue ? 1 : 0;
            result.source = currentTask.source;
            result.transcodeType = currentTask.transcodeType;
            result.brType = currentTask.brType;
            if (results == null) {
                results = new ArrayList<>();
            }
            results.add(result);
        }

        if (taskQueue != null && !taskQueue.isEmpty()) {
            PlayTestTask nextTask = taskQueue.pollFirst();
            playTask(nextTask);
        } else {
            LogcatHelper.getInstance().stopUpload();
            completionLayout.setVisibility(View.VISIBLE);
            // The completion subtitle is formatted with the test id, so the viewer sees the name
            // of the uploaded log.
            completionSubtitle.setText(String.format(ResManager.getInstance().getString(R.string.setting_play_test_completion_page_subtitle), testId));
            focusManager.setFocusedView(btnExit, 0);

            StatisticsHelper.logPlayDetectView();

            postResults();
        }
    }

    /**
     * Reached from the exit button, from Back on a panel that is not playing, and from the
     * dialog's exit button. It navigates away, then clears playback, stops the log upload and
     * restores the page visibility flag.
     */
    private void leaveTest() {
        if (fromSettingsHome) {
            BackPressHandler.onBackPressed();
        } else {
            // Away from settings home, the page asks its listener to handle id 768 with the page
            // title instead of going back.
            eventListener.handleViewManager(getViewManagerId(), 768, ResManager.getInstance().getString(R.string.setting_title_play_test));
        }
        player.clearPlay();
        LogcatHelper.getInstance().stopUpload();

        OtaUpdateManager.getInstance().setPageVisible(true);
    }

    private void showExitDialog() {
        // The dialog is built once and reused on later Back presses.
        if (exitDialog == null) {
            exitDialog = new DialogPresenter.Builder(
                    PageManager.getInstance().getTopActivity())
                    .setTitle(R.string.setting_play_test_exit_dialog_title)
                    .setPositiveButton(
                            R.string.setting_play_test_button_exit,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    leaveTest();
                                }
                            })
                    .setNegativeButton(
                            R.string.setting_play_test_button_continue,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    exitDialog.attach();
                                }
                            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Status 0 with true is sent on dismiss only if the task panel is
                            // still on screen, matching the false call made before showing.
                            if (taskLayout != null && taskLayout.getVisibility() == View.VISIBLE) {
                                player.setPlayStatus(0, true);
                            }
                        }
                    })
                    .create();
        }
        if (taskLayout != null && taskLayout.getVisibility() == View.VISIBLE) {
            // While a task is on screen, status 0 is set with false before the dialog shows; the
            // dismiss listener above sends it again with true.
            player.setPlayStatus(0, false);
        }
        exitDialog.show();
    }

    /**
     * The id has the form getLanMacAddress() result, then "_", then a 14-digit timestamp.
     */
    private String buildTestName() {
        return CommonUtil.getLanMacAddress() + "_" + buildTimestamp();
    }

    private String buildTimestamp() {
        // The time comes from the time service rather than the device clock. It is formatted in
        // the default locale as year, month, day, hour, minute and second.
        Date now = DateUtil.toDate(ServiceManager.getTimeService().getMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        return sdf.format(now);
    }

    /**
     * A null task does nothing and leaves currentTask and the panels unchanged.
     */
    private void playTask(PlayTestTask task) {
        PlayData.PlayDataBuilder dataBuilder = new PlayData.PlayDataBuilder();
        if (task != null) {
            currentTask = task;

            VideoItem videoItem = new VideoItem();
            videoItem.playUrl = currentTask.playUrl;
            videoItem.source = task.source;
            videoItem.hint = currentTask.brType;
            videoItem.tag = currentTask.profile;
            videoItem.videoId = "";

            List<VideoItem> videoItems = new ArrayList<>();
            videoItems.add(videoItem);
            dataBuilder.setPlayUrlList(videoItems);
            // Play records are not saved for test streams. The task's brType and profile travel as
            // the video item's hint and tag.
            dataBuilder.setSavePlayRecord(false);
            dataBuilder.setJumpType(5);
            player.startPlay(dataBuilder.build());

            taskLayout.setVisibility(View.VISIBLE);

            ServiceManager.getLogService().publish(TAG, "task start: " + currentTask);

            taskTitle.setText(String.format(ResManager.getInstance().getString(R.string.setting_play_test_checking), currentTask.title));
            // Shows the position and the total. With 5 tasks loaded, the first playTask runs after
            // one poll has left 4, giving 1 and 5; the last task gives 5 and 5.
            taskCount.setText(String.format(ResManager.getInstance().getString(R.string.setting_play_test_task_count), taskTotal - taskQueue.size(), taskTotal));
        }
    }

    private void postResults() {
        // Nothing is sent when no task was answered.
        if (CollectionUtil.isEmpty(results)) {
            return;
        }

        String postData = "";

        try {
            JSONObject body = new JSONObject();

            // Device fields go at the top level; the per-task answers go into data.
            body.put("deviceId", CommonUtil.getDeviceId());
            body.put("productModel", DeviceInfo.getModel());
            body.put("brand", DeviceInfo.getBrand());
            body.put("cpuBrand", DeviceUtils.getCpuBrand());
            body.put("memory", String.valueOf(DeviceUtils.getTotalMemoryMb()));

            JSONArray result = new JSONArray();
            for (int i = 0; i < results.size(); ++i) {
                PlayTestResult testResult = results.get(i);
                // Null entries are skipped, and data is left out of the body when no item was
                // built.
                if (testResult != null) {
                    JSONObject item = new JSONObject();

                    item.put("source", testResult.source);
                    item.put("transcodeType", testResult.transcodeType);
                    item.put("brType", testResult.brType);
                    item.put("success", testResult.success);

                    result.put(item);
                }
            }

            if (result.length() > 0) {
                body.put("data", result);
            }
            // postData is set only after the whole body is built, so an exception leaves it empty
            // and the check below sends nothing.
            postData = body.toString();
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "postPlayTestResult exception = " + e);
        }
        ServiceManager.getLogService().publish(TAG, "postPlayTestResult postData = " + postData);

        if (!TextUtils.isEmpty(postData)) {
            SettingHttpRequests.requestPlayTestResult(postData);
        }
    }
}
