/*
 * Builds and drives the HUD actor for one mine shaft. The constructor adds only a decor image
 * chosen by resource and a lock overlay. build() must run before the other methods, because it
 * creates the elevator group, shaft images, coin display, manager, buff button and timer, level
 * button, and the miner with its progress bar, and stores the references those methods use. Timed
 * behaviour, such as the mining progress and the buff countdown, runs as per-frame actions on this
 * actor that update shared fields like miningProgress, buffTime, buffActive and timeScale. The
 * buff state changes the miner's animation speed through timeScale.
 */
package com.game.board.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.SoundPlayer;
import com.core.utils.hud.HudActor;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ProgressBuilder;
import com.core.utils.hud.builder.SpineBuilder;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

import engine.scene.actions.util.ActionUtils;
import engine.scene.spine.SpineActor;

public class ShaftView extends HudActor {
    /**
     * Shown on the level button only when build() runs; setLevelText changes the button text
     * without touching this field.
     */
    int level = 1;
    /**
     * Copies of the constructor size; height sets the elevator group's height in build().
     */
    float width;
    float height;

    // resources
    Image shaftBox;
    Image decorImage;
    Image lockImage;

    // manager
    Image managerImage;
    SpineActor managerSpine;
    HudButton buffButton;
    Label timeLabel;

    // ===== BUFF STATE =====
    boolean buffActive;
    /**
     * Seconds left in the current phase: the buff duration while buffActive is true, then the
     * cooldown cycle.
     */
    float buffTime;

    // added to the miner's animation speed
    float timeScale;

    /**
     * Elapsed mining seconds, reset by startMining.
     */
    float miningProgress;

    HudProgressBar progressBar;
    /**
     * Built in build(). Its width of 180 places the shaft, the shaft box and the coin icon to its
     * right.
     */
    HudActor elevator;

    // === RESOURCE ===
    String resourceType;

    // === LEVEL UI ===
    HudButton levelButton;
    Label coinLabel;
    Image coinIcon;

    // === STATE & ANIMATION ===
    Label stateLabel;
    SpineActor personSpine;

    public ShaftView(float width, float height, boolean lock, String resource) {
        super(width, height);
        setOrigin(Align.center);

        this.width = width;
        this.height = height;
        // chooseDecor, called while the decor image is built, replaces this value with "diamond",
        // "gold" or "coal", and build() uses that value in the shaft region name.
        this.resourceType = resource;

        decorImage = (Image) ImageBuilder.create()
                .region(chooseDecor(resource))
                .zIndex(1)
                .parent(this)
                .build();

        // The lock is shown only when lock is true; both hideLock and build() hide it.
        lockImage = (Image) ImageBuilder.create()
                .region("decor_land_lock")
                .zIndex(1)
                .parent(this)
                .visible(lock)
                .build();
    }

    private void pulse(Image img) {
        // With the origin at the bottom centre, the vertical squash keeps the base in place. The
        // loop alternates the y scale between 0.9 and 1.1 every 0.2 seconds and never ends.
        img.setOrigin(Align.center | Align.bottom);

        img.addAction(Actions.forever(
                Actions.sequence(
                        Actions.scaleTo(1f, 0.9f, 0.2f),
                        Actions.scaleTo(1f, 1.1f, 0.2f)
                )
        ));
    }

    private String chooseDecor(String res) {
        // Starts from "coal", so every resource other than the exact strings "Diamond" and "Gold"
        // maps to coal and decor_land_2.
        resourceType = "coal";

        switch (res) {
            case "Diamond":
                resourceType = "diamond";
                return "decor_land_4";

            case "Gold":
                resourceType = "gold";
                return "decor_land_3";

            default:
                return "decor_land_2";
        }
    }

    private String formatTime(float t) {
        // Truncates to whole seconds, then splits into minutes and seconds: 75.9 gives 1:15.
        int total = (int) t;
        int min = total / 60;
        int sec = total % 60;

        // sec / 10 is zero for 0 through 9, so those seconds get a leading zero, for example 65
        // gives 1:05.
        if (sec / 10 == 0)
            return min + ":0" + sec;

        return min + ":" + sec;
    }

    // =========================
    // MINING BAR
    // =========================
    float soundTimer;

    public void startMining(float totalTime) {
        // Resets both timers. The first sound plays at once and later ones about once per second.
        soundTimer = 0f;
        miningProgress = 0f;
        progressBar.setVisible(true);

        SoundPlayer.play("mining.mp3");

        addAction(ActionUtils.repeatUntil((delta, actor) -> {
            soundTimer += delta;
            miningProgress += delta;

            // For example, totalTime 4 with 1 second mined gives 25.
            progressBar.setProgress(miningProgress / totalTime * 100f, false);

            // The sound is not replayed on the frame that finishes mining. soundTimer resets to 0
            // instead of subtracting, so any time past one second is dropped.
            if (soundTimer >= 1f && miningProgress < totalTime) {
                soundTimer = 0f;
                SoundPlayer.play("mining.mp3");
            }

            if (miningProgress >= totalTime) {
                progressBar.setVisible(false);
                return true;
            }
            return false;
        }));
    }

    public void hideLock() {
        lockImage.setVisible(false);
    }

    public void wobble(float delay) {
        // Rotates shaftBox, which is created in build(), about its bottom-left corner by 40
        // degrees over 0.2 seconds. It then holds and rotates back by the same amount, ending at
        // its starting angle.
        shaftBox.setOrigin(Align.bottomLeft);
        // The hold is delay minus 0.2, floored at zero: a delay of 1 holds 0.8 seconds, and 0.1
        // holds none.
        float holdTime = Math.max(delay - 0.2f, 0);

        float angle = 40;
        float t = 0.2f;

        shaftBox.addAction(Actions.sequence(
                Actions.rotateBy(angle, t),
                Actions.delay(holdTime),
                Actions.rotateBy(-angle, t)
        ));
    }

    // =========================
    // ANIMATION
    // =========================
    public void setManagerAnimation(String anim) {
        // managerSpine exists only after build().
        managerSpine.setAnimation(anim, true);
    }

    public void setPersonAnimation(String anim) {
        personSpine.setAnimation(anim, true);

        // Walking and carrying play faster. With timeScale 0 (no buff), walk plays at 1.9 and
        // other animations at 1; during a buff timeScale is 1, giving 2.9 and 2. The speed is
        // fixed when the animation is set, so a buff starting or ending changes nothing until the
        // next call.
        if (anim.equals("walk") || anim.equals("bag")) {
            personSpine.setTimeScale(timeScale + 1.9f);
        } else {
            personSpine.setTimeScale(timeScale + 1f);
        }
    }

    // =========================
    // BUFF
    // =========================
    public void startBuff(int id, float duration, float cycle) {
        // Set first so that animations chosen during the buff get the extra speed.
        timeScale = 1f;

        setManagerAnimation("buff");

        timeLabel.setVisible(true);
        buffButton.setVisible(false);

        // The countdown has two phases that share buffTime: first the buff duration with
        // buffActive true, then the cooldown cycle with buffActive false.
        buffTime = duration;
        buffActive = true;

        addAction(ActionUtils.repeatUntil(new ActionUtils.UpdateCallback() {
            @Override
            public boolean update(float delta, Actor actor) {

                // The text is set on every frame before the phase checks.
                timeLabel.setText(formatTime(buffTime));

                if (buffTime <= 0) {

                    // At the end of the buff, the manager returns to idle, the cooldown of length
                    // cycle starts and the speed bonus drops. A HUD event tells "boardHandler"
                    // that this shaft's buff with the given id is off, and the action keeps
                    // running into the cooldown.
                    if (buffActive) {
                        setManagerAnimation("idle");

                        buffTime = cycle;
                        buffActive = false;
                        timeScale = 0f;

                        GameApp.getHud().sendEvent(
                                "boardHandler",
                                "turnoff_buff",
                                id,
                                "shaft"
                        );

                    } else {
                        // At the end of the cooldown, the timer is hidden, the buff button is
                        // shown again and the action ends.
                        timeLabel.setVisible(false);
                        buffButton.setVisible(true);
                        return true;
                    }
                }

                // Counts down by the frame time from Gdx.graphics. For example, duration 30 and
                // cycle 60 give about 30 seconds of buff, then about 60 seconds of cooldown.
                buffTime -= Gdx.graphics.getDeltaTime();
                return false;
            }
        }));
    }

    public String getResourceType() {
        return resourceType;
    }

    // =========================
    // BUILD UI
    // =========================
    public void build() {
        // Once built, the lock is hidden and the decor is dimmed to 30% alpha.
        lockImage.setVisible(false);
        decorImage.getColor().a = 0.3f;

        // ======================
        // ELEVATOR
        // ======================
        elevator = (HudActor) GroupBuilder.create()
                .size(180, height)
                .zIndex(12)
                .children(
                        ImageBuilder.create()
                                .region("elevator_body")
                                .zIndex(1)
                                .position(0, 1),

                        ImageBuilder.create()
                                .region("elevator_body")
                                .zIndex(1),

                        ImageBuilder.create()
                                .region("elevator_number")
                                .zIndex(1),

                        LabelBuilder.create()
                                .text("1")
                                .font(EconomyConfig.fontVariNoStr)
                                .fontScale(0.6f)
                                .color(Color.BLACK.toString())
                                .zIndex(1)
                                .name("number")
                ).parent(this).build();

        // ======================
        // SHAFT
        // ======================
        ImageBuilder.create()
                .region("shaft_" + resourceType)
                .position(elevator.getWidth(), 0)
                .zIndex(12)
                .parent(this)
                .build();

        // The shaft box shares the shaft image's position to the right of the elevator. It is the
        // part wobble rotates, and its height centres the coin icon vertically.
        shaftBox = (Image) ImageBuilder.create()
                .region("shaft_box")
                .position(elevator.getWidth(), 0)
                .zIndex(12)
                .parent(this)
                .build();

        // ======================
        // COIN
        // ======================
        coinIcon = (Image) ImageBuilder.create()
                .region("ic_coin")
                .position(elevator.getWidth() - 10, shaftBox.getHeight() / 2)
                .zIndex(12)
                .scale(0.7f, 0.7f)
                .parent(this)
                .visible(false)
                .build();

        // This starting position follows the icon; setCoinText moves the label again on each
        // update.
        coinLabel = (Label) LabelBuilder.create()
                .text("0")
                .position(coinIcon.getX() + coinIcon.getWidth() - 8,
                        coinIcon.getY() + coinIcon.getHeight() / 4)
                .zIndex(12)
                .parent(this)
                .visible(false)
                .build();

        // ======================
        // STATE LABEL
        // ======================
        stateLabel = (Label) LabelBuilder.create()
                .text("")
                .fontScale(0.4f)
                .position(60, 20)
                .zIndex(1)
                .parent(this)
                .name("state")
                .build();

        // ======================
        // MANAGER
        // ======================
        managerImage = (Image) ImageBuilder.create()
                .region("manager_idle")
                .position(-55, 0)
                .zIndex(5)
                .parent(this)
                .name("manager_hire")
                .build();

        // The manager spine sits in a hidden 64x93 group at the same spot as the static manager
        // image.
        GroupBuilder.create()
                .size(64, 93)
                .children(
                        SpineBuilder.create()
                                .skeleton("manager").skin("1")
                                .animation("idle")
                                .loop(true)
                                .zIndex(5)
                                .name("spine")
                )
                .position(-55, 0)
                .zIndex(5)
                .parent(this)
                .name("manager")
                .visible(false)
                .build();

        // Looked up by the path built from the names "manager" and "spine" given above, so
        // renaming either breaks this lookup.
        managerSpine = child("manager/spine", SpineActor.class);

        // The buff button and the time label share one spot above the manager spine and both start
        // hidden. startBuff switches which of the two is visible.
        buffButton = (HudButton) ButtonBuilder.create()
                .region("btn_buff")
                .position(-55, managerSpine.getHeight() + 5)
                .zIndex(5)
                .parent(this)
                .name("booster")
                .visible(false)
                .build();

        // The starting text "0:30" is replaced by formatTime on the first buff frame.
        timeLabel = (Label) LabelBuilder.create()
                .text("0:30")
                .fontScale(0.4f)
                .position(-55, managerSpine.getHeight() + 5)
                .zIndex(5)
                .parent(this)
                .name("time")
                .visible(false)
                .build();

        // ======================
        // LEVEL BUTTON
        // ======================
        levelButton = (HudButton) ButtonBuilder.create()
                .region("btn_level")
                .icon("noti_arrow", -30, -25, Align.topRight)
                .text("Level\n" + level, EconomyConfig.fontVari, 0, 0, Align.center)
                .textScale(0.4f)
                .position(50, 28)
                .zIndex(20)
                .parent(this)
                .name("lv")
                .build();

        // ======================
        // PERSON
        // ======================
        GroupBuilder.create()
                .size(64, 93)
                .children(
                        SpineBuilder.create()
                                .skeleton("miner")
                                .animation("sleep")
                                .loop(true)
                                .zIndex(5)
                                .name("spine"),

                        ProgressBuilder.create()
                                .region1("pb1")
                                .region2("pb2")
                                .size(2, 2)
                                .position(0, -35)
                                .scale(1, 0.7f)
                                .zIndex(3)
                                .name("pb")
                                .visible(false)
                )
                .position(180, 0)
                .zIndex(20)
                .parent(this)
                .name("person")
                .build();

        // The miner spine and its progress bar are fetched by the names set in the person group;
        // setPersonAnimation and startMining rely on them.
        personSpine = child("person/spine", SpineActor.class);
        progressBar = child("person/pb", HudProgressBar.class);

        // level attention
        pulse(levelButton.getIcon());
        // The arrow pulses from the start but stays hidden until setLevelButtonVisible(true) is
        // called.
        levelButton.getIcon().setVisible(false);
    }

    public void setCoinText(String text) {
        coinLabel.setText(text);
        // Only the exact text "0" hides both the label and the icon.
        coinLabel.setVisible(!text.equals("0"));
        coinIcon.setVisible(!text.equals("0"));

        // The scale is reset to 1 before measuring, then capped at 0.45 so the text fits 60 units:
        // a width of 100 gives 0.45, and 200 gives 0.3.
        coinLabel.setFontScale(1);
        float w = 60;
        float scale = Math.min(w / coinLabel.getPrefWidth(), 0.45f);
        coinLabel.setFontScale(scale);

        // Centres the label 12 units past the icon's right edge, using the preferred height at the
        // new scale.
        coinLabel.setPosition(
                coinIcon.getX() + coinIcon.getWidth() + 12,
                coinIcon.getY()+ coinIcon.getHeight() - coinLabel.getPrefHeight() / 8,
                Align.center
        );
    }

    public void setLevelText(int levelIndex) {
        // Updates only the button text, not the level field.
        levelButton.setText("Level\n" + levelIndex);
    }

    public void setLevelButtonVisible(boolean visible) {
        // Toggles only the pulsing arrow icon; the button itself stays shown.
        levelButton.getIcon().setVisible(visible);
    }

    public void setElevatorNumber(int number) {
        // Finds the label named "number" in the elevator group built by build().
        elevator.child("number", Label.class).setText(number);
    }
}
