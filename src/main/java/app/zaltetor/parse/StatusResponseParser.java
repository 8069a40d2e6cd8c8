/*
 * Turns a JSON response into a JsonResult that carries the status string as data, along with the
 * message. statusCode is 200 only when status is exactly "200", and -1 otherwise or when an
 * exception is thrown.
 */
package app.zaltetor.parse;

import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import org.json.JSONObject;

public class StatusResponseParser extends JsonResponseTask {


    @Override
    public JsonResult<?> handResponse(JSONObject object) {
        String s;
        JsonResult<String> res = new JsonResult<>();
        try {
            // optString gives an empty string when status is missing, and that case ends with
            // statusCode -1.
            res.data = s = object.optString("status");
            res.message = object.optString("message");
            res.statusCode = 200;

            if (!s.equals("200"))
                res.statusCode = (-1);
        } catch (Exception e) {
            res.statusCode = (-1);
            res.message = e.getMessage();
            e.printStackTrace();
        }
        return res;
    }
}
