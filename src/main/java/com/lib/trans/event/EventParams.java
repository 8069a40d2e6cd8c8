/*
 * Mutable carrier for one event. It holds a random UUID id used for cancelling, a type, a status,
 * arbitrary input data, a feedback callback, the PipelineStep list, a priority, and optional
 * parser and HTTP parameters. Fields start at status -1 and IMMEDIATE priority. Every constructor
 * sets status to 0 and replaces the priority with its argument.
 */
package com.lib.trans.event;

import com.lib.trans.event.task.HttpTaskParams;

import app.event.http.NullRunner;
import app.event.http.PipelineStep;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/*
请求事件结构体
 */
public final class EventParams {
    /* 事件Eid*/
    public String eventId = UUID.randomUUID().toString();
    /* 事件type*/
    public int type;
    /* 事件状态 -1 无效状态 */
    public int eventStatus = -1;
    /* 传递的数据，可以传任何数据*/
    public Object inputs;
    /* 事件的回调*/
    public IFeedback feedback = null;
    /* 事件包含的多个小任务*/
    public List<PipelineStep> tasks = new ArrayList<>();
    /* 事件执行的优先级*/
    public EVENT_PRIORITY priority = EVENT_PRIORITY.IMMEDIATE;
    /* 解析类*/
    public NullRunner parserTask;
    /* 任务执行参数*/
    public HttpTaskParams httpTaskParams;

    /**
     * 拿到EventID，可以用于取消动作
     */
    public String getEventId() {
        // A fresh UUID is made per instance, so two events built from identical arguments still
        // cancel separately.
        return eventId;
    }

    public int getEventStatus() {
        return eventStatus;
    }

    /*传递过来的一个处理类*/
    public IFeedback getFeedback() {
        return feedback;
    }

    public HttpTaskParams getHttpTaskParams() {
        return httpTaskParams;
    }

    public Object getInputs() {
        return inputs;
    }

    public NullRunner getParserTask() {
        return parserTask;
    }

    public EVENT_PRIORITY getPriority() {
        return priority;
    }

    /*事件执行的时候需要执行的小的任务*/
    public List<PipelineStep> getTasks() {
        // Returns the list itself, not a copy, so changes made through it are seen by every holder
        // of this object.
        return tasks;
    }

    public int getType() {
        return type;
    }

    public void setEventStatus(int eventStatus) {
        this.eventStatus = eventStatus;
    }

    public void setHttpTaskParams(HttpTaskParams httpTaskParams) {
        this.httpTaskParams = httpTaskParams;
    }

    public void setParserTask(NullRunner parser) {
        this.parserTask = parser;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 构造指令
     *
     * @param fb       回调接口
     * @param priority 事件执行的优先级
     */
    public EventParams(IFeedback fb, EVENT_PRIORITY priority) {
        this.feedback = fb;
        this.priority = priority;
        // Status 0 sets a constructed event apart from the -1 default; tasks stays the empty list
        // and inputs stays null.
        this.eventStatus = 0;
    }

    /**
     * 构造指令
     *
     * @param feedback 回调接口
     * @param priority 事件执行的优先级
     * @param steps    事件包含的所有可执行任务
     */
    public EventParams(Object inputs, IFeedback feedback, EVENT_PRIORITY priority, PipelineStep... steps) {
        // Steps are appended in argument order; with no steps passed the list stays empty.
        for (PipelineStep step : steps) {
            tasks.add(step);
        }
        this.inputs = inputs;
        this.feedback = feedback;
        this.priority = priority;
        this.eventStatus = 0;
    }

    /**
     * 构造指令
     *
     * @param inputs   初始化的捅入数据
     * @param feedback 回调接口
     * @param priority 事件执行的优先级
     * @param steps    事件包含的所有可执行任务
     */
    public EventParams(List<PipelineStep> steps, Object inputs, IFeedback feedback, EVENT_PRIORITY priority) {
        // The caller's list replaces the default and is kept by reference, so later edits to it
        // show up here; passing null leaves tasks null.
        this.tasks = steps;
        this.inputs = inputs;
        this.feedback = feedback;
        this.priority = priority;
        this.eventStatus = 0;
    }

    /**
     * 回调接口
     */
    public interface IFeedback {
        public static final int ERROR = 2;
        public static final int SUCCESS = 1;

        /**
         * 反馈
         *
         * @param type   事件类型
         * @param result 结果数据
         * @param status 状态，成功失败
         * @param data   数据
         */
        public <T> void processFeedback(int type, String result, boolean status, T data);
    }

    /**
     * 优先级别
     */
    public enum EVENT_PRIORITY {
        /**
         * Declared from lowest to highest urgency, in the same order as Task.Priority.
         */
        LOW, NORMAL, HIGH, IMMEDIATE
    }
}
