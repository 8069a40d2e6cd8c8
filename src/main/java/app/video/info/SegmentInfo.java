/*
 * Holds one media segment's size, durations and addresses read from JSON, with getters over the
 * public fields. It reads the same keys as PlayInfo2's SegInfo, but takes rtmp_url where SegInfo
 * takes secret and key.
 */
package app.video.info;

import org.json.JSONObject;

public class SegmentInfo {

    public int totalVideoMillis;
    public int totalAudioMillis;
    public int size;

    public String cdnUrl;
    public String rtmpUrl;

    public String fileId;


    public String getCdnUrl() {
        return cdnUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public int getSize() {
        return size;
    }

    public int getTotalAudioMillis() {
        return totalAudioMillis;
    }

    public int getTotalVideoMillis() {
        return totalVideoMillis;
    }

    /**
     * Every field is overwritten on each non-null call; missing keys give 0 or an empty string.
     */
    public void parse(JSONObject json) {
        if (json == null) {
            return;
        }

        totalVideoMillis = json.optInt("total_milliseconds_video");
        totalAudioMillis = json.optInt("total_milliseconds_audio");
        size = json.optInt("size");
        cdnUrl = json.optString("cdn_url");

        rtmpUrl = json.optString("rtmp_url");
        fileId = json.optString("fileid");
    }

}
