package com.dradavex.domainmedusa;

/**
 * auto generate R.java
 */
public final class R {
    public static final class string {
        public static final int domain_update_host = 0x7f0b0120;
        public static final int domain_update_key = 0x7f0b0121;
        public static final int domain_update_resource = 0x7f0b0122;
        public static final int domain_update_schema = 0x7f0b0123;
    }
}
