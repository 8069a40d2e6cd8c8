package app.common2;

import app.analytics.BiLogHelper;

import java.util.Map;

public class PushStatReporter {


    public static void reportKeepAlive(String processType, boolean result, String errCode) {
        reportPluginStatus("keepAlive", processType, result, errCode);
    }

    public static void reportPptv(String processType, boolean result, String errCode) {
        reportPluginStatus("pptv", processType, result, errCode);
    }

    public static void reportPluginStatus(String service, String processType, boolean result, String errCode) {
        Map<String, String> map = BiLogHelper.getInstance().newParamMap();
        map.put("service_name", service);
        map.put("process_type", processType==null?"":processType);
        map.put("status", result ? "success" : "fail");
        map.put("code", errCode==null?"":errCode);
        BiLogHelper.getInstance().reportLog("plug_service", false, map);
    }


}
