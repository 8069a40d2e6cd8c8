package com.app.projection.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lib.service.IProjectionInterface;
import com.quadarix.android.App;
import com.quadarix.android.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The projection bus: a play message that the daemon hands to ProjectionBusService while the
 * program has no page open starts the program (StartActivity) on the push page with the pushed
 * item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ProjectionBusServiceTest {

    @Test
    public void pushedPlayStartsTheProgramOnThePushPage() throws Exception {
        ProjectionBusService service = Robolectric.buildService(ProjectionBusService.class).create().get();
        IProjectionInterface bus = IProjectionInterface.Stub.asInterface(service.onBind(new Intent()));

        bus.sendWsMsg("{\"msgId\":\"m1\",\"msgType\":\"MSG_PLAY_CONTROL\",\"msgData\":"
                + "\"{\\\"event\\\":\\\"play\\\",\\\"extra\\\":\\\"{\\\\\\\"id\\\\\\\":\\\\\\\"river\\\\\\\"}\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(App.instance).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), started.getComponent().getClassName());
        String data = started.getStringExtra("Data");
        assertTrue(data, data.startsWith("page=push&sid=") && data.contains("river"));
    }

    @Test
    public void pushedPlayWithoutAnIdIsDropped() throws Exception {
        ProjectionBusService service = Robolectric.buildService(ProjectionBusService.class).create().get();
        IProjectionInterface.Stub.asInterface(service.onBind(new Intent())).sendWsMsg("{\"msgId\":\"m2\",\"msgType\":\"MSG_PLAY_CONTROL\","
                + "\"msgData\":\"{\\\"event\\\":\\\"play\\\",\\\"extra\\\":\\\"{\\\\\\\"title\\\\\\\":\\\\\\\"river\\\\\\\"}\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(App.instance).getNextStartedActivity());
    }
}
