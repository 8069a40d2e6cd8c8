/*
 * Module registration for app recommendation that exposes its router constant; every BaseModule
 * accessor returns a fixed default (null name, id 0, disabled), and every setter ignores its
 * argument.
 */
package subject;

import com.lib.core.module.BaseModule;

/**
 * 推荐应用模块
 */
public class AppRecommendModule extends BaseModule {

    /**推荐模块注册路由名称，该参数有模块向外暴露接口*/
    public static final String APP_RECOMMEND_ROUTER_VALUE = "com.app.apprecommend.router.APP_RECOMMEND_ROUTER_VALUE";

    public AppRecommendModule() {
    }

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void setModuleName(String name) {

    }

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void setModuleId(int id) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {

    }
}
