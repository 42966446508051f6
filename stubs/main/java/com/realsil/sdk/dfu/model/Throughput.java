// Stand-in for the Realtek DFU SDK (com.realsil.sdk.dfu): the transfer speed so far.
package com.realsil.sdk.dfu.model;

public class Throughput {
    public final int bytes;
    public final long millis;

    public Throughput(int bytes, long millis) {
        this.bytes = bytes;
        this.millis = millis;
    }
}
