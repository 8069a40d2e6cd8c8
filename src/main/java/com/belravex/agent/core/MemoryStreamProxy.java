/*
 * Serves a playlist held in memory by AdM3u8Info instead of fetching one, rewriting its absolute
 * URLs to point at urlPrefix. handleRequest answers only TYPE_M3U8 requests and posts nothing for
 * any other type.
 */
package com.belravex.agent.core;

import android.util.Base64;

import com.belravex.log.AgentLog;
import com.belravex.player.info.AdM3u8Info;
import com.belravex.player.info.SecurityInfo;
import com.belravex.player.m3u8.M3u8File;
import com.belravex.player.utils.AgentHttpUtil;
import com.belravex.player.utils.StringUtils;
import com.belravex.security.Security;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class MemoryStreamProxy {
	public static final String TAG = "MemoryStreamProxy";
	public String urlPrefix = null;

	public MemoryStreamProxy(String urlPre) {
		urlPrefix = urlPre;
	}

	public void handleRequest(RequestInformation requestInformation) {
		if (requestInformation.getResouceType() == RequestInformation.ResouceType.TYPE_M3U8) {
			AgentLog.i(TAG,
					"handleM3u8Request "
							+ requestInformation.getUrl());
			handleM3u8Request(requestInformation);
		}
	}

	/**
	 * There is no base URL here, so only entries starting with "http" are rewritten. Variant
	 * entries that are not absolute are logged and left out of the output. Segment entries that
	 * are not absolute are kept unchanged, but their durations still add to the running total. Key
	 * and other tag lines pass through unmodified.
	 */
	private String modifyLocalM3u8String(String source, String strPrefix)
			throws IOException {
		// modify all the urls
		String data = source;
		String newData = "";
		String line = null;
		boolean bLive = true;
		double segmentDurationTotal = 0.0;
		AgentLog.d(TAG, "prefix: " + strPrefix);

		if (data.contains("#EXT-X-ENDLIST")) {
			bLive = false;
		}
		BufferedReader reader = new BufferedReader(new StringReader(source));
		M3u8File m3u8File = new M3u8File();
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("#EXT-X-STREAM-INF")) {
				// m3u8 file is an index file
				m3u8File.setType(M3u8File.M3u8Type.Index);
				m3u8File.addLine(line);
				line = reader.readLine();
				if (line == null || line.equals("") || line.startsWith("#")) {
					continue;
				}
				if (!(line.startsWith("http") || line.startsWith("https"))) {
					AgentLog.e(TAG,
							"modifyLocalM3u8String: m3u8 url is not http(s) protocol= "
									+ line);
					continue;
				}
				AgentLog.d(TAG, "modifyLocalM3u8String: m3u8 url = " + line);
				String strEncoded = new String(
						Base64.encode(line.getBytes(), Base64.URL_SAFE
								| Base64.NO_WRAP));
				m3u8File.addLine(strPrefix + "&url=" + strEncoded + "&curExt=m3u8");
			} else if (line.startsWith("#EXTINF:")) {
				m3u8File.addLine(line);
				String segmentDuration = line.split(":")[1];
				double segDur = StringUtils.StringToDouble(segmentDuration);
				line = reader.readLine();
				if (line == null || line.equals("") || line.startsWith("#")) {
					continue;
				}
				if (line.startsWith("http")) {
					if (SecurityInfo.isMoguv())
	                {
	                	line = Security.GetInstance().GetUrl(line, Security.ALG_MOGUV_CDN);
	                }
					String strEncoded = new String(
							Base64.encode(line.getBytes(), Base64.URL_SAFE
									| Base64.NO_WRAP));
					// A finished playlist carries timing: with segments of 6 and 4 seconds, the
					// second gets preDur=6.0 and duration=4.0. A live one gets only url and
					// curExt.
					if (!bLive) {
						line = strPrefix + "&url=" + strEncoded + "&preDur=" + segmentDurationTotal + "&duration="
								+ segDur + "&curExt=ts";
					} else {
						line = strPrefix + "&url=" + strEncoded + "&curExt=ts";
					}
				} else {
					AgentLog.e(TAG,
							"modifyLocalM3u8String: ts url is not http(s) protocol= "
									+ line);
				}
				segmentDurationTotal += segDur;
				m3u8File.addLine(line);
			} else {
				m3u8File.addLine(line);
			}
		}
		newData = m3u8File.toString();
		return newData;
	}

	private void handleM3u8Request(RequestInformation requestInformation) {
		try {
			String localM3u8 = AdM3u8Info.getM3u8Content();
			AgentLog.d(TAG, "handleM3u8Request: memory m3u8 content = "
					+ localM3u8);
			// The stored content must begin with #EXTM3U, otherwise a 404 is posted. The
			// two-argument EasyResponse is used, since there is no upstream Content-Type to
			// forward.
			if (localM3u8.startsWith("#EXTM3U")) {
				requestInformation.post(AgentHttpUtil.EasyResponse(200, modifyLocalM3u8String(localM3u8, urlPrefix)));
			}else{
				requestInformation.post(AgentHttpUtil.EasyResponse(
						404, "Get M3u8 Error : IOException!"));
			}
		}catch (IOException e){
			requestInformation.post(AgentHttpUtil.EasyResponse(
					404, "Get M3u8 Error : IOException!"));
		}
	}

}
