package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the Google Mobile Ads SDK's AdSize (minified name h_2): an adaptive banner of the
 * given width in dp and the standard banner height of 50 dp.
 */
public class h_2 {
    private final int widthDp;
    private final int heightDp;

    private h_2(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    /** The anchored adaptive banner size for a width in dp. */
    public static h_2 a(Context context, int widthDp) {
        return new h_2(widthDp, 50);
    }

    /** The height in pixels on this context's display. */
    public int c(Context context) {
        return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }
}
