package app.ott.ad.util;

import app.ad.request.DeviceInfo;

/** Device values sent with ad and report requests. Only what the build's callers use. */
public class AdParams {
    /** The device's utdid, as the ad request layer reads it. */
    public static String getUtdid() {
        return DeviceInfo.getUtdid();
    }
}
