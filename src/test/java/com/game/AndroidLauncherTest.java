package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.game.shadows.ShadowAndroidGraphics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The Android app starts under Robolectric (with the test-side device stand-in): the game
 * view sits in the container, the remote config fetch completes and then the ads are set up, the
 * FCM token is logged, and the launch intent's "id" is read (1999 = none).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    /** Starts AndroidLauncher the way Android does, with the launch intent's "id" extra. */
    static AndroidLauncher start(int id) {
        ShadowAndroidGraphics.loadNatives();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroidLauncher.class).putExtra("id", id);
        return Robolectric.buildActivity(AndroidLauncher.class, intent).setup().get();
    }

    @Test
    public void startsGameViewRemoteConfigAdsTokenAndIntentId() {
        AndroidLauncher launcher = start(42);

        assertSame(((AndroidGraphics) launcher.getGraphics()).getView(), launcher.container.getChildAt(0));
        assertSame(launcher.container, ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0));
        AdmobMediation mediation = (AdmobMediation) launcher.adsHelper.adProvider;
        assertTrue(mediation.isRewardedReady() && mediation.isInterstitialReady());
        assertSame(launcher.container, mediation.banners[0].bannerContainer.getParent());
        List<String> log = ShadowLog.getLogs().stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(log.indexOf("remoteconfig ok") >= 0 && log.indexOf("remoteconfig ok") < log.indexOf("InitAd"));
        assertTrue(log.stream().anyMatch(m -> m.matches("token: \\S+")));
        assertEquals(42, launcher.pendingId);

        assertEquals(-1, start(1999).pendingId);
    }
}
