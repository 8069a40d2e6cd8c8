// Stand-in for the device id of the maker's analytics SDK (UT), which is not served.
// It gives one fixed id; nothing is read from or sent to the analytics service.
package com.ut.device;

import android.content.Context;

public class UTDevice {
    public static final String STUB_UTDID = "stub-utdid";

    public static String getUtdid(Context context) {
        return STUB_UTDID;
    }
}
