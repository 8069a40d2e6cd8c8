package org.acra;

/**
 * Stand-in for the customised ACRA crash reporter's extra-data source (org.acra.ReportData), which
 * is not served: a crash report asks it for its extra data.
 */
public interface ReportData {
    String getData();
}
