package org.acra;

import android.app.Application;

import java.util.EnumMap;
import java.util.Map;

/**
 * Stand-in for the program's customised ACRA crash reporter (org.acra.ACRA), which is not served.
 * It keeps what the program configures (the report's fields, the form address, custom data and
 * the extra-data source); there is no crash server here, so nothing is sent.
 */
public class ACRA {

    public static Application application;

    public static ReportField[] reportContent = new ReportField[0];

    public static String formUri = "";

    public static Map<ReportField, String> customData = new EnumMap<ReportField, String>(ReportField.class);

    public static ReportData reportData;

    public static void init(Application app) {
        application = app;
    }

    public static void setReportContent(ReportField[] fields) {
        reportContent = fields;
    }

    public static String getFormUri() {
        return formUri;
    }

    public static void setFormUri(String uri) {
        formUri = uri;
    }

    public static void putCustomData(ReportField field, String value) {
        customData.put(field, value);
    }

    public static void setReportData(ReportData data) {
        reportData = data;
    }
}
