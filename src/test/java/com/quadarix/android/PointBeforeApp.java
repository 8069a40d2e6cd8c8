package com.quadarix.android;

import com.lib.service.ServiceManager;

import org.robolectric.annotation.Config;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import app.log2.LogcatLogService;
import stubs.server.StubServer;

/**
 * The program's hosts point at the stub server before App is created, for the start command and
 * every test that runs the program's Application: Robolectric calls this (registered in
 * META-INF/services) as it sets up each test's application, before the Application's onCreate,
 * whose start work (InitHelper, BIInit, the ad whitelist) already asks the program's hosts.
 */
public class PointBeforeApp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Class<?> application = ConfigurationRegistry.get(Config.class).application();
        // by name: the test's Config holds classes of the loader outside the sandbox
        String name = application.getName();
        if (name.equals(App.class.getName()) || name.equals(Config.DEFAULT_APPLICATION.getName())) {
            try {
                // the program's log, which App registers at start (the settings' switches log their change)
                ServiceManager.registerService(ServiceManager.SERVICE_LOG, new LogcatLogService());
                StubServer.get().pointProgram();
            } catch (java.io.IOException e) {
                throw new IllegalStateException("the stub server does not start", e);
            }
        }
    }
}
