/*
 * Binder contract for callbacks that report APK download, install and uninstall progress and
 * outcomes across processes. Stub is the receiving side: a subclass implements the callbacks, and
 * onTransact unpacks each incoming Parcel by transaction code and calls them. Proxy is the sending
 * side that asInterface returns for a remote binder. Each Proxy method writes the interface token
 * and its arguments in a fixed order, makes a two-way transact, and rethrows any exception
 * reported back. A process-wide fallback, set once through setDefaultImpl, receives calls the
 * remote side does not handle, and Default supplies no-op callbacks for that role.
 */
package com.welrilix.aidlcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISoftAidlCallback extends IInterface{

    /**
     * Receiving side. A subclass implements the callbacks and is handed to other processes as an
     * IBinder, and incoming calls reach it through onTransact.
     */
    public static abstract class Stub extends Binder implements ISoftAidlCallback {
        /**
         * Interface token written first by every proxy call and checked by enforceInterface. Both
         * processes must use the same string, or calls are rejected.
         */
        private static final String DESCRIPTOR = "com.welrilix.aidlcontrol.ISoftAidlCallback";

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
            // finds it and asInterface can skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISoftAidlCallback interface,
         * generating a proxy if needed.
         */
        public static ISoftAidlCallback asInterface(IBinder obj) {
            // A null binder yields null rather than a proxy.
            if ((obj == null)) {
                return null;
            }
            // Non-null only when the binder is a Stub living in this process. Calls then go
            // straight to the object without any parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ISoftAidlCallback))) {
                return ((ISoftAidlCallback) iin);
            }
            // A binder from another process is wrapped, so each call is marshalled through
            // transact.
            return new ISoftAidlCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder.
            return this;
        }

        /**
         * Dispatches an incoming call by code. It checks the token, reads the arguments in exactly
         * the order the proxy wrote them, calls the implementation, and writes a success reply.
         * Codes not listed go to Binder.onTransact, which answers false for ordinary unknown
         * codes, so the proxy can fall back to the default implementation.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the descriptor query with no interface check, since no arguments follow.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onDownloadApk: {
                    // Throws if the token is missing or different, so arguments are never read
                    // from a parcel meant for another interface.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    // Read order must stay name, current, total, matching what Proxy.onDownloadApk
                    // writes.
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onDownloadApk(_arg0, _arg1, _arg2);
                    // Marks the call as successful, so the proxy's readException returns without
                    // throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadSuccess: {
                    // Single-string cases follow the same pattern: check the token, read one
                    // string, call, and reply with no exception.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onDownloadFailure: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onDownloadFailure(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallApk: {
                    // Same layout as onDownloadApk: one string, then two longs in sender order.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    long _arg1;
                    _arg1 = data.readLong();
                    long _arg2;
                    _arg2 = data.readLong();
                    this.onInstallApk(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallSuccess: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onInstallSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInstallFailure: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onInstallFailure(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnInstallSuccess: {
                    // The uninstall cases also carry a single string, which the proxy fills with
                    // the apk name.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onUnInstallSuccess(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUnInstallFailure: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onUnInstallFailure(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unhandled codes are left to the Binder base class.
            return super.onTransact(code, data, reply, flags);
        }


        /**
         * Codes run in sequence from FIRST_CALL_TRANSACTION in declaration order. Sender and
         * receiver must agree on every value, so inserting a method in the middle shifts all later
         * codes.
         */
        static final int TRANSACTION_onDownloadApk = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onDownloadSuccess = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onDownloadFailure = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onInstallApk = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_onInstallSuccess = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_onInstallFailure = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_onUnInstallSuccess = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_onUnInstallFailure = (IBinder.FIRST_CALL_TRANSACTION + 7);

        /**
         * Installs the process-wide fallback that Proxy uses when transact returns false. It can
         * be set only once: a call after a successful one throws. A null argument changes nothing
         * and returns false.
         */
        public static boolean setDefaultImpl(ISoftAidlCallback impl) {
            if (ISoftAidlCallback.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                ISoftAidlCallback.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Null until setDefaultImpl succeeds.
         */
        public static ISoftAidlCallback getDefaultImpl() {
            return ISoftAidlCallback.Stub.Proxy.sDefaultImpl;
        }


        /**
         * Sending side that wraps a remote binder. Each method parcels its arguments and waits on
         * transact until the other process replies.
         */
        private static class Proxy implements ISoftAidlCallback {

            /**
             * Shared by every Proxy instance and written only through setDefaultImpl.
             */
            public static ISoftAidlCallback sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this wrapper.
                return mRemote;
            }

            /**
             * Exposes the same token that each call writes first.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /*
             * 接口声明
             * */
            @Override
            public void onDownloadApk(java.lang.String packageName, long current, long total) throws android.os.RemoteException {
                // Parcels come from a pool and are handed back in the finally block, including
                // when transact throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    // The token goes first, then the arguments in the order the
                    // TRANSACTION_onDownloadApk case reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeLong(current);
                    _data.writeLong(total);
                    // Flags 0 makes a two-way call that waits for the reply parcel.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadApk, _data, _reply, 0);
                    // false means the remote side did not handle the code. If a default
                    // implementation is set, that local object receives the call instead and the
                    // reply is never read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadApk(packageName, current, total);
                        return;
                    }
                    // Rethrows an exception written by the remote side; after writeNoException it
                    // returns quietly.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onDownloadSuccess(String packageName) throws RemoteException {
                // Same pattern with one argument: token, package name, transact, default fallback,
                // then readException.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadSuccess(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onDownloadFailure(String packageName) throws RemoteException {
                // Failure reports carry only the package name, with no reason attached.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onDownloadFailure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onDownloadFailure(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onInstallApk(java.lang.String packageName, long current, long total) throws android.os.RemoteException {
                // Mirrors onDownloadApk with the install code. The string-long-long order must
                // match the TRANSACTION_onInstallApk case.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeLong(current);
                    _data.writeLong(total);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInstallApk, _data, _reply, 0);
                    // The fallback receives the same three values the remote would have received.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallApk(packageName, current, total);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onInstallSuccess(String packageName) throws RemoteException {
                // Success and failure calls each map to their own code, so a receiver cannot mix
                // them up.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInstallSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallSuccess(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onInstallFailure(String packageName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onInstallFailure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onInstallFailure(packageName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }


            @Override
            public void onUnInstallSuccess(String apkName) throws RemoteException {
                // Uninstall callbacks send the apk name as their only argument.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(apkName);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUnInstallSuccess, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUnInstallSuccess(apkName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUnInstallFailure(String apkName) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(apkName);
                    // The last code in the sequence, FIRST_CALL_TRANSACTION + 7.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUnInstallFailure, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUnInstallFailure(apkName);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }
    }

    /*
     * Apk下载进度
     * */
    void onDownloadApk(String packageName, long downloadBytes, long totalBytes) throws RemoteException;


    /*
     * Apk下载成功
     * */
    void onDownloadSuccess(String packageName) throws RemoteException;


    /*
     * Apk下载失败
     * */
    void onDownloadFailure(String packageName) throws RemoteException;


    /*
     * Apk安装进度
     * */
    void onInstallApk(java.lang.String packageName, long installBytes, long totalBytes) throws android.os.RemoteException;


    /*
     * Apk安装成功
     * */

    void onInstallSuccess(java.lang.String packageName) throws android.os.RemoteException;


    /*
     * Apk安装失败
     * */

    void onInstallFailure(java.lang.String packageName) throws android.os.RemoteException;


    /*
     * Apk卸下成功
     * */

    void onUnInstallSuccess(java.lang.String apkName) throws android.os.RemoteException;


    /*
     * Apk卸下失败
     * */
    void onUnInstallFailure(java.lang.String appName) throws android.os.RemoteException;





    /**
     * No-op implementation whose asBinder returns null. It can serve as the fallback passed to
     * setDefaultImpl, or as a base that overrides only some callbacks.
     */
    class Default implements ISoftAidlCallback{
        @Override public android.os.IBinder asBinder() {
            return null;
        }
        /**
         * Each callback ignores its arguments and returns at once, never throwing RemoteException.
         */
        @Override public void onDownloadApk(java.lang.String packageName, long current, long total) throws android.os.RemoteException
        {
        }
        @Override public void onDownloadSuccess(java.lang.String packageName) throws android.os.RemoteException
        {
        }

        @Override public void onDownloadFailure(java.lang.String packageName) throws android.os.RemoteException
        {
        }

        @Override public void onInstallApk(java.lang.String packageName, long progress, long total) throws android.os.RemoteException
        {
        }
        @Override public void onInstallSuccess(java.lang.String packageName) throws android.os.RemoteException
        {
        }
        @Override public void onInstallFailure(java.lang.String packageName) throws android.os.RemoteException
        {
        }
        @Override public void onUnInstallSuccess(java.lang.String packageName) throws android.os.RemoteException
        {
        }
        @Override public void onUnInstallFailure(java.lang.String packageName) throws android.os.RemoteException
        {
        }
    }
}
