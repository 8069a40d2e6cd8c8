package com.belravex.arpdiscover;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Device discovery on the own machine: a device is a host whose program answers the ping action
 * on one of the ports that the middleware server counts down from 12580; hasDevice finds its port.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetNetInfoTest {

    @Test
    public void findsTheDeviceAnsweringOnLoopback() throws Exception {
        HttpServer device = null;
        for (int port = 12578; device == null && port > 12570; port--) {
            try {
                device = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException taken) {
                // another program holds this port: the device takes the next one down
            }
        }
        device.createContext("/", exchange -> {
            byte[] body = ("?Action=ping".equals("?" + exchange.getRequestURI().getQuery())
                    ? "{\"result\":\"ok\"}" : "{\"result\":\"no\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        device.start();
        try {
            String loopback = InetAddress.getLoopbackAddress().getHostAddress();
            // the device is up and has answered once before the search: a cold first answer (the
            // server's classes loading) can take longer than the 500 ms hasDevice gives each port
            try (InputStream in = new URL("http://" + loopback + ":" + device.getAddress().getPort() + "/?Action=ping").openStream()) {
                in.readAllBytes();
            }
            assertEquals(String.valueOf(device.getAddress().getPort()), GetNetInfo.hasDevice(loopback, 10));
            // searching fewer ports than lie above the device's misses it
            assertEquals("false", GetNetInfo.hasDevice(loopback, 12580 - device.getAddress().getPort()));
        } finally {
            device.stop(0);
        }
    }
}
