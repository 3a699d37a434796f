/*
 * Runs a looping animated ad bonus that zigzags up from below the screen. A tap opens the ads
 * popup, and leaving past the top ends it without one. begin starts it, then moveAcross and
 * scheduleMove chain five-second legs that switch sides each time. Either ending hides the widget,
 * clears EconomyConfig.bonusReady, marks the game screen's bonus pending and stores the current
 * time in seconds as last_bonus.
 */
package com.game.board;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.core.util.Screen;
import com.core.util.AudioPlayer;
import com.core.utils.hud.builder.ActorBuilder;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;
import com.game.popup.AdsPopup;

import engine.scene.spine.SpineActor;

public class AdsBonusWidget extends Group {
    /**
     * Spine child whose size becomes the group's size; its x scale is mirrored so it faces the
     * side the current leg heads to.
     */
    SpineActor ad;

    public AdsBonusWidget() {
        this.ad = (SpineActor) ActorBuilder.create().skeleton("ads").animation("ads").loop(true).parent(this).build();
        setSize(this.ad.getWidth(), this.ad.getHeight());
        setOrigin(Align.center);
        setVisible(false);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AudioPlayer.play("click.mp3");
                AdsPopup popup = GameApp.getHud().find("ads", AdsPopup.class);
                if (popup == null) {
                    popup = new AdsPopup();
                }
                GameApp.getHud().add(popup, 0.0f, 0.0f, Align.center);
                popup.showPopup();
                popup.handleEvent(null, "show", 1, "MORE CASH");
                AdsBonusWidget.this.setVisible(false);
                EconomyConfig.bonusReady = false;
                GameApp.getGameScreen().setBonusPending(true);
                // Removes the pending move-and-delay action, so the hidden widget stops flying and
                // never reaches the off-screen ending as well.
                AdsBonusWidget.this.clearActions();
                GameApp.getSession().profile.last_bonus = (int) (System.currentTimeMillis() / 1000L);
            }
        });
        this.ad.setPosition(getWidth() / 2.0f, (getHeight() / 3.0f) - 10.0f, Align.center);
    }

    private void scheduleMove(final boolean reverse, final float oldY) {
        moveAcross(!reverse, oldY);
    }

    public void begin() {
        // Starts one full height below the screen, at a random x that keeps the ad at least its
        // own width from each edge.
        setPosition(MathUtils.random(this.ad.getWidth(), Screen.getWidth() - this.ad.getWidth()), -getHeight());
        moveAcross(MathUtils.random(0, 1) > 0, getY());
        setVisible(true);
    }

    public void moveAcross(boolean reverse, float oldY) {
        if (oldY > Screen.getHeight()) {
            setVisible(false);
            EconomyConfig.bonusReady = false;
            GameApp.getGameScreen().setBonusPending(true);
            GameApp.getSession().profile.last_bonus = (int) (System.currentTimeMillis() / 1000);
            return;
        }
        float x;
        if (reverse) {
            x = 0.0f;
        } else {
            x = Screen.getWidth() - this.ad.getWidth();
        }
        // Each leg climbs 200 to 500 units, so from y -100 on a 1280-high screen at most 7 legs
        // pass the top; the leg that ends above it still plays, and the next call hides the
        // widget.
        float y = MathUtils.random(oldY + 200.0f, oldY + 500.0f);
        if (x == 0.0f) {
            this.ad.setScaleX(-1.0f);
        } else {
            this.ad.setScaleX(1.0f);
        }
        addAction(Actions.parallel(Actions.moveTo(x, y, 5.0f), Actions.delay(5.0f, Actions.run(() ->
                scheduleMove(reverse, y)))));
    }
}
