/*
 * Answers stream queries for one video from the metadata held by a UpsInfoDelegate; setUpsInfo
 * must be called first, because most lookups dereference it without a null check. Lookups scan the
 * stream list for a case-insensitive match on stream type, often also on audio language. They
 * return that stream's m3u8 URL, its backup URL, a generated segment playlist or a DRM key string,
 * and give null when nothing matches or the type is empty. Account options and stream descriptors
 * are built on the first request and cached, so setting a new delegate afterwards does not refresh
 * them.
 */
package app.stream;

import android.text.TextUtils;

import com.youku.ups.UpsInfoDelegate;
import com.youku.ups.common.StreamTypeUtils;

import app.cache3.StreamSegment;
import app.log3.ApiLog;
import app.media.player.ups.model.UpsResult;
import app.media.player.ups.model.VideoOptions;
import app.video.info.SegmentInfo;
import app.video.info.VideoExtras;
import app.video.info.VideoExtras.AudioLangItem;
import app.video.info.VideoStream;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlayUrlResolver {
    public final String tag = ("Ap_Api_" + PlayUrlResolver.class.getSimpleName());
    /**
     * Filled once by getStreamDescriptors and never reset, not even by setUpsInfo.
     */
    public List<UpsResult> cachedDescriptors = null;
    public VideoOptions accountInfoCache = null;
    public UpsInfoDelegate upsInfo;

    // Returns a playlist built from the stream's segments, or the stream's m3u8 URL when it has no segment list.
    private String findStreamUrl(String type) {
        int i = 0;
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        List<VideoStream> streams = this.upsInfo.getStreamInfo();
        if (streams == null) {
            return null;
        }
        // Only the first stream whose type matches is used, whatever its audio language.
        while (i < streams.size()) {
            if (type.equalsIgnoreCase(streams.get(i).getStreamType())) {
                List<SegmentInfo> segmentInfos = streams.get(i).getSegments();
                // A non-null but empty segment list still takes this branch and yields a playlist
                // made of the header lines only.
                if (segmentInfos != null) {
                    ArrayList<StreamSegment> segments = new ArrayList<StreamSegment>();
                    Iterator<SegmentInfo> iterator = segmentInfos.iterator();
                    while (iterator.hasNext()) {
                        SegmentInfo segmentInfo = iterator.next();
                        // Segments without a CDN URL are skipped, so the playlist can hold fewer
                        // entries than the segment list.
                        if (segmentInfo.getCdnUrl() != null) {
                            StreamSegment streamSegment = new StreamSegment();
                            streamSegment.setUrl(segmentInfo.getCdnUrl());
                            streamSegment.setDurationMs((long) segmentInfo.getTotalVideoMillis());
                            segments.add(streamSegment);
                        }
                    }
                    return buildPlaylist(segments);
                }
                return streams.get(i).getM3u8Url();
            }
            i++;
        }
        return null;
    }

    public void setUpsInfo(UpsInfoDelegate upsInfo) {
        this.upsInfo = upsInfo;
    }

    /**
     * Returns the backup m3u8 URL, not the primary one, for the stream whose audio language is
     * "default".
     */
    public String getDefaultUrl(String type) {
        return getBackupUrl(type, "default");
    }

    public String getCdnUrlByLang(String type, String lang) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        List<VideoStream> streams = this.upsInfo.getStreamInfo();
        if (streams != null) {
            for (VideoStream stream : streams) {
                // A null lang never matches, because equalsIgnoreCase returns false for null.
                if (type.equalsIgnoreCase(stream.getStreamType()) && stream.getAudioLang().equalsIgnoreCase(lang)) {
                    return stream.getM3u8Url();
                }
            }
        }
        return null;
    }

    public String getH265Url(String type) {
        ApiLog.logVerbose(this.tag, "getVideoCdnUrlByTypeH265：", type);
        // A type that is not H.265 gives null here instead of falling through to a plain type
        // lookup.
        if (!TextUtils.isEmpty(type) && StreamTypeUtils.isH265Stream(type)) {
            return findStreamUrl(type);
        }
        return null;
    }

    public String getUrlByDvdLanguage(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // Stays "default" when the delegate is missing, when there is no DVD info, or when no
        // audio-language entry carries this video's id.
        String audioLangCode = "default";
        if (this.upsInfo != null) {
            String vid = this.upsInfo.getVideoInfo().getVideoId();
            VideoExtras dvdInfo = this.upsInfo.getDvdInfo();
            List<AudioLangItem> audioLangs = dvdInfo != null ? dvdInfo.audioLangs : null;
            if (audioLangs != null) {
                Iterator<AudioLangItem> it = audioLangs.iterator();
                while (it.hasNext()) {
                    AudioLangItem item = it.next();
                    // The first entry whose vid matches the current video id, ignoring case,
                    // supplies the language code.
                    if (item.vid.equalsIgnoreCase(vid)) {
                        audioLangCode = item.langCode;
                        break;
                    }
                }
            }
        }
        ApiLog.logVerbose(this.tag, "audioLangCode: " + audioLangCode);
        return getCdnUrlByLang(type, audioLangCode);
    }

    public UpsInfoDelegate getUpsInfo() {
        return this.upsInfo;
    }

    public String getBackupUrl(String type, String lang) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        List<VideoStream> streams = this.upsInfo.getStreamInfo();
        if (streams != null) {
            for (VideoStream stream : streams) {
                if (type.equalsIgnoreCase(stream.getStreamType()) && stream.getAudioLang().equalsIgnoreCase(lang)) {
                    // Reads the backup field directly, so a matched stream without a backup
                    // returns null, the same as no match.
                    return stream.m3u8UrlBackup;
                }
            }
        }
        return null;
    }

    // Builds an aliplayer m3u8 playlist; durations are given in seconds.
    public String buildPlaylist(List<StreamSegment> segments) {
        int i = 0;
        StringBuilder m3u8 = new StringBuilder();
        m3u8.append("aliplayer://#PLSEXTM3U");
        // The target duration is a fixed value and is not derived from the segments.
        m3u8.append("\n#EXT-X-TARGETDURATION:" + 1845733);
        m3u8.append("\n#EXT-X-VERSION:2");
        m3u8.append("\n#EXT-X-DISCONTINUITY\n");
        for (StreamSegment seg : segments) {
            i++;
            // For example, 4500 ms gives #EXTINF:4.5 and 0 ms gives 0.0, since String.valueOf of a
            // float always prints a decimal point.
            m3u8.append("#EXTINF:" + String.valueOf(seg.getDurationMs() != 0 ? ((float) seg.getDurationMs()) / 1000.0f : 0.0f) + "\n");
            m3u8.append(seg.getUrl());
            // #ENDLIST is written only after the last segment, found by comparing the running
            // count with the list size, so an empty list gets no #ENDLIST.
            if (i == segments.size()) {
                m3u8.append("\n");
                m3u8.append("#ENDLIST");
            } else {
                m3u8.append("\n");
            }
        }
        return m3u8.toString();
    }

    public String getUrlByType(String type) {
        ApiLog.logVerbose(this.tag, "getVideoCdnUrlByType：", type);
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        // Unlike getH265Url, this accepts any stream type.
        return findStreamUrl(type);
    }

    public VideoOptions getAccountInfo() {
        // Built only on the first call; if the user or VIP info is null, the options it would
        // supply are left unset.
        if (this.accountInfoCache == null) {
            this.accountInfoCache = new VideoOptions();
            if (this.upsInfo.getUserInfo() != null) {
                this.accountInfoCache.setLang(this.upsInfo.getUserInfo().getLang());
                this.accountInfoCache.setCodec(this.upsInfo.getUserInfo().getCodec());
            }
            if (this.upsInfo.getVipInfo() != null) {
                this.accountInfoCache.setQuality(this.upsInfo.getVipInfo().getQuality());
                this.accountInfoCache.setPreload(this.upsInfo.getVipInfo().getPreload());
                this.accountInfoCache.setMuted(this.upsInfo.getVipInfo().getMuted());
            }
        }
        return this.accountInfoCache;
    }

    private List<UpsResult> getStreamDescriptors() {
        // Both stay -1 when there is no DVD info; a parse failure keeps whatever was set before
        // it, so a good head followed by a bad tail keeps the parsed head and a tail of -1.
        int head = -1;
        int tail = -1;
        if (this.cachedDescriptors == null) {
            this.cachedDescriptors = new ArrayList();
            List<VideoStream> streams = this.upsInfo.getStreamInfo();
            VideoExtras videoExtras = this.upsInfo.getDvdInfo();
            if (videoExtras != null) {
                try {
                    head = Integer.parseInt(videoExtras.getHead());
                    tail = Integer.parseInt(videoExtras.getTail());
                } catch (NumberFormatException e) {
                    ApiLog.logWtf(this.tag, "Integer parseInt error");
                }
            }
            if (streams != null) {
                for (VideoStream stream : streams) {
                    UpsResult descriptor = new UpsResult();
                    // Each stream maps to one descriptor: stream type to video id, head to code,
                    // tail to result code, m3u8 URL to token, and segments to streams.
                    descriptor.setVideoId(stream.getStreamType());
                    descriptor.setCode(head);
                    descriptor.setResultCode(tail);
                    descriptor.setToken(stream.getM3u8Url());
                    descriptor.setStreams(stream.getSegments());
                    this.cachedDescriptors.add(descriptor);
                }
            }
        }
        return this.cachedDescriptors;
    }

    public String getDrmEncrypt(String type) {
        // Uses the stream whose audio language is "default".
        return getDrmEncrypt(type, "default");
    }

    public String getDrmEncrypt(String type, String audio) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        List<VideoStream> streams = this.upsInfo.getStreamInfo();
        if (streams != null) {
            for (VideoStream stream : streams) {
                if (type.equalsIgnoreCase(stream.getStreamType()) && stream.getAudioLang().equalsIgnoreCase(audio)) {
                    if (!(stream.hlsExt == null || TextUtils.isEmpty(stream.encryptServer))) {
                        if (!TextUtils.isEmpty(stream.hlsExt.copyrightKey)) {
                            String drmKey = this.upsInfo.getR1() + "," + stream.encryptServer + "," + stream.hlsExt.copyrightKey;
                            return drmKey;
                        }
                    }
                }
            }
        }
        ApiLog.logVerbose(this.tag, "[vendor] getDrmEncrpt return null");
        return null;
    }
}
