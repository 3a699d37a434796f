package playcontext;

/**
 * Answer of an ad or other platform call: true when it succeeded (e.g. the reward was earned).
 */
public interface GameState {
	void onResult(boolean success);
}
