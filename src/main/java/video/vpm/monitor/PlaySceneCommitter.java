/*
 * Commits two AppMonitor points under module "vpm": "oneChange" and "playScene". Each method takes
 * a dimension info and an optional measure info. On first use it registers its point with fixed
 * dimension names plus the extraMap keys of that first call, sets the static flag afterwards, and
 * then commits the values from toMap. Points already registered skip straight to the commit, so
 * extras introduced later are never registered.
 */
package video.vpm.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.log.SLog;
import com.yunos.tv.player.ut.vpm.IPlaySceneInfo;

import java.util.Map;
import java.util.Set;

public class PlaySceneCommitter {

    public static final String logTag = "VpmLog";
    public static final String module = "vpm";
    public static final String playSceneName = "playScene";
    public static final String oneChangeName = "oneChange";

    /**
     * Boxed flags, one per point; each is set only after AppMonitor.register returns.
     */
    public static Boolean playSceneRegistered = false;
    public static Boolean oneChangeRegistered = false;

    /**
     * commit one change
     */
    public static void commitOneChange(IPlaySceneInfo dimension, IPlaySceneInfo measure) {

        // Holds whichever extra key set was read last: dimension keys first, then measure keys.
        Set<String> extraMeasureKeys = null;
        if (dimension == null) {
            SLog.d(logTag, "one change no dimensions");
            return;
        }
        if (!oneChangeRegistered) {

            DimensionSet dimensionSet = DimensionSet.create();
            // These nine names are the keys OneChangeInfo.toMap always emits, with the video codec
            // under "videoCodec".
            dimensionSet.addDimension("mediaType");
            dimensionSet.addDimension("videoCodec");
            dimensionSet.addDimension("videoFormat");
            dimensionSet.addDimension("changeType");
            dimensionSet.addDimension("playWay");
            dimensionSet.addDimension("playerCore");
            dimensionSet.addDimension("decodingType");
            dimensionSet.addDimension("vid");
            dimensionSet.addDimension("videoFormatBefore");
            Map extraDimensions = dimension.extraMap();
            if (extraDimensions != null && extraDimensions.size() > 0) {
                extraMeasureKeys = extraDimensions.keySet();
                for (String key : extraMeasureKeys) {
                    dimensionSet.addDimension(key);
                }
            }

            // The four fixed measures match the keys PlayMeasures.toMap always emits.
            MeasureSet measureSet = MeasureSet.create(
                    new String[] { "videoPlayDuration", "videoFrameRate", "avgVideoBitrate", "DolbyTime" });

            // A null measure is allowed: no extra measures are registered and the commit passes
            // null to MeasureValueSet.create.
            Map extraMeasures = measure== null ? null : measure.extraMap();
            if (extraMeasures != null && extraMeasures.size() > 0) {
                extraMeasureKeys = extraMeasures.keySet();
                for (String key : extraMeasureKeys) {
                    measureSet.addMeasure(key);
                }
            }

            AppMonitor.register(module, oneChangeName, measureSet, dimensionSet,
                    true);
            oneChangeRegistered = true;
        }

        DimensionValueSet dimensionValues = DimensionValueSet.create();

        Map map = dimension.toMap();
        // A null dimension map skips the commit and only logs an error; registration has still
        // happened.
        if (map != null) {
            dimensionValues.setMap(map);
            AppMonitor.Stat.commit(module, oneChangeName, dimensionValues,
                    MeasureValueSet.create(measure== null ? null : measure.toMap()));
            SLog.i(logTag, "commit one change , success");
        } else {
            SLog.e(logTag, "commit one change , but map null");
        }

        return;
    }

    /**
     * commit play scene
     */
    public static void commitPlayScene(IPlaySceneInfo dimension, IPlaySceneInfo measure){

        if (dimension == null) {
            SLog.d(logTag, "playScene no dimensions");
            return;
        }

        Set<String> extraMeasureKeys = null;

        if (!playSceneRegistered) {
            DimensionSet dimensionSet = DimensionSet.create();
            // Ten fixed names, all of which PlaySceneInfo.toMap emits; PlaySceneInfo.extraMap
            // returns null, so that class adds no extra dimensions.
            dimensionSet.addDimension("videoFormat");
            dimensionSet.addDimension("mediaType");
            dimensionSet.addDimension("videoCode");
            dimensionSet.addDimension("playerCore");
            dimensionSet.addDimension("psid");
            dimensionSet.addDimension("vid");
            dimensionSet.addDimension("preloadScene");
            dimensionSet.addDimension("shuttleScene");
            dimensionSet.addDimension("isPreload");
            dimensionSet.addDimension("isShuttle");
            Map extraDimensions = dimension.extraMap();
            if (extraDimensions != null && extraDimensions.size() > 0) {
                extraMeasureKeys = extraDimensions.keySet();
                for (String key : extraMeasureKeys) {
                    dimensionSet.addDimension(key);
                }
            }

            // Unlike oneChange, the measure set starts empty, so the point carries only the
            // extraMap keys of the first measure info, or none when measure is null.
            MeasureSet measureSet = MeasureSet.create();
            Map extraMeasures = measure== null ? null : measure.extraMap();
            if (extraMeasures != null && extraMeasures.size() > 0) {
                extraMeasureKeys = extraMeasures.keySet();
                for (String key : extraMeasureKeys) {
                    measureSet.addMeasure(key);
                }
            }

            //register
            AppMonitor.register(module, playSceneName, measureSet, dimensionSet,
                    true);
            playSceneRegistered = true;
        }

        DimensionValueSet dim = DimensionValueSet.create();

        dim.setMap(dimension.toMap());

        //commit
        AppMonitor.Stat.commit(module, playSceneName, dim,
                MeasureValueSet.create(measure== null ? null : measure.toMap()));
    }
}
