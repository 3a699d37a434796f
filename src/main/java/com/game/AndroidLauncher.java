/*
 * Starts the libGDX game inside a FrameLayout that ad views can join, then sets up Firebase
 * analytics, Remote Config and messaging. Ads wait for Remote Config: its fetch completing,
 * whether it succeeds or not, creates the AdManager and initializes it with the game host and the
 * container. Until then adsHelper is null, which the pause and resume hooks allow for. The
 * launching intent's id extra ends up in pendingId.
 */
package com.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.leaf.idleminer.R;

import playcontext.GameHost;

public class AndroidLauncher extends AndroidApplication {
	public FirebaseAnalytics analytics;
	public FirebaseRemoteConfig remoteConfig;
	GameHost gameCore;
	FrameLayout container;
	/**
	 * Id taken from the launching intent, -1 when absent; it is read at the end of onCreate.
	 */
	int pendingId = -1;

	AdManager adsHelper = null;
	int pendingFlag = 0;

	/**
	 * Runs when the fetch completes; the AdManager is created on either outcome, so a failed fetch
	 * still starts ads.
	 */
	private void onRemoteConfigFetched(Task<Boolean> task) {
		if (task.isSuccessful()) {
			boolean updated = task.getResult();
			Log.i("Zen Launcher", "remoteconfig ok");
		} else {
			Log.i("Zen Launcher", "remoteconfig false");
		}
		adsHelper = new AdManager();
		adsHelper.init(this, gameCore, container);

	}

	void initAnalytics() {
		try {
			this.analytics = FirebaseAnalytics.getInstance(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void fetchRemoteConfig(OnCompleteListener<Boolean> listener) {
		Log.d("Zen Launcher", "InitRemoteConfig");
		try {
			// Get Remote Config instance.
			this.remoteConfig = FirebaseRemoteConfig.getInstance();

			// Fetched values count as fresh for 3600 seconds (one hour), and defaults come from
			// the bundled XML resource.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setMinimumFetchIntervalInSeconds(3600L)
					.build();

			this.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
			this.remoteConfig.setConfigSettingsAsync(configSettings);
			// The listener is bound to this activity, so the Tasks API removes it when the
			// activity stops.
			this.remoteConfig.fetchAndActivate().addOnCompleteListener(this,listener);

		} catch (Exception ex) {

		}
	}

	void readIntentId() {
		Intent intent = getIntent();
		pendingId = intent.getIntExtra("id", -1);
		// An id of 1999 is treated the same as no id and reset to -1.
		if (pendingId == 1999) {
			pendingId = -1;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidApplicationConfiguration configuration = new AndroidApplicationConfiguration();
		configuration.numSamples = 3;
		configuration.useImmersiveMode = true;

		gameCore = new AndroidPlatform(adsHelper, remoteConfig, analytics, this);

		View gameView = initializeForView(new GameApp(gameCore), configuration);
		// FrameLayout that also hosts the ad views
		container = new FrameLayout(this);
		// Add the LibGdx game view
		container.addView(gameView);

		// The container, not the game view, becomes the content, so views added to it later draw
		// over the game view.
		setContentView(container);

		initAnalytics();
		fetchRemoteConfig((task -> { onRemoteConfigFetched(task); }) );
		// Fetches the FCM registration token and only logs it; a failure is logged as a warning.
		FirebaseMessaging.getInstance()
				.getToken().addOnCompleteListener((task) -> {
					if (!task.isSuccessful()) {
						Log.w("Zen Launcher", "Fetching FCM registration token failed", task.getException());
						return;
					}

					// Get new FCM registration token
					String token = task.getResult();

					// Log the token
					Log.d("Zen Launcher", "token: "+token);
				});
		readIntentId();
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Ads are paused before the activity pauses and resumed after it resumes, and both are
		// skipped until remote config has created the AdManager.
		if(adsHelper!=null) adsHelper.pauseAds();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adsHelper!=null) adsHelper.resumeAds();
	}


}
