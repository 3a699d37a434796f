/*
 * Lets the player switch sound effects and music on or off. The two checkboxes start from the
 * saved session flags. Each click flips the matching flag, mutes or unmutes that AudioPlayer
 * channel to match, and tells the session listener. The close button sends "hide".
 */
package com.game.popup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.CheckBoxBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.skin.ActorEventListener;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

public class SettingsPopup extends BasePopup implements ActorEventListener {

    @Override
    void registerHandlers() {
        GameApp.getHud().register("setting", this);
        GameApp.getHud().registerHandler("settingHandler", this);

        // Each path ends in a child name set in buildLayout ("sound", "music", "btnX"), which
        // routes those clicks to handleEvent.
        GameApp.getHud().bindClick("setting/sound", "settingHandler", "sound", 0, null);
        GameApp.getHud().bindClick("setting/music", "settingHandler", "music", 0, null);
        GameApp.getHud().bindClick("setting/btnX", "settingHandler", "hide", 0, null);
    }

    @Override
    void buildLayout() {
        // Inside this 360 by 260 panel, the sound checkbox sits 70 right of centre and the music
        // one 70 left, both 20 below it.
        setSize(360, 260);
        setOrigin(Align.center);
        ImageBuilder.create()
                .ninePatch("popup", 35, 35, 35, 35)
                .size(getWidth(), getHeight())
                .align(Align.center)
                .parent(this)
                .build();

        //close button
        ButtonBuilder.create()
                .background("btn_exit")
                .offset(-30, -35)
                .align(Align.topRight)
                .parent(this)
                .name("btnX")
                .build();

        //sound
        CheckBoxBuilder.create()
                .onImage("ic_sound_on")
                .offImage("ic_sound_off")
                .offset(70, -20)
                .align(Align.center)
                .parent(this).name("sound").build();

        //music
        CheckBoxBuilder.create()
                .onImage("ic_music_on")
                .offImage("ic_music_off")
                .offset(-70, -20)
                .align(Align.center)
                .parent(this).name("music").build();

        LabelBuilder.create()
                .text("SETTINGS")
                .font(EconomyConfig.fontTitle).color("fff32a")
                .offset(0, -15).align(Align.center | Align.top)
                .parent(this).wrap(false).build();

        // The checkboxes are built above these lines so getChild can find them here; they take
        // their start state from the saved settings.
        getChild("sound", CheckBox.class).setChecked(GameApp.getSession().setting.soundOn);
        getChild("music", CheckBox.class).setChecked(GameApp.getSession().setting.musicOn);

    }

    @Override
    public void handleEvent(Actor actor, String action, int code, Object data) {
        switch (action) {
            case "hide" -> {
                AudioPlayer.play("click.mp3");
                hidePopup();
            }
            case "music" -> {
                AudioPlayer.play("click.mp3");
                // The flag is flipped from the session value, not from the checkbox, and the mute
                // is its inverse: musicOn true means music is not muted.
                GameApp.getSession().setting.musicOn = !GameApp.getSession().setting.musicOn;
                AudioPlayer.setMusicMuted(!GameApp.getSession().setting.musicOn);
                // The checkbox is set back to the session value, so it shows the flag even if the
                // click's own toggle left it different.
                getChild("music", CheckBox.class).setChecked(GameApp.getSession().setting.musicOn);
                // The listener is told after the flag and the mute have both changed, so it sees
                // the new value.
                GameApp.notifySessionListener();
            }
            case "sound" -> {
                AudioPlayer.play("click.mp3");
                // Same steps as for music, on the sound channel; the click sound is played before
                // the flag flips and the mute changes.
                GameApp.getSession().setting.soundOn = !GameApp.getSession().setting.soundOn;
                AudioPlayer.setSoundMuted(!GameApp.getSession().setting.soundOn);
                getChild("sound", CheckBox.class).setChecked(GameApp.getSession().setting.soundOn);
                GameApp.notifySessionListener();
            }
        }
    }
}
