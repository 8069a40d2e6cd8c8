/*
 * Binder interface for the logging service: Stub is the server side that unpacks Parcels and calls
 * the abstract methods, and Proxy2 is the client side that packs arguments into Parcels and sends
 * them with transact. Both sides must use the same transaction code and the same field order for
 * each method, because a Parcel is read strictly in the order it was written. asInterface chooses
 * between the local Stub object and a new Proxy2. Every proxy call waits for the reply and
 * rethrows any exception the server wrote into it.
 */
package com.bi.server;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBIService extends IInterface {

	public static abstract class Stub extends Binder implements IBIService {
		/**
		 * Interface token that every proxy call writes first and every stub case checks first; if
		 * client and server hold different strings, each call is rejected by enforceInterface.
		 */
		public static final String DESCRIPTOR = "com.bi.server.IBIService";

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION, which is 1, so postBI is 1 and configAll is
		 * 11; both ends must be built with the same offsets or calls land on the wrong case.
		 */
		public static final int TRANSACTION_postBI = IBinder.FIRST_CALL_TRANSACTION + 0;
		public static final int TRANSACTION_postBeatBI = IBinder.FIRST_CALL_TRANSACTION + 1;
		public static final int TRANSACTION_addHttpHeader = IBinder.FIRST_CALL_TRANSACTION + 2;
		public static final int TRANSACTION_registerKey = IBinder.FIRST_CALL_TRANSACTION + 3;
		public static final int TRANSACTION_addExtendData = IBinder.FIRST_CALL_TRANSACTION + 4;
		public static final int TRANSACTION_cleanExtendData = IBinder.FIRST_CALL_TRANSACTION + 5;
		public static final int TRANSACTION_cleanExtend = IBinder.FIRST_CALL_TRANSACTION + 6;
		public static final int TRANSACTION_getExtend = IBinder.FIRST_CALL_TRANSACTION + 7;
		public static final int TRANSACTION_removeExtend = IBinder.FIRST_CALL_TRANSACTION + 8;
		public static final int TRANSACTION_config = IBinder.FIRST_CALL_TRANSACTION + 9;
		public static final int TRANSACTION_configAll = IBinder.FIRST_CALL_TRANSACTION + 10;

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface in the same
			// process returns it directly.
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A null binder gives null, a binder from this process returns the Stub itself so calls
		 * skip parceling, and any other binder is wrapped in a new Proxy2 on each call.
		 */
		public static IBIService asInterface(IBinder iBinder) {
			if ((iBinder == null))
				return null;
			IInterface iInterface = iBinder.queryLocalInterface(DESCRIPTOR);
			if (((iInterface != null) && (iInterface instanceof IBIService)))
				return (IBIService) iInterface;
			return new Stub.Proxy2(iBinder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			// Codes not listed here are left to Binder's default handling.
			switch (code) {
			default:
				return super.onTransact(code, data, reply, flags);
			// Answers a descriptor query by writing DESCRIPTOR, without checking a token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_postBI:
				// Each case checks the token first, then reads arguments in exactly the order the
				// matching Proxy2 method wrote them, calls the implementation and writes the
				// no-exception marker that the proxy's readException expects.
				data.enforceInterface(DESCRIPTOR);
				String logUrl = data.readString();
				int strategy = data.readInt();
				int isAddCommonsParam = data.readInt();
				int isBeat = data.readInt();
				String log = data.readString();
				postBI(logUrl, strategy, isAddCommonsParam, isBeat, log);
				reply.writeNoException();
				return true;
			case TRANSACTION_postBeatBI:
				data.enforceInterface(DESCRIPTOR);
				// The binder object comes before the strings and ints here, matching the write
				// order in Proxy2.postBeatBI.
				IBinder binder = data.readStrongBinder();
				String logUrl2 = data.readString();
				int strategy2 = data.readInt();
				int isAddCommonsParam2 = data.readInt();
				int isBeat2 = data.readInt();
				// readLong pairs with writeLong in the proxy; reading the timestamp as an int
				// would shift every later field.
				long timeStamp = data.readLong();
				String logString = data.readString();
				postBeatBI(binder, logUrl2, strategy2, isAddCommonsParam2, isBeat2, timeStamp,
						logString);
				reply.writeNoException();
				return true;
			case TRANSACTION_addHttpHeader:
				data.enforceInterface(DESCRIPTOR);
				String httpHeaderKey = data.readString();
				String httpHeaderValue = data.readString();
				addHttpHeader(httpHeaderKey, httpHeaderValue);
				reply.writeNoException();
				return true;
			case TRANSACTION_registerKey:
				data.enforceInterface(DESCRIPTOR);
				String registerKey = data.readString();
				registerKey(registerKey);
				reply.writeNoException();
				return true;
			case TRANSACTION_addExtendData : {
				data.enforceInterface(DESCRIPTOR);
				String logurl = data.readString();
				String extendKey = data.readString();
				String extendValue = data.readString();
				addExtendData(logurl, extendKey, extendValue);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cleanExtendData: {
				data.enforceInterface(DESCRIPTOR);
				String cleanDataLogurl = data.readString();
				String cleanDataKey = data.readString();
				cleanExtendData(cleanDataLogurl, cleanDataKey);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_cleanExtend: {
				data.enforceInterface(DESCRIPTOR);
				String cleanLogurl = data.readString();
				cleanExtend(cleanLogurl);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getExtend: {
				data.enforceInterface(DESCRIPTOR);
				String getLogurl = data.readString();
				// getExtend is the only call that returns data: the no-exception marker is written
				// before the string, and the proxy reads them in that order.
				String ret = getExtend(getLogurl);
				reply.writeNoException();
				reply.writeString(ret);
				return true;
			}
			case TRANSACTION_removeExtend: {
				data.enforceInterface(DESCRIPTOR);
				removeExtend();
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_config: {
				data.enforceInterface(DESCRIPTOR);
				// Booleans travel as ints and any nonzero value counts as true; for example, a
				// proxy writing 1 for domainOpen gives true here.
				boolean domainOpen = data.readInt() != 0;
				boolean updateOpen = data.readInt() != 0;
				String mapDomain = data.readString();
				String appName = data.readString();
				config(domainOpen, updateOpen, mapDomain, appName);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_configAll: {
				data.enforceInterface(DESCRIPTOR);
				boolean domainOpen = data.readInt() != 0;
				boolean updateOpen = data.readInt() != 0;
				String mapDomain = data.readString();
				String appVersion = data.readString();
				String domainSuffix = data.readString();
				String url = data.readString();
				String param = data.readString();
				String updateStrategy = data.readString();
				// This ninth string becomes configAll's last argument, which BIService passes on
				// as updateCryptKey.
				String key = data.readString();
				
				configAll(domainOpen, updateOpen, mapDomain, appVersion, domainSuffix, url, param, updateStrategy, key);
				reply.writeNoException();
				return true;
			}
			}
		}

		/**
		 * Client-side proxy that holds the remote binder and turns each interface call into one
		 * transact with the matching code.
		 */
		public static class Proxy2 implements IBIService {
			public IBinder remote;

			public Proxy2(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				// Returns the remote binder rather than this proxy, so passing it to asInterface
				// in another process yields a new proxy.
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void postBI(String postBI, int strategy, int isAddCommonsParam, int isBeat, String log)
					throws RemoteException {
				// Both Parcels come from the pool and are recycled in the finally block even when
				// transact or readException throws, so neither is left unreturned.
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(postBI);
					_data.writeInt(strategy);
					_data.writeInt(isAddCommonsParam);
					_data.writeInt(isBeat);
					_data.writeString(log);
					// Flags 0 makes transact wait for the reply; readException then rethrows any
					// exception the stub recorded, otherwise it returns normally.
					this.remote.transact(TRANSACTION_postBI, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void postBeatBI(IBinder binder, String postBI, int strategy, int isAddCommonsParam,
					int isBeat, long timeStamp, String log) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// The binder is written first because the stub reads it first with
					// readStrongBinder.
					_data.writeStrongBinder(binder);
					_data.writeString(postBI);
					_data.writeInt(strategy);
					_data.writeInt(isAddCommonsParam);
					_data.writeInt(isBeat);
					// Written as a long so the stub's readLong consumes exactly these bytes before
					// the log string.
					_data.writeLong(timeStamp);
					_data.writeString(log);
					this.remote.transact(TRANSACTION_postBeatBI, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}

			}

			/**
			 * Follows the same pattern as the other proxy methods: token, arguments in the stub's
			 * read order, transact, then readException.
			 */
			public void addHttpHeader(String httpHeaderKey, String httpHeaderValue)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(httpHeaderKey);
					_data.writeString(httpHeaderValue);
					this.remote.transact(TRANSACTION_addHttpHeader, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void registerKey(String key) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(key);
					this.remote.transact(TRANSACTION_registerKey, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void addExtendData(String logUrl, String extend, String data)
					throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(logUrl);
					_data.writeString(extend);
					_data.writeString(data);
					this.remote.transact(TRANSACTION_addExtendData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void cleanExtendData(String logUrl, String extend) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(logUrl);
					_data.writeString(extend);
					this.remote.transact(TRANSACTION_cleanExtendData, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void cleanExtend(String extend) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(extend);
					this.remote.transact(TRANSACTION_cleanExtend, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				
			}

			public String getExtend(String extend) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(extend);
					this.remote.transact(TRANSACTION_getExtend, _data, _reply, 0);
					_reply.readException();
					// The result is read inside the try, before the finally block recycles the
					// reply Parcel.
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			public void removeExtend() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// No arguments follow the token; the code alone tells the stub which method to
					// run.
					this.remote.transact(TRANSACTION_removeExtend, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				
			}

			@Override
			public void config(boolean domainOpen, boolean updateOpen,
					String mapDomain, String appVersion) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// true becomes 1 and false becomes 0; the stub turns any nonzero int back into
					// true.
					_data.writeInt(domainOpen ? 1 : 0);
					_data.writeInt(updateOpen ? 1 : 0);
					_data.writeString(mapDomain);
					_data.writeString(appVersion);
					this.remote.transact(TRANSACTION_config, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}	
			}

			@Override
			public void configAll(boolean domainOpen, boolean updateOpen, String mapDomain,
					String appVersion, String domainSuffix, String url, String param,
					String updateStrategy, String updateCryptKey) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(domainOpen ? 1 : 0);
					_data.writeInt(updateOpen ? 1 : 0);
					_data.writeString(mapDomain);
					_data.writeString(appVersion);
					_data.writeString(domainSuffix);
					_data.writeString(url);
					_data.writeString(param);
					_data.writeString(updateStrategy);
					// updateCryptKey goes last, matching the ninth readString in the stub's
					// configAll case.
					_data.writeString(updateCryptKey);
					this.remote.transact(TRANSACTION_configAll, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}	
			}

		}

	}
	
	/**
	 * Implemented by a Stub subclass on the server side and by Proxy2 on the client side; each
	 * method maps to one TRANSACTION_ code.
	 */
	void postBI(String logUrl, int strategy,int isAddCommonsParam, int isBeat, String log) throws RemoteException;

	/**
	 * The binder argument travels as a binder reference, so the server receives an object it can
	 * call back into rather than a copy of data.
	 */
	void postBeatBI(IBinder binder, String postBI, int strategy, int isAddCommonsParam, int isBeat, long timeStamp, String log) throws RemoteException;
	void addHttpHeader(String httpHeaderKey, String httpHeaderValue) throws RemoteException;
	void registerKey(String key) throws RemoteException;

	void addExtendData(String logUrl, String extend, String data) throws RemoteException;
	void cleanExtendData(String logUrl, String extend) throws RemoteException;
	void cleanExtend(String extend) throws RemoteException;
	/**
	 * The only method that returns a value; the string comes back through the reply Parcel after
	 * the exception marker.
	 */
	String getExtend(String extend) throws RemoteException;
	void removeExtend() throws RemoteException;
	
	/**
	 * config sends the four basic settings, and configAll sends the same four followed by five
	 * more strings in the same Parcel order.
	 */
	void config(boolean domainOpen, boolean updateOpen, String mapDomain,
			String appVersion) throws RemoteException;
	
	void configAll(boolean domainOpen, boolean updateOpen, String mapDomain, String appVersion, String domainSuffix, String url, String param, String updateStrategy, String updateCryptKey) throws RemoteException;

}
