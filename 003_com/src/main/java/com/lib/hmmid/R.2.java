package com.lib.hmmid;

/**
 * auto generate R.java
 */
public final class R {
    public static final class id {
        public static final int speechTag = 0x7f080377;
    }
}
