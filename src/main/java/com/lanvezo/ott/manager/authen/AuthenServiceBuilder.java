/*
 * Picks one IAuthenService lazily and caches it in a single-element enum. A class registered
 * through setAuthenServiceClass takes priority and is created by reflection. Otherwise
 * BuildAuthenService chooses between the default and offline implementations by configuration
 * flags.
 */
package com.lanvezo.ott.manager.authen;

import com.lanvezo.ott.utils.LogUtils;

import app.config.DefaultConfig;
import app.authen.request.AuthenServiceImpl;
import app.authen.request.OfflineAuthenService;

public enum AuthenServiceBuilder {
    /**
     * singleton instance,do not create other
     */
    INSTANCE;
    public IAuthenService mInstance;
    /**
     * This is set at most once, because later calls to setAuthenServiceClass are ignored.
     */
    public Class mClsAuthenService;

    private AuthenServiceBuilder() {
        mInstance = null;
        mClsAuthenService = null;
    }


    /**
     * 返回鉴权服务实例,优先使用已设置的服务类
     */
    public IAuthenService BuildAuthenService(Object param) {
        // Once an instance is cached, every later call returns it unchanged, whatever param is.
        if (mInstance == null) {
            mInstance = buildServiceFromCls();
        }
        if (mInstance == null) {
            mInstance = new AuthenServiceImpl();


            if (DefaultConfig.getInstance().isBit2Set()) {

                mInstance = new AuthenServiceImpl();
            }

            // This flag is checked last, so the offline service wins when both flags are set.
            if (DefaultConfig.getInstance().isModeTwo()) {

                mInstance = new OfflineAuthenService();
            }
        }

        if (mInstance != null) {
            LogUtils.showLog("AuthenService use " + mInstance.getClass().getSimpleName());
        }

        return mInstance;
    }

    /**
     * Registering a class after an instance has been cached does not change the service that is
     * returned.
     */
    public void setAuthenServiceClass(Class cls) {
        if (cls != null && mClsAuthenService == null) {
            this.mClsAuthenService = cls;
        }
    }

    private IAuthenService buildServiceFromCls() {
        IAuthenService service = null;

        if (mClsAuthenService != null) {

            try {

                // This needs an accessible no-arg constructor. Any failure is printed and leaves
                // service null, so the builder falls back to the flag-based defaults.
                service = (IAuthenService) mClsAuthenService.newInstance();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        return service;
    }
}
