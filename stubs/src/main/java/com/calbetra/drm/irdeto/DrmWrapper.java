// Stand-in for the proxy's DRM entry (com.calbetra.drm.irdeto.DrmWrapper over the Irdeto and Ali
// DRM engines), which is not served: the DRM kinds as the play request names them ("source drm
// Type", Definition.DRM_TYPE_*), and the DRM parameters that the proxy keeps per playlist. No DRM
// engine is present: initDrm and getCurrDrm give none, so DRM streams are not decrypted here.
package com.calbetra.drm.irdeto;

import android.content.Context;

import com.calbetra.drm.base.DrmBase;

import java.util.concurrent.ConcurrentHashMap;

public class DrmWrapper {
    /** Definition.DRM_TYPE_COPYRIGHT */
    public static final String DRM_ALI = "2";
    /** Definition.DRM_TYPE_CHINA */
    public static final String DRM_IRDETOD = "4";

    private static final DrmWrapper INSTANCE = new DrmWrapper();

    private final ConcurrentHashMap<String, DrmParams> mTypeKeys = new ConcurrentHashMap<String, DrmParams>();

    public static class DrmParams {
        public final String drmType;
        public final String drmValue;

        public DrmParams(String drmType, String drmValue) {
            this.drmType = drmType;
            this.drmValue = drmValue;
        }
    }

    public static DrmWrapper getInstance() {
        return INSTANCE;
    }

    /** Definition.DRM_TYPE_WIDEVINE, _CBCS and _CENC. */
    public static boolean isDrmWideVine(String drmType) {
        return "8".equals(drmType) || "16".equals(drmType) || "32".equals(drmType);
    }

    public DrmBase initDrm(Context context, String drmType) {
        return null;
    }

    public DrmBase getCurrDrm(String drmType) {
        return null;
    }

    public void putTypeKey(String md5, DrmParams params) {
        mTypeKeys.put(md5, params);
    }

    public boolean isContains(String md5) {
        return md5 != null && mTypeKeys.containsKey(md5);
    }

    public DrmParams getTypeKey(String md5) {
        return md5 == null ? null : mTypeKeys.get(md5);
    }
}
