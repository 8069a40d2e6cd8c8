package com.youku.xadsdk.base.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ad.media.AdImageLoader;
import ad.nav.NavUtil;
import app.ad.control.ImageLoaderHolder;
import stubs.server.StubServer;

/**
 * The picture landing page of an ad: NavUtil opens PicLandingPageActivity with the ad's picture
 * address, and the page shows the picture that the ad image loader fetches, or closes itself when
 * the picture can't be had.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PicLandingPageActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.get();
    }

    @Before
    public void giveTheSdkItsImageLoader() {
        // as SdkAdControl.init hands the program's loader to the ad SDK
        ImageLoaderHolder.getInstance().setImageLoader(AdImageLoader.getInstance());
    }

    private PicLandingPageActivity open(String url) {
        Application app = RuntimeEnvironment.getApplication();
        NavUtil.navToPicLandingPage(app, url);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PicLandingPageActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PicLandingPageActivity.class, started).setup().get();
    }

    /** Waits for the loader's background fetch and runs its result on the main thread. */
    private static void settle(PicLandingPageActivity page) throws InterruptedException {
        for (int i = 0; i < 1500 && page.landingImage.getDrawable() == null && !page.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheAdPictureFromTheServer() throws Exception {
        PicLandingPageActivity page = open("http://" + server.host() + "/ad/kp/open_screen.png");
        settle(page);
        assertNotNull(page.landingImage.getDrawable());
        assertFalse(page.isFinishing());
        assertTrue(server.requests().contains("GET /ad/kp/open_screen.png"));
    }

    @Test
    public void closesWhenThePictureIsMissing() throws Exception {
        PicLandingPageActivity page = open("http://" + server.host() + "/ad/kp/no_such_picture.png");
        settle(page);
        assertNull(page.landingImage.getDrawable());
        assertTrue(page.isFinishing());
    }
}
