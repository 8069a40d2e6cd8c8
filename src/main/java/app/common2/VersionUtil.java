package app.common2;

import android.text.TextUtils;

/**
 * Compares dotted version strings such as "1.2.10" part by part, as numbers.
 */
public class VersionUtil {

    /**
     * True when version is older than other; an empty other is never newer, and an empty version
     * is older than any non-empty other. A part that is not a number counts as 0.
     */
    public static boolean isOlderVersion(String version, String other) {
        if (TextUtils.isEmpty(other)) {
            return false;
        }
        if (TextUtils.isEmpty(version)) {
            return true;
        }
        String[] a = version.trim().split("\\.");
        String[] b = other.trim().split("\\.");
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            long x = i < a.length ? part(a[i]) : 0;
            long y = i < b.length ? part(b[i]) : 0;
            if (x != y) {
                return x < y;
            }
        }
        return false;
    }

    private static long part(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
    /**
     * Text cut with an ellipsis so that it fits maxLines lines of width pixels at textSize; null
     * for empty text.
     */
    public static String getEllipsizedText(String text, int textSize, int width, int maxLines) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        android.text.TextPaint paint = new android.text.TextPaint();
        paint.setTextSize(textSize);
        return TextUtils.ellipsize(text, paint, (float) width * maxLines, TextUtils.TruncateAt.END).toString();
    }
}
