package com.alibaba.mtl.appmonitor;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

/**
 * Stand-in for Alibaba's AppMonitor SDK (performance statistics; not served by any registry):
 * monitor points are registered and commits accepted, and nothing is sent anywhere.
 */
public class AppMonitor {
    private static volatile int sampling = 10000;

    public static void register(String module, String monitorPoint, MeasureSet measures, DimensionSet dimensions, boolean isCommitDetail) {
    }

    public static void setSampling(int value) {
        sampling = value;
    }

    public static class Stat {
        public static void commit(String module, String monitorPoint, DimensionValueSet dimensionValues, MeasureValueSet measureValues) {
        }
    }
}
