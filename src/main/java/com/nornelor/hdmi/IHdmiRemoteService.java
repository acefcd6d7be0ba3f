/*
 * Defines a Binder interface that returns HDMI EDID details and the interface version, with a Stub
 * on the serving side and a Proxy on the calling side. asInterface hands a client either the local
 * Stub or a Proxy; the Proxy writes the interface token into a Parcel and transacts, and
 * Stub.onTransact checks that token, calls the implementation and writes an exception header
 * followed by the result. A process-wide default implementation can be registered once, and the
 * Proxy uses it when a getHdmiEdidInfo transaction is not handled.
 */
package com.nornelor.hdmi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IHdmiRemoteService extends IInterface {
    public static final int VERSION = 1;

    HdmiEdidInfo getHdmiEdidInfo() throws RemoteException;

    int getInterfaceVersion() throws RemoteException;

    public static abstract class Stub extends Binder implements IHdmiRemoteService {
        private static final String DESCRIPTOR = "com.nornelor.hdmi.IHdmiRemoteService";
        static final int TRANSACTION_getHdmiEdidInfo = 1;
        static final int TRANSACTION_getInterfaceVersion = 16777215;

        public Stub(){
            attachInterface(this, DESCRIPTOR);
        }

        public static IHdmiRemoteService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }

            // A non-null result means the Stub lives in this process and calls go to it directly
            // without marshalling; otherwise a Proxy wraps the binder.
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface == null || !(iInterface instanceof IHdmiRemoteService)) {
                return new Proxy(binder);
            }

            return (IHdmiRemoteService) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getHdmiEdidInfo:
                    data.enforceInterface(DESCRIPTOR);
                    HdmiEdidInfo hdmiEdidInfo = getHdmiEdidInfo();
                    reply.writeNoException();

                    // The leading 1 or 0 tells the reader whether an HdmiEdidInfo follows,
                    // matching the check in Proxy.getHdmiEdidInfo.
                    if (hdmiEdidInfo != null) {
                        reply.writeInt(1);
                        hdmiEdidInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case TRANSACTION_getInterfaceVersion:
                    data.enforceInterface(DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(getInterfaceVersion());
                    return true;

                // This code is answered without enforceInterface so that any caller can learn the
                // descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;

                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IHdmiRemoteService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public HdmiEdidInfo getHdmiEdidInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                HdmiEdidInfo result;

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returns false when the remote did not handle the code; only then,
                    // and only if a default implementation is set, is the call served locally, and
                    // the finally block still recycles both parcels.
                    if (!mRemote.transact(TRANSACTION_getHdmiEdidInfo, data, reply, 0) && getDefaultImpl() != null) {
                        return getDefaultImpl().getHdmiEdidInfo();
                    }

                    // This rethrows any exception the Stub reported, before the payload is read.
                    reply.readException();
                    if (0 != reply.readInt()) {
                        result = HdmiEdidInfo.CREATOR.createFromParcel(reply);
                    } else {
                        result = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            /**
             * -1 marks the version as not yet fetched, so after the first call the remote value is
             * reused without another transaction; if the remote itself returns -1, every call
             * transacts again.
             */
            private int mCachedVersion = -1;
            public int getInterfaceVersion() throws RemoteException {
                if (mCachedVersion == -1) {
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();

                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // The result of transact is ignored here, so unlike getHdmiEdidInfo there
                        // is no fallback to the default implementation.
                        mRemote.transact(TRANSACTION_getInterfaceVersion, data, reply, 0);
                        reply.readException();
                        mCachedVersion = reply.readInt();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
                return mCachedVersion;
            }

            public static IHdmiRemoteService sDefaultImpl;
        }

        public static boolean setDefaultImpl(IHdmiRemoteService impl) {
            // Registration succeeds only once and only with a non-null impl; later calls return
            // false and keep the first one.
            if (Proxy.sDefaultImpl == null && impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IHdmiRemoteService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Returns null for the EDID info, -1 as its version and no binder.
     */
    public static class Default implements IHdmiRemoteService {
        @Override
        public HdmiEdidInfo getHdmiEdidInfo() throws RemoteException {
            return null;
        }

        @Override
        public int getInterfaceVersion() {
            return -1;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
