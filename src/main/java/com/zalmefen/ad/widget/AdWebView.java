/*
 * Fills a layout with a single `WebView` created in every constructor. The view uses default
 * clients, JavaScript and a transparent background, so ad pages load through `loadUrl` and the
 * parent shows through.
 */
package com.zalmefen.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AdWebView extends AdReleativeLayout {
    public WebView webView;

    public WebViewClient webViewClient = new WebViewClient() {
    };

    public WebChromeClient webChromeClient = new WebChromeClient() {
    };

    public AdWebView (Context context){
        super(context);
        init(context);
    }


    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        webView = new WebView(context);
        // Sized to fill this layout in both directions, so the page covers the whole ad area.
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode scale the page to fit the view width rather than its
        // natural width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // Transparent, so any area the page leaves unpainted shows the parent's background instead
        // of white.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVisibility(VISIBLE);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }
}
