/*
 * Broadcast receiver that reads four extras from each intent. It logs them through the log service
 * and forwards them unchanged to the PushManager singleton.
 */
package com.lib.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lib.service.ServiceManager;

import app.common2.PushManager;

public class PushReceiver extends BroadcastReceiver{
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Missing int extras arrive as -1. Missing string extras are null and appear as "null" in
    	// the log line.
    	int msgType = intent.getIntExtra("msgType", -1);
        int errorCode = intent.getIntExtra("ErrorCode", -1);
        String msg = intent.getStringExtra("msg");
        String reponse = intent.getStringExtra("deviceLoginResponse");
        
        ServiceManager.getLogService().publish("onReceive", 
        		"msgtype:"+msgType+",error:"+errorCode+",msg:"+msg+",rsp:"+reponse);
        
        PushManager.getInstance().onMsg(
        		msgType, errorCode, msg, reponse);
    }
}
