/*
 * Forwards a message to the handler registered in Push, returning true only when one was set to
 * receive it.
 */
package com.hm.push.msginout;

import com.hm.push.main.Push;

public class PushMsgHandler {
	//Integer msgType,Integer ErrorCode,String msg,String deviceLoginResponse
	public static boolean onMsg(Integer msgType, Integer ErrorCode, String msg, String deviceLoginResponse) {
		if (Push.getMsgHandler() != null) {
			Push.getMsgHandler().onMsg(msgType,ErrorCode,msg,deviceLoginResponse);
			return true;
		}
		return false;
	}

}
