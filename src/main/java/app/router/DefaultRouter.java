/*
 * Matches the URI with the base router and, when that left both a module id and a route path,
 * opens the module through ModuleManager; otherwise it logs the miss and returns 2.
 */
package app.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.module.ModuleManager;

import com.lib.service.ServiceManager;

public class DefaultRouter extends BaseRouter {

    public static final String TAG = "DefaultRouter";

    @Override
    public int routerTo(Context source, Uri uri) {
        // The returned status is ignored and success is judged only from the fields, so status 1
        // also ends as the logged 2.
        super.routerTo(source, uri);
        int mId = getModuleId();
        String rPath = getRoutePath();
        if (mId == -1 || TextUtils.isEmpty(rPath)) {
            ServiceManager.getLogService().publish(TAG, "Can not find route destination !!");
            return 2;
        }
        return ModuleManager.getInstance().openModule(mId, uri, source, rPath);
    }
}
