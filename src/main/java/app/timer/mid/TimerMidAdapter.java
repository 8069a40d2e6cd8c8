package app.timer.mid;

import android.os.Bundle;
import app.player.event.PlayEventHandler;

/**
 * Gives the handler a type in this package; the player reports ad and ad-tip status to it as a
 * code and a message, which go on to PlayEventHandler.onAdStatus as a Bundle.
 */
public class TimerMidAdapter extends PlayEventHandler {

    public void onAdStatus(MidPlayer player, int status, String msg) {
        onAdStatus(player, statusBundle(status, msg));
    }

    public void onAdTipStatus(MidPlayer player, int status, String msg) {
        Bundle b = statusBundle(status, msg);
        b.putBoolean("tip", true);
        onAdStatus(player, b);
    }

    private static Bundle statusBundle(int status, String msg) {
        Bundle b = new Bundle();
        b.putInt("status", status);
        b.putString("msg", msg);
        return b;
    }
}
