/*
 * Resolves a URI to a module id and a target class name using the router config, and keeps the
 * match in moduleId and routePath. matchRoute clears both fields, builds a link key from the query
 * parameters named in keyScope, then scans the configured router modules for an activity whose
 * pages contain the page parameter or whose links contain the key. It returns 0 on a match, 1 when
 * there is nothing to match and 2 when no route fits. routerTo only returns that status, and
 * subclasses read the fields afterwards, so an instance holds one match at a time.
 */
package app.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.config3.AppConfig;
import app.config3.ConfigManager2;

import com.lib.core.router.IRouter;

import java.util.Set;

public abstract class BaseRouter implements IRouter {

    /**
     * -1 means no match; reset restores it before every match.
     */
    public Integer moduleId = -1;

    public String routePath = null;

    public void prepare(Uri url) {
    }

    public String getRoutePath() {
        return routePath;
    }

    public int getModuleId() {
        return moduleId;
    }

    public int matchRoute(Uri uri) {
        reset();

        // keyScope lists parameter names separated by colons, for example "a:b"; each named
        // parameter's value becomes one section of the key.
        String keys = uri.getQueryParameter("keyScope");

        String pageName = uri.getQueryParameter("page");

        Set<String> allLinkKey = ConfigManager2.getInstance().getConfig().router.linkSegments;

        StringBuilder key = new StringBuilder();

        if (!TextUtils.isEmpty(keys)) {
            String[] keysArray = keys.split(":");

            for (int i = 0; i < keysArray.length; i++) {
                String item = uri.getQueryParameter(keysArray[i]);

                // Values missing from linkSegments are skipped, but the separator depends on the
                // index. Example: with keyScope "a:b", where a has an unknown value and b has the
                // known value "y", the key is ":y".
                if (!TextUtils.isEmpty(item) && allLinkKey.contains(item)) {
                    if (i > 0) {
                        key.append(":");
                    }
                    key.append(item);
                }
            }
        }

        String realKey = key.toString();

        // Removes that leading colon, so ":y" becomes "y"; only the first colon is stripped.
        if (realKey.startsWith(":")) {
            realKey = realKey.substring(realKey.indexOf(":") + 1);
        }

        // neither a page nor a link key was given
        if ((TextUtils.isEmpty(pageName) && TextUtils.isEmpty(realKey))) {
            return 1;
        }

        for (AppConfig.RouterConfig.RouterModule routerModule : ConfigManager2.getInstance().getConfig().router.modules) {

            for (AppConfig.RouterConfig.RouterActivity routerActivity : routerModule.activities) {
                // Within each activity the page is tested before the link key, and the first hit
                // in config order across all modules wins.
                if (!TextUtils.isEmpty(pageName) && routerActivity.pages.contains(pageName)) {
                    moduleId = routerModule.moduleId;
                    routePath = routerActivity.activityClass;
                    return 0;
                } else if (!TextUtils.isEmpty(realKey) && routerActivity.links.contains(realKey)) {
                    moduleId = routerModule.moduleId;
                    routePath = routerActivity.activityClass;
                    return 0;
                }
            }
        }
        // no route found
        return 2;
    }

    public void reset() {
        moduleId = -1;
        routePath = null;
    }

    @Override
    public int routerTo(Context context, Uri uri) {
        return matchRoute(uri);
    }
}
