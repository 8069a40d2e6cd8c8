/*
 * Looks up a string by key, optionally with a caller name and an int type; either lookup may
 * throw.
 */
package com.bi.domain.provider;

/**
 * 域名提供者
 * 
 * 
 */
public interface IDomainProvider {
    public String get(String key) throws Exception;
    public String get(String key, String caller, int type) throws Exception;

}
