package com.dradavex.provider;

public interface IDomainProvider {

    /**
     * Both lookups declare Exception, so every caller must handle failure.
     */
    public String get(String s) throws Exception;
    public String get( String s, String name, int expire) throws Exception;
}
