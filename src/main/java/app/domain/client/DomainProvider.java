/*
 * Host source for DomainClient2: getDomain gives the first host for a key, and getNextDomain gives
 * the next one after a failure, or an empty value to stop.
 */
package app.domain.client;

/**
 * 域名提供者
 */
public abstract class DomainProvider {
    public abstract String getDomain(String key);

    public abstract String getNextDomain(String key, String domain, int times);
}
