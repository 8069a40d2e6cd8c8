package advertise;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.BaseParserTask;
import com.lib.trans.event.task.JsonResult;

/**
 * The exposure response is only logged. resultCode is 200 whatever the HTTP code or body.
 */
public class AdExposureParserTask extends BaseParserTask
{

    public boolean doTask()
    {
        try
        {
            mJsonResult = new JsonResult();
            int mStatus = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getResult();
            ServiceManager.getLogService().publish("MedusaAdSdk--AdExposureParserTask", "code:" + mStatus + "--result:" + result);
            mJsonResult.resultCode = 200;
        }
        catch (Exception e)
        {
            mJsonResult.resultCode = -1;
        }
        return true;
    }
}
