/*
 * Process-wide entry point that hands EventParams objects to one of two WorkEngine instances. The
 * task-pool engine is built by EngineFactory when the singleton is created. A TransEngine is
 * created on the first executeWork or executeLinkedWork call. Cancelling removes the event from
 * both engines and flags each matching work in WorkQueue by comparing event ids.
 */
package com.lib.trans.event;

import com.lib.trans.event.adapter.WorkEngine;
import com.lib.trans.event.adapter.WorkEngineType;

import app.event2.WorkQueue;
import app.event.engine.EngineFactory;
import app.event.engine.TransEngine;

import java.util.List;

public class EventHelper {
    public static final String TAG = "EventHelper";
    public static volatile EventHelper instance = null;
    public WorkEngine taskPoolEngine = EngineFactory.createEngine(WorkEngineType.TASKPOOL);
    public WorkEngine workEngine;

    public static EventHelper getInstance() {
        // Double-checked locking; the volatile field lets other threads see the instance only once
        // it is fully built.
        if (instance == null) {
            synchronized (EventHelper.class) {
                if (instance == null) {
                    instance = new EventHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 取消事件
     */
    public void cancelEvent(EventParams indicateParams) {
        // Removal is attempted on both engines; workEngine is still null if no work-type event has
        // run yet.
        taskPoolEngine.removeWork(indicateParams);
        if (workEngine != null) {
            workEngine.removeWork(indicateParams);
        }

        java.util.Collection<BaseEventWork> works = WorkQueue.getInstance().getWorks();
        // Every queued work whose event id matches is flagged, not only the first one.
        for (BaseEventWork baseEventWork : works) {
            if (baseEventWork.getEventParams().getEventId().equals(indicateParams.getEventId())) {
                baseEventWork.setCancelled();
            }
        }
    }

    public void cancelAllEvent() {

    }

    /**
     * 执行事件的协议
     */
    public synchronized void executeEvent(final EventParams eventParams) {
        taskPoolEngine.addWork(eventParams);
    }

    /**
     * 执行链式事件
     */
    public synchronized void executeLinkedEvent(final EventParams eventParams){
        taskPoolEngine.addLinkWork(eventParams);
    }

    /**
     * 执行链式异步任务。
     */
    public synchronized void executeLinkedWork(EventParams eventParams) {
        if (workEngine == null) {
            workEngine = new TransEngine();
        }
        workEngine.addLinkWork(eventParams);
    }

    /**
     * 执行异步任务。
     */
    public synchronized void executeWork(EventParams eventParams) {
        if (workEngine == null) {
            workEngine = new TransEngine();
        }
        workEngine.addWork(eventParams);
    }

    public void stop() {
        // Stops only the task-pool engine; workEngine is left running.
        taskPoolEngine.stop();
        cancelAllEvent();
    }
}
