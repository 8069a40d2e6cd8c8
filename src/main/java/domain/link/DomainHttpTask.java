/*
 * Runs one HTTP request through DomainClient and returns its HttpResult, like DomainHttpLinkTask
 * but as a runner that takes the params directly. Each doTask call stores the params, rebuilds the
 * DomainNetHandler2 with the optional download progress callback, parses the URL into a
 * RequestInfo and issues the request. The listener writes the shared result field, and doTask then
 * returns that field.
 */
package domain.link;

import com.dradavex.client.DomainClient;
import com.dradavex.client.DomainGetter;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.lib.service.ServiceManager;
import com.lib.tc.net.HttpNetCode;
import com.lib.tc.net.IHttpRequest;
import com.lib.trans.event.task.HttpTaskParams;

import app.event.http.HttpRequestRunner;
import app.event.http.HttpResult;

public class DomainHttpTask extends HttpRequestRunner {

	private final static String TAG="DomainHttpTask";

	private HttpTaskParams params;
	private IHttpRequest.DownloadProgressCallback progressCallback;
	private INetHandler handler= null;
	private RequestInfo requestInfo = null;
	private DomainGetter domainGetter;

	public DomainHttpTask() {
	}
	public DomainHttpTask(IHttpRequest.DownloadProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	public void setDomainGetter(DomainGetter domainGetter){
		this.domainGetter = domainGetter;
	}
    private HttpResult result = null;
    @Override public HttpResult doTask(HttpTaskParams params2) {
    	ServiceManager.getLogService().publish(TAG,"DomainHttpTask  dotask");
    	this.params = params2;
    	initHandler();
		requestInfo = new RequestInfo();
    	requestInfo.setVisibleDomain(false);
		// url of the form scheme[domainKey]resource
		if(params.url.indexOf("[")>=0 && params.url.lastIndexOf("]")>=0){
	    	String extraDomain = params.url.substring(params.url.indexOf("[")+1,params.url.lastIndexOf("]"));
	    	requestInfo.setScheme(params.url.substring(0,params.url.lastIndexOf("[")));
	    	// The bracketed prefix is stripped from the caller's params, so a second run with the
	    	// same params object takes the parseVisiableUrl branch unless the resource itself
	    	// holds brackets.
	    	params.url = params.url.substring(params.url.lastIndexOf("]")+1,params.url.length());
            requestInfo.setResource(params.url);
			requestInfo.setDomainKey(extraDomain);
    	}else{
    		requestInfo.parseVisiableUrl(params.url);
    	}
    	new DomainClient(domainGetter,handler, new RequestListener() {
			
			@Override
			public void onFinish(ResultInfo resultInfo) {
				if(resultInfo !=null){
					result =  new HttpResult();
					Object obj = resultInfo.getData();
					int code = resultInfo.getStateCode();
					result.setMessage((obj==null) ? null : String.valueOf(obj));
					// The raw state code is kept as the status, while the status code is set to
					// success only for 200.
					result.setStatus(code);
					result.setStatusCode((code==200) ? HttpNetCode.HTTP_SUCCESS.getStatusCode() : HttpNetCode.HTTP_ERROR.getStatusCode());
				}
			}
		}).request(requestInfo);
        // result is set only inside the listener, so if the listener has not run, the value from
        // an earlier call is returned, or null if there was none.
        return result;
    }

    
    public void initHandler() {
    	handler = new DomainNetHandler2(params,progressCallback);
    }
    
}
