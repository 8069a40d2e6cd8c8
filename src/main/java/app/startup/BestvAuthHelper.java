/*
 * Initialises the auth SDK and queues a login on the request pipeline, reporting plugin load
 * status and log lines for each outcome. A memory flag set after a successful setup makes later
 * init calls return early.
 */
package app.startup;

import com.lib.service.ServiceManager;

import app.event.http.PipelineStep;
import app.common2.CommonUtil;
import app.common2.PushStatReporter;
import app.base.Requests;
import app.model.BesTVResult;
import app.core.AppBootstrap;
import auth.sdk.AuthenSdk;

public class BestvAuthHelper
{
    public static final String LOG_TAG = "BestvAuthInit";

    public void init() {
        try {
            Object model = AppBootstrap.getStorageManager().getMemoryData("key_bestv_auth_init");
            ServiceManager.getLogService().publish(LOG_TAG, "init bestv state: " + model);
            // Only a stored Boolean true skips setup; a missing or false flag runs it again.
            if ((model instanceof Boolean) && ((Boolean) model)) {
                return;
            }
            AuthenSdk.init(CommonUtil.getAppContext(), false);
            Requests.execute(null, new PipelineStep() {
                @Override
                public boolean doTask() {
                    try {
                        // The login is given a 3000 timeout and its failures are only reported;
                        // doTask returns true either way.
                        final BesTVResult result = AuthenSdk.loginWithTimeout(true, 3000);
                        ServiceManager.getLogService().publish(LOG_TAG, "Bestv auth login="
                                + result.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        PushStatReporter.reportPluginStatus("bestv",
                            "load", false, "loadStep=6 --" + e.getMessage());

                        ServiceManager.getLogService().publish(LOG_TAG,
                            " init bestv sdk error:" + e + " loadStep:6");
                    }
                    return true;
                }

                @Override
                public <Params> void inputs(Params params) {
                }

                @Override
                public <TResult> TResult outputs() {
                    return null;
                }
            });
            // The success report and the flag follow once execute returns, independent of how the
            // queued login ends.
            PushStatReporter.reportPluginStatus("bestv",
                "load", true, "success");
            AppBootstrap.getStorageManager().saveMemoryData("key_bestv_auth_init", true);
        } catch (Exception e) {
            e.printStackTrace();
            PushStatReporter.reportPluginStatus("bestv",
                "load", false, "loadStep:" + e.getMessage());
            ServiceManager.getLogService().publish(LOG_TAG, " init bestv sdk error:" + e);
        }
    }
}
