package app.report.base;

/**
 * Groups the business-parameter calls that BIProxy forwards to, on top of the ReportBase statics.
 */
public class ReportBusiness extends ReportBase {
    static public String businessPath = "businessPath";

    public static void reportParam(String id, String dataid) {
    }

    public static void reportParams(String id, String key2, String str) {
    }

    public static String getBusinessPath(String id) {
        return "";
    }
}
