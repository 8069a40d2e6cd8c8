package advertise;

import com.lib.service.ServiceManager;
import com.lib.trans.event.task.JsonResult;
import com.lib.trans.event.task.ParserTask;

import org.json.JSONObject;

public class ShortQrCodeParserTask extends ParserTask {

    public ShortQrCodeParserTask() {

    }

    @Override
    public boolean doTask() {
        try {
            mJsonResult = new JsonResult();

            int code = mHttpTaskResult.getCode();
            String result = mHttpTaskResult.getContent();
            ServiceManager.getLogService().publish("MedusaAdSdk--ShortQrCodeParserTask", "code:" + code + "--result:" + result);

            mJsonResult.data = parseMessage(result);
            mJsonResult.code = 200;
        } catch (Exception e) {
            mJsonResult.code = -1;
        }

        return true;
    }

    private String parseMessage(String result) {
        String message = "";
        try {
            JSONObject root = new JSONObject(result);
            int status = root.optInt("status");
            if (200 == status) {
                message = root.optString("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return message;
    }
}
