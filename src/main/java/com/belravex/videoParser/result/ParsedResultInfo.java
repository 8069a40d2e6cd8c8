/*
 * Turns a parser's JSON result string into a playback description: page, headers, timed points
 * and, for each bittype, the url element with the highest bitrate. DeSerialize reads the first
 * object of a JSON array and takes one of two paths. If provider-SDK keys are present, it fills
 * the provider ids, definitions and points, then returns early. Otherwise it reads duration, HEAD,
 * points and urllist. addUrlByBittype later replaces one bittype's entry, keeping mBittypeUrlMap
 * and urlList in step, and setResultType records an error type and rebuilds the error Bundle.
 */
package com.belravex.videoParser.result;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.belravex.videoParser.callback.IParseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsedResultInfo {

	public final static String TAG = "ParsedResultInfo";
	/**
	 * A single shared instance with constructor defaults; since every field is public and mutable,
	 * writing to it changes what every holder of the reference sees.
	 */
	public final static ParsedResultInfo InvalidParsedResult = new ParsedResultInfo();

	public String page;
	public int duration;
	public String curext;
	public int http_agent;
	public int isP2P;
	public int isMoguv;
	public int useTencentSDK;
	public String[] qq_brlist;
	public String qq_vid;
	//	`usingProviderSdk`: bool, 是否采用内置SDK解析, 可选
	//	`providerDefinitions` : 字符串数组，用于传递清晰度信息。
	//	`providerCid` : 字符串，用于传递cid信息。
	//	`providerVid` : 字符串，用于传递vid信息。
	public boolean mUsingProviderSdk;
	public String[] mProviderDefinitions;
	public String mProviderCid;
	public String mProviderVid;

	/**
	 * Header name-to-value pairs copied from the JSON "HEAD" object; DeSerialize adds to it
	 * without clearing it first.
	 */
	public HashMap<String, String> HEAD;
	public ArrayList<HotPoint> points;
	/**
	 * Filled from mBittypeUrlMap after urllist parsing, so it holds one element per bittype, in
	 * HashMap iteration order rather than input order.
	 */
	public ArrayList<UrlElement> urlList;
	/**
	 * Index from bittype to the chosen element; saveUrlStruct and addUrlByBittype write it and
	 * keep it matching urlList.
	 */
	public HashMap<String, UrlElement> mBittypeUrlMap;

	public String extra;
	public String recommendBitType; // 推荐清晰度

	/**
	 * Set true only at the end of the non-provider path of DeSerialize; a JSONException or the
	 * provider early return leaves it false.
	 */
	public boolean isParsedInfo;
	public IParseCallback.ErrorType mResultType;
	public Bundle mErrorInfo;

	/**
	 * Starts with empty collections, empty provider ids and an empty error Bundle; page, extra,
	 * recommendBitType, qq_vid, qq_brlist and mProviderDefinitions stay null until parsing sets
	 * them.
	 */
	public ParsedResultInfo() {
		HEAD = new HashMap<String, String>();
		points = new ArrayList<HotPoint>();
		urlList = new ArrayList<UrlElement>();
		isMoguv = 0;
		isP2P = 0;
		useTencentSDK = 0;
		curext = "";
		mUsingProviderSdk = false;
		mProviderVid = "";
		mProviderCid = "";
		mBittypeUrlMap = new HashMap<String, UrlElement>();
		isParsedInfo = false;
		mResultType = IParseCallback.ErrorType.ERROR_PARSER_UNKOWN;
		mErrorInfo = new Bundle();
	}

	/**
	 * Replaces the stored element only on a strictly higher bitrate, so ties keep the earlier one:
	 * for one bittype with bitrates 800, 1200, 1200, the map ends with the first 1200 element.
	 */
	private void saveUrlStruct(UrlElement url) {
		UrlElement preUrl = mBittypeUrlMap.get(url.bittype);
		if (preUrl == null || preUrl.bitrate < url.bitrate) {
			mBittypeUrlMap.put(url.bittype, url);
		}
	}

	/**
	 * Mutates and returns this rather than building a new object. Points, HEAD and urlList are
	 * appended to, so two calls on one instance accumulate entries. A JSONException stops parsing,
	 * prints the trace and returns this with whatever fields were read so far.
	 */
	public ParsedResultInfo DeSerialize(String resultString) {
		try {
			JSONArray jarray = new JSONArray(resultString);
			// Only the first array element is read; an empty array throws and lands in the catch.
			JSONObject jObject = jarray.getJSONObject(0);

			if (jObject.has("page")) {
				page = jObject.getString("page");
			}
			if (jObject.has("curext")) {
				curext = jObject.getString("curext");
			}
			extra = jObject.optString("extra", "");

			// An absent key yields "default", whereas a missing extra yields an empty string.
			recommendBitType = jObject.optString("recommendBitType", "default");

			if (jObject.has("isP2P")) {
				isP2P = jObject.getInt("isP2P");
			}
			if (jObject.has("http_agent")) {
				http_agent = jObject.getInt("http_agent");
			}
			if (jObject.has("moguv")) {
				isMoguv = jObject.getInt("moguv");
			}
			// Either key selects the provider path, which skips duration, HEAD and urllist
			// entirely.
			if (jObject.has("useTencentSDK") || jObject.has("usingProviderSdk")) {
				mUsingProviderSdk = jObject.optBoolean("usingProviderSdk", false);
				mProviderCid = jObject.optString("providerCid", "");
				mProviderVid = jObject.optString("providerVid", "");
				if (jObject.has("providerDefinitions")) {
					JSONArray sarray = jObject.getJSONArray("providerDefinitions");
					mProviderDefinitions = new String[sarray.length()];
					for (int i = 0; i < sarray.length(); i++) {
						mProviderDefinitions[i] = sarray.getString(i);
					}
				}

				// When useTencentSDK is present, qq_vid and qq_brlist are required; a missing one
				// throws and ends parsing in the catch.
				if (jObject.has("useTencentSDK")) {
					setUseTencentSDK(jObject.getInt("useTencentSDK"));
					qq_vid = jObject.getString("qq_vid");
					JSONArray sarray = jObject.getJSONArray("qq_brlist");
					qq_brlist = new String[sarray.length()];
					for (int i = 0; i < sarray.length(); i++) {
						qq_brlist[i] = sarray.getString(i);
					}
					// Copies the Tencent values into the generic provider fields only if
					// usingProviderSdk was not already true; mProviderDefinitions then refers to
					// the same array as qq_brlist.
					if (!mUsingProviderSdk && getUseTencentSDK() != 0) {
						mUsingProviderSdk = true;
						mProviderVid = qq_vid;
						mProviderDefinitions = qq_brlist;
					}
				}

				if (jObject.has("points")) {
					JSONArray parray = jObject.getJSONArray("points");
					for (int i = 0; i < parray.length(); i++) {
						String key;
						JSONObject pObject = parray.getJSONObject(i);
						HotPoint tmpPoint = new HotPoint();
						key = "type";
						if (pObject.has(key)) {
							tmpPoint.type = pObject.getString(key);
							Log.e(TAG, "parse success : " + key + " " + tmpPoint.type);
						}
						key = "time";
						if (pObject.has(key)) {
							tmpPoint.time = pObject.getInt(key);
							Log.e(TAG, "parse success : " + key + " " + tmpPoint.time);
						}
						key = "info";
						if (pObject.has(key)) {
							tmpPoint.info = pObject.getString(key);
							Log.e(TAG, "parse success : " + key + " " + tmpPoint.info);
						}
						points.add(tmpPoint);
					}
				}
				// Returns before isParsedInfo is set, so provider results keep it false.
				return this;
			}

			if (jObject.has("duration")) {
				duration = jObject.getInt("duration");
			}

			if (jObject.has("HEAD")) {
				JSONObject hObject = jObject.getJSONObject("HEAD");
				Iterator<String> iter = hObject.keys();
				while (iter.hasNext()) {
					String key = iter.next();
					String value = hObject.getString(key);
					HEAD.put(key, value);
				}
			}

			if (jObject.has("points")) {
				JSONArray parray = jObject.getJSONArray("points");
				for (int i = 0; i < parray.length(); i++) {
					JSONObject pObject = parray.getJSONObject(i);
					HotPoint tmpPoint = new HotPoint();
					if (pObject.has("type")) {
						tmpPoint.type = pObject.getString("type");
					}
					if (pObject.has("time")) {
						tmpPoint.time = pObject.getInt("time");
					}
					if (pObject.has("info")) {
						tmpPoint.info = pObject.getString("info");
					}
					points.add(tmpPoint);
				}
			}
			UrlElement tmpUE;
			JSONObject uesObject;
			DulElement tmpDulement;
			JSONObject desObject;
			if (jObject.has("urllist")) {
				JSONArray uesArray = jObject.getJSONArray("urllist");
				for (int i = 0; i < uesArray.length(); i++) {
					tmpUE = new UrlElement();
					uesObject = uesArray.getJSONObject(i);
					if (uesObject.has("dulnum")) {
						tmpUE.dulnum = uesObject.getInt("dulnum");
					}
					if (uesObject.has("bittype")) {
						tmpUE.bittype = uesObject.getString("bittype");
					}
					if (uesObject.has("duration")) {
						tmpUE.duration = uesObject.getInt("duration");
					}
					if (uesObject.has("bitrate")) {
						tmpUE.bitrate = uesObject.getInt("bitrate");
					}
					if (uesObject.has("timeout")) {
						tmpUE.timeout = uesObject.getInt("timeout");
					}
					if (uesObject.has("size")) {
						tmpUE.size = uesObject.getInt("size");
					}
					if (uesObject.has("isList")) {
						tmpUE.isList = uesObject.getBoolean("isList");
					}
					if (uesObject.has("dullist")) {
						JSONArray desArray = uesObject.getJSONArray("dullist");
						for (int j = 0; j < desArray.length(); j++) {
							tmpDulement = new DulElement();
							desObject = desArray.getJSONObject(j);

							if (desObject.has("duration")) {
								tmpDulement.duration = desObject.getInt("duration");
							}
							if (desObject.has("index")) {
								tmpDulement.index = desObject.getInt("index");
							}
							if (desObject.has("url")) {
								tmpDulement.url = desObject.getString("url");
								if (tmpDulement.url.startsWith("cache://")) {
									tmpUE.isCached = true;
								}
							}
							if (desObject.has("size")) {
								tmpDulement.size = desObject.getInt("size");
							}
							// A cache url in any segment keeps the element cached; before the first
							// segment isCached is only the constructor's true.
							boolean wasCached = j > 0 && tmpUE.isCached;
							tmpUE.Append2Dullist(tmpDulement);
							tmpUE.isCached = tmpUE.isCached || wasCached;
						}
					}
					String algo = "algorithm";
					if (uesObject.has(algo)) {
						tmpUE.algorithm = uesObject.getString(algo);
					}
					// store it if better than previous one only
					saveUrlStruct(tmpUE);
				}
				// The copy runs only after every entry has been compared, so urlList receives just
				// the winner for each bittype.
				for (String key : mBittypeUrlMap.keySet()) {
					urlList.add(mBittypeUrlMap.get(key));
				}
			}
			isParsedInfo = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return this;
	}

	/**
	 * A null or empty vurl is logged and ignored. Otherwise any existing element for the bittype
	 * is removed from both the map and the list. It is replaced by a new single-segment element
	 * holding vurl, appended to the end of urlList.
	 */
	public void addUrlByBittype(String bittype, String vurl) {
		if (TextUtils.isEmpty(vurl)) {
			Log.e(TAG, "addUrlByBittype vurl is: " + vurl);
			return;
		}
		if (mBittypeUrlMap.containsKey(bittype)) {
			UrlElement urlNode = mBittypeUrlMap.remove(bittype);
			urlList.remove(urlNode);
		}
		UrlElement newUrlNode = new UrlElement();
		DulElement du = new DulElement();
		du.url = vurl;
		newUrlNode.bittype = bittype;
		newUrlNode.Append2Dullist(du);
		mBittypeUrlMap.put(bittype, newUrlNode);
		urlList.add(newUrlNode);
	}

	public String getCurext() {
		return curext;
	}

	public void setCurext(String curext) {
		// Null or empty input is ignored, so curext keeps its previous value, which starts as an
		// empty string.
		if (!TextUtils.isEmpty(curext)) {
			this.curext = curext;
		}
	}

	public Bundle getErrorInfo() {
		return mErrorInfo;
	}

	public String getExtraInfo() {
		return extra;
	}

	public HashMap<String, String> getHeadMap() {
		return HEAD;
	}

	public String getPageUrl() {
		return page;
	}

	public ArrayList<HotPoint> getPointlist() {
		return points;
	}

	public String getProviderCid() {
		return mProviderCid;
	}

	public String[] getProviderDefinitions() {
		return mProviderDefinitions;
	}

	public String getProviderVid() {
		return mProviderVid;
	}

	public String getQQvid() {
		return qq_vid;
	}

	public String[] getQq_brlist() {
		return qq_brlist;
	}

	public String getRecommendBitType() {
		return recommendBitType;
	}

	public IParseCallback.ErrorType getResultType() {
		return mResultType;
	}

	public ArrayList<UrlElement> getUrllist() {
		return urlList;
	}

	public UrlElement getUrllistByBittype(String bittype) {
		return mBittypeUrlMap.get(bittype);
	}

	public boolean getUseHttpAgent() {
		// Any positive http_agent gives true; zero, the default, and negative values give false.
		return http_agent > 0 ? true : false;
	}

	public int getUseTencentSDK() {
		return useTencentSDK;
	}

	public boolean isAllParsed() {
		// true only while no element still points at cache:// urls
		boolean isParsed = true;
		// With an empty urlList the loop never runs, so the result is true.
		for (UrlElement urlElement : urlList) {
			if (urlElement.isCached) {
				isParsed = false;
			}
		}
		return isParsed;
	}

	public boolean isUsingProviderSdk() {
		return mUsingProviderSdk;
	}

	public void setPageUrl(String vurl) {
		page = vurl;
	}

	public void setQq_brlist(String[] qq_brlist) {
		this.qq_brlist = qq_brlist;
	}

	/**
	 * Rewrites the error Bundle as well, so mErrorInfo stays empty until this is first called.
	 */
	public void setResultType(IParseCallback.ErrorType errorType) {
		mResultType = errorType;
		this.setupErrorInfo();
	}

	public void setUseTencentSDK(int useTencentSDK) {
		this.useTencentSDK = useTencentSDK;
	}

	@Override
	public String toString() {

		// build HEAD string
		String outstr = "";
		for (Map.Entry<String, String> entry : HEAD.entrySet()) {
			outstr += String.format("\"%s\":\"%s\", ", entry.getKey(), entry.getValue());
		}
		// Drops the trailing ", " left by the loop: one header a=b becomes "a":"b", and an empty
		// map leaves an empty string.
		if (outstr.length() > 2) {
			outstr = outstr.substring(0, outstr.length() - 2);
		}

		// build points string
		String poinstrs = "";
		// Joins items with commas by emitting the first item and prefixing each later one; urls
		// and definitions follow the same pattern.
		if (points != null && points.size() > 0) {
			poinstrs += points.get(0).toString();
			for (int i = 1; i < points.size(); i++) {
				poinstrs += "," + points.get(i).toString();
			}
		}

		// build urllist string
		String uestrs = "";
		if (urlList != null && urlList.size() > 0) {
			uestrs += urlList.get(0).toString();
			for (int i = 1; i < urlList.size(); i++) {
				uestrs += "," + urlList.get(i).toString();
			}
		}

		String pdstr = "";
		if (mProviderDefinitions != null && mProviderDefinitions.length > 0) {
			pdstr += mProviderDefinitions[0];
			for (int i = 1; i < mProviderDefinitions.length; i++) {
				pdstr += "," + mProviderDefinitions[i];
			}
		}

		// Values go in through %s without escaping, and null strings print as null.
		return String.format("[{\"curext\": \"%s\", \"http_agent\": %d, \"duration\": %d, \"page\": \"%s\","
				+ " \"HEAD\": {%s}, \"points\": [%s], \"urllist\": [%s], \"usingProviderSdk\": %s, "
				+ "\"providerCid\": %s," + "\"providerVid\": %s," + "\"providerDefinitions\": [%s], }]", curext,
				http_agent, duration, page, outstr, poinstrs, uestrs, mUsingProviderSdk, mProviderCid, mProviderVid,
				pdstr);
	}

	private void setupErrorInfo() {
		setupErrorInfo(mResultType.getValue(), 0, 0);
	}

	private void setupErrorInfo(long type, int what, int extra) {
		// Each call overwrites the same four keys, so only the latest error is kept.
		mErrorInfo.putLong("type", type);
		mErrorInfo.putInt("what", what);
		mErrorInfo.putInt("extra", extra);
		// The last field is fixed at 0; for example, type 5 with what and extra both 0 gives
		// 5_0_0_0.
		String info = String.format("%s_%s_%s_%s", type, what, extra, 0);
		mErrorInfo.putString("BIString", info);
	}
};
