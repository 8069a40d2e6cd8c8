/*
 * Navigation over a stack of pages, each given as a URI and a PageActivity class: push, pop,
 * return to, and replace the top page.
 */
package com.lib.control;

import android.net.Uri;

import com.lib.control.page.PageActivity;

public interface IPageControl {
    void startPage(Uri uri,Class<? extends PageActivity> pageClass);

    void finishPage(Uri uri);

    void backToPage(Uri uri,Class<? extends PageActivity> pageClass);

    void finishAndStartPage(Uri uri,Class<? extends PageActivity> pageClass);
}
