/*
 * Fills an AppConfig from the app_config JSON text and reports whether the whole document was
 * read. Keys read with get* are required: one that is missing or of the wrong type throws, and the
 * exception is caught, logged and turned into a false result. Keys read with opt* fall back to
 * defaults. Fields are written as parsing goes, so on failure the passed object may be partly
 * filled; ConfigManager2 passes a fresh AppConfig and keeps it only on true. Router entries also
 * build lookup maps from page and link strings to activity class and module id.
 */
package app.config3;

import android.text.TextUtils;

import com.lib.service.ServiceManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigParser {
    public static boolean parseJson(AppConfig appConfig, String content) {
        try {
            // Text that is not a JSON object throws here and yields false.
            JSONObject object = new JSONObject(content);
            appConfig.version = object.getString("version");
            appConfig.code = object.optString("code");
            JSONObject moduleJson = object.getJSONObject("module");
            appConfig.module.useCenterModule = moduleJson.getBoolean("useCenterModule");
            JSONArray moduleJsonArray = moduleJson.getJSONArray("modules");
            for (int i = 0; i < moduleJsonArray.length(); i++) {
                JSONObject item = moduleJsonArray.getJSONObject(i);
                AppConfig.ModuleConfig.ModuleItem firstItem = new AppConfig.ModuleConfig.ModuleItem();
                firstItem.id = item.getInt("id");
                firstItem.name = item.getString("name");
                firstItem.className = item.getString("className");
                firstItem.icon = item.getInt("icon");
                // Missing isEnabled or isDefault keys read as false.
                firstItem.enabled = item.optBoolean("isEnabled");
                firstItem.isDefault = item.optBoolean("isDefault");
                // 解析 isPlugin 字段，设置模块类型
                firstItem.isPlugin = item.optBoolean("isPlugin", false);
                appConfig.module.modules.put(firstItem.id, firstItem);
            }


            JSONObject imageJson = object.getJSONObject("img");
            {
                // imageQuality, imageWidth and imageHeight are not read, so they stay 0 in the
                // parsed config.
                appConfig.image.useBackground = imageJson.getBoolean("isUseBackGround");
                appConfig.image.cacheInMemory = imageJson.getBoolean("isCacheInMemory");
                appConfig.image.cacheOnDisc = imageJson.getBoolean("isCacheOnDisc");
                appConfig.image.memoryCacheSize = imageJson.getInt("memoryCacheSize");
                appConfig.image.discCacheSize = imageJson.getInt("discCacheSize");

                appConfig.image.roundPixels = imageJson.getInt("roundPixels");
                appConfig.image.enabledRound = imageJson.optBoolean("isEnabledRound");
            }
            JSONObject fileJson = object.getJSONObject("file");
            {
                appConfig.file.path = fileJson.getString("path");
            }

            JSONObject logJson = object.getJSONObject("log");
            {
                appConfig.log.consoleAppender = logJson.getBoolean("consoleAppender");
                appConfig.log.fileAppender = logJson.getBoolean("fileAppender");
                appConfig.log.developModel = logJson.getInt("developModel");
                appConfig.log.fileCount = logJson.getInt("fileCount");
                appConfig.log.outLogFormat = logJson.getInt("outLogFormat");
                appConfig.log.outputDateFormat = logJson.getString("outputDateFormat");
                appConfig.log.showAllInfo = logJson.optBoolean("isShowAllInfo");
            }

            JSONObject storageJson = object.getJSONObject("storage");
            // The storage array is named sqlites in the JSON, and each entry needs dbname and
            // version.
            JSONArray array = storageJson.getJSONArray("sqlites");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                AppConfig.StorageConfig.DatabaseEntry databaseEntry = new AppConfig.StorageConfig.DatabaseEntry();
                databaseEntry.name = item.getString("dbname");
                databaseEntry.version = item.getInt("version");
                appConfig.storage.databases.add(databaseEntry);
            }


            // The router section is optional: when it is absent, the router maps and lists stay
            // empty and parsing still succeeds.
            JSONArray routerArray = object.optJSONArray("router");
            if (routerArray != null) {
                for (int i = 0; i < routerArray.length(); i++) {
                    JSONObject item = routerArray.getJSONObject(i);
                    AppConfig.RouterConfig.RouterModule module = new AppConfig.RouterConfig.RouterModule();
                    module.moduleId = item.optInt("moduleId", -1);

                    JSONArray activitiesArray = item.optJSONArray("activities");
                    if (activitiesArray != null) {
                        for (int j = 0; j < activitiesArray.length(); j++) {
                            AppConfig.RouterConfig.RouterActivity activity = new AppConfig.RouterConfig.RouterActivity();
                            JSONObject activityJson = activitiesArray.getJSONObject(j);
                            activity.activityClass = activityJson.optString("activityClass", "");
                            String pages = activityJson.optString("pages", "");
                            if (!TextUtils.isEmpty(pages)) {
                                // split takes a regex, so the bar is escaped. "home|list" gives
                                // two pages, each mapped to this activity's class and the module's
                                // id, and trailing empty pieces, such as the one from "home|", are
                                // dropped.
                                String[] pageArray = pages.split("\\|");
                                for (int index = 0; index < pageArray.length; index++) {
                                    activity.pages.add(pageArray[index]);
                                    appConfig.router.pageActivities.put(pageArray[index], activity.activityClass);
                                    // The module id recorded is the one read above, or -1 when the
                                    // entry had none.
                                    appConfig.router.pageModuleIds.put(pageArray[index], module.moduleId);
                                }
                            }

                            String links = activityJson.optString("links", "");
                            if (!TextUtils.isEmpty(links)) {
                                String[] linksArray = links.split("\\|");
                                for (int index = 0; index < linksArray.length; index++) {
                                    activity.links.add(linksArray[index]);
                                    appConfig.router.pageActivities.put(linksArray[index], activity.activityClass);
                                    appConfig.router.pageModuleIds.put(linksArray[index], module.moduleId);

                                    // A link such as "app:detail" adds both "app" and "detail" to
                                    // linkSegments, besides mapping the full "app:detail" string.
                                    String[] segments = linksArray[index].split(":");
                                    for (int j1 = 0; j1 < segments.length; j1++) {
                                        appConfig.router.linkSegments.add(segments[j1]);
                                    }
                                }
                            }

                            // Activities are added even when they list no pages or links.
                            module.activities.add(activity);
                        }
                    }
                    // Modules are added even when they have no activities array.
                    appConfig.router.modules.add(module);
                }
            }
            // Reached only when every required key was read.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            ServiceManager.getLogService().develop(ConfigManager2.TAG, "解析配饰失败 " + e.getMessage());
        }
        return false;
    }
}
