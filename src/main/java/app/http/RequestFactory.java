package app.http;

import com.lib.tc.net.BaseHttpRequest;
import com.lib.tc.net.HttpSettings;

/**
 * Makes the sender for a request's settings; UrlConnHttpSender is the one client the app has.
 */
public class RequestFactory {

    public static BaseHttpRequest create(HttpSettings settings) {
        return new UrlConnHttpSender(settings);
    }
}
