/*
 * Base view manager that keeps the page id and PageHolder token handed down by its page manager; a
 * non-PageHolder token fails the cast in bindPageToken.
 */
package com.lib.baseView;

import app.control.PageHolder;
import j.o.y.b.page.PageBase;

/**
 * 带token的view manager基类
 */
public abstract class BasicTokenViewManager extends PageBase {
    public String pageId;
    public PageHolder pageToken;

    @Override
    public void bindPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public <E> void bindPageToken(E pageToken) {
        this.pageToken = (PageHolder) pageToken;
    }
}
