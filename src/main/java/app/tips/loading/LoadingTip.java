/*
 * Shows a loading indicator driven by a bit mask in state; the tip is shown only when state is
 * exactly 1. onUpdate passes signed integers that set or clear bits. While the tip is shown,
 * speedHandler refreshes the view's speed figure from the play parameters' bufferTime every
 * second, as long as status is 1 or 2. onStop and onDestory cancel those refreshes. onStop with
 * Integer 0 wipes the state, and a non-Integer argument clears bit 1.
 */
package app.tips.loading;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

import com.hm.playsdk.define.PlayData;
import com.hm.playsdk.info.PlayInfoCenter;
import com.hm.playsdk.viewModule.tips.loading.LoadingView;

import app.play.tips.TipPresenter;
import app.play.util.PlayUtil;
import app.play.view.PlayTips;

public class LoadingTip extends TipPresenter<LoadingView> {

    /**
     * Bit mask of loading flags; only the value 1, with no other bit set, shows the tip.
     */
    public int state;

    public static final int MSG_UPDATE = 0;

    @Override
    public int getWeight() {
        return 10;
    }

    public LoadingTip() {
        super("loading");
    }

    private boolean shouldShow(int state) {
        PlayUtil.logKeyValue("loading_flag", Integer.toBinaryString(state));
        // Any extra bit blocks showing: state 3 (binary 11) returns false even though bit 1 is
        // set.
        return state == 1;
    }

    @Override
    public void onCreate(Context context, RelativeLayout container, int sequeue) {
        PlayData data = PlayInfoCenter.getPlayData();
        // Play data is used without a null check, so it must exist before onCreate.
        view = new LoadingView(context, data.getRect());
        super.onCreate(context, container, sequeue);
    }

    public void clearState() {
        state = 0;
    }

    @Override
    public void onDestory() {
        super.onDestory();
        clearState();
        speedHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onFullScreen(boolean fullScreen, Rect rect) {
        if (view != null) {
            // In full screen null is passed; otherwise the given rect is passed.
            view.updateRect(fullScreen ? null : rect);
        }
    }

    private void refreshSpeed() {
        if (view == null) return;
        long speedKb = 0;
        try {
            // bufferTime is shown as the speed; an exception, such as missing play params, leaves
            // it at 0.
            speedKb = PlayInfoCenter.getPlayParams().bufferTime;
        } catch (Exception e) {
        }
        view.setSpeed(speedKb);
        // Polling goes on only while status is 1 or 2; any other status ends the loop after this
        // update.
        if (status == 1 || status == 2) {
            speedHandler.sendEmptyMessageDelayed(MSG_UPDATE, 1000);
        }
    }

    // positive values set state bits, negative values clear them
    private void applyState(Integer loadingFlag) {
        // With state 1 and flag 2, state becomes 3 and the tip hides; a later -2 gives 3 & ~2 = 1
        // and shows it again. A flag of 0 leaves state unchanged.
        int exp = loadingFlag;
        if (exp > 0) {
            state = (state | exp);
        } else {
            state = state & (~(-exp));
        }
        if (shouldShow(state)) {
            PlayTips.showLoadingTip(true);
        } else {
            // Hiding cancels pending speed updates, runs the base stop and sets status to 5, which
            // stops the polling in refreshSpeed.
            speedHandler.removeCallbacksAndMessages(null);
            super.onStop(null);
            status = 5;
        }
    }

    @Override
    public void onResume(Object data) {
        // The |= sets bit 1 before the check, so resume shows the tip only when no other bit is
        // set.
        if (!shouldShow(state |= 1)) {
            return;
        }
        super.onResume(data);
        refreshSpeed();
    }

    @Override
    public void onUpdate(Object data) {
        super.onUpdate(data);
        if (data != null && data instanceof Integer) {
            applyState((Integer) data);
        }
    }

    @Override
    public void onStop(Object data) {
        speedHandler.removeCallbacksAndMessages(null);
        super.onStop(data);

        // Integer 0 resets all bits; any other Integer leaves state as it is.
        if (data instanceof Integer) {
            Integer code = (Integer) data;
            if (0 == code) {
                state = 0;
            }
        } else {
            // Non-Integer data, null included, clears bit 1 through applyState, which takes its
            // hide path.
            applyState(-1);
        }
    }

    /**
     * This Handler binds to the looper of the thread that creates the presenter; each MSG_UPDATE
     * refresh may queue the next one.
     */
    public Handler speedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                refreshSpeed();
            }
            super.handleMessage(msg);
        }

    };

}
