package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest (minified name g_2), built with {@link a}.
 */
public class g_2 {
    /** Stand-in for AdRequest.Builder. */
    public static class a {
        /** Builds the request. */
        public g_2 c() {
            return new g_2();
        }
    }
}
