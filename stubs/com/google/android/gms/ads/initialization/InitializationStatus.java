package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's initialization status, handed to the
 * {@link OnInitializationCompleteListener} once the stand-in SDK is ready.
 */
public class InitializationStatus {
}
