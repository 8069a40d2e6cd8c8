package com.belravex.deviceDiscover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import stubs.server.StubServer;

/**
 * Device discovery on the own machine: a device's alive message on the SSDP port adds it; a device whose
 * access url no longer answers is removed when its live time is over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceClientImpTest {

    /** A started client with short live times that reports its adds and removes to events. */
    static DeviceClientImp started(LinkedBlockingQueue<String> events) {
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
        return client;
    }

    /** Sends the alive message to the SSDP port until the client reports an event, up to 4 s. */
    static String announce(DatagramSocket device, byte[] alive, LinkedBlockingQueue<String> events) throws Exception {
        String added = null;
        for (int i = 0; i < 20 && added == null; i++) {
            device.send(new DatagramPacket(alive, alive.length, InetAddress.getLoopbackAddress(), SSDPSocket.PORT));
            added = events.poll(200, TimeUnit.MILLISECONDS);
        }
        return added;
    }

    @Test
    public void aliveDeviceIsAddedAndRemovedWhenItStopsAnswering() throws Exception {
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        DeviceClientImp client = started(events);
        int closedPort;
        try (DatagramSocket free = new DatagramSocket()) {
            closedPort = free.getLocalPort();
        }
        byte[] alive = ("{\"deviceName\":\"tv1\",\"deviceAccessUrl\":\"http://"
                + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/\"}")
                .getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket device = new DatagramSocket()) {
            String added = announce(device, alive, events);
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

    @Test
    public void deviceWhoseAccessUrlAnswersStaysListed() throws Exception {
        StubServer server = StubServer.get();
        LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        DeviceClientImp client = started(events);
        byte[] alive = ("{\"deviceName\":\"tv2\",\"deviceAccessUrl\":\"http://" + server.host()
                + "/media/agent/demo.m3u8\"}").getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket device = new DatagramSocket()) {
            String added = announce(device, alive, events);
            assertEquals("add tv2", added);
            // the device's live time passes on the program's clock, and its access url is asked
            long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
            while (System.nanoTime() < end && !server.requests().contains("GET /media/agent/demo.m3u8")) {
                ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
                Thread.sleep(200);
            }
            assertTrue(server.requests().toString(), server.requests().contains("GET /media/agent/demo.m3u8"));
            // the url answers (200), so the device stays listed
            assertNull(events.poll(3, TimeUnit.SECONDS));
        } finally {
            client.stop();
        }
    }
}
