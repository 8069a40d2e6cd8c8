package com.yunos.tv.player.videoclip;

import android.text.TextUtils;

import com.belravex.player.utils.MD5Util;
import com.calbetra.m3u8Proxy.SceneUtil;

import java.net.URLDecoder;

/**
 * Helpers of the video-clip cache that the players share: the cache key of a URL or id, and the
 * psid of a play URL whose query is carried escaped inside another URL.
 */
public class HttpNetTool {

    public static class KeyUtils {
        /** The cache key: the MD5 of the text as hex. */
        public static String toKey(String text) {
            return MD5Util.getMD5String(text);
        }
    }

    public static class Companion {
        /** The psid of the URL once unescaped; "" when it has none. */
        public static String getPsid(String url) {
            if (TextUtils.isEmpty(url)) {
                return "";
            }
            try {
                return SceneUtil.findParam(URLDecoder.decode(url, "UTF-8"), "psid=", "&", true);
            } catch (Exception e) {
                return "";
            }
        }
    }
}
