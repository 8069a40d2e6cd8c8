package app.bi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

/**
 * BI logs reach the log server: App's start (BIInit) asks the BI config of the BI host, which the
 * stub server stands for, and the records that the program makes (the start's plug-in record, the
 * boot receiver's keep-alive record) are posted to the BI host's log path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class BiUploadTest {

    static long posts() throws Exception {
        return StubServer.get().requests().stream().filter(r -> r.equals("POST /log/YOUR_APP_KEY")).count();
    }

    @Test
    public void startRecordsArriveAtTheLogServer() throws Exception {
        // records stored before one upload go in one post: the boot record comes once the start's is posted
        for (int i = 0; i < 600 && posts() < 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        for (int i = 0; i < 600 && posts() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(StubServer.get().requests().toString(), StubServer.get().requests().contains("GET /config/YOUR_APP_KEY"));
        assertTrue(StubServer.get().requests().toString(), posts() >= 2);
    }

    /** The BI domain client's HTTP-DNS lookup asks the HTTP-DNS server of the setting, not a fixed address. */
    @Test
    public void httpDnsLookupGoesToThePointedServer() throws Exception {
        app.dns.resolve.DnsParser.queryDns("opinfo.partner.example");
        assertTrue(StubServer.get().requests().toString(),
                StubServer.get().requests().stream().anyMatch(r -> r.startsWith("GET /d?dn=")));
    }
}
