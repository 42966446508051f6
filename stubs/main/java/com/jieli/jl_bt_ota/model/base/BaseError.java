// Stand-in for the JieLi OTA library (com.jieli.jl_bt_ota): an OTA error, its code and message.
package com.jieli.jl_bt_ota.model.base;

public class BaseError {
    private final int code;
    private final String message;

    public BaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
