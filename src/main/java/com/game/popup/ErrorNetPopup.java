/*
 * Shows a fixed network-error notice with an OK button that closes it. registerHandlers publishes
 * the popup under the name "errNet" and itself as "errNetHandler", and binds clicks on the child
 * path "errNet/ok" to send the "hide" event back to handleEvent, which plays a click sound and
 * hides the popup.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.core.utils.hud.builder.LabelBuilder;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

public class ErrorNetPopup extends BasePopup implements ActorEventListener {

    @Override
    void registerHandlers() {
        GameApp.getHud().register("errNet", this);
        GameApp.getHud().registerHandler("errNetHandler", this);
        // The path resolves only because buildLayout names the OK button "ok", so renaming either
        // side leaves the button without its close action.
        GameApp.getHud().bindClick("errNet/ok", "errNetHandler", "hide", 0, null);
    }

    @Override
    void buildLayout() {
        setSize(600, 450);
        setOrigin(Align.center);

        // --- panel background ---
        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        // The inner frame is 550 wide (600 - 50) and 205 tall (450 / 2 - 20), centred in the panel
        // behind the message text.
        ImageBuilder.create()
                .ninePatch("frame", 23, 23, 23, 23)
                .size(getWidth() - 50, getHeight() / 2 - 20)
                .position(0, 0)
                .align(Align.center)
                .parent(this)
                .build();

        // --- Notice title ---
        LabelBuilder.create()
                .text("NOTICE")
                .font(EconomyConfig.fontTitle)
                .fontScale(1.2f)
                .color("fff32a")
                .position(0, -10)
                .align(Align.top | Align.center)
                .parent(this)
                .touchable(false)
                .build();

        // The message is split over three lines with explicit newlines; the label does not wrap it
        // by itself.
        LabelBuilder.create()
                .text("Video is not ready. \nPlease check your network setting \nand try again.")
                .color(Color.BLACK.toString())
                .font(EconomyConfig.fontVariNoStr)
                .fontScale(0.65f)
                .position(0, 0)
                .align(Align.center)
                .parent(this)
                .touchable(false)
                .build();

        ButtonBuilder.create()
                .label("OK", EconomyConfig.fontVari, 0, 3, Align.center)
                .fontScale(0.8f)
                .ninePatch("btn_small_yellow", 20, 20, 19, 27)
                .size(180, 80)
                .position(0, 25)
                .align(Align.bottom | Align.center)
                .parent(this)
                .name("ok")
                .build();
    }

    @Override
    public void handleEvent(Actor src, String event, int layer, Object data) {
        // Only "hide" is handled; any other event name falls through and does nothing.
        switch (event) {
            case "hide" -> {
                AudioPlayer.play("click.mp3");
                hidePopup();
            }
        }
    }
}
