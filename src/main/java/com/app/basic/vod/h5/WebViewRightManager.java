/*
 * Shows a web page in a right-hand content pane and falls back to a sibling empty layout when
 * loading fails or times out. bindView finds the enclosing FocusManagerLayout to locate the
 * toolbar and empty view, then creates the web view. handleMessage passes the site code of a theme
 * item to setData, which loads it, or it tears the web view down. setData recreates the web view
 * when it is missing, so a teardown followed by another load message still works. The load
 * listener turns web key events into focus events for the host and swaps the web view for the
 * empty view on errors.
 */
package com.app.basic.vod.h5;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.telvino.lib.uisdk.widget.FocusManagerLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.web.listener.ILoadListener;
import com.lib.web.view.FocusWebManagerLayout;
import com.quadarix.android.toolbar.ToolBarView;
import com.quadarix.app.library.R;

import app.vod.common.ErrorCodes2;
import app.playback2.BackPressHandler;
import ui.layout.util.DimensionUtil;

public class WebViewRightManager extends BasicTokenViewManager {
    public static final String TAG = "WebViewRightManager";

    /**
     * Sent with event 274 from onKey when the page hands focus off to the left; EVENT_UP_FOCUS,
     * one higher, is sent the same way for upwards.
     */
    public static final int EVENT_LEFT_FOCUS = 1536;
    public static final int EVENT_UP_FOCUS = EVENT_LEFT_FOCUS + 1;

    public FocusFrameLayout rootLayout;
    public ToolBarView toolBar;

    public View emptyView;
    public FocusWebManagerLayout webManagerLayout;

    /**
     * Last theme item received; its siteCode is the string loaded as the page URL.
     */
    public GlobalModel.ThemeInfo.ThemeItem siteInfo;
    public String url;


    @Override
    public void bindView(View view) {
        super.bindView(view);
        rootLayout = (FocusFrameLayout) view;
        // The toolbar must be found before initWebView runs, because initWebView reads its
        // visibility to choose the top margin.
        FocusManagerLayout managerLayout = findManagerLayout(view);
        if (managerLayout != null) {
            toolBar = managerLayout.findViewById(R.id.poster_right_toolbar);
        }
        emptyView = findEmptyView(view);
        initWebView();
    }

    @Override
    public <T> void handleMessage(int action, T object) {
        super.handleMessage(action, object);
        switch (action) {
            // Stores the theme item and loads its site code; a null item becomes an empty string,
            // which setData ignores, so nothing loads.
            case 256:
                GlobalModel.ThemeInfo.ThemeItem themeItem = (GlobalModel.ThemeInfo.ThemeItem) object;
                this.siteInfo = themeItem;
                setData(this.siteInfo != null ? this.siteInfo.siteCode : "");
                break;

            // Reloads the stored site; after a 263 has removed the web view, setData builds a new
            // one.
            case 264:
                setData(this.siteInfo != null ? this.siteInfo.siteCode : "");
                break;

            case 263:
                // Removing all views also removes the web view; it is destroyed here and created
                // again by the next setData.
                rootLayout.removeAllViews();
                if (webManagerLayout != null) {
                    webManagerLayout.setLoadListener(null);
                    webManagerLayout.destroy();
                    webManagerLayout = null;
                }
                break;
        }
    }

    @Override
    public <T> void setData(T data) {
        // data must be a String; null or empty leaves the current page and visibility unchanged.
        if (data == null) return;
        url = (String) data;
        if (TextUtils.isEmpty(url)) return;
        // Null after a 263 teardown; recreating here adds a fresh view to rootLayout.
        if (webManagerLayout == null) initWebView();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        webManagerLayout.setVisibility(View.VISIBLE);
        webManagerLayout.setLoadingUrl(url);
        webManagerLayout.getWebView().loadUrl(url);
    }

    private View findEmptyView(View view) {
        FocusManagerLayout managerLayout = findManagerLayout(view);
        if (managerLayout == null) return null;
        return managerLayout.findViewById(R.id.poster_right_content_empty_layout);
    }

    /**
     * Walks up from the parent of view, not from view itself, and returns the nearest
     * FocusManagerLayout ancestor, or null when the chain ends without one.
     */
    private FocusManagerLayout findManagerLayout(View view) {
        if (view == null) return null;
        ViewParent parent = view.getParent();
        while (!(parent instanceof FocusManagerLayout)) {
            if (parent == null) {
                return null;
            } else {
                parent = parent.getParent();
            }
        }
        if (parent instanceof FocusManagerLayout) {
            return (FocusManagerLayout) parent;
        } else {
            return null;
        }
    }

    /**
     * The new view starts hidden and setData makes it visible once a URL is loaded. A visible
     * toolbar with children gets a top margin of 90 design units so the page sits below it;
     * otherwise the page fills rootLayout.
     */
    private void initWebView() {
        webManagerLayout = new FocusWebManagerLayout(rootLayout.getContext());
        webManagerLayout.setLoadListener(loadListener);
        webManagerLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (toolBar != null) {
            if (toolBar.getVisibility() == View.VISIBLE && toolBar.getChildCount() > 0) {
                layoutParams.topMargin = DimensionUtil.designToScreen(90);
            }
        }
        webManagerLayout.setLayoutParams(layoutParams);
        rootLayout.addView(webManagerLayout);
    }


    public ILoadListener loadListener = new ILoadListener() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        }

        @Override
        public void onKey(int keycode) {
            // 1 leaves the page to the left, 2 leaves it upwards
            if (1 == keycode) {
                if (eventListener != null) {
                    eventListener.handleViewManager(274, EVENT_LEFT_FOCUS, null);
                }
            }
            if (2 == keycode) {
                if (eventListener != null) {
                    eventListener.handleViewManager(274, EVENT_UP_FOCUS, null);
                }
            }
        }

        // INVISIBLE rather than GONE keeps the web view's layout space; the next setData hides the
        // empty view and shows the web view again.
        @Override
        public void onLoadTimeOut() {
            ServiceManager.getLogService().publish(ErrorCodes2.errorTag, ErrorCodes2.errorCode0008);
            webManagerLayout.setVisibility(View.INVISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }

        }

        // Handled like a timeout but logged with a different error code; the HTTP status is not
        // used.
        @Override
        public void onHttpError(int httpStatus) {
            ServiceManager.getLogService().publish(ErrorCodes2.errorTag, ErrorCodes2.errorCode0009);
            webManagerLayout.setVisibility(View.INVISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBackPress() {
            BackPressHandler.onBackPressed();
        }
    };


}
