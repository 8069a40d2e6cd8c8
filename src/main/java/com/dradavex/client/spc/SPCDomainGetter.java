/*
 * Resolves a domain key from a running DomainServer first, then from the persisted DomainSpcCache,
 * and for the single-key form finally from DomainDefault.
 */
package com.dradavex.client.spc;

import android.content.Context;

import com.dradavex.client.DomainGetter;
import com.dradavex.client.cache.DomainSpcCache;
import com.dradavex.define.DomainDefault;
import com.dradavex.domainservice.DomainServer;

/**
 * @Desc: 通过本地持久化方式 获取域名信息
 */
public class SPCDomainGetter extends DomainGetter {

    public SPCDomainGetter() {
    }

    /**
     * Only this constructor initialises the cache singleton; with the no-arg one, the cache branch
     * works only if something else called init.
     */
    public SPCDomainGetter(Context context) {
        DomainSpcCache.ins().init(context);
    }

    @Override
    public String get(String key) {
        String domain = null;

        if (DomainServer.getInstance() != null) {
            domain = DomainServer.getInstance().getDomain(key);
        } else if (DomainSpcCache.ins().isEnable()) {
            domain = DomainSpcCache.ins().get(key);
        } else {
            // 既没有domain 也没有缓存 只能 使用 默认 域名
            domain = DomainDefault.getDefaultDomain(key);
        }
        return domain;
    }

    @Override
    public String get(String key, String action, int state) {
        // Unlike get(key), there is no default fallback here: null comes back when there is
        // neither a server nor an enabled cache.
        String domain = null;

        if (DomainServer.getInstance() != null) {
            domain = DomainServer.getInstance().getAndPostDomain(key, action, state);
        } else if (DomainSpcCache.ins().isEnable()) {
            domain = DomainSpcCache.ins().get(key, action, state);
        }
        // else no domain, just return null
        return domain;
    }
}
