/*
 * Enum singleton that chooses the authentication service implementation once and then hands the
 * same object to every caller.
 */
package unnamed;

import app.authen.request.OfflineAuthenService;
import com.lanvezo.ott.manager.authen.IAuthenService;
import com.lanvezo.ott.utils.LogUtils;

public enum AuthenManager2 {
    INSTANCE;

    private IAuthenService authenService = null;
    private Class serviceClass = null;

    AuthenManager2() {

    }

    /**
     * Creates serviceClass by reflection; a null class or any failure gives null, so the default
     * choice runs instead.
     */
    private IAuthenService createService() {
        if (serviceClass != null) {
            try {
                return (IAuthenService)serviceClass.newInstance();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The argument is ignored. AuthServiceImpl is the default, and when DefaultConfig reports mode
     * two, OfflineAuthenService replaces it because that check runs last. The result is cached for
     * later calls.
     */
    public IAuthenService getAuthenService(Object noUsed) {
        if(authenService == null) {
            //尝试创建对应的服务
            authenService = createService();
        }

        if(authenService == null) {
            //默认情况
            authenService = new AuthenServiceImpl();

            if (DefaultConfig.getInstance().isOemFlagBit4Set())
                authenService = new AuthenServiceImpl();

            if (DefaultConfig.getInstance().isModeTwo())
                authenService = new OfflineAuthenService();
        }

        if(authenService != null)
            LogUtils.showLog("AuthenService use " + authenService.getClass().getSimpleName());
        return authenService;
    }

}
