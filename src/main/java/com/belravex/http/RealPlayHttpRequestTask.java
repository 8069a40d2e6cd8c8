/*
 * Builds a request from the URL in the HTTP parameters, sends it through a DomainClient and, in
 * the listener's onFinish, stores an HttpResult whose status is reduced to success or error. On
 * success the optional parser step gets that result through inputs, doTask and outputs, and its
 * output becomes mResult; otherwise mResult carries the status and message. outputs returns the
 * HttpResult when no parser step was given, else mResult; both stay null until onFinish runs.
 */
package com.belravex.http;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.lib.tc.net.HttpNetCode;
import com.lib.trans.event.task.HttpTaskParams;
import com.belravex.log.MidPlayerLog;

import app.event.http.HttpResult;
import app.event.http.JsonResult;
import app.event.http.PipelineStep;

public class RealPlayHttpRequestTask extends PipelineStep {
	public static final String TAG = "RealPlayHttpRequestTask" ;
	public HttpTaskParams mHttpParams ;
	public HttpResult mHttpTaskResult ;
	public JsonResult<?> mResult ;
	public PipelineStep mParserTask ;
	
	public RealPlayHttpRequestTask(HttpTaskParams httpParams, PipelineStep parserTask ) {
		mHttpParams = httpParams ;
		mParserTask = parserTask ;
	}
	@Override
	public boolean doTask() {
    	RequestInfo m_requestInfo = new RequestInfo();
    	String url = mHttpParams.url ;
        // "scheme[domainKey]resource" form carries a domain key to resolve
        if (url.contains("[") && url.lastIndexOf("]") >= 0) {
            final String domainKey = url.substring(url.indexOf("[") + 1, url.lastIndexOf("]"));
            m_requestInfo.setScheme(
                    url.substring(0, url.lastIndexOf("[")));
            m_requestInfo.setResource(url.substring(url.lastIndexOf("]") + 1, url.length()));
            m_requestInfo.setDomainKey(domainKey);
        } else {
        	m_requestInfo.parseVisiableUrl(url);
        }
        DomainClient m_domainClient = new DomainClient(
                new RequestListener() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
            	MidPlayerLog.d(TAG, "doTask resultInfo = " + (resultInfo != null ? resultInfo.toString() : "null!")) ;
            	mHttpTaskResult = new HttpResult() ;
            	Object obj = resultInfo.getData() ;
            	int stateCode = resultInfo.getStateCode() ;
            	mHttpTaskResult.setMessage(obj == null ? null : String.valueOf(obj)) ;
            	// Only exactly 200 counts as success; 404 and 500 alike become HTTP_ERROR's code,
            	// so the raw code is not kept.
            	HttpNetCode code = stateCode == 200 ? HttpNetCode.HTTP_SUCCESS : HttpNetCode.HTTP_ERROR ;
            	mHttpTaskResult.setStatusCode(code.getStatusCode()) ;
            	
            	mResult = new JsonResult<Object>() ;
        		if( mHttpTaskResult.getStatusCode() == 200 ) {
        			if( mParserTask != null ) {
        				mParserTask.inputs(mHttpTaskResult) ;
        				mParserTask.doTask() ;
        				mResult = mParserTask.outputs() ;
        			}
        		} else {
        			mResult.statusCode = mHttpTaskResult.getStatusCode() ;
        			mResult.message = mHttpTaskResult.getMessage() ;
        		}
            }
        });
        
        m_domainClient.request(m_requestInfo);
		return true ;
	}

	@Override
	public <TResult> TResult outputs() {
		if( mResult == null ) {
			MidPlayerLog.d(TAG, "outputs result is null") ;
		}
		// The cast is unchecked, so the caller's expected type must be HttpResult without a parser
		// step, or fit the JsonResult or the parser's output with one.
		return mParserTask == null ? (TResult) mHttpTaskResult : (TResult) mResult ;
	}

	@Override
	public <Params> void inputs(Params input) {
		
	}
	
}
