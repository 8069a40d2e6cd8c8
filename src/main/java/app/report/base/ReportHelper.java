/*
 * Holds two empty static hooks that BIProxy calls from flushPending2 and clearPending.
 */
package app.report.base;

public class ReportHelper extends ReportBase {
    public static void noopInit() {
    }

    public static void noopFlush() {
    }
}
