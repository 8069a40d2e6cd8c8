/*
 * Reports whether the active network is Wi-Fi. It returns false when there is no connectivity
 * service, no active network, or a different network type.
 */
package com.pelronex.pcdn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	public static boolean isWifi(Context context)
	{
	    ConnectivityManager cm =
	        (ConnectivityManager)context.getSystemService(
	            Context.CONNECTIVITY_SERVICE);

	     if(cm == null) 
	     {
		     return false;
	     }
	        //获取当前网络信息
	     NetworkInfo info = cm.getActiveNetworkInfo();
	  
	     if(info != null && info.getType() == ConnectivityManager.TYPE_WIFI)
	     {
		     return true;	  	
	     }
		
		return false;
	}

}
