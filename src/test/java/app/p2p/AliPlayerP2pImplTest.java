package app.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.youku.aliplayer.exception.AliPlayerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * P2P of the live player: before start (or when turned off) a play address passes through
 * unchanged; start without parameters is refused while P2P is on and accepted while it is off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliPlayerP2pImplTest {

    private static final String URL = "http://cdn.example/live/index.m3u8";

    @Test
    public void addressPassesThroughUntilStartAndStartNeedsParams() {
        AliPlayerP2pImpl p2p = new AliPlayerP2pImpl();
        assertEquals(URL, p2p.getP2pUrl(URL));
        try {
            p2p.start(RuntimeEnvironment.getApplication(), null);
            fail("start without params must be refused while P2P is on");
        } catch (AliPlayerException expected) {
        }
        p2p.stop();
        assertEquals(URL, p2p.getP2pUrl(URL));
    }

    @Test
    public void turnedOffItNeitherStartsNorRewrites() throws Exception {
        AliPlayerP2pImpl p2p = new AliPlayerP2pImpl();
        p2p.enableP2p(false);
        p2p.start(RuntimeEnvironment.getApplication(), null);
        assertEquals(URL, p2p.getP2pUrl(URL));
        assertEquals("dflt", p2p.getParams(null, "version", "dflt"));
        assertEquals(0, p2p.setParams(null, "{}"));
    }
}
