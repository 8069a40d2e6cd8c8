/*
 * Wraps another router and passes routerTo straight to the target, logging the start time and the
 * elapsed milliseconds around the call. It does no matching itself, so its own moduleId and
 * routePath are never set.
 */
package app.router;

import android.content.Context;
import android.net.Uri;

import com.lib.service.ServiceManager;

public class RouterProxy extends BaseRouter {

    public static final String TAG = "RouterProxy";

    public BaseRouter target;

    public RouterProxy(BaseRouter target) {
        this.target = target;
    }

    /**
     * This is a no-op and is not forwarded to the target router.
     */
    @Override
    public void prepare(Uri url) {
    }

    @Override
    public int routerTo(Context context, Uri uri) {
        long start = System.currentTimeMillis();
        ServiceManager.getLogService().develop(TAG, "Router begin: " + start);
        int status = target.routerTo(context, uri);
        ServiceManager.getLogService().develop(TAG, "Router end: " + (System.currentTimeMillis() - start));
        return status;
    }
}
