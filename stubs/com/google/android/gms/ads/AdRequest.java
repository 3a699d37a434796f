package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's AdRequest, built with {@link Builder}.
 */
public class AdRequest {
    /** Stand-in for AdRequest.Builder. */
    public static class Builder {
        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
