package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.realsil.sdk.bbpro.model.DeviceInfo;

/**
 * Client view of the service. Every call is a synchronous Binder transaction that blocks the
 * calling thread until the service replies. Avoid calling it from a thread that must stay
 * responsive. RemoteException is thrown when the service process is gone or the transaction fails.
 */
public interface IBumblebee extends IInterface {

    void onFinishBind() throws RemoteException;

    /**
     * A null callback is sent as a null binder.
     */
    void registerCallback(String packageName, IBumblebeeCallback callback) throws RemoteException;

    void unregisterCallback(String packageName, IBumblebeeCallback callback) throws RemoteException;

    boolean isConnected(int productId) throws RemoteException;

    int startConnect(BluetoothDevice device, int productId) throws RemoteException;

    BluetoothDevice getRemoteDevice() throws RemoteException;

    DeviceInfo getDeviceInfo(int productId) throws RemoteException;

    int getConnectState() throws RemoteException;

    int getLastConnectState() throws RemoteException;

    boolean isConnectionStateChanged() throws RemoteException;

    int disconnect(int productId) throws RemoteException;

    /**
     * param crosses as a single byte.
     */
    int getStatus(int productId, byte param) throws RemoteException;

    int getName(int productId, byte param) throws RemoteException;

    int getLeAddr(int productId) throws RemoteException;

    /**
     * param is sent before name; the service reads them in that order.
     */
    int changeDeviceName(int productId, byte param, String name) throws RemoteException;

    int setLanguage(int productId, byte param) throws RemoteException;

    int getLanguage(int productId) throws RemoteException;

    int setTtsConnected(int productId) throws RemoteException;

    int toggleDspPassthrough(int productId) throws RemoteException;

    int changeRwsChannelSetting(int productId) throws RemoteException;

    int triggerBleAdvertising(int productId) throws RemoteException;

    int setVolumeUp(int productId) throws RemoteException;

    int setVolumeDown(int productId) throws RemoteException;

    int updateIndicator(int productId) throws RemoteException;

    int setTtsLanguage(int productId, byte param) throws RemoteException;

    int getDspParams(int productId) throws RemoteException;

    /**
     * param2 is sent with its length and may be null; the implementation receives null in that
     * case.
     */
    int setDspAudioEQ(int productId, byte param1, byte[] param2) throws RemoteException;

    int syncDspAudioEQ(int productId) throws RemoteException;

    int getDspAudioEQ(int productId) throws RemoteException;

    int clearDspAudioEQ(int productId) throws RemoteException;

    int sendATone(int productId, int param) throws RemoteException;

    int getFuncationIndicator(int productId) throws RemoteException;

    boolean isEqSettingsEnabled() throws RemoteException;

    int getAudioEqSettingIndex(int productId) throws RemoteException;

    int setAudioEqSettingIndex(int productId, int index) throws RemoteException;

    int getOtaDeviceInfo(int productId) throws RemoteException;

    int setVibratorEnable(int productId) throws RemoteException;

    int setVibratorDisable(int productId) throws RemoteException;

    int toggleVibratorAndVp(int productId) throws RemoteException;

    int getVibratorStatus(int productId) throws RemoteException;

    /**
     * The three ints are sent in order after productId.
     */
    int setVibratorMode(int productId, int param1, int param2, int param3) throws RemoteException;

    int stopVibration(int productId) throws RemoteException;

    int checkVibration(int productId) throws RemoteException;

    int getVibratorModeParameters(int productId) throws RemoteException;

    int setMfb(int productId, byte param) throws RemoteException;

    int getMfbSettings(int productId) throws RemoteException;

    /**
     * The byte array is sent with its length and may be null.
     */
    int sendUserCommand(int productId, byte[] param) throws RemoteException;

    int reqCmdSetVersion(int productId) throws RemoteException;

    /**
     * Base class for the service side. A subclass implements the methods, and onTransact unpacks
     * each incoming request, calls the method and packs the reply.
     */
    abstract class Stub extends Binder implements IBumblebee {
        /**
         * The descriptor names this interface in every transaction; client and service must use
         * the identical string.
         */
        private static final String DESCRIPTOR = "com.realsil.sdk.bbpro.IBumblebee";
        /**
         * These codes identify each method in the Binder protocol. Both onTransact and the Proxy
         * use the same numbers as literals, so changing a number here alone changes nothing in
         * dispatch. A code must never be reassigned or reused while built clients exist, and a new
         * method takes the next code after the highest, as 48 does.
         */
        static final int TRANSACTION_onFinishBind = 1;
        static final int TRANSACTION_registerCallback = 2;
        static final int TRANSACTION_unregisterCallback = 3;
        static final int TRANSACTION_isConnected = 4;
        static final int TRANSACTION_startConnect = 5;
        static final int TRANSACTION_getRemoteDevice = 6;
        static final int TRANSACTION_getDeviceInfo = 7;
        static final int TRANSACTION_getConnectState = 8;
        static final int TRANSACTION_getLastConnectState = 9;
        static final int TRANSACTION_isConnectionStateChanged = 10;
        static final int TRANSACTION_disconnect = 11;
        static final int TRANSACTION_getStatus = 12;
        static final int TRANSACTION_getName = 13;
        static final int TRANSACTION_getLeAddr = 14;
        static final int TRANSACTION_changeDeviceName = 15;
        static final int TRANSACTION_setLanguage = 16;
        static final int TRANSACTION_getLanguage = 17;
        static final int TRANSACTION_setTtsConnected = 18;
        static final int TRANSACTION_toggleDspPassthrough = 19;
        static final int TRANSACTION_changeRwsChannelSetting = 20;
        static final int TRANSACTION_triggerBleAdvertising = 21;
        static final int TRANSACTION_setVolumeUp = 22;
        static final int TRANSACTION_setVolumeDown = 23;
        static final int TRANSACTION_updateIndicator = 24;
        static final int TRANSACTION_setTtsLanguage = 25;
        static final int TRANSACTION_getDspParams = 26;
        static final int TRANSACTION_setDspAudioEQ = 27;
        static final int TRANSACTION_syncDspAudioEQ = 28;
        static final int TRANSACTION_getDspAudioEQ = 29;
        static final int TRANSACTION_clearDspAudioEQ = 30;
        static final int TRANSACTION_sendATone = 31;
        static final int TRANSACTION_getFuncationIndicator = 32;
        static final int TRANSACTION_isEqSettingsEnabled = 33;
        static final int TRANSACTION_getAudioEqSettingIndex = 34;
        static final int TRANSACTION_setAudioEqSettingIndex = 35;
        static final int TRANSACTION_getOtaDeviceInfo = 36;
        static final int TRANSACTION_setVibratorEnable = 37;
        static final int TRANSACTION_setVibratorDisable = 38;
        static final int TRANSACTION_toggleVibratorAndVp = 39;
        static final int TRANSACTION_getVibratorStatus = 40;
        static final int TRANSACTION_setVibratorMode = 41;
        static final int TRANSACTION_stopVibration = 42;
        static final int TRANSACTION_checkVibration = 43;
        static final int TRANSACTION_getVibratorModeParameters = 44;
        static final int TRANSACTION_setMfb = 45;
        static final int TRANSACTION_getMfbSettings = 46;
        static final int TRANSACTION_sendUserCommand = 47;

        static final int TRANSACTION_reqCmdSetVersion = 48;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in
            // asInterface finds it for same-process callers. The string must match the one passed
            // to writeInterfaceToken and enforceInterface, or local lookups and token checks fail.
            this.attachInterface(this, "com.realsil.sdk.bbpro.IBumblebee");
        }

        public static IBumblebee asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface("com.realsil.sdk.bbpro.IBumblebee");
                // In the same process, queryLocalInterface returns the Stub itself, so calls reach
                // it directly with no parceling. From another process, a Proxy wraps the binder
                // instead. A null binder yields null, so callers must check the result before use.
                return localInterface != null && localInterface instanceof IBumblebee ? (IBumblebee) localInterface : new Proxy(binder);
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Each case reads arguments in exactly the order the matching Proxy method wrote them. It
         * then writes the no-exception header before any result, because the Proxy calls
         * readException before it reads a value. If a read or write is added, dropped or reordered
         * on one side only, every later field shifts and the other side reads the wrong values.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // enforceInterface checks the token that the Proxy wrote with
                    // writeInterfaceToken and throws if the descriptor differs. A caller speaking
                    // another interface is therefore stopped before any argument is read.
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    this.onFinishBind();
                    reply.writeNoException();
                    return true;
                case 2: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    // packageName is read before the callback binder because the Proxy writes them
                    // in that order.
                    String packageName = data.readString();
                    IBumblebeeCallback callback = IBumblebeeCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(packageName, callback);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    String packageName = data.readString();
                    IBumblebeeCallback callback = IBumblebeeCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(packageName, callback);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    boolean connected = this.isConnected(productId);
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. The Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    BluetoothDevice device;
                    // A leading int of 0 stands for a null device, and any other value means a
                    // BluetoothDevice follows. This mirrors the marker that Proxy.startConnect
                    // writes, so a null device is passed on as null rather than failing.
                    if (data.readInt() != 0) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }

                    int productId = data.readInt();
                    int result = this.startConnect(device, productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    BluetoothDevice remoteDevice = this.getRemoteDevice();
                    reply.writeNoException();
                    if (remoteDevice != null) {
                        reply.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, marking the object
                        // as a return value. The int 1 written just before tells the Proxy an
                        // object follows, and 0 means null.
                        remoteDevice.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                case 7: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    DeviceInfo deviceInfo = this.getDeviceInfo(productId);
                    reply.writeNoException();
                    if (deviceInfo != null) {
                        reply.writeInt(1);
                        // Same null marker scheme as for the device. Proxy.getDeviceInfo reads the
                        // int first and returns null when it is 0.
                        deviceInfo.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                case 8: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int result = this.getConnectState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int result = this.getLastConnectState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    boolean changed = this.isConnectionStateChanged();
                    reply.writeNoException();
                    reply.writeInt(changed ? 1 : 0);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.disconnect(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    // Only one byte is read here; the Proxy writes param with writeByte.
                    byte param = data.readByte();
                    int result = this.getStatus(productId, param);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    byte param = data.readByte();
                    int result = this.getName(productId, param);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getLeAddr(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    // The byte comes before the name, matching Proxy.changeDeviceName; swapping
                    // them would read the string length as the byte.
                    byte param = data.readByte();
                    String name = data.readString();
                    int result = this.changeDeviceName(productId, param, name);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    byte param = data.readByte();
                    int result = this.setLanguage(productId, param);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 17: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getLanguage(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 18: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.setTtsConnected(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 19: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.toggleDspPassthrough(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 20: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.changeRwsChannelSetting(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 21: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.triggerBleAdvertising(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 22: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.setVolumeUp(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 23: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.setVolumeDown(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 24: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.updateIndicator(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 25: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    byte param = data.readByte();
                    int result = this.setTtsLanguage(productId, param);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 26: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getDspParams(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 27: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    byte param = data.readByte();
                    // createByteArray reads the length written by writeByteArray. A null array
                    // from the caller arrives as null, not as an empty array, so the
                    // implementation must accept null.
                    byte[] eqData = data.createByteArray();
                    int result = this.setDspAudioEQ(productId, param, eqData);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 28: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.syncDspAudioEQ(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 29: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getDspAudioEQ(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 30: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.clearDspAudioEQ(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 31: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    // param is read as a full int, not a byte, matching Proxy.sendATone.
                    int param = data.readInt();
                    int result = this.sendATone(productId, param);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 32: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getFuncationIndicator(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 33: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    boolean enabled = this.isEqSettingsEnabled();
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                }
                case 34: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getAudioEqSettingIndex(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 35: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    // index is read as a full int, so its whole range crosses unchanged.
                    int index = data.readInt();
                    int result = this.setAudioEqSettingIndex(productId, index);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 36: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getOtaDeviceInfo(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 37: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.setVibratorEnable(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 38: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.setVibratorDisable(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 39: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.toggleVibratorAndVp(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 40: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getVibratorStatus(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 41: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    // The three ints are read in the same order Proxy.setVibratorMode writes them.
                    int param1 = data.readInt();
                    int param2 = data.readInt();
                    int param3 = data.readInt();
                    int result = this.setVibratorMode(productId, param1, param2, param3);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 42: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.stopVibration(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 43: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.checkVibration(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 44: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getVibratorModeParameters(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 45: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    byte param = data.readByte();
                    int result = this.setMfb(productId, param);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 46: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.getMfbSettings(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 47: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    // The command array may be null when the caller passed null; an empty array
                    // arrives as length 0.
                    byte[] command = data.createByteArray();
                    int result = this.sendUserCommand(productId, command);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case 48: {
                    data.enforceInterface("com.realsil.sdk.bbpro.IBumblebee");
                    int productId = data.readInt();
                    int result = this.reqCmdSetVersion(productId);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // This is the value of IBinder.INTERFACE_TRANSACTION, the code the platform uses
                // to ask a binder for its descriptor. It is answered without enforceInterface
                // because that request carries no interface token.
                case 1598968902:
                    reply.writeString("com.realsil.sdk.bbpro.IBumblebee");
                    return true;
                default:
                    // Binder.onTransact handles the remaining system codes and returns false for
                    // codes it does not know, which the caller sees as a failed transaction.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation used when the service lives in another process. Each method
         * writes the token and arguments, sends the transaction code, rethrows any remote
         * exception and then reads the result.
         */
        private static class Proxy implements IBumblebee {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the remote binder rather than this, so the object handed on refers to
                // the service itself.
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.realsil.sdk.bbpro.IBumblebee";
            }

            public void onFinishBind() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    // Flags 0 make this a two-way call, so the thread waits for the reply.
                    // readException rethrows an exception the service reported in place of a
                    // result, so it must come before any value is read.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Parcels come from a shared pool. Recycling them in finally returns them even
                    // when transact or readException throws. Neither parcel may be touched after
                    // this point.
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(String packageName, IBumblebeeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeString(packageName);
                    // A null callback is sent as a null binder instead of failing here. The
                    // service side receives whatever IBumblebeeCallback.Stub.asInterface makes of
                    // it.
                    IBinder binder = null;
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void unregisterCallback(String packageName, IBumblebeeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeString(packageName);
                    IBinder binder = null;
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isConnected(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                // The labeled block lets finally recycle both parcels before either return
                // statement runs. Any nonzero int in the reply reads as true and zero as false,
                // matching the 1 or 0 written by case 4.
                nonZero:
                {
                    try {
                        data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                        data.writeInt(productId);
                        this.mRemote.transact(4, data, reply, 0);
                        reply.readException();
                        // From here on productId holds the reply value, not the id. Many Proxy
                        // methods below reuse the parameter the same way, and the returned int is
                        // whatever the service wrote.
                        productId = reply.readInt();
                        if (productId != 0) {
                            break nonZero;
                        }
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                    result = false;
                    return result;
                }

                result = true;
                return result;
            }

            /**
             * Returns the int the service wrote, carried in productId after the reply is read.
             */
            public int startConnect(BluetoothDevice device, int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    // The int marker goes first so the service knows whether a BluetoothDevice
                    // follows. A null device is sent as 0 with nothing after it.
                    if (device != null) {
                        data.writeInt(1);
                        // Flag 0 because this is an argument, not a return value.
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    data.writeInt(productId);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    // From here productId holds the service's result.
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public BluetoothDevice getRemoteDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                BluetoothDevice device;
                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    // The marker int decides whether a device is read; 0 gives null, so callers
                    // must handle a missing remote device.
                    if (reply.readInt() != 0) {
                        device = BluetoothDevice.CREATOR.createFromParcel(reply);
                    } else {
                        device = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return device;
            }

            public DeviceInfo getDeviceInfo(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DeviceInfo deviceInfo;
                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    // Same marker handling as getRemoteDevice; a 0 marker returns null.
                    if (reply.readInt() != 0) {
                        deviceInfo = com.realsil.sdk.bbpro.model.DeviceInfo.CREATOR.createFromParcel(reply);
                    } else {
                        deviceInfo = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return deviceInfo;
            }

            public int getConnectState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int state;
                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    state = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return state;
            }

            public int getLastConnectState() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int state;
                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    state = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return state;
            }

            public boolean isConnectionStateChanged() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                // Same labeled-block pattern as isConnected. Zero returns false, and any other
                // value returns true.
                nonZero:
                {
                    try {
                        data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                        this.mRemote.transact(10, data, reply, 0);
                        reply.readException();
                        int value = reply.readInt();
                        if (value != 0) {
                            break nonZero;
                        }
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                    result = false;
                    return result;
                }

                result = true;
                return result;
            }

            public int disconnect(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getStatus(int productId, byte param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    // writeByte carries only the low 8 bits, so param must already fit in a byte.
                    data.writeByte(param);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getName(int productId, byte param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeByte(param);
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getLeAddr(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(14, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int changeDeviceName(int productId, byte param, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeByte(param);
                    // The name is written after the byte to match case 15. A null name is carried
                    // as null by writeString.
                    data.writeString(name);
                    this.mRemote.transact(15, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setLanguage(int productId, byte param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeByte(param);
                    this.mRemote.transact(16, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getLanguage(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(17, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setTtsConnected(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(18, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int toggleDspPassthrough(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(19, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int changeRwsChannelSetting(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(20, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int triggerBleAdvertising(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(21, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setVolumeUp(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(22, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setVolumeDown(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(23, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int updateIndicator(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(24, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setTtsLanguage(int productId, byte param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeByte(param);
                    this.mRemote.transact(25, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getDspParams(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(26, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setDspAudioEQ(int productId, byte param1, byte[] param2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeByte(param1);
                    // writeByteArray writes the length and then the bytes. A null array is allowed
                    // and is seen as null by the service.
                    data.writeByteArray(param2);
                    this.mRemote.transact(27, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int syncDspAudioEQ(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(28, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getDspAudioEQ(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(29, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int clearDspAudioEQ(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(30, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int sendATone(int productId, int param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeInt(param);
                    this.mRemote.transact(31, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getFuncationIndicator(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(32, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public boolean isEqSettingsEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                // Same pattern again: a nonzero reply int means true.
                nonZero:
                {
                    try {
                        data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                        this.mRemote.transact(33, data, reply, 0);
                        reply.readException();
                        int value = reply.readInt();
                        if (value != 0) {
                            break nonZero;
                        }
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                    result = false;
                    return result;
                }

                result = true;
                return result;
            }

            public int getAudioEqSettingIndex(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(34, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setAudioEqSettingIndex(int productId, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeInt(index);
                    this.mRemote.transact(35, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getOtaDeviceInfo(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(36, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setVibratorEnable(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(37, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setVibratorDisable(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(38, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int toggleVibratorAndVp(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(39, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getVibratorStatus(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(40, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setVibratorMode(int productId, int param1, int param2, int param3) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    // param1, param2 and param3 must stay in this order to match case 41.
                    data.writeInt(param1);
                    data.writeInt(param2);
                    data.writeInt(param3);
                    this.mRemote.transact(41, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int stopVibration(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(42, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int checkVibration(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(43, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getVibratorModeParameters(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(44, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int setMfb(int productId, byte param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    data.writeByte(param);
                    this.mRemote.transact(45, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int getMfbSettings(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(46, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            public int sendUserCommand(int productId, byte[] param) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    // Written after productId to match the read order in case 47.
                    data.writeByteArray(param);
                    this.mRemote.transact(47, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }

            /**
             * Uses code 48, the last one. A new method needs the next free code on both the Stub
             * and the Proxy.
             */
            @Override
            public int reqCmdSetVersion(int productId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.realsil.sdk.bbpro.IBumblebee");
                    data.writeInt(productId);
                    this.mRemote.transact(48, data, reply, 0);
                    reply.readException();
                    productId = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return productId;
            }
        }
    }
}
