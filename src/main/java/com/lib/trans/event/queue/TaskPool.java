/*
 * Runs Tasks through a priority queue that is handed, with a thread pool and a ResultDelivery, to
 * a TaskDispatcher thread. start2 must run first, because addTask refuses work until the pool is
 * started. Each added task gets a rising sequence number, is tracked in runningTasks and is
 * announced to listeners. It is then queued at once, or staged when a task with the same non-empty
 * key is already active. removeTask untracks a task and promotes the next staged task for its key.
 */
package com.lib.trans.event.queue;

import android.text.TextUtils;

import app.event.queue.TaskDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskPool {
    /**
     * incrementAndGet makes the first sequence 1; stop resets the counter to 0, so sequence
     * numbers repeat after a restart.
     */
    public final AtomicInteger sequenceCounter = new AtomicInteger();
    public boolean started = false;
    public TaskDispatcher executorThread;
    public ExecutorService executorService;
    public final ResultDelivery resultDelivery;
    /**
     * Task.compareTo orders this queue: higher priority first, then lower sequence.
     */
    public final PriorityBlockingQueue<Task<?, ?>> taskQueue = new PriorityBlockingQueue<>();
    /**
     * Each added task stays here, staged ones included, until removeTask or stop; the count and
     * filter methods read this set.
     */
    public final Set<Task<?, ?>> runningTasks = new HashSet();
    /**
     * A present key means a task with that key is queued or running. The value stays null until a
     * second such task arrives, then becomes a PriorityQueue of staged tasks.
     */
    public final Map<String, Queue<Task<?, ?>>> keyedQueues = new HashMap();
    public final List<TaskPoolListener> listeners = new ArrayList();

    public interface RequestFilter {
        boolean apply(Task<?, ?> task);
    }

    public interface TaskPoolListener<I, O> {
        void onAdd(Task<I, O> task, int count);

        void onRemove(Task<I, O> task, int count);
    }

    public TaskPool(ResultDelivery delivery) {
        this.resultDelivery = delivery;
    }

    private int nextSequence() {
        return this.sequenceCounter.incrementAndGet();
    }

    private <I, O> Task<I, O> enqueueTask(Task<I, O> task) {
        // Tasks with a null or empty key skip staging and can run alongside each other.
        if (TextUtils.isEmpty(task.getKey())) {
            this.taskQueue.add(task);
        } else {
            // 同一key的任务依次执行，正在执行时其余任务暂存
            synchronized (this.keyedQueues) {
                String key = task.getKey();
                // Example: A1 with key k goes straight to taskQueue and maps k to null. A2 and A3
                // with key k then land in a new staged queue. Removing A1 moves whichever of them
                // sorts first into taskQueue.
                if (this.keyedQueues.containsKey(key)) {
                    Queue<Task<?, ?>> stagedRequests = (Queue) this.keyedQueues.get(key);
                    if (stagedRequests == null) {
                        stagedRequests = new PriorityQueue();
                    }
                    stagedRequests.add(task);
                    this.keyedQueues.put(key, stagedRequests);
                } else {
                    this.keyedQueues.put(key, null);
                    this.taskQueue.add(task);
                }
            }
        }
        return task;
    }

    public <I, O> Task<I, O> addTask(Task<I, O> task) {
        // Before start2, or after stop, nothing is tracked and null is returned.
        if (!this.started) {
            return null;
        }
        task.setTaskPool(this);
        // The sequence is set before enqueueing, because compareTo needs it once the task enters a
        // priority queue.
        task.setSequence(nextSequence());
        synchronized (this.runningTasks) {
            this.runningTasks.add(task);
        }
        synchronized (this.listeners) {
            for (TaskPoolListener listener : this.listeners) {
                // Listeners receive a count that already includes the new task.
                listener.onAdd(task, getTaskCount());
            }
        }
        return enqueueTask(task);
    }

    public ExecutorService createExecutor() {
        // With an unbounded LinkedBlockingDeque the executor keeps to its 7 core threads, since it
        // only adds threads toward the maximum of 10 when the queue rejects work.
        return new ThreadPoolExecutor(7, 10, 1, TimeUnit.SECONDS, new LinkedBlockingDeque());
    }

    public int getTaskCount() {
        return this.runningTasks.size();
    }

    public synchronized void start2() {
        // Calling stop first means a restart tears down any earlier dispatcher and executor and
        // clears all queued and staged work.
        stop();
        try {
            this.executorService = createExecutor();
            this.executorThread = new TaskDispatcher(this.taskQueue, this.executorService, this.resultDelivery);
            this.executorThread.start();
            // started becomes true only after the dispatcher thread starts; any exception leads to
            // stop, leaving the pool unstarted.
            this.started = true;
        } catch (Exception e) {
            stop();
        }
    }

    public synchronized void stop() {
        this.started = false;
        if (this.executorThread != null) {
            this.executorThread.quit();
        }
        if (this.executorService != null) {
            this.executorService.shutdownNow();
        }
        synchronized (this.runningTasks) {
            // Tracked, queued and staged tasks are dropped without finish or listener callbacks.
            this.runningTasks.clear();
            this.taskQueue.clear();
            this.keyedQueues.clear();
            this.sequenceCounter.set(0);
        }
    }

    public <I, O> void removeTask(Task<I, O> task) {
        synchronized (this.runningTasks) {
            this.runningTasks.remove(task);
        }
        synchronized (this.listeners) {
            for (TaskPoolListener listener : this.listeners) {
                listener.onRemove(task, getTaskCount());
            }
        }
        if (!TextUtils.isEmpty(task.getKey())) {
            synchronized (this.keyedQueues) {
                String key = task.getKey();
                Queue<Task<?, ?>> stagedRequests = (Queue) this.keyedQueues.get(key);
                // With nothing staged the key is freed, so the next task with this key goes
                // straight to taskQueue.
                if (stagedRequests == null || stagedRequests.isEmpty()) {
                    this.keyedQueues.remove(key);
                } else {
                    // Exactly one staged task is promoted per removal, the first in Task order,
                    // and the key stays reserved while it runs.
                    this.taskQueue.add(stagedRequests.poll());
                }
            }
        }
    }

    public void cancelAll() {
        cancelTasks(new RequestFilter() {
            @Override
            public boolean apply(Task<?, ?> task) {
                return true;
            }
        });
    }

    public List<Task<?, ?>> getAllTasks() {
        return filterTasks(new RequestFilter() {
            @Override
            public boolean apply(Task<?, ?> task) {
                return true;
            }
        });
    }

    public void cancelTasks(RequestFilter filter) {
        synchronized (this.runningTasks) {
            for (Task<?, ?> request : this.runningTasks) {
                // Matching tasks are only marked paused; their cancelled flag is left unchanged.
                if (filter.apply(request)) {
                    request.pause();
                }
            }
        }
    }

    public void cancelByTag(final Object tag) {
        cancelTasks(new RequestFilter() {
            @Override
            public boolean apply(Task<?, ?> request) {
                // Identity comparison: only the exact tag object matches, not an equal one.
                return request.getTag() == tag;
            }
        });
    }

    public List<Task<?, ?>> filterTasks(RequestFilter filter) {
        // The result is a new list, but the tasks in it are the live objects.
        List<Task<?, ?>> filteredRequests = new LinkedList();
        synchronized (this.runningTasks) {
            for (Task<?, ?> request : this.runningTasks) {
                if (filter.apply(request)) {
                    filteredRequests.add(request);
                }
            }
        }
        return filteredRequests;
    }

    public void cancelByKey(final String key) {
        cancelTasks(new RequestFilter() {
            @Override
            public boolean apply(Task<?, ?> request) {
                // TextUtils.equals treats two nulls as equal, so cancelByKey(null) matches every
                // task whose key is null.
                return TextUtils.equals(request.getKey(), key);
            }
        });
    }

    public <I, O> void addListener(TaskPoolListener<I, O> listener) {
        synchronized (this.listeners) {
            this.listeners.add(listener);
        }
    }

    public List<Task<?, ?>> getTasksByTag(final Object tag) {
        return filterTasks(new RequestFilter() {
            @Override
            public boolean apply(Task<?, ?> request) {
                return request.getTag() == tag;
            }
        });
    }

    public List<Task<?, ?>> getTasksByKey(final String key) {
        return filterTasks(new RequestFilter() {
            @Override
            public boolean apply(Task<?, ?> request) {
                return TextUtils.equals(request.getKey(), key);
            }
        });
    }

    public <I, O> void removeListener(TaskPoolListener<I, O> listener) {
        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }
}
