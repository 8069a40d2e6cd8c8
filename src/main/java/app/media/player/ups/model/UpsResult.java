package app.media.player.ups.model;

import java.util.List;

import app.video.info.SegmentInfo;

/** One stream of a play-address (UPS) answer: its type, head and tail times, address and segments. */
public class UpsResult {
    public String videoId;
    public int code;
    public int resultCode;
    public String token;
    public List<SegmentInfo> streams;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setStreams(List<SegmentInfo> streams) {
        this.streams = streams;
    }
}
