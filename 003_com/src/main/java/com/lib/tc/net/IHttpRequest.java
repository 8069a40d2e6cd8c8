package com.lib.tc.net;

import app.http.HttpResult;
import app.base.lib.http.RequestParams;

/**
 * Contract for HTTP clients; every call returns an HttpResult built from RequestParams.
 */
abstract public interface IHttpRequest {

	/**
	 * Progress value type is double; its range is up to the implementation.
	 */
	public interface DownloadProgressCallback{
		public void onProgressChanged(double progress);
	}
	
	//get和post请求，文件下载
    public HttpResult sendGetRequest(RequestParams config);

    public HttpResult sendPostRequest(RequestParams config);
    
    public HttpResult sendHttpsRequest(RequestParams config);
    
    public HttpResult sendPostHttpsRequest(RequestParams config);

    public HttpResult downLoadFileRequest(RequestParams config);
    
    /**
     * Same as the single-argument overload, but progress is reported through the callback.
     */
    public HttpResult downLoadFileRequest(RequestParams config,DownloadProgressCallback downloadProgressCallback);
}
