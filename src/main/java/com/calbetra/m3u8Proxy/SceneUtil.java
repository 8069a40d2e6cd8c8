package com.calbetra.m3u8Proxy;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneUtil {

    public final static int SCENE_SHUTTLE_DEFAULT = -1; // 默认
    public final static int SCENE_SHUTTLE_FAIL = 0; // 失败
    public final static int SCENE_SHUTTLE_SUCCESS = 1; // 成功
    public final static int SCENE_SHUTTLE_NO_CONDITION = 2; // 不满足加速条件
    public final static int SCENE_SHUTTLE_EXCEPTION = 3; // 异常

    public final static int SCENE_PRELOAD_DEFAULT = -1; // 默认
    public final static int SCENE_PRELOAD_FAIL = 0; // 失败
    public final static int SCENE_PRELOAD_SUCCESS = 1; // 成功
    public final static int SCENE_PRELOAD_NO_CONDITION = 2; // 不满足预加载条件

    public final static int SCENE_AD_PRELOAD_DEFAULT = -1; // 默认
    public final static int SCENE_AD_PRELOAD_FAIL = 0; // 失败
    public final static int SCENE_AD_PRELOAD_SUCCESS = 1; // 成功
    public final static int SCENE_AD_PRELOAD_NO_CONDITION = 2; // 不满足广告预加载条件
    public final static int SCENE_AD_PRELOAD_NO_RESULT = 3; // 无广告预加载结果

    public final static int SCENE_UPS_PRELOAD_DEFAULT = -1; // 默认
    public final static int SCENE_UPS_PRELOAD_FAIL = 0; // 失败
    public final static int SCENE_UPS_PRELOAD_SUCCESS = 1; // 成功

    public final static String SCENE_IS_PRELOAD_CALLBACK = "is_preload"; // 是否为预加载请求的回调请求
    public final static String SCENE_DEVICE_ROOT = "device_root"; // 设备是否root
    public final static String SCENE_FILE_SIZE = "file_size"; // 文件大小
    public final static String SCENE_TS_CONSUMED_INFO = "ts_consume"; // TS消耗情况
    public final static String SCENE_M3U8_CONSUMED_INFO = "m3u8_consume"; // M3U8消耗情况
    public final static String SCENE_TS_PRELOAD_INFO = "ts_preload"; // TS预加载情况
    public final static String SCENE_M3U8_PRELOAD_INFO = "m3u8_preload"; // M3U8预加载情况
    public final static String SCENE_PLAYER_CREATE_TIME = "player_c_time"; // 播放器创建时间
    public final static String SCENE_PLAYER_FIRST_THREAD_ID = "player_first_threadid"; // 播放器创建时所在线程id
    public final static String SCENE_PLAYER_TYPE = "decoding_type"; // 播放器内核类型
    public final static String SCENE_PLAYER_MULTI_SUCC = "player_multi_succ";
    public final static String SCENE_PROXY_KEY_SEEK_POS = "seek_pos"; // Proxy Key Seek 选择的位置
    public final static String SCENE_PROXY_KEY_CONDITION= "pk_condition"; // Proxy Key Condition
    public final static String SCENE_PROXY_KEY_VIDEO_DURATION= "video_duration"; // Proxy Video Duration
    public final static String SCENE_PROXY_HAS_AD = "has_ad"; // Proxy 是否有广告
    public final static String SCENE_PROXY_VIDEO_PRELOAD_USE = "video_pre_use"; // Proxy 视频预加载是否使用
    public final static String SCENE_PROXY_VIDEO_PRELOAD_CONDITION = "video_pre_condition"; // Proxy 视频预加载是否满足
    public final static String SCENE_PROXY_AD_PRELOAD_USE = "ad_pre_use"; // Proxy 广告预加载是否使用
    public final static String SCENE_PROXY_AD_PRELOAD_CONDITION = "ad_pre_condition"; // Proxy 广告预加载是否满足
    public final static String SCENE_PROXY_AD_PRELOAD_VIDEO = "ad_pre_video_time"; // Proxy 广告预加载时，正片时长

    public static boolean isAdPlaying(Map<String, String> videoInfo) {
        try {
            final String lastAdFlag = (videoInfo != null ? videoInfo.get("is_ad") : null);
            if (lastAdFlag != null && lastAdFlag.length() > 0) {
                // A non-numeric "is_ad" throws NumberFormatException, which the catch turns into
                // false rather than falling back to preload_type.
                return (Integer.parseInt(lastAdFlag) > 0);
            } else {
                return (videoInfo != null ? "ad".equals(videoInfo.get("preload_type")) : false);
            }
        } catch (Throwable tr) {
        }
        return false;
    }

    public static String[] mapToStringArray(Map<String, String> map) {
        int i = 0;
        int size = (map == null ? 0 : map.size());
        String[] header = new String[size];
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Each entry becomes "key|value"; stringArrayToMap splits on the first "|" only,
                // so a "|" inside a value survives the round trip but one inside a key does not.
                header[i] = entry.getKey() + "|" + entry.getValue();
                // Guards against the map growing between size() and the loop, which would
                // otherwise overrun the array.
                if (++i >= size) {
                    break;
                }
            }
        }
        return header;
    }

    public static ConcurrentHashMap<String, String> stringArrayToMap(String[] headers) {
        ConcurrentHashMap<String, String> headerMap = new ConcurrentHashMap<String, String>();
        if (headers != null && headers.length != 0) {
            for (String header : headers) {
                if (!TextUtils.isEmpty(header)) {
                    int index = header.indexOf("|");
                    // Entries with no "|" or an empty key (index 0) are dropped. On duplicate keys
                    // the later entry wins.
                    if (index > 0) {
                        headerMap.put(header.substring(0, index), header.substring(index + 1));
                    }
                }
            }
        }
        return headerMap;
    }

    /**
     * 是否是Ip
     */
    public static boolean isIP(String ip)
    {
        if (TextUtils.isEmpty(ip)) {
            return false;
        }

        if(Pattern.matches("((25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){4}", ip+"."))
        {
            return true;
        }

        if ("::".equals(ip)) {
            return true;
        }

        // Same trailing-separator trick for a full IPv6 form: exactly eight groups of one to four
        // hex digits, so "1:2:3:4:5:6:7:8" matches but an embedded IPv4 tail or a zone suffix does
        // not.
        if(Pattern.matches("(([\\da-fA-F]{1,4}):){8}", ip+":"))
        {
            return true;
        }

        // Compressed form: the halves around "::" are joined by a single ":" and must total one to
        // seven hex groups; "fe80::1" becomes "fe80:1:" and matches. A string with more than one
        // "::" splits into more parts and is rejected.
        String[] arr = ip.split("::");
        if (arr.length == 2) {
            String before = "";
            // With a leading "::", as in "::1", the first half is empty, so no separator is added
            // before the second half.
            if (arr[0] != null && arr[0].length() > 0) {
                before = arr[0] + ":";
            }
            String after = arr[1];
            String criteria = before + after + ":";
            if(Pattern.matches("(([\\da-fA-F]{1,4}):){1,7}", criteria))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 文本中查找参数
     * @param text 源文本
     * @param findtag  关键字
     * @param endTag   结束的关键字
     * @param aftertag 查找内容   true为关键字之后的内容,false为关键字之前的内容
     * @return String  找到的内容
     */
    public static synchronized String findParam(String text, String findtag, String endTag, boolean aftertag) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String retString = "";
        try {
            int idx = -1;
            // findtag and endTag must not be null; if either is, the exception is caught and "" is
            // returned.
            if ((idx = text.indexOf(findtag)) != -1) {

                if (aftertag) {
                    retString = text.substring(idx + findtag.length());
                    idx = retString.indexOf(endTag);
                    if (idx != -1) {
                        retString = retString.substring(0, idx);
                    }
                } else {
                    retString = text.substring(0, idx);
                    idx = retString.lastIndexOf(endTag);
                    if (idx != -1) {
                        // Before-tag mode keeps the text after the last endTag, skipping one
                        // character; that is exact only for a one-character endTag.
                        retString = retString.substring(idx + 1, retString.length());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            retString = "";
        }
        return retString == null ? "" : retString;
    }

    /**
     * 判断是否是内网地址
     */
    public static boolean internalIp(String ip) {
        try {
            // A non-IPv4 host yields a null array, which makes the byte overload throw; the catch
            // maps that to false, so IPv6 hosts are never treated as internal.
            byte[] addr = IPAddressUtil.textToNumericFormatV4(ip);
            return internalIp(addr);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /*** 判断是否是内网地址 */
    public static boolean internalIp(byte[] addr) {
        // Expects at least two bytes; a null or shorter array throws here, which the String
        // overload catches and turns into false.
        final byte b0 = addr[0];
        final byte b1 = addr[1];
        // 10.x.x.x/8
        final byte SECTION_1 = 0x0A;
        // 172.16.x.x/12
        final byte SECTION_2 = (byte) 0xAC;
        final byte SECTION_3 = (byte) 0x10;
        final byte SECTION_4 = (byte) 0x1F;
        // 192.168.x.x/16
        final byte SECTION_5 = (byte) 0xC0;
        final byte SECTION_6 = (byte) 0xA8;
        // Java bytes are signed, so the 172 and 192 first octets are compared as cast byte
        // constants rather than ints; 0xAC and 0xC0 are both negative as bytes.
        switch (b0) {
            case SECTION_1:
                return true;
            case SECTION_2:
                if (b1 >= SECTION_3 && b1 <= SECTION_4) {
                    return true;
                }
                break;
            case SECTION_5:
                // With no break after this inner switch, a first octet of 192 with any other
                // second octet falls out to return false.
                switch (b1) {
                    case SECTION_6:
                        return true;
                }
        }
        return false;
    }

    /** 判断链接的主机是否是IP格式*/
    public static boolean isUrlWithIp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return isUrlWithIp(Uri.parse(url));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 判断链接的主机是否是IP格式*/
    public static boolean isUrlWithIp(Uri oriUri) {
        if (oriUri == null) {
            return false;
        }
        try {
            String hostName = (oriUri != null ? oriUri.getHost() : null);
            return isIP(hostName);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Return if can use proxyurl
     */
    public static boolean isRemoteCanUseShuttle(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() == null) {
                return false;
            }

            // 内网地址不支持加速
            if (isUrlWithIp(uri)) {
                if (SceneUtil.internalIp(uri.getHost())) {
                    return false;
                }
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static class IPAddressUtil {
        public static final int INADDR4SZ = 4;

        public static final int INADDR16SZ = 16;

        public static final int INT16SZ = 2;

        /**
         * Returns true if the String is an IPv4 literal address. Note, that the
         * numeric format should be ONLY used for literals, never for reverse name
         * resolution.
         *
         * @param literal a literal IP address, v4 or v6.
         * @return true if the String represents a v4 address, false for all other
         *         cases.
         */
        public static boolean isIPv4LiteralAddress(String literal) {
            return SceneUtil.IPAddressUtil.textToNumericFormatV4(literal) != null;
        }

        /**
         * Returns true if the String is an IPv6 literal address. Note, that the
         * numeric format should be ONLY used for literals, never for reverse name
         * resolution.
         *
         * @param literal a literal IP address, v4 or v6.
         * @return true if the String represents a v6 address, false for all other
         *         cases.
         */
        public static boolean isIPv6LiteralAddress(String literal) {
            return SceneUtil.IPAddressUtil.textToNumericFormatV6(literal) != null;
        }

        /**
         * Check if an IPv6 address is an IPv4-mapped address. That is it is between ::ffff:0.0.0.0 and
         * ::ffff:255.255.255.255, inclusive.
         *
         * @param bytes the byte array representation of the IPv6 address.
         * @return true if the address is an IPv4-mapped address and false otherwise.
         */
        public static boolean isIPv4MappedAddress(byte[] bytes) {
            if (bytes.length < INADDR16SZ) {
                return false;
            }
            return ((bytes[0] == 0x00) && (bytes[1] == 0x00) &&
                    (bytes[2] == 0x00) && (bytes[3] == 0x00) &&
                    (bytes[4] == 0x00) && (bytes[5] == 0x00) &&
                    (bytes[6] == 0x00) && (bytes[7] == 0x00) &&
                    (bytes[8] == 0x00) && (bytes[9] == 0x00) &&
                    (bytes[10] == (byte)0xff) &&
                    (bytes[11] == (byte)0xff));
        }

        /**
         * Extracts the IPv4 address from an IPv4-mapped IPv6 address.
         *
         * @param address the byte array representation of an IPv6 address.
         * @return the 4-byte IPv4 address, or null if the address is not IPv4-mapped.
         */
        public static byte[] convertFromIPv4MappedAddress(byte[] address) {
            if (isIPv4MappedAddress(address)) {
                byte[] v4Address = new byte[INADDR4SZ];
                System.arraycopy(address, 12, v4Address, 0, INADDR4SZ);
                return v4Address;
            }
            return null;
        }

        /**
         * Convert IPv4-Address in .-separated form to byte array
         */
        public static byte[] textToNumericFormatV4(String src) {
            // A null src throws NullPointerException here rather than returning null.
            if (src.length() == 0) {
                return null;
            }

            byte[] res = new byte[INADDR4SZ];
            // A limit of -1 keeps trailing empty parts, so "1.2.3." gives four parts and fails
            // parsing instead of being read as "1.2.3".
            String[] s = src.split("\\.", -1);
            long val;
            try {
                switch(s.length) {
                    // When only one part is given, the value is stored directly in
                    //  the network address without any byte rearrangement.
                    case 1:
                        // One part is a full 32-bit value; for example "3232235777" gives
                        // 192.168.1.1.
                        val = Long.parseLong(s[0]);
                        if (val < 0 || val > 0xffffffffL)
                            return null;
                        res[0] = (byte) ((val >> 24) & 0xff);
                        res[1] = (byte) (((val & 0xffffff) >> 16) & 0xff);
                        res[2] = (byte) (((val & 0xffff) >> 8) & 0xff);
                        res[3] = (byte) (val & 0xff);
                        break;
                    // When a two part address is supplied, the last part is
                    //  interpreted as a 24-bit quantity and placed in the right
                    //  most three bytes of the network address.  This makes the
                    //  two part address format convenient for specifying Class A
                    //  network addresses as net.host.
                    case 2:
                        val = Integer.parseInt(s[0]);
                        if (val < 0 || val > 0xff)
                            return null;
                        res[0] = (byte) (val & 0xff);
                        val = Integer.parseInt(s[1]);
                        if (val < 0 || val > 0xffffff)
                            return null;
                        res[1] = (byte) ((val >> 16) & 0xff);
                        res[2] = (byte) (((val & 0xffff) >> 8) & 0xff);
                        res[3] = (byte) (val & 0xff);
                        break;
                    // When a three part address is specified, the last part is
                    //  interpreted as a 16-bit quantity and placed in the right
                    //  most two bytes of the network address.  This makes the
                    //  three part address format convenient for specifying
                    //  Class B net- work addresses as 128.net.host.
                    case 3:
                        for (int i = 0; i < 2; i++) {
                            val = Integer.parseInt(s[i]);
                            if (val < 0 || val > 0xff)
                                return null;
                            res[i] = (byte) (val & 0xff);
                        }
                        val = Integer.parseInt(s[2]);
                        if (val < 0 || val > 0xffff)
                            return null;
                        res[2] = (byte) ((val >> 8) & 0xff);
                        res[3] = (byte) (val & 0xff);
                        break;
                    // When four parts are specified, each is interpreted as a
                    //  byte of data and assigned, from left to right, to the
                    //  four bytes of an Internet address.
                    case 4:
                        for (int i = 0; i < 4; i++) {
                            val = Integer.parseInt(s[i]);
                            if (val < 0 || val > 0xff)
                                return null;
                            res[i] = (byte) (val & 0xff);
                        }
                        break;
                    default:
                        return null;
                }
            } catch(NumberFormatException e) {
                return null;
            }
            return res;
        }

        /**
         * Convert IPv6-Address to byte array
         */
        public static byte[] textToNumericFormatV6(String src) {
            // Shortest valid string is "::", hence at least 2 in length
            if (src.length() < 2) {
                return null;
            }

            char[] srcB = src.toCharArray();
            byte[] dst = new byte[INADDR16SZ];

            int srcEnd = srcB.length;
            int percentPos = src.indexOf("%");
            // A trailing "%" with no zone id is rejected; otherwise everything from "%" on is
            // ignored.
            if (percentPos == srcEnd - 1) {
                return null;
            }
            if (percentPos != -1) {
                srcEnd = percentPos;
            }

            int i = 0;
            // A leading ':' must be part of "::"
            if (srcB[0] == ':') {
                if (srcB[1] != ':') {
                    return null;
                }
                // Starts at the second ':' so the loop sees it with no digits yet and records the
                // compression position.
                i = 1;
            }

            // start of the current group, used when an embedded IPv4 part is found
            int srcBegin = i;
            int destOffset = 0;
            int lastCompressedPos = -1;
            int currentValue = 0;
            boolean seenDigits = false;
            for (/**/; i < srcEnd; /**/) {
                char c = srcB[i++];
                int n = Character.digit(c, 16);
                if (n != -1) {
                    // Each hex digit adds four bits; a fifth digit pushes the group past 65535 and
                    // is rejected.
                    currentValue = (currentValue << 4) | n;//shift left 4bit
                    if (currentValue > 65535) {
                        return null;
                    }
                    seenDigits = true;//only when digit found
                } else if (c == ':') {
                    srcBegin = i;
                    if (!seenDigits) {
                        //only one "::" is allowed
                        if (lastCompressedPos != -1) {
                            return null;
                        }
                        // Records the byte offset where the zero run goes; the groups after it are
                        // moved to the end once parsing is done.
                        lastCompressedPos = destOffset;
                        continue;
                    } else if (i == srcEnd) {
                        //a trailing single ':' is invalid
                        return null;
                    }
                    // colon means end of current part
                    if (destOffset + INT16SZ > INADDR16SZ) {
                        return null;
                    }
                    //shift 8bits to fill a int16 part 2byte
                    dst[destOffset++] = (byte) ((currentValue >> 8) & 0xff);
                    dst[destOffset++] = (byte) (currentValue & 0xff);
                    currentValue = 0;
                    seenDigits = false;
                } else if (c == '.' && ((destOffset + INADDR4SZ) <= INADDR16SZ)) {
                    String ia4 = src.substring(srcBegin, srcEnd);

                    //the embedded IPv4 part must contain exactly three '.'
                    int index = 0, octets = 0;
                    while ((index = ia4.indexOf('.', index)) != -1) {
                        octets++;
                        index++;
                    }
                    if (octets != 3) {
                        return null;//invalid ipv4 string
                    }

                    byte[] v4addr = textToNumericFormatV4(ia4);
                    if (v4addr == null) {
                        return null;//invalid ipv4 address
                    }

                    for (int j = 0; j < INADDR4SZ; j++) {
                        dst[destOffset++] = v4addr[j];
                    }
                    seenDigits = false;
                    // The rest of the string was consumed as IPv4, so the loop stops here.
                    break; // '.' indicates end of ipv6 string, break out to check length
                } else {
                    //invalid character
                    return null;
                }
            }//End of for src

            // Check if we have an unfinished segment
            if (seenDigits) {
                if (destOffset + INT16SZ > INADDR16SZ) {
                    return null;
                }

                dst[destOffset++] = (byte) ((currentValue >> 8) & 0xff);
                dst[destOffset++] = (byte) (currentValue & 0xff);
            }

            if (lastCompressedPos != -1) {
                //move the bytes after "::" to the end and fill the gap with 0
                int movedCount = destOffset - lastCompressedPos;
                // "::" must stand for at least one zero group, so a full 16 bytes plus "::" is
                // invalid.
                if (destOffset == INADDR16SZ) {//make sure destOffset < INADDR16SZ
                    return null;
                }

                // Copies from the last byte backward so the source and target ranges may overlap
                // safely; for example "1::2" moves 00 02 from offset 2 to offsets 14 and 15.
                for (i = 1; i <= movedCount; i++) {
                    int srcIndex = lastCompressedPos + movedCount - i;
                    dst[INADDR16SZ - i] = dst[srcIndex];
                    dst[srcIndex] = 0;
                }
                destOffset = INADDR16SZ;
            }

            // return null if the address is incomplete
            if (destOffset != INADDR16SZ) {
                return null;
            }

            byte[] v4Address = convertFromIPv4MappedAddress(dst);
            if (v4Address != null) {
                return v4Address;
            }

            return dst;
        }
    }

    public static class UrlEncoderUtils {

        public static String checkUrl(String originUrl) {
            // Only http and https URLs are rewritten; anything else, including a relative URL, is
            // returned unchanged. A null URL throws here, before the isEmpty check.
            if (!originUrl.startsWith("http://")  && !originUrl.startsWith("https://")) {
                return originUrl;
            }

            if (TextUtils.isEmpty(originUrl)) {
                return originUrl;
            }

            Uri uri = Uri.parse(originUrl);
            String query = (uri == null ? null : uri.getEncodedQuery());
            if (TextUtils.isEmpty(query)) {
                return originUrl;
            }

            if (uri == null || uri.getScheme() == null) {
                return originUrl;
            }

            StringBuilder urlResult = new StringBuilder();
            // Rebuilds the URL from its encoded authority and path, and the query also stays in
            // encoded form.
            urlResult.append(uri.getScheme()).append(':');
            if(!TextUtils.isEmpty(uri.getEncodedAuthority())) {
                urlResult.append("//").append(uri.getEncodedAuthority());
            }
            if(!TextUtils.isEmpty(uri.getEncodedPath())) {
                urlResult.append(uri.getEncodedPath());
            }

            //key-value parse
            StringBuilder kvResult = new StringBuilder();
            int queryLength = query.length();
            int index = 0;
            do {
                //split query to key and value parts
                int next = query.indexOf('&', index);
                if(next == -1) {
                    next = queryLength;
                }
                int eq = query.indexOf('=', index);
                // An '=' belonging to a later pair, or no '=' at all, means this pair has only a
                // key, and the value is empty.
                if(eq > next || eq == -1) {
                    eq = next;
                }

                String key = query.substring(index, eq);
                String value;
                if(eq + 1 < next) {
                    value = query.substring(eq + 1, next);
                } else {
                    value = "";
                }

                kvResult.append(key).append('=');
                //check if encoded
                if(hasUrlEncoded(value)) {
                    kvResult.append(value);
                } else {
                    try {
                        String encodeValue = null;
                        // A "key" with no "=" comes out as "key=" because an empty value is
                        // encoded.
                        encodeValue = URLEncoder.encode(value, "UTF-8");
                        kvResult.append(encodeValue);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        kvResult.append(value);
                    }
                }
                if(next != queryLength) {
                    kvResult.append('&');
                }
                index = next + 1;
            } while(index < queryLength);

            String kvResultStr = kvResult.toString();
            if (!urlResult.toString().endsWith("?")) {
                urlResult.append('?');
            }
            if (!TextUtils.isEmpty(kvResultStr)) {
                urlResult.append(kvResultStr);
            } else {
                urlResult.append(query);
            }

            //fragment
            if(!TextUtils.isEmpty(uri.getFragment())) {
                urlResult.append('#').append(uri.getFragment());
            }

            return urlResult.toString();
        }

        //check string is encoded by URLEncoder
        public static boolean hasUrlEncoded(String value) {
            boolean needEncode = false;
            for(int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (dontNeedEncoding.get(c)) {
                    continue;
                }
                //encoded char contains '%' and '%' beyond 2 char
                if(c == '%' && i + 2 < value.length()) {
                    //'%' followed by 2 digit16 char
                    char c1 = value.charAt(++i);
                    char c2 = value.charAt(++i);
                    if(isDigit16Char(c1) && isDigit16Char(c2)) {
                        continue;
                    }
                }
                needEncode = true;
                break;
            }
            return !needEncode;
        }

        public static boolean isDigit16Char(char c) {
            return c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f';
        }

        /**
         * The unreserved set contains '+', so a '+' in a value is taken as already encoded and
         * left alone.
         */
        public static BitSet dontNeedEncoding;
        static {
            dontNeedEncoding = new BitSet(256);
            int i;
            for (i = 'a'; i <= 'z'; i++) {
                dontNeedEncoding.set(i);
            }
            for (i = 'A'; i <= 'Z'; i++) {
                dontNeedEncoding.set(i);
            }
            for (i = '0'; i <= '9'; i++) {
                dontNeedEncoding.set(i);
            }
            dontNeedEncoding.set('+');
            dontNeedEncoding.set('-');
            dontNeedEncoding.set('_');
            dontNeedEncoding.set('.');
            dontNeedEncoding.set('*');
        }
    }

    public static JSONObject mapToJson(HashMap<String, String> map) {
        JSONObject publicInfo = new JSONObject();
        if (map != null && !map.isEmpty()) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with empty keys or values are skipped.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    try {
                        publicInfo.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return publicInfo;
    }
}
