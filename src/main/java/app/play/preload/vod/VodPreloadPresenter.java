/*
 * Drives the on-demand preload overlay by feeding updates from a VodPreloadModel into a
 * VodPreloadView. The model calls back into this presenter through its update listener. Updates
 * are applied only while the view is visible. Resume and stop toggle the loading tip. Stop and
 * reset halt the model, and only stop also releases it.
 */
package app.play.preload.vod;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.viewModule.preload.vod.VodPreloadModel;
import com.hm.playsdk.viewModule.preload.vod.VodPreloadView;

import play.message.PlayerStateMsg;
import app.player.msg.MsgCenter;
import app.play.view.PlayTips;
import app.play.preload.PreloadPresenter;

import java.util.HashMap;

public class VodPreloadPresenter extends PreloadPresenter<VodPreloadView> implements VodPreloadModel.OnUpdateListener {

    public VodPreloadModel preloadModel;

    /**
     * Registering this as the model's listener here means updates can arrive before onCreate has
     * built the view, which is why every update path checks view for null.
     */
    public VodPreloadPresenter() {
        super("vodpreload");
        preloadModel = new VodPreloadModel();
        preloadModel.setUpdateListener(this);
    }

    @Override
    public void onCreate(Context context, RelativeLayout layout, int weight) {
        view = new VodPreloadView(context);
        super.onCreate(context, layout, weight);
    }

    @Override
    public void onResume(Object data) {
        super.onResume(data);
        // The 16 passed here is reversed by the -16 in onStop.
        PlayTips.showLoading(16);
    }

    @Override
    public void onStop(Object data) {
        // The model is stopped and then released. onReset only stops it, so a reset presenter can
        // start the same model again.
        super.onStop(data);
        preloadModel.stop();
        preloadModel.release();
        PlayTips.showLoading(-16);
    }

    @Override
    public void onFullScreen(boolean full, Rect coord) {
        // When the dispatched message returns Boolean true, only the scale view's visibility
        // changes and the parent's full-screen handling is skipped. A null or non-Boolean result
        // falls through to super.
        Object o = MsgCenter.getInstance().dispatch(new PlayerStateMsg(25));
        if (o instanceof Boolean && (Boolean) o) {
            if (view != null) {
                view.setScaleViewVisibility(!full);
            }
        } else {
            super.onFullScreen(full, coord);
        }
    }

    @Override
    public void onUpdate(long speed) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setSpeed(speed);
        }
    }

    @Override
    public void onUpdate(Object obj) {
        if (!(obj instanceof HashMap)) {
            return;
        }
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        HashMap map = (HashMap) obj;
        // Keys are checked in the order 2, then 1, then 0, and only the first match is handled. A
        // map holding both 1 and 0 updates the data and ignores the definition entry. Key 2 also
        // restarts the model before setting data.
        if (map.containsKey(2)) {
            preloadModel.start();
            view.setData((VodPreloadModel.PreloadInfo) map.get(2));
        } else if (map.containsKey(1)) {
            // This branch is taken when key 1 is present and reads the value stored under key
            // 1.
            view.setData((VodPreloadModel.PreloadInfo) map.get(1));
        } else if (map.containsKey(0)) {
            view.setDefinition((VodPreloadModel.PreloadInfo) map.get(0));
        }
    }

    @Override
    public void onReset(Object data) {
        super.onReset(data);
        preloadModel.stop();
        if (view != null) {
            view.reset();
        }
    }

}
