/*
 * Callback that receives push messages and their codes from the dex.
 */
package com.hm.push.msginout;

public interface IMsgHandler {
	//Integer msgType,Integer ErrorCode,String msg,String deviceLoginResponse
	public void onMsg(int msgType, int ErrorCode, String msg, String deviceLoginResponse);
}
