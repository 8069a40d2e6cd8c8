package com.alibaba.wireless.security.open;

import java.util.Map;

/** Stand-in for the security guard SDK's signing input (see SecurityGuardManager). */
public class SecurityGuardParamContext {
    public String appKey;
    public Map<String, String> paramMap;
    public int requestType;
}
