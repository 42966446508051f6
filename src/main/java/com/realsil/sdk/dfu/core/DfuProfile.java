/*
 * Shared constants naming the GATT and SPP transports and four image indicator states.
 */
package com.realsil.sdk.dfu.core;

public interface DfuProfile {
    int GATT = 0x01;
    int SPP = 0x02;

    int IMAGE_INDICATOR_NOT_EXIST = 0;
    int IMAGE_INDICATOR_EXIST_BANK_0 = 1;
    int IMAGE_INDICATOR_EXIST_BANK_1 = 2;
    int IMAGE_INDICATOR_STANDALONE = 3;
}
