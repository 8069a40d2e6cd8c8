// Stand-in for the parameter-check error of the Taobao open-platform (TOP) SDK, which is not served.
package com.taobao.api;

public class ApiRuleException extends ApiException {
    public ApiRuleException(String errCode, String errMsg) {
        super(errCode, errMsg);
    }
}
