/*
 * Declares the request operations an HTTP client must provide: plain GET and POST, two HTTPS
 * variants, and file download with or without a progress callback. Every method takes
 * app.http.RequestConfig, which is a separate type from the nested HttpSettings.RequestConfig.
 */
package com.lib.tc.net;

import app.event.http.HttpResult;
import app.http.RequestConfig;

/**
 * Contract for HTTP clients; every call returns an HttpResult built from RequestConfig.
 */
abstract public interface IHttpRequest {

	public interface DownloadProgressCallback{
		public void onProgressChanged(double progress);
	}
	
	//get和post请求，文件下载
    public HttpResult sendGetRequest(RequestConfig config);

    public HttpResult sendPostRequest(RequestConfig config);
    
    public HttpResult sendHttpsRequest(RequestConfig config);
    
    public HttpResult sendPostHttpsRequest(RequestConfig config);

    public HttpResult downLoadFileRequest(RequestConfig config);
    
    public HttpResult downLoadFileRequest(RequestConfig config,DownloadProgressCallback downloadProgressCallback);
}
