/*
 * Filters a list of video streams against per-codec rules and returns only the streams that some
 * enabled rule accepts. Each stream's codec comes from its stream type, and rules are tried in
 * list order. The first matching rule decides; for H265 that rule may also strip the segment list
 * or the m3u8 URL from the stream object itself.
 */
package app.stream.filter;

import com.youku.ups.common.CodecType;
import com.youku.ups.common.StreamTypeUtils;

import app.video.info.VideoStream;
import app.log4.UpsLog;

import java.util.ArrayList;
import java.util.List;

public class StreamCodecFilter {
    public List<CodecRule> rules;

    /**
     * Returns a new list: null streams or a null rule list give an empty one, and a stream that no
     * rule accepts is dropped. Example: with rules limited to 1280 and then -1, a stream of width
     * 1920 fails the first and passes through the second.
     */
    public List<VideoStream> filterStreams(List<VideoStream> streams) {
        List<VideoStream> out = new ArrayList<VideoStream>();
        if (streams == null || rules == null) {
            return out;
        }

        for (VideoStream vs : streams) {
            CodecType codec = StreamTypeUtils.getCodecTypeByStreamType(vs.streamType);
            for (CodecRule rule : rules) {
                if (rule.codec != codec || rule.enabled == false) {
                    continue;
                }
                int width = rule.minResolution;
                // -1 means no limit; streams wider than the rule's limit try the next rule
                if (width >= vs.width || width == -1) {
                    if (codec == CodecType.H265) {
                        if (rule.m5vEnabled || rule.hlsEnabled) {
                            if (!rule.m5vEnabled) {
                                UpsLog.infoAll("M5V disable, type:", vs.streamType);
                                // The input stream is changed in place, so the caller's own list
                                // sees the nulled field too.
                                vs.segments = null;
                            }
                            if (!rule.hlsEnabled) {
                                UpsLog.infoAll("HLS disable, type:", vs.streamType);
                                vs.m3u8Url = null;
                            }
                        } else {
                            // With both delivery forms off, no further rule is tried, so the
                            // stream is dropped.
                            break;
                        }
                    }
                    UpsLog.infoAll("keep type name:", vs.streamType);
                    out.add(vs);
                    break;
                }
            }
        }

        return out;
    }

    public void setRules(List<CodecRule> rules) {
        this.rules = rules;
    }
}
