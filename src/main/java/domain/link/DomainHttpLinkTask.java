/*
 * Pipeline step that sends one HTTP request through DomainClient and resolves the host from a
 * domain key when the URL carries one. inputs must run first, because it stores the HttpTaskParams
 * and builds the DomainNetHandler2; setDomainGetter supplies the getter. doTask builds the
 * RequestInfo and fires the request, the listener fills result2, and outputs returns result2.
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
import com.lib.trans.event.task.HttpTaskParams;

import app.event.http.HttpResult;
import app.event.http.HttpPipelineStep;

public class DomainHttpLinkTask extends HttpPipelineStep {

	private final static String TAG="DomainHttpLinkTask";

	private HttpTaskParams params2;
	private INetHandler handler= null;
	private RequestInfo requestInfo = null;
	private DomainGetter domainGetter;

    private HttpResult result2 = null;
    @Override public boolean doTask() {
    	ServiceManager.getLogService().publish(TAG,"DomainHttpTask  dotask");
		requestInfo = new RequestInfo();
    	requestInfo.setVisibleDomain(false);
		// url of the form scheme[domainKey]resource
		if(params2.url.indexOf("[")>=0 && params2.url.lastIndexOf("]")>=0){
	    	String extraDomain = params2.url.substring(params2.url.indexOf("[")+1,params2.url.lastIndexOf("]"));
	    	requestInfo.setScheme(params2.url.substring(0,params2.url.lastIndexOf("[")));
	    	params2.url = params2.url.substring(params2.url.lastIndexOf("]")+1,params2.url.length());
            requestInfo.setResource(params2.url);
			requestInfo.setDomainKey(extraDomain);
    	}else{
    		requestInfo.parseVisiableUrl(params2.url);
    	}
    	new DomainClient(domainGetter,handler, new RequestListener() {
			
			@Override
			public void onFinish(ResultInfo resultInfo) {
				if(resultInfo !=null){
					result2 =  new HttpResult();
					Object obj = resultInfo.getData();
					int code = resultInfo.getStateCode();
					result2.setMessage((obj==null) ? null : String.valueOf(obj));
					// Any state code other than 200, including the 0 and -200 that the handler can
					// set, maps to the HTTP_ERROR status code.
					result2.setStatusCode((code==200) ? HttpNetCode.HTTP_SUCCESS.getStatusCode() : HttpNetCode.HTTP_ERROR.getStatusCode());
				}
			}
		}).request(requestInfo);
        // Returns true whatever the outcome; result2 stays null unless the listener ran with a
        // non-null ResultInfo.
        return true;
    }

    @Override public <Params> void inputs(Params params) {
        this.params2 = (HttpTaskParams)params;
        initHandler();
    }

    @Override public <TResult> TResult outputs() {
        return (TResult)result2;
    }

    
    private void initHandler() {
    	handler = new DomainNetHandler2(params2);
    }

	public void setDomainGetter(DomainGetter domainGetter) {
		this.domainGetter = domainGetter;
	}

    
}
