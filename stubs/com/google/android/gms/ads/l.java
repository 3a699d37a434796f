package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's LoadAdError (minified name l).
 */
public class l extends a {
    public l(int code, String message) {
        super(code, message);
    }
}
