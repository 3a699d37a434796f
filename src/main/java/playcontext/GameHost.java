/*
 * Declares the platform services a game relies on: locale, storage, ads, logging, a PlayService,
 * keyed strings and numbers, fullscreen state changes and refresh.
 */
package playcontext;

import com.core.utils.ClientStorage;
import playservice.PlayService;

public interface GameHost {
	String detectLocale();
	ClientStorage getStorage();
	boolean isRewardedAdReady();
	void log(String text);
	void showRewardedAd(GameState callback);
	PlayService getPlayService();
	void showFullscreen(GameState oldState, GameState newState);
	String getString(String key, String defaultValue);
	boolean isInterstitialReady();
	void refresh();
	
	int  getInt(String key, int defaultValue);
	String  getText(String key);

}
