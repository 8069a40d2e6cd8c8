package subject;

import android.text.TextUtils;

import app.manager.AppManager;
import app.manager.model.ApkInfo;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.service.ServiceManager;
import app.event.http.PipelineStep;

public class GroupGuideAdDownloadTask extends PipelineStep {
    SequenceAdItemStruct adItem;

    public GroupGuideAdDownloadTask(SequenceAdItemStruct item) {
        adItem = item;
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
        // Returns true whenever adItem and its metadata exist, even if nothing is downloaded.
        if ( adItem != null && adItem.metaData != null) {
            SequenceAdItemStruct.MetaData data = adItem.metaData;

            // Downloads only when linking is supported, linkType is 65, package name and URL are
            // present, and quiet download is requested.
            if ( data.supportLink == 1 && data.linkType == 65 &&
                    ! TextUtils.isEmpty(data.packageName) &&
                    ! TextUtils.isEmpty(data.packageUrl) &&
                    adItem.quietDownload == 1) {


                final String appUrl = data.packageUrl;
                final String apkMd5 = data.packageMd5;
                final String pkgName = data.packageName;
                final int apkVesion = data.packageVersion;

                // Only NOT_INSTALLED triggers a download; every other install status leaves the
                // package as is.
                switch ( AppManager.getInstance().getStatus(pkgName, apkVesion) ) {
                    case NOT_INSTALLED: {
                        ServiceManager.getLogService().develop("GroupGuideAdAppDownloadTask", "download app " + pkgName );

                        ApkInfo downloadInfo = new ApkInfo("",
                                String.valueOf(apkVesion),
                                pkgName,
                                appUrl,
                                apkMd5,
                                0);
                        // Quiet download: no notification is shown.
                        downloadInfo.showNotification = false;
                        AppManager.getInstance().addTask(downloadInfo);
                        break;
                    }

                    default:
                        break;
                }
            }
            return true;
        }

        return false;
    }


}
