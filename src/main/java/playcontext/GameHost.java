package playcontext;

import com.core.utils.ClientStorage;
import playservice.PlayService;

/**
 * Environment hosting the game; supplies title id, storage, session state, settings and the play
 * service.
 */
public interface GameHost {
	String getTitleId();
	ClientStorage getStorage();
	boolean isReady();
	void setUserName(String user);
	void setSession(GameState session);
	PlayService getPlayService();
	void updateSession(GameState original, GameState edit);
	String formatKey(String ACC_PRIVATE_KEY_FTM, String alias);
	boolean isOnline();
	void refresh();
	
	int  getSetting(String key, int defaultValue);
	String  getStringValue(String key);

}
