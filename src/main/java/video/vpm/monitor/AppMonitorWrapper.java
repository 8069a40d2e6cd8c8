/*
 * Routes three kinds of player statistics (key play info, play errors and impairments) either to
 * VideoPlayerMonitor or, when OTTPlayer.thirdPartyApp is set, straight to AppMonitor under module
 * "vpm". On the AppMonitor path, each method turns its provider objects into a string dimension
 * map and a double measure map. It registers the monitor point the first time that point is used
 * and then commits one record. Registration state lives in public static flags, one per point, so
 * the registered names are those of the first call's maps. Play errors use two points, "playing"
 * and "beforePlay", chosen by the onPlaying argument.
 */
package video.vpm.monitor;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.Measure;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.yunos.tv.player.OTTPlayer;
import com.yunos.tv.player.log.SLog;

import java.util.HashMap;
import java.util.Map;

import vpm.monitor.DimensionProvider;
import vpm.monitor.MeasureProvider;
import vpm.monitor.VideoPlayerMonitor;
import vpm.monitor.error.PlayErrorInfo;
import vpm.monitor.impairment.ImpairmentDimensions;
import vpm.monitor.measure.ImpairmentMeasures;

/**
 * registers and commits vpm statistics through AppMonitor
 */
public class AppMonitorWrapper {

    /**
     * commit key statistics info
     */
    public static boolean playRegistered = false;
    /**
     * commit playing stage error info
     */
    public static boolean playingRegistered = false;
    /**
     * commit before play stage err info
     */
    public static boolean beforePlayRegistered = false;
    /**
     * commit impairment info
     */
    public static boolean impairmentRegistered = false;

    public static final String TAG = "AppMonitorWrapper";

    public static void commitPlayKey(DimensionProvider dim, MeasureProvider info) {
		// Outside third-party apps, the call is handed to VideoPlayerMonitor before any null
		// check, so null arguments reach it unchanged and no AppMonitor flag is touched.
		if (!OTTPlayer.thirdPartyApp) {
			VideoPlayerMonitor.commitPlayKeyStatistics(dim, info);
			return;
		}
		if (dim == null || info == null) {
			SLog.d(TAG, "commitPlayKeyStatistics: no info");
			return;
		}
		Map<String, String> dimMap = dim.toDimensionMap();
		Map<String, Double> valMap = info.toMeasureMap();

		// The flag is set before registering, so only the first call with non-null arguments
		// registers "onePlay". That call's map keys become the registered dimension and measure
		// names; keys that first appear in later maps are committed but never added to the
		// registration.
		if (!playRegistered) {
			playRegistered = true;
			DimensionSet dimensionSet = DimensionSet.create();
			if (dimMap.size() > 0) {
				for (String keyStr : dimMap.keySet()) {
					dimensionSet.addDimension(keyStr);
				}
			}
			MeasureSet measureSet = MeasureSet.create();
			if (valMap.size() > 0) {
				for (String keyStr : valMap.keySet()) {
					Measure measure = new Measure(keyStr);
					// Each measure gets a fixed range from -999999999999.0 up to Double.MAX_VALUE.
					measure.setRange(-999999999999.0,
							Double.MAX_VALUE);
					measureSet.addMeasure(measure);
				}
			}
			AppMonitor.register("vpm", "onePlay", measureSet, dimensionSet, true);
		}
		AppMonitor.Stat.commit("vpm", "onePlay",
				DimensionValueSet.fromStringMap(dimMap), MeasureValueSet.create(valMap));
	}


    public static void commitPlayError(PlayErrorInfo info, boolean onPlaying) {
		if (!OTTPlayer.thirdPartyApp) {
			VideoPlayerMonitor.commitPlayErrInfoStatistics(info, onPlaying);
			return;
		}
		if (info == null) {
			SLog.d(TAG, "commitPlayErrInfoStatistics: no info");
			return ;
		}
		// For example, onPlaying true commits to point "playing" and uses playingRegistered, while
		// false uses "beforePlay" and beforePlayRegistered, so each point is registered once on
		// its own.
		String module = onPlaying ? "playing" : "beforePlay";

		Map<String, String> dimMap = info.toErrorDimensionMap();
		// The measure map stays empty, so the loop below adds no measures and each commit carries
		// only the dimensions from toErrorDimensionMap.
		Map<String, Double> valMap = new HashMap<>();
		if ((onPlaying && !playingRegistered)
				|| (!onPlaying && !beforePlayRegistered)) {
			if (onPlaying) {
				playingRegistered = true;
			} else {
				beforePlayRegistered = true;
			}
			DimensionSet dimensionSet = DimensionSet.create();
			if (dimMap.size() > 0) {
				for (String keyStr : dimMap.keySet()) {
					dimensionSet.addDimension(keyStr);
				}
			}
			MeasureSet measureSet = MeasureSet.create();
			if (valMap.size() > 0) {
				for (String keyStr : valMap.keySet()) {
					Measure measure = new Measure(keyStr);
					measure.setRange(-999999999999.0,
							Double.MAX_VALUE);
					measureSet.addMeasure(measure);
				}
			}
			AppMonitor.register("vpm", module, measureSet, dimensionSet, true);
		}
		AppMonitor.Stat.commit("vpm", module,
				DimensionValueSet.fromStringMap(dimMap),
				MeasureValueSet.create(valMap));
	}

    public static void commitImpairment(ImpairmentDimensions dim, ImpairmentMeasures info) {
		if (!OTTPlayer.thirdPartyApp) {
			VideoPlayerMonitor.commitImpairmentStatistic(dim, info);
			return;
		}
		if (dim == null || info == null) {
			SLog.d(TAG, "commitImpairmentStatistic: no info");
			return;
		}
		// Same once-only register-then-commit flow as commitPlayKey, under point "impairment" with
		// impairmentRegistered as its flag.
		Map<String, String> dimMap = dim.toImpairmentDimensionMap();
		Map<String, Double> valMap = info.toImpairmentMeasureMap();

		if (!impairmentRegistered) {
			impairmentRegistered = true;
			DimensionSet dimensionSet = DimensionSet.create();
			if (dimMap.size() > 0) {
				for (String keyStr : dimMap.keySet()) {
					dimensionSet.addDimension(keyStr);
				}
			}

			MeasureSet measureSet = MeasureSet.create();
			if (valMap.size() > 0) {
				for (String keyStr : valMap.keySet()) {
					Measure measure = new Measure(keyStr);
					measure.setRange(-999999999999.0,
							Double.MAX_VALUE);
					measureSet.addMeasure(measure);
				}
			}

			AppMonitor.register("vpm", "impairment", measureSet, dimensionSet,
					true);
		}
		AppMonitor.Stat.commit("vpm", "impairment",
				DimensionValueSet.fromStringMap(dimMap),
				MeasureValueSet.create(valMap));
	}
}
