package com.belravex.player.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;

import com.belravex.log.MidPlayerLog;

/**
 * Context handed to dynamic modules so their service bindings can be routed through
 * DynamicService.
 */
public class DynamicContext extends ContextWrapper {
    public static final String TAG = DynamicContext.class.getSimpleName();

    public DynamicContext(Context base) {
        super(base);
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        MidPlayerLog.i(TAG, "bindService", " service = [" + service + "], conn = [" + conn + "], flags = [" + flags + "]");
        // A component-less intent (an action and a package) has no class name and is passed on
        // unchanged.
        String className = service.getComponent() == null ? null : service.getComponent().getClassName();
        // Registered service class names are rewritten to bind DynamicService, carrying the real
        // name as an extra and as the action, so that each name is a binding of its own (extras
        // alone do not tell bindings apart).
        if (DynamicService.exist(className)) {
            service = new Intent(this, DynamicService.class);
            service.setAction(className);
            service.putExtra(DynamicService.EXTRA_SERVICE_NAME, className);
        }
        return super.bindService(service, conn, flags);
    }

    @Override
    public Context getApplicationContext() {
        // Returns itself so modules calling getApplicationContext keep this routing.
        return this;
    }
}
