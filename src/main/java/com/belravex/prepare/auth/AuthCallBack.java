/*
 * Single callback taking the auth outcome, error code, play token, originating request and parsed
 * server info.
 */
package com.belravex.prepare.auth;

import com.belravex.player.info.PlayAuthParserInfo;

public interface AuthCallBack {
	void onAuth(AuthState state, int errorcode, String token, AuthRequestParams authRequestParams, PlayAuthParserInfo mPlayAuthParserInfo);
}
