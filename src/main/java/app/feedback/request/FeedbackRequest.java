/*
 * Sends a request to the given feedback URL and parses the response with a single QrCodeParser
 * step.
 */
package app.feedback.request;

import com.lib.trans.event.EventParams;

import app.base.Requests;
import app.event.http.PipelineStep;

public class FeedbackRequest extends Requests {

    public static void requestQrCode(EventParams.IFeedback listener, String feedbackUrl) {
        getRequest(feedbackUrl, listener, new PipelineStep[]{new QrCodeParser()});
    }
}
