/*
 * Auth backend that sends the play-auth request through MidHttpRequests and turns the parsed
 * PlayAuthInfo into one AuthCallBack.onAuth call. auth stores the params, cancels any pending
 * request, records the VIP flag and registers a feedback handler; the handler stores the parsed
 * info, then routes status 200 to doSuccessEvent and other statuses to doErrorStatus, both ending
 * in the status-callback method. That method forwards the stored params and parsed info, so both
 * must be set before it runs.
 */
package com.belravex.prepare.auth;

import com.lib.trans.event.EventParams;
import com.belravex.http.MidHttpRequests;
import com.belravex.log.MidPlayerLog;
import com.belravex.player.core.ThirdPartyHelper;
import com.belravex.player.info.PlayAuthInfo;
import com.belravex.player.info.PlayAuthParserInfo;

import app.event.http.JsonResult;

/**
 * 鉴权帮助类
 */
public class MoretvHelper extends ThirdPartyHelper {
	public static final String TAG = "MoretvHelper";

	/**
	 * Cleared by cancelAuth and set again per request; it only picks which code a failure reports.
	 */
	public boolean mIsVip = false;
	/**
	 * Handle of the in-flight request, kept so a new auth or destroy can cancel it; null when none
	 * is pending.
	 */
	public EventParams mAuthEventParams;//鉴权http请求
	
	public MoretvHelper() {
		MidPlayerLog.d(TAG, "auth", "create moretv!");
	}
	

	private void cancelAuth() {
		MidPlayerLog.d(TAG, "cancelAuth", "");
		if (null != mAuthEventParams) {//取消鉴权请求
			MidHttpRequests.cancelEvent(mAuthEventParams);
			mAuthEventParams = null;
		}
		// Because the flag is reset here, auth must read params.getVip() only after calling
		// cancelAuth.
		mIsVip = false;
	}

	@Override
	public void auth(final AuthRequestParams params) {
		MidPlayerLog.i(TAG, "auth", "params:" + params);
		// Stored ahead of the checks so results report these params; clearing parsed info keeps a
		// failure before parsing from carrying an earlier response's stream info.
		mAuthRequestParams = params;
		mPlayAuthParserInfo = null;
		// Without a callback no request is sent, since every outcome is delivered through
		// mAuthCallBack.
		if (mAuthCallBack == null) {
			MidPlayerLog.d(TAG, "auth", "cb is null!");
			return;
		}
		
		if (params == null) {
			MidPlayerLog.d(TAG, "auth", "params is null!");
			return;
		}
		
		cancelAuth();
		mIsVip = params.getVip();
		
		mAuthEventParams = MidHttpRequests.requestPlayAuthParser(params, new EventParams.IFeedback() {
			@Override
			public <T> void processFeedback(int type, String msg, boolean success, T data) {
				MidPlayerLog.d(TAG, "auth", "requestPlayAuthParser processFeedback success = " + success);
				// Failure, a non-JsonResult payload or an unexpected data type all fall through
				// to the generic failure below.
				if (success) {
					if (data instanceof JsonResult) {
						Object parsedData = ((JsonResult)data).data;
						if (parsedData instanceof PlayAuthParserInfo) {
							// Stored before routing because it is passed on to onAuth, where
							// AuthCallBackImpl reads its stream info.
							mPlayAuthParserInfo = (PlayAuthParserInfo) parsedData;
							PlayAuthInfo playAuthInfo = mPlayAuthParserInfo.playAuthInfo;
							int statusCode = playAuthInfo.statusCode;
							if (AuthRequestUtils.SUCCESS == statusCode) {
								doSuccessEvent(playAuthInfo, params);
							} else {
								doErrorStatus(statusCode);
							}
							// Skips the generic failure below once a parsed response has been
							// handled.
							return;
						}
					}
				}
				
				if (!mIsVip) {//非VIP返回网络异常码
					moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_NOVIP_NETEXCEPTION, null);
				} else {
					moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_PARSE_EXCEPTION, null);
				}
			}
		});
	}
	
	private void doSuccessEvent(PlayAuthInfo playAuthInfo, AuthRequestParams params) {
		int copyright = playAuthInfo.copyright;
		int programIsVip = playAuthInfo.programIsVip;
		int isPassAuth = playAuthInfo.isPassAuth;
		int isTrySee = playAuthInfo.isTrySee;
		if (1 == copyright) {
			if (1 == isPassAuth) {
				String playToken = playAuthInfo.playToken;
				if (1 == isTrySee && 1 == programIsVip) {//如果支持试看
					if (null != params) {
						if (1 == params.getIsSupportTrySee()) {
							moretvAuth(MoretvAuthCallBack.MORETV_AUTH_SUCCESS, AuthRequestUtils.AUTH_ACCOUNT_NOVIP_TRY, playToken);
							return; //成功返回Token
						}
					}
					
					// Reached when try-see applies but params are null or do not support it,
					// giving failure 507.
					moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_ACCOUNT_NOVIP_ERROR, null);
				} else { //成功返回Token
					moretvAuth(MoretvAuthCallBack.MORETV_AUTH_SUCCESS, AuthRequestUtils.SUCCESS, playToken);
				}
			} else {
				moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_PARSE_EXCEPTION, null);
			}
		} else {//未查到版权信息
			MidPlayerLog.e(TAG, "doSuccessEvent ", "no copyright");
			moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_NO_COPYRIGHT, null);
		}
	}
	
	/**
	 * Example: status 553 fails with 553 for everyone; an unlisted 506 fails with 888 for non-VIP
	 * and 506 for VIP.
	 */
	private void doErrorStatus(int status) {
		
		MidPlayerLog.i(TAG, "doErrorStatus ", "status " + status);
		
		if (status == AuthRequestUtils.INCORRECT_ACCESS_TOKEN
			||status ==  AuthRequestUtils.EXPIRED_ACCESS_TOKEN
			||status == AuthRequestUtils.SYS_ERROR
			||status == AuthRequestUtils.PARAM_ACCOUNTID_EMPTY
			||status == AuthRequestUtils.AUTH_INTERNAL_ERROR
			||status == AuthRequestUtils.INCORRECT_REFRESH_TOKEN
			||status == AuthRequestUtils.EXPIRED_REFRESH_TOKEN
			||status == AuthRequestUtils.PARAMS_ERROR
			||status == AuthRequestUtils.PARAMS_EMPTY
			||status == AuthRequestUtils.PARAM_CP_EMPTY
			||status == AuthRequestUtils.PARAM_VIDEOINFO_EMPTY) {
			
			moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, status, null);
		} else {
			if (!mIsVip) {
				moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_NOVIP_UNKNOWN_ERROR, null);
			} else {
				moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, status, null);
			}
		}
	}
	
	@Override
	public void moretvAuth(int status, int errorCode, String token) {
		// Any status other than 0 and -1 is reported as a failure.
		switch (status) {
		case MoretvAuthCallBack.MORETV_AUTH_FAILE:
			mAuthCallBack.onAuth(AuthState.AUTH_FAILURE, errorCode, token, mAuthRequestParams, mPlayAuthParserInfo);
			break;
		case MoretvAuthCallBack.MORETV_AUTH_SUCCESS:
			mAuthCallBack.onAuth(AuthState.AUTH_SUCCESS, errorCode, token, mAuthRequestParams, mPlayAuthParserInfo);
			break;
		default:
			mAuthCallBack.onAuth(AuthState.AUTH_FAILURE, errorCode, token, mAuthRequestParams, mPlayAuthParserInfo);
			break;
		}
	}

	@Override
	public void setAuthCallBack(AuthCallBack callBack) {
		this.mAuthCallBack = callBack;
	}

	/**
	 * Cancels any pending request; mAuthCallBack stays set, so a later auth can reuse it.
	 */
	@Override
	public void destroy() {
		cancelAuth();
	}
}
