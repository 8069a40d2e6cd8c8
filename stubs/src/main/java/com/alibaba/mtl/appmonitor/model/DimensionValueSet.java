package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AppMonitor's dimension values of one commit (see AppMonitor). */
public class DimensionValueSet {
    private final Map<String, String> map = new HashMap<>();

    public static DimensionValueSet create() {
        return new DimensionValueSet();
    }

    public static DimensionValueSet fromStringMap(Map<String, String> values) {
        DimensionValueSet set = new DimensionValueSet();
        set.setMap(values);
        return set;
    }

    public DimensionValueSet setMap(Map<String, String> values) {
        if (values != null) {
            map.putAll(values);
        }
        return this;
    }

    public Map<String, String> getMap() {
        return map;
    }
}
