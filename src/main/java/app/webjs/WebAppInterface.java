/*
 * Exposes general methods to the page's JavaScript. Commands and queries go to the dispatcher,
 * back and key events are posted to the main thread before reaching the layout, and signing and
 * logging are done directly.
 */
package app.webjs;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lib.service.ServiceManager;
import com.lib.web.view.FocusWebManagerLayout;

import app.common2.CommonUtil;

/**
 * <p/>
 * 供网页调用的app通用接口
 */
public class WebAppInterface {

    public static final String TAG = "WebAppInterface";

    public FocusWebManagerLayout layout;

    public WebAppInterface(FocusWebManagerLayout layout) {
        this.layout = layout;
    }

    @JavascriptInterface
    public String md5Encrypt(String codeSrc) {
        String encryptCode = CommonUtil.signWithSecret(codeSrc);
        ServiceManager.getLogService().develop(TAG, encryptCode);
        return encryptCode;
    }


    /**
     * Always returns "0" as soon as the command is queued, before it has run.
     */
    @JavascriptInterface
    public String execCommonEvent(int eventId, String value) {
        ServiceManager.getLogService().develop(TAG, "execCommonEvent:" + eventId + " value:" + value);
        layout.getDispatcher().postMessage(eventId, value);
        return "0";
    }

    @JavascriptInterface
    public String getCommonInfo(String infoId) {
        String commonInfo = "";
        try {
            // A null, empty or non-numeric id yields "", the last because parseInt's
            // NumberFormatException is caught below.
            if (infoId != null && infoId.length() > 0) {
                int id = Integer.parseInt(infoId);
                commonInfo = layout.getDispatcher().getInfo(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return commonInfo;
    }

    @JavascriptInterface
    public void back() {
        ServiceManager.getLogService().publish(TAG, "WebAppInterface, back()");
        // JavascriptInterface methods are called on a WebView background thread, so view work is
        // posted to the main looper; the null check runs when the post executes.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    layout.onBackPress();
                }
            }
        });
    }

    @JavascriptInterface
    public void outKey(final int keyCode) {
        ServiceManager.getLogService().publish(TAG, "WebAppInterface, keyNum:" + keyCode);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (layout != null) {
                    // Same main-thread hop as back; the key code is passed through unchanged.
                    layout.onKey(keyCode);
                }
            }
        });
    }

    @JavascriptInterface
    public void log(String message) {
        ServiceManager.getLogService().publish(TAG, message);
    }
}
