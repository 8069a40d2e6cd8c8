package com.zenrelin.httpdns;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the HTTP-DNS tasks (TaskThread) one after another on a background thread. */
public class TaskThreadPool {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void addTaskToPool(ThreadType type) {
        executor.execute(new TaskThread(type));
    }
}
