/*
 * Draws one mine shaft as a HUD group. The constructor adds only a land decor chosen from the
 * resource name and an optional lock image. buildLayout must run before most other methods,
 * because it creates the shaft box, coin readout, manager and miner spines, booster button and
 * timer, level button and mining bar that they use. resolveDecor also rewrites the resource field
 * to "gold", "diamond" or "coal", and buildLayout uses that word to pick the cargo region.
 * startBuff and startMining each add a per-frame action that updates the timer label or the mining
 * bar. startBuff also sets speedBonus, which playPersonAnimation reads.
 */
package com.game.board.entity;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.util.AudioPlayer;
import com.core.utils.hud.HudButton;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.ButtonBuilder;
import com.core.utils.hud.builder.HudBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.LayoutFactory;
import com.core.utils.hud.builder.ProgressBarBuilder;
import com.core.utils.hud.builder.SpineBuilder;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

import engine.ext.scene.actions.CustomActions;
import engine.scene.spine.SpineActor;

public class ShaftView extends HudGroup {
    Image landDecor;
    Image lockImage;
    Image shaftBox;

    HudGroup body;

    Image coinImage;
    Label coinsLabel;

    SpineActor personSpine;
    SpineActor managerSpine;

    HudButton levelButton;
    HudButton boosterButton;

    HudProgressBar miningBar;

    Label boosterTimer;
    int level = 1;
    /**
     * Holds the constructor height so that buildLayout can size the body group to it.
     */
    float height;

    String resource;

    /**
     * hasLock sets only the lock's starting visibility; hideLock and buildLayout both hide it
     * later.
     */
    public ShaftView(float width, float height, boolean hasLock, String resource) {
        super(width, height);
        this.setOrigin(Align.center);
        this.height = height;
        // resolveDecor on the next step overwrites this with a lowercase name, so the raw argument
        // does not last.
        this.resource = resource;

        ImageBuilder decor = ImageBuilder.create();
        decor.setRegion(resolveDecor(resource));
        decor.align(Align.center);
        decor.addTo(this);
        this.landDecor = (Image) decor.build();

        ImageBuilder lock = ImageBuilder.create();
        lock.setRegion("decor_land_lock");
        lock.align(Align.center);
        lock.addTo(this);
        lock.setVisible(hasLock);
        this.lockImage = (Image) lock.build();

    }

    /**
     * Squashes the image along y between 0.9 and 1.1, 0.2 seconds each way, and repeats forever.
     * Anchoring at the bottom center keeps the base still while the top moves.
     */
    private void pulseImage(Image target){
        target.setOrigin(Align.center | Align.bottom);
        target.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.0F, 0.9F, 0.2F),
                Actions.scaleTo(1.0F, 1.1F, 0.2F)
        )));
    }

    /**
     * Besides returning a region name, this sets this.resource. "Gold" gives "decor_land_3" and
     * "gold", and "Diamond" gives "decor_land_4" and "diamond". Every other string, "Coal"
     * included, gives "decor_land_2" and "coal". A null type throws at the string switch.
     */
    private String resolveDecor(String type){
        int typeIndex = -1;
        switch (type){
            case "Gold":{
                typeIndex = 0;
                break;
            }
            case "Diamond":{
                typeIndex = 1;
                break;
            }
        }
        String display;
        switch (typeIndex){
            case 0:{
                this.resource = "gold";
                display = "decor_land_3";
                break;
            }
            case 1:{
                this.resource = "diamond";
                display = "decor_land_4";
                break;
            }
            default:{
                this.resource = "coal";
                display = "decor_land_2";
            }
        }
        return display;
    }

    /**
     * Drops the fraction, then formats as m:ss. For example, 75.9 becomes 75, which is 1 minute
     * and 15 seconds, giving "1:15". 65 gives 1 and 5, and because 5/10 is 0 a zero is padded in,
     * giving "1:05".
     */
    private String formatTime(float rawSeconds){
        int totalSeconds = (int) rawSeconds;
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        if(seconds / 10 == 0){
            return minutes + ":0" + seconds;
        }else{
            return minutes + ":" + seconds;
        }
    }

    public void hideLock(){
        lockImage.setVisible(false);
    }

    /**
     * Tilts the box 40 degrees about its bottom-left corner over 0.2 seconds, holds, then tilts
     * back. The hold is period minus 0.2, floored at 0. With period 1 that is 0.2 + 0.8 + 0.2 =
     * 1.2 seconds in total. rotateBy is relative, so overlapping calls add their tilts together.
     * shaftBox exists only after buildLayout.
     */
    public void shakeBox(float period){
        shaftBox.setOrigin(Align.bottomLeft);
        float backTime = Math.max(period - 0.2f,0f);
        shaftBox.addAction(Actions.sequence(
                Actions.rotateBy(40f,0.2f),
                Actions.delay(backTime),
                Actions.rotateBy(-40f,0.2f)
        ));
    }

    /**
     * managerSpine is set by buildLayout, so calling this before it throws.
     */
    public void playAnimation(String ani){
        this.managerSpine.setAnimation(ani,true);
    }

    /**
     * personSpine is set by buildLayout, so this also needs buildLayout to have run.
     */
    public void playPersonAnimation(String ani){
        this.personSpine.setAnimation(ani,true);
        // speedBonus adds to the speed: walk and bag run at 1.9 normally and 2.9 during a buff,
        // and other animations at 1 and 2. The speed is fixed when the animation is set, so a buff
        // starting or ending changes nothing until the next call.
        if(ani.equals("walk") || ani.equals("bag")){
            this.personSpine.setTimeScale(speedBonus + 1.9f);
        }else{
            this.personSpine.setTimeScale(speedBonus + 1f);
        }
    }

    /**
     * buffRemaining counts down through both phases, and buffActive tells which phase it is in.
     * speedBonus is 1 during the buff and 0 otherwise; as a field it starts at 0.
     */
    float buffRemaining;
    boolean buffActive;
    float speedBonus;

    /**
     * One action covers two phases. The buff counts down from duration, then the timer counts down
     * again from cooldown while the booster button stays hidden. Only when that second count
     * reaches zero does the button return and the action end.
     */
    public void startBuff(int shaftId,float duration,float cooldown){
        speedBonus = 1f;
        playAnimation("buff");
        boosterTimer.setVisible(true);
        boosterButton.setVisible(false);
        buffRemaining = duration;
        buffActive = true;
        this.addAction(CustomActions.custom(new CustomActions.ActionCallback() {
            @Override
            public boolean act(float delta, Actor parent) {
                boosterTimer.setText(formatTime(buffRemaining));
                // On the first frame that finds the count at or below zero while the buff is
                // active, the cooldown phase begins. On the next such frame, buffActive is already
                // false, so the button returns and the action ends.
                if(buffRemaining <= 0){
                    if(!buffActive){
                        boosterTimer.setVisible(false);
                        boosterButton.setVisible(true);
                        return true;
                    }
                    playAnimation("idle");
                    buffRemaining = cooldown;
                    buffActive = false;
                    speedBonus = 0f;
                    // The board handler is told only once per startBuff call, at the switch into
                    // cooldown, and the shaft id is passed with the event.
                    GameApp.getHud().sendEvent("boardHandler","turnoff_buff",shaftId,"shaft");
                }

                // Counts with Gdx.graphics frame time, not the delta passed to act. It also runs
                // on the switching frame, so the second phase starts one frame below cooldown.
                buffRemaining -= Gdx.graphics.getDeltaTime();
                return false;
            }
        }));
    }

    public String getResource() {
        return resource;
    }

    /**
     * Dims the decor to 30% alpha and hides the lock. It then builds the children in an order
     * where later positions read earlier sizes. The cargo and box sit at the body's width, the
     * coin image at half the box's height, and the coin label beside the coin image. The booster
     * and timer sit above the manager spine's height.
     */
    public void buildLayout(){
        lockImage.setVisible(false);
        landDecor.getColor().a = 0.3f;

        HudBuilder body = LayoutFactory.create();
        body.size(180f,height);
        body.align(Align.bottomLeft);

        ImageBuilder body1 = ImageBuilder.create();
        body1.setRegion("elevator_body");
        body1.align(Align.center);
        body1.setPosition(0, 1);

        ImageBuilder body2 = ImageBuilder.create();
        body2.setRegion("elevator_body");
        body2.align(Align.center);

        ImageBuilder numberBase = ImageBuilder.create();
        numberBase.setRegion("elevator_number");
        numberBase.align(Align.center);

        LabelBuilder number = LabelBuilder.create();
        number.text("1");
        number.font(EconomyConfig.fontVariNoStr);
        number.fontScale(0.6f);
        number.color(Color.BLACK.toString());
        number.align(Align.center);
        number.name("number");

        // The number label is named "number" so that setNumber can find it inside the body group.
        body.children(body1,body2,numberBase,number);
        body.addTo(this);
        this.body = (HudGroup) body.build();

        ImageBuilder cargo = ImageBuilder.create();
        // The region is "shaft_" plus the resource word, for example "shaft_gold". The built image
        // is not kept in a field.
        cargo.setRegion("shaft_" + resource);
        cargo.setPosition(this.body.getWidth(), 0);
        cargo.align(Align.bottomLeft);
        cargo.addTo(this);
        cargo.build();

        ImageBuilder box = ImageBuilder.create();
        box.setRegion("shaft_box");
        box.setPosition(this.body.getWidth(), 0);
        box.align(Align.bottomLeft);
        box.addTo(this);
        this.shaftBox = (Image) box.build();

        ImageBuilder coinImage = ImageBuilder.create();
        coinImage.setRegion("ic_coin");
        coinImage.setPosition(this.body.getWidth() - 10, this.shaftBox.getHeight() / 2);
        coinImage.align(Align.bottomLeft);
        coinImage.scale(0.7f, 0.7f);
        coinImage.addTo(this);
        coinImage.setVisible(false);
        this.coinImage = (Image) coinImage.build();

        LabelBuilder coins = LabelBuilder.create();
        coins.text("0");
        coins.setPosition(this.coinImage.getX() + this.coinImage.getWidth() - 8, this.coinImage.getY() + this.coinImage.getHeight() / 4);
        coins.align(Align.bottomLeft);
        coins.addTo(this);
        coins.setVisible(false);
        this.coinsLabel = (Label) coins.build();

        LabelBuilder state = LabelBuilder.create();
        state.text("");
        state.fontScale(0.4f);
        state.setPosition(60, 20);
        state.align(Align.center);
        state.addTo(this);
        state.name("state");
        // The label is kept only as a local; it can be reached again by its name "state".
        Label stateLabel = (Label) state.build();

        // A still manager image named "manager_hire" sits at -55, the same spot as the animated
        // manager group, which starts hidden.
        ImageBuilder managerIdle = ImageBuilder.create();
        managerIdle.setRegion("manager_idle");
        managerIdle.setPosition(-55, 0);
        managerIdle.align(Align.center | Align.bottom);
        managerIdle.addTo(this);
        managerIdle.name("manager_hire");
        Image hiring = (Image) managerIdle.build();

        HudBuilder manager = LayoutFactory.create();
        manager.size(64, 93);

        SpineBuilder manager_idle = SpineBuilder.create();
        manager_idle.skeleton("manager");
        manager_idle.skin("1");
        manager_idle.animation("idle");
        manager_idle.loop(true);
        manager_idle.align(Align.center | Align.bottom);
        manager_idle.name("spine");
        manager.children(manager_idle);
        manager.setPosition(-55, 0);
        manager.align(Align.center | Align.bottom);
        manager.addTo(this);
        manager.name("manager");
        manager.setVisible(false);
        manager.build();
        // The path matches the group name "manager" and the spine name "spine" given above.
        managerSpine = find("manager/spine", SpineActor.class);

        ButtonBuilder booster = ButtonBuilder.create();
        booster.background("btn_buff");
        // The booster button and the timer label share this position, and startBuff shows one
        // while hiding the other.
        booster.setPosition(-55, managerSpine.getHeight() + 5);
        booster.align(Align.center | Align.bottom);
        booster.addTo(this);
        booster.name("booster");
        booster.setVisible(false);
        this.boosterButton = (HudButton) booster.build();

        LabelBuilder timer = LabelBuilder.create();
        timer.text("0:30");
        timer.fontScale(0.4f);
        timer.setPosition(-55, managerSpine.getHeight() + 5);
        timer.align(Align.center | Align.bottom);
        timer.addTo(this);
        timer.name("time");
        timer.setVisible(false);
        this.boosterTimer = (Label) timer.build();

        ButtonBuilder levelButton = ButtonBuilder.create();
        levelButton.background("btn_level");
        levelButton.icon("noti_arrow", -30, -25, Align.topRight);
        // Uses the level field, which stays at 1 because setLevel changes only the button text.
        levelButton.label("Level\n" + level, EconomyConfig.fontVari, 0, 0, Align.center);
        levelButton.fontScale(0.4f);
        levelButton.setPosition(50, 28);
        levelButton.align(Align.bottomRight);
        levelButton.addTo(this);
        levelButton.name("lv");
        this.levelButton = (HudButton) levelButton.build();

        HudBuilder spineAnimator = LayoutFactory.create();
        spineAnimator.size(64, 93);
        SpineBuilder miner = SpineBuilder.create();
        miner.skeleton("miner");
        miner.animation("sleep");
        miner.loop(true);
        miner.align(Align.center | Align.bottom);
        miner.name("spine");

        ProgressBarBuilder progressBar = ProgressBarBuilder.create();
        progressBar.background("pb1");
        progressBar.foreground("pb2");
        progressBar.setPadding(2, 2);
        progressBar.setPosition(0, -35);
        progressBar.scale(1, 0.7f);
        progressBar.align(Align.center | Align.top);
        progressBar.name("pb");
        progressBar.setVisible(false);

        spineAnimator.children(miner, progressBar);
        spineAnimator.setPosition(180, 0);
        spineAnimator.align(Align.bottomRight);
        spineAnimator.addTo(this);
        spineAnimator.name("person");
        spineAnimator.build();
        // The miner spine and the mining bar are children of the "person" group, and they are
        // found by these paths after it is built.
        personSpine = find("person/spine", SpineActor.class);
        miningBar = find("person/pb", HudProgressBar.class);

        // The pulse starts while the arrow is hidden, so setLevelVisible only toggles visibility
        // and the animation is already running.
        pulseImage(this.levelButton.getImage());
        this.levelButton.getImage().setVisible(false);
    }

    /**
     * Uses the same scaling as the elevator readout: reset to 1, then 60 over the text width,
     * capped at 0.45. For example, text 200 wide gives 0.3, and text 100 wide gives min(0.6, 0.45)
     * = 0.45. The "0" test for hiding is the exact string, and the label is then centered beside
     * the coin image.
     */
    public void setCoins(String amount){
        coinsLabel.setText(amount);
        coinsLabel.setVisible(!amount.equals("0"));
        coinImage.setVisible(!amount.equals("0"));
        coinsLabel.setFontScale(1f);
        coinsLabel.setFontScale(Math.min(60f / coinsLabel.getPrefWidth(),0.45f));
        coinsLabel.setPosition(this.coinImage.getX() + this.coinImage.getWidth() + 12, this.coinImage.getY() + this.coinImage.getHeight() - (coinsLabel.getPrefHeight() / 8), Align.center);
    }

    public void setLevel(int level) {
        this.levelButton.setText("Level\n" + level);
    }

    public void setLevelVisible(boolean visible){
        this.levelButton.getImage().setVisible(visible);
    }

    /**
     * Depends on the "number" label built in buildLayout.
     */
    public void setNumber(int number){
        body.find("number",Label.class).setText(number);
    }

    float soundTimer;
    float miningElapsed;

    /**
     * Plays the sound once at the start, then again each time a further second of delta has built
     * up while mining is unfinished. With duration 2.5 that is about 0, 1 and 2 seconds, three
     * plays in all. The bar shows miningElapsed over duration as a percentage and hides when that
     * reaches 100.
     */
    public void startMining(float duration){
        soundTimer = 0;
        miningElapsed = 0;
        miningBar.setVisible(true);
        AudioPlayer.play("mining.mp3");
        addAction(CustomActions.custom((delta, parent) ->{
            soundTimer += delta;
            miningElapsed += delta;
            miningBar.setProgress((miningElapsed / duration) * 100f,false);

            if(soundTimer >= 1f && miningElapsed < duration){
                // Setting the timer back to 0 drops any overshoot past 1 second, so the gaps
                // between plays run slightly over a second.
                soundTimer = 0;
                AudioPlayer.play("mining.mp3");
            }

            if(miningElapsed >= duration){
                miningBar.setVisible(false);
                return true;
            }
            return false;
        }));
    }
}
