package app.common2;

import app.base.Requests;
import app.filedownload.FileDownLoader;
import app.filedownload.FileLoadCallback;
import app.filedownload.FileTaskParams;
import app.control.PageManager;
import app.event.http.HttpResult;
import app.base.RequestTask;
import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;


import device.info.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushDexUpdater {

    public static final String TAG = "PushDexUpdateUtil";
    public static String DEX_FILE_NAME = "push.jar";

    //Run a shell command, used to modify file permission
    public static void runShellCommand(String command) throws IOException {
        readCommandOutput(command);
    }

    public static class DexVersionTask extends RequestTask {

        @Override
        public boolean doTask() {
            onVersionResponse(inputParams);
            return super.doTask();
        }
    }

    public static void handleVersionResponse(HttpResult result) {
        try {
            String json = result.getMessage();
            JSONObject jsonObject = new JSONObject(json);

            String status = jsonObject.optString("status");
            if (!"200".equals(status)) {
                PushStatReporter.reportKeepAlive("request", false, "errorcode:" + status);
                return;
            }
            JSONArray array = jsonObject.optJSONArray("pluginList");
            if (array == null || array.length() == 0) {
                PushStatReporter.reportKeepAlive("request", false, "no plugin list");
                return;
            }
            JSONObject obj = array.optJSONObject(0);
            final String versionCode = obj.optString("pluginVersion");
            JSONArray downloadArray = obj.optJSONArray("downloads");
            if (downloadArray == null || downloadArray.length() == 0) {
                PushStatReporter.reportKeepAlive("request", false, "no download item");
                return;
            }
            JSONObject downloadObj = downloadArray.optJSONObject(0);
            final String downloaUrl = downloadObj.optString("fileUrl");
            String fileMd5 = downloadObj.optString("fileMd5");
            final String filePath = getDexFilePath();
            String currentVersion = PreferenceStore.getPreference("push_dex_version", "");


            PushStatReporter.reportKeepAlive("request", true, "");


            ServiceManager.getLogService().publish(TAG, "handTask currentVersion = " + currentVersion + ", versionCode = " + versionCode);
            if (!currentVersion.equals(versionCode)) {

                if (VersionUtil.isOlderVersion(versionCode, "1.2.3")) {
                    //如果版本小于1.2.3,返回
                    ServiceManager.getLogService().publish(TAG, "dex version is :" + versionCode + ", return");
                    return;
                }


                if (!VersionUtil.isOlderVersion(currentVersion, versionCode)) {
                    //如果版本小于等于当前版本,直接返回
                    ServiceManager.getLogService().publish(TAG, "dex version is :" + versionCode + ",current is:" + currentVersion + ", return");
                    return;
                }


                //Download dex file and save it to "filePath"
                FileDownLoader.downloadNamed(downloaUrl, filePath, fileMd5, new FileLoadCallback() {
                    @Override
                    public void onFileLoadEnd(boolean b, FileTaskParams fileTaskParams) {
                    }

                    @Override
                    public void onFileLoad(boolean result, FileTaskParams fileParams) {
                        if (result) {
                            PreferenceStore.savePreference("push_dex_version", versionCode);
                            PushStatReporter.reportKeepAlive("download", true, "");
                            try {
                                runShellCommand("chmod 777 " + fileParams.getPath());
                                PushStatReporter.reportKeepAlive("copy", true, "");
                            } catch (Exception e1) {
                                PushStatReporter.reportKeepAlive("copy", false, e1.getMessage());
                            }
                        } else {
                            PushStatReporter.reportKeepAlive("download", false, "");
                        }
                    }
                });
            }
        } catch (Exception e) {
            ServiceManager.getLogService().publish(TAG, "", e);
            PushStatReporter.reportKeepAlive("request", false, e.getMessage());
        }
    }


    public static void onVersionResponse(HttpResult result) {
        handleVersionResponse(result);
    }

    public static void requestDexVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://[u]");
        sb.append("/upgrade/plugin");
        sb.append(String.format("?pluginType=md&isAll=false&hostVersion=&pluginHostList=%s&channel=%s&mac=%s&productModel=%s&ip=%s&ispCode=%s&aop=%s&aoc=%s&desc=%s",
                "push_dex,1", CommonUtil.getChannelNo(), CommonUtil.getLanMacAddress(), DeviceInfo.getModel(), CommonUtil.getConnectionIpBySource(true),
                CommonUtil.getLocationCode(true), CommonUtil.getProvinceCode(false), CommonUtil.getAreaCode(false), AppShareManager.getInstance().getRiskCityCode()));
        Requests.getRequest(sb.toString(), null, new DexVersionTask());

    }

    public static String getDexFilePath() {
        return PageManager.getInstance().getTopActivity().getFilesDir().getPath() + File.separator + DEX_FILE_NAME;
    }


    public static void readCommandOutput(String command) throws IOException {
        String cmd = command;
        ServiceManager.getLogService().develop("PushDexUpdateUtil", "cmd:" + command);
        Process process = Runtime.getRuntime().exec(cmd);
        BufferedReader bufrIn = new BufferedReader(new InputStreamReader(process.getInputStream()));

        String burrer = null;
        while ((burrer = bufrIn.readLine()) != null) {
            ServiceManager.getLogService().develop("PushDexUpdateUtil", "burrerfer:  " + burrer);
        }
    }


}
