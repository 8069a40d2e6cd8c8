/*
 * Fetches the remote resource behind a proxied request and answers it through
 * RequestInformation.post, with handleRequest choosing one of three paths by resource type.
 * Playlists are downloaded whole and checked for the #EXTM3U marker. modifyRemoteM3u8String then
 * rewrites them so each variant, segment and key URI points back at urlPrefix, with the original
 * absolute URL Base64-encoded in a url parameter. Segments and other files are streamed back with
 * the upstream headers. Each network path applies setConnectionProperty to every connection it
 * opens, follows 302 responses by hand, and turns non-2xx codes or IOExceptions into a 404 reply.
 */
package com.belravex.agent.core;

import android.util.Base64;

import com.belravex.agent.http.HTTPResponse;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.info.SecurityInfo;
import com.belravex.player.m3u8.M3u8File;
import com.belravex.player.utils.AgentHttpUtil;
import com.belravex.player.utils.StringUtils;
import com.belravex.security.Security;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpStreamProxy {
	public static final String TAG = "HttpStreamProxy";
	/**
	 * Start of every rewritten URL; the rewrites append "&url=" directly to it, so the parameters
	 * only parse as a query if the prefix already contains one.
	 */
	public String urlPrefix = null;
	public Map<String, ArrayList<Object>> preBufferMap = null;
	public Map<String, String> contentTypeMap = null;
	public String m3u8UrlUsed = "";
	public HttpStreamProxy(String urlPre) {
		urlPrefix = urlPre;
	}

	private String GetDomainFromUrl(String urlString) {
		String domainString = "";
		if (urlString == null || urlString.equals("")) {
			return "";
		}
		int nPos = 0;
		if (urlString.startsWith("http")) {
			nPos = urlString.indexOf("?");
		} else {
			nPos = urlString.lastIndexOf("/");
		}
		if (nPos == -1) {
			domainString = urlString.substring(0, urlString.lastIndexOf("/"));
		} else {
			String strTemp = "";

			strTemp = urlString.substring(0, nPos);

			domainString = strTemp
					.substring(0, strTemp.lastIndexOf("/"));

		}

		if (!domainString.endsWith("/")) {
			domainString = domainString + "/";
		}

		return domainString;
	}

	/**
	 * Downloads a playlist, confirms it begins with #EXTM3U, rewrites its URLs and posts the
	 * result; any failure is posted as a 404.
	 */
	private void handleM3u8Request(RequestInformation requestInformation) {
		String urlString = requestInformation.getUrl();
		MidPlayerLog.i(TAG, "handleM3u8Request() urlString " + urlString);
		if (requestInformation.getUrl().startsWith("https")) {
			trustAllHttps();
		}
		InputStream inputStream = null;
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(
					urlString).openConnection();
			// Redirects are followed by the loop below rather than by the connection, so that
			// urlString ends up holding the final location, which later becomes the base for
			// relative entries.
			urlConnection.setInstanceFollowRedirects(false);
			Map<String, String> tempRequestInfo = new HashMap<String, String>();
			MidPlayerLog.i(TAG,
					"requestInfo.getHttpHeader() "
							+ requestInformation.getHttpHeader());
			// Any header value containing "gzip" is dropped, so the playlist body is read as plain
			// text; the redirect loop below sends the same filtered headers.
			for (String key : requestInformation.getHttpHeader().keySet()) {
				if (!requestInformation.getHttpHeader().get(key).contains("gzip")) {
					tempRequestInfo.put(key, requestInformation.getHttpHeader().get(key));
				}
			}
			MidPlayerLog.i(TAG, "requestInfo.getHttpHeader() tempRequestInfo "
					+ tempRequestInfo);
			setConnectionProperty(urlConnection, tempRequestInfo);
			//handle redirect
			int nRetCode = 0;
			// Only 302 is followed; any other 3xx code falls through to the non-2xx branch and is
			// answered with 404.
			while (urlConnection.getResponseCode() == 302) {
				URL url;
				urlString = urlConnection.getHeaderField("Location");
				MidPlayerLog.i(TAG, "handleM3u8Request redirect to: " + urlString);
				url = new URL(urlString);
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setInstanceFollowRedirects(false);
				setConnectionProperty(urlConnection, tempRequestInfo);
			}
			nRetCode = urlConnection.getResponseCode();
			Map<String, List<String>> headerList = urlConnection.getHeaderFields();
			printConnectMap(headerList);
			if (nRetCode >= 200
					&& nRetCode < 300) {
				inputStream = urlConnection.getInputStream();
			} else {
				MidPlayerLog.i(TAG,
						"handleM3u8Request response 404 when responseCode="
								+ nRetCode);
				requestInformation.post(AgentHttpUtil.EasyResponse(
						404, "Get M3u8 Error : IOException!"));
				return;
			}
			ByteArrayOutputStream buff = null;
			String inputStr, data;
			// Seven is the length of "#EXTM3U", the marker compared against below.
			int bytesRead, nFirstFlagLen = 7;
			byte[] buf = new byte[1024];
			try {
				buff = new ByteArrayOutputStream();
				if (inputStream.markSupported()) {
					// Marking before the first read lets the stream be rewound after the marker
					// check, so the whole body can be read again from its start.
					inputStream.mark(buf.length);
				}
				bytesRead = inputStream.read(buf);
				if (bytesRead > 0) {
					buff.write(buf, 0, nFirstFlagLen);
				}
				inputStr = buff.toString("UTF-8");
				HTTPResponse resp;
				if (inputStr != null && inputStr.equals("#EXTM3U")) {
					MidPlayerLog.i(TAG, "handleM3u8Request m3u8 file");
					if (inputStream.markSupported()) {
						MidPlayerLog.d(TAG, "mark/reset supported!");
						// After a rewind the sniffed bytes are discarded and re-read together with
						// the rest of the body.
						inputStream.reset();
						buff.reset();
					} else {
						MidPlayerLog.d(TAG, "mark/reset not supported!");
						// Without a rewind, the remainder of the first chunk after the seven
						// marker bytes is appended, so no bytes are lost before the loop reads on.
						buff.write(buf, nFirstFlagLen, bytesRead - nFirstFlagLen);
					}
					while ((bytesRead = inputStream.read(buf)) > 0) {
						buff.write(buf, 0, bytesRead);
					}
					data = buff.toString("UTF-8");
					buff.close();
					// urlString is the post-redirect location here, so relative entries resolve
					// against the server that actually served the playlist.
					String domainString = GetDomainFromUrl(urlString);
					data = modifyRemoteM3u8String(data, urlPrefix,domainString);
					if (data.startsWith("#EXTM3U")) {
						// The upstream Content-Type is passed on with the rewritten text.
						resp = AgentHttpUtil.EasyResponse(200, data,urlConnection.getContentType());
						MidPlayerLog.i(TAG, "[ handleM3u8Request ]发送网络m3u8");
					} else {
						resp = AgentHttpUtil
								.EasyResponse(404,
										"Get M3u8 Error : IOException!");
					}
				} else {
					MidPlayerLog.d(TAG, "response 404 when not m3u8 file");
					resp = AgentHttpUtil.EasyResponse(404,
							"Get M3u8 Error :not m3u8 file IOException!");
				}
				requestInformation.post(resp);
				MidPlayerLog.i(TAG, "[ handleM3u8Request ]发送网络m3u8");

			} catch (IOException e) {
				e.printStackTrace();
				requestInformation.post(AgentHttpUtil.EasyResponse(
						404, "Get M3u8 Error : IOException!"));
			}
		} catch (IOException e) {
			e.printStackTrace();
			requestInformation.post(AgentHttpUtil.EasyResponse(
					404, "Get M3u8 Error : IOException!"));
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
					MidPlayerLog.d(TAG, "handleM3u8Request inputStream.close()");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return;
	}

	private void handleSingleFileRequest(RequestInformation requestInformation) {
		String urlString = requestInformation.getUrl();
		MidPlayerLog.i(TAG, "[ handleSingleFileRequest ]" + " acme urlString = 11 " + urlString);
		Map<String, String> tempRequestInfo = requestInformation.getHttpHeader();
		AgentHttpUtil.fillResponse(tempRequestInfo);
		handleSingleFileNetWorkRequest(requestInformation);
	}

	public static String toAbsUrl(String strUrl, String strBase) {
		String strResult = "";
		if (strUrl == null || strUrl.equals("")) {
			return "";
		}
		if (strUrl.startsWith("http"))
			strResult = strUrl;
		else {
			if (strUrl.startsWith("/")) {
				//根路径
				int found = strBase.indexOf("/", 8);
				String temStrBase = strBase.substring(0, found);
				strResult = temStrBase + strUrl;
			} else {
				strResult = strBase + strUrl;
			}
		}
		return strResult;
	}
	
	/**
	 * Streams a media segment to the player with the upstream status code and headers, without
	 * buffering it.
	 */
	private void handleTsRequest(RequestInformation requestInformation) {
		int nRetCode = 0;
		String urlString = requestInformation.getUrl();
		MidPlayerLog.d(TAG, "HttpStreamProxy ---------handleTsRequest:   urlString  " + urlString);
		
		if (requestInformation.getUrl().startsWith("https")) {
			trustAllHttps();
		}
		InputStream inputStream = null;
		MidPlayerLog.d(TAG, "HttpStreamProxy ---------handleTsRequest:      开始网络请求");
		try {
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString)
					.openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			setConnectionProperty(urlConnection, requestInformation.getHttpHeader());
			// Automatic following is on, so this loop only sees 302s the connection hands back,
			// such as one that switches between http and https.
			while ((nRetCode = urlConnection.getResponseCode()) == 302) {
				URL url;
				String urlMoved = urlConnection.getHeaderField("Location"); 
				MidPlayerLog.i(TAG, "handleTsRequest redirect to " + urlMoved);
				url = new URL(urlMoved);
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection) url.openConnection();
				setConnectionProperty(urlConnection, requestInformation.getHttpHeader());
			}
			nRetCode = urlConnection.getResponseCode();
			Map<String, List<String>> headerList = urlConnection.getHeaderFields();
			printConnectMap(headerList);
			if (nRetCode >= 200 && nRetCode < 300) {
				inputStream = urlConnection.getInputStream();
				HTTPResponse response = new HTTPResponse();
				response.clearHeaders();
				AgentHttpUtil.fillResponse(response, urlConnection);
				response.setStatusCode(nRetCode);
				response.setContentInputStream(inputStream);
				// Without a Content-Length from upstream, the reply is marked chunked so the
				// client can still find the end of the body.
				if (!urlConnection.getHeaderFields().containsKey(
						"Content-Length")) {
					response.addHeader("Transfer-Encoding", "chunked");
				}
				MidPlayerLog.i(TAG, "[ handleTsRequest ] 发送网络ts");
				requestInformation.post(response, true);
			} else {
				MidPlayerLog.i(TAG,
						"handleTsRequest response 404 when responseCode="
								+ nRetCode);
				requestInformation.post(AgentHttpUtil.EasyResponse(
						404, "Get M3u8 Error : IOException!"));
			}

		} catch (IOException e) {
			e.printStackTrace();
			requestInformation.post(AgentHttpUtil.EasyResponse(
					404, "Get M3u8 Error : IOException!"));
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
					MidPlayerLog.d("[ handleTsRequest ]", " inputStream.close()");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Exceptions that escape a handler are only printed; in that case no response is posted.
	 */
	public void handleRequest(RequestInformation requestInformation) {
		try {
			if (requestInformation.getResouceType() == RequestInformation.ResouceType.TYPE_M3U8) {
				handleM3u8Request(requestInformation);
			} else if (requestInformation.getResouceType() == RequestInformation.ResouceType.TYPE_TS) {
				handleTsRequest(requestInformation);
			} else {
				handleSingleFileRequest(requestInformation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites a remote playlist line by line into an M3u8File. Variant lines become proxy URLs
	 * with curExt=m3u8, and segment URIs become proxy URLs with curExt=ts. Key URIs inside
	 * #EXT-X-KEY are replaced in place, and other lines are copied.
	 */
	private String modifyRemoteM3u8String(String source, String strPrefix,String strBaseUrl)
			throws IOException {
		// modify all the urls
		String data = source;
		String newData = "";
		boolean bLive = true;
		String strOriginUrl = "";
		double segmentDurationTotal = 0.0;
		// Live or finished is decided once from the whole text. A finished playlist gets timing
		// parameters on every segment URL.
		if (data.contains("#EXT-X-ENDLIST")) {
			bLive = false;
		}
		BufferedReader reader = new BufferedReader(new StringReader(source));
		String line = null;
		M3u8File m3u8File = new M3u8File();
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("#EXT-X-STREAM-INF")) {
				// m3u8 file is an index file
				m3u8File.setType(M3u8File.M3u8Type.Index);
				m3u8File.addLine(line);
				line = reader.readLine();
				MidPlayerLog.i(TAG, "modifyRemoteM3u8String EXT-X-STREAM-INF line: "+line);
				// The line just read is consumed here; when it is blank or a tag, it is not added
				// to the output.
				if (line == null || line.equals("") || line.startsWith("#")) {
					continue;
				}
				strOriginUrl = toAbsUrl(line, strBaseUrl);
				String strEncoded = new String(
						Base64.encode(strOriginUrl.getBytes(), Base64.URL_SAFE
								| Base64.NO_WRAP));
				m3u8File.addLine(strPrefix + "&url=" + strEncoded + "&curExt=m3u8");
			} else if (line.startsWith("#EXTINF:")) {
				m3u8File.setType(M3u8File.M3u8Type.Url);
				m3u8File.addLine(line);
				// The duration is the text after the first colon, e.g. "10.0," from
				// "#EXTINF:10.0,", converted by StringUtils.StringToDouble.
				String singleSegmentDuration = line.split(":")[1];
				double segmentDuration = StringUtils
						.StringToDouble(singleSegmentDuration);
				line = reader.readLine();
				// Tags between #EXTINF and its URI are copied as they are; #EXTINF, #EXT-X-KEY and
				// #EXT-X-ENDLIST end the scan.
				while (line != null && line.startsWith("#") && !line.startsWith("#EXTINF")
						&& !line.startsWith("#EXT-X-KEY") && line.indexOf("#EXT-X-ENDLIST") == -1) {
					m3u8File.addLine(line);
					line = reader.readLine();
				}
                if (line == null || line.equals("")
                        || line.startsWith("#")) {
                    continue;
                }
                MidPlayerLog.i(TAG, "modifyRemoteM3u8String: EXTINF line = "
                        + line);
                strOriginUrl = toAbsUrl(line, strBaseUrl);
                String strEnctype = "ts";
                
                // When SecurityInfo.isMoguv() holds, the absolute URL passes through
                // Security.GetUrl before being encoded.
                if (SecurityInfo.isMoguv())
                {
                	strOriginUrl = Security.GetInstance().GetUrl(strOriginUrl,Security.ALG_MOGUV_CDN);
                }
                
                String strEncoded = new String(
                        Base64.encode(strOriginUrl.getBytes(), Base64.URL_SAFE
                                | Base64.NO_WRAP));
                // preDur is the sum of all earlier segment durations. With segments of 10, 10 and
                // 5 seconds, the third gets preDur=20.0 and duration=5.0.
                if (!bLive) {
                    line = strPrefix + "&url=" + strEncoded
                            + "&preDur=" + segmentDurationTotal + "&duration="
                            + segmentDuration + "&curExt=" + strEnctype;
                } else {
                	line = strPrefix + "&url=" + strEncoded + "&curExt=" + strEnctype;
                }
				// The total is increased only after the URL is built, so each preDur excludes the
				// segment's own length.
				segmentDurationTotal += segmentDuration;
				m3u8File.addLine(line);
			} else {
				
				if (line.indexOf("#EXT-X-ENDLIST") == -1) {
					if (line.startsWith("#EXT-X-KEY")) {
						MidPlayerLog.i(TAG,
								"modifyRemoteM3u8String: EXT-X-KEY origin "
										+ line);
						String strURI = "";
						// find url
						String regExp = "URI=\"([^\"]*)\"";
						Pattern p = Pattern.compile(regExp);
						Matcher m = p.matcher(line);
						// If a tag holds several URI attributes, the last match wins.
						while (m.find()) {
							strURI = m.group(1);
						}

						if (!strURI.isEmpty()) {
							String newURI = strPrefix + "&url="
									+ new String(Base64.encode(toAbsUrl(strURI, strBaseUrl).getBytes(),
											Base64.URL_SAFE | Base64.NO_WRAP))
									+ "&curExt=ts";
							MidPlayerLog.i(TAG,
									"modifyRemoteM3u8String: strURI " + strURI
											+ ", agentUri " + newURI);
							// Only the quoted URI is swapped; the method, IV and any other
							// attributes on the tag stay as they were.
							line = line.replace("URI=\"" + strURI + "\"", "URI=\"" + newURI + "\"");
							MidPlayerLog
									.i(TAG,
											"modifyRemoteM3u8String: EXT-X-KEY modified "
													+ line);
						}
					}
					m3u8File.addLine(line);
				} else {
					// An #EXT-X-ENDLIST line marks the M3u8File as not live and is kept in the
					// output.
					m3u8File.setIsLive(false);
					m3u8File.addLine(line);
				}
			}
		}
		newData = m3u8File.toString();
		return newData;
	}

	public void handleSingleFileNetWorkRequest(
			RequestInformation requestInformation) {
		String urlString = requestInformation.getUrl();
		MidPlayerLog.i(TAG,
				"[ handleSingleFileNetWorkRequest ]" + " acme urlString = "
						+ urlString);
		if (requestInformation.getUrl().startsWith("https")) {
			trustAllHttps();
		}
		try {
			InputStream inputStream = null;
			Map<String, String> tempRequestInfo = requestInformation.getHttpHeader();
			HttpURLConnection urlConnection = (HttpURLConnection) new URL(
					urlString).openConnection();
			urlConnection.setInstanceFollowRedirects(true);
			setConnectionProperty(urlConnection, tempRequestInfo);
			int responseCode = 0;
			while ((responseCode = urlConnection.getResponseCode()) == 302) {
				URL url;
				urlString = urlConnection.getHeaderField("Location"); 
				MidPlayerLog.i(TAG, "[ handleSingleFileNetWorkRequest ]redirect to " + urlString);
				url = new URL(urlString);
				urlConnection.disconnect();
				urlConnection = (HttpURLConnection)url.openConnection();
				setConnectionProperty(urlConnection, tempRequestInfo);
			}
			responseCode = urlConnection.getResponseCode();
			Map<String, List<String>> headerList = urlConnection.getHeaderFields();
			MidPlayerLog
					.i(TAG,
							"[ handleSingleFileNetWorkRequest ]urlConnection.getHeaderFields() printConnectMap 1");
			printConnectMap(headerList);
			if (responseCode < 200
					|| responseCode >= 300) {
				MidPlayerLog.i(TAG,
						"handleTsRequest response 404 when responseCode="
								+ responseCode);
				requestInformation.post(AgentHttpUtil.EasyResponse(
						404,
						"Get M3u8 Error : IOException!"));
				return;
			}
			MidPlayerLog
					.i(TAG,
							"[ handleSingleFileNetWorkRequest ]handleSingleFileRequest urlString = "
									+ urlString);
			MidPlayerLog.i(TAG, "[ handleSingleFileNetWorkRequest ] 网络发送文件");
			inputStream = urlConnection.getInputStream();
			HTTPResponse response = new HTTPResponse();
			response.clearHeaders();
			AgentHttpUtil.fillResponse(response, urlConnection);
			response.setStatusCode(responseCode);
			response.setContentInputStream(inputStream);
			if (!urlConnection.getHeaderFields().containsKey(
					"Content-Length")) {
				response.addHeader("Transfer-Encoding", "chunked");
			}
			requestInformation.post(response, true);
		} catch (IOException e) {
			e.printStackTrace();
			requestInformation.post(AgentHttpUtil.EasyResponse(
					404, "Get M3u8 Error : IOException!"));
		}
	}

	/**
	 * Logs each header as "name:value, value, " at verbose level. HttpURLConnection reports the
	 * status line under a null key, and that entry is logged without a name.
	 */
	public void printConnectMap(Map<String, List<String>> aMap)
	{
		if (aMap == null)
		{
			return;
		}
		Iterator<Map.Entry<String, List<String>>> it = aMap.entrySet().iterator();
		for (int i = 0; i < aMap.size();i++)
		{
			Map.Entry<String, List<String>> entry = it.next();
			String key = entry.getKey();
			String line = (key != null)?(key+":"):"";
			List<String> value = entry.getValue();
			for (String s :value)
			{
				line += s + ", ";
			}
			MidPlayerLog.v(TAG, line);
		}
	}

	/**
	 * Sets fixed timeouts of 15 s to connect and 30 s to read, a desktop browser User-Agent and
	 * "Connection: close". It then applies the caller's headers, skipping null or empty names.
	 */
	public void setConnectionProperty(HttpURLConnection aConn,
			Map<String, String> aMap) {
		aConn.setConnectTimeout(15000);

		aConn.setReadTimeout(30000);

		aConn.setRequestProperty(
				"User-Agent",
				"Mozilla/5.0 (Windows NT 5.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.64 Safari/537.31");
		aConn.setRequestProperty("Connection", "close");
		// These go after the defaults, so a caller's User-Agent or Connection value replaces the
		// one set above.
		for (Map.Entry<String, String> entry : aMap.entrySet()) {
			String entryKey = entry.getKey();
			String entryValue = entry.getValue();
			boolean vok = (entryKey != null) && !entryKey.isEmpty();
			if (vok) {
				aConn.setRequestProperty(entryKey, entryValue);
			}
		}
		printConnectMap(aConn.getRequestProperties());
	}

	/**
	 * Builds a TLS context initialised with the platform's default key and trust managers and
	 * installs it as the process-wide default factory. This affects every HttpsURLConnection
	 * opened afterwards, not just this proxy's.
	 */
	public void trustAllHttps()
	{
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc .getSocketFactory());
		} catch (Exception e) { 
			e.printStackTrace();
		}

	}

}
