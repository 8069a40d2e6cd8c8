/*
 * Performs a synchronous HTTP request through the network SDK with caching disabled and wraps the
 * outcome in an HttpNetTool.HttpWrapper. sendHttpRequestANet first sends with redirects off so it
 * can capture the Location target of a 3xx reply, then resends with redirects on.
 * sendHttpRequestNetWork performs each send, attaching parameters, timeouts and the retry count,
 * and returns null on any failure.
 */
package com.calbetra.m3u8Proxy;

import anetwork.channel.Param;
import anetwork.channel.Request;
import anetwork.channel.Response;

import com.calbetra.m3u8Proxy.PUtils.ShuttleLog;
import com.calbetra.ottsdkwrapper.PLg;

import netsdk.channel.client.NetworkClient;
import netsdk.channel.entity.KeyValueParam;
import netsdk.channel.entity.UrlRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetworkSDKUtils {
	public static final String TAG = "NetworkSDKUtils";
	public static final int NET_WORK_RETRY_COUNT = 1;
	/**
	 * Used as both the connect and the read timeout, in milliseconds: 5 000.
	 */
	public static final int NET_WORK_CONNECT_TIME = 5*1000;
	public static final int ERROR_ANET_CONNECTION_NULL = -507;
	
	public static HttpNetTool.HttpWrapper sendHttpRequestANet(String url,Map<String, String> originParams) {
		if(ShuttleLog.isPrintI()) {
			PLg.i(TAG, "sendHttpRequestANet enter");
		}
		
		Request request = new UrlRequest(url);
		request.addHeader("Cache-Control", "no-cache,no-store");
		request.addHeader("Pragma", "no-cache");
		request.addHeader("Connection","close");

		String redirectUrl = null;
		request.setFollowRedirects(false);
		Response response = sendHttpRequestNetWork(request, originParams);

		// Example: a 302 whose headers list one URL under Location stores that URL as redirectUrl
		// and triggers a second send of the same request with redirects followed; a 200 skips this
		// block. Both "Location" and "location" are looked up, and only the first listed value is
		// kept.
		if(response != null && 
				(response.getStatusCode() == 300
				|| response.getStatusCode() == 301
				|| response.getStatusCode() == 302
				|| response.getStatusCode() == 303
				|| response.getStatusCode() == 307
				|| response.getStatusCode() == 308)
				) {
			Map<String, List<String>> headers = response.getConnHeadFields();
			if(ShuttleLog.isPrintD()) {
				PLg.i(TAG, "redirect headers=" + headers);
			}
			if(headers != null) {
				List<String> urlList = headers.get("Location");
				if(urlList == null) {
					urlList = headers.get("location");
				}
				if(urlList != null && urlList.size() > 0) {
					redirectUrl = urlList.get(0);
				}
			}
			
			request.setFollowRedirects(true);
			response = sendHttpRequestNetWork(request, originParams);
		}

		if (response != null) {
			HttpNetTool.HttpWrapper ret = new HttpNetTool.HttpWrapper(2
					, url
					, null
					, response
					, response.getStatusCode()
					, response.getDesc());
			ret.setRedirectUrl(redirectUrl);
			return ret;
		} else {
			// A null response, from a thrown error or a null SDK result, is reported with
			// ERROR_ANET_CONNECTION_NULL (-507) as the status.
			return new HttpNetTool.HttpWrapper(2
					, url
					, null
					, response
					, ERROR_ANET_CONNECTION_NULL
					, "ERROR_ANET_CONNECTION_NULL");
		}
	}
	
	public static Response sendHttpRequestNetWork(Request request, Map<String, String> originParams) {
		if(request == null) return null;
		Response response = null;
        	try {
        		List<Param> params = new ArrayList<Param>();
        		// A null or empty map leaves the list empty, and setParams still receives it.
        		if (originParams != null && originParams.size() > 0) {
        			for (String key : originParams.keySet()) {
        				Param p = new KeyValueParam(key, originParams.get(key));
        				params.add(p);
        			}
        		}
        		request.setParams(params);
        		request.setConnectTimeout(NET_WORK_CONNECT_TIME);
        		request.setReadTimeout(NET_WORK_CONNECT_TIME);
        		request.setRetryTime(NET_WORK_RETRY_COUNT);
    			response = new NetworkClient(ProxyConfig.sContext).syncSend(request, null);
    		} catch (Throwable e) {
    			if(ShuttleLog.isPrintE()) {
					PLg.e(TAG, "sendHttpRequestANet Throwable", e);
				}
    		}
		return response;
	}

}
