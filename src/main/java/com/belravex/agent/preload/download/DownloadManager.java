/*
 * Keeps one process-wide registry of download tasks keyed by positive integer id and runs each
 * task on a shared executor. addDownloadTask wraps a model in a DownloadTaskHandler, submits it,
 * and stores the returned Future and the handler back on the model before registering it.
 * delDownloadTask reads those two references back to shut the handler down and cancel the future.
 * It then sets the model's preload status to "idle" and removes the entry. selectDownloadTaskModel
 * is the id lookup that delDownloadTask relies on.
 */
package com.belravex.agent.preload.download;

import android.annotation.SuppressLint;

import com.belravex.agent.preload.handler.DownloadTaskHandler;
import com.belravex.executor.BaseExecutorService;
import com.belravex.log.PreprogressLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class DownloadManager {

    public static final String TAG = "DownloadManager";
    /**
     * Double-checked locking in getInstance needs this field volatile, so another thread never
     * sees a half-constructed manager.
     */
    public static volatile DownloadManager INSTANCE = null;
    @SuppressLint("UseSparseArrays")
    public static volatile Map<Integer, DownloadTaskModel> downloadtasks = new HashMap<Integer, DownloadTaskModel>(5);
    /**
     * Every task from every caller is submitted to this one pool, shared through the static field.
     */
    public static ExecutorService executorPool = BaseExecutorService.getSingleThreadExecutor();

    public static DownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Returns what Map.put returns: the model previously stored under taskId, or null if there was
     * none; null is also returned when the input is rejected.
     */
    public DownloadTaskModel addDownloadTask(int taskId, DownloadTaskModel downloadTaskModel) {
        PreprogressLog.debug(TAG, "[ addDownloadTask ] addDownloadTask begin");
        if (downloadtasks == null) {
            PreprogressLog.error("[ addDownloadTask ] addDownloadTask downloadtasks value is null");
            return null;
        }
        PreprogressLog.debug(TAG, "[ addDownloadTask ] addDownloadTask info -->" + downloadTaskModel);

        // Rejects a null model or a non-positive id, e.g. taskId 0 returns null and nothing is
        // submitted.
        if (downloadTaskModel != null && taskId > 0) {
            synchronized (DownloadManager.class) {
                DownloadTaskHandler downloadTaskHandler = new DownloadTaskHandler(downloadTaskModel);
                Future<?> future = executorPool.submit(downloadTaskHandler);
                // The future and handler are stored on the model so delDownloadTask can stop this
                // exact run later.
                downloadTaskModel.setFuture(future);
                downloadTaskModel.setDownloadTaskHandler(downloadTaskHandler);
                PreprogressLog.error("[ addDownloadTask ] addDownloadTask end");
                return downloadtasks.put(taskId, downloadTaskModel);
            }
        } else {
            PreprogressLog.error("[ addDownloadTask ] downloadTaskModel ＝＝  null || taskID <= 0 ");
        }

        PreprogressLog.debug(TAG, "[ addDownloadTask ] addDownloadTask end");
        return null;
    }

    /**
     * Returns the removed model, or null when the id is non-positive, the map is empty or the id
     * is absent.
     */
    public DownloadTaskModel delDownloadTask(int taskID) {
        PreprogressLog.error("[ delDownloadTask ] delDownloadTask begin taskid -->" + taskID);
        if (taskID > 0) {
            if (downloadtasks != null && !downloadtasks.isEmpty()) {
                if (downloadtasks.containsKey(taskID)) {
                    PreprogressLog.debug(TAG, "[ delDownloadTask ] delDownloadTask selectDownloadTaskModel(taskId)==> " + taskID);
                    DownloadTaskModel chaskTaskModel = selectDownloadTaskModel(taskID);
                    PreprogressLog.debug(TAG, "[ delDownloadTask ] delDownloadTask   info -->" + chaskTaskModel.toString());
                    if (chaskTaskModel != null) {
                        Future<?> future = chaskTaskModel.getFuture();
                        DownloadTaskHandler downloadTaskHandler = chaskTaskModel.getDownloadTaskHandler();
                        PreprogressLog.debug(TAG, "[ delDownloadTask ] delDownloadTask downloadTaskHandler==> " + downloadTaskHandler);
                        if (downloadTaskHandler != null) {
                            // The handler is told to shut down before the future is cancelled.
                            downloadTaskHandler.shutdown();
                        }
                        if (future != null && !future.isCancelled()) {
                            // Passing true interrupts the worker thread if the task is already
                            // running.
                            future.cancel(true);
                        } else {
                            PreprogressLog.error("[ delDownloadTask ] delDownloadTask future value is null or cancel ");
                        }
                        // Resetting the shared preload model to "idle" lets its status reflect
                        // that no download is active.
                        chaskTaskModel.getPreLoadModel().setTaskStatus("idle");
                    }
                    synchronized (DownloadManager.class) {
                        return downloadtasks.remove(taskID);
                    }

                } else {
                    PreprogressLog.error("[ delDownloadTask ] delDownloadTask !downloadtasks.containsKey(taskId) ");
                }
            }
        }
        PreprogressLog.debug(TAG, "[ delDownloadTask ] delDownloadTask end taskid -->" + taskID);
        return null;
    }

    /**
     * Returns null for a non-positive id, an empty map or an unknown id, so callers must check for
     * null.
     */
    public DownloadTaskModel selectDownloadTaskModel(int taskId) {
        PreprogressLog.debug(TAG, "[ selectDownloadTaskModel ] selectDownloadTaskModel begin taskid -->" + taskId);
        if (taskId > 0) {
            if (downloadtasks != null && !downloadtasks.isEmpty()) {
                if (downloadtasks.containsKey(taskId)) {
                    return downloadtasks.get(taskId);
                }
            }
        }
        PreprogressLog.debug(TAG, "[ selectDownloadTaskModel ] selectDownloadTaskModel end taskid -->" + taskId);
        return null;
    }
}
