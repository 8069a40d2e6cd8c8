/*
 * Shows a QR code for a URL after first shortening it. shortenUrl sends a GET through Requests
 * with ShortQrCodeParserTask as the parser, the feedback callback checks the result, and
 * showQrCode renders the bitmap and places it in the image view. The width and height given at
 * construction are design units, because they are passed to DimensionUtil.designToScreen.
 */
package advertise;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.service.ServiceManager;
import com.lib.trans.event.EventParams;

import app.base.Requests;
import app.common2.UiHelper;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;

public class AdQrCodeController {
    private FocusImageView qrImageView;
    private int screenWidth;
    private int screenHeight;

    private EventParams.IFeedback feedback = new EventParams.IFeedback() {
        @Override
        public <T> void processFeedback(int type, String key, boolean succ, T data) {
            // Only a successful JsonResult whose data is a non-empty String starting with "http"
            // is drawn. Any other result is dropped silently, leaving the view as it was.
            if (!succ) {
                return;
            }
            if (data == null || !(data instanceof JsonResult)) {
                return;
            }
            JsonResult gdata = (JsonResult) data;
            if (!(gdata.data instanceof String)) {
                return;
            }
            String qrUrl = (String) gdata.data;
            if (TextUtils.isEmpty(qrUrl)) {
                return;
            }
            if (!qrUrl.startsWith("http")) {
                return;
            }
            showQrCode((String) gdata.data);
        }
    };

    public AdQrCodeController(FocusImageView imageView, int width, int height) {
        qrImageView = imageView;
        screenWidth = width;
        screenHeight = height;
    }

    public void shortenUrl(String url) {
        // The long URL is percent-encoded, so any query characters it contains stay inside the
        // url parameter.
        String urlObj = String.format("http://m.shortlink.example/long_to_short?url=%s&mode=temp", Uri.encode(url));
        Requests.getRequest(urlObj, feedback, new PipelineStep[]{new ShortQrCodeParserTask()});
    }

    private void showQrCode(String url) {
        if (qrImageView != null) {
            Bitmap bitmapObj = null;

            // If bitmap creation throws, the error is logged and bitmapObj stays null. The view is
            // still repositioned and its image is cleared.
            try {
                bitmapObj = UiHelper.createQrBitmap(url);
            } catch (Exception e) {
                ServiceManager.getLogService().publish("MedusaAdSdk--displayQRCode", e.getMessage());
            }

            int qrLength = 128;
            int offset = 51;

            // The code is a 128-unit square placed 51 units from the right edge and centred
            // vertically. With 1920x1080 the left margin is 1920-128-51 = 1741 and the top is
            // (1080-128)/2 = 476 design units before scaling.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(qrLength), DimensionUtil.designToScreen(qrLength));
            lp.leftMargin = DimensionUtil.designToScreen(screenWidth - qrLength - offset);
            lp.topMargin = DimensionUtil.designToScreen((screenHeight - qrLength) / 2);
            qrImageView.setLayoutParams(lp);
            qrImageView.setImageBitmap(bitmapObj);
        }
    }
}
