package app.play.view.tips.watermask;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.tips.watermask.WaterMaskView;

import app.play.tips.TipPresenter;

import java.util.HashMap;

/**
 * Watermark over the picture; WaterMaskModel shows it with the mask's parameters as data.
 */
public class WaterMaskPresenter extends TipPresenter<WaterMaskView> {

    public WaterMaskPresenter() {
        super("watermask");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new WaterMaskView(context);
        super.onCreate(context, container, sequeue);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResume(Object data) {
        if (view != null && data instanceof HashMap) {
            view.setWaterMaskInfo((HashMap<String, Object>) data);
        }
        super.onResume(data);
    }
}
