package com.youku.aliplayercore.vpm;

/**
 * Impairment figures of the adaptive stream ("Pattaya"), as the player core reports them, read by InfoExtend.
 */
public class PattayaImpairmentInfo {
    public String abrInfo;
    public String abrScheme;
    public String abrStreamType;
    public float netSpeed;
    public long rangeDuration;
    public long impairmentPoint;
    public String httpDnsVal;
    public String loadingState;
    public String cdnIP;
    public long currentTargetBuffer;
    public String via;
    public long seekInBuffer;
    public long bufferAfterSeek;
    public String impairmentCurTsIp;
    public String impairmentCurTsHeader;
    public String impairmentCurTsUrl;

    @Override
    public String toString() {
        return "abrInfo: " + abrInfo + ", "
                + "abrScheme: " + abrScheme + ", "
                + "abrStreamType: " + abrStreamType + ", "
                + "netSpeed: " + netSpeed + ", "
                + "rangeDuration: " + rangeDuration + ", "
                + "impairmentPoint: " + impairmentPoint + ", "
                + "httpDnsVal: " + httpDnsVal + ", "
                + "loadingState: " + loadingState + ", "
                + "cdnIP: " + cdnIP + ", "
                + "currentTargetBuffer: " + currentTargetBuffer + ", "
                + "via: " + via + ", "
                + "seekInBuffer: " + seekInBuffer + ", "
                + "bufferAfterSeek: " + bufferAfterSeek + ", "
                + "impairmentCurTsIp: " + impairmentCurTsIp + ", "
                + "impairmentCurTsHeader: " + impairmentCurTsHeader + ", "
                + "impairmentCurTsUrl: " + impairmentCurTsUrl;
    }
}
