package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Receiver created by ServiceManager; it logs each action it receives under the owner's tag, which
 * it reads through ServiceManager.getTag.
 */
public class LoginReceiver extends BroadcastReceiver {

    private final ServiceManager owner;

    public LoginReceiver(ServiceManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtils.showLog(ServiceManager.getTag(owner), "action is $action");

        // A String switch on a null action would throw NullPointerException.
        switch (action) {
            case "bestv.ott.action.logined":
                break;
        }
    }
}
