/*
 * Mutable holder for one auth request: paramsMap becomes the POST body, signature and uuid the
 * request headers, isVip chooses which code an opaque failure reports, isSupportTrySee gates
 * try-see playback, and pageUrl is echoed back in the result event.
 */
package com.belravex.prepare.auth;

import com.belravex.player.info.MsdPlayUrlInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthRequestParams {
	/**
	 * Starts as an empty map, but setParamsMap can replace it with any map, null included.
	 */
	public Map<String, String> paramsMap = new HashMap<String, String>();
	public String signature;
	public String uuid;
	public int isAuth;
	public int isSupportTrySee;
	public String pageUrl;
	public boolean isVip;
	public List<MsdPlayUrlInfo.MsdPlayStreamInfo> playStreamList;
	/**
	 * Has no getter or setter, so it is read and written only through the public field.
	 */
	public String source;

	public int getAuth() {
		return isAuth;
	}

	public int getIsSupportTrySee() {
		return isSupportTrySee;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	/**
	 * Returns the field itself, so entries a caller adds change this request's body.
	 */
	public Map<String, String> getParamsMap() {
		return paramsMap;
	}

	public List<MsdPlayUrlInfo.MsdPlayStreamInfo> getPlayStreamList() {
		return playStreamList;
	}

	public String getSignature() {
		return signature;
	}

	public String getUuid() {
		return uuid;
	}

	public boolean getVip() {
		return isVip;
	}

	public void setAuth(int auth) {
		this.isAuth = auth;
	}

	public void setIsSupportTrySee(int isSupportTrySee) {
		this.isSupportTrySee = isSupportTrySee;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}

	public void setParamsMap(Map<String, String> paramsMap) {
		this.paramsMap = paramsMap;
	}

	public void setPlayStreamList(List<MsdPlayUrlInfo.MsdPlayStreamInfo> playStreamList) {
		this.playStreamList = playStreamList;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}
	/**
	 * Leaves out playStreamList and source, and quotes int fields as text, e.g. isAuth='1'.
	 */
	@Override
	public String toString() {
		StringBuilder authParams = new StringBuilder();
    	authParams.append("AuthRequestParams{");
    	authParams.append("paramsMap=" + paramsMap);
    	authParams.append(", signature='" + signature + '\'');
       	authParams.append(", uuid='" + uuid + '\'');
       	authParams.append(", isAuth='" + isAuth + '\'');
       	authParams.append(", isSupportTrySee='" + isSupportTrySee + '\'');
       	authParams.append(", pageUrl='" + pageUrl + '\'');
        authParams.append(", isVip=" + isVip);
        authParams.append("}");
		return authParams.toString();
	}
}
