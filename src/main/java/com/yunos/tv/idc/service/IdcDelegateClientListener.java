/*
 * Wraps another IIdcClientListener so that binder callbacks become Handler messages, replayed on
 * the thread whose Looper was current when the instance was created. Each message carries the vcid
 * in what, the event kind as an ordinal in arg1 and, for data, the byte array in obj.
 */
package com.yunos.tv.idc.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener;

public class IdcDelegateClientListener extends IIdcClientListener.Stub {
	private static final String TAG = "IdcDelegate";
	
	private IIdcClientListener userListener;
	/**
	 * Built with the default Handler constructor, so create must be called on a thread that has a
	 * Looper.
	 */
	private ClientHandler handler = new ClientHandler(IdcDelegateClientListener.this);

	public static IdcDelegateClientListener create(IIdcClientListener userListener) {
		if (userListener == null) {
			throw new RuntimeException("null user listener");
		}
		
		IdcDelegateClientListener ins = new IdcDelegateClientListener();
		ins.userListener = userListener;
		return ins;
	}
	
	private IdcDelegateClientListener() {
		Log.i(TAG, "IdcDelegateClientListener created");
	}

	@Override
	public void onClientEnter(int vcid) throws RemoteException {
		// obtainMessage(int) sets what, so every queued message is keyed by its vcid.
		Message msg = handler.obtainMessage(vcid);
		msg.arg1 = MsgType.client_enter.ordinal();
		handler.sendMessage(msg);
	}

	@Override
	public void onClientLeave(int vcid) throws RemoteException {
		// Removes queued messages for this vcid that have not run yet, so no stale enter or data
		// is delivered after a leave; an earlier leave still queued for the same vcid is removed
		// as well.
		handler.removeMessages(vcid);
		Message msg = handler.obtainMessage(vcid);
		msg.arg1 = MsgType.client_leave.ordinal();
		handler.sendMessage(msg);
	}

	@Override
	public void onClientData(int vcid, byte[] data) throws RemoteException {
		Message msg = handler.obtainMessage(vcid);
		msg.arg1 = MsgType.client_data.ordinal();
		msg.obj = data;
		handler.sendMessage(msg);
	}
	
	private static class ClientHandler extends Handler {
		private IdcDelegateClientListener listener;
		
		public ClientHandler(IdcDelegateClientListener listener) {
			this.listener = listener;
		}
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int vcid = msg.what;
			// Decoded by position, so the enum constants must keep their order.
			IdcDelegateClientListener.MsgType type = IdcDelegateClientListener.MsgType.values()[msg.arg1];
			
			try {
				Log.i(TAG, "start process " + type);
				if (IdcDelegateClientListener.MsgType.client_enter == type) {
					listener.userListener.onClientEnter(vcid);
				} else if (IdcDelegateClientListener.MsgType.client_leave == type) {
					listener.userListener.onClientLeave(vcid);
				} else if (IdcDelegateClientListener.MsgType.client_data == type) {
					listener.userListener.onClientData(vcid, (byte[])msg.obj);
				} else {
					Log.e(TAG, "invalid msg type");
				}
				Log.i(TAG, "finish process " + type);
			} catch (RemoteException e) {
				Log.e(TAG, "cid: " + msg.what + ", msg: " + type + ", exception: " + e.toString());
			}
		}
	}
	
	private static enum MsgType {
		client_enter,
		client_leave,
		client_data,
	}
}
