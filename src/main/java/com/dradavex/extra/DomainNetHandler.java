/*
 * Carries out a RequestInfo over HTTP through UrlConnectionHelp and copies the Response fields
 * into the ResultInfo. It returns the response status as the result code. Either path first needs
 * a visible domain or a non-empty extra domain.
 */
package com.dradavex.extra;

import android.text.TextUtils;

import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.ResultInfo;
import com.dradavex.network.Response;
import com.dradavex.network.UrlConnectionHelp;
import com.dradavex.util.DomainLog;

public class DomainNetHandler implements INetHandler {

	public static final String TAG = "DomainNetHandler";
	
	@Override
	public int handle(RequestInfo request, ResultInfo result) {
		// The match is exact and case-sensitive, so "POST" or a null method is sent as a GET.
		if("post".equals(request.getMethod())){
			return handleByPost(request, result);
		}else{
			return handleByGet(request, result);
		}
	}

	private int handleByGet(RequestInfo request, ResultInfo result) {
		Response response = null;
		String url;
		if(request.isVisibleDomain()){
			url = request.getRequestUrl();
		}
		else if(!TextUtils.isEmpty(request.getExtraDomain())){
				url = request.getRequestUrl();
		}else{
			// When neither a visible domain nor an extra domain is set, the result gets state 0
			// and no request is sent.
			result.setStateCode(0);
			return 0;
		}
		
		DomainLog.d(TAG, "request get :: " + url);
		response = UrlConnectionHelp.sendGet(url, request.getHeadParams());
		
		result.setException(response.getException());
		// The returned code is the Response status, which is kept separate from the HTTP code
		// stored beside it.
		int code = response.getStatus();
		result.setStateCode(code);
		result.setData(response.getMsg());
		result.setHttpCode(response.getHttpCode());
		return code;
	}
    
	private int handleByPost(RequestInfo request, ResultInfo result) {
		Response response = null;
		
		String url;
		if(request.isVisibleDomain()){
			url = request.getRequestUrl();
		}
		else if(!TextUtils.isEmpty(request.getExtraDomain())){
			url = request.getRequestUrl();
		}else{
			result.setStateCode(0);
			return 0;
		}
		
		DomainLog.d(TAG, "request post :: " + url);
		// Header params, form params and the post JSON are all handed over, and UrlConnectionHelp
		// decides how they combine.
		response = UrlConnectionHelp.sendPost(url, request.getHeadParams(), request.getParams(),request.getPostJson());
		
		result.setException(response.getException());
		
		int code = response.getStatus();
		result.setStateCode(code);
		result.setData(response.getMsg());
		result.setHttpCode(response.getHttpCode());
		return code;
	}

	
	
}
