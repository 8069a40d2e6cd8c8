/*
 * Decides whether the device has a hardware decoder for a given video MIME type by scanning the
 * platform codec list. isHevcSupported applies that scan to HEVC on API 16 and above, and reports
 * false on older devices. The scan keeps no state and logs every decoder name and type it
 * inspects.
 */
package app.log4;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

public class MediaCodecChecker {

    public static boolean isHevcSupported() {
        // MediaCodecList.getCodecCount and getCodecInfoAt need API 16, which is why hasHwDecoder
        // carries @TargetApi(16) and is reached only behind this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return hasHwDecoder(MediaFormat.MIMETYPE_VIDEO_HEVC);
        }
        return false;
    }

    @TargetApi(16)
    public static boolean hasHwDecoder(String mime) {
        int numCodecs = MediaCodecList.getCodecCount();
        UpsLog.info("mime: " + mime + ", Codec num: " + numCodecs);
        if (numCodecs < 1) {
            return false;
        }
        boolean result = false;
        MediaCodecInfo codecInfo;
        for (int i = 0; i < numCodecs; i++) {
            codecInfo = MediaCodecList.getCodecInfoAt(i);
            if (codecInfo.isEncoder()) {
                continue;
            }
            UpsLog.info("check decoder name: " + codecInfo.getName());
            String[] types = codecInfo.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                UpsLog.info("decoder support type:" + types[j]);
                // A type matches either case-insensitively or when it begins with the requested
                // MIME in the same case, so "video/hevc" matches "VIDEO/HEVC" and "video/hevc-x"
                // but not "VIDEO/HEVC-x".
                boolean typeMatch = types[j].equalsIgnoreCase(mime) || types[j].startsWith(mime);
                // only vendor OMX codecs count as hardware decoders, Google's software ones do not
                boolean isHardwareCodec = codecInfo.getName().toUpperCase().startsWith("OMX.") && !codecInfo.getName().toUpperCase().startsWith("OMX.GOOGLE.");
                // Names are uppercased before testing, so "omx.vendor..." counts while
                // "OMX.google..." does not, and a codec whose name lacks the "OMX." prefix never
                // counts.
                if (typeMatch && isHardwareCodec) {
                    if (mime.equals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
                        // This one named decoder is rejected for HEVC only. The inner loop still
                        // breaks, but result stays false, so the outer loop moves on to the next
                        // codec.
                        if (codecInfo.getName().equals("OMX.amlogic.avc.decoder.awesome")) {
                            result = false;
                            UpsLog.info("OMX.amlogic.avc.decoder.awesome does not support hevc decoder");
                        } else {
                            result = true;
                            UpsLog.info("found available hwDecoder: " + codecInfo.getName());
                        }
                    } else {
                        result = true;
                        UpsLog.info("found available hwDecoder: " + codecInfo.getName());
                    }
                    break;
                }
            }
            // Stops at the first accepted decoder. Without this break, a later match on the
            // rejected decoder name could reset result to false.
            if (result) {
                break;
            }
        }
        return result;
    }

}
