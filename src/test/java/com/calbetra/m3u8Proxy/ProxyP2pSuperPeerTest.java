package com.calbetra.m3u8Proxy;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The super peer's fake live player: its heartbeat chain. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProxyP2pSuperPeerTest {

    @Test
    public void aHeartbeatRestartedBeforeItsFirstBeatRunsOneChain() throws Exception {
        // a super peer that does not pull from the CDN sends no events; the chain still counts
        ProxyP2pSuperPeer.AS_SUPER_PEER = true;
        ProxyP2pSuperPeer.SUPER_PEER_REQUEST_CDN = false;
        ProxyP2pSuperPeer.FakePlayer.startFakeLiveHeartBeat();
        // a real player takes over and leaves again before the first beat (due after 5 s)
        ProxyP2pSuperPeer.FakePlayer.stopFakeLiveHeartBeat();
        ProxyP2pSuperPeer.FakePlayer.startFakeLiveHeartBeat();
        long deadline = System.currentTimeMillis() + 30000;
        while (ProxyP2pSuperPeer.FakePlayer.FAKE_HEARTBEAT_SEQUENCE < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
        }
        // a second chain would beat at the same time; the next beat of one chain is due 5 s on
        Thread.sleep(2000);
        int sequence = ProxyP2pSuperPeer.FakePlayer.FAKE_HEARTBEAT_SEQUENCE;
        ProxyP2pSuperPeer.FakePlayer.stopFakeLiveHeartBeat();
        assertEquals(2, sequence);
    }
}
