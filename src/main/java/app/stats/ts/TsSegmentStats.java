/*
 * Records timing, size, rate and source address of one segment, set either directly through the
 * public fields or through the setters. The values are converted into string pairs under keys
 * starting with "ts", which mergeWith combines with a caller's map through MapUtils.mergeMaps.
 */
package app.stats.ts;

import app.common3.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class TsSegmentStats {
    public int segmentNumber;
    public long firstSendTime;
    public long firstBackTime;
    public long lastBackTime;
    public long bitRate;
    public long duration;
    public long length;
    public String ip;

    /**
     * Builds a new map on each call, so mergeWith always sees the current field values; numbers
     * become decimal text, e.g. a length of 2048 becomes "2048", and numeric fields never set read
     * "0".
     */
    private Map<String, String> toMap() {
        Map<String, String> vars = new HashMap<>();

        vars.put("tsSegmentNumber", String.valueOf(segmentNumber));
        vars.put("tsFirstSendTime", String.valueOf(firstSendTime));
        vars.put("tsFirstBackTime", String.valueOf(firstBackTime));
        vars.put("tsLastBackTime", String.valueOf(lastBackTime));
        vars.put("tsBitRate", String.valueOf(bitRate));
        vars.put("tsDuration", String.valueOf(duration));
        vars.put("tsLength", String.valueOf(length));
        // ip is stored as it is, so an unset ip becomes a null value in the map.
        vars.put("tsIp", ip);

        return vars;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFirstBackTime(long firstBackTime) {
        this.firstBackTime = firstBackTime;
    }

    public void setFirstSendTime(long firstSendTime) {
        this.firstSendTime = firstSendTime;
    }

    public void setLastBackTime(long lastBackTime) {
        this.lastBackTime = lastBackTime;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public void setSegmentNumber(int segmentNumber) {
        this.segmentNumber = segmentNumber;
    }

    public void setBitRate(long bitRate) {
        this.bitRate = bitRate;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Map<String, String> mergeWith(Map<String, String> that) {
        return MapUtils.mergeMaps(toMap(), that);
    }

}
