package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Google Mobile Ads SDK entry point. There is no ad network here: the stand-in
 * ads (AdView, RewardedAd, InterstitialAd) load at once and report through their callbacks on the main thread.
 */
public class MobileAds {
    /** Test hook: ad unit ids whose loads fail with "no fill". Only tests put ids here. */
    public static final Set<String> failingAdUnitIds = ConcurrentHashMap.newKeySet();
    private static RequestConfiguration requestConfiguration;

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }
}
