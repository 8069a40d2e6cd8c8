package com.calbetra.m3u8Proxy.playlist;

import com.calbetra.m3u8Proxy.PUtils.ProxyUtils;

import java.util.List;

/**
 * A media playlist: its segments in order, with the playlist's tags.
 */
public class HlsMediaPlaylist extends HlsPlaylist {

    /** One segment (#EXTINF and the lines before it). Durations and start times are in seconds. */
    public static final class Segment {
        private String url;
        public final float durationUs;
        public final int relativeDiscontinuitySequence;
        public final boolean hasRelativeDiscontinuitySequence;
        public final float relativeStartTimeUs;
        public final boolean isEncrypted;
        public final String encryptionKeyUri;
        public final String encryptionIV;
        /** The #EXT-X-KEY line that applies to the segment, as written. */
        public final String encryptionOrigin;
        public final long byterangeOffset;
        public final long byterangeLength;
        public final int segmentMediaSequence;
        /** The whole key attribute list of the #EXT-X-KEY line (handed to the DRM session). */
        public final String encryptionKeyAll;

        public Segment(String url, float durationUs, int relativeDiscontinuitySequence,
                boolean hasRelativeDiscontinuitySequence, float relativeStartTimeUs, boolean isEncrypted,
                String encryptionKeyUri, String encryptionIV, String encryptionOrigin, long byterangeOffset,
                long byterangeLength, int segmentMediaSequence, String encryptionKeyAll) {
            this.url = url;
            this.durationUs = durationUs;
            this.relativeDiscontinuitySequence = relativeDiscontinuitySequence;
            this.hasRelativeDiscontinuitySequence = hasRelativeDiscontinuitySequence;
            this.relativeStartTimeUs = relativeStartTimeUs;
            this.isEncrypted = isEncrypted;
            this.encryptionKeyUri = encryptionKeyUri;
            this.encryptionIV = encryptionIV;
            this.encryptionOrigin = encryptionOrigin;
            this.byterangeOffset = byterangeOffset;
            this.byterangeLength = byterangeLength;
            this.segmentMediaSequence = segmentMediaSequence;
            this.encryptionKeyAll = encryptionKeyAll;
        }

        /** The segment's address, resolved against the playlist's address when it is relative. */
        public String getUrl(String playlistUrl) {
            return ProxyUtils.checkRelativeUrl(playlistUrl, url);
        }

        public void setRelUrl(String url) {
            this.url = url;
        }
    }

    public static final int PLAYLIST_TYPE_UNKNOWN = 0;
    public static final int PLAYLIST_TYPE_VOD = 1;
    public static final int PLAYLIST_TYPE_EVENT = 2;

    public final int mediaSequence;
    /** #EXT-X-TARGETDURATION as written (seconds). */
    public final int targetDurationUs;
    public final int version;
    public final int playlistType;
    public final boolean hasEndTag;
    public final Segment initializationSegment;
    public final List<Segment> segments;
    public final String encryptionKeyAll;

    public HlsMediaPlaylist(String baseUri, String redirectUri, int mediaSequence, int targetDurationUs,
            int version, int playlistType, boolean hasEndTag, Segment initializationSegment,
            List<Segment> segments, String encryptionKeyAll) {
        super(baseUri, redirectUri);
        this.mediaSequence = mediaSequence;
        this.targetDurationUs = targetDurationUs;
        this.version = version;
        this.playlistType = playlistType;
        this.hasEndTag = hasEndTag;
        this.initializationSegment = initializationSegment;
        this.segments = segments;
        this.encryptionKeyAll = encryptionKeyAll;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public int getPlayListTsCount() {
        return segments == null ? 0 : segments.size();
    }

    /** The number of segments that follow an #EXT-X-DISCONTINUITY. */
    public int getPlayListDiscontinueCount() {
        int count = 0;
        if (segments != null) {
            for (Segment segment : segments) {
                if (segment.hasRelativeDiscontinuitySequence) {
                    count++;
                }
            }
        }
        return count;
    }

    public boolean isEmpty() {
        return getPlayListTsCount() == 0;
    }

    /** The playlist's length in microseconds. */
    public long getDurationUs() {
        if (isEmpty()) {
            return 0;
        }
        Segment last = segments.get(segments.size() - 1);
        return (long) ((last.relativeStartTimeUs + last.durationUs) * 1000000L);
    }
}
