/*
 * Draws a QR code for a link into a given image view and lays it out. The view is vertically
 * centered and sits 51 design units left of the right edge. The stored screen sizes are in design
 * units.
 */
package advertise;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.service.ServiceManager;
import app.common2.UiHelper;

public class QrCodeView {

    private FocusImageView imageView;
    private int screenWidth;
    private int screenHeight;

    public QrCodeView(FocusImageView imageView, int screenWidth, int screenHeight) {
        this.imageView = imageView;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    /**
     * A null imageView makes this a no-op.
     */
    public void showQrCode(String qrcodeLink) {
        if (imageView != null) {
            Bitmap bmpQrcode = null;
            try {
                // 生成二维码图片
                bmpQrcode = UiHelper.createQrBitmap(qrcodeLink);
            } catch (Exception e) {
                // If bitmap creation fails, the error is logged, and the layout is still applied
                // with a null bitmap.
                ServiceManager.getLogService().publish("MedusaAdSdk--displayQRCode", e.getMessage());
            }
            int width = 128;
            int height = 128;
            int refreshRightMargin = 51;
            // Sizes and margins are in design units and go through DimensionUtil.scale, so they must
            // not be scaled twice.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(width), DimensionUtil.designToScreen(height));
            // For example, with a 1920x1080 design screen, left is 1920-128-51 = 1741 and top is
            // (1080-128)/2 = 476. The division is integer, so an odd leftover is dropped.
            lp.leftMargin = DimensionUtil.designToScreen(this.screenWidth - width - refreshRightMargin);
            lp.topMargin = DimensionUtil.designToScreen((this.screenHeight - height) / 2);
            imageView.setLayoutParams(lp);
            imageView.setImageBitmap(bmpQrcode);
        }
    }
}
