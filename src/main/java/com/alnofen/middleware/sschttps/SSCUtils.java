/*
 * Shared log tag and a two-value GET/POST method enum.
 */
package com.alnofen.middleware.sschttps;

public class SSCUtils{

	public static final String TAG = "SSCSDK";

	public enum METHOD{
		GET,
		POST
	}
	
}
