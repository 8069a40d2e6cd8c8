/*
 * Lets the page report its HTML; if the text contains "404 Not Found", the layout's web load flag
 * is cleared, and any other input leaves it unchanged.
 */
package app.webjs;

import android.webkit.JavascriptInterface;

import com.lib.web.view.FocusWebManagerLayout;

public class WebNotFoundInterface {
    public FocusWebManagerLayout layout;

    public WebNotFoundInterface(FocusWebManagerLayout layout){
        this.layout = layout;
    }

    @JavascriptInterface
    public void showSource(String html) {
        if (html != null && html.contains("404 Not Found") && layout != null) {
            layout.setWebLoadFlag(false);
        }
    }

}
