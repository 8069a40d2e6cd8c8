/*
 * Queues a quiet app download for one sequence ad item as a pipeline step. doTask reads the item's
 * metadata and, when the package is not yet installed, hands a new ApkInfo to AppManager.
 */
package app.subject.feed;

import android.text.TextUtils;

import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.service.ServiceManager;

import app.event.http.PipelineStep;
import app.manager.AppManager;
import app.manager.model.ApkInfo;

public class AdDownloadTask extends PipelineStep {
    public SequenceAdItemStruct adItem;

    public AdDownloadTask(SequenceAdItemStruct adItem) {
        this.adItem = adItem;
    }

    /**
     * No-op: this step takes no input, and outputs gives null, so it passes nothing to later
     * steps.
     */
    @Override
    public <Params> void inputs(Params in) {
    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public boolean doTask() {
        // Returns false only when the item or its metadata is null. Otherwise it returns true,
        // whether or not a download was queued.
        if (!(this.adItem == null || this.adItem.metaData == null)) {
            com.lib.ad.subject.SequenceAdItemStruct.MetaData adData = this.adItem.metaData;
            if (adData.supportLink == 1 && adData.linkType == 65 && !TextUtils.isEmpty(adData.packageName) && !TextUtils.isEmpty(adData.packageUrl) && this.adItem.quietDownload == 1) {
                // Only NOT_INSTALLED queues a download; every other status leaves things as they
                // are.
                switch (AppManager.getInstance().getStatus(adData.packageName, adData.packageVersion)) {
                    case NOT_INSTALLED:
                        ServiceManager.getLogService().develop("GroupGuideAdAppDownloadTask", "download app " + adData.packageName);
                        // The int packageVersion is turned into a string, e.g. 12 gives "12".
                        ApkInfo apkInfo = new ApkInfo("", "" + adData.packageVersion, adData.packageName, adData.packageUrl, adData.packageMd5, 0);
                        apkInfo.installAfterDownload = false;
                        AppManager.getInstance().addTask(apkInfo);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
        return false;
    }
}
