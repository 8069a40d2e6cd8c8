package com.lanvezo.ott.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import app.cache.DataCache;
import app.config.AuthConfig;
import app.config.UserConfig;
import app.config.path.SysEnvAdapter;
import app.session.OttContext;
import auth.sdk.AuthenSdk;
import stubs.server.StubServer;
import unnamed.AuthenTask;

/**
 * The device authentication: the SDK set up as the program's start sets it up, the auto-login
 * service started as the program starts it logs the terminal on at the authentication server (the
 * stub server, named by the program's auth setting), keeps the answer and starts the daemon whose
 * AuthenTask renews the token at the AAA server of the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoLoginServiceTest {

    private Thread.UncaughtExceptionHandler previous;
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        // the terminal's MAC as the SDK's debug setting gives it (the machine's own network may have none)
        System.setProperty(SysEnvAdapter.KEY_MAC, "02:00:5E:10:00:01");
        server = StubServer.get();
        app = RuntimeEnvironment.getApplication();
        // as app.startup.BestvAuthHelper does at the program's start
        AuthenSdk.init(app, false);
        AuthConfig.getInstance().setOssBaseUrl(0, "http://" + server.host() + "/aaa");
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        System.clearProperty(SysEnvAdapter.KEY_MAC);
    }

    @Test
    public void terminalLogsOnAndKeepsTheAnswer() throws Exception {
        OttContext.getInstance().startAutoLoginService();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoLoginService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AutoLoginService.class, started).create().get().onHandleIntent(started);

        DataCache cache = DataCache.getInstance();
        assertTrue(server.requests().toString(), cache.isOpened() && cache.isLogined());
        String userId = cache.getCache().getUserID();
        assertTrue(userId, userId.startsWith("U"));
        assertEquals(userId, UserConfig.getInstance().getUid());
        assertEquals("http://" + server.host() + "/aaa", cache.getCache().getAAASrvAddress());
        Intent daemon = shadowOf(app).getNextStartedService();
        assertEquals(AuthenDaemonService.class.getName(), daemon.getComponent().getClassName());

        // the daemon's AuthenTask renews the token and asks the AAA server that the answer named
        ServiceController<AuthenDaemonService> controller = Robolectric.buildService(AuthenDaemonService.class, daemon).create();
        for (int i = 0; i < 600 && AuthenTask.getInstance().runCount == 0; i++) {
            Thread.sleep(50);
        }
        controller.destroy();
        assertTrue(server.requests().toString(), server.requests().contains("POST /aaa/OttService/GetErrorCodeMapping"));
    }
}
