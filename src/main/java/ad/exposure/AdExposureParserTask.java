/*
 * Logs the HTTP code and body of an ad exposure response, then marks a fresh JSON result as
 * successful.
 */
package ad.exposure;

import com.lib.service.ServiceManager;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

public class AdExposureParserTask extends JsonParserStep {
    @Override
    public boolean doTask() {
        try {
            mJsonResult = new JsonResult<>();
            final int code = mHttpTaskResult.getCode();
            final String result = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk--AdExposureParserTask",
                    "code:" + code + "--result:" + result);
            // Status 200 is set whatever code the response carried; only an exception while
            // reading it sets -1.
            mJsonResult.statusCode = 200;
        } catch (Exception e) {
            mJsonResult.statusCode = -1;
        }
        return true;
    }
}
