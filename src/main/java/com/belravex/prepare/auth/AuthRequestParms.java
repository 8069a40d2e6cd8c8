/*
 * Holds the inputs of one authorization request: a map of request parameters, a signature, a user
 * id and three flags for whether to authorize, whether trial viewing is allowed and whether the
 * account is VIP. Every field is public and also has a getter and setter, and toString prints all
 * six.
 */
package com.belravex.prepare.auth;

import java.util.HashMap;
import java.util.Map;

public class AuthRequestParms {
	//请求服务器参数列表
	public Map<String, String> parmsMap = new HashMap<String, String>();
	//数据加密算法的签名
	public String signature;
	//用户id
	public String uuid;
	//是否鉴权 0不鉴权 1鉴权
	public int isAuth = 0;
	//播放是否支持试看 值为1或者0 1：剧集可以试看播放  0：剧集全部需要vip播放
	public int isSupportTrySee = 0;
	//是否是vip
	public boolean isVip;

	public Map<String, String> getParmsMap() {
		return parmsMap;
	}

	/**
	 * Stores the caller's map reference without copying its entries, so later changes the caller
	 * makes to that map show up here.
	 */
	public void setParmsMap(Map<String, String> parmsMap) {
		this.parmsMap = parmsMap;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getAuth() {
		return isAuth;
	}

	/**
	 * The int flag behind getAuth and setAuth is isAuth; neither method checks that the value is 0
	 * or 1.
	 */
	public void setAuth(int isAuth) {
		this.isAuth = isAuth;
	}


	public int getIsSupportTrySee() {
		return isSupportTrySee;
	}

	public void setIsSupportTrySee(int isSupportTrySee) {
		this.isSupportTrySee = isSupportTrySee;
	}
	
	public boolean getVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}


	@Override
	public String toString() {
		// The int fields isAuth and isSupportTrySee are printed inside single quotes like the
		// strings, and a null signature or uuid prints as null.
		return "AuthRequestParms{" +
				"parmsMap=" + parmsMap +
				", signature='" + signature + '\'' +
				", uuid='" + uuid + '\'' +
				", isAuth='" + isAuth + '\'' +
				", isSupportTrySee='" + isSupportTrySee + '\'' +
				", isVip=" + isVip +
				'}';
	}

}
