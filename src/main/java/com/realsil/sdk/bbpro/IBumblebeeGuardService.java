/*
 * Carries the single onFinishBind call to the guard service across Binder. asInterface returns the
 * service's own Stub when it lives in the caller's process, and a Proxy otherwise. The Proxy
 * writes the token and the notification id under transaction code 1. Stub.onTransact checks the
 * token, reads the id and calls the subclass's onFinishBind. The call waits for the reply, so an
 * exception thrown in the guard service comes back to the caller.
 */
package com.realsil.sdk.bbpro;


import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The guard service's interface: BumblebeeService tells it, once bound, to run in the foreground
 * under that notification id. Written out as AIDL would generate it, like IBumblebee.
 */
public interface IBumblebeeGuardService extends IInterface {

    void onFinishBind(int notificationId) throws RemoteException;

    /**
     * Base class for the side that receives the calls; onTransact unpacks each one in the order
     * the Proxy packs it.
     */
    abstract class Stub extends Binder implements IBumblebeeGuardService {
        private static final String DESCRIPTOR = "com.realsil.sdk.bbpro.IBumblebeeGuardService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBumblebeeGuardService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process Stub is found through the descriptor attached in the constructor; a
            // binder from another process gets a new Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBumblebeeGuardService ? (IBumblebeeGuardService) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinishBind(data.readInt());
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder's default handling, which returns false for codes
                    // it does not know.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** The caller's side when the receiver lives in another process. */
        private static class Proxy implements IBumblebeeGuardService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onFinishBind(int notificationId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(notificationId);
                    // Code 1 must match the case in onTransact, and flags 0 makes this thread wait
                    // for the reply.
                    mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
