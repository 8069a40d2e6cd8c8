/*
 * Answers domain lookups for the client through DomainServer2 when its instance exists. Without a
 * server, getDomain falls back to DomainCache2, while getNextDomain returns null and so offers no
 * replacement.
 */
package domain.impl;

import android.content.Context;

import app.domain.client.DomainProvider;

import domain.cache.DomainCache2;
import domain.server.DomainServer2;

public class DomainManagerHandler extends DomainProvider {

    public DomainManagerHandler() {

    }

    public DomainManagerHandler(Context context) {
    }

    @Override
    public String getDomain(final String domainKey) {
        DomainServer2 service = DomainServer2.getInstance();
        if (service != null) {
            return service.getDomain(domainKey);
        }
        return DomainCache2.get(domainKey);

    }

    @Override
    public String getNextDomain(String accessDomain, String currentDomain, int response) {
        DomainServer2 domainServer = DomainServer2.getInstance();
        if (domainServer != null) {
            return domainServer.getAndPostDomain(accessDomain, currentDomain, response);
        }
        return null;
    }
}
