/*
 * Contract for a component that takes update values and an event callback, then starts auth
 * parsing for one playback item.
 */
package com.belravex.prepare;

import com.belravex.player.info.PlayInfo;
import com.belravex.prepare.auth.AuthRequestParams;

public interface AuthParserInterface {
	public void setUpdateParams(String key, String mid, String cp, String pt, String uuid);
	public void setAuthParseEventCallback(AuthParseEventCallback callback);
	public void startAuthParse(PlayInfo playInfo, AuthRequestParams params);
}
