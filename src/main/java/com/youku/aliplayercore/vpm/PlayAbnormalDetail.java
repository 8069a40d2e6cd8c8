package com.youku.aliplayercore.vpm;

/**
 * Details of one abnormal-playback event of the player core (dropped frames, frame rates, stalls), read by InfoExtend.
 */
public class PlayAbnormalDetail {
    public String eventType;
    public String videoCodec;
    public String decodingType;
    public String errorCode;
    public int videoDecodeDroppedFramesTotal;
    public int videoRenderDroppedFramesTotal;
    public int audioDecodeDroppedFramesTotal;
    public int audioRenderDroppedFramesTotal;
    public float avgVideoDecodeFrameRate;
    public float avgAuidoDecodeFrameRate;
    public float avgVideoRenderFrameRate;
    public float avgAudioRenderFrameRate;
    public float avgVideoRenderCost;
    public int videoDecodeInputTotal;
    public int videoDecodeOutputTotal;
    public int audioDecodeInputTotal;
    public int audioDecodeOutputTotal;
    public int currentDropFrames;
    public int currentUnsyncCount;
    public int currentIndex;
    public int currentPlaytime;
    public int sampleRate;
    public int frameRate;

    @Override
    public String toString() {
        return "eventType: " + eventType + ", "
                + "videoCodec: " + videoCodec + ", "
                + "decodingType: " + decodingType + ", "
                + "errorCode: " + errorCode + ", "
                + "videoDecodeDroppedFramesTotal: " + videoDecodeDroppedFramesTotal + ", "
                + "videoRenderDroppedFramesTotal: " + videoRenderDroppedFramesTotal + ", "
                + "audioDecodeDroppedFramesTotal: " + audioDecodeDroppedFramesTotal + ", "
                + "audioRenderDroppedFramesTotal: " + audioRenderDroppedFramesTotal + ", "
                + "avgVideoDecodeFrameRate: " + avgVideoDecodeFrameRate + ", "
                + "avgAuidoDecodeFrameRate: " + avgAuidoDecodeFrameRate + ", "
                + "avgVideoRenderFrameRate: " + avgVideoRenderFrameRate + ", "
                + "avgAudioRenderFrameRate: " + avgAudioRenderFrameRate + ", "
                + "avgVideoRenderCost: " + avgVideoRenderCost + ", "
                + "videoDecodeInputTotal: " + videoDecodeInputTotal + ", "
                + "videoDecodeOutputTotal: " + videoDecodeOutputTotal + ", "
                + "audioDecodeInputTotal: " + audioDecodeInputTotal + ", "
                + "audioDecodeOutputTotal: " + audioDecodeOutputTotal + ", "
                + "currentDropFrames: " + currentDropFrames + ", "
                + "currentUnsyncCount: " + currentUnsyncCount + ", "
                + "currentIndex: " + currentIndex + ", "
                + "currentPlaytime: " + currentPlaytime + ", "
                + "sampleRate: " + sampleRate + ", "
                + "frameRate: " + frameRate;
    }
}
