// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): the device's acknowledgement of a
// command: the command's opcode and a status (0 success, 1 not supported, 2 not allowed...).
package com.realsil.sdk.bbpro.core.transportlayer;

public class AckPacket {
    private final int toAckId;
    private final byte status;

    public AckPacket(int toAckId, byte status) {
        this.toAckId = toAckId;
        this.status = status;
    }

    public int getToAckId() {
        return toAckId;
    }

    public byte getStatus() {
        return status;
    }
}
