/*
 * Defines the Binder IPC contract for driving a peer-to-peer playback engine from another process:
 * initialise it, start a media session, fetch that session's play URL, stop it, and deliver
 * events. Stub is the receiving side: it reads each incoming transaction code and calls the
 * matching abstract method that a subclass implements. Proxy is the calling side: it packs
 * arguments into a Parcel, sends them through the IBinder and unpacks the reply. asInterface picks
 * between them, so callers never build a Proxy themselves. For each code, both sides must write
 * and read the fields in exactly the same order.
 */
package com.dranorix.peertopeer.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IP2PService extends IInterface{
    void initP2p(String soPath, String bilogInfo) throws RemoteException;
    boolean p2pStart(String mediaId, String origPlayURL) throws RemoteException;
    String p2pGetPlayUrl(String mediaId) throws RemoteException;
    void p2pStop(String mediaId) throws RemoteException;
    String onEvent(int errorCode, String msg, String mediaId) throws RemoteException;

    public static abstract class Stub extends Binder implements IP2PService {

        /**
         * Every Proxy call writes this string as the interface token, and onTransact checks it
         * with enforceInterface, so both processes must use the same value.
         */
        private static final String DESCRIPTOR = "com.dranorix.peertopeer.service.IP2PService";
        /**
         * These codes identify the method on the wire. Stub and Proxy share them, so renumbering
         * any code means rebuilding both ends together.
         */
        static final int TRANSACTION_initP2p = 1;
        static final int TRANSACTION_p2pStart = 2;
        static final int TRANSACTION_p2pGetPlayUrl = 3;
        static final int TRANSACTION_p2pStop = 4;
        static final int TRANSACTION_onEvent = 5;

        public Stub(){
            // Registering this object under DESCRIPTOR is what lets queryLocalInterface in
            // asInterface find it for callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder belongs to this process and implements the
         * interface, the object itself is returned and calls skip parcelling. Otherwise a new
         * Proxy wraps the binder on every call.
         */
        public static IP2PService asInterface(IBinder obj) {
            if(obj == null)
                return null;
            IInterface localInterface = obj.queryLocalInterface(DESCRIPTOR);
            if(localInterface != null && localInterface instanceof IP2PService) {
                return (IP2PService)localInterface;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Binder sends INTERFACE_TRANSACTION to ask which interface a binder implements.
                // Answering with DESCRIPTOR lets the caller check that.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_initP2p: {
                    // enforceInterface consumes the token the Proxy wrote before its arguments.
                    // Without it, every later read would be misaligned.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the strings are read as soPath
                    // and then bilogInfo, matching the Proxy's write order.
                    this.initP2p(data.readString(), data.readString());
                    // This must come before any result, because the Proxy calls readException
                    // before it reads the return value.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_p2pStart: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean started = this.p2pStart(data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false. The Proxy treats
                    // any non-zero value as true.
                    reply.writeInt(started ? 1 : 0);
                    return true;
                }
                case TRANSACTION_p2pGetPlayUrl: {
                    data.enforceInterface(DESCRIPTOR);
                    String playUrl = this.p2pGetPlayUrl(data.readString());
                    reply.writeNoException();
                    reply.writeString(playUrl);
                    return true;
                }
                case TRANSACTION_p2pStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.p2pStop(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onEvent: {
                    data.enforceInterface(DESCRIPTOR);
                    // On the wire the order is errorCode as an int, then msg, then mediaId, the
                    // same order the Proxy writes them.
                    String result = this.onEvent(data.readInt(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
            }

            // Codes not handled above go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation that holds the remote binder. Each call obtains fresh data
         * and reply Parcels and recycles both in finally, so they go back to the pool even when
         * transact or readException throws.
         */
        private static class Proxy implements IP2PService {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                this.mRemote = remote;
            }

            public IBinder asBinder()
            {
                // Returns the remote binder, not the proxy, so handing it to asInterface or
                // sending it across IPC refers to the real service.
                return this.mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            @Override
            public void initP2p(String soPath, String bilogInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(soPath);
                    _data.writeString(bilogInfo);
                    // Flags 0 makes this a synchronous two-way call: the caller blocks until the
                    // remote onTransact has filled _reply.
                    mRemote.transact(TRANSACTION_initP2p, _data, _reply, 0);
                    // Rethrows any exception the remote side reported. On success it consumes the
                    // no-exception marker, so the reads that follow line up.
                    _reply.readException();
                }
                finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean p2pStart(String mediaId, String origPlayURL) throws RemoteException {
                boolean started = false;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mediaId);
                    _data.writeString(origPlayURL);
                    mRemote.transact(TRANSACTION_p2pStart, _data, _reply, 0);
                    _reply.readException();
                    // Mirrors the Stub's encoding, so 1 gives true and 0 gives false.
                    started = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return started;
            }

            @Override
            public String p2pGetPlayUrl(String mediaId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String playUrl = "";
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mediaId);
                    mRemote.transact(TRANSACTION_p2pGetPlayUrl, _data, _reply, 0);
                    _reply.readException();
                    // readString can yield null if the remote side wrote null, so callers should
                    // handle null as well as an empty string.
                    playUrl = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return playUrl;
            }

            @Override
            public void p2pStop(String mediaId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mediaId);
                    mRemote.transact(TRANSACTION_p2pStop, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String onEvent(int errorCode, String msg, String mediaId) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String result = "";
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The int is written first and then the two strings, in the order onTransact
                    // reads them.
                    _data.writeInt(errorCode);
                    _data.writeString(msg);
                    _data.writeString(mediaId);
                    mRemote.transact(TRANSACTION_onEvent, _data, _reply, 0);
                    _reply.readException();
                    result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return result;
            }
        }
    }
}
