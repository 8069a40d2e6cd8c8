/*
 * Collects playback statistics in one process-wide instance from getInstance and flattens them
 * into a string map that merge combines with a caller's map. Setters and updateAvgDownloadKbps
 * change the fields between reports, and reset returns them to their starting values. Most numeric
 * fields start at -1 as an unset marker, while avgDownloadKbps starts at 0, which
 * updateAvgDownloadKbps treats as no sample yet.
 */
package com.youku.aliplayercore.ut.model;

import com.youku.aliplayercore.AliPlayerType;

import app.common3.MapUtils;

import java.util.HashMap;
import java.util.Map;

public class ApcContext {

    public int p2pStatus = P2PStatus.P2PStatus_UnKnown.getCode();
    public int aliPlayerType = AliPlayerType.AliPlayerType_Android.getType();
    public String p2pVersion = "";
    public int decoderType = -1;
    public int sourceCodecType = -1;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public double avgFps = -1.0;
    public long avgBitrateKbps = -1;
    public long avgDownloadKbps = 0;

    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls build a
     * single instance.
     */
    public static ApcContext instance = null;


    public int getSourceCodecType() {
        return sourceCodecType;
    }

    public void setSourceCodecType(int sourceCodecType) {
        this.sourceCodecType = sourceCodecType;
    }


    public double getAvgFps() {
        return avgFps;
    }

    public void setAvgFps(double avgFps) {
        this.avgFps = avgFps;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }


    public long getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public void setAvgBitrateKbps(long avgBitrateKbps) {
        this.avgBitrateKbps = avgBitrateKbps;
    }

    public enum P2PStatus {
        P2PStatus_UnKnown(-1),
        P2PStatus_Not_Work(0),
        P2PStatus_Work(1),
        ;
        public int code;

        P2PStatus(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public static synchronized ApcContext getInstance() {
        if (null == instance) {
            instance = new ApcContext();
        }
        return instance;
    }


    /**
     * Keeps a running average where each new sample counts for half: the first call seeds the
     * average, so (100 + 100) / 2 gives 100, and a later 200 gives (200 + 100) / 2 = 150. Division
     * truncates, and if the average falls back to 0 the next sample seeds it again.
     */
    public void updateAvgDownloadKbps(long kbps) {
        if (avgDownloadKbps == 0) {
            avgDownloadKbps = kbps;
        }
        avgDownloadKbps = (kbps + avgDownloadKbps) / 2;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setP2pVersion(String p2pVersion) {
        this.p2pVersion = p2pVersion;
    }


    public void setP2PStatus(P2PStatus p2PStatus) {
        this.p2pStatus = p2PStatus.getCode();
    }

    public void setAliPlayerType(AliPlayerType aliPlayerType) {
        // Stores the constant's ordinal position in AliPlayerType.
        this.aliPlayerType = aliPlayerType.ordinal();
    }

    /**
     * Every value is converted with String.valueOf except p2pVersion, which is put as is and so is
     * null if it was set to null.
     */
    private Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("p2PStatus", String.valueOf(p2pStatus));
        map.put("aliPlayerType", String.valueOf(aliPlayerType));
        map.put("p2pVersion", p2pVersion);
        map.put("decoderType", String.valueOf(decoderType));
        map.put("sourceCodecType", String.valueOf(sourceCodecType));
        map.put("videoWidth", String.valueOf(videoWidth));
        map.put("videoHeight", String.valueOf(videoHeight));
        map.put("avgFps", String.valueOf(avgFps));
        map.put("avgBitrateKbps", String.valueOf(avgBitrateKbps));
        map.put("avgDownloadKbps", String.valueOf(avgDownloadKbps));
        return map;
    }

    public Map<String, String> merge(Map<String, String> aliPlayerMap) {
        return MapUtils.mergeMaps(toMap(), aliPlayerMap);
    }

    /**
     * Leaves aliPlayerType untouched, so it keeps its last value.
     */
    public void reset() {
        p2pStatus = P2PStatus.P2PStatus_UnKnown.getCode();
        p2pVersion = "";
        videoWidth = -1;
        videoHeight = -1;
        avgFps = -1.0;
        avgBitrateKbps = -1;
        decoderType = -1;
        sourceCodecType = -1;
        avgDownloadKbps = 0;
    }

}
