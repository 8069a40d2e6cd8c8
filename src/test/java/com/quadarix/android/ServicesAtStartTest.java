package com.quadarix.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.home.activity.HomeActivity;
import com.app.projection.business.play.PushPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.remoteconfig.StartConfigTest;
import stubs.server.StubServer;

/**
 * The services that the program starts at its start, run as Android runs them (the start command's
 * StartServices): the push service's long connection and the projection daemon's WebSocket reach
 * the stub server, and their messages reach the program in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = StartServices.class)
public class ServicesAtStartTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(300);
        }
        assertTrue(done.getAsBoolean());
    }

    static boolean asked(String request) {
        try {
            return StubServer.get().requests().stream().anyMatch(r -> r.startsWith(request));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void pushAndProjectionMessagesReachTheStartedProgram() throws Exception {
        StartActivity host = StartConfigTest.start();
        // frames wait for the clock, as in the start command (the player's loading animation)
        ShadowChoreographer.setPaused(true);
        StubServer server = StubServer.get();
        // the home page in front (after the open-screen ad), both connections up
        waitFor(() -> host.getPageActivity() instanceof HomeActivity
                && server.connections("push") > 0 && server.connections("projection") > 0);

        server.push("push", Start.message("messages/push-whitelist.json"));
        waitFor(() -> asked("GET /lelemore/whitelist/metadata?timestamp=7"));

        server.push("projection", Start.message("messages/projection-play-video.json"));
        // the page opens as the program asks the video's play address (on a thread of its own)
        waitFor(() -> host.getPageActivity() instanceof PushPlayActivity
                && asked("GET /v/projection/playMediaDetail?videoId=v1001"));
    }
}
