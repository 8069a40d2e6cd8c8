/*
 * Builds and broadcasts a position-click log as soon as it is constructed. The Intent carries
 * version "001" and the joined log under "position click".
 */
package app.evnorio;

import android.content.Context;
import android.content.Intent;

public class PositionClickSender extends EvnoRioSender {

    public static final String VER = "version";
    public static final String VER_NUM = "001";
    public static final String PARAM = "position click";
    public static final String TAG = "SendPositionClick";
    public static final String ACTION = "com.lanvezo.msg.positionclick";

    public PositionClickSender(final Context context, final PositionClickedLog positionClickedLog){
        // This must run before toLogString, which returns null while fields is unset.
        positionClickedLog.fillFields();

        final Intent intent = new Intent(ACTION);
        intent.putExtra(VER, VER_NUM);
        intent.putExtra(PARAM, positionClickedLog.toLogString());

        String strTmp = "send: " + positionClickedLog.toLogString();

        sendToOwnPackage(context, intent);
    }

    @Override
    public void onSend() {
    }

}
