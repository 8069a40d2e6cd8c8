/*
 * Builds and broadcasts a page-visit log from its constructor, so creating the object sends it.
 */
package app.evnorio;

import android.content.Context;
import android.content.Intent;

public class PageVisitSender extends EvnoRioSender {

    public static final String VER = "version";

    public static final String VER_NUM = "001";

    public static final String PARAM = "page visit";

    public static final String TAG = "SendPageVisit";

    public static final String ACTION = "com.lanvezo.msg.pagevisit";

    public PageVisitSender(final Context context, final PageVisitedLog pageVisitedLog) {
        // Filling comes first so that toLogString sees the current values. The Intent carries
        // version "001" under "version" and the joined log under "page visit".
        pageVisitedLog.fillFields();

        final Intent intent = new Intent(ACTION);
        intent.putExtra(VER, VER_NUM);
        intent.putExtra(PARAM, pageVisitedLog.toLogString());

        String info = "send: " + pageVisitedLog.toLogString();
        sendToOwnPackage(context, intent);
    }

    @Override
    public void onSend() {

    }

}
