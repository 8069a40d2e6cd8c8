/*
 * Base class for senders that broadcast a log as an Intent. Setting the package limits the
 * broadcast to receivers inside this app.
 */
package app.evnorio;

import android.content.Context;
import android.content.Intent;

public abstract class EvnoRioSender {

    public static final String TAG = "EvnoRio";

    public static final String LOG_SEPARATOR = "|";

    public abstract void onSend();

    public void sendToOwnPackage(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
