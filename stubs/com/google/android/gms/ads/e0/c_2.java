package com.google.android.gms.ads.e0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.g_2;
import com.google.android.gms.ads.k_2;
import com.google.android.gms.ads.l;

/**
 * Stand-in for the Google Mobile Ads SDK's RewardedAd (minified name e0.c_2). A load reports on
 * the main thread, loaded unless a test listed the id in {@link MobileAds#failingAdUnitIds}; a show
 * reports shown, then the reward, then dismissed, as a fully watched ad does.
 */
public class c_2 {
    private k_2 fullScreenContentCallback;

    /** Loads a rewarded ad (load). */
    public static void b(Context context, String adUnitId, g_2 request, d_2 loadCallback) {
        boolean fails = MobileAds.failingAdUnitIds.contains(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) loadCallback.a(new l(3, "No fill."));
            else loadCallback.b(new c_2());
        });
    }

    /** Sets the full-screen events callback (setFullScreenContentCallback). */
    public void c(k_2 callback) {
        fullScreenContentCallback = callback;
    }

    /** Shows the ad (show). */
    public void d(Activity activity, OnUserEarnedRewardListener listener) {
        if (fullScreenContentCallback != null) fullScreenContentCallback.e();
        listener.onUserEarnedReward(new b_2());
        if (fullScreenContentCallback != null) fullScreenContentCallback.b();
    }
}
