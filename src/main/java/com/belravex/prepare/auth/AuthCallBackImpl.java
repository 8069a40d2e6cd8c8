/*
 * Turns auth backend results into AuthParsedResultInfo events for an AuthParseEventCallback; with
 * no callback set, results are dropped and nothing is built.
 */
package com.belravex.prepare.auth;

import com.belravex.player.info.PlayAuthParserInfo;
import com.belravex.prepare.AuthParseEventCallback;
import com.belravex.prepare.AuthParsedResultInfo;

public class AuthCallBackImpl implements AuthCallBack {
	public AuthParseEventCallback authParseEventCallback = null;
	public AuthCallBackImpl(AuthParseEventCallback callback) {
		authParseEventCallback = callback;
	}
	@Override
	public void onAuth(AuthState state, int errorcode, String token, AuthRequestParams authRequestParams, PlayAuthParserInfo mPlayAuthParserInfo) {
		if (authParseEventCallback == null) return;
		AuthParsedResultInfo resultInfo = new AuthParsedResultInfo();
		resultInfo.setAuthCode(errorcode);
		resultInfo.setAuthToken(token);
		// Stream info is filled in only when a server response was parsed, so a failure before
		// parsing leaves it unset.
		if (mPlayAuthParserInfo != null) {
			resultInfo.setMsdPlayUrlInfo(mPlayAuthParserInfo.msdPlayUrlInfo);
		}
		// A missing request gives an empty page URL rather than null.
		resultInfo.setPageUrl(authRequestParams != null ? authRequestParams.getPageUrl() : "");
		// Only AUTH_SUCCESS becomes event 804; AUTH_FAILURE and AUTH_UNKNOWN both become 805.
		switch (state) {
		case AUTH_SUCCESS:
			resultInfo.setEventType(804);
			break;
		case AUTH_FAILURE:
			resultInfo.setEventType(805);
			break;
		default:
			resultInfo.setEventType(805);
			break;
		}
		authParseEventCallback.onAuthParseResult(resultInfo);
	}
}
