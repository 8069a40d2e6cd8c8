package com.calbetra.m3u8Proxy.playlist;

import com.calbetra.m3u8Proxy.upstream.Format;

import java.util.List;

/**
 * A master playlist: its variants, alternative audio and subtitle renditions and muxed formats.
 */
public class HlsMasterPlaylist extends HlsPlaylist {

    /** A variant or rendition: its address as written, the local proxy address given to it, and its tag. */
    public static final class HlsUrl {
        public final String url;
        public final Format format;
        public String localUrl;

        public HlsUrl(String url, Format format) {
            this.url = url;
            this.format = format;
        }
    }

    public final List<HlsUrl> variants;
    public final List<HlsUrl> audios;
    public final List<HlsUrl> subtitles;
    public final Format muxedAudioFormat;
    public final List<Format> muxedCaptionFormats;

    public HlsMasterPlaylist(String baseUri, String redirectUri, List<HlsUrl> variants, List<HlsUrl> audios,
            List<HlsUrl> subtitles, Format muxedAudioFormat, List<Format> muxedCaptionFormats) {
        super(baseUri, redirectUri);
        this.variants = variants;
        this.audios = audios;
        this.subtitles = subtitles;
        this.muxedAudioFormat = muxedAudioFormat;
        this.muxedCaptionFormats = muxedCaptionFormats;
    }
}
