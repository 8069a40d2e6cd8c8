/*
 * Shows a live webcast info tip that hides itself four seconds after each resume. onCreate and
 * onResume push fresh data from a LiveInfoProvider into the view. When the delayed MSG_HIDE_TIP is
 * handled, it calls PlayTips.showLiveInfo(false), and leaving full screen makes the same call.
 */
package app.tips.liveinfo;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.liveInfoTip.LiveInfoTipView;

import app.player.model.PlayController;
import app.play.tips.TipPresenter;
import app.play.view.PlayTips;

public class LiveInfoTip extends TipPresenter<LiveInfoTipView> {

    public LiveInfoTip() {
        super("liveinfotip");
    }

    @Override
    public int getWeight() {
        return 30;
    }

    /**
     * Code for the auto-hide message; every other code goes to the base handler.
     */
    public static final int MSG_HIDE_TIP = 0x01;

    public LiveInfoProvider infoProvider;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_HIDE_TIP) {
            PlayTips.showLiveInfo(false);
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        infoProvider = new LiveInfoProvider();
        view = new LiveInfoTipView(context);
        super.onCreate(context, container, sequeue);
        view.setData(infoProvider.getInfo());
    }

    @Override
    public void onResume(Object data) {
        // An already visible tip is left alone, so a repeated resume neither refreshes the data
        // nor queues another hide.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return;
        }

        if (infoProvider == null) {
            infoProvider = new LiveInfoProvider();
        }

        // If onCreate has not run, the view is built from the play parameters' context; with no
        // context, resume gives up before the base resume.
        if (view == null) {
            PlayController params = PlayInfoCenter.getPlayParams();
            if (params != null && params.context != null) {
                view = new LiveInfoTipView(params.context);
            } else {
                return;
            }
        }

        // The data is null when the current play is not a webcast.
        view.setData(infoProvider.getInfo());

        super.onResume(data);
        // The tip is hidden 4000 ms after it is shown.
        scheduleHide(4000);
    }

    @Override
    public void onFullScreen(boolean fullScreen, Rect rect) {
        if (!fullScreen) {
            PlayTips.showLiveInfo(false);
        }
    }

    private void scheduleHide(int millis) {
        sendDelayed(MSG_HIDE_TIP, millis);
    }
}
