/*
 * Contract for an ad backend: init once, then readiness checks, rewarded loading and interstitial
 * showing, with each ad call answering through AdCallback with impression and shown flags.
 */
package com.game;

import android.app.Activity;
import android.widget.FrameLayout;

import playcontext.GameHost;

public interface AdProvider
{
	void init(Activity activity, GameHost platform, FrameLayout container, boolean personalizedAd);
	void loadRewarded(AdCallback callback);
	void showInterstitial(AdCallback callback);
	boolean isInterstitialReady();
	boolean isRewardedReady();
	void onPause();
	void onResume();
	interface AdCallback
	{
		void onResult(boolean impr, boolean shown);
	}
}
