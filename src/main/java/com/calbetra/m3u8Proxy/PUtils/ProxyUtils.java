package com.calbetra.m3u8Proxy.PUtils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.yunos.tv.player.OTTPlayer;
import com.calbetra.m3u8Proxy.videocache.StorageUtils;

import java.io.Closeable;
import java.io.File;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Helpers of the proxy: url parameters, cache file names, digests, headers and closing.
 * Cache file names hold their fields as key=value parts split by '|', for example
 * "vid=XNjA|type=hd2|ups_ts=1700000000|<md5>.m3u8" or "vid=XNjA|pk_ts_index=3|<md5>.ts".
 */
public class ProxyUtils {
    public static final String PROXY_UA = "Shuttle";

    /**
     * The text after key up to the next end in src ("" when key is not there). When end does not
     * follow, toEnd takes the rest of src, else "" is returned.
     */
    public static String findParam(String src, String key, String end, boolean toEnd) {
        if (src == null || key == null) {
            return "";
        }
        int start = src.indexOf(key);
        if (start < 0) {
            return "";
        }
        start += key.length();
        int stop = TextUtils.isEmpty(end) ? -1 : src.indexOf(end, start);
        if (stop < 0) {
            return toEnd ? src.substring(start) : "";
        }
        return src.substring(start, stop);
    }

    /** findParam that takes the rest of src when end does not follow key. */
    public static String findParam(String src, String key, String end) {
        return findParam(src, key, end, true);
    }

    public static int strToInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Throwable e) {
            return def;
        }
    }

    public static long strToLong(String value, long def) {
        try {
            return Long.parseLong(value.trim());
        } catch (Throwable e) {
            return def;
        }
    }

    /** Lower-case hex MD5 of the text, "" for null. */
    public static String getMd5Value(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return IOUtils.byteArray2HexString(md5.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /** MD5 of the url's vid, or of the whole text when it names no vid. */
    public static String getMd5ValueFromVid(String url) {
        String vid = findParam(url, "vid=", "&", true);
        return getMd5Value(TextUtils.isEmpty(vid) ? url : vid);
    }

    /** MD5 of the m3u8 url without its query, so that the same playlist has the same key. */
    public static String getMd5ValueFromM3U8Url(String url) {
        if (url == null) {
            return "";
        }
        int q = url.indexOf('?');
        return getMd5Value(q >= 0 ? url.substring(0, q) : url);
    }

    public static String getDownloadM3U8FileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        appendField(sb, "vid=", findParam(url, "vid=", "&", true));
        appendField(sb, "type=", StreamTypeUtils.getQualityByUrl(url));
        appendField(sb, "ups_ts=", findParam(url, "ups_ts=", "&", true));
        sb.append(getMd5ValueFromM3U8Url(url)).append(".m3u8");
        return sb.toString();
    }

    public static String getDownloadTsFileName(String url, int segNo) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        appendField(sb, "vid=", findParam(url, "vid=", "&", true));
        appendField(sb, "pk_ts_index=", String.valueOf(segNo));
        sb.append(getMd5ValueFromM3U8Url(url)).append(".ts");
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(key).append(value.replace('|', '_').replace('/', '_')).append('|');
        }
    }

    /** Flattens response headers into one value a name (the first), skipping the status line. */
    public static void convertHeaderInfo(Map<String, String> out, Map<String, List<String>> in, boolean lowerCaseKey) {
        if (out == null || in == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : in.entrySet()) {
            String key = entry.getKey();
            List<String> values = entry.getValue();
            if (key == null || values == null || values.isEmpty()) {
                continue;
            }
            out.put(lowerCaseKey ? key.toLowerCase(Locale.US) : key, values.get(0));
        }
    }

    /** "name: value" lines, one a header. */
    public static String convertHeaderInfoToStr(Map<String, ?> headers) {
        StringBuilder sb = new StringBuilder();
        if (headers != null) {
            for (Map.Entry<String, ?> entry : headers.entrySet()) {
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
            }
        }
        return sb.toString();
    }

    /** The player's User-Agent from the request headers, or the proxy's own. */
    public static String getRequestUA(Map<String, String> headers) {
        if (headers != null) {
            String ua = headers.get("User-Agent");
            if (TextUtils.isEmpty(ua)) {
                ua = headers.get("user-agent");
            }
            if (!TextUtils.isEmpty(ua)) {
                return ua;
            }
        }
        return getProxyUA();
    }

    public static String getProxyUA() {
        return PROXY_UA;
    }

    public static String getTTID(Context context) {
        return OTTPlayer.getYkTtid();
    }

    public static String getCacheDir(Context context) {
        File dir = StorageUtils.getCacheDirectory(context, true);
        return dir == null ? context.getCacheDir().getAbsolutePath() : dir.getAbsolutePath();
    }

    /** url resolved against baseUrl when it is relative. */
    public static String checkRelativeUrl(String baseUrl, String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl) || Uri.parse(url).getScheme() != null) {
            return url;
        }
        try {
            return new java.net.URI(baseUrl).resolve(url).toString();
        } catch (Exception e) {
            return url;
        }
    }

    /** "file:line" of the first frame of the throwable in class className, "" if none. */
    public static String getExceptionLine(Throwable e, String className) {
        if (e == null) {
            return "";
        }
        for (StackTraceElement element : e.getStackTrace()) {
            if (element.getClassName().startsWith(className)) {
                return element.getFileName() + ":" + element.getLineNumber();
            }
        }
        return "";
    }

    public static String getExceptionClz(Throwable e) {
        return e == null ? "" : e.getClass().getName();
    }

    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    /** A playlist's duration in microseconds as seconds with three decimals, e.g. "2712.500". */
    public static String getM3U8DurationUSFormatStr(long durationUs) {
        return String.format(Locale.US, "%.3f", durationUs / 1000000.0);
    }

    /** A time in seconds as "yyyy-MM-dd HH:mm:ss". */
    public static String dateFormatMSToData(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
    }

    /** The url-decoded text (as it was before it went into a file name). */
    public static String getTextDecoder(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                // closing quietly
            }
        }
    }
}
