package app.ad.launcher.task;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import java.util.List;

import app.ad.data.AdData;
import app.event.http.PipelineStep;
import app.manager.AppManager;
import app.manager.model.ApkInfo;

/**
 * Pipeline step that starts silent background downloads of the apps that a list of ads advertise.
 * It takes no inputs and produces no outputs.
 */
public class AdDownloadTask extends PipelineStep {
    public List<AdData.HomeAdInfo> adList;

    public AdDownloadTask(List<AdData.HomeAdInfo> adList) {
        this.adList = adList;
    }

    @Override
    public <Params> void inputs(Params in) {
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public boolean doTask() {
        if (adList == null) {
            return false;
        }
        for (AdData.HomeAdInfo adItem : adList) {
            if (adItem == null || adItem.contentInfo == null) {
                continue;
            }
            AdData.AdContentInfo adData = adItem.contentInfo;
            if (adItem.jumpStatus == 1 && adData.linkType == 65 && !TextUtils.isEmpty(adData.packageName) && !TextUtils.isEmpty(adData.packageUrl) && adItem.quietDownload == 1) {
                switch (AppManager.getInstance().getStatus(adData.packageName, adData.packageVersion)) {
                    case NOT_INSTALLED:
                        ServiceManager.getLogService().develop("AdAppDownloadTask", "download app " + adData.packageName);
                        ApkInfo apkInfo = new ApkInfo("", "" + adData.packageVersion, adData.packageName, adData.packageUrl, adData.packageMd5, 0);
                        apkInfo.installAfterDownload = false;
                        AppManager.getInstance().addTask(apkInfo);
                        break;
                    default:
                        break;
                }
            }
        }
        return true;
    }
}
