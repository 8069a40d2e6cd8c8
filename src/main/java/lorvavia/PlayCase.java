/*
 * Records the timings and outcome of one playback attempt through parsing, phrasing, start of
 * play, buffering and stop, and turns them into string maps for stat reporting. Numeric fields
 * start at -1 to mean not yet set, and the maps build their strings by concatenation, so an unset
 * time is reported as "-1". Once ended is 1, set by stopPlay or by PlaySession.obtainCase when it
 * opens a newer case, isOver makes most recording calls return unchanged. The expected order is
 * startParse then endParse, startPlayWithType then endPlay, a startPlay and endBuffer pair per
 * buffer interval, and lastly stopPlay, finishPlay or breakPlay.
 */
package lorvavia;

import android.text.TextUtils;

import app.play.util.PlayUtil;
import playback.stats.PlayBiReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlayCase {
    /**
     * Parse time in milliseconds, set by endParse as parseEnd minus parseStart; it stays -1 until
     * then.
     */
    public long parseDuration = -1;
    public int playerType = 0;

    /**
     * -1：未知状态
     * 200：播放成功
     * -1：主动停止
     * -3：播放错误
     * -2：解析错误
     */
    public int resultCode = -1;
    /**
     * 播放时间
     */
    public long startPlayDuration = -1;
    /**
     * Buffer interval count and summed duration in milliseconds; both move from -1 to 0 on the
     * first endBuffer before being added to, so -1 means no buffer interval has ended yet.
     */
    public int bufferCount = -1;
    public long bufferTotal = -1;
    /**
     * One entry per completed buffer interval, appended by endBuffer in order.
     */
    public ArrayList<Long> bufferDurations = new ArrayList<>();
    public long playDuration = -1;

    /**
     * result covers the whole play and is reported by toInfoMap and toPhraseMap; parseResult and
     * phraseResult hold "success", "failure" or "break" for the two resolving steps.
     */
    public String result = "failure";
    public String parseResult = "failure";
    public String phraseResult = "failure";

    public String errorCode = "";
    public String phraseErrorCode = "";

    public boolean parsing = false;
    public boolean phrasing = false;
    public int ended = 0;
    public Map<String, Long> extras = new HashMap<>();
    public boolean finished;

    /**
     * Random per case, but PlaySession.obtainCase copies it into the next case when recover is
     * set, so retries can share one id in the reports.
     */
    public String startPlaySessionId = UUID.randomUUID().toString();
    public String definition = "";
    /**
     * Changed to "playend" by finishPlay and to "playerror" by markPlayError and markParseError.
     */
    public String exitType = "userexit";
    public String errorDetail = "";

    public boolean paused;
    public int videoTime;
    public boolean playSucceeded = false;

    /**
     * 用户主动切换清晰度次数
     */
    public int userSwitch = 0;
    /**
     * 自动切换清晰度次数
     */
    public int autoSwitch = 0;

    public boolean active;

    /**
     * 解析统计
     */
    public long parseStart = -1;
    public long parseEnd = -1;
    public long phraseStart = -1;
    public long phraseEnd = -1;
    //解析字段
    public long startTime = -1;
    //播放开始时间
    public long playStart = -1;
    public long playEnd = -1;
    public long endTime = -1;
    public long startPlayTime = -1;

    public String parseName = "";

    /**
     * Sets userSwitch to 1 rather than incrementing it, so repeated calls still report one switch;
     * updateDefinition changes only the definition.
     */
    public void setDefinition(String value) {
        this.definition = value;
        this.userSwitch = 1;
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void updateDefinition(String definition) {
        this.definition = definition;
    }

    public void startPhrase(String phraseName) {
        this.parseName = phraseName;
        // All timestamps use the wall clock, so durations measure elapsed time and start/end
        // times can be reported as they are.
        this.phraseStart = System.currentTimeMillis();
        this.phrasing = true;
    }

    //开始解析
    public void startParse(String definition) {
        this.parseStart = System.currentTimeMillis();
        this.definition = definition;
        this.parsing = true;

    }

    /**
     * 停止播放，计算播放时长
     */
    public void stopPlay(int videotime) {
        // A case can be stopped once: isOver rejects a closed case, a set playEnd rejects a
        // repeat, and a stop with neither playStart (from endPlay) nor startTime (from markStart)
        // recorded is logged and ignored.
        if (isOver()) {
            return;
        }

        if (playEnd != -1) {
            PlayUtil.logError("source--> error, has end play");
            return;
        }
        if (playStart == -1 && startTime == -1) {
            PlayUtil.logError("source--> error,no startPlay");
            return;
        }
        ended = 1;
        parsing = false;

        playEnd = System.currentTimeMillis();
        endTime = System.currentTimeMillis();
        videoTime = videotime;
        // For example, playStart 10000 and playEnd 70000 give 60000; when only startTime was set,
        // the duration stays -1.
        playDuration = playStart != -1 ? playEnd - playStart : -1;
    }

    public void startPlayWithType(int playerType1) {
        if (isOver()) {
            return;
        }
        this.playerType = playerType1;
        // endPlay measures startPlayDuration from startPlayTime; markStart also stamps startTime
        // for toInfoMap and for the stopPlay guard.
        this.startPlayTime = System.currentTimeMillis();
        markStart();
    }

    //开始播放
    public void markStart() {
        startTime = System.currentTimeMillis();
    }

    public void breakPlay(int videoTime) {
        // Only a case with no outcome yet is marked "break"; a case already at 200 or at an error
        // code keeps its result.
        if (resultCode == -1) {
            result = "break";
        }
        stopPlay(videoTime);
    }

    public void startPlay() {
        if (isOver()) {
            return;
        }
        // This opens a buffer interval: before the first successful endPlay the wait is tagged
        // "startPlay", and later ones "play". Resetting bufferEnd to -1 is what lets the next
        // endBuffer pass its repeat check.
        if (playSucceeded) {
            bufferType = "play";
        } else {
            bufferType = "startPlay";
        }

        bufferActive = true;
        bufferStart = System.currentTimeMillis();
        bufferEnd = -1;
    }

    /**
     * 结束播放
     */
    public void finishPlay(int videoTime) {
        stopPlay(videoTime);
        // Set after stopPlay returns, so exitType becomes "playend" even when stopPlay returned
        // early on a closed or unstarted case.
        exitType = "playend";
    }

    //分析结束
    public void endPhrase(boolean has_user_stop, boolean break_request, String errorCode) {
        // Runs before the start check and without isOver, so a case without a user stop gets -4
        // even when the phrase was never started.
        if (!has_user_stop) {
            resultCode = -4;
        }
        if (phraseStart == -1) {
            PlayUtil.logError("phrase--> error, has not start");
            return;
        }
        if (break_request) {
            // The error code read here is the static one on PlayBiReporter, shared by every case;
            // when it is present the break counts as failure, otherwise as a break, and resultCode
            // goes back to -1.
            if (!TextUtils.isEmpty(PlayBiReporter.errorCode)) {
                phraseResult = "failure";
            } else {
                phraseResult = "break";
                resultCode = -1;
            }

        } else {
            phraseResult = has_user_stop ? "success" : "failure";
        }
        this.phraseEnd = System.currentTimeMillis();
        phrasing = false;
        this.phraseErrorCode = errorCode;
    }

    //解析结束
    public void endParse(boolean break_request) {
        if (isOver()) {
            return;
        }
        if (parseEnd != -1) {
            PlayUtil.logError("source--> error,has endParse");
            return;
        }
        parseEnd = System.currentTimeMillis();
        // For example, parseStart 1000 and parseEnd 1350 give 350 ms.
        parseDuration = parseEnd - parseStart;
        parsing = false;
        if (!break_request) {
            parseResult = "success";
        } else {
            if (!TextUtils.isEmpty(PlayBiReporter.errorCode)) {
                parseResult = "failure";
            } else {
                parseResult = "break";
            }
        }
    }

    public void endPlay(boolean is_playing) {
        if (isOver()) {
            return;
        }
        // playStart is stamped before the startPlayTime check, so it is set even when that check
        // returns early, and stopPlay will then accept the stop and compute playDuration from it.
        playStart = System.currentTimeMillis();
        if (startPlayTime == -1) {
            PlayUtil.logError("source--> error,no startPlay");
            return;
        }
        // For example, startPlayTime 2000 and playStart 2600 give 600 ms; is_playing true records
        // -4 instead of 200, while result and playSucceeded mark success either way.
        startPlayDuration = playStart - startPlayTime;
        resultCode = is_playing ? -4 : 200;
        result = "success";
        playSucceeded = true;
        endTime = System.currentTimeMillis();
    }

    //缓冲结束
    public void endBuffer(int videotime, boolean was_playing) {
        if (isOver()) {
            return;
        }
        // Each interval must begin with startPlay, which clears bufferEnd; a second endBuffer
        // without it is logged and ignored.
        if (bufferEnd != -1) {
            PlayUtil.logError("source--> error,has end buffer");
            return;
        }
        bufferActive = false;
        bufferEnd = System.currentTimeMillis();
        bufferResult = was_playing ? "cancel" : "success";
        videoTime = videotime;

        // For example, bufferStart 5000 and bufferEnd 5800 add 800: the first interval takes
        // bufferCount from -1 to 1 and bufferTotal from -1 to 800.
        long bufferDuration = bufferEnd - bufferStart;
        bufferDurations.add(bufferDuration);
        if (bufferCount == -1) {
            bufferCount = 0;
        }
        bufferCount++;
        if (bufferTotal == -1) {
            bufferTotal = 0;
        }
        bufferTotal += bufferDuration;
    }

    public Map<String, String> toBufferMap() {
        Map<String, String> map = new HashMap<>();
        map.put("definition", definition);
        //buffer_type：缓冲触发点
        map.put("buffer_type", bufferType);
        map.put("video_time", "" + videoTime);
        map.put("start_time", "" + bufferStart);
        map.put("result", bufferResult);
        map.put("end_time", "" + bufferEnd);
        map.put("start_play_session_id", startPlaySessionId);
        return map;
    }

    /**
     * 播放错误
     */
    public void markPlayError(String err) {
        // Neither error marker checks isOver or sets ended, so both can rewrite a closed case and
        // neither stops later calls from recording.
        resultCode = -3;
        result = "failure";
        exitType = "playerror";
        errorDetail = err;
        endTime = System.currentTimeMillis();
        parsing = false;
    }

    /**
     * 解析错误
     */
    public void markParseError(String err) {
        // Besides the play fields, this closes the parse step: parseEnd is stamped and errorCode
        // gets the same text as errorDetail, which parseParams reports.
        resultCode = -2;
        result = "failure";
        exitType = "playerror";
        this.errorDetail = err;
        parseResult = "failure";
        errorCode = err;
        endTime = System.currentTimeMillis();
        parseEnd = System.currentTimeMillis();
        parsing = false;
    }

    /**
     * Carries the play-level fields (result, exit type, error detail and the playStart/playEnd
     * times), not the phrase fields.
     */
    public Map<String, String> toPhraseMap() {
        Map<String, String> map = new HashMap<>();
        map.put("definition", definition);
        map.put("result", result);
        map.put("exit_type", exitType);
        map.put("error_code", errorDetail);
        map.put("video_time", "" + videoTime);
        map.put("start_time", "" + playStart);
        map.put("end_time", "" + playEnd);
        map.put("start_play_session_id", startPlaySessionId);
        return map;
    }

    public String bufferType = "play";

    public String bufferResult = "failure";
    public boolean bufferActive = false;
    public long bufferStart = -1;
    public long bufferEnd = -1;

    /**
     * Carries the phrase step's result, error code, and start and end times, with parseName under
     * the "prase" key.
     */
    public Map<String, String> toExitMap() {
        Map<String, String> exitMap = new HashMap<>();
        exitMap.put("result", phraseResult);
        exitMap.put("error_code", phraseErrorCode);
        exitMap.put("start_time", "" + phraseStart);
        exitMap.put("end_time", "" + phraseEnd);
        exitMap.put("prase", parseName);
        return exitMap;
    }

    public boolean cancelled = false;
    public boolean retained;

    public boolean isOver() {
        if (ended == 1) {
            PlayUtil.logError("source--> error,this case has over,can't use");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Carries the parse step, with the fixed value "parse" under "prase".
     */
    public Map<String, String> parseParams() {
        Map<String, String> parseParamsMap = new HashMap<>();
        parseParamsMap.put("result", parseResult);
        parseParamsMap.put("error_code", errorCode);
        parseParamsMap.put("start_time", "" + parseStart);
        parseParamsMap.put("end_time", "" + parseEnd);
        parseParamsMap.put("prase", "parse");
        return parseParamsMap;
    }

    public Map<String, String> toInfoMap() {
        Map<String, String> infoParams = new HashMap<>();
        infoParams.put("definition", definition);
        // userSwitch is 0, or 1 after setDefinition; this class never assigns autoSwitch after its
        // initial 0.
        infoParams.put("user_switch", userSwitch + "");
        infoParams.put("auto_switch", autoSwitch + "");
        infoParams.put("result", result);
        infoParams.put("error_code", errorDetail);
        infoParams.put("start_time", "" + startTime);
        infoParams.put("end_time", "" + endTime);
        infoParams.put("start_play_session_id", startPlaySessionId);
        infoParams.put("player_type", playerType + "");
        return infoParams;
    }

    /** Set by PlayStatReporter once this case's inner auth and start_play events are reported. */
    public boolean innerAuthDone;
    public boolean startPlayDone;
    /** Whether a pre-roll video ad played in this case (reported with start_play). */
    public boolean hasPreVideoAd;
}
