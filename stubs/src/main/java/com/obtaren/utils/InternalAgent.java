package com.obtaren.utils;

import android.content.Context;

/** Stand-in for the maker's analytics SDK internals (see com.obtaren.ObtarenAgent): no SDK session, so no login is recorded. */
public class InternalAgent {
    public static boolean getLogin(Context context) {
        return false;
    }
}
