/*
 * Parses the feedback QR code response by copying the root's "img" string into the result data
 * with status 200, and turns any exception into status -1 with the exception message.
 */
package app.feedback.request;

import com.lib.service.ServiceManager;

import app.base.JsonResponseTask;
import app.event.http.JsonResult;

import org.json.JSONObject;

/**
 * 反馈返回解析者。
 */
public class QrCodeParser extends JsonResponseTask {

    /**
     * Shares the "FeedbackParser" tag value with FeedbackParser, so log lines from both parsers
     * carry the same tag.
     */
    public static final String TAG = "FeedbackParser";

    /**
     * Always reports 200; a missing "img" gives an empty string, not an error.
     */
    @Override
    public JsonResult<?> handResponse(JSONObject rootObject) {
        JsonResult parsedResult = new JsonResult();
        try {
            parsedResult.statusCode  = 200;

            String qrCode = rootObject.optString("img");
            ServiceManager.getLogService().develop(TAG, "feedback parseFeedbackQRCode End QRCodeString:" + qrCode);
            parsedResult.data = qrCode;
        } catch (Exception e) {
            // Overwrites the 200 set before parsing.
            parsedResult.statusCode = -1;
            parsedResult.message = "JSON Paraser error " + e.getMessage();
        }
        return parsedResult;
    }
}
