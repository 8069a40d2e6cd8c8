package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AppMonitor's measure values of one commit (see AppMonitor). */
public class MeasureValueSet {
    private final Map<String, MeasureValue> map = new HashMap<>();

    public static MeasureValueSet create() {
        return new MeasureValueSet();
    }

    public static MeasureValueSet create(Map<String, Double> values) {
        MeasureValueSet set = new MeasureValueSet();
        if (values != null) {
            for (Map.Entry<String, Double> e : values.entrySet()) {
                if (e.getValue() != null) {
                    set.setValue(e.getKey(), e.getValue());
                }
            }
        }
        return set;
    }

    public MeasureValueSet setValue(String name, double value) {
        map.put(name, new MeasureValue(value));
        return this;
    }

    public Map<String, MeasureValue> getMap() {
        return map;
    }
}
