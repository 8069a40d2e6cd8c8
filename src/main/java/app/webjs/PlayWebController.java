/*
 * Exposes play commands and queries to JavaScript and forwards them to the dispatcher with 100000
 * added to each id. So page play id 3 becomes 100003 and reaches the play module rather than
 * whatever handles plain id 3.
 */
package app.webjs;

import android.webkit.JavascriptInterface;

import com.lib.service.ServiceManager;
import com.lib.web.view.FocusWebManagerLayout;

/**
 * web播放操作类
 */
public class PlayWebController {
    public static final String TAG = "WebPlayController";
    public FocusWebManagerLayout layout;

    public PlayWebController(FocusWebManagerLayout layout) {
        this.layout = layout;
    }

    @JavascriptInterface
    public void execPlayEvent(int eventId, String value) {
        ServiceManager.getLogService().develop(TAG, "execPlayEvent: " + eventId + " value:" + value);
        layout.getDispatcher().postMessage(eventId + 100000, value);
    }

    @JavascriptInterface
    public String getPlayInfo(int infoId) {
        ServiceManager.getLogService().develop(TAG, "getPlayInfo: " + infoId);
        return layout.getDispatcher().getInfo(infoId + 100000);
    }
}
