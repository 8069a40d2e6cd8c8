/*
 * Base page manager that stores a page id and a PageHolder token and pushes both onto every view
 * manager passed to addViewManager. bindPageId and bindPageToken must run first, or the views
 * receive whatever the fields hold, null at start.
 */
package com.lib.baseView;

import com.lib.trans.page.bus.BasePageManager;

import app.control.PageHolder;
import j.o.y.b.page.PageBase;
import common.annotation.PlayLogger;

/**
 * 带token的page manager基类
 */
public abstract class BasicTokenPageManager<T extends PageBase> extends BasePageManager<PageBase> {
    public String pageId;
    public PageHolder pageToken;

    @Override
    @PlayLogger
    public void addViewManager(PageBase... vmArray) {
        if (vmArray != null) {
            // A null array does nothing, but each element must be non-null.
            for (PageBase viewManager : vmArray) {
                viewManager.bindPageId(pageId);
                viewManager.bindPageToken(pageToken);
            }
        }
    }

    @Override
    public void bindPageId(String pageId) {
        this.pageId = pageId;
    }

    @Override
    public <E> void bindPageToken(E pageToken) {
        // A token that is not a PageHolder throws ClassCastException here.
        this.pageToken = (PageHolder) pageToken;
    }
}
