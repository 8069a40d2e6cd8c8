package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for AppMonitor's dimension names of a monitor point (see AppMonitor). */
public class DimensionSet {
    private final List<String> names = new ArrayList<>();

    public static DimensionSet create() {
        return new DimensionSet();
    }

    public static DimensionSet create(String[] names) {
        DimensionSet set = new DimensionSet();
        Collections.addAll(set.names, names);
        return set;
    }

    public DimensionSet addDimension(String name) {
        names.add(name);
        return this;
    }
}
