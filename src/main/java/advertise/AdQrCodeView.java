/*
 * Sizes, places and fills an image view with a QR code for a URL. The width and height given to
 * the constructor are design units: the code sits 51 units from the right edge and is centred
 * vertically.
 */
package advertise;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import ui.layout.util.DimensionUtil;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.lib.service.ServiceManager;
import app.common2.UiHelper;

public class AdQrCodeView
{
    private FocusImageView qrImageView;
    private int screenWidth;
    private int screenHeight;

    public AdQrCodeView(FocusImageView focusImageView, int screenWidth, int screenHeight)
    {
        this.qrImageView = focusImageView;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void loadQrCode(String url){
        if(qrImageView != null){
            // If bitmap creation fails, the bitmap stays null, the view is shown empty, and the
            // layout is still applied.
            Bitmap qrBitmap = null;
            try
            {
                qrBitmap = UiHelper.createQrBitmap(url);
            } catch (Exception e)
            {
                ServiceManager.getLogService().publish("MedusaAdSdk--displayQRCode", e.getMessage());
            }
            // Side of the square code in design units; the size and margins are converted to
            // screen pixels with designToScreen.
            int qrWidthAndHeight = 128;
            RelativeLayout.LayoutParams qrParams = new RelativeLayout.LayoutParams(DimensionUtil.designToScreen(qrWidthAndHeight), DimensionUtil.designToScreen(qrWidthAndHeight));
            // For example, a width of 1920 gives 1920 − 128 − 51 = 1741, and a height of 1080
            // gives a top margin of (1080 − 128) / 2 = 476, before conversion.
            qrParams.leftMargin = DimensionUtil.designToScreen(screenWidth - qrWidthAndHeight -51);
            qrParams.topMargin = DimensionUtil.designToScreen((screenHeight - qrWidthAndHeight)/2);
            qrImageView.setLayoutParams(qrParams);
            qrImageView.setImageBitmap(qrBitmap);
        }
    }
}
