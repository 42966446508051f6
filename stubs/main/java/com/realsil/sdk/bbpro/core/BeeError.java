// Stand-in for the Realtek BBPro SDK's core (com.realsil.sdk.bbpro): the result of a call, 0 for success.
package com.realsil.sdk.bbpro.core;

public class BeeError {
    public int code;
    public String message;

    public BeeError(int code) {
        this(code, null);
    }

    public BeeError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "BeeError{code=" + code + (message == null ? "" : ", message=" + message) + "}";
    }
}
