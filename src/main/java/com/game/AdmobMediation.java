/*
 * Loads and shows AdMob banner, interstitial and rewarded ads, each kind from an ordered list of
 * ad unit ids that host config can replace. init reads the lists and starts the SDK; the holders
 * are built, and the first id of each kind requested, only when the SDK reports back. A failed
 * load advances to the next id, and only the last id of each full-screen list retries itself on a
 * timer. Show calls pick the first holder with a loaded ad and run on the UI thread, and a
 * rewarded caller waits in pendingCallback until it is answered.
 */
package com.game;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.utils.Timer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.Arrays;

import playcontext.GameHost;

public class AdmobMediation implements AdProvider {
	/**
	 * Fallback banner ids, copied into bannerIds by init whenever host config gives no override.
	 */
	private static final String[] defaultBannerIds = {"ca-app-pub-3940256099942544/6300978111"};
	/**
	 * Active id lists; being static, they are shared by every instance and rewritten by each init
	 * call. Each entry gets one holder, and the holders are tried in list order.
	 */
	private static String[] bannerIds = {};
	private static final String[] defaultInterstitialIds = {"YOUR_INTERSTITIAL_AD_UNIT_ID"};
	private static String[] interstitialIds = {};
	private static final String[] defaultVideoIds = {"YOUR_REWARDED_AD_UNIT_ID"};
	private static String[] videoIds = {};
	/**
	 * One holder per id, in the same order as the id lists; null until the SDK initialization
	 * callback builds them, and banners only when preloadBanners is set.
	 */
	BannerHolder[] banners;
	InterstitialHolder[] interstitials;
	RewardedHolder[] rewardeds;
	/**
	 * Read by each banner holder at the moment its ad loads to choose between VISIBLE and GONE.
	 */
	boolean bannerVisible = false;
	Activity activity;
	/**
	 * Computed by the first banner load through createAdSize and reused for every later banner.
	 */
	AdSize adSize;
	GameHost config;
	FrameLayout container;
	boolean initDone = false;
	boolean preloadBanners = false;
	/**
	 * Caller of the rewarded ad now on screen. It is answered at most once, by the reward, the
	 * dismissal or a failed show, and then cleared. Only one rewarded show can be pending at a time.
	 */
	AdProvider.AdCallback pendingCallback = null;
	/**
	 * Position of the holder now loading in each list; it only grows, from 0 to length - 1, until
	 * the next init of that kind resets it to 0.
	 */
	int bannerIndex = 0;
	int interstitialIndex = 0;
	int rewardedIndex = 0;
	/**
	 * Runs from the MobileAds.initialize callback, so before it the holder arrays are null, every
	 * ready check answers false and every show answers (false, false).
	 */
	private void onSdkInitialized( boolean preloadBanners, InitializationStatus initializationStatus) {
		if(preloadBanners) {
			initBanners();
		}

		initInterstitials();
		initRewarded();
	}

	/**
	 * Completion listener for a failed banner load. At the last index it stops and leaves the
	 * failed layout in place; otherwise it removes the failed holder's layout before the next id
	 * adds its own. With three ids, failures at 0 and 1 load ids 1 and 2, and a failure at 2
	 * stops.
	 */
	private void tryNextBanner(BannerHolder holder) {
		if (this.bannerIndex >= banners.length - 1) {
			Log.d("ZenAds AdmobMediation", "No banner ad to load. Try to reload previous banner ad id");
			return;
		}
		holder.remove();
		bannerIndex++;
		loadBanner();
	}
	/**
	 * Same advance as for banners but with no view to remove; once the last index is reached, that
	 * holder handles its own retries.
	 */
	private void tryNextInterstitial() {
		if (this.interstitialIndex >= this.interstitials.length-1) {
			Log.d("ZenAds AdmobMediation", "No inter ad to load. Try to reload previous inter ad id");
			return;
		}
		interstitialIndex++;
		loadInterstitial();
	}
	private void tryNextRewarded() {
		if (this.rewardedIndex >= this.rewardeds.length-1) {
			Log.d("ZenAds AdmobMediation", "No reward ad to load. Try to reload previous reward ad id");
			return;
		}
		rewardedIndex++;
		loadRewarded();
	}
	@Override
	public boolean isRewardedReady() {
		// Scans every holder, not only the current index, because an earlier holder can still hold
		// a loaded ad.
		if(this.rewardeds==null) return false;
		for (RewardedHolder holder : this.rewardeds) {
			if(holder!=null && holder.isReady()) return true;
		}
		return false;
	}

	@Override
	public void loadRewarded(AdCallback callback) {
		if(this.rewardeds==null) {
			callback.onResult(false, false);
			return;
		}
		for (RewardedHolder holder : this.rewardeds) {
			if(holder!=null  && holder.isReady()){
				holder.show(callback);
				return;
			}
		}
		callback.onResult(false, false);
	}

	@Override
	public boolean isInterstitialReady() {
		if(this.interstitials==null) return false;
		for (InterstitialHolder interstitial : this.interstitials) {
			if(interstitial!=null && interstitial.isReady()) return true;
		}
		return false;
	}

	@Override
	public void init(Activity androidLauncher, GameHost config, FrameLayout container, boolean preloadBanner) {
		this.activity = androidLauncher;
		this.config = config;
		this.container = container;
		this.preloadBanners = preloadBanner;
		bannerIds = defaultBannerIds;
		interstitialIds = defaultInterstitialIds;
		videoIds = defaultVideoIds;
		String ids = config.getString("ADMOB_BANNER_IDS", "default");
		if(!ids.equals("default")) {
			Log.d("ZenAds AdmobMediation", "New Banners Config"+ids);
			bannerIds = ids.split(",");
		}
		ids = config.getString("ADMOB_FULLSCREEN_IDS", "default");
		if(!ids.equals("default")) {
			Log.d("ZenAds AdmobMediation", "New Inter Config"+ids);
			interstitialIds = ids.split(",");
		}
		ids = config.getString("ADMOB_VIDEO_IDS", "default");
		if(!ids.equals("default")) {
			Log.d("ZenAds AdmobMediation", "New Video Config"+ids);
			videoIds = ids.split(",");
		}
		// Registers the listed test devices for every request, then starts the SDK;
		// onSdkInitialized follows asynchronously.
		RequestConfiguration requestConfiguration = new RequestConfiguration.Builder()
				.setTestDeviceIds(Arrays.asList("YOUR_TEST_DEVICE_ID_1", "YOUR_TEST_DEVICE_ID_2"))
				.build();
		MobileAds.setRequestConfiguration(requestConfiguration);
		// The lambda passes the preloadBanner argument rather than the field; both hold the same
		// value at this point.
		MobileAds.initialize(activity, initializationStatus -> { onSdkInitialized(preloadBanner, initializationStatus); }
		);
	}

	@Override
	public void onPause() {

	}
	@Override
	public void onResume() {

	}
	@Override
	public void showInterstitial(AdCallback callback) {
		if(this.interstitials==null) {
			callback.onResult(false, false);
			return;
		}
		for (InterstitialHolder interstitial : this.interstitials) {
			if(interstitial!=null && interstitial.isReady()){
				interstitial.show();
				callback.onResult(true, false);
				return;
			}
		}
		callback.onResult(false, false);
	}

	/**
	 * Invoked by holders only when a load fails; the mediation uses it to advance to the next id.
	 */
	public interface AdCompletionListener {
		void onComplete();
	}

	/**
	 * Wraps one banner id; each load builds a fresh AdView inside a new RelativeLayout that is
	 * added to the shared container.
	 */
	public class BannerHolder{
		String adUnitId;
		AdView adView;
		RelativeLayout bannerContainer = null;
		public BannerHolder(String adUnitId) {
			this.adUnitId = adUnitId;
			this.adView = null;
		}

		/**
		 * The listener is called only on failure. A loaded banner starts out GONE and then takes
		 * its visibility from bannerVisible.
		 */
		public void load(AdCompletionListener listener) {
			Log.d("ZenAds AdmobMediation", "(Banner)"+this.adUnitId+" request");
			this.adView = new AdView(activity);
			adView.setAdUnitId(this.adUnitId);
			if(adSize==null) adSize = createAdSize();
			adView.setAdSize(adSize);
			adView.setBackgroundColor(Color.BLACK);
			bannerContainer = new RelativeLayout(activity);
			container.addView(bannerContainer);
			// Aligned to the bottom and centred in its layout, with its height set from the
			// adaptive size in pixels.
			RelativeLayout.LayoutParams bannerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			bannerLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bannerLayout.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

			bannerLayout.height = adSize.getHeightInPixels(activity);
			bannerContainer.addView(adView, bannerLayout);
			adView.setAdListener(new AdListener() {

				@Override
				public void onAdClicked() {

				}

				// Reports the failure through the listener, which advances to the next banner id.
				public void onAdFailedToLoad(LoadAdError adError) {
					Log.d("ZenAds AdmobMediation", "(Banner)"+adUnitId+" Error "+adError.getMessage());
					super.onAdFailedToLoad(adError);
					if (listener != null) {
						listener.onComplete();
					}
				}
				@Override
				public void onAdLoaded() {
					// Code to be executed when an ad finishes loading.
					Log.d("ZenAds AdmobMediation", "(Banner)"+adUnitId+" loaded");
					super.onAdLoaded();
					// Hidden first; onLoaded then sets the final state on the UI thread.
					adView.setVisibility(View.GONE);
					onLoaded();
				}
				@Override
				public void onAdClosed() {
				}
				@Override
				public void onAdOpened() {
				}
			});
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Load the adView with the ad request.
			adView.loadAd(adRequest);
		}

		public void remove() {
			// Detaches the whole layout, and the AdView inside it, from the container.
			container.removeView(bannerContainer);
		}

		public void onLoaded() {
			// Skipped when no load has built an AdView yet; the change is posted because views may
			// be touched only on the UI thread.
			if(adView!=null) activity.runOnUiThread(()-> applyVisibility());

		}

		/**
		 * Reads bannerVisible when it runs, not when the load was requested.
		 */
		private void applyVisibility() {
			if (bannerVisible)
				adView.setVisibility(View.VISIBLE);
			else
				adView.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds one rewarded id and its loaded ad. A non-null rewardedAd is the only readiness signal,
	 * and it is cleared once the ad shows or fails to show.
	 */
	public class RewardedHolder{
		String adUnitId;
		RewardedAd rewardedAd;
		boolean retryOnFail;
		AdCompletionListener callback;
		/**
		 * Decremented before the check, so over the holder's life a retrying holder makes at most
		 * 10 failed attempts: the first load plus 9 timed retries.
		 */
		int retriesLeft = 10;
		public RewardedHolder(String adUnitId, boolean retryOnFail) {
			this.adUnitId = adUnitId;
			this.retryOnFail = retryOnFail;
			this.rewardedAd = null;
		}

		public boolean isReady() {
			return rewardedAd!=null;
		}

		/**
		 * Stores the listener and starts an async load; the results land in a fresh
		 * RewardedLoadCallback bound to this holder.
		 */
		public void load(AdCompletionListener listener) {
			callback = listener;
			Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.adUnitId + " request");
			AdRequest adRequest = new AdRequest.Builder().build();
			RewardedAd.load(activity, this.adUnitId, adRequest,
					new RewardedLoadCallback(this, listener));
		}

		class RewardedLoadCallback extends RewardedAdLoadCallback {
			final RewardedHolder holder;
			final AdCompletionListener listener;

			RewardedLoadCallback(RewardedHolder holder, AdCompletionListener listener) {
				this.holder = holder;
				this.listener = listener;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error.
				Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.holder.adUnitId + " Error " + loadAdError.getMessage());
				this.holder.rewardedAd = null;
				if (this.listener != null) {
					this.listener.onComplete();
				}
				// Only the last id in the list has retryOnFail set, since earlier ids hand over to
				// the next one through the listener. Each retry is scheduled on the libGDX Timer
				// 10 seconds later.
				if(this.holder.retryOnFail){
					this.holder.retriesLeft--;
					if (this.holder.retriesLeft > 0) {
						Timer.schedule(new RewardedRetryTask(this), 10);
					}
				}
			}

			@Override
			public void onAdLoaded(RewardedAd rewardedAd) {
				Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.holder.adUnitId + " loaded");
				this.holder.rewardedAd = rewardedAd;
				// Attaching the full-screen callback here ties show and dismiss events to this
				// holder, so it can reload itself afterwards.
				rewardedAd.setFullScreenContentCallback(new RewardedFullScreenCallback(this));
			}

			class RewardedRetryTask extends Timer.Task {
				final RewardedLoadCallback loadCallback;

				RewardedRetryTask(RewardedLoadCallback loadCallback) {
					this.loadCallback = loadCallback;
				}

				private void reloadAd(AdCompletionListener listener) {
					this.loadCallback.holder.load(listener);
				}

				@Override
				public void run() {
					// The Timer task does not run on the Android UI thread, so the reload is
					// posted to the activity.
					activity.runOnUiThread(() -> this.reloadAd(this.loadCallback.listener));
				}
			}

			class RewardedFullScreenCallback extends FullScreenContentCallback {
				final RewardedLoadCallback loadCallback;

				RewardedFullScreenCallback(RewardedLoadCallback loadCallback) {
					this.loadCallback = loadCallback;
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					// Called when fullscreen content is dismissed.
					Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.loadCallback.holder.adUnitId +" onAdDismissedFullScreenContent");
					// If the reward already answered the caller, pendingCallback is null here and
					// the dismissal adds nothing; otherwise no reward came first and the caller is
					// answered as not rewarded. The holder then reloads its id for the next show.
					if (pendingCallback!=null) {
						pendingCallback.onResult(false, false);
						pendingCallback = null;
					}
					this.loadCallback.holder.load(this.loadCallback.listener);
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when fullscreen content failed to show.
					Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.loadCallback.holder.adUnitId +" onAdFailedToShowFullScreenContent");
					// The caller is answered as not watched, and the unshown ad is dropped and reloaded.
					if (pendingCallback!=null) {
						pendingCallback.onResult(false, false);
						pendingCallback = null;
					}
					this.loadCallback.holder.rewardedAd = null;
					this.loadCallback.holder.load(this.loadCallback.listener);
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Called when fullscreen content is shown.
					// Make sure to set your reference to null so you don't
					// show it a second time.
					Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.loadCallback.holder.adUnitId +" onAdShowedFullScreenContent");
					// Cleared as soon as the ad is on screen, so isReady turns false and no second
					// show can pick the same ad.
					this.loadCallback.holder.rewardedAd = null;
				}
			}
		}
		/**
		 * Runs on the UI thread. rewardedAd is checked again because it can be cleared between the
		 * caller's ready check and this posted run.
		 */
		private void showAd(AdCallback callback) {
			if (rewardedAd != null) {
				Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.adUnitId + " show");
				// Set before showing, so the reward, the dismissal or a failed show can answer it.
				pendingCallback = callback;
				rewardedAd.show(activity, this::onUserEarnedReward);
			} else {
				Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.adUnitId +" not ready");
				callback.onResult(false, false);
				pendingCallback = null;
			}
		}
		/**
		 * Answers the pending caller as rewarded and clears it, so the later dismissal does not
		 * answer it a second time.
		 */
		private void onUserEarnedReward(RewardItem rewardItem) {
			Log.d("ZenAds AdmobMediation", "(Rewarded)" + this.adUnitId +" onReward");
			if(pendingCallback!=null) {
				pendingCallback.onResult(true, false);
				pendingCallback = null;
			}
		}

		public void show(AdCallback callback) {
			activity.runOnUiThread(() -> showAd(callback));
		}
	}

	/**
	 * Same load, retry and reload cycle as RewardedHolder, but with no caller to answer:
	 * interstitial shows report nothing back.
	 */
	public class InterstitialHolder{
		String adUnitId;
		InterstitialAd interstitialAd;
		boolean retryOnFail;
		AdCompletionListener callback;
		int retriesLeft = 10;
		public InterstitialHolder(String adUnitId, boolean retryOnFail) {
			this.adUnitId = adUnitId;
			this.retryOnFail = retryOnFail;
			this.interstitialAd = null;
		}

		private void showAd() {
			this.interstitialAd.show(activity);
			Log.d("ZenAds AdmobMediation", "(Inter)"+this.adUnitId+" show");
		}
		public boolean isReady() {
			return this.interstitialAd!=null;
		}
		public void load(AdCompletionListener listener) {
			// Use an activity context to load the interstitial.
			this.callback = listener;
			Log.d("ZenAds AdmobMediation", "(Inter)"+this.adUnitId+" request");
			AdRequest adRequest = new AdRequest.Builder().build();

			InterstitialAd.load(activity, this.adUnitId, adRequest,
					new InterstitialLoadCallback(this, listener));
		}

		class InterstitialLoadCallback extends InterstitialAdLoadCallback {
			final InterstitialHolder holder;
			final AdCompletionListener listener;

			InterstitialLoadCallback(InterstitialHolder holder, AdCompletionListener listener) {
				this.holder = holder;
				this.listener = listener;
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error.
				Log.d("ZenAds AdmobMediation", "(Inter)" + this.holder.adUnitId +" Error  " + loadAdError.getMessage());
				// Cleared so that isReady stays false while no ad is held.
				this.holder.interstitialAd = null;
				if(this.listener!= null) this.listener.onComplete();
				// As for rewarded ads, only the last id retries, every 10 seconds while
				// retriesLeft stays above zero.
				if(this.holder.retryOnFail) {
					this.holder.retriesLeft--;
					if (this.holder.retriesLeft > 0) {
						Timer.schedule(new InterstitialRetryTask(this), 10);
					}
				}
			}

			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				Log.d("ZenAds AdmobMediation", "(Inter)"+this.holder.adUnitId+" loaded");
				this.holder.interstitialAd = interstitialAd;
				this.holder.interstitialAd.setFullScreenContentCallback(
						new InterstitialFullScreenCallback(this));
			}

			class InterstitialRetryTask extends Timer.Task {
				final InterstitialLoadCallback loadCallback;

				InterstitialRetryTask(InterstitialLoadCallback loadCallback) {
					this.loadCallback = loadCallback;
				}

				private void reloadAd(AdCompletionListener listener) {
					this.loadCallback.holder.load(listener);
				}

				@Override
				public void run() {
					activity.runOnUiThread(() -> this.reloadAd(this.loadCallback.listener));
				}
			}

			class InterstitialFullScreenCallback extends FullScreenContentCallback {
				final InterstitialLoadCallback loadCallback;

				InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
					this.loadCallback = loadCallback;
				}

				@Override
				public void onAdDismissedFullScreenContent() {
					Log.d("ZenAds AdmobMediation", "(Inter)" + this.loadCallback.holder.adUnitId +" onAdDismissedFullScreenContent");
					// interstitialAd was already cleared when the ad showed; reloading the same id
					// readies the next show.
					this.loadCallback.holder.load(this.loadCallback.listener);
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					Log.d("ZenAds AdmobMediation", "(Inter)" + this.loadCallback.holder.adUnitId +" onAdFailedToShowFullScreenContent");
					// Called when fullscreen content failed to show: the unshown ad is dropped and reloaded.
					this.loadCallback.holder.interstitialAd = null;
					this.loadCallback.holder.load(this.loadCallback.listener);
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Called when fullscreen content is shown.
					// Make sure to set your reference to null so you don't
					// show it a second time.
					Log.d("ZenAds AdmobMediation", "(Inter)" + this.loadCallback.holder.adUnitId +" onAdShowedFullScreenContent");
					this.loadCallback.holder.interstitialAd = null;
				}
			}
		}

		public void show() {
			// Does nothing when no ad is loaded; the show itself is posted to the UI thread.
			if(this.interstitialAd!=null)
				activity.runOnUiThread(this::showAd);
		}
	}

	/**
	 * Builds one holder per banner id and starts loading from index 0; in this class it is called
	 * only from the SDK callback, and only when preloadBanners is set.
	 */
	void initBanners(){
		Log.d("ZenAds AdmobMediation", "InitBanner");
		banners = new BannerHolder[bannerIds.length];
		for (int i=0;i<bannerIds.length;i++) {
			banners[i] = new BannerHolder(bannerIds[i]);
		}
		bannerIndex = 0;
		loadBanner();
	}
	void initInterstitials() {
		Log.d("ZenAds AdmobMediation", "InitInterstitial");
		interstitials = new InterstitialHolder[interstitialIds.length];
		for (int i=0;i<interstitialIds.length;i++) {
			// Only the last holder gets retryOnFail: with ids a, b, c, a failure of a or b falls
			// over to the next id, while c retries itself.
			interstitials[i] = new InterstitialHolder(interstitialIds[i], i == interstitialIds.length - 1);
		}
		interstitialIndex = 0;
		loadInterstitial();
	}
	/**
	 * Each load's failure listener captures its own holder, so tryNextBanner removes the view of
	 * the holder that failed.
	 */
	void loadBanner() {
		BannerHolder holder = banners[bannerIndex];
		if(holder!=null) holder.load(() -> tryNextBanner(holder));
	}
	void loadInterstitial() {
		InterstitialHolder holder = interstitials[interstitialIndex];
		if(holder!=null) holder.load(()->tryNextInterstitial());
	}
	/**
	 * Loads the holder at the current index; a failure there moves rewardedIndex on by one.
	 */
	void loadRewarded() {
		RewardedHolder holder = rewardeds[rewardedIndex];
		if(holder!=null) holder.load(()->tryNextRewarded());
	}
	void initRewarded(){
		Log.d("ZenAds AdmobMediation", "InitVideoReward");
		this.rewardeds = new RewardedHolder[videoIds.length];
		for (int i=0;i<videoIds.length;i++) {
			this.rewardeds[i] = new RewardedHolder(videoIds[i], i== videoIds.length-1);
		}
		this.rewardedIndex = 0;
		loadRewarded();
	}
	/**
	 * Converts the display width from pixels to dp with truncation, so 1080 px at density 2.75
	 * gives 392 dp, then asks AdMob for an anchored adaptive banner of that width in the current
	 * orientation.
	 */
	AdSize createAdSize() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		int adWidth = (int) (widthPixels / density);

		// Return the ad size for the screen width in dp.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
	}
}
