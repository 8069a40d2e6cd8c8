package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.DaemonTask;

/**
 * Started service that runs its daemon tasks on a background scheduler, each after its delay and
 * then at its interval, until the service is destroyed.
 */
public abstract class DaemonService extends Service {

    public ScheduledExecutorService scheduler;

    public abstract List<DaemonTask> getDaemons();

    @Override
    public void onCreate() {
        super.onCreate();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        List<DaemonTask> tasks = getDaemons();
        if (tasks != null) {
            for (DaemonTask task : tasks) {
                scheduler.scheduleWithFixedDelay(task, task.getDelay(), task.getInterval(), TimeUnit.MILLISECONDS);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroy();
    }
}
