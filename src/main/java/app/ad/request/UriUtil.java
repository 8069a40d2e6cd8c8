/*
 * Reports whether an installed activity can handle a VIEW intent for a URI, returning false rather
 * than throwing for empty input, a null context or any exception.
 */
package app.ad.request;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

public class UriUtil {
    public static final String TAG = "URIUtil";

    public static boolean canResolveUri(String uri, Context context) {
        try {
            if (TextUtils.isEmpty(uri)) {
                return false;
            }
            if (context == null) {
                return false;
            }
            Uri actionUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW).setData(actionUri);
            PackageManager manager = context.getPackageManager();
            // resolveActivity returns null when no activity matches, e.g. a custom scheme whose
            // handler is not installed.
            if (intent.resolveActivity(manager) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger2.logVerbose(TAG, "canResolveUri: exception=", e);
            return false;
        }
    }
}
