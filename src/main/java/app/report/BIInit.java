/*
 * Configures and starts the BI reporting client once with a Context. The config server URL comes
 * from CommonUtil.getSpecialDomainUrl, given a default URL and the key biConfigServerUrl. The
 * other endpoints, names and flags are fixed in the builder chain.
 */
package app.report;

import android.content.Context;

import app.common2.CommonUtil;
import bi.rpc.BiInitializer;
import com.bi.client.BIConfig;
import com.lib.service.ServiceManager;

public class BIInit {
    public static void init(Context context) {
        BIConfig.Builder builder = new BIConfig.Builder();
        String configServerUrl = CommonUtil.getSpecialDomainUrl(
                "http://biconfig.service.example/config/YOUR_APP_KEY", "biConfigServerUrl");
        // Uses publish, which both shown log services write out, so the chosen URL is visible in
        // any build.
        ServiceManager.getLogService().publish("BIControl", "init final configServerUrl = " + configServerUrl);

        builder.setMode(4).setReportEnabled(true).
                setLogServerUrl("http://opinfo.service.example/log/YOUR_APP_KEY").
                setTestLogServerUrl("http://test-opinfo.service.example/log/YOUR_APP_KEY").
                setConfigServerUrl(configServerUrl).
                setEnvDetectUrl("http://envdetect.service.example/env").
                setConfigName("biconfig").
                setLogName("opinfo").
                setProductName("utvmore").
                setConfigEnabled(true);

        // builder.build() runs only after every setter, so the client starts with the complete
        // configuration.
        BiInitializer.start(context, builder.build());
        onInitDone();
    }

    public static void onInitDone() {
        // Nothing to do after initialization.
    }
}
