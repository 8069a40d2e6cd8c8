/*
 * Bundles auth data, play-address data and one status code as one result.
 */
package com.belravex.player.info;

public class PlayAuthParserInfo {
	public PlayAuthInfo playAuthInfo;
	public MsdPlayUrlInfo msdPlayUrlInfo;
	public int statusCode;
}
