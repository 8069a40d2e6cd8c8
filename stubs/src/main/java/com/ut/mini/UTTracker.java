// Stand-in for a tracker of the maker's analytics SDK (UT), which is not served: hits are dropped.
package com.ut.mini;

import java.util.Map;

public class UTTracker {
    public void send(Map<String, String> hit) {
    }
}
