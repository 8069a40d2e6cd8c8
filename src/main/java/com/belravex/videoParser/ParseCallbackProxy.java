/*
 * Wraps an outer IParseCallback: it logs failures, stamps the error type on the result and
 * forwards the event with a page string instead of the request URL.
 */
package com.belravex.videoParser;

import android.util.Log;

import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.ParsedResultInfo;

public class ParseCallbackProxy implements IParseCallback {
	public static final String TAG = "ParseCallbackProxy";
	public IParseCallback mOuterCallback = null;
	public String mPage = null;
	
	public ParseCallbackProxy(IParseCallback callback) {
		this(callback, null);
	}
	
	public ParseCallbackProxy(IParseCallback callback, String page) {
		mOuterCallback = callback;
		mPage = page;
	}
	
	@Override
	public void onParseEvent(ParseType parseType, ErrorType error,
			ParsedResultInfo result, String requestUrl) {		
		if(parseType != ParseType.PARSE_OK){
			Log.e(TAG, "parser error. error code: " + error.getValue());
		}
		if(mOuterCallback == null) {
			Log.e(TAG, "parse callback not registed!");
			return;
		}
		// With no page supplied, the first event fixes mPage as the request URL plus a fixed
		// suffix, and later events reuse that value.
		if(mPage == null){
			mPage = requestUrl+"&flag=.moretv";
		}
		// Replaces a null result so that setResultType always has an object to work on.
		if(result == null)
			result = new ParsedResultInfo();
		result.setResultType(error);
		mOuterCallback.onParseEvent(parseType, error, result, mPage);
	}
}
