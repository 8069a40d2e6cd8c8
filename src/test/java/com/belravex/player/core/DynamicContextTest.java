package com.belravex.player.core;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DynamicContext, the context that player modules bind their services through. */
@RunWith(RobolectricTestRunner.class)
public class DynamicContextTest {

    @Test
    public void aBindByActionAndPackageIsPassedOnUnchanged() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("player.module.action.BIND").setPackage(app.getPackageName());
        Binder binder = new Binder();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(app.getPackageName(), "player.module.BoundService"), binder);
        IBinder[] connected = new IBinder[1];
        new DynamicContext(app).bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                connected[0] = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(binder, connected[0]);
    }
}
