/*
 * Static helpers for building network requests: character-level checks that a string looks like a
 * host name or a dotted IPv4 address, a case-insensitive lookup of a header's first value, and
 * assembly of a percent-encoded query string from a parameter map.
 */
package app.net.util;

import android.text.TextUtils;

import anet.channel.util.ALog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class NetUtils {
	public static boolean isValidDomain(String domain) {
		if (TextUtils.isEmpty(domain)) {
			return false;
		}
		char[] cs = domain.toCharArray();
		if (cs.length <= 0 || cs.length > 255) {
			return false;
		}
		// Starts false so a string of only digits, dots and hyphens is rejected: "123.45" gives
		// false, "a-1.com" gives true, and any other character forces false and stops the scan.
		boolean valid = false;
		for (int i = 0; i < cs.length; i++) {
			if ((cs[i] >= 'A' && cs[i] <= 'Z') || (cs[i] >= 'a' && cs[i] <= 'z') || cs[i] == '*') {
				valid = true; // at least one letter or wildcard is required
			} else if (cs[i] >= '0' && cs[i] <= '9') {
			} else if (cs[i] == '.' || cs[i] == '-') {
			} else {
				valid = false;
				break;
			}
		}
		return valid;
	}

	public static boolean isIpv4(String ip) {
		if (TextUtils.isEmpty(ip)) {
			return false;
		}
		char[] cs = ip.toCharArray();
		if (cs.length < 7 || cs.length > 15) {
			return false;
		}
		boolean valid = true;
		int octet = 0;
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] >= '0' && cs[i] <= '9') {
				// Builds the decimal value of the current digit run, so "2", "5", "5" gives 2, 25,
				// 255; a dot resets it to zero.
				octet = octet * 10 + cs[i] - '0';
				if (octet > 255) {
					valid = false;
					break;
				}
			} else if (cs[i] == '.') {
				octet = 0;
			} else {
				valid = false;
				break;
			}
		}
		return valid;
	}

	public static String getHeaderValue(Map<String, List<String>> headers, String key) {
		if (headers != null && !headers.isEmpty() && !TextUtils.isEmpty(key)) {
			List values = null;
			Iterator it = headers.entrySet().iterator();
			// The loop does not stop at a match, so when several keys match ignoring case, the
			// last one iterated supplies the value, and only its first element is returned.
			while (it.hasNext()) {
				Entry<String, List<String>> entry = (Entry) it.next();
				if (key.equalsIgnoreCase(entry.getKey())) {
					values = entry.getValue();
				}
			}
			return values != null ? (String) values.get(0) : null;
		}
		return null;
	}

	public static String buildQueryString(Map<String, String> params, String encoding) {
		if (params != null && !params.isEmpty()) {
			StringBuilder querySb = new StringBuilder(64);
			try {
				Iterator it = params.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, String> entry = (Entry) it.next();
					// Entries with a null key are dropped, while a null value becomes an empty
					// string and yields "key=".
					if (entry.getKey() == null) {
						continue;
					}
					querySb.append(URLEncoder.encode(entry.getKey(), encoding));
					querySb.append("=");
					String value = nullToEmpty(entry.getValue());
					// URLEncoder turns spaces into '+', which is rewritten to "%20" in values
					// only, so the value "a b" is sent as "a%20b".
					querySb.append(URLEncoder.encode(value, encoding).replace("+", "%20"));
					querySb.append("&");
				}
				// Drops the '&' appended after the last pair, turning "a=1&b=2&" into "a=1&b=2".
				querySb.deleteCharAt(querySb.length() - 1);
			} catch (UnsupportedEncodingException e) {
				// An unknown encoding name is logged, and whatever was built so far is still
				// returned below.
				ALog.a("Request", "format params failed", null, e, new Object[0]);
			}
			return querySb.toString();
		}
		return "";
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}
    
}
