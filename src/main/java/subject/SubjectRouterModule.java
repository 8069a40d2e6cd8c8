/*
 * A BaseModule whose cacheData runs the base caching and then stores the Uri in memory data under
 * a router-params key. Its name, id and enabled getters return null, 0 and false.
 */
package subject;

import android.net.Uri;

import app.common2.CommonUtil;
import com.lib.core.module.BaseModule;

public class SubjectRouterModule extends BaseModule {

    private static final String TAG = SubjectRouterModule.class.getName();

    /**
     * Private, so code outside this class can't construct one with new.
     */
    private SubjectRouterModule() {
    }

    @Override
    public void cacheData(Uri uri) {
        super.cacheData(uri);
        CommonUtil.putMemoryData("com.app.main.router.params", uri);
    }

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
