/*
 * Defines a Binder interface for a bound service, plus the two classes that carry its calls
 * between processes. A client passes the service's IBinder to Stub.asInterface. It gets the Stub
 * itself when the binder lives in the same process, and a Proxy otherwise. Each Proxy method
 * writes an interface token and its arguments into a Parcel, sends them under a fixed transaction
 * code and waits for the reply. Stub.onTransact checks the token, reads the arguments back in the
 * same order, calls the concrete method, then writes an exception header and any result. The codes
 * and the per-method write and read order form one contract, so both sides must change together.
 */
package com.realsil.sdk.bbpro;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.realsil.sdk.bbpro.model.DeviceInfo;

/**
 * Implemented on the service side by a Stub subclass and on the client side by Proxy. Every method
 * declares RemoteException because a call through Proxy crosses a process boundary and the
 * transaction itself can fail.
 */
public interface IBumblebee extends IInterface {

    /**
     * Takes no arguments and returns nothing, but the Proxy still sends it as a two-way call with
     * flags 0. The caller therefore waits until the service has run it, and an exception reported
     * by the service comes back through readException.
     */
    void onFinishBind() throws RemoteException;

    /**
     * packageName is sent as a string and callback as its binder, or as a null binder when
     * callback is null. The service rebuilds a callback object from that binder with
     * IBumblebeeCallback.Stub.asInterface before calling the implementation.
     */
    void registerCallback(String packageName, IBumblebeeCallback callback) throws RemoteException;

    /**
     * Uses the same request layout as registerCallback: the package name string, then the
     * callback's binder or null. Only the transaction code tells the service which of the two to
     * run.
     */
    void unregisterCallback(String packageName, IBumblebeeCallback callback) throws RemoteException;

    /**
     * The boolean crosses as an int: onTransact writes 1 for true and 0 for false, and the Proxy
     * treats any nonzero reply value as true.
     */
    boolean isConnected(int connectType) throws RemoteException;

    /**
     * device is preceded by a 1 or 0 presence flag so that a null device can be passed.
     * connectType is written after the device data, and onTransact reads them in that same order.
     */
    int startConnect(BluetoothDevice device, int connectType) throws RemoteException;

    /**
     * Takes no arguments. The reply holds a presence flag and, when the flag is nonzero, the
     * device data; a null return from the service reaches the caller as null.
     */
    BluetoothDevice getRemoteDevice() throws RemoteException;

    /**
     * Sends connectType and gets back a DeviceInfo rebuilt from the reply by DeviceInfo.CREATOR,
     * or null when the service returned null.
     */
    DeviceInfo getDeviceInfo(int connectType) throws RemoteException;

    /**
     * Takes no arguments and returns the service's int unchanged; no mapping or check is applied
     * on either side.
     */
    int getConnectState() throws RemoteException;

    /**
     * Same request and reply layout as getConnectState, sent under its own transaction code.
     */
    int getLastConnectState() throws RemoteException;

    /**
     * Carried like isConnected but with no argument: the reply holds 1 or 0, and the Proxy reads
     * any nonzero value as true.
     */
    boolean isConnectionStateChanged() throws RemoteException;

    /**
     * Sends only connectType and returns the service's int unchanged. Every other int-returning
     * method here that takes only connectType uses this same layout.
     */
    int disconnect(int connectType) throws RemoteException;

    /**
     * statusIndex crosses as a single byte.
     */
    int getStatus(int connectType, byte statusIndex) throws RemoteException;

    /**
     * nameType travels as a byte after connectType, so it can only express values from -128 to
     * 127. A caller holding an int must narrow it first; for example (byte) 200 arrives as -56.
     */
    int getName(int connectType, byte nameType) throws RemoteException;

    /**
     * Request carries only connectType, and the reply carries a single int after the exception
     * header.
     */
    int getLeAddr(int connectType) throws RemoteException;

    /**
     * nameType is sent before name; the service reads them in that order.
     */
    int changeDeviceName(int connectType, byte nameType, String name) throws RemoteException;

    /**
     * language is a byte written after connectType and read back with readByte in onTransact.
     */
    int setLanguage(int connectType, byte language) throws RemoteException;

    /**
     * Sends connectType only. The reply is one int, returned to the caller exactly as the service
     * produced it.
     */
    int getLanguage(int connectType) throws RemoteException;

    /**
     * One-int request, one-int reply, sent under TRANSACTION_setTtsConnected.
     */
    int setTtsConnected(int connectType) throws RemoteException;

    /**
     * Same one-int request as setTtsConnected. The distinct transaction code is all that routes it
     * to toggleDspPassthrough on the service.
     */
    int toggleDspPassthrough(int connectType) throws RemoteException;

    /**
     * Carries connectType alone; the int the service returns is passed straight through.
     */
    int changeRwsChannelSetting(int connectType) throws RemoteException;

    /**
     * One-int request under TRANSACTION_triggerBleAdvertising; the reply int is returned
     * unchanged.
     */
    int triggerBleAdvertising(int connectType) throws RemoteException;

    /**
     * Request carries only connectType; its layout is identical to setVolumeDown and differs only
     * in transaction code.
     */
    int setVolumeUp(int connectType) throws RemoteException;

    /**
     * Same layout as setVolumeUp under its own transaction code, so sending the wrong code would
     * silently run the other method.
     */
    int setVolumeDown(int connectType) throws RemoteException;

    /**
     * One-int request, one-int reply, under TRANSACTION_updateIndicator.
     */
    int updateIndicator(int connectType) throws RemoteException;

    /**
     * Same layout as setLanguage, connectType then one byte, but sent under a different code so
     * the service runs setTtsLanguage instead.
     */
    int setTtsLanguage(int connectType, byte language) throws RemoteException;

    /**
     * Carries connectType only and returns one int; nothing besides that int is read from the
     * reply.
     */
    int getDspParams(int connectType) throws RemoteException;

    /**
     * eqData is sent with its length and may be null; the implementation receives null in that
     * case.
     */
    int setDspAudioEQ(int connectType, byte sampleRate, byte[] eqData) throws RemoteException;

    /**
     * One-int request under TRANSACTION_syncDspAudioEQ, returning the service's int.
     */
    int syncDspAudioEQ(int connectType) throws RemoteException;

    /**
     * Returns an int only; any EQ data itself is not carried back in this reply.
     */
    int getDspAudioEQ(int connectType) throws RemoteException;

    /**
     * Request holds only connectType; the reply int is passed back unchanged.
     */
    int clearDspAudioEQ(int connectType) throws RemoteException;

    /**
     * toneIndex is a full int, so values outside the byte range pass intact. This differs from the
     * byte-sized arguments of setLanguage or setMfb.
     */
    int sendATone(int connectType, int toneIndex) throws RemoteException;

    /**
     * Carries connectType alone and returns the service's int.
     */
    int getFuncationIndicator(int connectType) throws RemoteException;

    /**
     * Takes no connectType, unlike most methods here. Its boolean result crosses as 1 or 0.
     */
    boolean isEqSettingsEnabled() throws RemoteException;

    /**
     * One-int request, one-int reply, under TRANSACTION_getAudioEqSettingIndex.
     */
    int getAudioEqSettingIndex(int connectType) throws RemoteException;

    /**
     * Both connectType and index are ints, written and read in that order.
     */
    int setAudioEqSettingIndex(int connectType, int index) throws RemoteException;

    /**
     * Returns only an int. getDeviceInfo is the method whose reply carries a DeviceInfo object.
     */
    int getOtaDeviceInfo(int connectType) throws RemoteException;

    /**
     * One-int request under code 37; setVibratorDisable uses the same layout under code 38.
     */
    int setVibratorEnable(int connectType) throws RemoteException;

    /**
     * Same layout as setVibratorEnable, under its own transaction code.
     */
    int setVibratorDisable(int connectType) throws RemoteException;

    /**
     * Carries connectType only; the reply int is returned unchanged.
     */
    int toggleVibratorAndVp(int connectType) throws RemoteException;

    /**
     * One-int request, one-int reply, under TRANSACTION_getVibratorStatus.
     */
    int getVibratorStatus(int connectType) throws RemoteException;

    /**
     * The three ints are sent in order after connectType.
     */
    int setVibratorMode(int connectType, int onTime, int offTime, int onCount) throws RemoteException;

    /**
     * Request holds only connectType and the reply one int, like the other connectType-only
     * methods.
     */
    int stopVibration(int connectType) throws RemoteException;

    /**
     * One-int request under TRANSACTION_checkVibration, returning the service's int.
     */
    int checkVibration(int connectType) throws RemoteException;

    /**
     * Returns only an int. The parameters set through setVibratorMode are not read back as
     * separate values here.
     */
    int getVibratorModeParameters(int connectType) throws RemoteException;

    /**
     * mfb is a byte argument, so any wider value must be narrowed by the caller; for example
     * (byte) 0xFF is sent and received as -1.
     */
    int setMfb(int connectType, byte mfb) throws RemoteException;

    /**
     * Carries connectType only; the reply int is passed back unchanged.
     */
    int getMfbSettings(int connectType) throws RemoteException;

    /**
     * command is sent after connectType with writeByteArray, which puts its length before the
     * bytes. A null command reaches the service as null, and an empty one as an empty array.
     */
    int sendUserCommand(int connectType, byte[] command) throws RemoteException;

    /**
     * Uses the highest transaction code, with the same one-int request and reply as the other
     * connectType-only methods.
     */
    int reqCmdSetVersion(int connectType) throws RemoteException;

    /**
     * Base class for the service side. A subclass supplies the IBumblebee methods and hands the
     * Stub out as its IBinder, and onTransact turns each incoming transaction back into one of
     * those calls.
     */
    abstract class Stub extends Binder implements IBumblebee {
        /**
         * Interface token that each Proxy method writes first and that onTransact checks with
         * enforceInterface. It is also the key asInterface looks up and the string returned for
         * INTERFACE_TRANSACTION, so both sides must use the same value.
         */
        private static final String DESCRIPTOR = "com.realsil.sdk.bbpro.IBumblebee";
        /**
         * These codes identify each method in the Binder protocol; onTransact and the Proxy both
         * use them. A code must never be reassigned or reused while built clients exist, and a new
         * method takes the next code after the highest, as reqCmdSetVersion does.
         */
        static final int TRANSACTION_onFinishBind = 1;
        /**
         * registerCallback and unregisterCallback write identical arguments, so these two codes
         * are the only thing that tells the service which one to run.
         */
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

        /**
         * attachInterface records this object under DESCRIPTOR. That lets queryLocalInterface in
         * asInterface find it when the binder is used inside the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. When queryLocalInterface yields an IBumblebee, the
         * binder is a Stub in this process, so that object is returned and calls reach it directly
         * without parcels or onTransact. Any other binder is wrapped in a new Proxy, so each such
         * call creates a fresh Proxy around the same binder.
         */
        public static IBumblebee asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
                return localInterface != null && localInterface instanceof IBumblebee ? (IBumblebee) localInterface : new Proxy(binder);
            }
        }

        /**
         * The Stub is itself the Binder, so it returns itself. The Proxy instead returns the
         * remote binder it wraps.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches on the transaction code. Each IBumblebee case checks the interface token,
         * reads the arguments in exactly the order the matching Proxy method wrote them, and calls
         * the implementation. It then writes writeNoException before any result, so the Proxy's
         * readException finds the header it expects. Returning true tells Binder the code was
         * handled.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_onFinishBind:
                    // enforceInterface reads the token written by writeInterfaceToken and throws
                    // SecurityException when it differs from DESCRIPTOR. It must run before any
                    // argument is read, because the token sits ahead of them in the parcel.
                    data.enforceInterface(DESCRIPTOR);
                    this.onFinishBind();
                    // A void method still writes the no-exception header, because the Proxy calls
                    // readException on every reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read before the binder because Proxy.registerCallback writes
                    // packageName first; reading them the other way round would misread both.
                    String packageName = data.readString();
                    // readStrongBinder returns the binder the client sent, or null if it sent
                    // none. IBumblebeeCallback.Stub.asInterface turns that binder into the
                    // callback the implementation receives.
                    IBumblebeeCallback callback = IBumblebeeCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCallback(packageName, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    // Same reads as the registerCallback case, in the same order, because
                    // Proxy.unregisterCallback writes the same layout.
                    String packageName = data.readString();
                    IBumblebeeCallback callback = IBumblebeeCallback.Stub.asInterface(data.readStrongBinder());
                    this.unregisterCallback(packageName, callback);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    // connectType is always the first int after the token in requests that take
                    // one, so every such case starts with this readInt.
                    int connectType = data.readInt();
                    boolean connected = this.isConnected(connectType);
                    reply.writeNoException();
                    // Booleans go back as ints because the Proxy reads them with readInt; 1 stands
                    // for true and 0 for false.
                    reply.writeInt(connected ? 1 : 0);
                    return true;
                }
                case TRANSACTION_startConnect: {
                    data.enforceInterface(DESCRIPTOR);
                    BluetoothDevice device;
                    // The 1 or 0 flag from Proxy.startConnect comes first. BluetoothDevice.CREATOR
                    // reads the device data only when the flag is nonzero, and connectType is read
                    // afterwards, so skipping the flag would misalign connectType.
                    if (data.readInt() != 0) {
                        device = BluetoothDevice.CREATOR.createFromParcel(data);
                    } else {
                        device = null;
                    }

                    int connectType = data.readInt();
                    int result = this.startConnect(device, connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getRemoteDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    // Takes no arguments, so nothing past the token is read before calling the
                    // implementation.
                    BluetoothDevice remoteDevice = this.getRemoteDevice();
                    reply.writeNoException();
                    if (remoteDevice != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value. The
                        // int 1 written just before tells the Proxy an object follows, and 0 means
                        // null.
                        remoteDevice.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                case TRANSACTION_getDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // getDeviceInfo uses the same flag-then-object reply as getRemoteDevice.
                    DeviceInfo deviceInfo = this.getDeviceInfo(connectType);
                    reply.writeNoException();
                    if (deviceInfo != null) {
                        reply.writeInt(1);
                        // Proxy.getDeviceInfo reads the flag and then lets DeviceInfo.CREATOR read
                        // the rest. DeviceInfo's writeToParcel and its CREATOR must therefore
                        // agree on field order.
                        deviceInfo.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                }
                case TRANSACTION_getConnectState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nothing beyond the token is read here, since Proxy.getConnectState writes no
                    // arguments.
                    int result = this.getConnectState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLastConnectState: {
                    data.enforceInterface(DESCRIPTOR);
                    // Mirrors the getConnectState case; only the implementation method called
                    // differs.
                    int result = this.getLastConnectState();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isConnectionStateChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    // Like the isConnected case but with no connectType read before the call.
                    boolean changed = this.isConnectionStateChanged();
                    reply.writeNoException();
                    reply.writeInt(changed ? 1 : 0);
                    return true;
                }
                case TRANSACTION_disconnect: {
                    data.enforceInterface(DESCRIPTOR);
                    // The single connectType read matches the single writeInt in Proxy.disconnect.
                    int connectType = data.readInt();
                    int result = this.disconnect(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // Only one byte is read here; the Proxy writes statusIndex with writeByte.
                    byte statusIndex = data.readByte();
                    int result = this.getStatus(connectType, statusIndex);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getName: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // nameType is read with readByte to match the writeByte in Proxy.getName.
                    byte nameType = data.readByte();
                    int result = this.getName(connectType, nameType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLeAddr: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getLeAddr(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_changeDeviceName: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // nameType is read before the name string, as Proxy.changeDeviceName writes
                    // them.
                    byte nameType = data.readByte();
                    // readString returns null when the Proxy wrote a null name, so the
                    // implementation can receive null here.
                    String name = data.readString();
                    int result = this.changeDeviceName(connectType, nameType, name);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // language is one byte read right after connectType.
                    byte language = data.readByte();
                    int result = this.setLanguage(connectType, language);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getLanguage(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setTtsConnected: {
                    data.enforceInterface(DESCRIPTOR);
                    // For every connectType-only case from here on, the request holds only the
                    // token and one int, so one readInt precedes the call.
                    int connectType = data.readInt();
                    int result = this.setTtsConnected(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_toggleDspPassthrough: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.toggleDspPassthrough(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_changeRwsChannelSetting: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.changeRwsChannelSetting(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_triggerBleAdvertising: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.triggerBleAdvertising(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setVolumeUp: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.setVolumeUp(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setVolumeDown: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.setVolumeDown(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_updateIndicator: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.updateIndicator(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setTtsLanguage: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // Read with readByte like setLanguage's argument, but passed to
                    // setTtsLanguage.
                    byte language = data.readByte();
                    int result = this.setTtsLanguage(connectType, language);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDspParams: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getDspParams(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setDspAudioEQ: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // sampleRate is a byte that sits between connectType and the EQ array, so it
                    // must be read before createByteArray.
                    byte sampleRate = data.readByte();
                    // createByteArray reads the length written by writeByteArray, then allocates
                    // an array of that size and fills it.
                    byte[] eqData = data.createByteArray();
                    int result = this.setDspAudioEQ(connectType, sampleRate, eqData);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_syncDspAudioEQ: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.syncDspAudioEQ(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getDspAudioEQ: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getDspAudioEQ(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_clearDspAudioEQ: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.clearDspAudioEQ(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendATone: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // toneIndex is read as a full int, not a byte, matching Proxy.sendATone.
                    int toneIndex = data.readInt();
                    int result = this.sendATone(connectType, toneIndex);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getFuncationIndicator: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getFuncationIndicator(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_isEqSettingsEnabled: {
                    data.enforceInterface(DESCRIPTOR);
                    // No connectType is read, since Proxy.isEqSettingsEnabled writes none.
                    boolean enabled = this.isEqSettingsEnabled();
                    reply.writeNoException();
                    reply.writeInt(enabled ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getAudioEqSettingIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getAudioEqSettingIndex(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setAudioEqSettingIndex: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // index is a full int, unlike the byte-sized arguments of setMfb or
                    // setLanguage.
                    int index = data.readInt();
                    int result = this.setAudioEqSettingIndex(connectType, index);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getOtaDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getOtaDeviceInfo(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setVibratorEnable: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.setVibratorEnable(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setVibratorDisable: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.setVibratorDisable(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_toggleVibratorAndVp: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.toggleVibratorAndVp(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVibratorStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getVibratorStatus(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setVibratorMode: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // onTime, offTime and onCount are three consecutive ints with no field names
                    // in the parcel. Swapping two reads here would silently swap their values.
                    int onTime = data.readInt();
                    int offTime = data.readInt();
                    int onCount = data.readInt();
                    int result = this.setVibratorMode(connectType, onTime, offTime, onCount);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_stopVibration: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.stopVibration(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_checkVibration: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.checkVibration(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getVibratorModeParameters: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getVibratorModeParameters(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_setMfb: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // mfb is read as one byte after connectType.
                    byte mfb = data.readByte();
                    int result = this.setMfb(connectType, mfb);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_getMfbSettings: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    int result = this.getMfbSettings(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_sendUserCommand: {
                    data.enforceInterface(DESCRIPTOR);
                    int connectType = data.readInt();
                    // createByteArray returns null if the Proxy sent a null command, and an empty
                    // array for an empty one.
                    byte[] command = data.createByteArray();
                    int result = this.sendUserCommand(connectType, command);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_reqCmdSetVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    // The case for the highest code uses the same one-int read as the other
                    // connectType-only cases.
                    int connectType = data.readInt();
                    int result = this.reqCmdSetVersion(connectType);
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                // INTERFACE_TRANSACTION is the code the platform uses to ask a binder for its
                // descriptor. It is answered without enforceInterface
                // because that request carries no interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not listed above go to Binder.onTransact, which handles the platform's
                    // own codes and reports any other code as not handled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side IBumblebee used when the service is in another process. It holds only the
         * remote binder. Each method builds a request parcel, calls transact with flags 0 so the
         * call blocks until the reply arrives, and recycles both parcels in a finally block even
         * when transact or readException throws.
         */
        private static class Proxy implements IBumblebee {
            /**
             * The binder passed to asInterface; it is set once in the constructor and never
             * replaced.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the Proxy, so passing it on gives the
                // receiver the same service binder.
                return this.mRemote;
            }

            /**
             * Not part of IBumblebee. It returns the same DESCRIPTOR that the Stub checks.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onFinishBind() throws RemoteException {
                // Both parcels come from the platform's pool and go back with recycle in finally,
                // so neither may be used after the method returns.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token is written before anything else because enforceInterface in
                    // onTransact reads it first.
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a two-way call: transact returns only after the service
                    // side has written its reply.
                    this.mRemote.transact(Stub.TRANSACTION_onFinishBind, data, reply, 0);
                    // readException rethrows an exception the service side recorded in the reply,
                    // or consumes the no-exception header from writeNoException. A void call needs
                    // it too, or reported errors would be lost.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public void registerCallback(String packageName, IBumblebeeCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // packageName is written before the callback binder, matching the read order
                    // in onTransact.
                    data.writeString(packageName);
                    IBinder binder = null;
                    // A null callback stays null, so writeStrongBinder sends a null binder instead
                    // of calling asBinder on null.
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    data.writeStrongBinder(binder);
                    this.mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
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
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as registerCallback; only the transaction code below differs.
                    data.writeString(packageName);
                    IBinder binder = null;
                    if (callback != null) {
                        binder = callback.asBinder();
                    }

                    // The binder is sent rather than the object, so the service rebuilds a
                    // callback from it with IBumblebeeCallback.Stub.asInterface.
                    data.writeStrongBinder(binder);
                    this.mRemote.transact(Stub.TRANSACTION_unregisterCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public boolean isConnected(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                // The labeled block lets finally recycle both parcels before either return
                // statement runs. Any nonzero int in the reply reads as true and zero as false,
                // matching the 1 or 0 written by onTransact.
                nonZero:
                {
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        // connectType is the only argument, written right after the token.
                        data.writeInt(connectType);
                        this.mRemote.transact(Stub.TRANSACTION_isConnected, data, reply, 0);
                        reply.readException();
                        // The int must be read before finally runs, since a recycled reply can no
                        // longer be read.
                        int value = reply.readInt();
                        if (value != 0) {
                            break nonZero;
                        }
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }

                    // Reached only when the reply int was zero and no exception was thrown.
                    result = false;
                    return result;
                }

                // Reached through break nonZero, after finally has already recycled both parcels.
                result = true;
                return result;
            }

            /**
             * Returns the int the service wrote.
             */
            public int startConnect(BluetoothDevice device, int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The 1 or 0 flag lets onTransact tell a null device from a present one.
                    if (device != null) {
                        data.writeInt(1);
                        // Flags 0 are used because the device is an argument here, whereas
                        // onTransact marks objects it returns with PARCELABLE_WRITE_RETURN_VALUE.
                        device.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // connectType follows the device data; onTransact reads it only after the flag
                    // and the device.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_startConnect, data, reply, 0);
                    reply.readException();
                    // The result is read only after readException, because the reply holds the
                    // exception header ahead of the int.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public BluetoothDevice getRemoteDevice() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                BluetoothDevice device;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getRemoteDevice, data, reply, 0);
                    reply.readException();
                    // A zero flag means the service returned null and no device data follows, so
                    // CREATOR is not called.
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

            public DeviceInfo getDeviceInfo(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                DeviceInfo deviceInfo;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // connectType is the only argument; the interesting part of this call is the
                    // reply.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getDeviceInfo, data, reply, 0);
                    reply.readException();
                    if (reply.readInt() != 0) {
                        // DeviceInfo.CREATOR reads the fields that DeviceInfo.writeToParcel wrote
                        // in onTransact, starting right after the flag.
                        deviceInfo = DeviceInfo.CREATOR.createFromParcel(reply);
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
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getConnectState, data, reply, 0);
                    reply.readException();
                    // The state is taken exactly as the service returned it; no mapping happens
                    // here.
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
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Identical to getConnectState apart from the transaction code, so a wrong
                    // code here would silently return the other state.
                    this.mRemote.transact(Stub.TRANSACTION_getLastConnectState, data, reply, 0);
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
                // Same labeled-block shape as isConnected, but no argument is written. A reply of
                // 0 gives false and any other value gives true; a stray 2, for example, would
                // still read as true.
                nonZero:
                {
                    try {
                        data.writeInterfaceToken(DESCRIPTOR);
                        this.mRemote.transact(Stub.TRANSACTION_isConnectionStateChanged, data, reply, 0);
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

            public int disconnect(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // connectType is written right after the token, matching the single readInt in
                    // onTransact.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_disconnect, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getStatus(int connectType, byte statusIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // writeByte carries only the low 8 bits, so statusIndex must already fit in a
                    // byte.
                    data.writeByte(statusIndex);
                    this.mRemote.transact(Stub.TRANSACTION_getStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getName(int connectType, byte nameType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as getStatus: connectType as an int, then one byte.
                    data.writeInt(connectType);
                    // Written with writeByte to pair with readByte on the service side; using
                    // writeInt here would misalign the read.
                    data.writeByte(nameType);
                    this.mRemote.transact(Stub.TRANSACTION_getName, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getLeAddr(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The request holds one int, and the reply holds one int after the exception
                    // header.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getLeAddr, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int changeDeviceName(int connectType, byte nameType, String name) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // nameType is written as a byte immediately after connectType.
                    data.writeByte(nameType);
                    // The name is written after the byte to match onTransact. A null name is carried
                    // as null by writeString.
                    data.writeString(name);
                    this.mRemote.transact(Stub.TRANSACTION_changeDeviceName, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setLanguage(int connectType, byte language) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // language is written as one byte; readByte in onTransact reads it back.
                    data.writeByte(language);
                    this.mRemote.transact(Stub.TRANSACTION_setLanguage, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getLanguage(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends only connectType; the reply int is returned as is.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getLanguage, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setTtsConnected(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same one-int request as the other connectType-only calls;
                    // TRANSACTION_setTtsConnected selects the method.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_setTtsConnected, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int toggleDspPassthrough(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only connectType is written; the transaction code alone routes this to
                    // toggleDspPassthrough.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_toggleDspPassthrough, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int changeRwsChannelSetting(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request; the service's int result comes back unchanged.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_changeRwsChannelSetting, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int triggerBleAdvertising(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request under TRANSACTION_triggerBleAdvertising.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_triggerBleAdvertising, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setVolumeUp(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Identical to setVolumeDown except for the transaction code.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_setVolumeUp, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setVolumeDown(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Identical to setVolumeUp except for the transaction code, so the code must
                    // not be mixed up.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_setVolumeDown, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int updateIndicator(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request under TRANSACTION_updateIndicator, returning the reply int.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_updateIndicator, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setTtsLanguage(int connectType, byte language) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // Same byte layout as setLanguage, but the code below routes it to
                    // setTtsLanguage.
                    data.writeByte(language);
                    this.mRemote.transact(Stub.TRANSACTION_setTtsLanguage, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getDspParams(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only connectType is sent; the reply carries one int and nothing else.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getDspParams, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setDspAudioEQ(int connectType, byte sampleRate, byte[] eqData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // sampleRate is written as a byte between connectType and the array, matching
                    // the read order in onTransact.
                    data.writeByte(sampleRate);
                    // writeByteArray puts the length before the bytes: a 4-byte eqData goes out as
                    // length 4 and then 4 bytes, while a null array goes out as length -1.
                    data.writeByteArray(eqData);
                    this.mRemote.transact(Stub.TRANSACTION_setDspAudioEQ, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int syncDspAudioEQ(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request under TRANSACTION_syncDspAudioEQ.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_syncDspAudioEQ, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getDspAudioEQ(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Returns only the reply int; no EQ bytes are read from the reply.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getDspAudioEQ, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int clearDspAudioEQ(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request under TRANSACTION_clearDspAudioEQ.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_clearDspAudioEQ, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int sendATone(int connectType, int toneIndex) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // toneIndex is written with writeInt, so a value such as 300 is carried
                    // intact; a byte argument could not hold it.
                    data.writeInt(toneIndex);
                    this.mRemote.transact(Stub.TRANSACTION_sendATone, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getFuncationIndicator(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only connectType is written; the result is one int.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getFuncationIndicator, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public boolean isEqSettingsEnabled() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                boolean result;
                nonZero:
                {
                    try {
                        // No connectType is written, unlike most methods in this Proxy.
                        data.writeInterfaceToken(DESCRIPTOR);
                        this.mRemote.transact(Stub.TRANSACTION_isEqSettingsEnabled, data, reply, 0);
                        reply.readException();
                        // Read before finally recycles the reply; a nonzero value leads to true.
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

            public int getAudioEqSettingIndex(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request; the reply int is the value returned.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getAudioEqSettingIndex, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setAudioEqSettingIndex(int connectType, int index) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // index is written as a second int after connectType, matching the second
                    // readInt in onTransact.
                    data.writeInt(index);
                    this.mRemote.transact(Stub.TRANSACTION_setAudioEqSettingIndex, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getOtaDeviceInfo(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Returns only an int, not a DeviceInfo; getDeviceInfo is the call whose reply
                    // carries an object.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getOtaDeviceInfo, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setVibratorEnable(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Request for code 37, the same single-int layout as setVibratorDisable's code
                    // 38.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_setVibratorEnable, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setVibratorDisable(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Same layout as setVibratorEnable; only the code differs.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_setVibratorDisable, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int toggleVibratorAndVp(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request under TRANSACTION_toggleVibratorAndVp.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_toggleVibratorAndVp, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getVibratorStatus(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Sends connectType and returns the service's int unchanged.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getVibratorStatus, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setVibratorMode(int connectType, int onTime, int offTime, int onCount) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Nothing checks the ranges of the three values on this side. For example,
                    // onTime 500, offTime 200 and onCount 3 reach the service as those exact ints.
                    data.writeInt(connectType);
                    // onTime, offTime and onCount must stay in this order to match onTransact.
                    data.writeInt(onTime);
                    data.writeInt(offTime);
                    data.writeInt(onCount);
                    this.mRemote.transact(Stub.TRANSACTION_setVibratorMode, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int stopVibration(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request under TRANSACTION_stopVibration.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_stopVibration, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int checkVibration(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request under TRANSACTION_checkVibration, returning the reply int.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_checkVibration, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getVibratorModeParameters(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Returns one int; the individual mode values are not read back here.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getVibratorModeParameters, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int setMfb(int connectType, byte mfb) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // mfb is written as one byte; a caller narrowing 0xFF to byte sends -1, which
                    // the service reads as -1.
                    data.writeByte(mfb);
                    this.mRemote.transact(Stub.TRANSACTION_setMfb, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int getMfbSettings(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-int request; the reply int is returned unchanged.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_getMfbSettings, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            public int sendUserCommand(int connectType, byte[] command) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(connectType);
                    // Written after connectType to match the read order in onTransact.
                    data.writeByteArray(command);
                    this.mRemote.transact(Stub.TRANSACTION_sendUserCommand, data, reply, 0);
                    reply.readException();
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }

            @Override
            public int reqCmdSetVersion(int connectType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                int result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Uses the same one-int request as the other connectType-only methods, sent
                    // under the highest transaction code.
                    data.writeInt(connectType);
                    this.mRemote.transact(Stub.TRANSACTION_reqCmdSetVersion, data, reply, 0);
                    reply.readException();
                    // As in every Proxy method that returns a value, readException runs before the
                    // result is read, so a reported service-side exception surfaces instead of a
                    // bogus int.
                    result = reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

                return result;
            }
        }
    }
}
