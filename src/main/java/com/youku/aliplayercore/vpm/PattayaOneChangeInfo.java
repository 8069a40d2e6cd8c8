package com.youku.aliplayercore.vpm;

/**
 * One switch of the adaptive stream ("Pattaya") between gears, as the player core reports it, read by InfoExtend.
 */
public class PattayaOneChangeInfo {
    public String isSuccess;
    public String curDownloadChunkIndex;
    public String curPlayingChunkIndex;
    public String gearBeforeSwitch;
    public String gearAfterSwitch;
    public String curChunkSpeed;
    public String curChunkAvgSpeed;
    public String curChunkVariance;
    public String speedShakeLevel;
    public String currentBufferInMs;
    public String safeHoldBufferInMs;
    public String predictChunkBitrate;
    public String predictChunkSpeed;
    public String timeAfterPlay;
    public String timeAfterSeek;
    public int abrDownLoadM3u8Time;
    public float abrGearSwitchUpFactor;
    public float abrGearSwitchDwonFactor;
    public int abrGearImpairmentCount;
    public String maxBufferInMs;
    public String minBufferInMs;
    public int abrSwitchID;
    public int abrSwitchMethod;
    public long abrDurationFromStart;
    public int abrTimeoutIndex;
    public int abrTimeoutCount;
    public long abrTimeoutDurationFromStart;
    public int abrTimeoutCurrentSetting;
    public int abrChangeGearNumber;
    public int abrChangeGearOnSeekNumber;
    public String abrScheme;
    public String isAuto;

    @Override
    public String toString() {
        return "isSuccess: " + isSuccess + ", "
                + "curDownloadChunkIndex: " + curDownloadChunkIndex + ", "
                + "curPlayingChunkIndex: " + curPlayingChunkIndex + ", "
                + "gearBeforeSwitch: " + gearBeforeSwitch + ", "
                + "gearAfterSwitch: " + gearAfterSwitch + ", "
                + "curChunkSpeed: " + curChunkSpeed + ", "
                + "curChunkAvgSpeed: " + curChunkAvgSpeed + ", "
                + "curChunkVariance: " + curChunkVariance + ", "
                + "speedShakeLevel: " + speedShakeLevel + ", "
                + "currentBufferInMs: " + currentBufferInMs + ", "
                + "safeHoldBufferInMs: " + safeHoldBufferInMs + ", "
                + "predictChunkBitrate: " + predictChunkBitrate + ", "
                + "predictChunkSpeed: " + predictChunkSpeed + ", "
                + "timeAfterPlay: " + timeAfterPlay + ", "
                + "timeAfterSeek: " + timeAfterSeek + ", "
                + "abrDownLoadM3u8Time: " + abrDownLoadM3u8Time + ", "
                + "abrGearSwitchUpFactor: " + abrGearSwitchUpFactor + ", "
                + "abrGearSwitchDwonFactor: " + abrGearSwitchDwonFactor + ", "
                + "abrGearImpairmentCount: " + abrGearImpairmentCount + ", "
                + "maxBufferInMs: " + maxBufferInMs + ", "
                + "minBufferInMs: " + minBufferInMs + ", "
                + "abrSwitchID: " + abrSwitchID + ", "
                + "abrSwitchMethod: " + abrSwitchMethod + ", "
                + "abrDurationFromStart: " + abrDurationFromStart + ", "
                + "abrTimeoutIndex: " + abrTimeoutIndex + ", "
                + "abrTimeoutCount: " + abrTimeoutCount + ", "
                + "abrTimeoutDurationFromStart: " + abrTimeoutDurationFromStart + ", "
                + "abrTimeoutCurrentSetting: " + abrTimeoutCurrentSetting + ", "
                + "abrChangeGearNumber: " + abrChangeGearNumber + ", "
                + "abrChangeGearOnSeekNumber: " + abrChangeGearOnSeekNumber + ", "
                + "abrScheme: " + abrScheme + ", "
                + "isAuto: " + isAuto;
    }
}
