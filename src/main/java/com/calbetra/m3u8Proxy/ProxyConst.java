package com.calbetra.m3u8Proxy;

/** Constants of the ts proxy: its version and the codes it reports for failed requests. */
public class ProxyConst {
    /** Version of the ts proxy; the proxy client may set it from its settings. */
    public static String TS_PROXY_VER_VALUE = "1.0.0";

    /** card_video_type of a short video (PlayDefine's TYPE_SMALL_VIDEO). */
    public static final String CARD_VIDEO_TYPE_SMALL = "4";

    public static final int TYPE_M3U8 = 1;
    public static final int TYPE_TS = 2;

    public static boolean isSmallVideoClip(String cardVideoType) {
        return CARD_VIDEO_TYPE_SMALL.equals(cardVideoType);
    }

    /** A report code for an HTTP status of a playlist (type 1) or segment (type 2) request: 404 of a segment is 2404. */
    public static int convertCode(int type, int code) {
        return type * 1000 + code;
    }

    /** The status to report for a segment; the Via header (cache nodes it came through) does not change it. */
    public static int convertCodeByVia(int responseCode, String via) {
        return responseCode;
    }
}
