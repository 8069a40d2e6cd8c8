/*
 * Builds the Bundles that report preload progress: each static factory logs a debug line and
 * returns a new Bundle whose RESULT is PROCESSING, FAIL or SUCCESS. Every factory that takes a
 * task id stores it under TASKID, so a receiver can match the event to its preload.
 */
package com.belravex.agent.preload;

import android.os.Bundle;

import com.belravex.log.PreprogressLog;

public final class PreLoadStatus {

    /**
     * PHASE, RESULT and TASKID are the Bundle keys; the other constants are values written under
     * them.
     */
    public static final String PHASE = "phase";
    public static final String IDLE = "idle";
    public static final String PARSE = "parse";
    public static final String PARSE_START = "parse_start";
    public static final String PARSE_COMPLETE = "parse_complete";
    public static final String CHECK = "check";
    public static final String SUCCESS = "success";
    public static final String DEFINITTION = "definition";
    public static final String DOWNLOAD = "download";
    public static final String FAIL = "fail";
    public static final String RESULT = "result";
    public static final String PROCESSING = "processing";
    public static final String TIME_OUT = "timeout";
    public static final String CANCELPRELOADTASK = "cancelpreLoadtask";
    public static final String TASKID = "taskId";

    /**
     * parseStart and parseComplete carry no task id, only RESULT = PROCESSING and their own phase.
     */
    public static Bundle parseStart(){
        PreprogressLog.debug("[ parseStart ]parseStart");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , PROCESSING);
        bundle.putString(PHASE , PARSE_START);

        return bundle;
    }

    public static Bundle parseFail(int taskId){
        PreprogressLog.debug("[ parseFail ] parseFail");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , FAIL);
        bundle.putInt(TASKID, taskId);
        bundle.putString(PHASE , PARSE);
        return bundle;
    }

    public static Bundle parseComplete(){
        PreprogressLog.debug("[ parseComplete ] parseComplete");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , PROCESSING);
        bundle.putString(PHASE , PARSE_COMPLETE);

        return bundle;
    }

    public static Bundle checkFail(int taskId){
        PreprogressLog.debug("[ checkFail ] checkFail");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , FAIL);
        bundle.putInt(TASKID, taskId);
        bundle.putString(PHASE , CHECK);

        return bundle;
    }

    public static Bundle downloadFail(int taskId){
        PreprogressLog.debug("[ downloadFail ] downloadFail");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , FAIL);
        bundle.putInt(TASKID, taskId);
        bundle.putString(PHASE , DOWNLOAD);

        return bundle;
    }

    public static Bundle preloadTimeOut(int taskId){
        PreprogressLog.debug("[ preloadTimeOut ] preloadTimeOut");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , FAIL);
        bundle.putInt(TASKID, taskId);
        bundle.putString(PHASE , TIME_OUT);

        return bundle;
    }

    /**
     * No PHASE is written here, so getString(PHASE) on this bundle returns null; RESULT = SUCCESS
     * alone marks completion.
     */
    public static Bundle downloadSuccess(int taskId){
        PreprogressLog.debug("[ downloadSuccess ] downloadSuccess");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , SUCCESS);
        bundle.putInt(TASKID, taskId);

        return bundle;
    }

    /**
     * Cancellation is sent as RESULT = FAIL, so only its PHASE value tells it apart from the
     * parse, check, download and timeout failures.
     */
    public static Bundle cancelPreLoadTask(int taskId){
        PreprogressLog.debug("[ cancelPreLoadTask ] cancelPreLoadTask");
        Bundle bundle = new Bundle();
        bundle.putString(RESULT , FAIL);
        bundle.putInt(TASKID, taskId);
        bundle.putString(PHASE,CANCELPRELOADTASK);

        return bundle;
    }
}
