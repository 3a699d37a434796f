package adservice;

import com.badlogic.gdx.Gdx;

import playcontext.GameState;

/**
 * Plain stand-in for the ad service on desktop (ad services are not rebuilt here): a rewarded ad
 * is ready unless a test says otherwise, and showing it reports it watched and closed.
 */
public class RewardedAds {
    public static boolean ready = true;

    public static boolean isReady() {
        return ready;
    }

    /**
     * Answers on the render thread: true when the ad was watched, false when none was ready.
     */
    public static void show(GameState callback) {
        boolean watched = ready;
        Gdx.app.postRunnable(() -> callback.onResult(watched));
    }
}
