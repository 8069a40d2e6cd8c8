/*
 * Carries one live programme's status (its state code, id, title and tag code) as handed to the
 * requester's liveBefore, liveBegin and liveEnd callbacks.
 */
package app.playback.webcast;

/**
 * 直播播放状态
 */
public class WebCastPlayStatus {
    public int playStatus;        // 直播状态

    public String pid;             // 节目ID
    public String title;          // 节目名字

    public String statusTagCode;

    /**
     * The strings start empty, so toString prints them without "null".
     */
    public WebCastPlayStatus() {
        pid = "";
        title = "";
        statusTagCode = "";
    }

    @Override
    public String toString() {
        return "WebCastPlayStatus{" +
                "pid='" + pid + '\'' +
                ", title='" + title + '\'' +
                ", playStatus=" + playStatus +
                ", statusTagCode='" + statusTagCode + '\'' +
                '}';
    }
}
