/*
 * Serves local playlist and segment files in answer to RequestInformation objects. handleRequest
 * is the single entry point and picks a path by resource type. A playlist request reads the whole
 * file, rewrites every segment URI into a proxy URL built from urlPrefix, and posts the text. Any
 * other request streams the file, honouring an optional byte range, as the response body. An
 * IOException on either path is posted as a 404 response.
 */
package com.belravex.agent.core;

import android.util.Base64;

import com.belravex.agent.http.HTTPResponse;
import com.belravex.log.AgentLog;
import com.belravex.player.m3u8.M3u8File;
import com.belravex.player.utils.AgentHttpUtil;
import com.belravex.player.utils.StringUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

public class FileStreamProxy {
	/**
	 * Base of every rewritten segment URL; "&url=..." is appended to it directly, so it is
	 * expected to already contain a query part.
	 */
	public String urlPrefix = null;
	public static final String TAG = "FileStreamProxy";

	public FileStreamProxy(final String urlPrefix) {
		this.urlPrefix = urlPrefix;
	}

	private void handleM3u8Request(final RequestInformation request) {
		FileInputStream ms = null;
		try {
			final String url = request.getUrl();
			final File file = new File(url);

			ms = new FileInputStream(file);
			final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			final byte buffer[] = new byte[1024];
			int count = 0;
			while ((count = ms.read(buffer)) > 0) {
				byteStream.write(buffer, 0, count);
			}
			final String m3u8Content = byteStream.toString("UTF-8");
			byteStream.close();
			// Keeps everything up to and including the last slash, e.g. "/sdcard/v/index.m3u8"
			// gives "/sdcard/v/", so relative segment names resolve against the playlist's folder;
			// with no slash the prefix is empty.
			final String pathPrefix = url.substring(0,
					url.lastIndexOf('/') + 1);
			final String modified = modifyLocalM3u8String(m3u8Content,
					urlPrefix, pathPrefix);
			request.post(AgentHttpUtil.EasyResponse(200, modified));
		} catch (final IOException e) {
			request.post(AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!"));
		}	
		finally {
			if (ms != null) {
				try {
					ms.close();
				} catch (final IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	private void handleTsRequest(final RequestInformation request) {
		final String url = request.getUrl();
		FileInputStream ms = null;
		try {
			final File file = new File(url);
			ms = new FileInputStream(file);
			long length = file.length();
			int statusCode = 200;
			final HTTPResponse response = new HTTPResponse();
			response.clearHeaders();
			long start = request.getStartPos();
			long end = request.getLastPos();
			final Map<String, String> headers = new HashMap<String, String>();

			// A start of -1 means no range was requested, so the whole file is sent with status
			// 200.
			if (start != -1) {
				statusCode = 206;
				// An end of zero or less is treated as open-ended. For example, with length 1000,
				// start 200 and end 0, end becomes 999, Content-Range is "bytes 200-999/1000" and
				// Content-Length is 800.
				if (end <= 0) {
					end = length - 1;
				}
				headers.put("Content-Range", "bytes " + start + "-" + end + "/" + length);
				ms.skip(start);
				length = end - start + 1;
			}
			headers.put("Content-Length", "" + length);

			headers.put("Server", "Tengine");
			headers.put("Connection", "close");
			headers.put("Content-Type", "application/octet-stream");

			headers.put("Accept-Ranges", "bytes");

			AgentHttpUtil.fillResponse(response, headers);
			response.setStatusCode(statusCode);
			response.setContentInputStream(ms);
			request.post(response);
		} catch (final IOException e) {
			request.post(AgentHttpUtil.EasyResponse(404, "Get M3u8 Error : IOException!"));
		}finally{
			if (ms != null) {
				try {
					ms.close();
				} catch (final IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		
	}

	// Rewrites each segment line after #EXTINF into a proxy URL carrying the
	// Base64 path, the accumulated previous duration and the segment duration.
	private String modifyLocalM3u8String(final String m3u8, final String prefix,
			final String folder) throws IOException {
		AgentLog.d(TAG, "prefix: " + prefix);
		AgentLog.d(TAG, "folder: " + folder);
		final BufferedReader reader = new BufferedReader(new StringReader(m3u8));
		final M3u8File content = new M3u8File();
		String line = null;
		double duration = 0;
		double preDuration = 0;
		while ((line = reader.readLine()) != null) {
			if (line.startsWith("#EXTINF:")) {
				content.addLine(line);
				// Takes the text after the first colon, e.g. "10.0," from "#EXTINF:10.0,", and
				// lets StringToDouble parse it.
				duration = StringUtils.StringToDouble(line.split(":")[1]);
				line = reader.readLine();
				// Tags between #EXTINF and its URI are copied unchanged so their order is kept.
				while (line != null && line.startsWith("#") && !line.startsWith("#EXTINF")) {
					content.addLine(line);
					line = reader.readLine();
				}
				// When no segment URI follows, nothing is rewritten and preDuration does not grow.
				if (line == null || line.equals("")
						|| line.startsWith("#")) {
					continue;
				}
				final String tsUrl = folder +line;
				final String newTsUrl = prefix + "&url="
						+ new String(Base64.encode(tsUrl.getBytes(), 10))
						+ "&preDur=" + preDuration + "&duration=" + duration
						+ "&curExt=ts";
				// preDuration is the start time of the next segment. Durations 10 and 8 give
				// preDur=0.0 and then preDur=10.0.
				preDuration += duration;
				content.addLine(newTsUrl);
			} else {
				content.addLine(line);
			}
		}
		return content.toString();
	}

	public void handleRequest(final RequestInformation request) {
		// Every type other than TYPE_M3U8 is served as a raw segment file.
		if (request.getResouceType() == RequestInformation.ResouceType.TYPE_M3U8) {
			AgentLog.i(TAG, "handleM3u8Request " + request.getUrl());
			handleM3u8Request(request);
		} else {
			AgentLog.i(TAG, "handleTsRequest " + request.getUrl());
			handleTsRequest(request);
		}
	}
}
