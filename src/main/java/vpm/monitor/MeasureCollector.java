/*
 * Collects named numeric measures for one monitoring point and submits them to AppMonitor under
 * the vpm module. Callers set measures, then call commit. commit registers the point with the
 * measure names set so far and five fixed dimensions, takes dimension values from the provider and
 * commits. It then nulls its fields, so any later commit returns at the first check.
 */
package vpm.monitor;

import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValue;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.Map;
import java.util.Set;

/**
 * @description: MeasureValue采集器
 */
public class MeasureCollector {
    public DimensionProvider provider = null;
    public String monitorPoint = null;
    public MeasureValueSet measureValues = MeasureValueSet.create();
    public MeasureCollector(String monitorPoint, DimensionProvider provider) {
        this.monitorPoint = monitorPoint;
        this.provider = provider;
    }

    /**
     * Null names are dropped. This method and commit share the collector's lock, so a value cannot
     * be added while a commit is running.
     */
    public synchronized void setMeasure(String name, double value) {
        if(name == null) {
            return;
        }

        measureValues.setValue(name, value);
    }

    /**
     * 提交统计
     */
    public synchronized void commit() {
        if(measureValues == null) {
            return;
        }

        if(provider == null) {
            return;
        }

        if(TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        // The registered measures come from the names that were actually set. With none set, or
        // with a null map, an empty measure set is registered.
        MeasureSet measureSet = MeasureSet.create();
        Map<String, MeasureValue> values = measureValues.getMap();
        if(values != null) {
            Set<String> keys = values.keySet();
            for (String key : keys) {
                measureSet.addMeasure(key);
                Logger.d("register", "measure", key);
            }
        }

        // The registered dimensions are fixed here, whatever keys provider.getDimensions returns.
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(MonitorConstants.DIMENSION_MEDIATYPE);
        dimensionSet.addDimension(MonitorConstants.DIMENSION_VIDEOWIDTH);
        dimensionSet.addDimension(MonitorConstants.DIMENSION_VIDEOHEIGHT);
        dimensionSet.addDimension(MonitorConstants.DIMENSION_VIDEOCODE);
        dimensionSet.addDimension(MonitorConstants.DIMENSION_SCREENSIZE);

        AppMonitor.register(MonitorConstants.VPM, monitorPoint, measureSet, dimensionSet, true);

        DimensionValueSet dvset = DimensionValueSet.create();
        Map<String, String> dims = provider.getDimensions();
        dvset.setMap(dims);
        AppMonitor.Stat.commit(MonitorConstants.VPM, monitorPoint, dvset, measureValues);
        // Clearing the fields releases the provider and makes the collector single-use.
        measureValues = null;
        provider = null;
        monitorPoint = null;
    }

}
