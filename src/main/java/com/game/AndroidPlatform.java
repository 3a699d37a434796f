/*
 * Supplies the Android side of GameHost. Settings come from the launcher's Firebase remote config,
 * and ad calls are forwarded to the launcher's ads helper, becoming no-ops or false when that
 * helper is null. A PlayFab service keyed by the device's ANDROID_ID is built once in the
 * constructor and returned by getPlayService.
 */
package com.game;

import android.provider.Settings;
import android.util.Log;

import com.core.utils.ClientStorage;
import com.core.utils.PreferencesStorage;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import playcontext.GameHost;
import playcontext.GameState;
import playservice.PlayFabService;
import playservice.PlayService;

import java.util.Locale;

/**
 * Platform-specific class for Android.
 */
public class AndroidPlatform implements GameHost {
	AndroidLauncher launcher;
	PlayService backend;

	public AndroidPlatform(AdManager adManager, FirebaseRemoteConfig remoteConfig, FirebaseAnalytics firebaseAnalytics, AndroidLauncher android) {
		this.launcher = android;
		// The device's ANDROID_ID becomes the identity passed to the PlayFab service.
		String deviceId = Settings.Secure.getString(android.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		backend = new PlayFabService("YOUR_PLAYFAB_TITLE_ID", deviceId);
	}

	@Override public int getInt(String key, int deflt) {
		try {
			// The default goes through getString as text and is parsed back, so a missing key
			// yields it unchanged, while a non-numeric remote value such as "abc" throws and the
			// catch returns deflt.
			return Integer.parseInt(getString(key, deflt + ""));
		}
		catch (Exception e) {
			return deflt;
		}
	}

	@Override public String getString(String key, String deflt) {
		try {
			String v = launcher.remoteConfig.getString(key);
			// An empty remote value is treated as unset, and any exception while reading also
			// returns the default.
			return (v.equals("")) ? deflt : v;
		}
		catch (Exception e) {
			return deflt;
		}
	}

	@Override public PlayService getPlayService() {
		return backend;
	}

	@Override public void showRewardedAd(GameState gameState) {
		if(launcher.adsHelper != null) launcher.adsHelper.loadRewarded(gameState);
	}

	@Override public boolean isRewardedAdReady() {
		if(launcher.adsHelper == null) return false;
		return launcher.adsHelper.isRewardedReady();
	}

	@Override public void refresh() {
		// Nothing to refresh on Android.
	}

	@Override public boolean isInterstitialReady() {
		return launcher.adsHelper != null ? launcher.adsHelper.isInterstitialReady() : false;
	}

	@Override public void showFullscreen(GameState oldState, GameState newState) {
		// Only the new state is used; it receives the ad manager's result, or nothing at all when
		// there is no ads helper.
		if(launcher.adsHelper != null) launcher.adsHelper.showFullscreen(newState);
	}

	@Override public String getText(String key) {
		return null;
	}

	@Override public ClientStorage getStorage() {
		// A new storage object is created on every call.
		return new PreferencesStorage("com.billyadventure");
	}

	@Override public void log(String text) {
		Log.i("Game", text);
	}

	@Override public String detectLocale() {
		return Locale.getDefault().getLanguage();
	}
}
