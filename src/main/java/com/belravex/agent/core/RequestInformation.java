/*
 * Builds a description of one proxied media request from an incoming HTTPRequest. The target URL
 * comes from the "url" query parameter, which is percent-decoded and then decoded as URL-safe
 * Base64. The "id" parameter is decoded the same way. Every header except Host is copied, and the
 * caller's headers are then laid over them. Range, duration and preDur set the position and timing
 * fields, and the resource type comes from curExt or from the shape of the URL. The two post
 * methods send responses back through the stored request.
 */
package com.belravex.agent.core;

import android.util.Base64;

import com.belravex.agent.http.HTTPHeader;
import com.belravex.agent.http.HTTPRequest;
import com.belravex.agent.http.HTTPResponse;
import com.belravex.log.AgentLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RequestInformation {
	public static final String TAG = "RequestInformation";
	public HTTPRequest mHTTPRequest;

	public Map<String, String> httpHeaders;
	public String id;

	public String realUrl;
	/**
	 * Set to -1 when the request has no Range header, so -1 means "whole resource" and lastPos
	 * then stays 0.
	 */
	public long startPos;
	public long lastPos;
	public int m3u8Duration;
	public int tsPreDuration;

	public ResouceType resouceType;
	
	public RequestInformation(HTTPRequest request,Map<String, String> httpHeaders) {
		realUrl = "";
		id = "";
		this.httpHeaders = new HashMap<String, String>();
		resouceType = ResouceType.TYPE_UNKNOWN;
		startPos = 0;
		lastPos = 0;
		m3u8Duration = 0;
		tsPreDuration = 0;
		if(request != null){
			try {
				realUrl = request.getParameterValue("url");
				realUrl = URLDecoder.decode(realUrl,"UTF-8");
				// The decoded bytes become a String in the platform default charset. Malformed
				// Base64 throws IllegalArgumentException, which is handled below.
				realUrl = new String(Base64.decode(realUrl, Base64.URL_SAFE | Base64.NO_WRAP));
				// A '%' not followed by two hex digits is escaped first so URLDecoder does not
				// reject it. For example, "a%zz" becomes "a%25zz" and decodes back to "a%zz".
				String str_id = request.getParameterValue("id").replaceAll("%(?![0-9a-fA-F]{2})", "%25");
				str_id = URLDecoder.decode(str_id,"UTF-8");
				setId(str_id);
			} catch (UnsupportedEncodingException e) {
				AgentLog.d(TAG, "UnsupportedEncodingException realUrl = "+realUrl);
				e.printStackTrace();
				// Any failure, even one in the id step after the URL decoded, empties realUrl and
				// leaves id as "". The URL-based typing below then matches no branch.
				realUrl = "";
			} catch (IllegalArgumentException e) {
				AgentLog.d(TAG, "IllegalArgumentException realUrl = "+realUrl);
				e.printStackTrace();
				realUrl = "";
			}
			AgentLog.i(TAG, "real url = "+realUrl);
			mHTTPRequest = request;
			for(int i = 0; i < request.getNHeaders(); i++){
				HTTPHeader header = request.getHeader(i);
				String headerName = header.getName();
				String headerValue = header.getValue();
				// Keys are case-sensitive map entries, so a later header with exactly the same
				// name overwrites an earlier one.
				if(!headerName.equalsIgnoreCase("Host"))
					this.httpHeaders.put(headerName, headerValue);
			}

			// Applied after the copied request headers, so caller-supplied values win on duplicate
			// names.
			if(httpHeaders != null)
				this.httpHeaders.putAll(httpHeaders);

			if(request.hasHeader("Range")){
				this.startPos = request.getContentRangeFirstPosition();
				this.lastPos = request.getContentRangeLastPosition();
			} else {
				this.startPos = -1;
			}
			
			m3u8Duration = getDuration(request);
			tsPreDuration = getPreDuration(request);
			
			String curExt = request.getParameterValue("curExt");
			
			// A non-empty curExt overrides any guess from the URL. Any value other than m3u8 or
			// ts, such as "mp4", means a single file.
			if(!curExt.equalsIgnoreCase("")){
				if(curExt.equalsIgnoreCase("m3u8"))
					setResouceType(ResouceType.TYPE_M3U8);
				else if(curExt.equalsIgnoreCase("ts")){
					setResouceType(ResouceType.TYPE_TS);
				}else{
					setResouceType(ResouceType.TYPE_SINGLEFILE);
				}
				
			}else{
				if(realUrl.startsWith("/")){
					if(realUrl.endsWith(".m3u8") || realUrl.equals("/adM3u8UseMemory"))
						setResouceType(ResouceType.TYPE_M3U8);
					else
						setResouceType(ResouceType.TYPE_SINGLEFILE);
				}else if(realUrl.startsWith("http")){
					if(realUrl.endsWith(".m3u8"))
						setResouceType(ResouceType.TYPE_M3U8);
					else if(realUrl.endsWith(".ts"))
						setResouceType(ResouceType.TYPE_TS);
					else
						setResouceType(ResouceType.TYPE_SINGLEFILE);
				}
			}
			
		}
	}

	/**
	 * The cast truncates toward zero, so "12.9" gives 12. An empty or non-numeric value gives 0.
	 */
	public static int getDuration(HTTPRequest request){
		String durationStr = request.getParameterValue("duration");
		
		int duration = 0;

		if(durationStr.length() > 0) {
			try {
				duration = (int)Double.parseDouble(durationStr);
			} catch (NumberFormatException e) {
				duration = 0;
			}
		}
		return duration;
	}

	/**
	 * Same parsing as getDuration, applied to the "preDur" parameter.
	 */
	public static int getPreDuration(HTTPRequest request)
	{
		String preStr = request.getParameterValue("preDur");
		int preDuration = 0;
		if(preStr.length() > 0) {
			try {
				preDuration = (int)Double.parseDouble(preStr);
			} catch (NumberFormatException e) {
				preDuration = 0;
			}
		}
		return preDuration;
	}

	public void addHttpHeader(String key,String value){
		httpHeaders.put(key, value);
	}

	public Map<String, String> getHttpHeader(){
		return httpHeaders;
	}

	public String getId(){
		return id;
	}

	public long getLastPos(){
		return lastPos;
	}

	public int getPreduration(){
		return tsPreDuration;
	}

	public ResouceType getResouceType(){
		return resouceType;
	}
	
	public long getStartPos(){
		return startPos;
	}

	public String getUrl(){
		return realUrl;
	}

	/**
	 * Exceptions are printed and swallowed, so the caller cannot tell whether the response was
	 * sent.
	 */
	public void post(HTTPResponse response){
		try {
			mHTTPRequest.post(response);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setResouceType(ResouceType resouceType) {
		this.resouceType = resouceType;
	}

	/**
	 * The flag is passed unchanged to HTTPRequest.post.
	 */
	public void post(HTTPResponse response,boolean flag){
		try {
			mHTTPRequest.post(response,flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getDuration()
	{
		return m3u8Duration;
	}

	/**
	 * TYPE_UNKNOWN survives only when curExt is empty and realUrl starts with neither "/" nor
	 * "http", including after a decode failure.
	 */
	public enum ResouceType {
		TYPE_UNKNOWN,
		TYPE_SINGLEFILE,
        TYPE_TS,
		TYPE_M3U8,

	}
}
