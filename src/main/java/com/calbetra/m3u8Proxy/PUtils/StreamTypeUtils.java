/*
 * Derives a quality label from a stream URL. getQualityByUrl first takes a URL parameter via
 * ProxyUtils.findParam and, when that is empty, falls back to getStreamTypeFormUrl, which reads
 * another parameter and looks its first six characters up in the static M3U8_STREAM_TYPE table.
 * is4KQualityByUrl does the same table lookup, falls back to getQualityByUrl when the table gives
 * nothing, and then tests the resulting label for a substring. The table is filled once in the
 * static initializer and is only read by the methods here.
 */
package com.calbetra.m3u8Proxy.PUtils;

import android.text.TextUtils;

import com.calbetra.ottsdkwrapper.PLg;

import java.util.HashMap;
import java.util.Map;

public class StreamTypeUtils {

    /**
     * This is a public, mutable, unsynchronized static map shared by all callers. Lookups here
     * always use a six-character prefix, so a key of any other length is never matched by these
     * methods.
     */
    public static Map<String, String> M3U8_STREAM_TYPE = new HashMap<>();
    static {

        // When a key is put again, HashMap replaces the earlier value, so for a duplicated key the
        // last put in this block decides the label.
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
        M3U8_STREAM_TYPE.put("","");
    }

    /*
     * 获得url画质
     */
    public static String getQualityByUrl(String url) {
        // The value read here takes priority; the table path is tried only when it is null or
        // empty.
        String quality = ProxyUtils.findParam(url, "", "", true);
        if (TextUtils.isEmpty(quality)) {
            quality = getStreamTypeFormUrl(url);
        }

        // TextUtils.isEmpty also covers null, so replaceAll is never called on a null value. The
        // fallback never returns null, so this method never returns null either.
        if (!TextUtils.isEmpty(quality)) {
            quality = quality.replaceAll("", "");
        }
        return quality;
    }

    /**
     * It returns "" rather than null for an empty URL, a short parameter, an unknown prefix or any
     * exception, so callers can test the result with TextUtils.isEmpty.
     */
    public static String getStreamTypeFormUrl(String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                String streamType = ProxyUtils.findParam(url, "", "", false);
                // length() > 6 demands at least seven characters, although only the first six are
                // used. For example, a value of exactly six characters is rejected here and yields
                // "".
                if (!TextUtils.isEmpty(streamType) && streamType.length() > 6) {
                    String type = streamType.substring(0, 6);
                    if (!TextUtils.isEmpty(type)) {
                        // HashMap.get returns null for an unknown prefix, and the isEmpty check
                        // treats that the same as an empty label.
                        String quality = M3U8_STREAM_TYPE.get(type);
                        if (!TextUtils.isEmpty(quality)) {
                            quality = quality.replaceAll("", "");
                            return quality;
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean is4KQualityByUrl(String url) {
        boolean result = false;
        String streamType = ProxyUtils.findParam(url, "", "", false);
        PLg.i("", "" + streamType);
        // Here length() > 5 accepts six characters, so a six-character value is looked up in this
        // method even though getStreamTypeFormUrl would reject the same value.
        if (!TextUtils.isEmpty(streamType) && streamType.length() > 5) {
            String tmpType = M3U8_STREAM_TYPE.get(streamType.substring(0, 6));
            // The fallback tries the priority parameter first. It may then repeat this table
            // lookup through getStreamTypeFormUrl, which applies its stricter length rule.
            if (TextUtils.isEmpty(tmpType)) {
                tmpType = getQualityByUrl(url);
            }
            // The null check is needed because M3U8_STREAM_TYPE.get returns null for an unknown
            // prefix when the fallback is skipped.
            if (tmpType != null && tmpType.contains("")) {
                result = true;
            }
            PLg.i("", "" + streamType + "" + tmpType);
        }
        return result;
    }
}
