package web.module;

import com.lib.core.module.BaseModule;

/**
 * A module with no behaviour: id 0, no name, always disabled, and its setters keep nothing.
 */
public class WebModule extends BaseModule {

    public static final String WEB_ROUTER_VALUE = "com.app.webs.WEB_ROUTER_VALUE";

    /** Runs a command of the web page (CommandDispatcher); a module without commands does nothing. */
    public void execute(int eventId, String value) {
    }

    /** Answers a query of the web page (CommandDispatcher); empty when the module knows nothing. */
    public String getInfo(int infoId) {
        return "";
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
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void setModuleId(int moduleId) {

    }

    @Override
    public void setModuleName(String moduleName) {

    }

    @Override
    public void setEnabled(boolean enabled) {

    }
}
