/*
 * Keeps the sequence of PlayCase attempts for one play URL and builds stat maps from the newest of
 * them. Within this class, cases are created only in obtainCase: it makes the first case when the
 * list is empty and, on request, closes the last case and appends a fresh one, so the current case
 * is the last list entry. Each public stats method takes the current case's map from a private
 * helper and adds session fields such as source and source_area to it.
 */
package lorvavia;

import app.play.util.PlayUtil;

import java.util.ArrayList;
import java.util.Map;

public class PlaySession {
    public String source;
    public int mode;
    public int index;
    public String extra = "";
    public String quality = "0";
    public String sourceArea = "";
    public ArrayList<PlayCase> cases = new ArrayList<>();
    /**
     * Reported as max_retry_times by infoStats; it stays -1 unless assigned.
     */
    public int maxRetryTimes = -1;

    public PlaySession(String playUrl) {
        // The play URL is stored in sourceArea, which the stats report as source_area and, in
        // infoStats, also as play_url.
        this.sourceArea = playUrl;
    }

    private Map<String, String> bufferParams() {
        Map<String, String> caseMap = null;
        if (currentCase() != null) {
            caseMap = currentCase().toBufferMap();
        }
        return caseMap;
    }

    private Map<String, String> exitParams() {
        Map<String, String> caseMap = null;
        if (currentCase() != null) {
            caseMap = currentCase().toPhraseMap();
        }
        return caseMap;
    }

    //解析数据 Parse
    private Map<String, String> parseParams() {
        Map<String, String> caseMap = null;
        if (currentCase() != null) {
            // parseStats is built from toExitMap, which holds the phrase-step fields, while
            // phraseStats below is built from PlayCase.parseParams, which holds the parse-step
            // fields.
            caseMap = currentCase().toExitMap();
        }
        return caseMap;
    }

    private Map<String, String> phraseParams() {
        Map<String, String> caseMap = null;
        if (currentCase() != null) {
            caseMap = currentCase().parseParams();
        }
        return caseMap;
    }

    private Map<String, String> infoParams() {
        Map<String, String> caseMap = null;
        Map<String, String> map = null;
        if (currentCase() != null) {
            caseMap = currentCase().toInfoMap();
            if (caseMap != null) {
                map = caseMap;
                // retry_times counts every case in the list, the current one included: after two
                // retries, three cases give "3". map is the same object as caseMap, so these
                // entries land in the returned map.
                map.put("retry_times", "" + cases.size());
                map.put("max_retry_times", "" + maxRetryTimes);
            }
        }
        return caseMap;
    }

    /** The play state that the play events note down for this session. */
    public PlayStat playStat = new PlayStat();

    public PlayStat getPlayStat() {
        return playStat;
    }

    private final Config config = new Config();

    /** Options of this session; supportResume lets the player view resume a stopped vod. */
    public static class Config {
        public boolean supportResume;
    }

    public Config getConfig() {
        return config;
    }

    public PlayCase currentCase() {
        return currentCase(false);
    }

    public Map<String, String> bufferStats() {
        Map<String, String> bufferMap = bufferParams();
        if (bufferMap != null) {
            bufferMap.put("source", source);
        }
        return bufferMap;
    }

    public Map<String, String> exitStats() {
        Map<String, String> exitMap = exitParams();
        if (exitMap != null) {
            exitMap.put("source", source);
            exitMap.put("source_area", sourceArea);
        }
        return exitMap;
    }

    public Map<String, String> parseStats() {
        Map<String, String> parseMap = parseParams();
        if (parseMap != null) {
            parseMap.put("source", source);
            parseMap.put("source_area", sourceArea);
        }
        return parseMap;
    }

    public Map<String, String> phraseStats() {
        Map<String, String> phraseMap = phraseParams();
        if (phraseMap != null) {
            phraseMap.put("source", source);
            phraseMap.put("source_area", sourceArea);
        }
        return phraseMap;
    }

    public Map<String, String> infoStats() {
        Map<String, String> streamMap = infoParams();
        if (streamMap != null) {
            streamMap.put("source", source);
            streamMap.put("play_url", sourceArea);
            streamMap.put("source_area", sourceArea);
        }
        return streamMap;
    }

    public void setSource(String source) {
        // Closes the last case and opens a new one carrying its session id and retained flag, then
        // stores the value as that case's definition, which also sets userSwitch to 1; the source
        // field is untouched.
        obtainCase(true, true).setDefinition(source);
    }

    public void clear() {
    }

    /**
     * 没有 case 时先创建一个
     */
    public PlayCase currentCase(boolean has_use) {
        // With has_use false, this returns the last case unchanged, or a new first case when the
        // list is empty.
        return obtainCase(has_use, false);
    }

    // has_use：结束最后一个 case 并新建一个；recover：新 case 沿用会话 id 与 retained
    public PlayCase obtainCase(boolean has_use, boolean recover) {
        PlayCase playCase;
        String startPlaySessionId;
        boolean retained;
        // On an empty list both flags are ignored, because the new case is the first and there is
        // nothing to close or copy from.
        if (cases.isEmpty()) {
            playCase = new PlayCase();
            cases.add(playCase);
            PlayUtil.logInfo("cases is empty,new");
        } else {
            int count = cases.size();
            playCase = cases.get(count - 1);
            if (has_use) {
                // Setting ended makes the old case reject further recording through isOver. For
                // example, cases [A] with obtainCase(true, true) closes A, gives B A's
                // startPlaySessionId and retained flag, makes the list [A, B] and returns B; with
                // recover false, B keeps its own random id.
                playCase.ended = 1;
                startPlaySessionId = playCase.startPlaySessionId;
                retained = playCase.retained;
                playCase = new PlayCase();
                if (recover) {
                    playCase.startPlaySessionId = startPlaySessionId;
                    playCase.retained = retained;
                }
                cases.add(playCase);
                PlayUtil.logInfo("mark the last has use");
            }
        }
        return playCase;
    }
}
