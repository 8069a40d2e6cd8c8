package com.lib.logservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import com.lib.service.ILogServiceAidlInterface;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.logcat.ServiceLogcatHelper;

/**
 * LogcatService starts and stops the log upload for its client (ServiceLogcatHelper) and binds
 * LogoutService to watch it: when LogoutService goes away, a running upload stops and the
 * binding ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class LogcatServiceTest {

    @Test
    public void uploadStopsWhenLogoutServiceGoesAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogcatService service = Robolectric.buildService(LogcatService.class).create().get();
        ILogServiceAidlInterface client = ILogServiceAidlInterface.Stub.asInterface(service.onBind(new Intent()));

        client.setUserInfo("02:00:00:00:00:01", "dev1", "1.0");
        client.startUploadLog("crash.log", "sid1", 2);
        assertTrue(service.uploading);
        assertNotNull(ServiceLogcatHelper.getInstance().logcatReader);
        assertEquals("crash.log", ServiceLogcatHelper.getInstance().fileName);

        // the peer it watches is the manifest's LogoutService
        LogoutService logout = Robolectric.buildService(LogoutService.class).create().get();
        ComponentName name = new ComponentName(app, LogoutService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, logout.onBind(new Intent()));
        client.connectionService();
        assertNotNull(app.getPackageManager().resolveService(new Intent(app, LogoutService.class), 0));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);

        connection.onServiceDisconnected(name);
        assertFalse(service.uploading);
        assertNull(ServiceLogcatHelper.getInstance().logcatReader);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }
}
