/*
 * Network handler that DomainClient calls to carry out the HTTP exchange for a RequestInfo. handle
 * resolves the URL and builds a RequestConfig from the task params plus the request's head params.
 * It sends the config through a RequestFactory request, using the method chosen by
 * params.requestType, and writes the outcome into the ResultInfo. The state code it stores and
 * returns is 200 on success, -200 when the failure message names UnknownHostException, and 0
 * otherwise.
 */
package domain.link;

import android.text.TextUtils;

import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.ResultInfo;
import com.lib.service.ServiceManager;
import com.lib.tc.net.BaseHttpRequest;
import com.lib.tc.net.HttpNetCode;
import com.lib.tc.net.HttpSettings;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;

import app.event.http.HttpResult;
import app.http.RequestConfig;
import app.http.RequestFactory;

public class DomainNetHandler2 implements INetHandler {

	private HttpTaskParams params; 
	private IHttpRequest.DownloadProgressCallback progressCallback;
	public DomainNetHandler2(HttpTaskParams params2) {
		this.params = params2;
	}
	public DomainNetHandler2(HttpTaskParams params2,
			IHttpRequest.DownloadProgressCallback progressCallback) {
		this.params = params2;
		this.progressCallback = progressCallback;
	}

	/**
	 * Returns the same code it stores in resultInfo, so callers can read either one.
	 */
	@Override public int handle(RequestInfo requestInfo, ResultInfo resultInfo) {
		String url;
		if(requestInfo.isVisibleDomain()){
			url = requestInfo.getRequestUrl();
		}else{
			// A hidden-domain request with no extra domain fails with state 0 before any network
			// call is made.
			if(TextUtils.isEmpty(requestInfo.getExtraDomain())){
				resultInfo.setStateCode(0);
				return resultInfo.getStateCode();
			}
			url = requestInfo.getRequestUrl();
		}
		ServiceManager.getLogService().publish("DomainUrl","url = "+url +
				"");
        RequestConfig config = new RequestConfig();
        config.setUrl(url);
        applyParams(config,requestInfo);
        HttpSettings settings = new HttpSettings();
        // params.body serves as the download path, so handle needs non-null params.
        settings.getHelper().setDownloadPath(params.body);
        BaseHttpRequest request = RequestFactory.create(settings);
        HttpResult result = execute(config,request);

        // A null result, which comes from null params or an unmatched request type, becomes state
        // 0 with no data.
        if(null==result){
        	resultInfo.setData(null);
        	resultInfo.setStateCode(0);
        }else{
        	// The raw HTTP code is recorded for every non-null result, successful or not.
        	resultInfo.setHttpCode(result.getStatus());
        	ServiceManager.getLogService().publish("DomainUrl","resultInfo.httpcode : "+resultInfo.getHttpCode());
        	if(result.getNetCode() == HttpNetCode.HTTP_SUCCESS){
        		resultInfo.setData(result.getMessage());
        		resultInfo.setStateCode(200);
        	}else{
        		// an unknown host yields -200, any other failure 0
        		if(TextUtils.isEmpty(result.getMessage()) || result.getMessage().contains("UnknownHostException")==false){
        			resultInfo.setData(null);
        			resultInfo.setStateCode(0);
        		}else{
        			resultInfo.setData(null);
        			resultInfo.setStateCode(-200);
        		}
        	}
        }
		
		
		return resultInfo.getStateCode();
	}



	/**
	 * Copies the headers, cache flag, method and params from the task params, then merges the
	 * request's head params into the config params; a head param replaces any entry with the same
	 * name.
	 */
	public void applyParams(RequestConfig config, RequestInfo requestInfo) {
		if(params !=null){
	        config.setHeaders(params.headers);
	        config.setCacheEnabled(params.forceRefresh);
	        config.setMethod(params.contentType);
	        config.setParams(params.params);
		}
		if(requestInfo !=null && requestInfo.getHeadParams() !=null){
			if(config.getParams()!=null){
				config.getParams().putAll(requestInfo.getHeadParams());
			}else{
				config.setParams(requestInfo.getHeadParams());
			}
		}
	}

	public HttpResult execute(RequestConfig config,BaseHttpRequest request) {
        if(null!=params){
            return this.sendByType(config,request);
        }else{
        	return null;
        }
    }
    
    /**
     * A request type outside the five cases leaves result null.
     */
    public HttpResult sendByType(RequestConfig config,BaseHttpRequest request) {
        HttpResult result = null;
        switch(params.requestType) {
            case GET: {
            	result = request.sendGetRequest(config);
                break;
            }
            case POST: {
                result = request.sendPostRequest(config);
                break;
            }
            case HTTPS: {
                result = request.sendHttpsRequest(config);
                break;
            }
            case POSTHTTPS: {
                result = request.sendPostHttpsRequest(config);
                break;
            }
            case DOWNLOAD:{
            	// The callback overload is used only when a progress callback was passed to the
            	// constructor.
            	if(progressCallback==null){
            		result = request.downLoadFileRequest(config);
            	}else{
            		result = request.downLoadFileRequest(config,progressCallback);
            	}
                break;
            }
        }
        return result;
    }


}
