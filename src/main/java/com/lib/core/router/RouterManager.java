/*
 * Routes a Uri through a lazily created singleton that wraps a BaseRouter provider in a
 * RouterProxy, installing a HashRouter provider on first use if none was set. An optional
 * RouterListener can stop a route before it runs and is told once it has run. routeTo is
 * synchronized, so provider and proxy setup cannot race between callers.
 */
package com.lib.core.router;

import android.content.Context;
import android.net.Uri;

import app.config3.ConfigManager2;
import app.router.BaseRouter;
import app.router.HashRouter;
import app.router.RouterProxy;

public class RouterManager {

    public static final String TAG = "RouterManager";
    public static volatile RouterManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked null check see a fully built
     * instance, and the second check inside the lock stops two threads from both creating one.
     */
    public static RouterManager getInstance() {
        if (instance == null) {
            synchronized (RouterManager.class) {
                if (instance == null) {
                    instance = new RouterManager();
                }
            }
        }
        return instance;
    }

    public RouterProxy router;

    public RouterManager() {
    }

    public RouterListener listener;
    public synchronized int routeTo(Context context, Uri uri) {

        if (listener != null) {
            int ret = listener.routerBefore(uri);
            // A listener returning SUCCESS (0) stops the route here, so routerAfter is not called;
            // any other value lets routing continue.
            if (ret == IRouter.SUCCESS) {
                //不跳转
                return ret;
            }
        }

        if (provider == null) {
            // Calls init only when no provider was set through setProvider, so a provider supplied
            // earlier is kept.
            init();

            router = new RouterProxy(provider);
        }
        if(router == null){
            router = new RouterProxy(provider);
        }

        int ret = router.routerTo(context, uri);

        if (listener != null) {
            listener.routerAfter(uri);
        }
        return ret;
    }

    public BaseRouter provider;

    public void setListener(RouterListener listener) {
        this.listener = listener;
    }

    public interface RouterListener {
        <P> int routerBefore(P page);
        <P> void routerAfter(P page);
    }

    public void setProvider(BaseRouter provider) {
        this.provider = provider;
    }

    public void init(){
        setProvider(new HashRouter());
        //不缓存路由配置
        if (ConfigManager2.getInstance().getConfig().router != null) {
            // Clears the router modules held by the shared config object, and only when that
            // router section exists.
            ConfigManager2.getInstance().getConfig().router.modules = null;
        }
    }

}
