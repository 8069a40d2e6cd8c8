/*
 * Matches a URI by direct map lookups rather than by scanning module lists: pageActivities maps a
 * page name or link key to a class name, and pageModuleIds maps the same key to a module id.
 * matchRoute builds the link key the same way as BaseRouter and tries the page name first. It then
 * falls back to resolveModuleKey, which retries shorter forms of the key. routerTo stops on any
 * nonzero status, otherwise opens the module through ModuleManager and logs how many milliseconds
 * that took.
 */
package app.router;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.config3.ConfigManager2;
import app.module.ModuleManager;

import com.lib.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HashRouter extends BaseRouter {

    public static final String TAG = "HashRouter";

    /**
     * Returns the class name for the key and sets moduleId from the key that was looked up.
     * Example: "a:b:c" with no direct entry tries "b:c", then "a:b", then "a"; a key with one or
     * two sections tries only its first section, so "a:b" tries "a".
     */
    private String resolveModuleKey(String key) {
        String moduleName = ConfigManager2.getInstance().getConfig().router.pageActivities.get(key);
        String[] sections = key.split(":");
        if (TextUtils.isEmpty(moduleName) && sections.length > 0) {
            //drop one by one to find router when failed
            List<String> keys = new ArrayList<>();
            if (sections.length >= 3) {
                keys.add(sections[1] + ":" + sections[2]);
                keys.add(sections[0] + ":" + sections[1]);
                keys.add(sections[0]);
            } else {
                keys.add(sections[0]);
            }
            for (int j = 0; j < keys.size(); j++) {
                moduleName = ConfigManager2.getInstance().getConfig().router.pageActivities.get(keys.get(j));
                // This is read even when the name is empty, so after a full miss moduleId holds
                // the value for the last key tried, which may be null.
                moduleId = ConfigManager2.getInstance().getConfig().router.pageModuleIds.get(keys.get(j));
                if (!TextUtils.isEmpty(moduleName)) {
                    break;
                }
            }
        } else {
            moduleId = ConfigManager2.getInstance().getConfig().router.pageModuleIds.get(key);
        }
        return moduleName;
    }

    @Override
    public int matchRoute(Uri uri) {
        reset();

        //check link by rule

        boolean exists = false;

        String keys = uri.getQueryParameter("keyScope");

        String pageName = uri.getQueryParameter("page");

        Set<String> allLinkKey = ConfigManager2.getInstance().getConfig().router.linkSegments;

        StringBuilder key = new StringBuilder();

        if (!TextUtils.isEmpty(keys)) {
            String[] keysArray = keys.split(":");

            for (int i = 0; i < keysArray.length; i++) {
                String item = uri.getQueryParameter(keysArray[i]);

                if (!TextUtils.isEmpty(item) && allLinkKey.contains(item)) {
                    if (i > 0) {
                        key.append(":");
                    }
                    key.append(item);
                }
            }
        }

        String realKey = key.toString();

        if (realKey.startsWith(":")) {
            realKey = realKey.substring(realKey.indexOf(":") + 1);
        }

        // neither a page nor a link key was given
        if (TextUtils.isEmpty(pageName) && TextUtils.isEmpty(realKey)) {
            return 1;
        }

        // The page name has priority; the link key is only tried when the page maps to no class.
        routePath = ConfigManager2.getInstance().getConfig().router.pageActivities.get(pageName);

        if (TextUtils.isEmpty(routePath)) { // judge key
            routePath = resolveModuleKey(realKey);
        } else { // judge page name
            // This may be null when the page has no id entry; the check below turns null into -1.
            moduleId = ConfigManager2.getInstance().getConfig().router.pageModuleIds.get(pageName);
        }

        if (TextUtils.isEmpty(routePath)) {
            exists = false;
        } else {
            exists = true;
            // A route with no module id becomes -1, which routerTo then treats as having no
            // destination.
            if (moduleId == null) {
                moduleId = -1;
            }
        }
        if (exists) {
            return 0;
        } else {
            return 2;
        }
    }


    @Override
    public int routerTo(Context context, Uri uri) {
        int status = matchRoute(uri);
        // Unlike DefaultRouter, status 1 (nothing to match) is passed through instead of being
        // turned into 2.
        if (status != 0) {
            return status;
        }

        int mId = getModuleId();
        String rPath = getRoutePath();
        if (mId == -1 || TextUtils.isEmpty(rPath)) {
            ServiceManager.getLogService().publish(TAG, "Can not find route destination !!");
            return 2;
        }

        // The timing covers only openModule and is logged in milliseconds.
        long start = System.currentTimeMillis();

        int result = ModuleManager.getInstance().openModule(mId, uri, context, rPath);

        ServiceManager.getLogService().develop(TAG, "openModule: " + (System.currentTimeMillis() - start));

        return result;
    }

}
