/*
 * Logon parameters with defaults: loginMode "1", identityType "2", and null encryptKey and
 * extendParam.
 */
package app.authen.request;

/**
 * 类：LogonParam
 */

public class LogonParam extends BaseAuthenParam {
    //为空时由UserID生成
    public String encryptKey = null;

    public String loginMode = "1";

    public String identityType = "2";

    public String extendParam = null;
}
