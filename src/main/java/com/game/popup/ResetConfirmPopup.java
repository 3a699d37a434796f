/*
 * Asks the player to confirm a restart and, on YES, carries out the reset. Its buttons send "ok"
 * or "hide" to handleEvent through the resetHandler name. "ok" runs the reset as the second
 * callback of showAdThen. That callback adds the investor profit, resets the session and mines,
 * and reports the new money to the header. It then clears the HUD and goes through a loading
 * screen back to the game screen.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;
import com.game.board.state.MineManager;
import com.game.screen.LoadingScreen;
import engine.screen.transition.Transitions;

import java.math.BigDecimal;

public class ResetConfirmPopup extends BasePopup implements ActorEventListener {

    @Override
    void registerHandlers() {
        GameApp.getHud().register("reset", this);
        GameApp.getHud().registerHandler("resetHandler", this);

        // The paths "reset/ok" and "reset/no" end in the button names "ok" and "no" given in
        // buildLayout, so renaming either side breaks the click.
        GameApp.getHud().bindClick("reset/ok", "resetHandler", "ok", 0, null);
        GameApp.getHud().bindClick("reset/no", "resetHandler", "hide", 0, null);
    }

    @Override
    void buildLayout() {
        setSize(600, 450);
        setOrigin(Align.center);
        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        // The frame is 600 - 50 = 550 wide and 450 / 2 - 20 = 205 tall, centred behind the
        // question text.
        ImageBuilder.create()
                .ninePatch("frame", 23, 23, 23, 23)
                .size(getWidth() - 50, getHeight() / 2 - 20)
                .offset(0, 0)
                .align(Align.center)
                .parent(this)
                .build();

        LabelBuilder.create()
                .text("CONFIRM RESTARTING")
                .font(EconomyConfig.fontTitle)
                .fontScale(1.2f).color("fff32a")
                .offset(0, -10)
                .align(Align.center | Align.top)
                .parent(this)
                .wrap(false)
                .build();

        LabelBuilder.create()
                .text("Are you sure you want to restart\n your progress in exchange \nfor an investment?")
                .color(Color.BLACK.toString())
                .font(EconomyConfig.fontVariNoStr)
                .fontScale(0.65f)
                .offset(0, 0).align(Align.center)
                .parent(this).wrap(false).build();

        ButtonBuilder.create()
                .label("YES",
                        EconomyConfig.fontVari,
                        0, 3, Align.center)
                .labelScale(0.8f).ninePatch("btn_small_yellow",
                        20, 20,
                        19, 27)
                .size(160, 80)
                .offset(-100, 25).align(Align.center | Align.bottom)
                .parent(this)
                .name("ok").build();

        ButtonBuilder.create()
                .label("NO",
                        EconomyConfig.fontVari,
                        0, 3, Align.center)
                .labelScale(0.8f).ninePatch("btn_small_yellow",
                        20, 20,
                        19, 27)
                .size(160, 80)
                .offset(100, 25).align(Align.center | Align.bottom)
                .parent(this)
                .name("no").build();
    }

    @Override
    public void handleEvent(Actor actor, String action, int code, Object data) {
        switch (action) {
            case "ok" -> {
                AudioPlayer.play("click.mp3");
                // Only the second callback does any work; the first is empty, so whichever case
                // showAdThen sends to it changes nothing.
                showAdThen(() -> {
                }, () -> {
                    // The investor profit is added to playData before the session reset runs. The
                    // money sent to the header below is read after that reset, so the header gets
                    // the post-reset value.
                    GameApp.getSession().playData.investorProfit += EconomyConfig.getInvestorProfit();
                    GameApp.getSession().reset();

                    MineManager.getInstance().reset();
                    GameApp.getHud().sendEvent("headerHandler",
                            "update_money", 0, new BigDecimal(GameApp.getSession().profile.money));

                    // The HUD children, this popup among them, are cleared before the screen
                    // change; the delayed action below is added after this call and attached to
                    // the HUD itself, so it is not cleared with them.
                    GameApp.getHud().clearChildren();

                    GameApp.instance.setScreen(new LoadingScreen());
                    // After one second on the loading screen, the game screen is shown with a
                    // one-second transition.
                    GameApp.getHud().addAction(
                            Actions.delay(1, Actions.run(() -> {
                                GameApp.instance.setScreenWithTransition(GameApp.getGameScreen(), Transitions.ofDuration(1));
                            }))
                    );
                });
            }
            case "hide" -> {
                // NO only closes the popup; nothing in the session changes.
                AudioPlayer.play("click.mp3");
                hidePopup();
            }
        }
    }
}
