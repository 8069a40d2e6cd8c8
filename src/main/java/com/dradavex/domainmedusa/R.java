package com.dradavex.domainmedusa;

public final class R {

    public static final class string {
        public static final int domain_update_host;
        public static final int domain_update_key;
        public static final int domain_update_resource;
        public static final int domain_update_schema;

        static {
            domain_update_host = 0x7f0c01c4;
            domain_update_key = 0x7f0c01c5;
            domain_update_resource = 0x7f0c01c6;
            domain_update_schema = 0x7f0c01c7;
        }
    }
}
