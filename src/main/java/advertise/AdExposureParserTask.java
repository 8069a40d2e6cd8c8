/*
 * Handles the response to an ad exposure report: it logs the HTTP code and body and marks the
 * result 200 without checking either, so only a thrown exception yields -1.
 */
package advertise;

import com.lib.service.ServiceManager;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

public class AdExposureParserTask extends JsonParserStep
{

    public boolean doTask()
    {
        try
        {
            mJsonResult = new JsonResult();
            int mStatus = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk--AdExposureParserTask", "code:" + mStatus + "--result:" + result);
            mJsonResult.statusCode = 200;
        }
        catch (Exception e)
        {
            mJsonResult.statusCode = -1;
        }
        // Returns true on both paths.
        return true;
    }
}
