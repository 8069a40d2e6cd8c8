package com.alibaba.mtl.appmonitor.model;

/** Stand-in for AppMonitor's measure name (see AppMonitor). */
public class Measure {
    private final String name;

    public Measure(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
