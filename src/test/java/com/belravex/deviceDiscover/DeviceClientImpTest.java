package com.belravex.deviceDiscover;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.belravex.deviceDiscover.ssdp.SSDPSocket;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Device discovery on the own machine: a device's alive message on the SSDP port adds it; a device whose
 * access url no longer answers is removed when its live time is over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceClientImpTest {

    @Test
    public void aliveDeviceIsAddedAndRemovedWhenItStopsAnswering() throws Exception {
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        DeviceClientImp client = new DeviceClientImp();
        client.setTimeout(5, 1);
        client.setStateChageCb(new IDeviceClient.IStateChageCb() {
            @Override
            public void deviceAdd(DeviceInfo info) {
                events.add("add " + info.getDeviceName());
            }

            @Override
            public void deviceRemove(DeviceInfo info) {
                events.add("remove " + info.getDeviceName());
            }
        });
        client.start(RuntimeEnvironment.getApplication());
        int closedPort;
        try (DatagramSocket free = new DatagramSocket()) {
            closedPort = free.getLocalPort();
        }
        byte[] alive = ("{\"deviceName\":\"tv1\",\"deviceAccessUrl\":\"http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/\"}")
                .getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket device = new DatagramSocket()) {
            String added = null;
            for (int i = 0; i < 20 && added == null; i++) {
                device.send(new DatagramPacket(alive, alive.length, InetAddress.getLoopbackAddress(), SSDPSocket.PORT));
                added = events.poll(200, TimeUnit.MILLISECONDS);
            }
            assertEquals("add tv1", added);
            // the device's live time passes on the program's clock
            String removed = null;
            for (int i = 0; i < 30 && removed == null; i++) {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                removed = events.poll(500, TimeUnit.MILLISECONDS);
            }
            assertEquals("remove tv1", removed);
        } finally {
            client.stop();
        }
    }
}
