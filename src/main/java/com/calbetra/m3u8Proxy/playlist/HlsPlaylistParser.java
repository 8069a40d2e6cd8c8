package com.calbetra.m3u8Proxy.playlist;

import android.net.Uri;

import com.calbetra.m3u8Proxy.upstream.Format;
import com.calbetra.m3u8Proxy.upstream.ParserException;
import com.calbetra.m3u8Proxy.upstream.UnrecognizedInputFormatException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses an HLS playlist (master or media) from a stream.
 */
public class HlsPlaylistParser {

    private static final String TAG_PLAYLIST_HEADER = "#EXTM3U";
    private static final String TAG_VERSION = "#EXT-X-VERSION";
    private static final String TAG_STREAM_INF = "#EXT-X-STREAM-INF";
    private static final String TAG_MEDIA = "#EXT-X-MEDIA";
    private static final String TAG_TARGET_DURATION = "#EXT-X-TARGETDURATION";
    private static final String TAG_MEDIA_SEQUENCE = "#EXT-X-MEDIA-SEQUENCE";
    private static final String TAG_PLAYLIST_TYPE = "#EXT-X-PLAYLIST-TYPE";
    private static final String TAG_MEDIA_DURATION = "#EXTINF";
    private static final String TAG_DISCONTINUITY = "#EXT-X-DISCONTINUITY";
    private static final String TAG_INIT_SEGMENT = "#EXT-X-MAP";
    private static final String TAG_KEY = "#EXT-X-KEY";
    private static final String TAG_BYTERANGE = "#EXT-X-BYTERANGE";
    private static final String TAG_ENDLIST = "#EXT-X-ENDLIST";

    private static final Pattern REGEX_TYPE = Pattern.compile("TYPE=(AUDIO|VIDEO|SUBTITLES|CLOSED-CAPTIONS)");
    private static final Pattern REGEX_URI = Pattern.compile("URI=\"(.+?)\"");
    private static final Pattern REGEX_METHOD = Pattern.compile("METHOD=([^,\\s]+)");
    private static final Pattern REGEX_IV = Pattern.compile("IV=([^,\\s]+)");
    private static final Pattern REGEX_ATTR_BYTERANGE = Pattern.compile("BYTERANGE=\"(\\d+(?:@\\d+)?)\"");

    public HlsPlaylist parse(Uri uri, InputStream inputStream, String redirectUrl, int key, int seekMs)
            throws IOException {
        return parse(uri, inputStream, redirectUrl, key, seekMs, false);
    }

    public HlsPlaylist parse(Uri uri, InputStream inputStream, String redirectUrl, int key, int seekMs,
            boolean isRealReplaceFake) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        List<String> lines = new ArrayList<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            if (line.length() > 0) {
                lines.add(line);
            }
        }
        if (lines.isEmpty() || !lines.get(0).startsWith(TAG_PLAYLIST_HEADER)) {
            throw new UnrecognizedInputFormatException("Input does not start with the #EXTM3U header.", uri);
        }
        String baseUri = uri.toString();
        for (String l : lines) {
            if (l.startsWith(TAG_STREAM_INF)) {
                return parseMasterPlaylist(lines, baseUri, redirectUrl);
            }
        }
        return parseMediaPlaylist(lines, baseUri, redirectUrl);
    }

    private static HlsMasterPlaylist parseMasterPlaylist(List<String> lines, String baseUri, String redirectUrl)
            throws ParserException {
        List<HlsMasterPlaylist.HlsUrl> variants = new ArrayList<HlsMasterPlaylist.HlsUrl>();
        List<HlsMasterPlaylist.HlsUrl> audios = new ArrayList<HlsMasterPlaylist.HlsUrl>();
        List<HlsMasterPlaylist.HlsUrl> subtitles = new ArrayList<HlsMasterPlaylist.HlsUrl>();
        List<Format> muxedCaptionFormats = new ArrayList<Format>();
        Format muxedAudioFormat = null;
        String streamInf = null;
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.startsWith(TAG_MEDIA + ":")) {
                String type = parseOptional(line, REGEX_TYPE);
                String url = parseOptional(line, REGEX_URI);
                Format format = new Format(line);
                if ("AUDIO".equals(type)) {
                    if (url != null) {
                        audios.add(new HlsMasterPlaylist.HlsUrl(url, format));
                    } else {
                        muxedAudioFormat = format;
                    }
                } else if ("SUBTITLES".equals(type)) {
                    subtitles.add(new HlsMasterPlaylist.HlsUrl(url, format));
                } else if ("CLOSED-CAPTIONS".equals(type)) {
                    muxedCaptionFormats.add(format);
                }
            } else if (line.startsWith(TAG_STREAM_INF)) {
                streamInf = line;
            } else if (!line.startsWith("#") && streamInf != null) {
                variants.add(new HlsMasterPlaylist.HlsUrl(line, new Format(streamInf)));
                streamInf = null;
            }
        }
        if (variants.isEmpty()) {
            throw new ParserException("Master playlist without variants");
        }
        return new HlsMasterPlaylist(baseUri, redirectUrl, variants, audios, subtitles, muxedAudioFormat,
                muxedCaptionFormats);
    }

    private static HlsMediaPlaylist parseMediaPlaylist(List<String> lines, String baseUri, String redirectUrl)
            throws ParserException {
        int mediaSequence = 0;
        int targetDuration = 0;
        int version = 1;
        int playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN;
        boolean hasEndTag = false;
        HlsMediaPlaylist.Segment initializationSegment = null;
        List<HlsMediaPlaylist.Segment> segments = new ArrayList<HlsMediaPlaylist.Segment>();
        String playlistKeyAll = null;

        float segmentDuration = 0;
        boolean hasDuration = false;
        int discontinuitySequence = 0;
        boolean discontinuity = false;
        float segmentStartTime = 0;
        boolean isEncrypted = false;
        String encryptionKeyUri = null;
        String encryptionIV = null;
        String encryptionOrigin = null;
        String encryptionKeyAll = null;
        long byterangeOffset = 0;
        long byterangeLength = -1;

        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            try {
                if (line.startsWith(TAG_TARGET_DURATION + ":")) {
                    targetDuration = Integer.parseInt(value(line));
                } else if (line.startsWith(TAG_MEDIA_SEQUENCE + ":")) {
                    mediaSequence = Integer.parseInt(value(line));
                } else if (line.startsWith(TAG_VERSION + ":")) {
                    version = Integer.parseInt(value(line));
                } else if (line.startsWith(TAG_PLAYLIST_TYPE + ":")) {
                    String type = value(line);
                    if ("VOD".equals(type)) {
                        playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_VOD;
                    } else if ("EVENT".equals(type)) {
                        playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_EVENT;
                    }
                } else if (line.startsWith(TAG_INIT_SEGMENT + ":")) {
                    String url = parseOptional(line, REGEX_URI);
                    long length = -1;
                    long offset = 0;
                    String range = parseOptional(line, REGEX_ATTR_BYTERANGE);
                    if (range != null) {
                        String[] parts = range.split("@");
                        length = Long.parseLong(parts[0]);
                        if (parts.length > 1) {
                            offset = Long.parseLong(parts[1]);
                        }
                    }
                    initializationSegment = new HlsMediaPlaylist.Segment(url, 0, discontinuitySequence, false, 0,
                            false, null, null, null, offset, length, -1, null);
                } else if (line.startsWith(TAG_KEY + ":")) {
                    String method = parseOptional(line, REGEX_METHOD);
                    isEncrypted = method != null && !"NONE".equals(method);
                    encryptionOrigin = line;
                    if (isEncrypted) {
                        encryptionKeyUri = parseOptional(line, REGEX_URI);
                        encryptionIV = parseOptional(line, REGEX_IV);
                        encryptionKeyAll = value(line);
                        if (playlistKeyAll == null) {
                            playlistKeyAll = encryptionKeyAll;
                        }
                    } else {
                        encryptionKeyUri = null;
                        encryptionIV = null;
                        encryptionKeyAll = null;
                    }
                } else if (line.startsWith(TAG_BYTERANGE + ":")) {
                    String[] parts = value(line).split("@");
                    byterangeLength = Long.parseLong(parts[0]);
                    if (parts.length > 1) {
                        byterangeOffset = Long.parseLong(parts[1]);
                    }
                } else if (line.startsWith(TAG_MEDIA_DURATION + ":")) {
                    String duration = value(line);
                    int comma = duration.indexOf(',');
                    segmentDuration = Float.parseFloat(comma >= 0 ? duration.substring(0, comma) : duration);
                    hasDuration = true;
                } else if (line.startsWith(TAG_DISCONTINUITY) && line.length() == TAG_DISCONTINUITY.length()) {
                    discontinuitySequence++;
                    discontinuity = true;
                } else if (line.startsWith(TAG_ENDLIST)) {
                    hasEndTag = true;
                } else if (!line.startsWith("#")) {
                    if (!hasDuration) {
                        continue;
                    }
                    segments.add(new HlsMediaPlaylist.Segment(line, segmentDuration, discontinuitySequence,
                            discontinuity, segmentStartTime, isEncrypted, encryptionKeyUri, encryptionIV,
                            encryptionOrigin, byterangeOffset, byterangeLength, mediaSequence + segments.size(), encryptionKeyAll));
                    segmentStartTime += segmentDuration;
                    segmentDuration = 0;
                    hasDuration = false;
                    discontinuity = false;
                    if (byterangeLength != -1) {
                        byterangeOffset += byterangeLength;
                    }
                    byterangeLength = -1;
                }
            } catch (NumberFormatException e) {
                throw new ParserException(e);
            }
        }
        return new HlsMediaPlaylist(baseUri, redirectUrl, mediaSequence, targetDuration, version, playlistType,
                hasEndTag, initializationSegment, segments, playlistKeyAll);
    }

    private static String value(String line) {
        return line.substring(line.indexOf(':') + 1).trim();
    }

    private static String parseOptional(String line, Pattern pattern) {
        Matcher matcher = pattern.matcher(line);
        return matcher.find() ? matcher.group(1) : null;
    }
}
