/*
 * Defines the cross-process contract of an app-monitoring service in the Binder Stub/Proxy
 * pattern: a caller starts or stops monitoring, registers or removes AppRunInfo records by key,
 * and reads them back. Stub is the service side; it checks the interface token on each call,
 * dispatches on the transaction code and writes results into the reply. Proxy is the client side;
 * it packs arguments into a Parcel, calls transact on the remote binder, rethrows any remote
 * exception and unpacks the reply. Both sides must agree on the codes and on each call's layout,
 * including the 1/0 marker before every nullable AppRunInfo.
 */
package com.baidu.addressugc.aidl.appmonitor;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IAppMonitorService extends IInterface {
    /**
     * 开始监听应用
     */
    public void startMonitor() throws RemoteException;

    public void stopMonitor() throws RemoteException;

    /**
     * 返回所有AppRunInfo
     */
    public List<AppRunInfo> getAppRunInfos() throws RemoteException;

    /**
     * Looks up one record by its key string; a missing record crosses the binder as a lone 0
     * marker and arrives as null.
     */
    public AppRunInfo getAppRunInfo(String key) throws RemoteException;

    /**
     * The record is sent in-out: whatever Stub parsed is written back into the reply after the
     * service returns.
     */
    public void registerAppRunInfo(AppRunInfo info) throws RemoteException;

    /**
     * Returns the removed record or null, sent as a 1 marker followed by the record, or a lone 0.
     */
    public AppRunInfo unregisterAppRunInfo(String key) throws RemoteException;

    /**
     * The result travels as an int, 1 for true and 0 for false.
     */
    public boolean isMonitoring() throws RemoteException;

    /**
     * 本地Binder对象
     *
     */
    public abstract class Stub extends Binder implements IAppMonitorService {

        /**
         * Token written by Proxy at the head of every request and checked by enforceInterface in
         * onTransact; both processes must use the identical string.
         */
        private static final String DESCRIPTOR = "com.baidu.addressugc.aidl.appmonitor.IAppMonitorService";
        /**
         * Codes 1 to 7 select the method in onTransact; each number must be the same in Stub and
         * Proxy, because the reply layout is chosen from this number alone.
         */
        static final int TRANSACTION_startMonitor = 1;

        static final int TRANSACTION_stopMonitor = 2;

        static final int TRANSACTION_getAppRunInfos = 3;

        static final int TRANSACTION_getAppRunInfo = 4;

        /**
         * 注册应用
         */
        static final int TRANSACTION_registerAppRunInfo = 5;

        /**
         * 注销应用
         */
        static final int TRANSACTION_unregisterAppRunInfo = 6;

        /**
         * 是否服务中
         */
        static final int TRANSACTION_isMonitoring = 7;

        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object as the local implementation for DESCRIPTOR, so asInterface in
            // the same process finds it through queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.baidu.addressugc.aidl.appmonitor.IAppMonitorService
         * interface, generating a proxy if needed.
         */
        public static IAppMonitorService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // In the service's own process queryLocalInterface returns the Stub itself and calls
            // skip parceling; otherwise the binder belongs to another process and is wrapped in a
            // Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IAppMonitorService))) {
                return ((IAppMonitorService) iin);
            }
            return new IAppMonitorService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // The framework's descriptor query; it answers with the token and needs no token
                // check first.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_startMonitor: {
                    // enforceInterface reads and checks the token written by writeInterfaceToken
                    // and throws SecurityException on a mismatch; it must run before any argument
                    // is read, since the token sits first in the data.
                    data.enforceInterface(DESCRIPTOR);
                    this.startMonitor();
                    // writeNoException must precede any result, because Proxy calls readException
                    // before it reads the result.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopMonitor: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stopMonitor();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAppRunInfos: {
                    data.enforceInterface(DESCRIPTOR);
                    List<AppRunInfo> _result = this.getAppRunInfos();
                    reply.writeNoException();
                    // writeTypedList pairs with createTypedArrayList and the same CREATOR on the
                    // Proxy side; a null list arrives as null there.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getAppRunInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    AppRunInfo _result = this.getAppRunInfo(_arg0);
                    reply.writeNoException();
                    // A 1 marker precedes a present record and a lone 0 stands for null, matching
                    // the readInt check in Proxy.getAppRunInfo.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply,
                                Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerAppRunInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    AppRunInfo _arg0;
                    // The argument is in-out: it is read from data, handed to the implementation,
                    // then written back into the reply so that changes made by the service can
                    // travel to the caller.
                    if ((0 != data.readInt())) {
                        _arg0 = AppRunInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.registerAppRunInfo(_arg0);
                    reply.writeNoException();
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        // AppRunInfo.writeToParcel ignores its flags, so this flag does not change
                        // the bytes written.
                        _arg0.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_unregisterAppRunInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    // Same reply layout as getAppRunInfo: marker first, then the record only when
                    // the marker is 1.
                    AppRunInfo _result = this.unregisterAppRunInfo(_arg0);
                    reply.writeNoException();
                    if ((_result != null)) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_isMonitoring: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isMonitoring();
                    reply.writeNoException();
                    // Encoded as 1 for true and 0 for false; Proxy turns any nonzero value back
                    // into true.
                    reply.writeInt(((_result) ? 1 : 0));
                    return true;
                }

            }
            // Codes not listed above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Client-side implementation used from another process; each method builds a request
         * Parcel, waits on transact with flags 0, and recycles both Parcels in finally even when
         * an exception is thrown.
         */
        private static class Proxy implements IAppMonitorService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Not part of IAppMonitorService; returns the same token written into every request.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startMonitor() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_startMonitor, _data, _reply, 0);
                    // readException rethrows an exception the service reported in place of
                    // writeNoException, so a remote failure surfaces to the caller here.
                    _reply.readException();
                } finally
                {
                    // Parcels come from a shared pool via obtain and go back with recycle; neither
                    // may be touched after this point.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopMonitor() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopMonitor, _data, _reply, 0);
                    _reply.readException();
                } finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<AppRunInfo> getAppRunInfos() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                List<AppRunInfo> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAppRunInfos, _data, _reply, 0);
                    _reply.readException();
                    // Items are rebuilt with AppRunInfo.CREATOR, so they are read in writeToParcel
                    // field order.
                    _result = _reply.createTypedArrayList(AppRunInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public AppRunInfo getAppRunInfo(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppRunInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    mRemote.transact(Stub.TRANSACTION_getAppRunInfo, _data, _reply, 0);
                    _reply.readException();
                    // The 0/1 marker written by Stub decides whether record fields follow in the
                    // reply.
                    if ((0 != _reply.readInt())) {
                        _result = AppRunInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public void registerAppRunInfo(AppRunInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null info is sent as a single 0; otherwise a 1 is followed by the record's
                    // fields.
                    if ((info != null)) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_registerAppRunInfo, _data, _reply, 0);
                    _reply.readException();
                    {
                        // A 1 marker only arrives when a non-null info was sent, since Stub echoes
                        // exactly what it parsed, so info is non-null when readFromParcel is
                        // reached.
                        if ((0 != _reply.readInt())) {
                            info.readFromParcel(_reply);
                        }
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public AppRunInfo unregisterAppRunInfo(String key) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                AppRunInfo _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(key);
                    // The key is the only argument; the reply carries the marker and, when it is
                    // 1, the removed record.
                    mRemote.transact(Stub.TRANSACTION_unregisterAppRunInfo, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = AppRunInfo.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isMonitoring() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isMonitoring, _data, _reply, 0);
                    _reply.readException();
                    // Any nonzero int counts as true.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

    }
}
