/*
 * Identifies one clip by its from, vid and vqt values plus an extra parameter, storing null inputs
 * as empty strings. toQueryString supplies the text that ClipCache turns into file names, and
 * VideoClipManager uses the key itself to look up caches in its map.
 */
package app.clip;

import android.text.TextUtils;

public class ClipKey {
    public static final String TS_VIDEO_CLIP_KEY = "&clip_key=";
    public String from = "";
    public String vid = "";
    public String vqt = "";
    public String extraParam = "";
    public ClipKey(String from, String vid, String vqt, String extraParam) {
        super();
        this.from = from == null ? "" : from;
        this.vid = vid == null ? "" : vid;
        this.vqt = vqt == null ? "" : vqt;
        this.extraParam = extraParam == null ? "" : extraParam;
    }

    /**
     * extraParam is left out, so keys that differ only in it share the same cache files; from "a",
     * vid "b" and an empty vqt give "from=a&vid=b&vqt=".
     */
    public String toQueryString() {
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append("from").append("=");
        if (!TextUtils.isEmpty(from)) {
            queryStringBuilder.append(from);
        }
        queryStringBuilder.append("&vid=");
        if (!TextUtils.isEmpty(vid)) {
            queryStringBuilder.append(vid);
        }
        queryStringBuilder.append("&vqt=");
        if (!TextUtils.isEmpty(vqt)) {
            queryStringBuilder.append(vqt);
        }
        return queryStringBuilder.toString();
    }

    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;
        if (other == null || !(other instanceof ClipKey)) {
            return false;
        }
        ClipKey cacheKey = (ClipKey) other;
        // Fields are compared with ==, that is, by reference rather than by content.
        if (cacheKey.from == this.from && cacheKey.vid == this.vid && cacheKey.vqt == this.vqt && cacheKey.extraParam == this.extraParam) {
            isEqual = true;
        }
        return isEqual;
    }
}
