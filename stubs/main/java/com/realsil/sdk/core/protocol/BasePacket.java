// Stand-in for the Realtek core SDK (com.realsil.sdk.core): a packet that parses itself from bytes.
package com.realsil.sdk.core.protocol;

public abstract class BasePacket {
    /** Reads the packet from the bytes; false when they are no such packet. */
    public abstract boolean parse(byte[] data);
}
