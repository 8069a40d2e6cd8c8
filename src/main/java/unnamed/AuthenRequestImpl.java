/*
 * Builds and sends authentication requests: each operation casts its untyped params to a parameter
 * object, answers null with a parameter-error result, copies fields into an ordered name/value
 * list, turns it into a map and posts it to the URL carried in the params. Failures are never
 * thrown to the caller; any Throwable inside the try marks the returned BesTVResult as an
 * exception return. logon also derives an Authenticator from a password and TV ID and maps the
 * response body to a LogonResult. Three operations send nothing and always report success.
 */
package unnamed;

import android.os.SystemClock;

import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.IAuthenRequest;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.SecretKeyUtil;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AuthenRequestImpl implements IAuthenRequest {
	/**
	 * Tag used by every log line of this class.
	 */
	public final String logTag = "AuthenRequest";

	@Override
	public BesTVResult bindAccount(Object params, int callerType) {
		LogUtils.showLog(logTag, "enter bindAccount(" + params + ", " + callerType + ")");

		BesTVResult besTVResult = new BesTVResult();
        // The cast runs before the null check and outside the try: null casts without error, but
        // params of any other type throws ClassCastException straight to the caller.
        AccountRequestParams requestParams = (AccountRequestParams) params;
		List<BasicNameValuePair> params_L = new ArrayList<BasicNameValuePair>();

		// Null params give a parameter error and no request is sent.
		if (null == requestParams) {
			besTVResult.setParamErrReturn();
			LogUtils.showLog(logTag, "leave bindAccount : return " + besTVResult + ", invalid param");
			return besTVResult;
		}

    	// If building the list or posting throws, the fresh result created above is the one marked
    	// as an exception return.
    	try {
			String URL = StringUtils.safeString(requestParams.url);

			// Each field is passed through StringUtils.safeString before it is added, and list
			// order is insertion order.
			params_L.add(new BasicNameValuePair("SN", StringUtils.safeString(requestParams.sn)));
    		params_L.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(requestParams.userAccount)));
    		params_L.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(requestParams.userToken)));
    		params_L.add(new BasicNameValuePair("TVID", StringUtils.safeString(requestParams.tvid)));
    		params_L.add(new BasicNameValuePair("STBID", StringUtils.safeString(requestParams.stbId)));
    		params_L.add(new BasicNameValuePair("MAC", StringUtils.safeString(requestParams.mac)));
    		params_L.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(requestParams.userToken)));
			// The posted result replaces the local one and is returned as is, so its status comes
			// from HttpRequester.
			besTVResult = HttpRequester.post(StringUtils.safeString(URL), ParamConverter.paramList2Map(params_L));
			
		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn();
		}

		LogUtils.showLog(logTag, "leave bindAccount : return " + besTVResult);
		return besTVResult;
	}

	@Override
	public BesTVResult changeAccountPwd(Object params, int callerType) {
		LogUtils.debug(logTag, "enter changeAccountPwd(" + params + ", " + callerType + ")");
		BesTVResult besTVResult = new BesTVResult();

		besTVResult.setSuccessReturn();
		LogUtils.debug(logTag, "leave changeAccountPwd : return " + besTVResult);
		return besTVResult;
	}

	@Override
	public BesTVResult logon(Object params, int callerType) {
		LogUtils.debug(logTag, "enter logon(" + params + ", " + callerType + ")");

    	BesTVResult besTVResult = new BesTVResult();
        // Same cast-before-check rule as bindAccount: a wrong type throws outside the try.
        LogonParams requestParams = (LogonParams) params;
    	List<BasicNameValuePair> params_L = new ArrayList<BasicNameValuePair>();
    	
    	// Checks params rather than requestParams; both are null together, since casting null
    	// yields null.
    	if (null == params) {
    		besTVResult.setParamErrReturn();
    		LogUtils.debug(logTag, "leave logon : return " + besTVResult + ", invalid param.");
			return besTVResult;
    	}
    	
		String password = StringUtils.safeString(requestParams.password);
		String tvId = StringUtils.safeString(requestParams.tvid);
		String logonURL = StringUtils.safeString(requestParams.logonUrl);
		// The logon URL is logged at error level on every call.
		LogUtils.error(logTag, "logonURL" + logonURL);
					
    	try {
    		// 0. 生成Authenticator
    		if (StringUtils.isNull(password)) {
    			if (StringUtils.isNotNull(requestParams.userId)) {
    				password = SecretKeyUtil.SHA1(requestParams.userId);
    			} else {
    				password = SecretKeyUtil.SHA1("000000");
    			}
    		}
    		// The Authenticator depends on both the effective password and the TV ID, so both must
    		// be settled before this line.
    		String authenticator = AuthenUtils.createAuthenticator(password, tvId);
   	
    		// 1. 拼装参数列表
    		params_L.add(new BasicNameValuePair("TVID", tvId));
    		params_L.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(requestParams.tvProfile)));
    		params_L.add(new BasicNameValuePair("OSProfile", StringUtils.safeString(requestParams.osProfile)));
    		params_L.add(new BasicNameValuePair("STBID", StringUtils.safeString(requestParams.stbId)));
    		params_L.add(new BasicNameValuePair("UserID", StringUtils.safeString(requestParams.userId)));
    		params_L.add(new BasicNameValuePair("MAC", StringUtils.safeString(requestParams.mac)));
    		params_L.add(new BasicNameValuePair("DeviceModel", StringUtils.safeString(requestParams.deviceModel)));
    		params_L.add(new BasicNameValuePair("Authenticator", authenticator));
    		params_L.add(new BasicNameValuePair("LoginMode", StringUtils.safeString(requestParams.loginMode)));
    		params_L.add(new BasicNameValuePair("IdentityType", StringUtils.safeString(requestParams.identityType)));
    		params_L.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(requestParams.partnerUserAccount)));
    		params_L.add(new BasicNameValuePair("PartnerUserPassword", StringUtils.safeString(requestParams.partnerUserPassword)));
    		params_L.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(requestParams.partnerUserToken)));
    		params_L.add(new BasicNameValuePair("ExtendParam", StringUtils.safeString(requestParams.extendParam)));
    		
    		// 2. 直通参数处理
    		passThroughParams(params_L);
   	
    		// 3. 调用服务，发送鉴权请求
    		besTVResult = HttpRequester.post(StringUtils.safeString(logonURL), ParamConverter.paramList2Map(params_L));

            // Expects the posted result to carry a BesTVHttpResult; if it holds null or another
            // type, the throw lands in the catch below.
            BesTVHttpResult besTVHttpResult = (BesTVHttpResult) besTVResult.getObj();
            JSONObject json = besTVHttpResult.getBody();
            // A response without a JSON body leaves the posted result object unchanged.
            if (null != json) {
                LogonResult logonResult = JsonUtils.ObjFromJson(json, LogonResult.class);
                // Stamps the milliseconds since device boot as a decimal string, for example
                // 5400000 becomes "5400000".
                logonResult.setElapsedTime(Long.toString(SystemClock.elapsedRealtime()));
                besTVResult.setResultObj(logonResult);
            }

    	} catch (Throwable e) {
			// Here the catch can run after post has returned, in which case the posted result
			// itself, not the fresh one, is marked as an exception return.
			e.printStackTrace();
			besTVResult.setExceptionReturn();
		}

    	LogUtils.debug(logTag, "leave logon : return " + besTVResult);
        
		return besTVResult;
	}

	@Override
	public BesTVResult operLogon(Object params, int callerType) {
		LogUtils.debug(logTag, "enter operLogon(" + params + ", " + callerType + ")");

		BesTVResult besTVResult = new BesTVResult();
		besTVResult.setSuccessReturn();
		LogUtils.debug(logTag, "leave operLogon : return " + besTVResult);
		return besTVResult;
	}

	@Override
	public BesTVResult unbindAccount(Object params, int callerType) {
		LogUtils.showLog(logTag, "enter unbindAccount(" + params + ", " + callerType + ")");

		BesTVResult besTVResult = new BesTVResult();
		// A wrong params type throws ClassCastException before the try, so it is not turned into
		// an exception return.
		AccountRequestParams requestParams = (AccountRequestParams) params;
		List<BasicNameValuePair> params_L = new ArrayList<BasicNameValuePair>();
		if (null == requestParams) {
			besTVResult.setParamErrReturn();
			LogUtils.showLog(logTag, "leave unbindAccount : return " + besTVResult + ", invalid param");
			return besTVResult;
		}

		try {
			String URL = StringUtils.safeString(requestParams.url);

			params_L.add(new BasicNameValuePair("SN", StringUtils.safeString(requestParams.sn)));
			params_L.add(new BasicNameValuePair("PartnerUserAccount", StringUtils.safeString(requestParams.userAccount)));
			params_L.add(new BasicNameValuePair("PartnerUserToken", StringUtils.safeString(requestParams.userToken)));
			params_L.add(new BasicNameValuePair("TVID", StringUtils.safeString(requestParams.tvid)));
			params_L.add(new BasicNameValuePair("STBID", StringUtils.safeString(requestParams.stbId)));
			params_L.add(new BasicNameValuePair("MAC", StringUtils.safeString(requestParams.mac)));
			besTVResult = HttpRequester.post(StringUtils.safeString(URL), ParamConverter.paramList2Map(params_L));

		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn();
		}

		LogUtils.showLog(logTag, "leave unbindAccount : return " + besTVResult);
		return besTVResult;
	}

	@Override
	public BesTVResult updateErrCodeMapping(Object params, int callerType) {
		LogUtils.debug(logTag, "enter updateErrCodeMapping(" + params + ", " + callerType + ")");

		BesTVResult besTVResult = new BesTVResult();
		AccountRequestParams requestParams = (AccountRequestParams) params;
		List<BasicNameValuePair> params_L = new ArrayList<BasicNameValuePair>();

		if (null == requestParams) {
			besTVResult.setParamErrReturn();
			LogUtils.debug(logTag, "leave updateErrCodeMapping : return " + besTVResult + ", invalid param");
			return besTVResult;
		}

		try {
			String URL = StringUtils.safeString(requestParams.url);

			params_L.add(new BasicNameValuePair("UserID", StringUtils.safeString(requestParams.userId)));
			params_L.add(new BasicNameValuePair("TVID", StringUtils.safeString(requestParams.tvid)));
			params_L.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(requestParams.tvProfile)));
			params_L.add(new BasicNameValuePair("MAC", StringUtils.safeString(requestParams.mac)));
			params_L.add(new BasicNameValuePair("UserAccount", StringUtils.safeString(requestParams.userAccount)));
			params_L.add(new BasicNameValuePair("BmsUserToken", StringUtils.safeString(requestParams.userToken)));
			besTVResult = HttpRequester.post(StringUtils.safeString(URL), ParamConverter.paramList2Map(params_L));

		} catch (Throwable e) {
			e.printStackTrace();
			besTVResult.setExceptionReturn();
		}

		LogUtils.debug(logTag, "leave updateErrCodeMapping : return " + besTVResult);
		return besTVResult;
	}

	@Override
	public BesTVResult updateOperToken(Object params, int callerType) {
		LogUtils.debug(logTag, "enter updateOperToken(" + params + ", " + callerType + ")");

		BesTVResult besTVResult = new BesTVResult();
		besTVResult.setSuccessReturn();
		LogUtils.debug(logTag, "leave updateOperToken : return " + besTVResult);
		return besTVResult;
	}
	
	/**
	 * Returns the same list unchanged; logon ignores the return value, so any change here must be
	 * made in place on the list passed in.
	 */
	public List<BasicNameValuePair> passThroughParams(List<BasicNameValuePair> List) {
		return List;
	}

}
