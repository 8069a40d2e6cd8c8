/*
 * A BaseModule carrying a router value constant. Its name, id and enabled getters return null, 0
 * and false, and its setters store nothing.
 */
package subject;

import com.lib.core.module.BaseModule;

public class AppRecommendModule extends BaseModule {

    public final static String APP_RECOMMEND_ROUTER_VALUE = "com.app.apprecommend.router.APP_RECOMMEND_ROUTER_VALUE";

    public String getModuleName() {
        return null;
    }

    public void setModuleName(String moduleName) {

    }

    public int getModuleId() {
        return 0;
    }

    public void setModuleId(int moduleId) {

    }

    public boolean isEnabled() {
        return false;
    }

    public void setEnabled(boolean enabled) {

    }

}
