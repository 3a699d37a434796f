/*
 * Answers the GameHost calls on the desktop. Settings return the caller's default, and text
 * lookups return null. Interstitials are never ready, and a fullscreen request answers false at
 * once. Rewarded ads go through RewardedAds. Each instance builds one PlayFabService, after the
 * static block has set playfab.url when no value was given.
 */
package com.game;

import com.badlogic.gdx.Gdx;
import com.core.utils.ClientStorage;
import com.core.utils.PreferencesStorage;

import adservice.RewardedAds;
import playcontext.GameHost;
import playcontext.GameState;
import playservice.PlayFabService;
import playservice.PlayService;

import java.util.Locale;

/**
 * Platform-specific class for the desktop: settings answer their defaults, ads come from the
 * desktop ad stand-in.
 */
public class DesktopPlatform implements GameHost {
	static {
		// The backend is the local stand-in unless a setting names another.
		if (System.getProperty("playfab.url") == null) System.setProperty("playfab.url", "http://127.0.0.1:8765");
	}

	/**
	 * The player id is "desktop-" followed by the OS user name, so each OS account logs in as a
	 * separate player.
	 */
	PlayService backend = new PlayFabService("YOUR_PLAYFAB_TITLE_ID", "desktop-" + System.getProperty("user.name"));

	@Override public String detectLocale() {
		return Locale.getDefault().getLanguage();
	}

	@Override public ClientStorage getStorage() {
		// Each call returns a new storage object over the same preferences name.
		return new PreferencesStorage("com.billyadventure");
	}

	@Override public boolean isRewardedAdReady() {
		return RewardedAds.isReady();
	}

	@Override public void log(String text) {
		Gdx.app.log("Game", text);
	}

	@Override public void showRewardedAd(GameState callback) {
		RewardedAds.show(callback);
	}

	@Override public PlayService getPlayService() {
		return backend;
	}

	@Override public void showFullscreen(GameState oldState, GameState newState) {
		// Nothing is shown, so the new state's callback gets false straight away; oldState is not
		// used.
		newState.onResult(false);
	}

	@Override public String getString(String key, String deflt) {
		return deflt;
	}

	@Override public boolean isInterstitialReady() {
		return false;
	}

	@Override public void refresh() {
	}

	@Override public int getInt(String key, int deflt) {
		return deflt;
	}

	@Override public String getText(String key) {
		return null;
	}
}
