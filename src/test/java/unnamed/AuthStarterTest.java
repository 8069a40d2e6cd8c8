package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * AuthStarter installs the crash handler and reports the crash logs of earlier runs: with a
 * network, native dumps are renamed to crash logs, every crash log is zipped and its upload tried;
 * a zip whose upload failed stays for the next start. Without a network nothing is touched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthStarterTest {

    private Thread.UncaughtExceptionHandler previous;
    private Application app;
    private File crashDir;

    @Before
    public void setUp() throws Exception {
        previous = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        crashDir = new File(FileUtil.getCrashDir(app));
        FileWriter writer = new FileWriter(new File(crashDir, "crash_bestv_1_app_20240101000000_0.log"));
        writer.write("java.lang.IllegalStateException: earlier crash\n");
        writer.close();
        new FileWriter(new File(crashDir, "tombstone_01.dmp")).close();
        // the upload host of the crash config, as a previous run saved it; nothing answers there
        FileWriter config = new FileWriter(new File(FileUtil.getLogDir(app), "temp_config.ini"));
        config.write("host_crash=localhost\n");
        config.close();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    private int count(String suffix) {
        int n = 0;
        for (String name : crashDir.list()) {
            if (name.endsWith(suffix)) {
                n++;
            }
        }
        return n;
    }

    private void waitForZips(int zips, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // each log is zipped, then deleted, on the reporter's thread
        while ((count(".zip") < zips || count(".log") > 0 || count(".dmp") > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
    }

    @Test
    public void startReportsEarlierCrashLogsAndInstallsTheHandler() throws Exception {
        AuthStarter.getInstance().init(app);
        assertSame(AuthStarter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        waitForZips(2, 60000);
        assertEquals(2, count(".zip"));
        assertEquals(0, count(".log"));
        assertEquals(0, count(".dmp"));
        assertTrue(new File(crashDir, "crash_bestv_1_app_20240101000000_0.log.zip").exists());
    }

    @Test
    public void crashLogsAreUploadedToTheCrashHost() throws Exception {
        // an FTP server on this machine, where the crash config's host points, with the reporter's account
        File home = new File(app.getCacheDir(), "ftp");
        File remoteDir = new File(home, "app/crash/crash_bestv");
        remoteDir.mkdirs();
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(InetAddress.getLoopbackAddress().getHostAddress());
        listener.setPort(21);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("<upload-user>");
        user.setPassword("<upload-password>");
        user.setHomeDirectory(home.getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        try {
            AuthStarter.getInstance().init(app);
            File uploaded = new File(remoteDir, "crash_bestv_1_app_20240101000000_0.log.zip");
            long end = System.currentTimeMillis() + 60000;
            while ((count(".zip") > 0 || count(".log") > 0 || !uploaded.exists()) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue(uploaded.length() > 0);
            // an uploaded zip is deleted here
            assertEquals(0, count(".zip"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void withoutNetworkTheCrashLogsStay() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);

        AuthStarter.getInstance().init(app);
        Thread.sleep(1500);
        assertTrue(new File(crashDir, "crash_bestv_1_app_20240101000000_0.log").exists());
        assertTrue(new File(crashDir, "tombstone_01.dmp").exists());
        assertEquals(0, count(".zip"));
    }
}
