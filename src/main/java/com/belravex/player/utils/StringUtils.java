/*
 * Lenient string helpers: numbers are pulled out of mixed text, maps are converted to and from URL
 * query strings, and a wrapping counter produces ids. The numeric parsers share one scan. They
 * take the first run of digits, ignore anything before it, and return -1 when no digits are found
 * or parsing fails.
 */
package com.belravex.player.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class StringUtils {

    /**
     * Keeps the first digit run plus any dots inside it and stops at the next other character;
     * "abc12.5fps" gives 12.5, "v1." gives 1.0 after the trailing dot is cut, "1.2.3" fails to
     * parse and gives -1, and "-5" gives 5 because the sign is skipped.
     */
    public static double StringToDouble(String s) {
        int len = s.length();
        StringBuffer sb = new StringBuffer();
        boolean search_num = false; // 确定找到了数字段
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
                if (!search_num) {
                    search_num = true;
                }
            } else if (c == '.') {
                if (search_num) {
                    sb.append(c);
                }
            } else {
                if (search_num) {
                    break;
                }
            }
        }
        if (sb.length() > 0) {
            String buf = sb.toString();
            try {
                double data = 0;
                if (buf.endsWith(".")) {
                    data = Double.parseDouble(buf.substring(0, buf.length() - 1));
                } else {
                    data = Double.parseDouble(buf);
                }
                return data;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * "ep07x" gives 7; a digit run too large for int, such as "99999999999", throws in parseInt
     * and gives -1.
     */
    public static int StringToInt(String s) {
        int len = s.length();
        StringBuffer sb = new StringBuffer();
        boolean search_num = false; // 确定找到了数字段
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
                if (!search_num) {
                    search_num = true;
                }
            } else {
                if (search_num) {
                    break;
                }
            }
        }
        if (sb.length() > 0) {
            String buf = sb.toString();
            try {
                return Integer.parseInt(buf);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static long StringToLong(String s) {
        int len = s.length();
        StringBuffer sb = new StringBuffer();
        boolean search_num = false; // 确定找到了数字段
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c >= '0' && c <= '9') {
                sb.append(c);
                if (!search_num) {
                    search_num = true;
                }
            } else {
                if (search_num) {
                    break;
                }
            }
        }
        if (sb.length() > 0) {
            String buf = sb.toString();
            try {
                return Long.parseLong(buf);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Values are URL-encoded as UTF-8 but keys are not, and a null value gives "k="; order follows
     * the map's key iteration.
     */
    public static String mapToString(Map<String, String> map) {
        StringBuffer sb = new StringBuffer("?");
        if (map != null) {
            for (String k : map.keySet()) {

                String v = map.get(k);
                sb.append(k);
                sb.append("=");
                if (v != null) {
                    try {
                        sb.append(URLEncoder.encode(v, "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                sb.append("&");
            }
        }
        // Removes the trailing "&", or, for a null or empty map, the lone "?" so the result is "".
        sb.deleteCharAt(sb.toString().length() - 1);

        return sb.toString();
    }

    public static int BORN_UNIQ_VALUE = 131415926;
    /**
     * 131415926 * 2 = 262831852 still fits in an int, so the bound does not overflow.
     */
    public static int MAX_UNIQ_VALUE = BORN_UNIQ_VALUE * 2;
    public static int cur_uniq = BORN_UNIQ_VALUE;

    /**
     * Not synchronized; the first call returns 131415927, and after MAX_UNIQ_VALUE the next call
     * returns BORN_UNIQ_VALUE itself.
     */
    public static int newUniqueId() {
        cur_uniq++;
        if (cur_uniq > MAX_UNIQ_VALUE) {
            cur_uniq = BORN_UNIQ_VALUE;
        }
        return cur_uniq;
    }

    /**
     * Splits on "&" and then "=". Only the first two parts count, so "a=b=c" maps a to "b", and
     * "a" alone maps to "". Later duplicates overwrite earlier ones. Input "" yields one entry
     * with an empty key. A leading "?" such as mapToString produces stays part of the first key.
     */
    public static Map<String, String> stringToMap(String mapString) {
        Map<String, String> map = new HashMap<String, String>();
        String[] arrs = mapString.split("&");
        for (String it : arrs) {
            String[] elements = it.split("=");
            try {
                String key = URLDecoder.decode(elements[0], "UTF-8");
                String value = elements.length > 1 ? URLDecoder.decode(elements[1], "UTF-8") : "";
                map.put(key, value);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return map;
    }
}
