/*
 * Static string helpers: null and blank checks, lenient number parsing, MD5 hex digests, cent
 * formatting, and truncation by display width, where ideographs matched by the regex range count
 * as two units and other chars as one. md5Hex and md5HexBytes run through md5Digest and then
 * toHexChars. truncateWithEllipsis calls getDisplayWidth to decide whether to add the suffix.
 */
package app.net.util2;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

/**
 * desc   : 判空
 */

public class StringUtil {

    public static final String CHARSET_UTF8 = "UTF-8";

    public static final String ALGORITHM_MD5 = "MD5";

    /**
     * Only null and zero length count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String str) {
        return null == str || 0 == str.length();
    }

    /**
     * Divides by 100 and formats with two decimals, dropping to one decimal when the text is
     * longer than five characters: 9999 gives "99.99" and 10000 gives "100.0".
     */
    public static String formatCents(long cents) {
        String display = String.format("%.2f", cents / 100.0F);
        if (display.length() > 5) {
            display = String.format("%.1f", cents / 100.0F);
        }

        return display;
    }

    /**
     * Trims before parsing and returns the default for null, empty or unparsable text, e.g. " 42 "
     * gives 42 and "4x" gives the default.
     */
    public static int parseIntOrDefault(String intStr, int defaultValue) {
        int parseInt = defaultValue;
        if (!TextUtils.isEmpty(intStr)) {
            try {
                parseInt = Integer.parseInt(intStr.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return parseInt;
    }

    public static String truncate(String src,int bytes) throws Exception{
        return truncateWithEllipsis(src,bytes,true);
    }

    public static String md5Hex(String s) {
        if (s == null) {
            return null;
        }
        try {
            return md5HexBytes(s.getBytes(CHARSET_UTF8));
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /**
     * Returns an empty array if the digest fails, which md5HexBytes turns into an empty string.
     */
    public static byte[] md5Digest(final byte[] data) {
        byte[] bytes = new byte[0];
        try {
            MessageDigest md = MessageDigest.getInstance(ALGORITHM_MD5);
            md.update(data);
            bytes = md.digest();
        } catch (Exception ignore) {
        }
        return bytes;
    }

    public static boolean isNotBlank(final CharSequence s) {
        return !isBlank(s);
    }

    /**
     * Scans only when the string is longer than half the width. The scan stops where the running
     * count equals width, keeping that char, or width + 1, dropping the two-unit char that
     * overflowed. For width 5, "ab中文c" counts 1, 2, 4, 6 and gives "ab中". If the count never
     * reaches either value, src is returned unchanged.
     */
    public static String truncateByWidth(String src, int width) {
        String dst = null;
        if (src != null && src.length() > (width / 2) && width > 0) {
            int count = 0;
            int index = 0;
            for (; index < src.length(); index++) {
                count += src.substring(index, index + 1).matches("[\u4e00-\u9fa5]") ? 2 : 1;
                if (count == width) {
                    dst = src.substring(0, index + 1);
                    break;
                } else if (count == width + 1) {
                    dst = src.substring(0, index);
                    break;
                }
            }
        }
        if (dst == null) {
            dst = src;
        }
        return dst;
    }

    /**
     * True for null, for empty text, or when every char passes Character.isWhitespace.
     */
    public static boolean isBlank(final CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds 1 for each ideograph and 0.5 for any other char, rounds up, then doubles: "a中" gives
     * 1.5, which rounds to 2, so the width is 4.
     */
    public static int getDisplayWidth(String str) {

        //use 0.5 to represent 1 byte
        double length = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.substring(i, i + 1).matches("[\u4e00-\u9fa5]")) {
                length += 1;
            } else {
                length += 0.5;
            }
        }
        length =  Math.ceil(length);
        //double width for convenience,since only integer is compared in setWidth
        return (int)length*2;
    }

    public static String truncateWithEllipsis(String src, int length, Boolean withEllipsis) throws Exception {
        byte[] srcAsBytes;
        int index = 2;
        int count = 0;
        // "Unicode" encodes as big-endian UTF-16 after a two-byte byte-order mark, which index 2
        // skips. A low byte always counts and a high byte counts only when nonzero, so ASCII chars
        // count 1 and ideographs count 2.
        srcAsBytes = src.getBytes("Unicode");
        // Keeps the start inside the array when the encoding is shorter than two bytes.
        index = Math.min(index, srcAsBytes.length);
        for (; index < srcAsBytes.length && count < length; index++) {
            if (index % 2 != 0 || srcAsBytes[index] != 0) {
                count++;
            }
        }
        // An odd index means the scan stopped right after a high byte. A nonzero high byte belongs
        // to a char that would overflow, so the cut moves back before it; otherwise it moves
        // forward past the low byte.
        if (index % 2 != 0) {
            if (srcAsBytes[index-1] != 0) {
                index--;
            }else{
                index++;
            }
        }

        // For "ab中" with length 3, the count reaches 3 on the ideograph's high byte, the index
        // steps back, and "ab" is kept.
        String result = new String(srcAsBytes, 0, index, "Unicode");
        // The test measures the whole source rather than the kept part: "ab中" has display width 4,
        // which exceeds 3, so the result is "ab...".
        if (getDisplayWidth(src) > length && withEllipsis){
            result += "...";
        }
        return result;

    }


    public static String md5HexBytes(final byte[] data) {
        if (data == null) {
            return null;
        }
        return String.valueOf(toHexChars(md5Digest(data)));
    }

    /**
     * True only when every char passes Character.isDigit, so signs, points and spaces give false,
     * as do null and empty.
     */
    public static boolean isNumeric(String str){
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Two nulls are equal through the reference check; a single null is not.
     */
    public static boolean equalsNullSafe(String a, String b) {
        if (a == b) {
            return true;
        }
        return a != null && b != null && a.equals(b);
    }

    public static boolean arraysEqual(String[] a, String[] b) {
        if (a == b) {
            return true;
        }
        if (a == null || b == null) {
            return false;
        }
        // array size
        if (a.length != b.length) {
            return false;
        }
        // string equal comparison
        for (int i = 0; i < a.length; i++) {
            if (!equalsNullSafe(a[i], b[i])) {
                return false;
            }
        }
        return true;
    }

    public static long parseLongOrDefault(String intStr, long defaultValue) {
        long parseInt = defaultValue;
        if (!TextUtils.isEmpty(intStr)) {
            try {
                parseInt = Long.parseLong(intStr.trim());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parseInt;
    }

    public static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Gives two lowercase hex chars per byte, high nibble first, so the output is twice the input
     * length.
     */
    public static char[] toHexChars(byte[] bytes) {
        int l = bytes.length;
        char[] out = new char[l << 1];
        for (int i = 0, j = 0; i < l; i++) {
            out[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & bytes[i]];
        }
        return out;
    }

}
