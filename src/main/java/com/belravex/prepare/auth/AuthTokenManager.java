/*
 * Process-wide singleton holding a replaceable map of auth domains and handing out Auth backends
 * built by ThirdPartyHelperFactory.
 */
package com.belravex.prepare.auth;

import com.belravex.player.core.ThirdPartyHelperFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 单例管理鉴权服务
 */
public class AuthTokenManager {
	public static final String TAG = "AuthTokenManager";
	//鉴权方域名集合
	public Map<String, String> domainMap = new HashMap<String, String>();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance, so
     * racing first calls share one manager.
     */
    public static volatile AuthTokenManager manager = null;
    
    /**
     * @return 返回鉴权服务管理对象
     */
    public static AuthTokenManager getInstance() {
        if(manager == null){
        	synchronized (AuthTokenManager.class) {
        		if(manager == null){
        			manager = new AuthTokenManager();
                }
			}
        }
        return manager;
    }
    
    /**
     * Every call goes to the factory; this manager keeps no reference to the result.
     */
    public Auth getAuth(String firstAuthDomain, Map<String, Object> mHttpRequests) {
    	return ThirdPartyHelperFactory.createAuth(firstAuthDomain, mHttpRequests);
    }
    
    /**
     * 获取鉴权服务域名集合
     */
	public Map<String, String> getDomainMap() {
		return domainMap;
	}

	/**
	 * 设置鉴权服务域名集合
	 * @param domainMap 鉴权服务域名集合
	 */
	public void setDomainMap(Map<String, String> domainMap) {
		this.domainMap = domainMap;
	}
}
