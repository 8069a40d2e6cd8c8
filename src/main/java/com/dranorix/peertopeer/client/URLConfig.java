/*
 * Package-private server addresses used by this client package; the check endpoints below are
 * built by adding fixed paths to TRACKER_SERVER or UPGRADE_SERVER.
 */
package com.dranorix.peertopeer.client;

public class URLConfig {
//真实服务器地址

	static final String UPGRADE_SERVER="http://update.service-one.example";
	static final String TRACKER_SERVER= "http://peers.service-one.example";
	static final String GET_LOCATION_URL= "http://geo.service-one.example/basicservice/location?app=p2p";
	/**
	 * Changing TRACKER_SERVER also changes this endpoint and the two endpoints below it.
	 */
	static final String BLACKLIST = TRACKER_SERVER +"/isClientInblacklist";
	static final String CHECK_URL = UPGRADE_SERVER;
	static final String CheckAreaEnableUrl = TRACKER_SERVER + "/isP2PEnable";
	static final String CheckP2PEnableUrl = TRACKER_SERVER + "/getP2Pinfo";
}
