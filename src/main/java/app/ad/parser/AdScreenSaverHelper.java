/*
 * Reads the screen saver interval count from the "ad_config" object held in memory storage. It
 * falls back to -1 when that object is absent, has another type, or has no positive count.
 */
package app.ad.parser;

import com.lib.ad.open.define.AdDefine;

import app.core.AppBootstrap;

public class AdScreenSaverHelper {
    // Returns -1 when no positive interval count is configured
    public static int getScreenSaverIntervalCount() {
        int screenSaverIntervalCount = -1;
        Object object = AppBootstrap.getStorageManager().getMemoryData("ad_config");
        // The instanceof test also rejects null, so the earlier null check never changes the
        // outcome.
        if(object != null && object instanceof AdDefine.AdConfig) {
            AdDefine.AdConfig adConfig = (AdDefine.AdConfig) object;
            if(adConfig.screenSaverConfig != null && adConfig.screenSaverConfig.intervalCount > 0) {
                screenSaverIntervalCount = adConfig.screenSaverConfig.intervalCount;
            }
        }
        return screenSaverIntervalCount;
    }
}
