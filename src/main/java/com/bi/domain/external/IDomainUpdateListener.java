/*
 * Same shape as ExternalListener, but updates arrive as two key-to-list maps, source domains and
 * backup domains.
 */
package com.bi.domain.external;

import java.util.HashMap;
import java.util.List;

/**
 * 域名更新回调接口
 * 
 */
public interface IDomainUpdateListener {
    
    /**
     * 网络是否可用
     */
    boolean isNetWorkOn();
    
    void onDomainUpdate(HashMap<String, List<String>>  sourceDomains, HashMap<String, List<String>> backupDomains);
}
