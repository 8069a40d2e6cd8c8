package advertise;

import android.text.TextUtils;

import com.app.tools.app.AppManager;
import com.app.tools.app.model.DownloadInfo;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.EventTask;

import java.util.List;

public class AppDownloadTask extends EventTask {
    List<AdDataModels.AdItem2> adList;

    public AppDownloadTask(List<AdDataModels.AdItem2> adList) {
        this.adList = adList;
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
        if (adList != null && adList.size() > 0) {
            for (AdDataModels.AdItem2 item : adList) {
                if (item != null &&
                        item.supportLink == 1 &&
                        item.metadata != null &&
                        item.metadata.linkType == 65 &&
                        !TextUtils.isEmpty(item.metadata.packageName) &&
                        !TextUtils.isEmpty(item.metadata.packageUrl) &&
                        item.quietDownload == 1) {
                    // quiet download only for apps that are not installed yet
                    switch (AppManager.getInstance().getAppState(item.metadata.packageName, item.metadata.packageVersion)) {
                        case NOT_INSTALLED:
                            ServiceManager.getLogService().develop("AdAppDownloadTask", "download app " + item.metadata.packageName);
                            DownloadInfo downloadInfo = new DownloadInfo("", item.metadata.packageVersion + "", item.metadata.packageName, item.metadata.packageUrl, item.metadata.packageMd5, 0);
                            downloadInfo.showNotification = false;
                            AppManager.getInstance().download(downloadInfo);
                            break;
                    }
                }
            }
        }
        return true;
    }
}
