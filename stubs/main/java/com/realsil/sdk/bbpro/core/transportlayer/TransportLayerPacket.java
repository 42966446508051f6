// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): an event from the device: its opcode and
// the bytes after it (both getParameters and getPayload give them).
package com.realsil.sdk.bbpro.core.transportlayer;

public class TransportLayerPacket {
    private final int opcode;
    private final byte[] parameters;

    public TransportLayerPacket(int opcode, byte[] parameters) {
        this.opcode = opcode;
        this.parameters = parameters;
    }

    public int getOpcode() {
        return opcode;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public byte[] getPayload() {
        return parameters;
    }
}
