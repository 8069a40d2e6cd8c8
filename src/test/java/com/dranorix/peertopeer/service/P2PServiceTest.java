package com.dranorix.peertopeer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.IBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** P2PService as P2PClient uses it: bound, initialised, then asked for the play address of a media. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class P2PServiceTest {

    private static IP2PService bind() {
        ServiceController<P2PService> controller = Robolectric.buildService(P2PService.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PService.class);
        IBinder binder = controller.get().onBind(intent);
        return IP2PService.Stub.asInterface(binder);
    }

    private static void waitForInit(IP2PService service) throws Exception {
        // initP2p runs the engine start in an AsyncTask; p2pStart answers true once it is done.
        long end = System.currentTimeMillis() + 30000;
        while (!service.p2pStart("probe", "probe") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        service.p2pStop("probe");
    }

    @Test
    public void mediaGetsItsPlayAddressOnceTheEngineHasStarted() throws Exception {
        IP2PService service = bind();
        String url = "http://cdn.example/video/1.m3u8";
        // Before initP2p the engine is not running: the media is refused and has no address.
        assertFalse(service.p2pStart("media1", url));
        assertEquals("", service.p2pGetPlayUrl("media1"));

        service.initP2p("/data/p2p/lib", "{}");
        waitForInit(service);

        assertTrue(service.p2pStart("media1", url));
        assertEquals(url, service.p2pGetPlayUrl("media1"));

        service.p2pStop("media1");
        assertEquals("", service.p2pGetPlayUrl("media1"));
    }
}
