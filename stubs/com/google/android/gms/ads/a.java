package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdError (minified name a).
 */
public class a {
    private final int code;
    private final String message;

    public a(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error message (getMessage). */
    public String c() {
        return message;
    }
}
