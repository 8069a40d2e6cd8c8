package com.app.projection.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.lib.control.activity.SingleActivity;
import com.quadarix.android.App;

import java.time.Duration;

import org.fourthline.cling.model.meta.LocalService;
import org.fourthline.cling.model.types.UnsignedIntegerFourBytes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.context2.DefaultRes;
import app.context2.ResManager;
import app.dlna.DlnaAvTransportService;
import app.dlna.DlnaAvTransportService2;
import org.fourthline.cling.support.model.TransportState;
import stubs.server.StubServer;
import ui.layout.util.DimensionUtil;

/**
 * The DLNA renderer: DlnaRenderService publishes the device with its AVTransport and
 * ConnectionManager services and binds DlnaBusService; a controller's SetAVTransportURI reaches
 * the bus service, which posts the push-play page (link type 100037) on the program's host.
 * (Idling into PushPlayActivity does not end under Robolectric: its player's animation keeps
 * scheduling frames.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
public class DlnaRenderServiceTest {

    static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    @Test
    public void pushedUriReachesTheBusServiceAndPlays() throws Exception {
        StubServer server = StubServer.get();
        try {
            DimensionUtil.init(App.context, 1920.0, 1080.0);
            ResManager.getInstance().setDensityScale(DimensionUtil.scale);
            ResManager.getInstance().registerProvider(127, new DefaultRes(App.context, App.context.getResources()));
            ResManager.getInstance().registerProvider(1, new DefaultRes(App.context, App.context.getResources()));
            server.pointProgram();
            SingleActivity host = Robolectric.buildActivity(SingleActivity.class).setup().get();

            DlnaBusService bus = Robolectric.buildService(DlnaBusService.class).create().get();
            shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(App.context, DlnaBusService.class), bus.onBind(new Intent()));
            DlnaRenderService render = Robolectric.buildService(DlnaRenderService.class,
                    new Intent().putExtra("deviceInfo", "tv-1").putExtra("tvName", "Living room"))
                    .create().startCommand(0, 1).get();
            idle(1);

            DlnaAvTransportService2 transport = null;
            for (LocalService<?> service : render.localDevice.getServices()) {
                if (service.getServiceClass() == DlnaAvTransportService2.class) {
                    transport = (DlnaAvTransportService2) service.getManager().getImplementation();
                }
            }
            String url = "http://" + server.host() + "/media/river.mp4";
            transport.setAVTransportURI(new UnsignedIntegerFourBytes(0), url,
                    "<DIDL-Lite><item><dc:title>River Town</dc:title></item></DIDL-Lite>");

            // the renderer handed the URI through the bound DlnaBusService and reports playing;
            // the bus has posted the push-play page's start to the main thread
            assertEquals(TransportState.PLAYING, DlnaAvTransportService.getInstance().transportInfo.getCurrentTransportState());
            assertTrue(!shadowOf(Looper.getMainLooper()).isIdle());
        } finally {
            server.restoreProgram();
        }
    }
}
