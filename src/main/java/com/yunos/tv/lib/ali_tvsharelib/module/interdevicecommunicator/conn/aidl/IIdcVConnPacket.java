/*
 * Binder interface for a packet that is serialized in steps: pre_encode prepares the bytes, length
 * reports their size, encode copies them into a caller buffer, and decode fills the packet from
 * received bytes. Stub dispatches incoming transactions to the local implementation, and Proxy
 * turns each method into a transaction on a remote binder, so both sides must agree on the
 * descriptor and the transaction codes.
 */
package com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IIdcVConnPacket extends IInterface {  
	/** Local-side IPC implementation stub class. */  
	public static abstract class Stub extends Binder implements IIdcVConnPacket {  
		private static final String DESCRIPTOR = "com.yunos.tv.lib.ali_tvsharelib.module.interdevicecommunicator.conn.aidl.IIdcVConnPacket";

		/**
		 * Codes run consecutively from FIRST_CALL_TRANSACTION in method order, and renumbering
		 * them breaks peers built with the old values.
		 */
		static final int PRE_ENCODE_CODE = IBinder.FIRST_CALL_TRANSACTION;  
		static final int LENGTH_CODE = IBinder.FIRST_CALL_TRANSACTION + 1;  
		static final int ENCODE_CODE = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int DECODE_CODE = IBinder.FIRST_CALL_TRANSACTION + 3;

		/** Construct the stub at attach it to the interface. */  
		public Stub() {  
			this.attachInterface(this, DESCRIPTOR);  
		}  

		/**  
		 * Cast an IBinder object into an IIdcVConnPacket interface, 
		 * generating a proxy if needed.  
		 */  
		public static IIdcVConnPacket asInterface(IBinder obj) {  
			if ((obj == null)) {  
				return null;  
			}  
			
			// A binder in the same process yields the local object directly with no parcel
			// round-trip; otherwise a Proxy wraps it.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IIdcVConnPacket))) {  
				return ((IIdcVConnPacket) iin);  
			}  
			
			return new Proxy(obj);  
		}  

		/** Returns a local binder instance */  
		@Override  
		public IBinder asBinder() {  
			return this;  
		}  

		/** * Stub IPC call */
		@Override  
		public boolean onTransact( int code, Parcel data, Parcel reply, 
				int flags) throws RemoteException { 
			switch (code) {
			case INTERFACE_TRANSACTION: {  
				reply.writeString(DESCRIPTOR);  
				return true;  
			}
			case PRE_ENCODE_CODE: {  
				// enforceInterface rejects a parcel whose token does not match DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);  
				this.pre_encode();  
				reply.writeNoException();  
				return true;  
			}case LENGTH_CODE: {
				data.enforceInterface(DESCRIPTOR);  
				int len = this.length();
				reply.writeNoException();  
				reply.writeInt(len);  
				return true;  
			}case ENCODE_CODE: {  
				data.enforceInterface(DESCRIPTOR);  
				// The caller's buffer arrives as a copy with the sender's length, and the filled
				// copy is written back in the reply.
				byte[] buf = data.createByteArray();
				this.encode(buf);  
				reply.writeNoException();  
				reply.writeByteArray(buf);  
				return true;  
			}case DECODE_CODE: {  
				data.enforceInterface(DESCRIPTOR);  
				byte[] buf = data.createByteArray();
				boolean isOK = this.decode(buf);  
				reply.writeNoException();  
				// Booleans travel as ints, 1 for true and 0 for false.
				reply.writeInt(isOK ? 1 : 0);
				return true;  
			}}
			
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);  
		}  

		private static class Proxy implements IIdcVConnPacket {  
			private IBinder remote;  

			Proxy(IBinder remote) {  
				this.remote = remote;  
			}  

			@Override  
			public IBinder asBinder() {  
				return this.remote;  
			}  

			public String getInterfaceDescriptor() {  
				return DESCRIPTOR;  
			}  

			@Override  
			public void pre_encode() throws RemoteException {  
				Parcel _data = Parcel.obtain();  
				Parcel _reply = Parcel.obtain();  
				try {  
					_data.writeInterfaceToken(DESCRIPTOR);  
					this.remote.transact(PRE_ENCODE_CODE, _data, _reply, 0);  
					_reply.readException();  
				} finally {  
					_reply.recycle();  
					_data.recycle();  
				}  
			}  

			@Override  
			public int length() throws RemoteException {  
				Parcel _data = Parcel.obtain();  
				Parcel _reply = Parcel.obtain();  
				// Overwritten from the reply, and readException throws before the read if the
				// remote side failed.
				int len = -1;  
				
				try {  
					_data.writeInterfaceToken(DESCRIPTOR);  
					this.remote.transact(LENGTH_CODE, _data, _reply, 0);  
					_reply.readException();  
					len =  _reply.readInt();  
				} finally {  
					_reply.recycle();  
					_data.recycle();  
				}  
				
				return len;  
			}  

			@Override  
			public void encode(byte[] buf) throws RemoteException {  
				Parcel _data = Parcel.obtain();  
				Parcel _reply = Parcel.obtain();  
				
				try {  
					_data.writeInterfaceToken(DESCRIPTOR); 
					// Only the buffer's length and contents go out, and the reply carries the
					// filled array.
					_data.writeByteArray(buf); 
					this.remote.transact(ENCODE_CODE, _data, _reply, 0);  
					_reply.readException();  
					// readByteArray copies into buf in place, so the reply array must have the
					// same length as buf, for example a buffer sized from length().
					_reply.readByteArray(buf);  
				} finally {  
					_reply.recycle();  
					_data.recycle();  
				}  
			}  

			@Override  
			public boolean decode(byte[] buf) throws RemoteException {  				
				Parcel _data = Parcel.obtain();  
				Parcel _reply = Parcel.obtain();  
				int result = 0;  
				
				try {  
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeByteArray(buf); 
					this.remote.transact(DECODE_CODE, _data, _reply, 0);  
					_reply.readException();  
					result = _reply.readInt();
				} finally {  
					_reply.recycle();  
					_data.recycle();  
				}  
				
				// Any nonzero reply maps to true.
				return result != 0;  
			}  
		}  
	}
	
	public void pre_encode() throws RemoteException;
	
	public int length() throws RemoteException;
	
	public void encode(byte[] buf) throws RemoteException;
	
	public boolean decode(byte[] buf) throws RemoteException;
}
