/*
 * Commits video-on-demand play records and play heartbeats to AppMonitor under module "vpm", as
 * points "bmb_play_vod" and "playHeartbeat". Both methods take prepared string dimension and
 * double measure maps, register their point once, and then commit the maps unchanged. Each point
 * has its own public static flag, set before registering, so the first call's map keys fix the
 * registered names.
 */
package video.vpm.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;

/**
 * commit vod statistics info
 */
public class VodStatistics {

    public static final String TAG = "VPM";

    /**
     * register heartbeat statistics info
     */
    public static boolean heartbeatRegistered = false;
    /**
     * register vod play statistics info
     */
    public static boolean vodRegistered = false;

    /**
     * commit vod play statistics info
     *
     * @param dimMap  dimension info
     * @param valMap play measure info
     */
    public static void commitVodPlay(HashMap<String, String> dimMap,
                                     HashMap<String, Double> valMap) {
        // Null maps are logged and dropped; empty maps pass and are committed.
        if (dimMap == null || valMap == null) {
            SLog.d(TAG, "no dimensions or values");
            return;
        }

        if (!vodRegistered) {
            vodRegistered = true;
            // Seven base dimension names are always registered, then every key of the first dimMap
            // is added; an empty first dimMap registers only these seven.
            DimensionSet dimensionSet = DimensionSet.create(new String[] { "vid",
                    "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format" });
            if (dimMap.size() > 0) {
                for (String keyStr : dimMap.keySet()) {
                    dimensionSet.addDimension(keyStr);
                }
            }
            // Measure names come from the first valMap's keys.
            MeasureSet measureSet = MeasureSet.create();
            if (valMap.size() > 0) {
                for (String keyStr : valMap.keySet()) {
                    measureSet.addMeasure(keyStr);
                }
            }
            AppMonitor.register("vpm", "bmb_play_vod", measureSet, dimensionSet, true);
        }

        // Every later call commits here directly; keys absent from the first maps are sent but
        // were never registered.
        AppMonitor.Stat.commit("vpm", "bmb_play_vod", DimensionValueSet.fromStringMap(dimMap),
                MeasureValueSet.create(valMap));
    }

    /**
     * commit heartbeat
     *
     * @param dimMap  dimension info
     * @param valMap play measure info
     */
    public static void commitHeartbeat(HashMap<String, String> dimMap,
                                       HashMap<String, Double> valMap) {
        if (dimMap == null || valMap == null) {
            SLog.d(TAG, "no dimensions or values");
            return;
        }

        // Same flow as commitVodPlay, guarded by heartbeatRegistered and registering
        // "playHeartbeat" with the same seven base dimensions.
        if (!heartbeatRegistered) {
            heartbeatRegistered = true;
            DimensionSet dimensionSet = DimensionSet.create(new String[] { "vid",
                    "playWay", "isRTMPE", "isP2P", "memberType", "isLogin", "format" });
            if (dimMap.size() > 0) {
                for (String keyStr : dimMap.keySet()) {
                    dimensionSet.addDimension(keyStr);
                }
            }
            MeasureSet measureSet = MeasureSet.create();
            if (valMap.size() > 0) {
                for (String keyStr : valMap.keySet()) {
                    measureSet.addMeasure(keyStr);
                }
            }
            AppMonitor.register("vpm", "playHeartbeat", measureSet, dimensionSet, true);
        }

        AppMonitor.Stat.commit("vpm", "playHeartbeat", DimensionValueSet.fromStringMap(dimMap),
                MeasureValueSet.create(valMap));
    }

}
