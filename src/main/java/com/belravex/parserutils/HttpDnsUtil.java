package com.belravex.parserutils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** Opens the parser's HTTP connections: an http or https address gives its HttpURLConnection, not yet connected. */
public class HttpDnsUtil {
	public static HttpURLConnection createURLConnection(String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}
}
