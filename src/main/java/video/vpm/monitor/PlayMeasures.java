/*
 * Holds four playback measures, each defaulting to 0, and flattens them together with any extra
 * values into a double map through toMap.
 */
package video.vpm.monitor;

import com.yunos.tv.player.ut.vpm.IOneChangeMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayMeasures implements IOneChangeMonitor {

    public double videoPlayDuration = 0;
    // 视频帧率
    public double videoFrameRate = 0;
    // 视频平均码率
    public double avgVideoBitrate = 0;
    public double dolbyTime = 0;

    public Map<String, Double> extraValues = null;

    @Override
    public Map extraMap() {
        return extraValues;
    }

    /**
     * measure values plus any extra values
     */
    @Override
    public Map toMap() {
        Map<String, Double> map = new ConcurrentHashMap<>();

        map.put("videoPlayDuration", videoPlayDuration);
        map.put("videoFrameRate", videoFrameRate);
        map.put("avgVideoBitrate", avgVideoBitrate);
        // Stored as "DolbyTime", the spelling used in commitOneChange's fixed measure names.
        map.put("DolbyTime", dolbyTime);

        // Extras are merged last, so an extra "videoFrameRate" entry overrides the field.
        if (extraValues != null && extraValues.size() > 0) {
            map.putAll(extraValues);
        }
        return map;
    }
}
