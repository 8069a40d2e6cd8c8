/*
 * Builds and broadcasts a user-experience log when constructed. It uses the same action that
 * QosProxy uses for its bind, plugin and favourite-click events, which carry an "extra" label in
 * place of this joined log.
 */
package app.evnorio;

import android.content.Context;
import android.content.Intent;

public class UserExperienceSender extends EvnoRioSender {

    public static final String VER = "version";

    public static final String VER_NUM = "001";

    public static final String PARAM = "user experience";

    public static final String TAG = "EvnoRioUserExperience";

    public static final String ACTION = "com.lanvezo.msg.userexperience";

    public UserExperienceSender(final Context context, final UserExperienceLog userExperienceLog) {
         // Filling first makes toLogString reflect the current values instead of returning null.
         userExperienceLog.fillFields();

       final Intent intent = new Intent(ACTION);
        intent.putExtra(VER, VER_NUM);
        intent.putExtra(PARAM, userExperienceLog.toLogString());

        String strTmp = "send: " + userExperienceLog.toLogString();

       sendToOwnPackage(context, intent);
    }

    @Override
    public void onSend() {

    }
}
