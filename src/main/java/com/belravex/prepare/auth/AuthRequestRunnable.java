/*
 * Runs one play-auth HTTP request and turns the response into a single call on the result
 * callback. run hands the params map to requestPlayAuth, which posts it over HTTPS with signature
 * and uuid headers; the DomainClient listener passes the response to parseResultInfo. That method
 * sends empty responses, non-200 states and 200 bodies to their handlers, and parseAuthResult with
 * parseData turns the JSON into a token or a failure code. The VIP flag fixed at construction
 * decides whether opaque failures report a specific code or a generic non-VIP one.
 */
package com.belravex.prepare.auth;

import android.text.TextUtils;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.belravex.log.MidPlayerLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRequestRunnable implements Runnable {
	public static final String TAG = "AuthRequestUtils";
	
	public static final String URL_LOGIN = "/memberYouService/securityApi/authentication";//用户登录后播放
	public static final String URL_NO_LOGIN = "/memberYouService/securityApi/authenticationNoLogin";//用户不登陆播放
	
	public String resource;
	public AuthRequestParams params;
	/**
	 * Copied once in the constructor, so later setVip calls on the params do not affect this
	 * request.
	 */
	public boolean isVip;
	
	public MoretvAuthCallBack mMoretvAuthCallBack;
	
	public AuthRequestRunnable(AuthRequestParams params, String resource, MoretvAuthCallBack moretvAuthCallBack) {
		
		this.params = params;
		this.resource = resource;
		this.mMoretvAuthCallBack = moretvAuthCallBack;
		if (params != null) {
			this.isVip = params.getVip();
		} else {
			// Null params count as non-VIP, so opaque failures report 888 or 666.
			this.isVip = false;
		}
	}
	
	/**
	 * Needs a JSON object whose "data" member is itself an object; a missing key, a non-object
	 * value or unparsable text all reach the catch and report one failure.
	 */
	public void parseAuthResult(String result) {
		 
       	try {
			JSONObject jsonObject = new JSONObject(result);
			if(!jsonObject.has("data")){
				throw new JSONException("Bad data!");
			}
			parseData(jsonObject.getJSONObject("data"));
			
		} catch (JSONException e) {
			/*
			 * 状态码校对时如果出现异常，如果为vip返回特定错误码，否则返回888
			 */
			if(!isVip) {
				mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_NOVIP_UNKNOWN_ERROR, null);
			} else {
				mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_PARSE_EXCEPTION, null);
			}
			e.printStackTrace();
		}
	}
	
	public void parseData(JSONObject data) throws JSONException {
		int copyright = data.optInt("copyright");									//版权信息
		int programIsVip	= data.optInt("programIsVip"); 					//影片是否付费
		int isPassAuth		= data.optInt("isPassAuth");						//该影片用户是否通过鉴权
		
		String cp = data.optString("cp");
		int isTrySee	= data.optInt("isTrySee");						//该影片是否可试看
		if (copyright == 1) {
			if (data.has("accountIsVip")) {
				int accountIsVip = data.optInt("accountIsVip");
				if (cp.equals("youku")) {
					String cpToken = data.optString("cpToken");
				}
			}
			
			if (isPassAuth == 1) {
				String playToken = data.optString("playToken");
				// Example: isTrySee=1 and programIsVip=1 with isSupportTrySee=1 succeed with code
				// 560 and the token; isSupportTrySee=0 or null params fail with 507.
				if (1 == isTrySee && 1 == programIsVip) {//如果支持试看
					if (params != null && 1 == params.getIsSupportTrySee()) {
						mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_SUCCESS, AuthRequestUtils.AUTH_ACCOUNT_NOVIP_TRY, playToken);
					} else {
						mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_ACCOUNT_NOVIP_ERROR, null);
					}
				} else { //成功返回TOKEN
					mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_SUCCESS, AuthRequestUtils.SUCCESS, playToken);
				}
			} else {
				mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_PARSE_EXCEPTION, null);
			}
		} else {//未查到版权信息
			MidPlayerLog.e(TAG, "parseAuthResult ", "no copyright");
			mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_NO_COPYRIGHT, null);
		}
	}

	/**
	 * Listed server codes pass through unchanged; any other code, e.g. 506, is kept for VIP users
	 * but replaced by 888 for others.
	 */
	public void parseErrorStatus(int status) {
		
		MidPlayerLog.i(TAG, "parseData ", "status " + status);
		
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
			
			mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, status, null);
		} else {
			if(!isVip) {
				mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_NOVIP_UNKNOWN_ERROR, null);
			} else {
				mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, status, null);
			}
		}
	}
	
	
	/**
	 * 解析鉴权请求结果
	 * @param	resultInfo 请求结果
	 */
	public void parseResultInfo(ResultInfo resultInfo) {
		
		// A null result, null data or empty body counts as a network failure: 666 for non-VIP, -17
		// for VIP.
		if(resultInfo == null || resultInfo.getData() == null || TextUtils.isEmpty(resultInfo.getData().toString())) {
			if(!isVip) {
				mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_NOVIP_NETEXCEPTION, null);
			} else {
				mMoretvAuthCallBack.moretvAuth(MoretvAuthCallBack.MORETV_AUTH_FAILE, AuthRequestUtils.AUTH_RESULT_EMPTY, null);
			}
			return;
		}
		
		// Only state 200 is parsed as a body; every other state goes through the error-status
		// mapping.
		if(AuthRequestUtils.SUCCESS == resultInfo.getStateCode()) {
			parseAuthResult(resultInfo.getData().toString());//解析请求到的数据
		} else {
			parseErrorStatus(resultInfo.getStateCode());
		}
	}
	
	/**
	 * post请求
	 * @param resource 服务器端资源
	 * @param params	    鉴权请求参数
	 * @param charset 字符编码
	 */
	public void requestPlayAuth(String resource, Map<String, String> params, String charset) {
		MidPlayerLog.i(TAG, "requestPlayAuth() resource " + resource);

		RequestInfo requestInfo = new RequestInfo();
		requestInfo.setMethod("post");
		Map<String, String> headParams = new HashMap<String, String>();
		// this.params is dereferenced here, so this relies on run having checked it for null.
		headParams.put("signature", this.params.getSignature());
		headParams.put("uuid", this.params.getUuid());
		requestInfo.setHeadParams(headParams);//设置请求头
		
		requestInfo.setParams(params);//设置请求参数
		MidPlayerLog.i(TAG, "requestPlayAuth head = " + headParams);
		MidPlayerLog.i(TAG, "requestPlayAuth params = " + params);

		// Scheme, the "member" domain key and the resource path are what DomainClient gets to
		// locate the endpoint; the resource is used as given to the constructor.
		requestInfo.setScheme(AuthRequestUtils.SCHEME);
		requestInfo.setDomainKey("member");
		requestInfo.setResource(resource);

		MidPlayerLog.i(TAG, "requestPlayAuth", "start http request");
		// The response is parsed inside onFinish, so the callback fires on whatever thread
		// DomainClient calls onFinish from.
		DomainClient domainClient = new DomainClient(new RequestListener() {
			@Override
			public void onFinish(ResultInfo resultInfo) {
			MidPlayerLog.d(TAG, "onFinish", "resultInfo :" + resultInfo);
				parseResultInfo(resultInfo);//解析请求结果
			}
		});
		domainClient.request(requestInfo);
		MidPlayerLog.i(TAG, "requestPlayAuth", "end http request");
	}
	
	@Override
	public void run() {
		// With null params no request is sent and the callback is never called.
		if (this.params != null) {
			Map<String, String> authParams = this.params.getParamsMap();
			requestPlayAuth(resource, authParams, "utf-8");//请求鉴权
		}
	}
}
