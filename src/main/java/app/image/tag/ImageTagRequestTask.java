/*
 * Parses the tag response body into an ImageTagResponse and exposes a JsonResult through outputs.
 * On status 200 the result carries statusCode 200, the raw body as message and the parsed response
 * as data, and doTask returns true. Any other status, or a parse exception, leaves statusCode -1
 * and returns false.
 */
package app.image.tag;

import app.base.RequestTask;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * 数据解析任务
 */
public class ImageTagRequestTask extends RequestTask {
    public ImageTagResponse response;
    public JsonResult<ImageTagResponse> result;

    @Override
    public boolean doTask() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(inputParams.getMessage());

            if (jsonObject.optInt("status") != 200) {
                if (result == null) {
                    result = new JsonResult<>();
                }
                result.statusCode = -1;
                return false;
            }
            response = new ImageTagResponse(jsonObject);
            result = new JsonResult<>();
            result.statusCode = 200;
            result.message = inputParams.getMessage();
            result.data = response;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result == null) {
            result = new JsonResult<>();
        }
        result.statusCode = -1;
        return false;
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) result;
    }


}
