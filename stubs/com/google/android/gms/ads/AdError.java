package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error message. */
    public String getMessage() {
        return message;
    }
}
