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
import com.game.GameContext;
import com.game.board.style.ActorLayout;

import engine.ext.spine.SpineActor;
import engine.ext.scene.actions.CustomActions;

/**
 * HUD group for one elevator: a base icon, a looping spine character, a hidden progress bar, a
 * hidden coin counter and a state label.
 */
public class ElevatorView extends HudGroup {
    Image icon;
    SpineActor spine;
    Label stateLabel;
    String type;
    HudProgressBar progressBar;
    float elapsed;
    Image coinIcon;
    Label coinLabel;
    public ElevatorView(float width, float height) {
        super(width, height);
        this.setOrigin(Align.center);
        ImageBuilder icon = ImageBuilder.create();
        icon.setRegion("elevator");
        icon.setAlign(Align.center);
        icon.addTo(this);
        this.icon = (Image) icon.build();
        SpineBuilder spine = SpineBuilder.create();
        spine.setSkeleton("elevator");
        spine.setAnimation("sleep");
        spine.setLoop(true);
        spine.setPosition(0, 7);
        spine.setAlign(Align.center | Align.bottom);
        spine.addTo(this);
        spine.setId("person");
        this.spine = (SpineActor) spine.build();
        ProgressBarBuilder progressBar = ProgressBarBuilder.create();
        progressBar.setBackground("pb1");
        progressBar.setForeground("pb2");
        progressBar.setPadding(2, 2);
        progressBar.setPosition(3, 20);
        progressBar.setAlign(Align.center | Align.top);
        progressBar.addTo(this);
        progressBar.setVisible(false);
        this.progressBar = (HudProgressBar) progressBar.build();

        LabelBuilder coinLabel = LabelBuilder.create();
        coinLabel.setText("0");
        coinLabel.setFont(ActorLayout.FONT_DEFAULT);
        coinLabel.setFontScale(0.5f);
        coinLabel.setPosition(15, 35);
        coinLabel.setAlign(Align.center);
        coinLabel.addTo(this);
        coinLabel.setVisible(false);
        this.coinLabel = (Label) coinLabel.build();

        ImageBuilder coinIcon = ImageBuilder.create();
        coinIcon.setRegion("ic_coin");
        // Reads coinLabel and spine, so both must be built before this block.
        coinIcon.setPosition(this.coinLabel.getX() - 15, this.spine.getHeight() + 10);
        coinIcon.setAlign(Align.bottomLeft);
        coinIcon.setScale(0.7f, 0.7f);
        coinIcon.addTo(this);
        coinIcon.setVisible(false);
        this.coinIcon = (Image) coinIcon.build();

        LabelBuilder stateLabel = LabelBuilder.create();
        stateLabel.setText("");
        stateLabel.setFont(ActorLayout.FONT_DEFAULT);
        stateLabel.setFontScale(0.4f);
        stateLabel.setPosition(0, 5);
        stateLabel.setAlign(Align.center | Align.top);
        stateLabel.addTo(this);
        stateLabel.setId("state");
        this.stateLabel = (Label) stateLabel.build();
    }

    public void playAnimation(String ani){
        this.spine.setAnimation(ani,true);
    }

    public String getType() {
        return type;
    }

    /**
     * Names that match no case fall back to the plain "elevator" region. Matching is exact and
     * case-sensitive, and a null cargo throws NullPointerException from the string switch.
     */
    public void setCargo(String cargo) {
        int temp = -1;
        switch (cargo){
            case "Coal":{
                temp = 0;
                break;
            }
            case "Gold":{
                temp = 1;
                break;
            }
            case "Diamond":{
                temp = 2;
                break;
            }
            case "full_coal":{
                temp = 3;
                break;
            }
        }
        String elevator = "";
        switch (temp){
            case 0:{
                elevator = "elevator_haft_coal";
                break;
            }
            case 1:{
                elevator = "elevator_gold_coal";
                break;
            }
            case 2:{
                elevator = "elevator_full";
                break;
            }
            case 3:{
                elevator = "elevator_full_coal";
                break;
            }
            default:{
                elevator = "elevator";
                break;
            }
        }
        icon.setDrawable(new TextureRegionDrawable(GameContext.getAssets().getRegion("ui",elevator)));
    }

    public void setAmount(String amount){
        coinLabel.setText(amount);
        // Reset to scale 1 so the preferred width below measures the unscaled text.
        coinLabel.setFontScale(1f);
        // Shrinks the text to fit 90 units and never goes above 0.5. An unscaled width of 300
        // gives 0.3, and a width of 120 stays at 0.5.
        coinLabel.setFontScale(Math.min(90f / coinLabel.getPrefWidth(),0.5f));
        // Only the exact string "0" hides the counter. amount must not be null, since equals is
        // called on it.
        coinLabel.setVisible(!amount.equals("0"));
        coinIcon.setVisible(!amount.equals("0"));
        // Moves the icon left of the label's x by half the text width plus half the icon width.
        // With text 40 wide and an icon 30 wide, that is label x minus 35.
        coinIcon.setPosition(coinLabel.getX() - (coinLabel.getPrefWidth() / 2) - (coinIcon.getWidth() / 2),
                coinLabel.getY() + (coinLabel.getHeight() / 7));
    }

    public void startProgress(float secs){
        elapsed = 0;
        progressBar.setVisible(true);
        // The value is a percentage: with secs 4, one second in gives 25. Returning true removes
        // the action once the bar is hidden, and secs of zero or less ends it on the first frame.
        // Each call adds another action that shares elapsed.
        addAction(CustomActions.custom((delta, parent) -> {
            elapsed += delta;
            progressBar.setValue((elapsed / secs) * 100f,false);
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

    public boolean isStateVisible() {
        return stateLabel.isVisible();
    }

    public void setStateVisible(boolean visible) {
        stateLabel.setVisible(visible);
    }
}
