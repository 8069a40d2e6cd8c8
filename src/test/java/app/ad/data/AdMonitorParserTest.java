package app.ad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import ad.http.request.HttpGetRequest;
import stubs.server.StubServer;

/**
 * The third-party monitors of an ad answer: the pause ad is fetched from the ad server with the
 * program's ad HTTP request, and AdMonitorParser turns its monitorList into AdMonitor entries that
 * carry the answer's monitorWay as their type (the exposure reporter sends API monitors itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdMonitorParserTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.get();
    }

    @Test
    public void parsesTheMonitorsOfThePauseAdFromTheServer() throws Exception {
        HttpGetRequest request = new HttpGetRequest("http://" + server.host() + "/lelemore/playpause/metadata");
        String body;
        try {
            body = request.readBody();
        } finally {
            request.close();
        }
        JSONObject ad = new JSONObject(body).getJSONObject("data").getJSONArray("adSeq").getJSONObject(0);

        ArrayList<AdData.AdMonitor> monitors =
                AdMonitorParser.parseMonitors(ad.getJSONArray("monitorList"), ad.optString("monitorWay"));

        assertEquals(1, monitors.size());
        AdData.AdMonitor monitor = monitors.get(0);
        assertEquals("API", monitor.monitorType);
        assertEquals("stub", monitor.monitorCompany);
        assertEquals("http://" + server.host() + "/lelemore/monitor/expose?adPuttingId=9201", monitor.monitorCode);
        assertEquals("http://" + server.host() + "/lelemore/monitor/click?adPuttingId=9201", monitor.monitorCodeClick);
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("GET /lelemore/playpause/metadata")));
    }

    @Test
    public void skipsEntriesThatAreNoObjects() throws Exception {
        JSONArray array = new JSONArray("[\"x\", {\"monitorCode\": \"a\", \"monitorUAType\": \"t\"}]");

        ArrayList<AdData.AdMonitor> monitors = AdMonitorParser.parseMonitors(array, "SDK");

        assertEquals(1, monitors.size());
        assertEquals("a", monitors.get(0).monitorCode);
        assertEquals("t", monitors.get(0).monitorUaType);
        assertEquals("SDK", monitors.get(0).monitorType);
    }
}
