/*
 * Keeps one process-wide M3U8 text in static state, starting empty, behind a static getter and
 * setter.
 */
package com.belravex.player.info;

public class AdM3u8Info {
    public static String mM3u8Content = "";

    public static final String tagMemoryM3u8 = "/adM3u8UseMemory";

    public static String getM3u8Content() {
        return mM3u8Content;
    }

    public static void setM3u8Content(String m3u8Content) {
        mM3u8Content = m3u8Content;
    }
}
