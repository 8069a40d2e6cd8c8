/*
 * Supplies a first host per key, and the next one after a failure.
 */
package com.dradavex.client;

/**
 * 域名获取类
 *
 */
public abstract class DomainGetter {

    public abstract String get(String path);

    public abstract String get(String path, String ip, int httpCode);

}
