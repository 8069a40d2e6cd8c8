/*
 * Carries one string between devices as a JSON object with a type field and a content field, sent
 * as bytes in the platform default charset. pre_encode builds the bytes, length and encode read
 * them, and decode fills type and content from received bytes.
 */
package com.yunos.tv.idc.service;

import android.os.RemoteException;

import com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket;

import org.json.JSONException;
import org.json.JSONObject;

public class IDCStringPacket extends IIdcVConnPacket.Stub {
	private final String typeKey = "type"; 
	private final String contentKey = "content";
	/**
	 * Written as the type of every outgoing packet, while decode stores whatever type arrives.
	 */
	private final int packetType = 1; //strPacket type
	
	private byte[] encoded;
	
	private int type = 0;
	private String content;
	
	public IDCStringPacket() {
	}
	
	public IDCStringPacket(String strPacket) {
		this.content = strPacket;
	}

	@Override
	public boolean decode(byte[] data) throws RemoteException {
		// On a JSON error the stack trace is printed and true is still returned, and type and
		// content keep their earlier values.
		String strPacket = new String(data);
        try {
			JSONObject jo = new JSONObject(strPacket);
			this.type = jo.getInt(typeKey);
			this.content = jo.getString(contentKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void encode(byte[] data) throws RemoteException {
		// The target must hold at least length() bytes, and encoded is set only by pre_encode,
		// which must run first.
		for (int i = 0, j = this.encoded.length; i < j; i++) {
			data[i] = this.encoded[i];
		}
	}

	@Override
	public int length() throws RemoteException {
		return this.encoded.length;
	}

	@Override
	public void pre_encode() throws RemoteException {
		JSONObject jo = new JSONObject();
		try {
			jo.put(this.typeKey, this.packetType);
			jo.put(this.contentKey, this.content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String strPacket = jo.toString();
		if (strPacket != null) {
			this.encoded = strPacket.getBytes();
		}
	}

	public int getType() {
		return this.type;
	}
	
	public String getContent() {
		return this.content;
	}
}
