/*
 * Adds nothing to ReportBase and only inherits its static reporting methods.
 */
package app.report.base;

public class ReportDefault extends ReportBase {
}
