/*
 * Hosts a WebView with a centered loading bar inside a focusable layout and bridges it to page
 * script in both directions. Page script reaches native code through three JavaScript interfaces
 * and a CommandDispatcher whose modules are all given this layout. Native code reaches the page by
 * loading javascript: URLs for key, focus and visibility events and by posting dispatcher
 * messages. WebViewClient callbacks drive two flags, webLoadFlag after a finished load and
 * webLoadErrorFlag on errors, and keys are forwarded to the page only while the first is set and
 * the second is clear. A posted runnable reports slow loads to the ILoadListener.
 */
package com.lib.web.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.lib.baseView.widget.ProgressBar;
import com.lib.service.ServiceManager;
import com.lib.web.define.ExecWebevent;
import com.lib.web.define.GetWebevent;
import com.lib.web.listener.ILoadListener;
import com.lib.web.listener.IPageListener;
import com.quadarix.app.library.R;

import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.KeyEventUtil;
import app.webjs.PlayWebController;
import app.webjs.WebAppInterface;
import app.webjs.WebNotFoundInterface;
import app.webbridge.CommandDispatcher;
import app.webbridge.account.AccountModule;
import web.bridge.event.EventModule;
import j.o.b0.c.jump.JumpHandler;
import web.bridge.music.MusicModule;
import web.bridge.scaleplay.ScalePlayModule;
import web.bridge.system.SystemModule;

import org.json.JSONObject;

public class FocusWebManagerLayout extends FocusRelativeLayout {

    public static final String TAG = "FocusWebView";

    /**
     * Set by setJumpName and compared in pushInfoToH5 against page-name string resources after
     * every finished load.
     */
    public String mJumpPage;
    public CommandDispatcher mDispatcher;
    public ProgressBar mLoadingBar;
    public ILoadListener mLoaderListener;
    public IPageListener mPageListener;
    public String mLoadingUrl;
    public WebView mWebView;

    /**
     * Becomes true once any page finishes loading; only setWebLoadFlag can clear it again.
     */
    public boolean webLoadFlag = false;
    /**
     * Set by load errors and by two exact console messages, and cleared when the next page starts;
     * while it is set, keys are not forwarded.
     */
    public boolean webLoadErrorFlag = false;

    /**
     * Passed straight to postDelayed, so the value is in milliseconds; the default of 60000 is 60
     * seconds.
     */
    public long timeout = 60000;

    public void showLoading(boolean show) {
        if(show) {
            mLoadingBar.setVisibility(VISIBLE);
        } else {
            mLoadingBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * The web view is added before the loading bar, so the bar is drawn on top of it.
     */
    private void init() {
        setFocusable(true);
        clearFocusDrable();
        initWebView();
        initLoading();
    }

    /**
     * Every module receives this layout, so each module can reach the web view and the other
     * members shown here.
     */
    private void initDispatcher() {
        mDispatcher = new CommandDispatcher();
        mDispatcher.setAccountModule(new AccountModule(this));
        mDispatcher.setCommonModule(new SystemModule(this));
        mDispatcher.setJsModule(new EventModule(this));
        mDispatcher.setMusicModule(new MusicModule(this));
        mDispatcher.setPlayModule(new ScalePlayModule(this));
        mDispatcher.setRouteModule(new JumpHandler(this));
    }

    private void initWebView() {

        mWebView = new WebView(getContext());
        addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        WebSettings ws = mWebView.getSettings();
        ws.setJavaScriptEnabled(true);

        ws.setDomStorageEnabled(true);

        // appcache
        ws.setAppCacheEnabled(true);
        ws.setAppCacheMaxSize(1024 * 1024 * 5); // 设置缓冲大小，5M
        ws.setAllowFileAccess(true);// 可以读取文件缓存(manifest生效)
        // The app cache and the database storage both use the app's cache directory.
        String cacheDirPath = getContext().getCacheDir().getAbsolutePath();
        ws.setAppCachePath(cacheDirPath);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        //设置数据库存储路径
        ws.setDatabasePath(cacheDirPath);

        //设置透明背景
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        //关闭滚动条
        try {
            mWebView.setHorizontalScrollBarEnabled(false);
            mWebView.setVerticalScrollBarEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initDispatcher();

        // Page script sees these objects as window.localObj, window.Android and
        // window.PlayController, and destroy removes them under the same names.
        mWebView.addJavascriptInterface(new WebNotFoundInterface(FocusWebManagerLayout.this), "localObj");
        mWebView.addJavascriptInterface(new WebAppInterface(FocusWebManagerLayout.this), "Android");
        mWebView.addJavascriptInterface(new PlayWebController(FocusWebManagerLayout.this), "PlayController");

    }

    private void initLoading() {
        mLoadingBar = new ProgressBar(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(mLoadingBar, layoutParams);
    }

    public WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // Cancelling first keeps the timeout runnable from reporting a page that did finish.
            removeCallbacks(mTimeoutRunnable);

            if (mWebView == null) return;

            // Hands the page's html innerHTML, wrapped in head tags, back to native code through
            // the localObj interface.
            view.loadUrl("javascript:window.localObj.showSource('<head>'+" + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            webLoadFlag = true;
            //显示webview
            mWebView.setVisibility(VISIBLE);

            if (mLoaderListener != null)
                mLoaderListener.onPageFinished(view, url);

            showLoading(false);

            // 加载完成后推送状态
            pushLoadFinished();
            pushInfoToH5();
        }

        // 加载网络url
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (mWebView == null) return;

            super.onPageStarted(view, url, favicon);
            webLoadErrorFlag = false;

            if (mLoaderListener != null) {
                mLoaderListener.onPageStarted(view, url, favicon);
            }
            // Removing before posting keeps only one countdown pending, so a page that starts
            // again restarts the timer instead of adding a second one.
            removeCallbacks(mTimeoutRunnable);
            postDelayed(mTimeoutRunnable, timeout);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (mWebView == null) return;
            // Stops key forwarding until the next page starts.
            webLoadErrorFlag = true;
            ServiceManager.getLogService().publish("WebpageActivity.onReceivedError", "description=" + description);
            if (mLoaderListener != null) {
                mLoaderListener.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    };

    public Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs a timeout after onPageStarted unless onPageFinished or destroy cancels it, and
            // reports only while progress is below 100.
            if (mWebView.getProgress() < 100) {
                if (mLoaderListener != null) {
                    mLoaderListener.onLoadTimeOut();
                }
            }
        }
    };

    public WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Returning true once the view is gone marks the message as handled without logging
            // it.
            if (mWebView == null) return true;

            ServiceManager.getLogService().develop("WebpageActivity.onConsoleMessage", consoleMessage.message());

            //JS主动抛异常捕抓 html.exit_exception
            if ("Web Console: exit web page exception".equals(consoleMessage.message())) {
                webLoadErrorFlag = true;
            } else if ("Exception: Android.log is undefined".equals(consoleMessage.message())) {
                webLoadErrorFlag = true;
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            // The tests run in order and the first match wins. A title such as "Error 404" reports
            // 404 because the 404 test comes before the Error test, and a title that contains both
            // 404 and 500 reports 404.
            if (mLoaderListener != null && title != null) {
                if (title.contains("找不到网页")) {
                    mLoaderListener.onHttpError(0);
                } else if (title.contains("404")) {
                    mLoaderListener.onHttpError(404);
                } else if (title.contains("500")) {
                    mLoaderListener.onHttpError(500);
                } else if (title.contains("Error")) {
                    mLoaderListener.onHttpError(0);
                }
            }
        }
    };

    public FocusWebManagerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public FocusWebManagerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FocusWebManagerLayout(Context context) {
        super(context);
        init();
    }

    private void pushLoadFinished() {
        JSONObject object = new JSONObject();

        try {
            // Both values are sent as strings, which gives {"status":"200","hasLoad":"true"}.
            object.put("status", "200");
            object.put("hasLoad", "true");
            mDispatcher.postMessage(ExecWebevent.EXEC_COMPLETE_LOAD_HTML, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same status together with the caller's exit type, under whichever message code the
     * caller passes.
     */
    public void pushExitInfo(int code, String exitType) {
        JSONObject object = new JSONObject();

        try {
            object.put("status", "200");
            object.put("exitType", exitType);
            mDispatcher.postMessage(code, object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setLoadingUrl(String url) {
        mLoadingUrl = url;
    }

    /**
     * Returns the loading URL, or an empty string instead of null when no URL has been set.
     */
    public String getKeyWord() {
        if (mLoadingUrl == null) {
            return "";
        }

        return mLoadingUrl;
    }

    public CommandDispatcher getDispatcher() {
        return mDispatcher;
    }

    public void destroy() {
        // Cancelled before the null check, so a pending timeout is always removed.
        removeCallbacks(mTimeoutRunnable);
        if (mWebView == null)
            return;

        try {
            mWebView.removeJavascriptInterface("localObj");
            mWebView.removeJavascriptInterface("Android");
            mWebView.removeJavascriptInterface("PlayController");
        } catch (Exception e) {
            ServiceManager.getLogService().develop(TAG, "remove js interface error");
        }
    }

    /**
     * Replaces the inherited focus params with a transparent drawable and zero focus padding, so a
     * focused layout draws no visible highlight.
     */
    public void clearFocusDrable() {
        mFocusParams = new FocusParams(1.0f, 1.0f, 0f, 0f);
        FocusDrawable drawable = new FocusDrawable(new ColorDrawable(Color.TRANSPARENT));
        mFocusParams.setDrawable(drawable);
        setFocusPadding(0, 0, 0, 0);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        // The page receives 0 when focus is gained and 1 when it is lost, followed by the focus
        // direction.
        if (mWebView != null)
            mWebView.loadUrl("javascript:onWebViewFocusChanged(" + (gainFocus ? 0 : 1) + "," + direction + ")");
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (mWebView != null) {
            // The page receives 0 for VISIBLE and 1 for both INVISIBLE and GONE.
            mWebView.loadUrl("javascript:onWebViewVisiable(" + (visibility == VISIBLE ? 0 : 1) + ")");
        }
    }


    /**
     * Does nothing while no jump name is set. Otherwise it posts an empty message whose code
     * depends on which page resource the name matches, and it posts no message for any other name.
     */
    public void pushInfoToH5() {
        if (TextUtils.isEmpty(mJumpPage)) {
            return;
        }

        // 帐号中心
        if (getContext().getString(R.string.jump_account_home_page).equals(mJumpPage)) {
            getDispatcher().postMessage(ExecWebevent.EXEC_SEND_USERCENTER_INFO, "");

            // 授权登录
        } else if (getContext().getString(R.string.jump_tencent_login_page).equals(mJumpPage)) {
            getDispatcher().postMessage(ExecWebevent.EXEC_SEND_LOGIN_INFO, "");

            // 视频vip会员
        } else if (getContext().getString(R.string.jump_tencent_vip_page).equals(mJumpPage)) {
            getDispatcher().postMessage(ExecWebevent.EXEC_SEND_VIP_INFO, "");
        }
    }

    public WebView getWebView() {
        return mWebView;
    }

    public String getJumpName() {
        return mJumpPage;
    }

    public void setWebLoadFlag(boolean flag) {
        webLoadFlag = flag;
    }

    /**
     * The name is stored even when no listener is set, and in that case false is returned.
     */
    public boolean setJumpName(String jumpName) {
        mJumpPage = jumpName;
        if (mPageListener != null) {
            return mPageListener.onPage(jumpName);
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the dispatcher's scale-mode info is the string "1", this returns false without
        // calling super, so neither this layout nor its children handle the key.
        if(mDispatcher != null){
            Object isShow =  mDispatcher.getInfo(GetWebevent.INFO_SCALE_MODE);
            if("1".equals(isShow)){
                return false;
            }
        }

        // Keys reach the page only after a load has finished without error, for example DPAD_UP as
        // 2, DPAD_LEFT as 1 and ENTER as 5.
        if (webLoadFlag && !webLoadErrorFlag) {
            int keyCode = KeyEventUtil.normalizeKey(event);
            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP: {
                        dispatchKeyEventToWebView(2);
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_DOWN: {
                        dispatchKeyEventToWebView(4);
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_LEFT: {
                        dispatchKeyEventToWebView(1);
                        return true;
                    }
                    case KeyEvent.KEYCODE_DPAD_RIGHT: {
                        dispatchKeyEventToWebView(3);
                        return true;
                    }
                    case KeyEvent.KEYCODE_ENTER: {
                        dispatchKeyEventToWebView(5);
                        return true;
                    }
                    case KeyEvent.KEYCODE_BACK: {
                        // 返回键在抬起时才通知网页
                        return true;
                    }
                }

            } else {
                // Back is forwarded as 6 only when the key is released. Any other key release, and
                // any unmapped key press, falls through and returns false.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dispatchKeyEventToWebView(6);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Calls the page's global dispatchKeyEvent function with the code: 1 left, 2 up, 3 right, 4
     * down, 5 enter, 6 back.
     */
    private void dispatchKeyEventToWebView(int keyCode) {
        if (mWebView == null) return;

        ServiceManager.getLogService().develop(TAG, "dispatchKeyEventToWebView code: " + keyCode);
        mWebView.loadUrl("javascript:dispatchKeyEvent(" + keyCode + ")");
    }

    public void setPageListener(IPageListener pageListener) {
        mPageListener = pageListener;
    }


    public void setLoadListener(ILoadListener loaderListener) {
        mLoaderListener = loaderListener;
    }

    /**
     * The next onPageStarted uses the value as milliseconds; a countdown that is already pending
     * keeps its old delay.
     */
    public void setTimeout(long second) {
        timeout = second;
    }

    /**
     * Relays the key to the load listener; when no listener is set, the key is dropped.
     */
    public void onKey(int key) {
        if (mLoaderListener != null) {
            mLoaderListener.onKey(key);
        }
    }

    /**
     * Relays back presses the same way, and drops them when no load listener is set.
     */
    public void onBackPress() {
        if (mLoaderListener != null) {
            mLoaderListener.onBackPress();
        }
    }

}
