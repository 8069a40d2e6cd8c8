/*
 * Static helpers for building query strings and reading network data. A whitespace test decides
 * what the three appenders write, and each appender adds a key=value& pair to the caller's
 * StringBuilder, leaving a trailing '&' for the caller to handle. The remaining helpers look up
 * the first non-loopback local address and drain a stream into text. None of them hold state.
 */
package app.log4;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class NetUtils {

    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /**
     * Returns true for null, for an empty sequence, or for one made only of characters that
     * Character.isWhitespace accepts, such as " \t".
     */
    public static boolean isBlank(CharSequence sequence) {
        int length;
        if(sequence != null && (length = sequence.length()) != 0) {
            for(int i = 0; i < length; ++i) {
                if(!Character.isWhitespace(sequence.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Writes nothing at all when value is blank. So ("a", " ") leaves sb unchanged, while ("a", "x
     * y") appends "a=x+y&" after URL encoding.
     */
    public static void appendEncodedParam2(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
        if(!isBlank(value)) {
            sb.append(key);
            sb.append("=");
            sb.append(URLEncoder.encode(value, "utf-8"));
            sb.append("&");
        }

    }

    /**
     * Unlike appendEncodedParam2, the key is always written, so a blank value yields "a=&". UTF-8
     * is a charset every Java platform must support.
     */
    public static void appendEncodedParam(StringBuilder sb, String key, String value) throws UnsupportedEncodingException {
        sb.append(key);
        sb.append("=");
        if(!isBlank(value)) {
            sb.append(URLEncoder.encode(value, "utf-8"));
        }

        sb.append("&");
    }

    /**
     * 将字符串形式，如key1=value1&key2=value2形式存储,需要保留字符原始值的调用此方法
     */
    public static void appendRawParam(StringBuilder sb, String key, String value){
        // No encoding is applied, so an '&' or '=' inside value goes straight into the built
        // string. Values must already be in their final form.
        sb.append(key);
        sb.append("=");
        if(!isBlank(value)) {
            sb.append(value);
        }
        sb.append("&");
    }

    /**
     * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
     * address of the requested family, uppercased. Any exception, including a null interface
     * enumeration reaching Collections.list, ends the search and yields an empty string.
     */
    public static String getLocalIpAddress(boolean isIPv4){
        try {
            List interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            Iterator interfaceIterator = interfaces.iterator();
            while(interfaceIterator.hasNext()) {
                NetworkInterface networkInterface = (NetworkInterface)interfaceIterator.next();
                List addresses = Collections.list(networkInterface.getInetAddresses());
                Iterator addressIterator = addresses.iterator();
                while(addressIterator.hasNext()) {
                    InetAddress address = (InetAddress)addressIterator.next();
                    if(!address.isLoopbackAddress()) {
                        String hostAddress = address.getHostAddress().toUpperCase();
                        boolean isV4Address = address instanceof Inet4Address;
                        if(isIPv4) {
                            if(isV4Address) {
                                return hostAddress;
                            }
                        } else if(!isV4Address) {
                            // strip the IPv6 zone suffix starting at '%'
                            int zoneIndex = hostAddress.indexOf(37);
                            // For example "fe80::1%wlan0" becomes "FE80::1%WLAN0" after
                            // uppercasing and is returned as "FE80::1".
                            return zoneIndex < 0?hostAddress:hostAddress.substring(0, zoneIndex);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ;
        }

        return "";
    }

    /**
     * Decodes with the platform default charset and appends LINE_SEPARATOR after every line,
     * including the last, so "a\r\nb" yields "a"+sep+"b"+sep. A read failure returns whatever was
     * collected so far, and the stream is closed in every case.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append(LINE_SEPARATOR);
            }
        } catch (Exception e) {
            ;
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                ;
            }
        }
        return sb.toString();
    }

}
