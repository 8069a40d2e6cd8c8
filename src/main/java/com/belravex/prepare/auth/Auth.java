/*
 * Base for auth backends: auth sends a request, results go to the registered AuthCallBack, destroy
 * stops work; constants are backend type codes.
 */
package com.belravex.prepare.auth;

public abstract class Auth {
	public static final int AUTH_TENCENT = 0;
	public static final int AUTH_MORETV = 1;
	public static final int AUTH_PPTV = 2;
	public AuthCallBack mAuthCallBack = null;
	public abstract void auth(AuthRequestParams params);
	public abstract void destroy();
	public abstract void setAuthCallBack(AuthCallBack mAuthCallBack);
}
