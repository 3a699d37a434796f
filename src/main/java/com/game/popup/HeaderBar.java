/*
 * Runs the top HUD bar that shows the player's money and income per second, opens the settings
 * popup and plays the coin-collect effect. Other code drives it through events sent to
 * "headerHandler": "update_money" and "update_sec_money" store the new value in the session
 * profile, reformat the matching label and shrink its font to fit, and "update_money" also
 * forwards the amount to "boardHandler" and triggers the tutorial handler. moneyLabel and
 * perSecLabel are created in buildLayout, so the money, income and coin events need the layout to
 * exist first.
 */
package com.game.popup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;
import com.game.board.NumberFormatter;

import java.math.BigDecimal;

public class HeaderBar extends BasePopup implements ActorEventListener {
    /**
     * Money display; its position is the target the coins fly to, and it is the actor that pulses.
     */
    HudButton moneyLabel;
    HudButton perSecLabel;


    // Coins appear at random spots and fly into the money bar, which then pulses.
    private void spawnCoins() {
        AudioPlayer.play("coins_drop2.mp3");
        // Each of the 50 coins gets its own random start point (x within 300 of the bar's centre,
        // y from 400 up to half the HUD height minus 200) and a start delay of up to 0.3 s, so
        // they arrive staggered.
        for (int i = 0; i < 50; i++) {
            float x = MathUtils.random(getWidth() / 2 - 300, getWidth() / 2 + 300);
            float y = MathUtils.random(400f, GameApp.getHud().getHeight() / 2 - 200);
            float delay = MathUtils.random(0f, 0.3f);
            Image coin = (Image) ImageBuilder.create().image("ic_coin").scale(1.3f, 1.3f).position(x, y).parent(GameApp.getHud()).align(Align.bottomLeft).build();
            // The target adds the bar's own position to the label's local position to get HUD
            // coordinates, where the coin lives; over 0.7 s the coin moves and shrinks to 0.2
            // scale, then removes itself from the HUD.
            coin.addAction(Actions.sequence(Actions.delay(delay), Actions.parallel(Actions.moveTo(getX() + moneyLabel.getX(), getY() + moneyLabel.getY(), 0.7f, Interpolation.smoother), Actions.scaleTo(0.2f, 0.2f, 0.7f)), Actions.run(coin::remove)));
        }
        pulseMoneyLabel(0.3f);
    }

    private void pulseMoneyLabel(float dl) {
        // Three rounds of growing by 0.3 and shrinking by 0.3, 0.1 s each, so the pulse lasts 0.6
        // s after the delay, and because scaleBy is relative the label ends at the scale it
        // started from.
        moneyLabel.addAction(Actions.delay(dl, Actions.repeat(3, Actions.sequence(Actions.scaleBy(0.3f, 0.3f, 0.1f), Actions.scaleBy(-0.3f, -0.3f, 0.1f)))));
    }

    @Override
    public void handleEvent(Actor src, String event, int layer, Object data) {
        switch (event) {
            case "anim_money" -> spawnCoins();
            // data must be a boxed Float, since it is cast straight to float.
            case "animMoneyBar" -> pulseMoneyLabel((float) data);
            case "update_money" -> {
                // data must be a BigDecimal; its toString form is what the profile keeps, and
                // buildLayout reads that form back with new BigDecimal.
                GameApp.getSession().profile.setMoney(data.toString());
                moneyLabel.setText(NumberFormatter.format((BigDecimal) data));
                // Resetting to scale 1 first makes getPrefWidth measure the unscaled text, so the
                // fit is computed from scratch each time. Example: a prefWidth of 230 gives 115 /
                // 230 = 0.5, while a short text of prefWidth 100 gives 1.15, capped to 0.65.
                moneyLabel.getLabel().setFontScale(1f);
                moneyLabel.getLabel().setFontScale(Math.min(115f / moneyLabel.getLabel().getPrefWidth(), 0.65f));
                GameApp.getHud().sendEvent("boardHandler", "update_total_gold", 0, data);
                GameApp.getEventBus().trigger("tutorialHandler", 1, 0, null);
            }
            case "update_sec_money" -> {
                // layer acts as a visibility flag here: 1 shows the income label and any other
                // value hides it, but the value is stored and the text updated either way.
                if (layer == 1)
                    perSecLabel.setVisible(true);
                else perSecLabel.setVisible(false);
                GameApp.getSession().profile.setIdleMoney(data.toString());
                perSecLabel.setText(NumberFormatter.format((BigDecimal) data) + "/s");
                perSecLabel.getLabel().setFontScale(1);
                perSecLabel.getLabel().setFontScale(Math.min(110f / perSecLabel.getLabel().getPrefWidth(), 0.7f));
            }
            case "setting" -> {
                AudioPlayer.play("click.mp3");
                // Reuses a SettingsPopup already in the HUD under the name "setting" and creates
                // one only when none is found.
                BasePopup p = GameApp.getHud().getChild("setting", SettingsPopup.class);
                if (p == null) p = new SettingsPopup();
                GameApp.getHud().add(p, 0, 0, Align.center);
                p.showPopup();
            }
        }
    }

    @Override
    public void showPopup() {
        // Starts the bar above the top edge of the HUD, then after 0.5 s slides it down over 1 s
        // to rest flush with the top, overshooting slightly through swingOut.
        setPosition(0, GameApp.getHud().getHeight() + getHeight());
        addAction(Actions.delay(0.5f, Actions.moveTo(0, GameApp.getHud().getHeight() - getHeight(), 1f, Interpolation.swingOut)));
    }

    @Override
    void registerHandlers() {
        GameApp.getHud().register("header", this);
        GameApp.getHud().registerHandler("headerHandler", this);
        GameApp.getHud().bindClick("header/setting", "headerHandler", "setting", 0, null);
    }

    @Override
    void buildLayout() {
        // Spans the full HUD width at a fixed height of 100.
        setSize(GameApp.getHud().getWidth(), 100);
        setOrigin(Align.center);

        ButtonBuilder perSec = ButtonBuilder.create()
                .background("time_bar")
                .label("0/s", EconomyConfig.fontVari, 20, 2, Align.center)
                .position(80, 0)
                .align(Align.left | Align.center)
                .parent(this)
                .name("money_per_sec").touchable(false).pressEffect(false);
        perSecLabel = (HudButton) perSec.build();

        ButtonBuilder money = ButtonBuilder.create()
                .background("money_bar")
                .label(NumberFormatter.format(new BigDecimal(GameApp.getSession().profile.money)),EconomyConfig.fontVari, 12, 2, Align.center)
                .position(80, 0)
                .align(Align.center)
                .touchable(false)
                .parent(this)
                .name("money");
        moneyLabel = (HudButton) money.build();

        ButtonBuilder.create()
                .background("btn_setting")
                .position(20, 0)
                .align(Align.right | Align.center)
                .parent(this)
                .name("setting").build();

        // Same fit rule as the update events, except the money bar starts from a 95 width limit
        // instead of the 115 used on updates.
        perSecLabel.getLabel().setFontScale(Math.min(110f / perSecLabel.getLabel().getPrefWidth(), 0.7f));
        moneyLabel.getLabel().setFontScale(Math.min(95f / moneyLabel.getLabel().getPrefWidth(), 0.65f));
    }
}
