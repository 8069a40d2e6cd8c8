package com.belravex.player.tools;

import dalvik.system.DexClassLoader;

/**
 * Static holder for one shared DexClassLoader, written and read by any thread, with no locking.
 */
public class DEXLoader {
    public static DexClassLoader mSohuPlayerClassloader = null;

    public static DexClassLoader getSohuPlayerClassloader() {
        return mSohuPlayerClassloader;
    }

    public static void setSohuPlayerClassloader(DexClassLoader dexClassLoader) {
        mSohuPlayerClassloader = dexClassLoader;
    }


}
