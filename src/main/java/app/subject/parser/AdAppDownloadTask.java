/*
 * A pipeline step that queues a background download of an ad's app when the ad asks for it. doTask
 * returns false only when the ad item or its metadata is null; in every other case it returns
 * true, whether or not a download was queued. inputs and outputs do nothing, so the step neither
 * takes nor yields data.
 */
package app.subject.parser;

import android.text.TextUtils;

import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.service.ServiceManager;

import app.event.http.PipelineStep;
import app.manager.AppManager;
import app.manager.model.ApkInfo;

public class AdAppDownloadTask extends PipelineStep {

    public SequenceAdItemStruct adItem;

    public AdAppDownloadTask(SequenceAdItemStruct adItem) {
        this.adItem = adItem;
    }

    @Override
    public <Params> void inputs(Params params) {

    }

    @Override
    public <TResult> TResult outputs() {
        return null;
    }

    @Override
    public boolean doTask() {
        boolean result = false;
        do {
            if (adItem == null || adItem.metaData == null) {
                break;
            }
            SequenceAdItemStruct.MetaData metaData = adItem.metaData;
            if (metaData.supportLink == 1
                    && metaData.linkType == 65
                    && !TextUtils.isEmpty(metaData.packageName) && !TextUtils.isEmpty(metaData.packageUrl)
                    && adItem.quietDownload == 1) {
                //静默下载
                switch (AppManager.getInstance().getStatus(metaData.packageName, metaData.packageVersion)) {
                    // Only NOT_INSTALLED queues a task; any other status leaves the app as it is.
                    case NOT_INSTALLED:
                        String TAG = "GroupGuideAdAppDownloadTask";
                        ServiceManager.getLogService().develop(TAG, "download app " + adItem.metaData.packageName);
                        // packageVersion becomes a string by concatenation, and
                        // installAfterDownload is cleared so the package is only fetched, not
                        // installed.
                        ApkInfo info = new ApkInfo("", metaData.packageVersion + "", metaData.packageName, metaData.packageUrl, metaData.packageMd5, 0);
                        info.installAfterDownload = false;
                        AppManager.getInstance().addTask(info);
                        break;
                    default:
                        break;
                }
            }
            result = true;
        } while (false);
        return result;
    }
}
