/*
 * Finds the "appConfig" entry in params.taskInfo and fetches that entry's file with a GET. It then
 * decrypts the body and leaves the plain config text in params.message, where ComparePluginTask
 * reads it. Each failure sets params.type, puts a tagged detail in params.pluginVersion and
 * returns false.
 */
package app.config.task;

import app.host.plugin.config.AppConfigManager;
import app.config.model.UpgradeResponse;
import app.config5.PluginUtils;
import app.event.http.HttpResult;
import app.http.RequestConfig;
import app.http.RequestFactory;
import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpSettings;
import com.quadarix.android.config.modle.PluginParams;

/**
 * 下载服务器的config文件并解密
 */
public class CompareConfigTask extends PluginTask {

    public static final String TASK_TAG = "CompareConfigTask";

    private HttpResult downloadFile(String url, String path){
        RequestConfig config = new RequestConfig();
        config.setUrl(url);

        HttpSettings httpSettings = new HttpSettings();
        httpSettings.getHelper().setDownloadPath(path);
        httpSettings.getHelper().setThreadCount(1);

        return RequestFactory.create(httpSettings).downLoadFileRequest(config);
    }

    @Override
    public boolean doTask(){

        try {
            boolean hasAppConfig = false;
            // Only the first entry named exactly "appConfig" is used, because the loop breaks
            // after it; a null name throws and lands in ERROR_TRY_CACHE.
            for(UpgradeResponse.PluginInfo pluginInfo : params.taskInfo.plugins){
                if(!pluginInfo.name.equals("appConfig"))
                    continue;

                hasAppConfig = true;
                // Takes the first listed file; an empty files list throws, and the catch below
                // records ERROR_TRY_CACHE.
                String apkPath = pluginInfo.files.get(0).apkPath;

                HttpResult httpResult = fetchConfig(apkPath);
                // Any status other than 200, redirects included, counts as a download failure.
                if (httpResult.getNetCode().getStatusCode() != 200) {
                    params.type = PluginParams.Type.ERROR_APP_CONFIG_DOWN;
                    params.pluginVersion = TASK_TAG + " appConfig\u3000download fail" + httpResult.getMessage();
                    return false;
                }

                // The body is encrypted config text; decryptDes turns it into the JSON that
                // ComparePluginTask parses.
                String result = PluginUtils.decryptDes(httpResult.getMessage());

                params.message = result;
                break;
            }

            // Reached only when no entry matched, since the matching path sets the flag and breaks
            // out of the loop.
            if(!hasAppConfig){
                params.type = PluginParams.Type.ERROR_NO_APP_CONFIG_DOWN;
                params.pluginVersion = TASK_TAG + " no appConfig\u3000file for download";
                return false;
            }

            ServiceManager.getLogService().develop(AppConfigManager.TAG_PLUGIN, "plugin config is ok");
        }catch (Exception e){
            // Any runtime error, from a null plugin list to a failed decrypt, is mapped to
            // ERROR_TRY_CACHE with the exception message.
            params.type = PluginParams.Type.ERROR_TRY_CACHE;
            params.pluginVersion = TASK_TAG + e.getMessage();
            return false;
        }

        return true;
    }

    /**
     * Plain GET with default HttpSettings; the body comes back in the result's message rather than
     * being saved to disk.
     */
    private HttpResult fetchConfig(String url){
        RequestConfig config = new RequestConfig();
        config.setUrl(url);

        HttpSettings httpSettings = new HttpSettings();

        return RequestFactory.create(httpSettings).sendGetRequest(config);
    }
}
