package com.alibaba.mtl.appmonitor.model;

/** Stand-in for AppMonitor's value of one measure (see AppMonitor). */
public class MeasureValue {
    private final double value;

    public MeasureValue(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
