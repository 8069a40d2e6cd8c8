/*
 * Silently starts a background app download for a sequence ad item when it runs as an event task.
 * doTask checks the item's link metadata and quiet-download flag, then asks AppManager whether the
 * package at that version is installed. Only when it is not installed does it queue a download
 * with the notification turned off. inputs and outputs do nothing.
 */
package subject;

import android.text.TextUtils;

import com.app.tools.app.AppManager;
import com.app.tools.app.model.AppDownloadInfo;
import com.lib.ad.subject.SequenceAdItemStruct;
import com.lib.service.ServiceManager;
import com.lib.trans.event.task.EventTask;

public class AdAppDownloadTask extends EventTask {
	
	SequenceAdItemStruct adItem;

	public AdAppDownloadTask(SequenceAdItemStruct adItem){
		this.adItem = adItem;
	}
	
	@Override
	public <Params> void inputs(Params p) {
		
	}

	@Override
	public <TResult> TResult outputs() {
		return null;
	}

	@Override
	public boolean doTask() {
		// Returns true whenever the item and its metadata exist, whether or not a download was
		// started; it returns false only when either of them is null.
		if(adItem != null && adItem.metaData != null){
			
			SequenceAdItemStruct.MetaData metaData = adItem.metaData;
			
			if (metaData.supportLink == 1 && metaData.linkType == 65 && !TextUtils.isEmpty(metaData.packageName) && !TextUtils.isEmpty(metaData.packageUrl)) {
				//quietDownload 1:可以后台默默下载，0：不能后台默默下载
				if (adItem.quietDownload == 1) {
					AppManager appManager = AppManager.getInstance();
					// Any install state other than NOT_INSTALLED leaves the task with nothing to
					// do.
					switch (appManager.getInstallState(metaData.packageName, metaData.packageVersion)) {
					case NOT_INSTALLED:
						ServiceManager.getLogService().develop("GroupGuideAdAppDownloadTask", "download app " + metaData.packageName);
						AppDownloadInfo appModel =
								new AppDownloadInfo("", metaData.packageVersion + "", metaData.packageName,
										metaData.packageUrl, metaData.packageMd5, 0);
						appModel.showNotification = false;
						appManager.download(appModel);
						break;
					default:
						break;
					}

				}
			}
			return true;
		}	
		return false;
	}
	
}
