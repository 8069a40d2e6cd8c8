package lib.video.monitor.info.base;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video-monitor SDK's (Motu, not served by any registry) description of the media
 * a report is about. Its records are plain values; toMap lists the public fields of a record for
 * logging, as the SDK's records do.
 */
public class PlayMediaBase {
    public String videoFormat;
    public MotuMediaType mediaType;
    public String sourceIdentity;
    public String playerCore;
    public Map<String, String> extInfoData;

    public Map<String, String> toMap() {
        return toMap(this);
    }

    public static Map<String, String> toMap(Object record) {
        Map<String, String> map = new HashMap<String, String>();
        for (Field field : record.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                map.put(field.getName(), String.valueOf(field.get(record)));
            } catch (IllegalAccessException e) {
                // public fields only
            }
        }
        return map;
    }
}
