package com.dradavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dradavex.define.DomainDefine;
import com.dradavex.domainservice.DomainServer;
import com.dradavex.domainservice.DomainService;
import com.dradavex.domainservice.MainActivity;
import com.dradavex.domainservice.define.DomainItem;
import com.dradavex.listener.IDomainUpdateListener;
import com.quadarix.android.App;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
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
        long end = System.currentTimeMillis() + 30000;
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

    /** The program's listener of the domain updates, with the network on or off. */
    private static IDomainUpdateListener listener(final boolean network) {
        return new IDomainUpdateListener() {
            @Override
            public void onDomainUpdate(HashMap<String, List<String>> origin, HashMap<String, List<String>> visible) {
            }

            @Override
            public boolean isNetWorkOn() {
                return network;
            }
        };
    }

    /** Gives the domain service that the program started its start, as Android does; returns its server. */
    private static DomainServer startService(Application app) throws Exception {
        Intent started;
        do {
            started = Shadows.shadowOf(app).getNextStartedService();
        } while (!DomainService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(DomainService.class, started).create().startCommand(0, 1);
        return waitForServer();
    }

    /**
     * App's start starts the domain service on the saved domain list that pointProgram wrote; its
     * update asks the domain server by its key, and the checks of the groups that the update gives
     * reach the stub, whose answers make each group's domain available to the requests.
     */
    @Test
    @Config(application = App.class)
    public void domainChecksOfAStartReachTheStub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DomainServer server = startService(app);
        assertNotNull(server);
        Intent update = null;
        for (long end = System.currentTimeMillis() + 60000; update == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
                if ("com.quadarix.domain.update".equals(sent.getAction())) {
                    update = sent;
                }
            }
        }
        assertNotNull("the domain checks ended in no update", update);
        assertTrue(stub.requests().contains("GET /domain/list"));
        // checked (GET /monitor) and found working
        List<DomainItem> available = server.mDomainProvider.mDomainGroupMap.get("vod").availableDomainList;
        assertEquals(1, available.size());
        assertEquals(stub.host(), available.get(0).domain);
        assertTrue(available.get(0).lastDetect > 0);
        assertEquals(stub.host(), server.getDomain("vod"));
    }

    /** A domain whose check fails leaves the available list: the next domain of its group takes its place. */
    @Test
    public void domainFailingItsCheckIsReplacedByTheNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        String down = "localhost:" + closed;
        FileWriter writer = new FileWriter(new File(app.getFilesDir(), "domains.txt"));
        writer.write("{\"domains\":[{\"name\":\"vod\",\"group\":[\"" + down + "\",\"" + stub.host() + "\"]}]}\n");
        writer.close();
        DomainInit.init(app, listener(true));
        DomainServer server = startService(app);
        assertEquals(down, server.getDomain("vod"));

        // the check that the program asks for by broadcast (the service's DetectReceiver)
        app.sendBroadcast(new Intent(DomainDefine.DOMAIN_ACTION).putExtra("domainKey", "vod"));
        for (long end = System.currentTimeMillis() + 60000; down.equals(server.getDomain("vod")) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(stub.host(), server.getDomain("vod"));
    }

    /** Without a saved domain list the service takes the program's default domains from its asset. */
    @Test
    public void serviceWithoutSavedListTakesTheDefaultDomains() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DomainInit.init(app, listener(false));
        DomainServer server = startService(app);
        assertNotNull(server);
        assertEquals("vod.sample-tv.example", server.getDomain("vod"));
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
