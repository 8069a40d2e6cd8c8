// Stand-in for the xadsdk's user-tracking hook (com.alimm.xadsdk.base.ut), which is not served:
// the one call its implementers in the program take.
package com.alimm.xadsdk.base.ut;

import java.util.Map;

public interface IUserTracker {
    void track(String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args);
}
