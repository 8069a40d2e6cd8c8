package com.dradavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.dradavex.domainservice.DomainServer;
import com.dradavex.domainservice.DomainService;
import com.dradavex.domainservice.MainActivity;
import com.dradavex.listener.IDomainUpdateListener;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/** DomainInit starts DomainService, which builds the domain server that resolves the program's hosts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DomainServiceTest {

    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        // the program's log, which App registers at start
        com.lib.service.ServiceManager.registerService(com.lib.service.ServiceManager.SERVICE_LOG, new app.log2.LogcatLogService());
        // the program's hosts, HTTP-DNS among them, point at the stub server
        stub = StubServer.get();
        stub.pointProgram();
    }

    @After
    public void tearDown() {
        DomainServer.mServer = null;
        // the settings stay on the stub: the domain executor may still be resolving
    }

    /** The service builds the server on the domain executor; waits until it is there. */
    private static DomainServer waitForServer() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (DomainServer.getInstance() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return DomainServer.getInstance();
    }

    @Test
    public void serviceResolvesHostsFromTheSavedDomainList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getFilesDir(), "domains.txt");
        FileWriter writer = new FileWriter(saved);
        writer.write("{\"domains\":[{\"name\":\"vod\",\"group\":[\"vod.stub.test\"]}]}\n");
        writer.close();

        final boolean[] network = {false};
        DomainInit.init(app, new IDomainUpdateListener() {
            @Override
            public void onDomainUpdate(HashMap<String, List<String>> origin, HashMap<String, List<String>> visible) {
            }

            @Override
            public boolean isNetWorkOn() {
                return network[0];
            }
        });
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(DomainService.class.getName(), started.getComponent().getClassName());

        Robolectric.buildService(DomainService.class, started).create().startCommand(0, 1);
        DomainServer server = waitForServer();
        assertNotNull(server);
        assertEquals("vod.stub.test", server.getDomain("vod"));
    }

    @Test
    public void serviceWithoutParamsBuildsNoServer() throws Exception {
        DomainService service = Robolectric.buildService(DomainService.class, new Intent()).create().startCommand(0, 1).get();
        assertNull(service.spClass);
        assertNull(DomainServer.getInstance());
    }

    @Test
    public void mainActivityStartsAndStopsTheService() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DomainService.class.getName(), Shadows.shadowOf(app).getNextStartedService().getComponent().getClassName());
        controller.destroy();
        assertEquals(DomainService.class.getName(), Shadows.shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
