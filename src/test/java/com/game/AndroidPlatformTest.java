/*
 * Starts a local HTTP server from PlayFabStandIn on a free port and points playfab.url at it. It
 * also sets the device's ANDROID_ID, starts the launcher, and checks settings lookups, a storage
 * round trip and device login. The finally block stops the server and clears the property, so
 * other tests see neither.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.provider.Settings;

import com.core.model.Session;
import com.core.utils.ClientStorage;
import com.game.shadows.ShadowAndroidGraphics;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import playcontext.GameHost;
import playfab.PlayFabStandIn;
import playservice.PlayService;

/**
 * AndroidPlatform answers settings from remote config (the defaults in
 * res/xml/remote_config_defaults.xml, else the caller's default), keeps the session in the app's
 * preferences, and logs in to the play service (the PlayFab stand-in) with the device's ANDROID_ID.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidPlatformTest {
    @Test
    public void settingsStorageAndPlayService() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back from the server's address.
        HttpServer server = PlayFabStandIn.start(0);
        // Set before the launcher starts, so the play service built during start uses this
        // address.
        System.setProperty("playfab.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        try {
            GameHost host = AndroidLauncherTest.start(-1).gameCore;

            // Keys in the bundled defaults return their values; no_such_key, and getInt on
            // ADMOB_BANNER_IDS, return the caller's default.
            assertEquals(80000, host.getInt("fullscreenTime", 1));
            assertEquals(43200, host.getInt("limit_time_bonus", 1));
            assertEquals("1.16", host.getString("mine_price_coef", "x"));
            assertEquals("bundled", host.getString("base_data", "bundled"));
            assertEquals("d", host.getString("no_such_key", "d"));
            assertEquals(7, host.getInt("ADMOB_BANNER_IDS", 7));

            ClientStorage storage = host.getStorage();
            Session[] loaded = new Session[1];
            // The assertion below relies on load calling back before it returns.
            storage.load(s -> loaded[0] = s);
            assertFalse(loaded[0].profile.name.isEmpty());
            loaded[0].profile.name = "Ada Stone";
            // After notifyListener, a storage from a fresh getStorage call loads the changed name,
            // which shows the change was persisted.
            storage.notifyListener();
            host.getStorage().load(s -> loaded[0] = s);
            assertEquals("Ada Stone", loaded[0].profile.name);

            PlayService play = host.getPlayService();
            play.loginWithAndroidDeviceId();
            long end = System.currentTimeMillis() + 10000;
            while (play.getDisplayName() == null && System.currentTimeMillis() < end) Thread.sleep(20);
            assertEquals("", play.getDisplayName());
        } finally {
            server.stop(0);
            System.clearProperty("playfab.url");
        }
    }
}
