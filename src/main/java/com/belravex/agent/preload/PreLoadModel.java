/*
 * Holds the state of one preload task: its id, play and auth inputs, parse result, callback,
 * worker, status, context, timeout future and handler, session id and a string map. It is a plain
 * mutable holder with public fields plus getters and setters, and has no logic beyond storing
 * values and building a string in toString. Nothing here synchronizes access, so threads that
 * share an instance must order their reads and writes themselves.
 */
package com.belravex.agent.preload;

import android.content.Context;

import com.belravex.agent.preload.handler.TaskTimeOutHandler;
import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.auth.AuthRequestParms;
import com.belravex.preprogress.PreprogressCallback;
import com.belravex.videoParser.result.ParsedResultInfo;

import java.util.HashMap;
import java.util.concurrent.Future;

public class PreLoadModel {
    /**
     * Defaults to 0 until setTaskId or a direct field write.
     */
    public int taskId;

    public PlayInfo playInfo;

    public AuthRequestParms authRequestParms;

    public ParsedResultInfo parsedResultInfo;

    public PreprogressCallback cb;

    public PreloadWorker worker;

    /**
     * "idle" applies only to the no-argument constructor; the six-argument constructor overwrites
     * it with whatever it is given, null included.
     */
    public String taskStatus = "idle";

    public Context context;

    /**
     * Neither constructor sets this, so it stays null until setTimeOutFuture is called.
     */
    public Future<?> timeOutFuture;

    public TaskTimeOutHandler timeOutHandler;

    public String preLoadSessionId;

    /**
     * setMap stores the caller's map reference itself, and toString leaves this field out.
     */
    public HashMap<String, String> map;

    public PreLoadModel() {
    }

    /**
     * taskId, authRequestParms, parsedResultInfo, timeOutFuture, preLoadSessionId and map stay at
     * their defaults here.
     */
    public PreLoadModel(PlayInfo model, PreprogressCallback cb, PreloadWorker worker, String taskStatus,
            Context context, TaskTimeOutHandler timeOutHandler) {
        this.playInfo = model;
        this.cb = cb;
        this.worker = worker;
        this.taskStatus = taskStatus;
        this.context = context;
        this.timeOutHandler = timeOutHandler;
    }

    public void setMap(HashMap<String, String> map) {
        this.map = map;
    }

    public void setParsedResultInfo(ParsedResultInfo parsedResultInfo) {
        this.parsedResultInfo = parsedResultInfo;
    }

    public HashMap<String, String> getMap() {
        return map;
    }

    public ParsedResultInfo getParsedResultInfo() {
        return parsedResultInfo;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public void setPlayInfo(PlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    public AuthRequestParms getAuthRequestParms() {
        return authRequestParms;
    }

    public void setAuthRequestParms(AuthRequestParms authRequestParms) {
        this.authRequestParms = authRequestParms;
    }

    public PreprogressCallback getCb() {
        return cb;
    }

    public void setCb(PreprogressCallback cb) {
        this.cb = cb;
    }

    public PreloadWorker getWorker() {
        return worker;
    }

    public void setWorker(PreloadWorker worker) {
        this.worker = worker;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Future<?> getTimeOutFuture() {
        return timeOutFuture;
    }

    public void setTimeOutFuture(Future<?> timeOutFuture) {
        this.timeOutFuture = timeOutFuture;
    }

    public TaskTimeOutHandler getTimeOutHandler() {
        return timeOutHandler;
    }

    public void setTimeOutHandler(TaskTimeOutHandler timeOutHandler) {
        this.timeOutHandler = timeOutHandler;
    }

    public String getPreLoadSessionId() {
        return preLoadSessionId;
    }

    public void setPreLoadSessionId(String preLoadSessionId) {
        this.preLoadSessionId = preLoadSessionId;
    }

    /**
     * Every field except map goes into the text through string concatenation, so each one's own
     * toString runs; taskStatus and preLoadSessionId are shown in single quotes.
     */
    @Override
    public String toString() {
        return "PreLoadModel{"
                + "taskId=" + taskId
                + ", playInfo=" + playInfo
                + ", authRequestParms=" + authRequestParms
                + ", parsedResultInfo=" + parsedResultInfo
                + ", cb=" + cb
                + ", worker=" + worker
                + ", taskStatus='" + taskStatus + '\''
                + ", context=" + context
                + ", timeOutFuture=" + timeOutFuture
                + ", timeOutHandler=" + timeOutHandler
                + ", preLoadSessionId='" + preLoadSessionId + '\''
                + '}';
    }
}
