/*
 * Binds to an inter-device communication service through an intent action, creates and publishes a
 * module under the caller's name and type, and passes client enter, data and leave events on to a
 * weakly held ClientCallback. init starts the bind. When the connection arrives,
 * handleServiceAvailable creates the module and registers clientListener wrapped in
 * IdcDelegateClientListener, so events reach the handle methods through that delegate's Handler.
 * sendString and sendPacket both go through the module, which is null until the service connects
 * and again after a disconnect or deinit.
 */
package com.yunos.tv.idc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.yunos.tv.app.remotecontrolserver.aidl.IIdcClientListener;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcModule;
import com.yunos.tv.app.remotecontrolserver.aidl.IIdcService;

import java.lang.ref.WeakReference;

public class IDCService {
	public final String TAG = "IDCService";
	
	/**
	 * Receives client events, where cid is the virtual connection id passed through from the
	 * module.
	 */
	public interface ClientCallback {
		
		public void onClientCreate(int cid);
		
		public void onClientData(int cid, byte[] data);
		
		public void onClientDestroy(int cid);
	}
	
	private ServiceConnection serviceConnection;
	private IIdcClientListener clientListener;
	/**
	 * Held only weakly, so the caller must keep its own strong reference or events are silently
	 * dropped once the callback is collected.
	 */
	private WeakReference<ClientCallback> clientCallbackRef = null;
	private IIdcModule module;
	
	private Context context;
	private boolean inited = false;
	private String moduleName;
	private int moduleType;
	
	private IIdcService service;

	public IDCService(Context context) {
		this.serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName compname, IBinder binder) {
				Log.i(TAG, "service connected, component name: " + compname);
				// If a service is already held, state is reset through onServiceDisconnected
				// before the new binder is adopted.
				if (IDCService.this.service != null) {
					Log.w(TAG, "duploicated connected service");
					this.onServiceDisconnected(compname);
				}
				
				IIdcService service = IIdcService.Stub.asInterface(binder);
				IDCService.this.handleServiceAvailable(service);
			}
			
			public void onServiceDisconnected(ComponentName compname) {
				Log.i(TAG, "call onServiceDisconnected:" + compname);
				
				//clean all
				IDCService.this.module = null;
				IDCService.this.service = null;
				IDCService.this.inited = false;
			};
		};
		
		// Gets events from the delegate and forwards each one to the matching handle method.
		this.clientListener = new IIdcClientListener.Stub() {
			public void onClientEnter(int vcid) throws RemoteException {
				IDCService.this.handleClientEnter(vcid);
			};
			
			public void onClientLeave(int vcid) throws RemoteException {
				IDCService.this.handleClientLeave(vcid);
			};
			
			public void onClientData(int vcid, byte[] data) throws RemoteException {
				IDCService.this.handleClientData(vcid, data);
			};
		};
		
		this.context = context;
	}
	
	public boolean init(ClientCallback callback, String moduleName, int moduleType) {
		boolean result = false;
		
		if (callback == null || moduleName == null) {
			Log.e(TAG, "initIdcService invalid param");
			return result;
		}
		
		// A second init returns true without rebinding and ignores the new callback, name and
		// type.
		if (this.inited) {
			Log.w(TAG, "idc services has inited");
			return true;
		}
		
		try {
			Intent intent = new Intent("com.yunos.tv.intent.InterDeviceCommunicatorService.ACTION_BIND");
			result = this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
		} catch (java.lang.SecurityException e) {
			Log.e(TAG, "SecurityException: " + e.toString());
		}
        
		// handleServiceAvailable reads the name and type stored here once the connection arrives.
		this.inited = true;
		this.moduleName = moduleName;
		this.moduleType = moduleType;
		this.clientCallbackRef = new WeakReference<ClientCallback>(callback);
		Log.i(TAG, "initIdcService:" + result);
		return result;
	}
	
	public void deinit() {
		Log.i(TAG, "call deinitIdcService");
		// Module and service are cleared before unbinding, so any send after this is dropped by
		// the null checks.
		this.module = null;
		this.service = null;
		this.context.unbindService(this.serviceConnection);
		this.inited = false;
	}
	
	public void sendString(int cid, String info) {
		IDCStringPacket packet = new IDCStringPacket(info);
		Log.i(TAG, "cid=" + cid + " info" + info);
		if (this.module == null) {
			Log.w(TAG, "sendString: module not available");
			return;
		}
		try {
			// A cid of 0 broadcasts to every connected client, and any other value targets that
			// single virtual connection.
			if (cid == 0)
				this.module.broadcastVConnData(packet);
			else
				this.module.sendVConnData(packet, cid);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Routes the packet the same way as sendString, for a packet the caller built.
	 */
	public void sendPacket(int cid, IDCUserPacket packet) {
		if (this.module == null) {
			Log.w(TAG, "sendPacket: module not available");
			return;
		}
		try {
			if (cid == 0)
				this.module.broadcastVConnData(packet);
			else
				this.module.sendVConnData(packet, cid);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	private void handleServiceAvailable(IIdcService service) {
		Log.i(TAG, "handleServiceAvailable");
		
		if (service == null || this.service != null) {
			Log.e(TAG, "handleServiceAvailable ivnalid status");
		}
		
		// Order matters here: the module gets its name, type and listener before publish is
		// called.
		this.service = service;
		try {
			this.module = this.service.createModule();
			this.module.setModuleInfo(this.moduleName, this.moduleType);
			// Wrapped in the delegate so that binder-thread callbacks are queued onto a Handler
			// before they reach the handle methods.
			this.module.setClientListener(IdcDelegateClientListener.create(this.clientListener));
			this.module.publish();
		} catch (RemoteException e) {
			Log.e(TAG, e.toString());
		}
	}
	
	private void handleClientEnter(int vcid) {
		Log.i(TAG, "handleClientEnter");
		// Null until init runs, and a collected callback also drops the event.
		if(clientCallbackRef != null){
			ClientCallback callback = clientCallbackRef.get();
			if (callback != null) {
				callback.onClientCreate(vcid);
			}
		}		
	}
	
	private void handleClientLeave(int vcid) {
		Log.i(TAG, "handleClientLeave");
		if(clientCallbackRef != null){
			ClientCallback callback = clientCallbackRef.get();
			if (callback != null) {
				callback.onClientDestroy(vcid);
			}
		}
	}
	
	private void handleClientData(int vcid, byte[] data) {
		if(clientCallbackRef != null){
			ClientCallback callback = clientCallbackRef.get();
			if (callback != null) {
				callback.onClientData(vcid, data);
			}
		}
	}
}
