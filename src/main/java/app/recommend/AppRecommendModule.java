/*
 * Supplies a BaseModule whose overrides keep no state: the setters store nothing, and the getters
 * return 0, null and false. It also publishes a constant router key string.
 */
package app.recommend;

import com.lib.core.module.BaseModule;

public class AppRecommendModule extends BaseModule {

    public final static String APP_RECOMMEND_ROUTER_VALUE = "com.app.apprecommend.router.APP_RECOMMEND_ROUTER_VALUE";

    @Override
    public void setModuleId(int id) {

    }

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void setModuleName(String name) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean is) {

    }

}
