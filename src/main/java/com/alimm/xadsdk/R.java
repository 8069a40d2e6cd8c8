package com.alimm.xadsdk;

public final class R {

    public static final class string {
        public static int app_name = com.youku.player.R.string.app_name;
    }
}
