package advertise;

import com.lib.service.ServiceManager;

import app.event.http.JsonParserStep;
import app.event.http.JsonResult;

import org.json.JSONObject;

public class ShortQrCodeParserTask extends JsonParserStep {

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
            mJsonResult.statusCode = 200;
        } catch (Exception e) {
            mJsonResult.statusCode = -1;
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
