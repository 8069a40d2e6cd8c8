/*
 * An EvnoRioBase subtype whose constructor submits the given NullTask event.
 */
package unnamed;

import android.content.Context;

public class UserExperienceLog extends EvnoRioBase {
    public UserExperienceLog(Context context, NullTask event) {
        event.submit();
        throw null;
    }
}
