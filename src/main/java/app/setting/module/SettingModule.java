/*
 * A settings module whose id, name and enabled flag are plain fields read and written by its
 * overrides. When data is cached for it, the incoming Uri is also kept in the app's memory
 * storage.
 */
package app.setting.module;

import android.net.Uri;

import com.lib.core.module.BaseModule;

import app.core.AppBootstrap;

public class SettingModule extends BaseModule {
    public static final String MODULE_TAG = "SettingModule";
    public static final String SETTING_ROUTER_VALUE = "com.app.rank.router.Setting_ROUTER_VALUE";

    public int     moduleId;
    public String  moduleName;
    public boolean enabled;

    @Override
    public void cacheData(Uri data) {
        // The base class handling runs first, and then the same Uri is saved in memory storage
        // under the SETTING_ROUTER_VALUE key.
        super.cacheData(data);
        // 设置跳转到Setting时，保存相应的动作到内存
        AppBootstrap.getStorageManager().saveMemoryData(SETTING_ROUTER_VALUE, data);
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}
