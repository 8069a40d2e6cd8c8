/*
 * Runs as a TransTask that starts a quiet download of an advertised app. doTask checks the ad
 * item's metadata and, when the app is not installed in the given version, hands an AppInfoStruct
 * to AppFileUtil.startDownload. inputs and outputs do nothing, so the item comes only through the
 * constructor.
 */
package subject;

import android.text.TextUtils;

import com.app.tools.app.AppFileUtil;
import com.app.tools.app.model.AppInfoStruct;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.TransTask;

/**
 * 广告应用下载任务
 */

public class SequenceAdDownloadTask extends TransTask {

    SequenceAdItemStruct adItem;

    public SequenceAdDownloadTask(SequenceAdItemStruct item) {
        this.adItem = item;
    }

    public <Params> void inputs(Params params) {
        // nothing to do here
    }

    public <TResult> TResult outputs() {
        // nothing to do here
        return null;
    }

    /**
     * Returns false only when the item or its metadata is null. In every other case it returns
     * true, including when no download starts.
     */
    public boolean doTask() {

        if (adItem == null || adItem.metaData == null) {
            return false;
        }

        SequenceAdItemStruct.MetaData metaData = adItem.metaData;
        // check app
        if (1 == metaData.supportLink && 65 == metaData.linkType
                && !TextUtils.isEmpty(metaData.packageName) && !TextUtils.isEmpty(metaData.packageUrl)
                && 1 == adItem.quietDownload) {
            // Only the NOT_INSTALLED state starts a download; any other state for that package and
            // version is left alone.
            switch (AppFileUtil.getInstance().getAppState(metaData.packageName, metaData.packageVersion)) {
                case NOT_INSTALLED:
                    ServiceManager.getLogService().develop("GroupGuideAdAppDownloadTask", "download app "
                            + metaData.packageName);

                    AppInfoStruct appInfoStruct = new AppInfoStruct("", "" + metaData.packageVersion,
                            metaData.packageName, metaData.packageUrl, metaData.packageMd5, 0);
                    appInfoStruct.needCheck = true;
                    AppFileUtil.getInstance().startDownload(appInfoStruct);

                    break;

                default:
                    break;

            }

        }

        return true;
    }

}
