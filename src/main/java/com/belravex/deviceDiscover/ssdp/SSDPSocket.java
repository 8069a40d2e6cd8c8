package com.belravex.deviceDiscover.ssdp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;

/** The SSDP multicast socket: joined to 239.255.255.250 on port 1900, sends to the group and reads one datagram at a time. */
public class SSDPSocket {
	public static final String ADDRESS = "239.255.255.250";
	public static final int PORT = 1900;

	private final MulticastSocket mSocket;
	private final InetAddress mGroup;

	public SSDPSocket() throws IOException {
		mGroup = InetAddress.getByName(ADDRESS);
		mSocket = new MulticastSocket(PORT);
		mSocket.joinGroup(mGroup);
	}

	public void send(String msg) throws IOException {
		byte[] data = msg.getBytes(StandardCharsets.UTF_8);
		mSocket.send(new DatagramPacket(data, data.length, mGroup, PORT));
	}

	/** Blocks until a datagram comes; close() ends the wait with an IOException. */
	public String receive1() throws IOException {
		byte[] buf = new byte[2048];
		DatagramPacket packet = new DatagramPacket(buf, buf.length);
		mSocket.receive(packet);
		return new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8);
	}

	public void close() {
		try {
			mSocket.leaveGroup(mGroup);
		} catch (IOException e) {
		}
		mSocket.close();
	}
}
