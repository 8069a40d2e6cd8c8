/*
 * Describes one play scene as dimension values and flattens them through toMap into the string map
 * that PlaySceneCommitter.commitPlayScene commits. Preload and shuttle details are kept in
 * JSON-backed holders that the constructor creates and seeds. Each holder is written as a single
 * dimension holding its JSON text. Unset references become "-1", and the int flags start at -1
 * until assigned.
 */
package video.vpm.monitor;

import android.os.SystemClock;

import com.alibaba.motu.videoplayermonitor.model.MotuMediaType;
import com.alibaba.motu.videoplayermonitor.model.MotuVideoCode;
import com.yunos.tv.player.ut.vpm.IPlaySceneInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlaySceneInfo implements IPlaySceneInfo {


    // 媒资序列类型，参见{@link MotuMediaType}
    public MotuMediaType mediaType;
    // 视频编码，参见{@link MotuVideoCode}
    public MotuVideoCode videoCode;
    // 视频的格式
    public String videoFormat;
    // 视频id
    public String vid;
    // 创建时间
    public long startTime = 0;

    public PreloadSceneInfo preloadScene;
    public ShuttleSceneInfo shuttleScene;
    public String playerCore;
    public String psid;

    public int isPreload = -1;
    public int isShuttle = -1;
    public int isUpsPreload = -1;
    public int isAdPreload = -1;

    public PlaySceneInfo() {

        // Both holder constructors declare Exception. If one throws, the stack trace is printed,
        // the remaining seeding is skipped and any holder not yet built stays null, which toMap
        // writes as "-1".
        try {
            startTime = SystemClock.elapsedRealtime();
            preloadScene = new PreloadSceneInfo();
            // Seeding every key with the string "-1" makes a fresh preload dimension hold entries
            // such as "ad_pre_condition":"-1" rather than an empty object.
            preloadScene.updateValue("ad_pre_condition", String.valueOf(-1));// 策略
            preloadScene.updateValue("video_pre_condition", String.valueOf(-1));// 策略
            preloadScene.updateValue("ad_pre_video_time", String.valueOf(-1));// 预加载时长
            preloadScene.updateValue("video_pre_use", String.valueOf(-1));// 是否使用预加载视频
            preloadScene.updateValue("ad_pre_use", String.valueOf(-1));// 是否使用预加载广告
            shuttleScene = new ShuttleSceneInfo();
            shuttleScene.updateValue("seek_pos", String.valueOf(-1));
            shuttleScene.updateValue("has_ad", String.valueOf(-1));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public PreloadSceneInfo getPreloadScene() {
        return preloadScene;
    }

    public ShuttleSceneInfo getShuttleScene() {
        return shuttleScene;
    }

    /**
     * dimension values, "-1" for every unset field
     */
    @Override
    public Map<String, String> toMap() {
        Map<String, String> map = new ConcurrentHashMap<>();
        if (videoFormat != null) {
            map.put("videoFormat", videoFormat);
        } else {
            map.put("videoFormat", "-1");
        }
        if (mediaType != null) {
            // Enums are written as their numeric getValue(), concatenated into a string.
            map.put("mediaType" , "" + mediaType.getValue());
        } else {
            map.put("mediaType" , "-1");
        }
        if (playerCore != null) {
            map.put("playerCore", playerCore);
        } else {
            map.put("playerCore", "-1");
        }
        if (videoCode != null) {
            map.put("videoCode", "" +videoCode.getValue());
        } else {
            map.put("videoCode", "-1");
        }
        if (psid != null) {
            map.put("psid", psid);
        } else {
            map.put("psid", "-1");
        }
        if (vid != null) {
            map.put("vid", vid);
        } else {
            map.put("vid", "-1");
        }

        if (preloadScene != null) {
            // toString returns the holder's JSON text, so all preload keys travel inside this one
            // dimension value.
            map.put("preloadScene", preloadScene.toString());
        } else {
            map.put("preloadScene", "-1");
        }
        if (shuttleScene != null) {
            map.put("shuttleScene", shuttleScene.toString());
        } else {
            map.put("shuttleScene", "-1");
        }
        // The ints are always written, with -1 as their initial value.
        map.put("isPreload" , "" + isPreload);
        map.put("isShuttle" , "" + isShuttle);
        map.put("isUpsPreload" , "" + isUpsPreload);
        map.put("isAdPreload" , "" + isAdPreload);
        return map;
    }

    @Override
    public Map extraMap() {
        return null;
    }

    /** Last state that VpmLogManager recorded for the player and for the scene. */
    public int playerState;
    public int sceneState;
}
