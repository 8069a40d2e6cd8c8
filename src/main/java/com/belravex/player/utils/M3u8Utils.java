package com.belravex.player.utils;

import java.util.List;

/** Writes a list of segments as an m3u8 playlist. */
public class M3u8Utils {
    public static String getM3u8Content(List<M3u8TsItem> list) {
        double max = 0;
        StringBuilder body = new StringBuilder();
        for (M3u8TsItem item : list) {
            max = Math.max(max, item.duration);
            body.append("#EXTINF:").append(item.duration).append(",\n").append(item.url).append('\n');
        }
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + (int) Math.ceil(max)
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n" + body + "#EXT-X-ENDLIST\n";
    }
}
