package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for AppMonitor's measures of a monitor point (see AppMonitor). */
public class MeasureSet {
    private final List<Measure> measures = new ArrayList<>();

    public static MeasureSet create() {
        return new MeasureSet();
    }

    public static MeasureSet create(String[] names) {
        MeasureSet set = new MeasureSet();
        for (String name : names) {
            set.addMeasure(name);
        }
        return set;
    }

    public MeasureSet addMeasure(String name) {
        return addMeasure(new Measure(name));
    }

    public MeasureSet addMeasure(Measure measure) {
        measures.add(measure);
        return this;
    }
}
