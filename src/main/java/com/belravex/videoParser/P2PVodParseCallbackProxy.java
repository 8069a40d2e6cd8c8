package com.belravex.videoParser;

import android.util.Log;

import com.dranorix.peertopeer.client.P2PClient;
import com.belravex.videoParser.callback.IParseCallback;
import com.belravex.videoParser.result.DulElement;
import com.belravex.videoParser.result.ParsedResultInfo;
import com.belravex.videoParser.result.UrlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * on parse callback proxy for multi P2P service 
 *
 */
public class P2PVodParseCallbackProxy implements IParseCallback {  //parser callback
	/**
	 * Sits between the parser and the outer callback: a successful parse first starts P2P, and the
	 * outer callback gets the result later through VP2PCallBack.
	 */
	private static final String TAG = "P2PVodParseCb";
	private IParseCallback mOuterCallback = null;   //callback from vpp
	public P2PClient mP2PClient = null;  //p2p client
	private String mPage = null;
	private String mMediaId = null;
	private boolean mIsSupportMultiDef = false;
	public static final String MULTI_DEF_KEY_WORDS = "p2pMultiDefUrl";
	
	/**
	 * construct
	 * @param cb callback from vpp
	 * @param page page url reported with the parse result
	 * @param mediaID p2p mediaId
	 * @param p2pClient p2p client instance
	 * @param isSupportMultiDef whether all definitions are passed to p2p
	 */
	public P2PVodParseCallbackProxy(IParseCallback cb, String page, String mediaID, P2PClient p2pClient, boolean isSupportMultiDef) {
		mOuterCallback = cb;
		mPage = page;
		mP2PClient = p2pClient;
		mMediaId = mediaID;
		mIsSupportMultiDef = isSupportMultiDef;
	}

	/**
	 * @param cb callback from vpp
	 */
	public P2PVodParseCallbackProxy(IParseCallback cb) {
		this(cb, null, null, null,false);
	}
	
	//success/default callback
	@Override
	public void onParseEvent(ParseType result, ErrorType errorCode, ParsedResultInfo info, String htmlUrl) {
		if(result == ParseType.PARSE_OK) {
			Log.d(TAG, "json list parser success");
		}else {
			Log.e(TAG, "json list parser error for P2P page, error code: "+ errorCode.getValue());
		}
		
		if(null == mOuterCallback) {
			Log.e(TAG, "parse callback not registed!");
			return;
		}

		String playUrl = null; 
		// Without a page, the first htmlUrl with the flag added is kept in mPage and used for
		// every later event.
		if(null == mPage) {
			mPage = htmlUrl + "&flag=.moretv";
		}
		
		playUrl = mPage;
		if (info == null) {
			info = new ParsedResultInfo();
		}
		
		if(result == ParseType.PARSE_OK) {
			Log.i(TAG,"isP2PSupportMultiDef:"+mIsSupportMultiDef);
			// Multi-definition mode passes every bittype URL to P2P as one JSON object, e.g.
			// {"HD":"u1","SD":"u2","p2pMultiDefUrl":page}.
			if(mIsSupportMultiDef){
				ArrayList<UrlElement> urllist = info.getUrllist();
				VP2PCallBack VP2PCB = new VP2PCallBack(info,mPage,mOuterCallback,mIsSupportMultiDef);
				Map<String,String> obj = new HashMap<String, String>();
				for(int i =0;i<urllist.size();i++){
					obj.put(urllist.get(i).bittype, urllist.get(i).getDulElement().getURL());
				}
				obj.put(MULTI_DEF_KEY_WORDS, mPage);
				JSONObject urllist_json = new JSONObject(obj);
				String p2pParam = urllist_json.toString();
				Log.i(TAG,"p2pStart params:"+p2pParam);
				// Returns without calling the outer callback, which VP2PCallBack reaches once P2P
				// finishes.
				mP2PClient.p2pStart(mMediaId, p2pParam, VP2PCB);
				return;
			}else{
				// Single-definition mode needs an HD URL; without one the parse result goes
				// straight to the outer callback.
				UrlElement e = info.getUrllistByBittype("HD");
				DulElement def = null;
				if (e != null) {
					def = e.getDulElement();
				}
				
				if (def != null && mP2PClient != null) {
					VP2PCallBack VP2PCB = new VP2PCallBack(info,mPage,mOuterCallback,mIsSupportMultiDef);
					Log.i(TAG,"p2pStart HD def url:"+def.getURL());
					mP2PClient.p2pStart(mMediaId, def.getURL(), VP2PCB);
					return;
				}else{
					Log.i(TAG,"HD def url not exist,just return other defnitions");
				}
			}
			
		}else{  //if not parser ok, record the error in the result set
			info.setResultType(errorCode);
		}
		mOuterCallback.onParseEvent(result, errorCode, info, playUrl);

	}

}
