/*
 * Measures named steps in two independent ways. One is a session map timed with uptime and gated
 * by enabled; the other is a wall-clock chain where markStep sets the reference time that later
 * logStep calls measure against. enabled starts false, so the session methods do nothing until it
 * is set.
 */
package app.live.timing;

import android.os.SystemClock;
import android.util.Log;

import com.yunos.tv.player.log.SLog;

import java.util.HashMap;

public class StepTimer {

    public static boolean enabled = false;

    public static HashMap<String,Long> stepStarts;

    public static StringBuilder sessionLog;

    public static long lastStepTime = -1;

    public static final String logTag = "TimeMileStone";

    public static void startSession(){
        if(!enabled) return;
        if(stepStarts == null){
            stepStarts = new HashMap<>();
        }else{
            stepStarts.clear();
        }
        sessionLog = new StringBuilder();
    }

    /**
     * Starts a session when none exists. Beginning the same step again overwrites its start time.
     */
    public static void beginStep(String step){
        if(!enabled) return;
        String logStr = "stepBegin "+step;
        if(stepStarts == null){
           Log.e("TimeLogTools","stepBegin reset first");
           startSession();
        }
        stepStarts.put(step,SystemClock.uptimeMillis());
    }


    public static void endStep(String step){
        if(!enabled) return;
        String logStr = "stepEnd "+step;
        if(stepStarts == null){
            Log.e("TimeLogTools","stepEnd pls reset first");
            return;
        }
        // For example, a step begun at uptime 1000 and ended at 1250 appends "step cost:250
        // start:1000 end:1250" to the session log.
        if(stepStarts.containsKey(step)){
            long start = stepStarts.get(step);
            long end = SystemClock.uptimeMillis();
            long cost = end - start;
            sessionLog.append("\n").append(step).append(" cost:").append(cost).append(" start:").append(start).append(" end:").append(end);
        }else{
            Log.e("TimeLogTools","step not begin:"+step);
        }
    }

    public static void endSession(){
        if(!enabled) return;
        if(sessionLog!= null){
            String data = "play_session_time:"+sessionLog.toString();
            // Clearing both references makes the next beginStep start a fresh session, while an
            // endStep before that only logs an error.
            stepStarts = null;
            sessionLog = null;
        }
    }

    public static void logStep(String step) {
        long current = System.currentTimeMillis();
        // Before any markStep, lastStepTime is -1, so cost comes out one more than the current
        // time. Steps whose name contains "pre" are logged without a cost.
        long cost = current - lastStepTime;
        String log;
        if (step.contains("pre")) {
            log = "step:" + step;
            SLog.i(logTag, log);
        } else {
            log = "step:" + step + ",cost:" + cost + ",start:" + lastStepTime + ",end:" + current;
            SLog.i(logTag, log);
        }
    }

    public static void markStep(String step) {
        long current = System.currentTimeMillis();
        lastStepTime = current;
        String log = "step:" + step + ",cost:" + 0 + ",,start:" + current + ",end:" + current;
        SLog.i(logTag, log);
    }
}
