/*
 * A module whose only active behaviour is caching router data: cacheData runs the base handling,
 * then stores the Uri in memory data under a fixed key. Its id, name and enabled getters return
 * fixed values (0, null and false), and their setters ignore their arguments.
 */
package app.subject.router;

import android.net.Uri;

import com.lib.core.module.BaseModule;

import app.common2.CommonUtil;

public class RouterModule extends BaseModule {
    public static final String TAG = "j.g.i.a";

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void setModuleId(int moduleId) {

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
    public void setEnabled(boolean enabled) {

    }

    @Override
    public void cacheData(Uri data) {
        super.cacheData(data);
        CommonUtil.putMemoryData("com.app.main.router.params", data);
    }
}
