/*
 * Holds values a player reports about current playback: decoder and source codec types, average
 * frame rate, current and average bitrate, a URL response header, ad time stamps, the video URL
 * and display aspect dimensions. Every field is public and also has a plain getter and setter, so
 * callers may use either; nothing is validated or derived.
 */
package com.youku.aliplayercore.model;

public class OutputParameterParcel {
    /**
     * Starts at -1, as do sourceCodecType and avgFps, so a never-set value can be told apart; the
     * other fields start at Java's defaults of 0 or null.
     */
    public int decoderType = -1;
    public String mUrlResponseHeader;
    public int sourceCodecType = -1;
    public double avgFps = -1.0;
    public long videoCurBitrate;
    public long avgBitrateKbps;
    public String adTimeStamps;
    public String videoUrl;
    public int darWidth;
    public int darHeight;


    public String getAdTimeStamps() {
        return adTimeStamps;
    }

    public void setAdTimeStamps(String adTimeStamps) {
        this.adTimeStamps = adTimeStamps;
    }

    public long getAvgBitrateKbps() {
        return avgBitrateKbps;
    }

    public void setAvgBitrateKbps(long avgBitrateKbps) {
        this.avgBitrateKbps = avgBitrateKbps;
    }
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

    public void setDecoderType(int mDecoderType) {
        this.decoderType = mDecoderType;
    }

    public String getUrlResponseHeader() {
        return mUrlResponseHeader;
    }

    public void setUrlResponseHeader(String urlResponseHeader) {
        this.mUrlResponseHeader = urlResponseHeader;
    }

    /**
     * Boxes the primitive field into a Long, so the result is never null and is 0 when unset.
     */
    public Long getVideoCurBitrate() {
        return videoCurBitrate;
    }

    public void setVideoCurBitrate(long videoCurBitrate) {
        this.videoCurBitrate = videoCurBitrate;
    }
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getDarWidth() {
        return darWidth;
    }

    public void setDarWidth(int darWidth) {
        this.darWidth = darWidth;
    }

    public int getDarHeight() {
        return darHeight;
    }

    public void setDarHeight(int darHeight) {
        this.darHeight = darHeight;
    }
}
