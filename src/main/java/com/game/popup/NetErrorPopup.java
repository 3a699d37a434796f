/*
 * Shows a notice that a video is not ready and asks the player to check the network. buildUi draws
 * the panel, an inner frame, the title, the message and an "ok" button. registerListeners binds
 * that button to a "hide" event routed back to onEvent, which plays a click and closes the popup.
 */
package com.game.popup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

public class NetErrorPopup extends BasePopup implements ActorEventListener {
    @Override
    public void onEvent(Actor sender, String event, int type, Object data) {
        // "hide" is the only event handled; any other event name does nothing.
        switch (event) {
            case "hide" : {
                SoundPlayer.play("click.mp3");
                hide();
            }
            break;
        }
    }

    @Override
    void registerListeners() {
        // The bind path "errNet/ok" depends on the name registered here and on the button named
        // "ok" in buildUi.
        GameApp.getHud().register("errNet", this);
        GameApp.getHud().registerHandler("errNetHandler", this);
        GameApp.getHud().bind("errNet/ok", "errNetHandler", "hide", 0, null);
    }

    @Override
    void buildUi() {
        setSize(600, 450);
        setOrigin(Align.center);

        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        // The inner frame is 550 wide and 450 / 2 - 20 = 205 high, centred behind the message
        // label.
        ImageBuilder.create()
                .ninePatch("frame", 23, 23, 23, 23)
                .size(getWidth() - 50, getHeight() / 2f - 20)
                .position(0, 0)
                .align(Align.center)
                .parent(this)
                .build();

        LabelBuilder.create()
                .text("NOTICE")
                .font(EconomyConfig.fontTitle)
                .fontScale(1.2f)
                .color("fff32a")
                .position(0,-10)
                .align(Align.center | Align.top)
                .parent(this)
                .setWrap(false)
                .build();

        // libGDX Color.toString returns the RGBA hex string, so Color.BLACK gives "000000ff", the
        // same string form that color() takes elsewhere, such as "fff32a".
        LabelBuilder.create()
                .text("Video is not ready. \nPlease check your network setting \nand try again.")
                .color(Color.BLACK.toString())
                .font(EconomyConfig.fontVariNoStr)
                .fontScale(0.65f)
                .position(0, 0)
                .align(Align.center)
                .parent(this)
                .setWrap(false)
                .build();

        ButtonBuilder.create()
                .text("OK", EconomyConfig.fontVari, 0, 3, Align.center).scale(0.8f)
                .style("btn_small_yellow", 20, 20, 19, 27)
                .size(180, 80)
                .position(0, 25)
                .align(Align.center | Align.bottom)
                .parent(this)
                .name("ok")
                .build();
    }
}
