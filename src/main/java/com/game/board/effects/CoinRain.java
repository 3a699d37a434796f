/*
 * Flies a burst of coin images from a source point to a target point. Each coin ends with a drop
 * sound and a money tick particle at the header's money button, and then removes itself.
 */
package com.game.board.effects;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.builder.ImageBuilder;
import com.game.GameApp;
import com.game.popup.HeaderBar;

import ext.anim.actors.particles.ParticleEffects;

public class CoinRain {
    public void spawnCoins(final String assetPath, int amount, float ox, float oy, final float sx, final float sy, float baseDelay) {
        if (amount < 3) {
            amount = 3;
        }
        for (int i = 1; i <= amount; i++) {
            // The delay grows by 0.01 × i on top of all earlier steps, so with three coins and
            // base 0 they start at 0.01, 0.03 and 0.06 seconds.
            baseDelay += i * 0.01f;
            final Image img = (Image) ImageBuilder.create().image(assetPath).position(ox - 55.0f, oy - 20.0f).align(Align.bottomLeft).parent(GameApp.getHud().find("boardGame", HudGroup.class)).build();
            // The parallel ends with the longer 0.9 s scale, so the run fires 0.4 s after the coin
            // has arrived.
            img.addAction(Actions.sequence(Actions.delay(baseDelay), Actions.parallel(Actions.moveTo(sx - (img.getWidth() / 2.0f), sy - (img.getHeight() / 2.0f), 0.5f, Interpolation.smooth2), Actions.scaleTo(0.8f, 0.8f, 0.9f)), Actions.run(() -> {
                AudioPlayer.play("coins_drop2.mp3");
                Actor actor = GameApp.getHud().find("header/money", HudButton.class);
                ParticleEffects.get("money_tick.p").start(GameApp.getHud().find("header", HeaderBar.class), actor.getX() + 12.0f, actor.getY() + (actor.getHeight() / 2.0f));
                img.remove();
            })));
        }
    }
}
