/*
 * Turns a URL into a QR bitmap and shows it in the given image view as a 128-design-unit square.
 * The square sits vertically centred in the container, and its right edge lies 51 units left of
 * the anchor.
 */
package app.ad.poster.qrcode;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.service.ServiceManager;

import ui.layout.util.DimensionUtil;
import app.common2.UiHelper;

public class QrCodeDisplayer {
    public FocusImageView qrCodeView;
    public int anchorRight;
    public int containerHeight;

    public QrCodeDisplayer(FocusImageView view, int right, int height) {
        qrCodeView = view;
        anchorRight = right;
        containerHeight = height;
    }

    public void renderQrCode(String qrUrl) {
        if (qrCodeView == null)
            return;
        Bitmap qrCode = null;
        try {
            qrCode = UiHelper.createQrBitmap(qrUrl);
        } catch (Exception e) {
            ServiceManager.getLogService().publish("MedusaAdSdk--displayQRCode", e.getMessage());
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(128), DimensionUtil.designToScreen(128));
        // For example, anchorRight 400 gives a left margin of 400 - 128 - 51 = 221 design units
        // before screen scaling.
        params.leftMargin = DimensionUtil.designToScreen(anchorRight - 128 - 51);
        // With height 300, (300 - 128) / 2 = 86 design units. Integer division drops a half unit
        // for odd differences.
        params.topMargin = DimensionUtil.designToScreen((containerHeight - 128) / 2);
        qrCodeView.setLayoutParams(params);
        qrCodeView.setImageBitmap(qrCode);
    }
}
