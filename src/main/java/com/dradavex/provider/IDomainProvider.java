/*
 * Declares value lookups by domain key; the second overload also takes a previous result and a
 * failure type.
 */
package com.dradavex.provider;

public interface IDomainProvider {

    public String get(String domainKey) throws Exception;
    public String get( String domainKey, String lastGet, int failedType) throws Exception;
}
