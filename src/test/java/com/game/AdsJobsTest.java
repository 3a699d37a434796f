/*
 * Drives the running desktop game through GameHarness and checks ad payouts as changes in money.
 * Setup buys a shaft, hires managers and restarts, so the game opens on the offline popup. It then
 * replaces GameApp's private platform with a DesktopPlatform subclass that counts rewarded-ad
 * shows and records the money each reward pays. Game state is read and changed only inside
 * GameHarness.onRender. The one game, the shown counter and adGain are shared by all tests, and
 * their effects carry over from one test to the next.
 */
package com.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.core.util.Screen;
import com.core.utils.hud.HudGroup;
import com.game.board.AdsBonusWidget;
import com.game.board.state.MineManager;

import adservice.RewardedAds;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import org.junit.BeforeClass;
import org.junit.Test;
import playcontext.GameState;

/**
 * The 4th shaft through the ad, offline earnings and the ad bonus for a returning player
 * with every manager hired; the desktop ad stand-in answers, counted on its way through the host.
 */
public class AdsJobsTest {
    /**
     * Counts showRewardedAd calls through the replaced host; tests compare it before and after a
     * tap.
     */
    static int shown;
    /**
     * Written inside the wrapped ad callback and polled by the test thread in watchGain; null
     * means no reward has been measured yet.
     */
    static volatile BigDecimal adGain;

    static BigDecimal money() {
        // Money is stored on the profile as a decimal string, so it is parsed into a BigDecimal to
        // get exact differences.
        return new BigDecimal(GameApp.getSession().profile.money);
    }

    /** New game: buys the first shaft, hires every manager, restarts, closes the offline popup. */
    @BeforeClass
    public static void returnWithManagers() throws Exception {
        GameHarness.start();
        GameHarness.waitForBoard();
        Thread.sleep(2000);
        GameHarness.tap("boardGame/grid/underground/newShaft");
        // Sets the manager counts directly on the play data, on the render thread; the restart
        // that follows makes the next start open as a returning player.
        GameHarness.onRender(() -> { var p = GameApp.getSession().playData; p.setEManager(1); p.setWManager(1); p.setSManager(1, 1); return null; });
        GameHarness.stop();
        GameHarness.start();
        GameHarness.waitForBoard();
        // Reflection swaps the private platform field after the restart, so every later rewarded
        // ad goes through the counting subclass.
        Field f = GameApp.class.getDeclaredField("platform");
        f.setAccessible(true);
        f.set(GameHarness.app, new DesktopPlatform() {
            @Override public void showRewardedAd(GameState cb) {
                shown++;
                // Money is read before and after the original callback, so adGain holds exactly
                // what the reward paid. adGain is assigned last, so a waiter never sees a partial
                // value.
                super.showRewardedAd(r -> { BigDecimal before = money(); cb.onResult(r); adGain = money().subtract(before); });
            }
        });
        tapAndWait("offline/ok");
    }

    static boolean onStage(String path) throws Exception {
        return GameHarness.onRender(() -> GameApp.getHud().find(path, Actor.class).getStage() != null);
    }

    static void tapAndWait(String path) throws Exception {
        GameHarness.tap(path);
        Thread.sleep(500);
    }

    /** Pause, seconds away, resume; returns the income per second. */
    static double away(int seconds) throws Exception {
        return GameHarness.onRender(() -> {
            GameApp.instance.pause();
            // Pausing, moving last_online back by the given seconds and then resuming makes resume
            // treat the player as away for that long.
            GameApp.getSession().profile.last_online -= seconds;
            GameApp.instance.resume();
            return MineManager.getInstance().getTotalShaftOutput().doubleValue();
        });
    }

    /** Touches the actor; returns the money that paid in the same frame. */
    static double touchGain(Actor actor) throws Exception {
        return GameHarness.onRender(() -> {
            BigDecimal before = money();
            Stage stage = Screen.getStage();
            // Takes the actor's centre from local to stage to screen coordinates, because
            // Stage.touchDown takes screen coordinates. Down and up happen in the same render
            // call, so any payout made during that call shows in the difference.
            Vector2 p = stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
            stage.touchDown((int) p.x, (int) p.y, 0, 0);
            stage.touchUp((int) p.x, (int) p.y, 0, 0);
            return money().subtract(before).doubleValue();
        });
    }

    static double tapGain(String path) throws Exception {
        return touchGain(GameHarness.onRender(() -> GameApp.getHud().find(path, Actor.class)));
    }

    static double watchGain(String path) throws Exception {
        // Cleared first, so waitFor waits for this ad's reward and not for an earlier one.
        adGain = null;
        int before = shown;
        GameHarness.tap(path);
        GameHarness.waitFor(() -> adGain != null, 5000);
        // Each tap must lead to exactly one ad show.
        assertEquals(before + 1, shown);
        return adGain.doubleValue();
    }

    @Test
    public void offlineEarningsPayOnceWithOkAndTwiceThroughTheAd() throws Exception {
        double perSec = away(3600);
        assertTrue(onStage("offline"));
        // One hour away: OK pays 1800 seconds of income, half the time away, within one second of
        // income.
        assertEquals(perSec * 1800, tapGain("offline/ok"), perSec);
        Thread.sleep(500);
        perSec = away(3600);
        // Through the ad the full 3600 seconds are paid, within two seconds of income.
        assertEquals(perSec * 3600, watchGain("offline/ads"), 2 * perSec);
        Thread.sleep(500);
        assertFalse(onStage("offline"));
    }

    @Test
    public void offlineTimeIsCappedAndWithoutAnAdErrorNetShows() throws Exception {
        // 100000 seconds away is capped at 12 h, as the popup text shows, and OK later pays 21600
        // seconds, half of that.
        double perSec = away(100000);
        assertTrue(GameHarness.onRender(() -> GameApp.getHud().find("offline", HudGroup.class).getChildren().toString()).contains("12Hr00Min00Sec"));
        // With no ad ready, tapping the ad button pays nothing, opens errNet and never calls
        // showRewardedAd. Readiness is restored before the test ends, so later tests have ads
        // again.
        RewardedAds.ready = false;
        int before = shown;
        assertEquals(0, tapGain("offline/ads"), 0);
        assertTrue(onStage("errNet"));
        assertEquals(before, shown);
        tapAndWait("errNet/ok");
        RewardedAds.ready = true;
        assertEquals(perSec * 21600, tapGain("offline/ok"), 0.01);
        Thread.sleep(500);
    }

    /** The floater; call on the render thread. */
    static AdsBonusWidget widget() {
        // Looks among boardGame's direct children for the first AdsBonusWidget; returns null when
        // there is none.
        for (Actor a : GameApp.getHud().find("boardGame", HudGroup.class).getChildren())
            if (a instanceof AdsBonusWidget) return (AdsBonusWidget) a;
        return null;
    }

    /** Taps the floater once on screen, watches the ad: base times 8 to 11. */
    static void assertFloaterPays(double base) throws Exception {
        // Waits until the floater is visible with a y above 0, meaning it has moved onto the
        // screen.
        GameHarness.waitFor(() -> GameHarness.onRenderQuietly(() -> widget().isVisible() && widget().getY() > 0), 5000);
        touchGain(GameHarness.onRender(AdsJobsTest::widget));
        double reward = watchGain("ads/btnADs");
        // The multiplier is the reward divided by the base, rounded: with base 100, a reward of
        // 900 gives m 9, and the exact match within 0.01 then confirms it.
        long m = Math.round(reward / base);
        assertTrue(m >= 8 && m <= 11);
        assertEquals(m * base, reward, 0.01);
        Thread.sleep(500);
        assertFalse(onStage("ads/btnADs"));
    }

    @Test
    public void bonusFloaterAfterTutorialOneOpensAdsPopupAndPays() throws Exception {
        GameHarness.onRender(() -> {
            // Sets idle money to 0, marks tutorial 1 unfinished and moves last_bonus back 1000, so
            // the bonus is due by time but the floater must stay hidden until tutorial 1 is
            // finished.
            GameApp.getHud().sendEvent("boardHandler", "idle_money", 0, null);
            GameApp.getSession().profile.tutorials.remove(1);
            GameApp.getSession().profile.last_bonus -= 1000;
            return null;
        });
        Thread.sleep(500);
        assertFalse(GameHarness.onRender(() -> widget().isVisible()));
        GameHarness.onRender(() -> { GameApp.getSession().profile.finishTutorial(1); return null; });
        assertFloaterPays(100); // income per second below 100 counts as 100
    }

    @Test
    public void bonusRewardIsIdleMoneyTimesTheMultiplier() throws Exception {
        // Idle money of 1000 is above the floor of 100, so it is the base itself.
        GameHarness.onRender(() -> { GameApp.getSession().profile.setIdleMoney("1000"); GameApp.getSession().profile.last_bonus -= 1000; return null; });
        assertFloaterPays(1000);
    }

    static void buyShaft() throws Exception {
        tapAndWait("boardGame/grid/underground/newShaft");
    }

    static void buyShaftAndWait(int owned) throws Exception {
        buyShaft();
        // Waits up to 3 s for the purchase to show in the shaft count.
        GameHarness.waitFor(() -> MineManager.getInstance().shafts.getShafts().size == owned, 3000);
    }

    @Test
    public void fourthShaftIsBoughtThroughTheRewardedAd() throws Exception {
        // neither the floater nor the reward's flying coins of the other tests may catch these taps
        GameHarness.onRender(() -> { GameApp.getGameScreen().setBonusPending(false); widget().clearActions(); widget().setVisible(false); return null; });
        // Polls on the render thread until no direct HUD child is an Image.
        GameHarness.waitFor(() -> GameHarness.onRenderQuietly(() -> !GameApp.getHud().getChildren().select(c -> c instanceof Image).iterator().hasNext()), 5000);
        // Credits 1e9 through the header handler, so shafts 2 to 4 are affordable.
        GameHarness.onRender(() -> { GameApp.getHud().sendEvent("headerHandler", "update_money", 0, new BigDecimal("1e9")); return null; });
        int before = shown;
        buyShaftAndWait(2);
        buyShaftAndWait(3);
        assertEquals(3, MineManager.getInstance().shafts.getShafts().size);
        // Shafts 2 and 3 are bought without an ad; only the fourth goes through exactly one
        // rewarded ad.
        assertEquals(before, shown);
        buyShaft();
        GameHarness.waitFor(() -> MineManager.getInstance().shafts.getShafts().size == 4, 3000);
        assertEquals(before + 1, shown);
    }
}
