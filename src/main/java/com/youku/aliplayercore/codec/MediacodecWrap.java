package com.youku.aliplayercore.codec;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Looks at the device's media codecs.
 */
public class MediacodecWrap {

    /** Whether a hardware (not software) decoder for the mime type is on the device. */
    public boolean foundHwDecoder(String mimeType) {
        try {
            MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
            for (MediaCodecInfo info : infos) {
                if (info.isEncoder() || isSoftware(info.getName())) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            // no codec list
        }
        return false;
    }

    private static boolean isSoftware(String name) {
        String n = name.toLowerCase();
        return n.startsWith("omx.google.") || n.startsWith("c2.android.") || n.contains(".sw.");
    }
}
