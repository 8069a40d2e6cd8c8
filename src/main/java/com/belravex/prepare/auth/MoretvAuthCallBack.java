/*
 * Receives a two-valued auth status (0 success, -1 failure), an error code and, on success, a play
 * token.
 */
package com.belravex.prepare.auth;

/**
 * 鉴权结果回调接口
 */

public interface MoretvAuthCallBack {
	
	public static final int MORETV_AUTH_SUCCESS = 0;//鉴权成功
	public static final int MORETV_AUTH_FAILE = -1;//鉴权失败
	
	public void moretvAuth(int status, int errorCode, String token);
}
