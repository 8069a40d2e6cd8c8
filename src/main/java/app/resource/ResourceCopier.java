/*
 * Starts one download per resource listed in the config. Each file is saved under the app's files
 * directory in a resource subfolder, followed by an unzip step, and all of them report to the same
 * feedback.
 */
package app.resource;

import android.content.Context;

import com.lib.trans.event.EventParams;

import app.base.Requests;
import app.filedownload.FileTaskParams;
import app.filedownload.ResourceDownLoadTask;
import app.filedownload.UnZipTask;
import plugin.config.ResourceConfig;

import java.io.File;

public class ResourceCopier {
    public static final String RESOURCE_DIR = "/regeditresource/";

    public static void copyResources(EventParams.IFeedback feedback, ResourceConfig resourceConfig,
                                     Context context) {
        for (ResourceConfig.Data.Resource res : resourceConfig.data.resources) {
            // RESOURCE_DIR already carries slashes, so the path joins with doubled separators, for
            // example filesDir + "//regeditresource//" + name.
            String path = context.getFilesDir().getAbsolutePath()
                    + File.separator + RESOURCE_DIR + File.separator + res.name;
            FileTaskParams params = new FileTaskParams(res.url, res.md5, path);
            params.setUseCache(true);

            ResourceDownLoadTask downLoadTask = new ResourceDownLoadTask();
            downLoadTask.inputs(params);

            // Download and unzip are passed together in one execute call, with the download task's
            // inputs already set above.
            Requests.execute(feedback, downLoadTask, new UnZipTask());
        }
    }
}
