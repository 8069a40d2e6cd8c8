/*
 * A BaseModule whose getters return fixed values (null name, id 0, disabled) and whose setters
 * ignore their input; cacheData only passes the URI to the base class.
 */
package ucenter;

import android.net.Uri;

import com.lib.core.module.BaseModule;

public class UCenterModule extends BaseModule {

    @Override
    public String getModuleName() {
        return null;
    }

    @Override
    public void setModuleName(String moduleName) {

    }

    @Override
    public int getModuleId() {
        return 0;
    }

    @Override
    public void setModuleId(int i) {

    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void cacheData(Uri uri) {
        super.cacheData(uri);
    }

    @Override
    public void setEnabled(boolean b) {

    }
}
