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

    /** A second module's service. */
    public static class OtherModuleService extends Service {
        static final Binder BINDER = new Binder();

        @Override
        public IBinder onBind(Intent intent) {
            return BINDER;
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

    @Test
    public void twoRegisteredServicesBoundThroughOneProxyEachReachTheirOwn() {
        Application app = RuntimeEnvironment.getApplication();
        String first = "player.module.FirstService";
        String second = "player.module.SecondService";
        DynamicService.register(first, ModuleService.class);
        DynamicService.register(second, OtherModuleService.class);
        Intent firstIntent = new Intent(app, DynamicService.class);
        firstIntent.putExtra(DynamicService.EXTRA_SERVICE_NAME, first);
        Intent secondIntent = new Intent(app, DynamicService.class);
        secondIntent.putExtra(DynamicService.EXTRA_SERVICE_NAME, second);
        DynamicService service = Robolectric.buildService(DynamicService.class, firstIntent).create().get();

        assertSame(ModuleService.BINDER, service.onBind(firstIntent));
        assertSame(OtherModuleService.BINDER, service.onBind(secondIntent));
    }
}
