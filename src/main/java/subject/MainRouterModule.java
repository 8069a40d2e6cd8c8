/*
 * Main router module: after BaseModule's cacheData, it also stores the routing Uri in common
 * memory data under a fixed key; the other accessors return defaults and the setters do nothing.
 */
package subject;

import android.net.Uri;

import com.lib.core.module.BaseModule;
import app.common2.CommonUtil;

/**
 * 主模块
 */
public class MainRouterModule extends BaseModule {

    private static final String TAG = MainRouterModule.class.getName();

    private MainRouterModule() {

    }

    @Override
    public void cacheData(Uri uri) {
        super.cacheData(uri);
        CommonUtil.putMemoryData("com.app.main.router.params", uri);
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
