package app.norbenex;

import android.text.TextUtils;

import com.lib.external.AppShareManager;
import com.lib.service.ServiceManager;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;
import com.lib.util.DomainUtil;

import app.common2.CommonUtil;
import app.common2.PushStatReporter;
import device.info.DeviceInfo;
import app.event.http.HttpResult;
import app.event.http.PipelineStep;
import app.filedownload.FileTaskParams;
import app.filedownload.ResourceDownLoadTask;
import app.play.sdk.MidManager;
import app.play.view.PlayTips;

import dex.load.DexLoader;
import dex.load.NorbeNexCallback;
import dex.load.model.NorbeNexData;

import domain.link.DomainHttpTask;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *     desc  : dex下载，调用http请求
 * </pre>
 */
public class DexDownloadTask extends PipelineStep {
    public static final String TAG = "DexDownLoadTask";
    public NorbeNexData dexData;

    @Override
    public boolean doTask() {
        HttpTaskParams params = new HttpTaskParams();
        params.url = String.format("%s/upgrade/plugin?pluginType=fr&isAll=false&hostVersion=&pluginHostList=%s&channel=%s&mac=%s&productModel=%s&ip=%s&ispCode=%s&aop=%s&aoc=%s&desc=%s&appVersion=%s",
                (DomainUtil.isHttpEnabled() ? "http://[u]" : "https://[u]"), (dexData.libName + "," + dexData.hostPlugin), CommonUtil.getChannelNo(), CommonUtil.getLanMacAddress(), DeviceInfo.getModel(),
                CommonUtil.getConnectionIpBySource(true), CommonUtil
                        .getLocationCode(true), CommonUtil.getProvinceCode(false), CommonUtil.getAreaCode(false), AppShareManager.getInstance().getRiskCityCode(), CommonUtil.getAppVersion(CommonUtil.getAppContext())
        );
        params.requestType = HttpTaskParams.RequestType.GET;
        DomainHttpTask task = new DomainHttpTask();
        HttpResult result = task.doTask(params);
        if (result != null && result.getStatusCode() == 200) {
            dexData.status = true;
            dexData.msg = "";
            if (dexData.callback != null) {
                dexData.callback.onStageChanged(NorbeNexCallback.STATUS_REQUEST, dexData);
            }
            try {
                dealResult(result.getMessage());
            } catch (Exception e) {
                ServiceManager.getLogService().publish("NorbeNex", "DexDownLoadTask doTask exception e:" + e);
            }
        } else {
            String msg = "net error:" + (result == null ? "" : result.getStatusCode());
            dexData.status = true;
            dexData.msg = msg;
            if (dexData.callback != null) {
                dexData.callback.onStageChanged(NorbeNexCallback.STATUS_REQUEST, dexData);
            }
            PushStatReporter.reportPluginStatus(dexData.libName, "request", false, msg);

            if (TextUtils.equals("sohu", dexData.libName)) {
                String currentVersion = dexData.getCurrentVersion();
                ServiceManager.getLogService().develop("NorbeNex", "DexDownLoadTask dealResult sohu currentDexVersion = " + currentVersion);
                if ("2.0.1".compareTo(currentVersion) > 0) {
                    dexData.currentVersion = "2.0.1";
                    dexData.saveCurrentVersion();
                    PlayTips.showPluginLoadTip(true, dexData.libName);
                    boolean bEx = MidManager.hasLocalPlugin(dexData.libName);
                    if (bEx) {
                        dexData.status = true;
                        dexData.msg = "use local sohu plugin";
                        if (dexData.callback != null) {
                            dexData.callback.onStageChanged(NorbeNexCallback.STATUS_COPY, dexData);
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public <Params> void inputs(Params inputs) {
        this.dexData = (NorbeNexData) inputs;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) dexData;
    }


    private void dealResult(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        String status = jsonObject.optString("status");
        if (!"200".equals(status)) {
            ServiceManager.getLogService().develop("NorbeNex", "DexDownLoadTask dealResult status is error! code:" + status);
            PushStatReporter.reportPluginStatus(dexData.libName, "request", false, "errorcode:" + status);
            return;
        }
        JSONArray pluginList = jsonObject.optJSONArray("pluginList");
        if (pluginList == null || pluginList.length() == 0) {
            ServiceManager.getLogService().develop("NorbeNex", "DexDownLoadTask dealResult pluginList is null!");
            PushStatReporter.reportPluginStatus(dexData.libName, "request", false, "no plugin list");
            return;
        }
        JSONObject pluginInfo = pluginList.optJSONObject(0);
        String pluginName = pluginInfo.optString("pluginName");
        String pluginVersion = pluginInfo.optString("pluginVersion");
        ServiceManager.getLogService().develop("NorbeNex", "DexDownLoadTask dealResult pluginVersion:" + pluginVersion + ", pluginName = " + pluginName);
        JSONArray downList = pluginInfo.optJSONArray("downloads");
        if (downList == null || downList.length() == 0) {
            ServiceManager.getLogService().develop("NorbeNex", "DexDownLoadTask dealResult downList is null!");
            PushStatReporter.reportPluginStatus(dexData.libName, "request", false, "no download item");
            return;
        }

        if (TextUtils.equals("sohu", dexData.libName)) {
            String currentVersion = dexData.getCurrentVersion();
            ServiceManager.getLogService().develop("NorbeNex", "DexDownLoadTask dealResult sohu currentDexVersion = " + currentVersion);
            if ("2.0.1".compareTo(currentVersion) > 0) {
                if ("2.0.1".compareTo(pluginVersion) >= 0) {
                    dexData.currentVersion = "2.0.1";
                    dexData.saveCurrentVersion();
                    PlayTips.showPluginLoadTip(true, dexData.libName);
                    boolean bEx = MidManager.hasLocalPlugin(dexData.libName);
                    if (bEx) {
                        dexData.status = true;
                        dexData.msg = "use local sohu plugin";
                        if (dexData.callback != null) {
                            dexData.callback.onStageChanged(NorbeNexCallback.STATUS_COPY, dexData);
                        }
                        return;
                    }
                }
            }
        }
        JSONObject down = downList.optJSONObject(0);
        String url = down.optString("fileUrl");
        String md5 = down.optString("fileMd5");
        PushStatReporter.reportPluginStatus(dexData.libName, "request", true, "");

        if (dexData.needUpdate(pluginVersion)) {
            dexData.loadStatus = 1;
            dexData.progress = 0;
            dexData.status = true;
            dexData.msg = "";
            if (dexData.callback != null) {
                dexData.callback.onStageChanged(NorbeNexCallback.STATUS_DOWANLOAD, dexData);
            }

            String downPath;
            if (dexData.isZip) {
                dexData.zipFileName = dexData.libName + ".zip";
                downPath = new File(dexData.zipDir, dexData.zipFileName).getAbsolutePath();
            } else {
                downPath = dexData.file.getAbsolutePath() + ".jarbak";
            }
            DexLoader.prepareParentDir(dexData.libName, new File(downPath));
            ServiceManager.getLogService().develop("NorbeNex", "DexDownLoadTask dealResult fileUrl:" + url + " fileMd5:" + md5);
            FileTaskParams param = new FileTaskParams(md5, url, downPath);
            ResourceDownLoadTask loadTask = new ResourceDownLoadTask(new IHttpRequest.DownloadProgressCallback() {

                @Override
                public void onProgressChanged(double progress) {
                    getDexData(DexDownloadTask.this).progress = (int) progress;
                    if (getDexData(DexDownloadTask.this).callback != null) getDexData(DexDownloadTask.this).callback.onStageChanged(NorbeNexCallback.STATUS_DOWANLOAD,
                            getDexData(DexDownloadTask.this));
                }
            });
            loadTask.inputs(param);
            loadTask.doTask();

            File targetFile = new File(downPath);
            if (targetFile.exists() && targetFile.length() > 0) {
                dexData.status = true;
                dexData.msg = "";
                PushStatReporter.reportPluginStatus(dexData.libName, "download", true, "");

                dexData.currentVersion = pluginVersion;
                if (!dexData.isZip) {
                    DexLoader.moveFile(dexData.libName, targetFile, dexData.file);
                    dexData.saveCurrentVersion();
                    PushStatReporter.reportPluginStatus(dexData.libName, "copy", true, "");

                    dexData.status = true;
                    dexData.msg = "";
                    dexData.callback.onStageChanged(NorbeNexCallback.STATUS_COPY, dexData);
                }

            } else {
                dexData.status = false;
                dexData.msg = "down load failed";
                PushStatReporter.reportPluginStatus(dexData.libName, "download", false, "down load failed");

            }
            dexData.callback.onStageChanged(NorbeNexCallback.STATUS_DOWANLOAD, dexData);
        }
    }


    public static NorbeNexData getDexData(DexDownloadTask task) {
        return task.dexData;
    }
}
