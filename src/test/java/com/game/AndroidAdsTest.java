/*
 * Starts AndroidLauncher under Robolectric with AndroidLauncherTest.start, then exercises
 * rewarded, interstitial and banner ads through the GameHost, the launcher's adsHelper and
 * AdmobMediation's fields. Ad callbacks posted to the main looper run only when it is idled, so
 * each test idles it before checking the answers that callbacks append to the list.
 * MobileAds.failingAdUnitIds names ad unit ids whose loads fail.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.shadows.ShadowAndroidGraphics;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import playcontext.GameHost;

/**
 * Ads through AndroidPlatform, AdManager and AdmobMediation over the ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidAdsTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<Boolean> answers = new ArrayList<>();

    @After
    public void loadsSucceedAgain() {
        // The set is static, so without clearing it, failing ids would carry over into later
        // tests.
        MobileAds.failingAdUnitIds.clear();
    }

    @Test
    public void rewardedAdReportsTheRewardAndReloads() {
        GameHost host = AndroidLauncherTest.start(-1).gameCore;
        assertTrue(host.isRewardedAdReady());
        host.showRewardedAd(answers::add);
        // Idling runs the posted show and reward callbacks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), answers);
        // Still ready after the show, because the ad reloads.
        assertTrue(host.isRewardedAdReady());
    }

    @Test
    public void interstitialAtMostOncePerFullscreenTime() {
        AndroidLauncher launcher = AndroidLauncherTest.start(-1);
        GameHost host = launcher.gameCore;
        host.showFullscreen(null, answers::add);
        shadowOf(Looper.getMainLooper()).idle();
        // Checked after idling, so the interstitial has reloaded after the first show.
        assertTrue(host.isInterstitialReady());
        host.showFullscreen(null, answers::add);
        launcher.adsHelper.lastFullscreenTime -= 80001; // fullscreenTime (80000 ms) has passed
        host.showFullscreen(null, answers::add);
        // First show true; second false because it falls inside fullscreenTime; third true once
        // the last show time is pushed back.
        assertEquals(List.of(true, false, true), answers);
    }

    @Test
    public void adsThatFailToShowAnswerTheCallerAndReload() throws Exception {
        AdmobMediation mediation = (AdmobMediation) AndroidLauncherTest.start(-1).adsHelper.adProvider;
        // The original ad objects are kept to prove they are replaced after the failures.
        Object rewarded = mediation.rewardeds[0].rewardedAd, interstitial = mediation.interstitials[0].interstitialAd;
        mediation.pendingCallback = (impr, shown) -> answers.add(impr); // a rewarded show under way
        failToShow(rewarded);
        failToShow(interstitial);
        shadowOf(Looper.getMainLooper()).idle();
        // Only the pending rewarded show answers, once, with false; the interstitial failure adds
        // no answer.
        assertEquals(List.of(false), answers);
        assertNotSame(rewarded, mediation.rewardeds[0].rewardedAd);
        assertNotSame(interstitial, mediation.interstitials[0].interstitialAd);
        assertTrue(mediation.isRewardedReady() && mediation.isInterstitialReady());
    }

    /** The ad stand-ins always show; this reports a failed show through the ad's registered callback. */
    static void failToShow(Object ad) throws Exception {
        // Reads the private callback field through reflection, because the show registered its
        // callback on the ad object.
        Field callback = ad.getClass().getDeclaredField("fullScreenContentCallback");
        callback.setAccessible(true);
        ((FullScreenContentCallback) callback.get(ad)).onAdFailedToShowFullScreenContent(new AdError(0, "The ad could not be shown."));
    }

    @Test
    public void bannerWaterfallMovesToTheNextIdOnAFailedLoad() {
        AndroidLauncher launcher = AndroidLauncherTest.start(-1);
        // Loads of the first banner id fail, so the waterfall has to move on.
        MobileAds.failingAdUnitIds.add("banner-a");
        // The subclass changes only ADMOB_BANNER_IDS, to two ids; every other key goes to
        // AndroidPlatform.
        GameHost host = new AndroidPlatform(null, null, null, launcher) {
            @Override public String getString(String key, String deflt) {
                return key.equals("ADMOB_BANNER_IDS") ? "banner-a,banner-b" : super.getString(key, deflt);
            }
        };
        AdmobMediation mediation = new AdmobMediation();
        mediation.init(launcher, host, launcher.container, true);
        shadowOf(Looper.getMainLooper()).idle();
        // After the failed load of index 0, only the second banner's container is attached to the
        // launcher's container.
        assertEquals(1, mediation.bannerIndex);
        assertNull(mediation.banners[0].bannerContainer.getParent());
        assertSame(launcher.container, mediation.banners[1].bannerContainer.getParent());
    }
}
