/*
 * Wraps the shared VideoParser so that page urls are parsed one at a time and results reach a
 * single client callback. parseUrl records each url in mUrlParseList and either starts a parse or,
 * if the parser is unavailable, starts init, whose success message parses the queued url. When the
 * list is full, the url is kept in mDelayParseUrl and reposted after 2000 ms. Parser callbacks
 * post to mHandler, and its handleMessage runs a second parse when a result is partial and
 * forwards every result to the client. Callback changes also go through mHandler, so they apply in
 * the same order as queued results.
 */
package com.belravex.prepare.parse;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.belravex.executor.BaseExecutorService;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.core.MainPlayerInit;
import com.belravex.player.helper.PlayDataDefine;
import com.belravex.player.helper.PlayDataDefine.INFO_PARSERESULT;
import com.belravex.videoParser.AuthenticationResultInfo;
import com.belravex.videoParser.VideoParser;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.HotPoint;
import com.belravex.videoParser.result.ParsedResultInfo;
import com.belravex.videoParser.result.UrlElement;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

public class UrlParseHelper {
	public static final String TAG = "UrlParseHelper";
	
	/**
	 * The parseresult argument is null when the parser returned no info, and isSwitch is false
	 * only for results whose page url is no longer in mUrlParseList.
	 */
	public static interface UrlParserCallback{
		public void onParseEvent( PlayDataDefine.INFO_PARSERESULT parseresult, boolean isSwitch );
	}

	/**
	 * Created on the first getInstance call.
	 */
	public static UrlParseHelper urlParseHelper;
	public Context mContext;
	public VideoParser mVideoParser = null;
	public UrlParserCallback	mUrlParserCallback = null;

	public final static int MSG_PARSE_RESULT = 1;
	public final static int MSG_INIT_SUCCESS = 2;
	public final static int MSG_PARSE_URL = 3;
	public final static int MSG_PARSE_RESULT_NO_MATCHING = 4;//非当前页面解析返回的结果
	public final static int MSG_PARSE_RESULT_NULL = 5;//解析返回的结果为null
	public final static int MSG_SETUP_CALLBACK = 6;//setCallback


	/**
	 * The key is a page url and the value is false for a first parse or true once a partial result
	 * has triggered a second parse. parseUrl compares the size of this table against its limit.
	 */
	public Hashtable<String, Boolean> mUrlParseList = new  Hashtable<String, Boolean>();
	public final static int MAX_PARSENUM = 1;
	public final static int MAX_PARSENUM_DELAY = 3;

	/**
	 * While this field is set, every arriving result is dropped and the delayed url is reposted at
	 * once. MSG_PARSE_URL resets it to null.
	 */
	public String mDelayParseUrl = null;
	private AuthenticationResultInfo mDelayResultInfo = null;
	/**
	 * True from init until the background Init returns. parseUrl uses it to avoid starting a
	 * second init and to treat an already listed url as in progress.
	 */
	public boolean mDuringInit = false;
	
	/**
	 * Nothing here calls the client directly; each outcome is posted to mHandler, so delivery
	 * happens on the handler's thread.
	 */
	public class IParseCallbackImpl implements IParseCallback{
		@Override
		public void onParseEvent(ParseType result, ErrorType resultCode,
				ParsedResultInfo resultInfo, String pageUrl) {
			MidPlayerLog.d(TAG,"mParseCallback","----begin----status:"+(result==ParseType.PARSE_OK)+"   pageUrl:"+pageUrl);
			
			if(mDelayParseUrl != null){
				MidPlayerLog.d(TAG,"mParseCallback","---not the current parseUrl return..");
				// A delay of 0 also cancels the pending 2000 ms MSG_PARSE_URL through
				// removeMessages in parseDelay.
				parseDelay(mDelayParseUrl, 0, mDelayResultInfo);
				return;
			}
			
			if(resultInfo == null){
				MidPlayerLog.e(TAG,"mParseCallback","resultInfo is null");
				if(mHandler != null){
					TransferObj temp = new TransferObj(null, null, null);
					Message msg = Message.obtain(mHandler, MSG_PARSE_RESULT_NULL, temp);
					mHandler.sendMessage(msg);
				}
				return;
			}
			
			MidPlayerLog.d(TAG, "mParseCallback", " ParsedResultInfo :  " + resultInfo.toString());
			
			INFO_PARSERESULT parseresult = new INFO_PARSERESULT();
	    	parseresult.result = result;
	    	parseresult.resultCode = resultCode;
	    	parseresult.parsedResultInfo = resultInfo;
	    	parseresult.pageUrl = pageUrl;
	    	// Hashtable.get throws NullPointerException for a null pageUrl, and unboxing a missing
	    	// entry can throw the same. The catch records such a result as a first parse.
	    	try{
	    		parseresult.isSecondParse = mUrlParseList.get(pageUrl);
	    	}catch(NullPointerException e){
	    		parseresult.isSecondParse = false;
	    	}

			// Keeps the latest non-null result so that getExtraInfo can read it.
			mInfo = resultInfo;
						
			if(mHandler != null){
				TransferObj temp = new TransferObj(null, parseresult, null);
				Message msg = null;
				
				// A url no longer listed, for example after clearParseData or a MSG_PARSE_URL
				// reset, is reported as NO_MATCHING, so the client receives isSwitch false.
				if( false == mUrlParseList.containsKey(pageUrl) ){
					MidPlayerLog.e(TAG,"mParseCallback","resultInfo is unknown pageUrl");
					msg = Message.obtain(mHandler, MSG_PARSE_RESULT_NO_MATCHING, temp);
				}else{
					MidPlayerLog.e(TAG,"mParseCallback","resultInfo MSG_PARSE_RESULT ok");
					msg = Message.obtain(mHandler, MSG_PARSE_RESULT, temp);
				}
				
				mHandler.sendMessage(msg);
			}else{
				MidPlayerLog.e(TAG,"mParseCallback","mHandler is null , then not to notify ");
			}

		}
	}
	public ParsedResultInfo mInfo = null;
	public IParseCallbackImpl mParseCallback = new IParseCallbackImpl();

	public UrlParseHelper(){
		mVideoParser = VideoParser.GetInstance();
	}

	public static UrlParseHelper getInstance(){
		if(urlParseHelper==null){
			urlParseHelper = new UrlParseHelper();
		}
		return urlParseHelper;		
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the helper, and
	 * every list reset, re-parse and client call below runs on that thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MSG_PARSE_RESULT:
				TransferObj obj = (TransferObj)msg.obj;
				INFO_PARSERESULT parseresult = obj.getParseresult();

				// Checked again here because a delayed url may have been set after the callback
				// posted this message.
				if( mDelayParseUrl != null ){ //清空解析任务后，被解析出的队列
					MidPlayerLog.d(TAG,"handleMessage","not the current parseUrl return");
					parseDelay(mDelayParseUrl, 0, mDelayResultInfo);
					return;
				}
				
				// parsedResultInfo is non-null because the callback posts MSG_PARSE_RESULT only
				// after its null check. A partial result marks the entry true and parses the same
				// page again, so the client gets two events for one page, the second with
				// isSecondParse true.
				if( parseresult.parsedResultInfo.isAllParsed() ){ //当前解析结果返回的url是全部url
					MidPlayerLog.d(TAG,"handleMessage","isAllParsed--true" );
					// need't to parse again
					mUrlParseList.remove(parseresult.pageUrl);//只是移除该项
				}else{
					MidPlayerLog.d(TAG,"handleMessage","isAllParsed--false--secondParse" );
					//need to parse again
					mUrlParseList.put(parseresult.pageUrl,true);//去更新list中的原有项目
					mVideoParser.Parse(parseresult.pageUrl, mParseCallback);
				}

				// The client is notified in both branches, after any second parse has been
				// requested.
				if( null != mUrlParserCallback ){
					MidPlayerLog.d(TAG,"handleMessage","---MSG_PARSE_RESULT Callback.onParseEvent------status:"+(parseresult.result==IParseCallback.ParseType.PARSE_OK));
					mUrlParserCallback.onParseEvent(parseresult, true);
				}else{
					MidPlayerLog.d(TAG,"handleMessage","mUrlParserCallback is null ? "+mUrlParserCallback);
				}
				MidPlayerLog.d(TAG,"handleMessage","other situation???");
				break;
			case MSG_PARSE_RESULT_NO_MATCHING:{
				INFO_PARSERESULT noMatchingResult = ((TransferObj)msg.obj).parseresult;
				if( null != mUrlParserCallback ){
					MidPlayerLog.d(TAG,"handleMessage","---MSG_PARSE_RESULT_NO_MATCHING Callback.onParseEvent------status:"+(noMatchingResult.result==IParseCallback.ParseType.PARSE_OK));
					mUrlParserCallback.onParseEvent(noMatchingResult, false);
				}
				break;
			}
			case MSG_PARSE_RESULT_NULL:
				if( null != mUrlParserCallback ){
					mUrlParserCallback.onParseEvent(null, true);//解析返回为null，回调通知
				}
				break;
			case MSG_INIT_SUCCESS:
				// Hashtable iteration order is unspecified, so if several urls are queued, which
				// one is parsed here is undefined and the rest are not parsed. No PageInfo is
				// passed on this path.
				if(!mVideoParser.isAvailable() || mUrlParseList.isEmpty()){//mVideoParser没有加载好，或者URL的解析队列为空
					break;
				}

				MidPlayerLog.d(TAG,"handleMessage","ParseWaitUrl IN");
	            Iterator<String> parserUrl = mUrlParseList.keySet().iterator();  
	            String item = null;
	            if( parserUrl.hasNext() ){ //取队列的第一个要解析的url
	            	item = parserUrl.next();
	            	MidPlayerLog.d(TAG,"handleMessage","ParseWaitUrl--"+item);
	            	mVideoParser.Parse(item, mParseCallback);//调去解析
	            }
				break;
			case MSG_PARSE_URL:{
				// The table and the delay state are cleared first, so parseUrl sees an empty table
				// and admits the url. The limit argument is the constant MSG_PARSE_URL (3), which
				// an empty table always passes.
				mUrlParseList.clear();
				mDelayParseUrl = null;
				mDelayResultInfo = null;
				
				TransferObj temp = (TransferObj)msg.obj;
				parseUrl(temp.url,MSG_PARSE_URL,temp.resultInfo);
				break;
			}
			case MSG_SETUP_CALLBACK:{
				// The assignment is made on the handler thread, so a null from release takes
				// effect only after results queued before it have been delivered.
				mUrlParserCallback = (UrlParserCallback) msg.obj;
				MidPlayerLog.d(TAG,"handleMessage","cb : " + mUrlParserCallback);
				break;
			}
			default:break;
			}
		}
	};

	/**
	 * The parser is configured on the caller's thread with whatever mContext holds (null if
	 * setContext was never called), and the blocking Init runs on the pool. The Thread object is
	 * used only as a Runnable, so its name is not applied. If Init fails, nothing is posted and
	 * mDuringInit drops back to false, so the next parseUrl tries init again.
	 */
	public void init(){
		VideoParser.GetInstance().SetDevice(MainPlayerInit.getVideoParerDevice());
		for(int feature : MainPlayerInit.getVideoParerFeatures()){
			VideoParser.GetInstance().setFeatureEnabled(feature, true);
		}
		mVideoParser.SetContext(mContext);
		mDuringInit = true;
		BaseExecutorService.getMiniThreadPoolExecutor().execute( new Thread("Thread-VideoParser init")
		{
			@Override
			public void run()
			{
				boolean result = mVideoParser.Init();
				MidPlayerLog.d(TAG, "init", "result : " + result);
				if(result){
					//解析器初始化成功，开始解析urlList(不为空)中的url。
					if(!mUrlParseList.isEmpty()){
						Message msg = Message.obtain(mHandler, MSG_INIT_SUCCESS);
						mHandler.sendMessage(msg);
					}
				}
				mDuringInit = false;
			}
		});
	}

	/**
	 * Clears the table at once, but the null callback is applied only when its queued message
	 * runs.
	 */
	public void release(){
		MidPlayerLog.d(TAG,"release","will set null for callback");
		setCallBack(null);
		clearParseData();
	}

	public void setCallBack(UrlParserCallback callback){
		MidPlayerLog.d(TAG,"setCallBack","cb : " + callback);
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SETUP_CALLBACK, callback));
	}


	public void clearParseData(){
		MidPlayerLog.d(TAG,"clearParseData","");
		mUrlParseList.clear();
	}

	public void setContext(Context context){
		mContext = context;
	}
	public String getDynamicVersion(){
		return mVideoParser.getDynamicVersion();
	}

	public String getLuaVersion(){
		return mVideoParser.getLuaVersion();
	}

	public String getExtraInfo(){
		if( mInfo != null ){
			return mInfo.getExtraInfo();
		}
		return "";
	}

	public void setUpdateParams(String productHost,String softcode,String version,String uuid,String extra){
		mVideoParser.setUpdateParams(productHost, softcode, version, uuid, extra);
	}
	/**
	 * Uses the limit MAX_PARSENUM (1), so while one url is listed, a different url is delayed.
	 */
	public boolean parseUrl(final String pageUrl,AuthenticationResultInfo resultInfo){
		return parseUrl(pageUrl,MAX_PARSENUM,resultInfo);
	}

	/**
	 * Returns true when the url is already in progress or a parse was started. Returns false when
	 * only init was started or the url was delayed.
	 */
	public boolean parseUrl(final String pageUrl,int message,AuthenticationResultInfo resultInfo){
		MidPlayerLog.i(TAG, "parseUrl", "allBit beign pageUrl:"+pageUrl+"resultInfo:"+resultInfo);
		//只支持单线程解析,超过队列最大数量时清空队列中的所有项
		if(mUrlParseList.containsKey(pageUrl)){
			// A url already listed while the parser is usable or initializing counts as in
			// progress. Otherwise the stale entry is dropped and the url is re-added below.
			if(mVideoParser.isAvailable() || mDuringInit){
				return true;
			}
			mUrlParseList.remove(pageUrl);
		}
		
		// Example: with limit 1 and "A" listed, a call for "B" finds size 1, which is not less
		// than 1, so "B" is delayed by 2000 ms.
		if(mUrlParseList.size()<message)//若队列在最大解析数范围内，则可以添加其url进行解析，不在范围内就记住要解析的url，延迟解析。
		{
			MidPlayerLog.d(TAG, "parseUrl", "-----parseUrl-----IN-------");

			// The url is added before the availability check, so the MSG_INIT_SUCCESS handler can
			// find it after init.
			mUrlParseList.put(pageUrl, false);//添加一个解析项
			if(!mVideoParser.isAvailable()){ //当mVideoParser没有加载好的时候(即解析器没有被初始化)
				MidPlayerLog.d(TAG, "parseUrl", "-----parseUrl-----isAvailable---false----");
				if(!mDuringInit){
					MidPlayerLog.d(TAG, "parseUrl", "-----not init!-----init-------");
					init();
				}
			}else{
				// A non-empty mMoguToken selects the Parse overload whose PageInfo carries
				// resultInfo.
				if(resultInfo != null && !TextUtils.isEmpty(resultInfo.mMoguToken)){
					mVideoParser.Parse(pageUrl, mParseCallback, new VideoParser.PageInfo(pageUrl, resultInfo, true));
				}else{
					MidPlayerLog.d(TAG, "parseUrl", "mMoguToken? null");
					mVideoParser.Parse(pageUrl, mParseCallback);
				}
				return true;
			}
		}else{
			mDelayParseUrl = pageUrl;
			// Both branches below pass the same value as mDelayResultInfo. Because parseDelay
			// removes earlier MSG_PARSE_URL messages, only the latest delayed url survives.
			mDelayResultInfo = (resultInfo != null && !TextUtils.isEmpty(resultInfo.mMoguToken)) ? resultInfo : null;
			if(mDelayResultInfo != null){
				parseDelay(pageUrl, 2000, resultInfo);
			}else{
				parseDelay(pageUrl, 2000, null);
			}	
			MidPlayerLog.d(TAG, "parseUrl", "----parseUrl- clear task(can not clear the current),this url will parse delay");
		}
		
		return false;
	}	
	
	private void parseDelay( String pageUrl, long delayMillis, AuthenticationResultInfo resultInfo ) {
		// Ensures at most one MSG_PARSE_URL is ever queued.
		mHandler.removeMessages(MSG_PARSE_URL);
		TransferObj temp = new TransferObj(pageUrl, null, resultInfo);
		Message msg = Message.obtain(mHandler, MSG_PARSE_URL, temp);
		if (delayMillis > 0) {
			mHandler.sendMessageDelayed(msg, delayMillis);
		} else {
			mHandler.sendMessage(msg);
		}
		
	}

	/**
	 * Cached elements are skipped, and the first element whose bittype equals expectDefinition is
	 * returned. Otherwise, with isEnableToNextDef false, the first mismatch becomes the candidate
	 * and is replaced by any later element with a lower definition number, for example 3 replaced
	 * by 1. With isEnableToNextDef true the candidate is never set, so a missing exact match
	 * returns null.
	 */
	public UrlElement getPlayUrlByParseResult(ParsedResultInfo info,String expectDefinition, boolean isEnableToNextDef){
		MidPlayerLog.d(TAG, "getPlayUrlByParseResult", "expectDefinition:"+expectDefinition);
		if( info == null){
			return null;
		}

		UrlElement closestelement = null;
		ArrayList<UrlElement> urllist = info.getUrllist();
		for (UrlElement element : urllist){
			if(element.isCached == true){
				continue;
			}

			if( element.bittype.equals(expectDefinition) ){
				MidPlayerLog.d(TAG, "getPlayUrlByParseResult", "matched Definition:"+element.bittype +"   url"+ element.dullist.get(0).url);
				return element;
			}
			else{
				if(closestelement == null){
					if(!isEnableToNextDef){
						closestelement = element;
					}
				}
				else{
						if(PlayDataDefine.getDefinitionNumByCode(element.bittype) < 	PlayDataDefine.getDefinitionNumByCode(closestelement.bittype)){
							closestelement = element;
						}
				}
			}
		}

		if(closestelement != null){
			MidPlayerLog.d(TAG, "getPlayUrlByParseResult", " no-matched Definition:"+closestelement.bittype +"   url"+ closestelement.dullist.get(0).url);
		}
		else{
			MidPlayerLog.d(TAG, "getPlayUrlByParseResult", "no-matched Definition: Null");
		}
		return closestelement;
	
	}

	/**
	 * Returns an array of {head time, tail time}, with 0 when no point of that type exists. If
	 * several points share a type, the last one wins.
	 */
	public int[] getTitleAndTail(INFO_PARSERESULT parseresult){	
		int[] tailandhead = { 0, 0 };
		if(parseresult != null && parseresult.parsedResultInfo != null){
			ArrayList<HotPoint> pointlist = parseresult.parsedResultInfo.getPointlist();
			if (pointlist != null && pointlist.size() > 0) {
				for (int i = 0; i < pointlist.size(); i++) {
					if (pointlist.get(i).type.equals("head")) {
						tailandhead[0] = pointlist.get(i).time;
					}
					if (pointlist.get(i).type.equals("tail")) {
						tailandhead[1] = pointlist.get(i).time;
					}
				}
			}
		}
		MidPlayerLog.d(TAG, "getTitleAndTail", "headtime:"+tailandhead[0] +"  tailtime:"+tailandhead[1]);
		return tailandhead;
	}
	
}
