/*
 * Runs the main game screen: onShow clears the HUD, builds the board and header, starts the
 * tutorial after one second and queues the intro audio. Each frame, update checks whether the
 * timed bonus interval has passed since the profile's last_bonus and, once tutorial 1 is finished,
 * asks the board to begin the bonus a single time. The pause, resume and dispose hooks record the
 * last online time in seconds, mark the board ready for offline handling and send an idle money
 * event, with most of these skipped while an ad is showing.
 */
package com.game.screen;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.util.BaseScreen;
import com.core.util.Layer;
import com.core.util.Layers;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.Hud;
import com.game.GameApp;
import com.game.board.BoardGroup;
import com.game.board.state.TutorialController;
import com.game.board.economy.EconomyConfig;
import com.game.popup.HeaderBar;
import com.game.popup.OfflineEarningsPopup;

public class GameScreen extends BaseScreen {
    BoardGroup board;
    Hud hud;
    boolean bonusPending = true;
    /**
     * Compared against a millisecond difference in update, so the configured value is treated as
     * milliseconds.
     */
    public static final long bonusInterval = EconomyConfig.getTimeBonus();

    public GameScreen() {
        hud = GameApp.getHud();
        registerActorTypes();
    }

    private void registerActorTypes() {
        // The instances are created and discarded; any effect comes from their constructors.
        new HeaderBar();
        new OfflineEarningsPopup();
    }

    public void setBonusPending(boolean bonusPending) {
        this.bonusPending = bonusPending;
    }

    @Override
    public void dispose() {
        GameApp.getSession().profile.last_online = (int) (System.currentTimeMillis() / 1000);
        GameApp.notifySessionListener();
    }

    @Override
    public void pause() {
        super.pause();
        // Update savedata, system going to pause/leave
        if (!EconomyConfig.adShowing) {
            GameApp.getSession().profile.last_online = (int) (System.currentTimeMillis() / 1000);
        }
        if (board != null) {
            board.setOfflineReady(true);
        }
        GameApp.notifySessionListener();
    }

    @Override
    public void onShow() {
        GameApp.getHud().clearChildren();
        buildBoard();
        hud.addAction(Actions.delay(2, Actions.run(() -> AudioPlayer.playIntro())));
        Layers.addTo(Layer.ui, hud);
    }

    @Override
    public void resume() {
        super.resume();
        // The event is sent only once a board is registered under "boardGame" and no ad is
        // showing.
        if (GameApp.getHud().find("boardGame", HudGroup.class) != null) {
            if (!EconomyConfig.adShowing) {
                GameApp.getHud().sendEvent("boardHandler", "idle_money", 0, null);
            }
        }
    }

    @Override
    public void update() {
        if (bonusPending) {
            long ts = System.currentTimeMillis();
            // The profile stores seconds; the 1000L literal makes the product long, since seconds
            // since the epoch times 1000 exceeds the int range.
            long lastBonusTime = GameApp.getSession().profile.last_bonus * 1000L;
            // Example: with an interval of 60000 ms and a last bonus 45 s ago, 15000 ms remain;
            // the max keeps the result at 0 once the interval has passed.
            long remainTime = Math.max(0, bonusInterval - (ts - lastBonusTime));
            if (remainTime <= 0 && GameApp.getSession().profile.isFinishTutorial(1)) {
                // Cleared before triggering, so the bonus starts once until setBonusPending(true)
                // re-arms the check.
                bonusPending = false;
                System.out.println("remainTime");
                if (board != null) {
                    board.beginAdsBonus();
                }
            }
        }
    }

    void buildBoard() {
        board = new BoardGroup(hud.getWidth(), hud.getHeight());
        hud.addToLayer(board, 5);
        hud.register("boardGame", board);
        board.refreshShafts();
        board.registerButtons();
        hud.bindClick("boardGame/grid/underground/elevator", "boardHandler", "elevator_wake", 0, null);
        hud.bindClick("boardGame/grid/top/warehouse", "boardHandler", "warehouse_wake", 0, null);

        // Create Header
        hud.add(hud.find("header", HeaderBar.class), 0, 0, Align.center | Align.top);
        hud.find("header", HeaderBar.class).showPopup();

        hud.addAction(Actions.sequence(Actions.delay(1, Actions.run(() -> {
            TutorialController.getInstance().start();
        }))));
    }
}
