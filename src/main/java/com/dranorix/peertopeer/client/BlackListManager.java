/*
 * Decides on a background thread whether this client may use the peer-to-peer service and reports
 * the verdict through IBlackListCallBack. run checks whether the device's area is enabled
 * (location lookup, then an area query) and whether the tracker enables P2P; only when both pass
 * does it query the blacklist with device parameters. Every request first tries the
 * domain-resolving client, waiting up to three seconds, and falls back to a plain HTTP GET on a
 * fixed URL when that yields an empty string. A disabled service is reported the same as being
 * blacklisted.
 */
package com.dranorix.peertopeer.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.app.tools.MacAddressUtil;
import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackListManager implements Runnable{
	private static final String TAG = "P2PClient/BlackListMgr";
	private static final String mLocationDomainKey = "api";
	private static final String mP2PTrackerDomainKey = "p2pvodtracker";
	private static final boolean DefaultInBlackList = false;
	private Context mContext;
	private String mGetLocationUrl = "http://api.service.example/basicservice/location?app=p2p";
	private String mCheckAreaEnableUrl = "http://tracker.p2pvod.service.example/isP2PEnable";
	private String mCheckP2PEnableUrl = "http://tracker.p2pvod.service.example/getP2Pinfo";
	private String mBlackListCheckUrl = "http://tracker.p2pvod.service.example/isClientInblacklist";
	private IBlackListCallBack mBlackListCallBack;
	private static final String mSettingStr = "setting";
	private static final String mFlagStr = "havingFlag";
	private static final String MEM_TOTAL_KEY = "MemTotal";
	private static final String MEM_INFO_FILE_NAME = "/proc/meminfo";
	private static final String SO_UPDATE_REF_NAME = "so_update_prefs";
	private static final String P2P_LIB_VERSION_KEY = "version_str_p2plib";

	/**
	 * The context is used for shared preferences and the Wi-Fi MAC lookup; the callback is invoked
	 * at the end of run.
	 */
	BlackListManager(Context context, IBlackListCallBack callback){
		mContext = context;
		mBlackListCallBack = callback;
	}

	public interface IBlackListCallBack{
		public void onBlackListChecked(boolean inBlackList);
	}

	@Override
	public void run() {
		boolean inList;
		// Both checks always run, even when the first returns false.
		boolean isAreaEnable = isAreaEnable();
		boolean isP2PEnable = checkP2Penable();
		Log.i(TAG,"P2PEnable: " + isP2PEnable + ", AreaEnable: " + isAreaEnable);

		String params = getBlackListCheckParams();
		if (isAreaEnable && isP2PEnable) {
			String uri = "/isClientInblacklist" + params;
			String response = getContentByDomainUpdateSDK(mP2PTrackerDomainKey, uri);
			// An empty response means the domain request failed, got a non-200 state, or did not
			// finish within the wait.
			if (!response.isEmpty()){
				Log.i(TAG,"check blacklist success by domain update");
			} else{
				response = getContentByHttpGet(mBlackListCheckUrl + params);
			}
			// Only the exact body "true" counts as listed; an empty or any other response means
			// not listed.
			inList = response.equals("true");
		} else {
			Log.w(TAG,"P2P service is not enabled");
			// a disabled service is treated as blacklisted
			inList = true;
		}
		mBlackListCallBack.onBlackListChecked(inList);
	}

	/**
	 * Builds "?mac=..&model=..&channel=..&sover=..&mem=.." with URL-encoded values. sover and mem
	 * are left empty when their getters return 0, and a null channel becomes "".
	 */
	private String getBlackListCheckParams(){
		String checkParams = "";
		String model = android.os.Build.MODEL.replace(" ","");
		String macAddr = getMacAddr();
		String versionCode = "";
		int versionCodeInt = getP2PSoVersion();
		if (versionCodeInt > 0){
			versionCode = String.valueOf(versionCodeInt);
		}
		String mem = "";
		int memInt = getTotalMem();
		if (memInt > 0){
			mem = String.valueOf(memInt);
		}
		String channelInfo = P2PClient.getChannelInfo();
		if (channelInfo == null){
			channelInfo = "";
		}

		Log.i(TAG,"model :" + model + " mac: " + macAddr);
		// If encoding throws partway, values after the failing one stay unencoded in the query.
		try{
			model = URLEncoder.encode(model,"utf-8");
			macAddr = URLEncoder.encode(macAddr,"utf-8");
			versionCode = URLEncoder.encode(versionCode,"utf-8");
			mem = URLEncoder.encode(mem,"utf-8");
			channelInfo = URLEncoder.encode(channelInfo, "utf-8");
		}catch (UnsupportedEncodingException e){
			Log.w(TAG, "Unsupported encoding exception in uri encode");
		}catch (Exception e){
			Log.w(TAG, "Other exception in uri encode");
		}

		checkParams = "?mac=" + macAddr + "&model=" + model + "&channel=" + channelInfo + "&sover=" + versionCode + "&mem=" + mem;

		Log.i(TAG,"Blacklist check params:" + checkParams);
		return checkParams;
	}

	/**
	 * Returns the body with its line breaks removed for a 200 response, and "" for any other
	 * status or an exception; the result is never null.
	 */
	public String getContentByHttpGet(final String url){
		String content = "";
		try {
			URL realUrl = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
			connection.setRequestMethod("GET");
			connection.connect();
			if(HttpURLConnection.HTTP_OK == connection.getResponseCode()){
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
				StringBuffer contentBuffer = new StringBuffer();
				String line = "";
				while((line = reader.readLine()) != null){
					contentBuffer.append(line);
				}
				reader.close();
				content = contentBuffer.toString();
				Log.i(TAG,"response:" + content + " url:" + url);
			}
			connection.disconnect();
		}catch (Exception e){
			Log.w(TAG,"exception happened in getContentByUrlConnection for " + url);
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Runs the request on its own thread and waits at most 3000 ms. On timeout or interruption the
	 * returned value is whatever mResultString holds at that moment, normally the initial "".
	 */
	private String getContentByDomainUpdateSDK(final String domainKey, final String domainResource) {
		DomainUpdateTask domainTask = new DomainUpdateTask(domainKey, domainResource);
		domainTask.start();
		try{
			domainTask.mResultLatch.await(3000, TimeUnit.MILLISECONDS);
		}catch (InterruptedException e){
			e.printStackTrace();
		}
		return domainTask.mResultString;
	}

	/**
	 * A one-shot worker: the listener counts the latch down, so the caller's await returns as soon
	 * as a result arrives. If request throws, the latch is never released and the caller waits the
	 * full timeout.
	 */
	class DomainUpdateTask extends Thread{
		CountDownLatch mResultLatch = new CountDownLatch(1);
		String mDomainKey;
		String mDomainResource;
		String mResultString;
		public DomainUpdateTask(final String domainKey, final String domainResource){
			mDomainKey = domainKey;
			mDomainResource = domainResource;
			mResultString = "";
		}
		public void run(){
			try {
				RequestInfo requestInfo = new RequestInfo();
				requestInfo.setDomainKey(mDomainKey);
				requestInfo.setScheme("http://");
				requestInfo.setResource(mDomainResource);
				DomainClient client = new DomainClient(new RequestListener() {
					@Override
					public void onFinish(ResultInfo resultInfo) {
						resultInfo.getHttpCode();
						int statusCode = resultInfo.getStateCode();
						if(statusCode == 200){
							// Only state code 200 stores data; any other code leaves the result as
							// "".
							mResultString = String.valueOf(resultInfo.getData());
							Log.i(TAG, "success get content for domainKey:" + mDomainKey + " url:" + resultInfo.getRequestInfo().getRequestDoaminUrl());
						}else{
							Log.i(TAG,"fail to get content for url key:" + mDomainKey);
						}
						mResultLatch.countDown();
					}
				});
				client.request(requestInfo);
			} catch (Exception e){
				Log.i(TAG, "domain request exception");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Works in two steps: the location lookup yields areaCode and ispCode, which are then sent to
	 * the tracker's area-enable query. If the location body lacks those fields, the codes stay ""
	 * and are still sent.
	 */
	private boolean isAreaEnable() {
		boolean res = false;
		String areaCode = "";
		String ispCode = "";
		String content = "";
		try {
			content = getContentByDomainUpdateSDK(mLocationDomainKey, "/basicservice/location?app=p2p");
			if (!content.isEmpty()) {
				Log.i(TAG, "get content by domainUpdate for api:" + content);
			} else {
				content = getContentByHttpGet(mGetLocationUrl);
				if(!content.isEmpty()){
					Log.i(TAG,"get content by HttpGet for api:" + content);
				}else{
					Log.i(TAG,"fail to get location info");
				}
			}
            JSONObject response = new JSONObject(content);
            areaCode = response.getJSONObject("data").getString("areaCode");
			ispCode = response.getJSONObject("data").getString("ispCode");
            Log.i(TAG,"areaCode is:"+areaCode + " ispCode:" + ispCode);
        }catch (JSONException e){
            Log.w(TAG,"areaCode is not found in response:"+ content);
        }catch (Exception e){
			Log.w(TAG,"Network or other exception in getAreaCode");
		}
		// Only an empty location response skips the area query and returns false; a non-empty but
		// unparseable one still runs the query.
		if(content.isEmpty()){
			Log.w(TAG,"no response info from basicService");
		}else{
			String areaParam = "?areaCode=" + areaCode + "&ispCode=" + ispCode;
			String url = mCheckAreaEnableUrl+areaParam;
			String uri = "/isP2PEnable" + areaParam;
			content = getContentByDomainUpdateSDK(mP2PTrackerDomainKey, uri);
			if (!content.isEmpty()) {
				Log.i(TAG, "get content by domainUpdate for areaEnable:" + content);
			} else {
				content = getContentByHttpGet(url);
				if(!content.isEmpty()){
					Log.i(TAG,"get content by HttpGet for areaEnable:" + content);
				}else{
					Log.i(TAG,"fail to get areaEnable info");
				}
			}
			res = content.equals("true");
		}
		return res;
	}

	/**
	 * The result is true only when the response is JSON whose integer enableP2P equals 1. An empty
	 * response makes new JSONObject throw, as does a missing key, and enableP2P stays 0, giving
	 * false.
	 */
	private boolean checkP2Penable(){
		boolean res = true;
		String url = mCheckP2PEnableUrl;
		String content = "";
		int enableP2P = 0;
		try {
			content = getContentByDomainUpdateSDK(mP2PTrackerDomainKey, "/getP2Pinfo");
			if (!content.isEmpty()) {
				Log.i(TAG, "get content by domain update for getP2Pinfo");
			} else {
				content = getContentByHttpGet(url);
				if(!content.isEmpty()){
					Log.i(TAG,"get content by HttpGet for tracker getP2Pinfo");
				}else{
					Log.i(TAG,"fail to get tracker P2Pinfo");
				}
			}
			JSONObject response = new JSONObject(content);
			enableP2P = response.getInt("enableP2P");
			Log.i(TAG,"enableP2P is:"+enableP2P);
		}catch (JSONException e){
			Log.w(TAG,"enableP2P is not found in response:"+ content);
		}catch (Exception e){
			Log.w(TAG,"Network or other exception in get p2pinfo");
		}
		if (enableP2P == 1){
			res = true;
		}else{
			res = false;
		}
		return res;
	}

	/**
	 * The wired MAC is preferred; the Wi-Fi MAC is used only when the wired lookup returns "".
	 */
	private String getMacAddr(){
		String mac = "";
		mac = MacAddressUtil.getWiredMac();
		if(mac.equals("")){
			mac = MacAddressUtil.getWifiMac(mContext);
			Log.i(TAG,"use wifiMac:" + mac);
		}else{
			Log.i(TAG,"use wiredMac:" + mac);
		}
		return mac;
	}

	/**
	 * Finds the MemTotal line of /proc/meminfo and takes its second whitespace-separated token
	 * (kB). Shifting right by 10 divides by 1024 to give MB, e.g. "MemTotal: 2048000 kB" gives
	 * 2000. The result is 0 if the line is absent or anything fails.
	 */
	private int getTotalMem(){
		int mem = 0;
		try {
			FileReader fr = new FileReader(MEM_INFO_FILE_NAME);
			BufferedReader br = new BufferedReader(fr, 4096);
			String line = null;
			while((line = br.readLine()) != null){
				if(line.contains(MEM_TOTAL_KEY)){
					String[] arrayOfString = line.split("\\s+");
					mem = Integer.parseInt(arrayOfString[1]) >> 10;
					break;
				}
			}
			br.close();
		} catch (Exception e){
			e.printStackTrace();
		}
		return mem;
	}

	/**
	 * Turns a stored "major.minor.revise" string into major*10000+minor*100+revise, e.g. "2.3.15"
	 * gives 20315. A missing value, fewer than three parts or a non-numeric part throws and
	 * returns 0.
	 */
	int getP2PSoVersion(){
		int result = 0;
		try{
			SharedPreferences sharedPreferences = mContext.getSharedPreferences(SO_UPDATE_REF_NAME, Context.MODE_PRIVATE);
			String soVersionStr = sharedPreferences.getString(P2P_LIB_VERSION_KEY,"");

			String[] soVersionParams = soVersionStr.split("\\.");
			result = Integer.parseInt(soVersionParams[0])*10000 // major
					+Integer.parseInt(soVersionParams[1])*100   // minor
					+Integer.parseInt(soVersionParams[2]);      // revise
		}catch (Exception e){
			e.printStackTrace();
		}
		return result;
	}
}
