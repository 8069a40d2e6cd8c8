package advertise;

import android.graphics.Bitmap;
import android.view.View;

import com.lib.baseView.rowview.imageloader.IConverter;
import app.ad.parser.AdTools;
import poster.image.PosterImageLoader;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AdImageLoader {
    private String placeId;
    private String serviceId;

    private static final String TAG = "MedusaAd-AdImageLoadFactory";

    private ImageLoadingListener loadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ServiceManager.getLogService().publish(TAG, "start loading : " + imageUri);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ServiceManager.getLogService().publish(TAG, "load failed:" + (failReason == null ? "unknown" : failReason.getType())
                    + " :: " + imageUri);
            AdTools.reportAdMaterialDownload(placeId, serviceId, "failure");
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ServiceManager.getLogService().publish(TAG, "complete : " + imageUri);
            AdTools.reportAdMaterialDownload(placeId, serviceId, "success");
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            ServiceManager.getLogService().publish(TAG, "onLoadingCancelled: " + imageUri);
        }
    };

    public AdImageLoader(int placeId, int serviceId) {
        this.placeId = placeId + "";
        this.serviceId = serviceId + "";
    }

    public void loadImage(IConverter converter, NetFocusImageView imageView, String data,
                          String converterType, int[] mCircleImageConfig) {
        PosterImageLoader.loadPoster(converter, imageView, data, converterType, mCircleImageConfig, loadingListener);
    }
}
