/*
 * An EvnoRioBase subtype whose constructor submits the given StubBase event.
 */
package unnamed;

import android.content.Context;

public class PageVisitLog extends EvnoRioBase {
    public PageVisitLog(Context context, StubBase event) {
        event.submit();
        throw null;
    }
}
