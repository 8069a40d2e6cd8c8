package com.youku.youkuups;

/**
 * 占位式R文件，资源id指向 com.youku.player.R
 */

public final class R {

    public static final class string {
        public static int app_name = com.youku.player.R.string.app_name;
    }
}
