package com.belravex.player.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * DynamicService stands in for a service of a player module that registers itself at run time
 * (the manifest does not name it): binding goes to the registered service, destroying is
 * forwarded to it, and a name nobody registered binds to nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicServiceTest {

    /** A module's service, as a player module registers it. */
    public static class ModuleService extends Service {
        static final Binder BINDER = new Binder();
        static boolean created;
        static boolean destroyed;

        @Override
        public void onCreate() {
            created = true;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return BINDER;
        }

        @Override
        public void onDestroy() {
            destroyed = true;
        }
    }

    @Test
    public void bindingARegisteredServiceReachesThatService() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "player.module.ModuleService";
        DynamicService.register(name, ModuleService.class);
        assertTrue(DynamicService.exist(name));

        Intent intent = new Intent(app, DynamicService.class);
        intent.putExtra(DynamicService.EXTRA_SERVICE_NAME, name);
        ServiceController<DynamicService> controller = Robolectric.buildService(DynamicService.class, intent).create();

        assertSame(ModuleService.BINDER, controller.get().onBind(intent));
        assertTrue(ModuleService.created);
        controller.destroy();
        assertTrue(ModuleService.destroyed);
    }

    @Test
    public void anUnregisteredNameBindsToNothing() {
        Application app = RuntimeEnvironment.getApplication();
        String name = "player.module.NotRegistered";
        assertFalse(DynamicService.exist(name));
        Intent intent = new Intent(app, DynamicService.class);
        intent.putExtra(DynamicService.EXTRA_SERVICE_NAME, name);
        DynamicService service = Robolectric.buildService(DynamicService.class, intent).create().get();
        assertNull(service.onBind(intent));
    }
}
