/*
 * Collects the dimension values of one playback change and flattens them through toMap into a
 * string map. Its keys match the dimension names that PlaySceneCommitter.commitOneChange
 * registers. Enum fields are written as their numeric values and every null field as "-1", so all
 * nine fixed keys are always present.
 */
package video.vpm.monitor;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.yunos.tv.player.ut.vpm.IOneChangeMonitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OneChangeInfo implements IOneChangeMonitor {

    // 媒资序列类型，参见{@link MotuMediaType}
    public MotuMediaType mediaType;
    // 视频编码，参见{@link MotuVideoCode}
    public MotuVideoCode videoCode;
    // 视频的格式
    public String videoFormat;
    // 变更类型
    public String changeType;
    // 播放方式
    public String playWay;
    // 播放内核
    public String playerCore;
    // 解码类型
    public String decodingType;
    // 视频id
    public String vid;
    public String videoFormatBefore;

    /**
     * Extra dimension values, exposed through extraMap and merged into toMap; null by default.
     */
    public Map<String, String> extraValues = null;

    @Override
    public Map extraMap() {
        return extraValues;
    }

    /**
     * dimension values, "-1" for every unset field
     */
    @Override
    public Map toMap() {
        // ConcurrentHashMap rejects null keys and values, which is why each field is null-checked
        // and replaced by "-1"; extraValues must hold no nulls either.
        Map<String, String> map = new ConcurrentHashMap<>();

        if (mediaType != null) {
            map.put("mediaType", String.valueOf(mediaType.getValue()));
        } else {
            map.put("mediaType", "-1");
        }
        if (videoCode != null) {
            // The videoCode field is written under the key "videoCodec".
            map.put("videoCodec", String.valueOf(videoCode.getValue()));
        } else {
            map.put("videoCodec", "-1");
        }
        if (videoFormat != null) {
            map.put("videoFormat", videoFormat);
        } else {
            map.put("videoFormat", "-1");
        }
        if (changeType != null) {
            map.put("changeType", changeType);
        } else {
            map.put("changeType", "-1");
        }
        if (playWay != null) {
            map.put("playWay", playWay);
        } else {
            map.put("playWay", "-1");
        }
        if (playerCore != null) {
            map.put("playerCore", playerCore);
        } else {
            map.put("playerCore", "-1");
        }
        if (decodingType != null) {
            map.put("decodingType", decodingType);
        } else {
            map.put("decodingType", "-1");
        }
        if (vid != null) {
            map.put("vid", vid);
        } else {
            map.put("vid", "-1");
        }
        if (videoFormatBefore != null) {
            map.put("videoFormatBefore", videoFormatBefore);
        } else {
            map.put("videoFormatBefore", "-1");
        }
        // Extras are merged last and win on clashes: an extra entry "vid" -> "42" replaces the vid
        // field's value.
        if (extraValues != null && extraValues.size() > 0) {
            map.putAll(extraValues);
        }

        return map;
    }
}
