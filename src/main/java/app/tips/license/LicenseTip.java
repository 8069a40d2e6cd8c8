/*
 * Shows a license tip and hides it ten seconds after each resume through
 * PlayTips.showLicenseTip(false). onResume reads the inherited status to decide whether to lay out
 * and show again. It then sets status to 2 and queues the timeout. onStop removes any pending
 * timeout so that it can't hide a later showing.
 */
package app.tips.license;

import android.content.Context;
import android.os.Message;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.license.LicenseTipView;

import app.player.model.PlayController;
import app.play.tips.TipPresenter;
import app.play.view.PlayTips;

public class LicenseTip extends TipPresenter<LicenseTipView> {

    public static final int MSG_LICENSE_TIMEOUT = 0x3f2;

    public LicenseTip() {
        super("licensetip");
        animated = true;
    }

    @Override
    public boolean handleMessage(Message msg) {

        // With no view or no message, every message is swallowed, including those meant for the
        // base class.
        if (view == null || msg == null) {
            return true;
        }
        if (msg.what == MSG_LICENSE_TIMEOUT) {
            PlayTips.showLicenseTip(false);
            return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        view = new LicenseTipView(context);
        super.onCreate(context, container, sequeue);
    }


    @Override
    public void onResume(Object data) {
        reset = false;
        if (view != null) {

            // When status is already 1 or 2, layout and show are skipped, but the timeout below is
            // still queued again.
            if (1 != status && 2 != status) {
                PlayController model = PlayInfoCenter.getPlayParams();
                PlayData bean = PlayInfoCenter.getPlayData();
                if (model != null && bean != null) {
                    onFullScreen(model.isAutoNext, bean.getRect());
                }
                LicenseTip.this.show();
            }
        }
        // Status 2 makes the next resume skip layout and show.
        status = 2;
        getHandler().sendEmptyMessageDelayed(MSG_LICENSE_TIMEOUT, 10000L);
    }

    @Override
    public void onStop(Object data) {
        super.onStop(data);
        // Only the timeout is removed here; the base stop handles the rest.
        getHandler().removeMessages(MSG_LICENSE_TIMEOUT);
    }
}
