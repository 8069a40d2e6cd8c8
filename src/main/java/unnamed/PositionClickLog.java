/*
 * An EvnoRioBase subtype whose constructor submits the given PositionClickEvent.
 */
package unnamed;

import android.content.Context;

public class PositionClickLog extends EvnoRioBase {
    public PositionClickLog(Context context, PositionClickEvent event) {
        event.submit();
        throw null;
    }
}
