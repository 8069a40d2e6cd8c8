package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.app.ucenter.UCenterPages;
import com.hm.push.defineout.PushDefine;
import com.lib.util.receiver.PushReceiver;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common2.CommonUtil;
import app.common2.PreferenceStore;
import stubs.server.StubServer;

/**
 * The push connection's device login names the address that the push server sees (real_ip); the
 * program keeps it and has that address located (the location server's keep-alive query), then
 * reads its area from the answer: the keep-alive area first, the caller's own location as the raw one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class LocationParserTaskTest {

    @Test
    public void keepAliveAddressIsLocated() throws Exception {
        // this class runs in its own JVM (pom.xml), so the settings need no restoring
        StubServer server = StubServer.get();
        server.pointProgram();
        UCenterPages.setUp();
        // the push service's message, as its broadcast reaches the program's receiver
        App.instance.sendBroadcast(new Intent(PushDefine.MSG_BOARDCAST_OUT).setClass(App.instance, PushReceiver.class)
                .putExtra(PushDefine.MSGTYPE, PushDefine.onDeviceLogin).putExtra(PushDefine.ErrorCode, 0)
                .putExtra(PushDefine.DEVICELOGINRESPONSE, "{\"real_ip\": \" 198.51.100.20 \"}"));
        UCenterPages.idleUntil(() -> !"".equals(PreferenceStore.getPreference("lastAreaInfo", "")), 30);
        assertTrue(server.requests().toString(), server.requests().contains("GET /location/infoParams?app=moretv&ip=198.51.100.20&appVersion=1.0"));
        assertEquals("11", CommonUtil.getProvinceCode(false));
        assertEquals("1101", CommonUtil.getAreaCode(false));
        assertEquals("198.51.100.20", CommonUtil.getConnectionIp());
        assertEquals("192.0.2.10", CommonUtil.getConnectionIpBySource(false));
        assertEquals("北京-11-北京-1101-海淀-110108", PreferenceStore.getPreference("lastAreaInfo", ""));
    }
}
