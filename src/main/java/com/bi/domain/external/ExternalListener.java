/*
 * Domain-update callback: reports network availability and receives DomainConfig2 entries by key
 * plus a general and an app domain.
 */
package com.bi.domain.external;

import domain.model.DomainConfig2;

import java.util.Map;

/**
 * 域名更新回调接口
 * 
 */
public interface ExternalListener {
    
    /**
     * 网络是否可用
     */
    boolean isNetWorkOn();
    
    void onDomainUpdate(Map<String, DomainConfig2> domainConfigs, String generalDomain, String appDomain);
}
