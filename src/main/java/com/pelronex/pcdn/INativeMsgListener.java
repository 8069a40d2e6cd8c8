/*
 * Callback contract for reading named config values with a default, getting the network type,
 * registering per-name IConfigUpdate listeners and receiving messages with a type and veloc value.
 */
package com.pelronex.pcdn;

public interface INativeMsgListener {
	String getConfig(String name,String key,String def);

	String getConfigString(String name);
	
	String getNetType();
	
	void registerConfigUpdateListener(String name, IConfigUpdate listener);

	void onNativeMsgListener(String name, String key,int msgtype,int veloc); 
	public static interface IConfigUpdate{
		public void onConfigUpdate(String name); 
	}
}
