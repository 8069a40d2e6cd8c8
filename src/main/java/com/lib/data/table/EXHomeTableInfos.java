package com.lib.data.table;

/**
 * A home page's layout as the server sends it: when it was cached and its content.
 */
public class EXHomeTableInfos
{
    public String cacheDate;
    public EXInnerData data;
}
