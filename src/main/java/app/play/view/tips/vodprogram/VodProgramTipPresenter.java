package app.play.view.tips.vodprogram;

import android.content.Context;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.programInfo.VodProgramTipView;

import app.play.tips.TipPresenter;
import app.play.util.PlayUtil;
import app.player.model.PlayController;
import app.player.model.VideoItem;

/**
 * Programme information (vid, sid) over the picture, opened by the remote's key sequence.
 */
public class VodProgramTipPresenter extends TipPresenter<VodProgramTipView> {

    public VodProgramTipPresenter() {
        super("vodprogramtip");
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new VodProgramTipView(context);
        super.onCreate(context, container, sequeue);
    }

    @Override
    public void onResume(Object data) {
        if (view != null) {
            PlayController params = PlayInfoCenter.getPlayParams();
            VideoItem item = params == null ? null : params.getCurrentItem();
            view.setData(item == null ? null : item.videoId, null, PlayUtil.getCurrentSid(), null, null, null);
        }
        super.onResume(data);
    }
}
