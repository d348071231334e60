/*
 * Binder contract for a control service that hands out the wired and wireless MAC addresses and
 * accepts callback registration. The service subclasses Stub and implements the four methods;
 * onTransact decodes each incoming transaction by its code and writes the reply. A client passes
 * the IBinder it gets from binding to Stub.asInterface: in the same process this returns the
 * service object itself, otherwise a Proxy that marshals every call into a Parcel. Every call is
 * synchronous and keeps one order: interface token, then arguments; the reply is an exception
 * header, then any result.
 */
package com.welrilix.aidlcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the device control service: callback registration and the LAN and Wi-Fi
 * MAC addresses. Both sides must use the same descriptor and transaction numbering.
 */
public interface ISoftAidlInterface extends IInterface{

    /**
     * Service side: extends Binder so the framework delivers each client call to onTransact on a
     * binder thread.
     */
    public static abstract class Stub extends Binder implements ISoftAidlInterface {
        private static final String DESCRIPTOR = "com.welrilix.aidlcontrol.ISoftAidlInterface";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // attachInterface makes queryLocalInterface on this binder return the stub itself,
            // which is how asInterface skips the proxy inside one process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISoftAidlInterface interface,
         * generating a proxy if needed.
         */
        public static ISoftAidlInterface asInterface(IBinder obj) {
            // A null binder yields a null interface rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same process: the binder is the Stub itself, so calls go straight to its methods
            // with no parcelling.
            if (((iin != null) && (iin instanceof ISoftAidlInterface))) {
                return ((ISoftAidlInterface) iin);
            }
            // Another process: every call is routed through a Proxy wrapping the remote binder.
            return new ISoftAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION is the framework's query for the descriptor; it carries no
                // interface token, so none is checked.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_register: {
                    // enforceInterface throws SecurityException when the caller's token is not
                    // this descriptor, so a call meant for another interface with the same code is
                    // refused.
                    data.enforceInterface(descriptor);
                    ISoftAidlCallback _arg0;
                    // The callback arrives as a binder and becomes a local object or a proxy; a
                    // null binder gives a null callback, which is passed on as is.
                    _arg0 = ISoftAidlCallback.Stub.asInterface(data.readStrongBinder());
                    this.register(_arg0);
                    // The reply starts with the no-exception header even with no result, because
                    // the Proxy always calls readException first.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unRegister: {
                    data.enforceInterface(descriptor);
                    ISoftAidlCallback _arg0;
                    _arg0 = ISoftAidlCallback.Stub.asInterface(data.readStrongBinder());
                    this.unRegister(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getLanMac: {
                    data.enforceInterface(descriptor);
                    // The result goes after the exception header, in the order getLanMac in Proxy
                    // reads it back.
                    java.lang.String _result = this.getLanMac();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getWifiMac: {
                    data.enforceInterface(descriptor);
                    java.lang.String _result = this.getWifiMac();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling, which answers only framework
            // codes.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Codes follow declaration order from FIRST_CALL_TRANSACTION (1): register is 1, getLanMac
         * is 3, getWifiMac is 4. Inserting a method shifts every later code.
         */
        static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unRegister = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLanMac = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getWifiMac = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Client side: each method writes the token and arguments, blocks in transact and reads
         * the reply.
         */
        private static class Proxy implements ISoftAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder, so passing this proxy on to another call sends the
                // original service binder.
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void register(ISoftAidlCallback callback) throws RemoteException {
                // Parcels come from a shared pool; the finally block recycles both even when
                // transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null callback is written as a null binder, which onTransact reads back as
                    // null.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    // Flags 0 makes a two-way call: the thread waits until the service has written
                    // the reply.
                    mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply, instead of returning
                    // normally.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unRegister(ISoftAidlCallback callback) throws RemoteException {
                // Same marshalling as register; only the transaction code differs, so the service
                // tells the two apart by code alone.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unRegister, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getLanMac() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getLanMac, _data, _reply, 0);
                    _reply.readException();
                    // The string is copied out before the finally block recycles the reply, so
                    // returning it afterwards is valid; a null written by the service comes back
                    // as null.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getWifiMac() throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getWifiMac, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /*
     * 注册回调
     * */
    void register(ISoftAidlCallback callback) throws RemoteException;

    /*
     * 注销回调
     * */
    void unRegister(ISoftAidlCallback callback) throws RemoteException;

    /*
     * 有线网卡MAC
     * */
    String getLanMac() throws RemoteException;

    /*
     * 无线网卡MAC
     * */
    String getWifiMac() throws RemoteException;
}
