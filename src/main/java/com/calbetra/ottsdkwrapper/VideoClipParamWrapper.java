package com.calbetra.ottsdkwrapper;

/**
 * The play request's clip parameters (clip_from, clip_id, clip_definition, clip_duration) that
 * name one cached small-video clip; equal parameters name the same cache.
 */
public class VideoClipParamWrapper {
    public final String from;
    public final String videoId;
    public final String definition;
    public final String duration;

    public VideoClipParamWrapper(String from, String videoId, String definition, String duration) {
        this.from = from;
        this.videoId = videoId;
        this.definition = definition;
        this.duration = duration;
    }

    /** The key of the clip's cache file: the clip and its definition. */
    public String getKey() {
        return videoId + "_" + definition;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoClipParamWrapper)) {
            return false;
        }
        VideoClipParamWrapper other = (VideoClipParamWrapper) o;
        return same(from, other.from) && same(videoId, other.videoId) && same(definition, other.definition)
                && same(duration, other.duration);
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new Object[]{from, videoId, definition, duration});
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
