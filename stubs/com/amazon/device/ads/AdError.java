// Stand-in for the Amazon Publisher Services SDK (com.amazon.*): not the vendor's code; just enough for this app to run.
package com.amazon.device.ads;

/** Why a bid request failed. */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
