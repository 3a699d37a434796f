/*
 * Wraps one ad provider for the game. init creates an AdmobMediation backend and stores the
 * activity, host and container; the readiness checks and the show and load calls then delegate to
 * that backend. Interstitials are rate-limited by an interval the host supplies, and each result
 * goes back through GameState.onResult.
 */
package com.game;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;

import playcontext.GameHost;
import playcontext.GameState;

public class AdManager
{
	Activity activity;
    GameHost config;
	FrameLayout container;
	/**
	 * Starts at zero, so the first interstitial always passes the interval check.
	 */
	long lastFullscreenTime = 0;
	AdProvider adProvider = null;
	AdSize adSize = null;
	
	public void init(Activity activity, GameHost platform, FrameLayout container)
	{
		Log.i("ZenAds", "InitAd");
		this.activity = activity;
		this.config = platform;
		this.container = container;
		adProvider = new AdmobMediation();
        adProvider.init(activity, platform, container, true);
	}
	
	public boolean isInterstitialReady()
	{
		return adProvider.isInterstitialReady();
	}
	
	public boolean isRewardedReady()
	{
		return adProvider.isRewardedReady();
	}
	
	public void showFullscreen(GameState gameState)
	{
        if(!adProvider.isInterstitialReady()) { gameState.onResult(false); return; }
        // Minimum gap between interstitials in milliseconds, 80000 unless the host overrides it;
        // with the default, a show at time t refuses others until after t + 80000.
        long fullscreenTime = config.getInt("fullscreenTime", 80000);
		if(System.currentTimeMillis()-lastFullscreenTime > fullscreenTime)
		{
			// The timestamp is taken when the show is requested, not when the callback fires, and
			// the callback reports true whatever its shown flag says.
			adProvider.showInterstitial((impr, shown) -> gameState.onResult(true));
			lastFullscreenTime = System.currentTimeMillis();
		}
		else gameState.onResult(false);
	}
	
	public void loadRewarded(GameState gameState)
	{
		adProvider.loadRewarded((impr, shown) -> gameState.onResult(impr));
	}
	
	public void pauseAds()
	{
		// Null-checked so pause and resume do no harm before init; the other methods dereference
		// adProvider and assume init has run.
		if(adProvider != null) adProvider.onPause();
	}
	
	public void resumeAds()
	{
		if(adProvider != null) adProvider.onResume();
	}
}
