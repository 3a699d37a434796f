/*
 * Draws one elevator car as a HUD group: a base image that changes with the cargo, a looping spine
 * figure, a progress bar, a coin amount with its icon, and a state label. Callers drive it from
 * outside. setCargo picks the base image, setAmount rewrites and rescales the coin readout,
 * startProgress fills the bar over a given number of seconds through a per-frame action, and
 * playAnimation swaps the spine's looping animation. The type string is only stored and returned;
 * no drawing code reads it.
 */
package com.game.board.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ProgressBarBuilder;
import com.core.utils.hud.builder.SpineBuilder;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

import engine.scene.spine.SpineActor;
import engine.ext.scene.actions.CustomActions;

public class ElevatorView extends HudGroup {
    Image icon;
    SpineActor spine;
    Label stateLabel;
    String type;
    HudProgressBar progressBar;
    float elapsed;
    Image coinIcon;
    Label coinLabel;
    /**
     * Each builder is attached with addTo(this) before build. The progress bar, coin label and
     * coin icon start hidden, and setAmount or startProgress shows them later.
     */
    public ElevatorView(float width, float height) {
        super(width, height);
        this.setOrigin(Align.center);
        ImageBuilder icon = ImageBuilder.create();
        icon.setRegion("elevator");
        icon.align(Align.center);
        icon.addTo(this);
        this.icon = (Image) icon.build();
        SpineBuilder spine = SpineBuilder.create();
        spine.skeleton("elevator");
        spine.animation("sleep");
        spine.loop(true);
        spine.setPosition(0, 7);
        spine.align(Align.center | Align.bottom);
        spine.addTo(this);
        spine.name("person");
        this.spine = (SpineActor) spine.build();
        ProgressBarBuilder progressBar = ProgressBarBuilder.create();
        progressBar.background("pb1");
        progressBar.foreground("pb2");
        progressBar.setPadding(2, 2);
        progressBar.setPosition(3, 20);
        progressBar.align(Align.center | Align.top);
        progressBar.addTo(this);
        progressBar.setVisible(false);
        this.progressBar = (HudProgressBar) progressBar.build();

        LabelBuilder coinLabel = LabelBuilder.create();
        coinLabel.text("0");
        coinLabel.font(EconomyConfig.fontVari);
        coinLabel.fontScale(0.5f);
        coinLabel.setPosition(15, 35);
        coinLabel.align(Align.center);
        coinLabel.addTo(this);
        coinLabel.setVisible(false);
        this.coinLabel = (Label) coinLabel.build();

        ImageBuilder coinIcon = ImageBuilder.create();
        coinIcon.setRegion("ic_coin");
        // This reads the already built coinLabel and spine, so those two must be built first.
        // setAmount moves the icon again on every update.
        coinIcon.setPosition(this.coinLabel.getX() - 15, this.spine.getHeight() + 10);
        coinIcon.align(Align.bottomLeft);
        coinIcon.scale(0.7f, 0.7f);
        coinIcon.addTo(this);
        coinIcon.setVisible(false);
        this.coinIcon = (Image) coinIcon.build();

        LabelBuilder stateLabel = LabelBuilder.create();
        stateLabel.text("");
        stateLabel.font(EconomyConfig.fontVari);
        stateLabel.fontScale(0.4f);
        stateLabel.setPosition(0, 5);
        stateLabel.align(Align.center | Align.top);
        stateLabel.addTo(this);
        stateLabel.name("state");
        this.stateLabel = (Label) stateLabel.build();
    }

    public void playAnimation(String ani){
        this.spine.setAnimation(ani,true);
    }

    public String getType() {
        return type;
    }

    /**
     * Maps in two steps: the cargo name becomes an index, and the index becomes a region of the
     * "ui" atlas. Names match exactly, case included, and any other string falls to the default
     * "elevator". For example, "Gold" gives 1, which gives "elevator_gold_coal". A null cargo
     * throws at the string switch.
     */
    public void setCargo(String cargo) {
        int cargoIndex = -1;
        switch (cargo){
            case "Coal":{
                cargoIndex = 0;
                break;
            }
            case "Gold":{
                cargoIndex = 1;
                break;
            }
            case "Diamond":{
                cargoIndex = 2;
                break;
            }
            case "full_coal":{
                cargoIndex = 3;
                break;
            }
        }
        String region = "";
        switch (cargoIndex){
            case 0:{
                region = "elevator_haft_coal";
                break;
            }
            case 1:{
                region = "elevator_gold_coal";
                break;
            }
            case 2:{
                region = "elevator_full";
                break;
            }
            case 3:{
                region = "elevator_full_coal";
                break;
            }
            default:{
                region = "elevator";
                break;
            }
        }
        icon.setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui",region)));
    }

    public void setAmount(String amount){
        coinLabel.setText(amount);
        // Resetting the scale to 1 first makes getPrefWidth measure the text at full size. The
        // scale is then 90 over that width, capped at 0.5. For example, text 300 wide gives
        // min(0.3, 0.5) = 0.3, and text 100 wide gives min(0.9, 0.5) = 0.5.
        coinLabel.setFontScale(1f);
        coinLabel.setFontScale(Math.min(90f / coinLabel.getPrefWidth(),0.5f));
        // The readout is hidden only for the exact string "0". Any other text, such as "0.0" or
        // "", shows both the label and the icon.
        coinLabel.setVisible(!amount.equals("0"));
        coinIcon.setVisible(!amount.equals("0"));
        // The icon is placed left of the label's x by half the scaled text width plus half the
        // icon width. It is raised a seventh of the label's height above the label's bottom.
        coinIcon.setPosition(coinLabel.getX() - (coinLabel.getPrefWidth() / 2) - (coinIcon.getWidth() / 2),
                coinLabel.getY() + (coinLabel.getHeight() / 7));
    }

    /**
     * Progress is elapsed over secs as a percentage. With secs 4, after 1 second elapsed is 1, so
     * the bar is at 25. The action returns true once elapsed reaches secs, which hides the bar and
     * ends the action. With secs 0 this happens on the first frame.
     */
    public void startProgress(float secs){
        elapsed = 0;
        progressBar.setVisible(true);
        // elapsed is a field, not a local, and each call sets it back to 0 before adding a new
        // action.
        addAction(CustomActions.custom((delta, parent) -> {
            elapsed += delta;
            progressBar.setProgress((elapsed / secs) * 100f,false);
            if(elapsed >= secs){
                progressBar.setVisible(false);
                return true;
            }
            return false;
        }));
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Only the state label's visibility is read or set here; nothing in this class writes its text
     * after construction.
     */
    public boolean isStateVisible() {
        return stateLabel.isVisible();
    }

    public void setStateVisible(boolean visible) {
        stateLabel.setVisible(visible);
    }
}
