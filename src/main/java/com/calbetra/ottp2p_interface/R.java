package com.calbetra.ottp2p_interface;

public final class R {

    public static final class string {
        public static int app_name;

        static {
            app_name = com.youku.player.R.string.app_name;
        }
    }
}
