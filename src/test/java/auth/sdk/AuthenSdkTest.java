package auth.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.cache.DataCache;
import app.config.AuthConfig;
import app.config.UserConfig;
import app.config.path.SysEnvAdapter;
import app.model.BesTVResult;
import stubs.server.StubServer;

/**
 * A terminal that names a user id which the authentication server did not give it is refused:
 * the login answers the failure, nothing is kept and no daemon starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthenSdkTest {

    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        System.clearProperty(SysEnvAdapter.KEY_MAC);
    }

    @Test
    public void logonWithAnotherTerminalsUserIsRefused() throws Exception {
        System.setProperty(SysEnvAdapter.KEY_MAC, "02:00:5E:10:00:02");
        StubServer server = StubServer.get();
        Application app = RuntimeEnvironment.getApplication();
        AuthenSdk.init(app, false);
        AuthConfig.getInstance().setOssBaseUrl(0, "http://" + server.host() + "/aaa");
        UserConfig.getInstance().setUid("U0123456789ABCDE");

        // as app.startup.BestvAuthHelper logs in
        BesTVResult result = AuthenSdk.loginWithTimeout(true, 3000);

        assertTrue(server.requests().toString(), server.requests().contains("POST /aaa/OttService/Logon"));
        assertFalse(result.isSuccess());
        assertEquals("user is not of this terminal", result.getResultMsg());
        assertFalse(DataCache.getInstance().isLogined());
        assertNull(DataCache.getInstance().getCache().getUserID());
        assertEquals("U0123456789ABCDE", UserConfig.getInstance().getUid());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
