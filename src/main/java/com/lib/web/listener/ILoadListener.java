/*
 * Callbacks for page loading, relayed keys and errors; FocusWebManagerLayout calls each one only
 * after a listener has been set.
 */
package com.lib.web.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface ILoadListener {
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
    void onKey(int keyCode);
    void onBackPress();
    void onLoadTimeOut();
    void onHttpError(int status);
}
