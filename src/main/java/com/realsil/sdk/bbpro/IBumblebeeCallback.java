/*
 * Carries callback calls from a caller to a receiver that may live in another process. A caller
 * gets an IBumblebeeCallback from Stub.asInterface. That is the receiver's own Stub object when it
 * shares the caller's process, and otherwise a Proxy around the IBinder. Each Proxy method writes
 * the interface token and then its arguments into a Parcel, and sends it with a fixed transaction
 * code from 1 to 18. On the receiving side, Stub.onTransact checks the token, reads the arguments
 * back in the same order and calls the matching method of the concrete subclass. The code numbers
 * and the field order are the contract both halves share, so a change to one method must be made
 * in both its Proxy method and its onTransact case.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.realsil.sdk.bbpro.model.EqParams;

/**
 * What BumblebeeService reports to its registered clients: link states and the device's events.
 * Written out as AIDL would generate it, like IBumblebee.
 */
public interface IBumblebeeCallback extends IInterface {

    /**
     * Transaction code 1. The device travels behind an int presence flag, so a null device arrives
     * as null on the other side.
     */
    void onConnectionStateChanged(BluetoothDevice device, int type, int state) throws RemoteException;

    void onReceiveReportLan(byte currentLanuage, byte supportedLanuage) throws RemoteException;

    void onDeviceStatusChanged() throws RemoteException;

    void onReportLeAddr(String address) throws RemoteException;

    void onReportName(String name) throws RemoteException;

    /**
     * Code 6. A null value array is carried through, because Parcel writes a length of -1 for it
     * and createByteArray turns that back into null.
     */
    void onDspAudioEqReport(byte index, byte[] value) throws RemoteException;

    /**
     * Code 7. params may be null and travels behind a presence flag, the same way the device does
     * in code 1.
     */
    void onDspParamsReport(EqParams params) throws RemoteException;

    void onDspIdle(byte[] action) throws RemoteException;

    /**
     * Code 9. The boolean crosses as an int, 1 for true and 0 for false, and any nonzero int reads
     * back as true.
     */
    void onMotorStatusReport(boolean motorStatus) throws RemoteException;

    void onMotorVibrationStatusReport(boolean status) throws RemoteException;

    void onMotoModeParametersReport(int onTime, int offTime, int onCount) throws RemoteException;

    void onToneAndTalkKeyEventReport(int keyFunction) throws RemoteException;

    void onToneAndTalkMfbSettingsReport(byte key) throws RemoteException;

    void onDspAudioSettingIndexReport(int currentIndex, int supportedIndex) throws RemoteException;

    /**
     * Code 15. opCode goes as a full int and status as a single byte.
     */
    void onAckReceived(int opCode, byte status) throws RemoteException;

    void onEventReported(int opCode, byte[] content) throws RemoteException;

    void onReportOtaDeviceInfo(byte[] content) throws RemoteException;

    void onCmdSetVersionReport(int version) throws RemoteException;

    /**
     * Base class for the side that receives the calls; onTransact unpacks each one in the order
     * the Proxy packs it.
     */
    abstract class Stub extends Binder implements IBumblebeeCallback {
        /**
         * This token is written first into every request and checked on arrival. It also keys the
         * local interface attached in the constructor, so both sides must use exactly this string.
         */
        private static final String DESCRIPTOR = "com.realsil.sdk.bbpro.IBumblebeeCallback";

        public Stub() {
            // Registers this object under DESCRIPTOR, which lets queryLocalInterface in
            // asInterface find it when caller and receiver share a process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Turns an IBinder, such as one received in a registration call, into a callable
         * IBumblebeeCallback; a null binder gives null.
         */
        public static IBumblebeeCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Only a Stub in this same process answers with itself. A binder from another process
            // answers null here, which falls through to a new Proxy. In the local case the calls
            // are plain Java calls with no Parcel in between.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IBumblebeeCallback ? (IBumblebeeCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is its own binder, so passing it to the service hands over this very
            // object.
            return this;
        }

        /**
         * Runs on a Binder thread of the receiving process for each incoming call. It returns true
         * for the 18 known codes.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Checks the token the Proxy wrote first. A request carrying another
                    // interface's token makes this throw a SecurityException before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates the arguments left to right, which matches the Proxy's write
                    // order: first the presence flag, then the device only when the flag is
                    // nonzero, then type, then state.
                    this.onConnectionStateChanged(data.readInt() != 0 ? BluetoothDevice.CREATOR.createFromParcel(data) : null, data.readInt(), data.readInt());
                    // Marks the reply as a normal return, so the Proxy's readException finds
                    // nothing to rethrow.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The two bytes are read in the order they were written, current first and
                    // supported second; nothing else in the Parcel tells them apart.
                    this.onReceiveReportLan(data.readByte(), data.readByte());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDeviceStatusChanged();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    this.onReportLeAddr(data.readString());
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    this.onReportName(data.readString());
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    // The index byte comes before the array, matching the Proxy's write order.
                    this.onDspAudioEqReport(data.readByte(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDspParamsReport(data.readInt() != 0 ? EqParams.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDspIdle(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMotorStatusReport(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    this.onMotorVibrationStatusReport(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    // Three ints are read in write order: onTime, offTime, onCount. Nothing in the
                    // Parcel names them, so swapping two reads would silently mix up the values.
                    this.onMotoModeParametersReport(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    this.onToneAndTalkKeyEventReport(data.readInt());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    this.onToneAndTalkMfbSettingsReport(data.readByte());
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    this.onDspAudioSettingIndexReport(data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    this.onAckReceived(data.readInt(), data.readByte());
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    this.onEventReported(data.readInt(), data.createByteArray());
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    this.onReportOtaDeviceInfo(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    this.onCmdSetVersionReport(data.readInt());
                    reply.writeNoException();
                    return true;
                // Unknown codes go to Binder's own handling, which answers the
                // interface-descriptor query and returns false for anything else.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** The caller's side when the receiver lives in another process. */
        private static class Proxy implements IBumblebeeCallback {
            /**
             * The remote receiver's binder; every call made through this Proxy is a transact on
             * it.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this Proxy, so handing it on passes the
                // receiver's own object.
                return mRemote;
            }

            @Override
            public void onConnectionStateChanged(BluetoothDevice device, int type, int state) throws RemoteException {
                // Both Parcels come from Android's pool and are returned to it in the finally
                // block.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before anything else.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The int 1 or 0 tells the Stub whether a device follows, since writeToParcel
                    // cannot be called on null.
                    if (device != null) {
                        data.writeInt(1);
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeInt(type);
                    data.writeInt(state);
                    // Flags 0 makes a two-way call: this thread waits until the receiver's
                    // onTransact has returned and filled the reply. A receiver process that has
                    // died shows up here as a RemoteException.
                    mRemote.transact(1, data, reply, 0);
                    // Rethrows on this side any exception the receiver wrote into the reply; after
                    // writeNoException it does nothing.
                    reply.readException();
                } finally {
                    // The Parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReceiveReportLan(byte currentLanuage, byte supportedLanuage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(currentLanuage);
                    data.writeByte(supportedLanuage);
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDeviceStatusChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReportLeAddr(String address) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, and the Stub's readString gives it back as null.
                    data.writeString(address);
                    mRemote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReportName(String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    mRemote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDspAudioEqReport(byte index, byte[] value) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(index);
                    // The byte array follows the index. A null array is written as length -1, and
                    // a non-null one keeps its length on the other side.
                    data.writeByteArray(value);
                    mRemote.transact(6, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDspParamsReport(EqParams params) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same presence-flag scheme as the device in code 1.
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(7, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDspIdle(byte[] action) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(action);
                    mRemote.transact(8, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMotorStatusReport(boolean motorStatus) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The boolean is written as int 1 or 0.
                    data.writeInt(motorStatus ? 1 : 0);
                    mRemote.transact(9, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMotorVibrationStatusReport(boolean status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(status ? 1 : 0);
                    mRemote.transact(10, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onMotoModeParametersReport(int onTime, int offTime, int onCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(onTime);
                    data.writeInt(offTime);
                    data.writeInt(onCount);
                    mRemote.transact(11, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onToneAndTalkKeyEventReport(int keyFunction) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(keyFunction);
                    mRemote.transact(12, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onToneAndTalkMfbSettingsReport(byte key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByte(key);
                    mRemote.transact(13, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onDspAudioSettingIndexReport(int currentIndex, int supportedIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(currentIndex);
                    data.writeInt(supportedIndex);
                    mRemote.transact(14, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onAckReceived(int opCode, byte status) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // opCode goes as a full int before the single status byte, and the Stub reads
                    // them in that order.
                    data.writeInt(opCode);
                    data.writeByte(status);
                    mRemote.transact(15, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onEventReported(int opCode, byte[] content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(opCode);
                    data.writeByteArray(content);
                    mRemote.transact(16, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onReportOtaDeviceInfo(byte[] content) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeByteArray(content);
                    mRemote.transact(17, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onCmdSetVersionReport(int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(version);
                    // 18 is the last code the Stub knows, so a new method needs the next number on
                    // both sides.
                    mRemote.transact(18, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
