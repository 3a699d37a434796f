package com.google.android.gms.ads.b0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.k_2;
import com.google.android.gms.ads.l;

/**
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd (minified name b0.a). A load reports on
 * the main thread, loaded unless a test listed the id in {@link MobileAds#failingAdUnitIds}; a show
 * reports shown, then dismissed.
 */
public class a {
    private k_2 fullScreenContentCallback;

    /** Loads an interstitial (load). */
    public static void b(Context context, String adUnitId, g_2 request, b_2 loadCallback) {
        boolean fails = MobileAds.failingAdUnitIds.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) loadCallback.a(new l(3, "No fill."));
            else loadCallback.b(new a());
        });
    }

    /** Sets the full-screen events callback (setFullScreenContentCallback). */
    public void c(k_2 callback) {
        fullScreenContentCallback = callback;
    }

    /** Shows the ad (show). */
    public void e(Activity activity) {
        if (fullScreenContentCallback != null) fullScreenContentCallback.e();
        if (fullScreenContentCallback != null) fullScreenContentCallback.b();
    }
}
