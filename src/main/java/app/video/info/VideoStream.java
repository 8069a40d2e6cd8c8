/*
 * Describes one playable stream of a play response: its URLs, media type, durations, resolution,
 * size, language and DRM fields, an optional HLS extension block and an optional list of segments.
 * parse fills the scalar fields from a JSON object, then builds an HlsExt from stream_ext and one
 * SegmentInfo per entry of segs, handing each nested object to that type's own parse. The two
 * setters let later code put in a different play URL or segment list after parsing.
 */
package app.video.info;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One playable stream. Unlike PlayInfo2.StreamInfo, nested data is created only when stream_ext or
 * segs really has the matching JSON type.
 */
public class VideoStream {

    public String drmType;

    /**
     * 视频时长
     */
    public int videoMillis;

    /**
     * 音频时长
     */
    public int audioMillis;

    public String audioLang;

    public String codec;

    public String channelType;

    /**
     * 视频分辨率 : 高
     */
    public int height;

    /**
     * 视频分辨率 : 宽
     */
    public int width;

    /**
     * 片源文件大小
     */
    public long size;

    /**
     * 视频类型
     */
    public String mediaType;

    public String logo;

    /**
     * 视频播放地址
     */
    public String m3u8Url;

    public String m3u8UrlBackup;

    public String subtitleLang;

    /**
     * 片源类型
     */
    public String streamType;

    public String encryptServer;

    /**
     * Callers of getHlsExt must null-check it, since parse creates it only on demand.
     */
    public HlsExt hlsExt;

    /**
     * Null when segs is absent or not an array; an empty array gives an empty list, not null.
     */
    public List<SegmentInfo> segments;


    /**
     * 片源播放地址
     */
    public String getM3u8Url() {
        return m3u8Url;
    }

    /**
     * 设置播放地址
     */
    public void setM3u8Url(String url) {
        // Replaces only the primary URL; m3u8UrlBackup is left unchanged.
        this.m3u8Url = url;
    }


    public String getAudioLang() {
        return audioLang;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getCodec() {
        return codec;
    }

    public int getHeight() {
        return height;
    }

    public String getLogo() {
        return logo;
    }

    public String getM3u8UrlBackup() {
        return m3u8UrlBackup;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getAudioMillis() {
        return audioMillis;
    }

    public int getVideoMillis() {
        return videoMillis;
    }

    /**
     * 获取分片列表
     */
    public List<SegmentInfo> getSegments() {
        return segments;
    }

    /**
     * 修改分片列表
     */
    public void setSegments(List<SegmentInfo> segs) {
        this.segments = segs;
    }

    public long getSize() {
        return size;
    }

    public HlsExt getHlsExt() {
        return hlsExt;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getSubtitleLang() {
        return subtitleLang;
    }

    public int getWidth() {
        return width;
    }

    /**
     * 解析 JSON 数据
     */
    public void parse(JSONObject json) {
        // A null object is a no-op, so every field keeps its earlier value.
        if (json == null) {
            return;
        }

        // A non-object stream_ext leaves hlsExt null rather than empty.
        JSONArray array = null;
        // Absent string keys become "" and absent numeric keys 0, so width and height read 0 both
        // when missing and when sent as 0.
        m3u8Url = json.optString("m3u8_url");
        m3u8UrlBackup = json.optString("m3u8_url_backup");
        streamType = json.optString("stream_type");
        logo = json.optString("logo");
        mediaType = json.optString("media_type");
        videoMillis = json.optInt("milliseconds_video");
        audioMillis = json.optInt("milliseconds_audio");
        // size is read as a long, so values above Integer.MAX_VALUE (2147483647) are kept.
        size = json.optLong("size");
        width = json.optInt("width");
        height = json.optInt("height");
        codec = json.optString("codec");
        channelType = json.optString("channel_type");
        audioLang = json.optString("audio_lang");
        subtitleLang = json.optString("subtitle_lang");
        drmType = json.optString("drm_type");
        // Key is "encryptR_server" exactly, including its casing.
        encryptServer = json.optString("encryptR_server");

        JSONObject hlsJson = json.optJSONObject("stream_ext");
        // When this parse finds no stream_ext object, an hlsExt from an earlier parse of the same
        // instance is not cleared.
        if (hlsJson != null) {
            // HlsExt is an inner, non-static class, so it can only be created through an enclosing
            // VideoStream, as here.
            hlsExt = new HlsExt();
            hlsExt.parse(hlsJson);
        }

        array = json.optJSONArray("segs");

        if (array != null) {
            int count = array.length();
            // A fresh list replaces any earlier one; for a segs array of three entries it ends
            // with three SegmentInfo objects in array order.
            segments = new ArrayList<SegmentInfo>();
            for (int i = 0; i < count; ++i) {
                // Non-object entries still add an empty SegmentInfo so positions line up.
                JSONObject obj = array.optJSONObject(i);
                SegmentInfo seg = new SegmentInfo();
                seg.parse(obj);
                segments.add(seg);
            }
        }
    }


    /**
     * m3u8 Ext 数据
     */
    public class HlsExt {
        public String copyrightKey;
        public String hlsSubtitle;
        public String hlsTags;
        public int frameAlign;
        public String hlsLogo;
        public String uri;
        public String firstSlice;

        /**
         * Same null rule as the outer parse: null input keeps the current values.
         */
        public void parse(JSONObject json) {
            if (json == null) {
                return;
            }

            copyrightKey = json.optString("copyright_key");
            hlsSubtitle = json.optString("hls_subtitle");
            // hlsTags and frameAlign use camelCase keys, unlike the snake_case keys around them.
            hlsTags = json.optString("hlsTags");
            frameAlign = json.optInt("frameAlign");
            hlsLogo = json.optString("hls_logo");
            uri = json.optString("uri");
            firstSlice = json.optString("firstSlice");
        }

        public String getCopyrightKey() {
            return copyrightKey;
        }

        public String getFirstSlice() {
            return firstSlice;
        }

        public int getFrameAlign() {
            return frameAlign;
        }

        public String getHlsLogo() {
            return hlsLogo;
        }

        public String getHlsSubtitle() {
            return hlsSubtitle;
        }

        public String getHlsTags() {
            return hlsTags;
        }

        public String getUri() {
            return uri;
        }
    }
}
