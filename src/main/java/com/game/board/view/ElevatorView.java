/*
 * Builds a HUD actor for an elevator with a body image, a looping spine character, a hidden
 * progress bar, a hidden coin count with its icon, and a state label, each parented to this actor
 * at a fixed position and z-index. Callers drive it through setters. setCargoTexture swaps the
 * body artwork, setCount rescales the coin text and hides it at "0", and startProgress fills the
 * bar over a duration through a per-frame action. The cargo string is only stored and returned, so
 * it never changes the texture by itself.
 */
package com.game.board.view;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudActor;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ProgressBuilder;
import com.core.utils.hud.builder.SpineBuilder;
import com.game.GameApp;
import com.game.board.economy.EconomyConfig;

import engine.scene.actions.util.ActionUtils;
import engine.scene.spine.SpineActor;

public class ElevatorView extends HudActor {
    Image elevatorImage;
    Image coinIcon;
    Label countLabel;
    Label stateLabel;
    SpineActor person;
    HudProgressBar progress;
    float progressTime;
    String cargo;

    public ElevatorView(float width, float height) {
        super(width, height);
        setOrigin(Align.center);

        // ============ ELEVATOR BODY ============
        elevatorImage = (Image) ImageBuilder.create()
                .region("elevator")
                .zIndex(1)
                .parent(this)
                .build();

        // The character starts in a looping "sleep" animation. It is built before the coin icon,
        // whose starting y is taken from this actor's height.
        person = (SpineActor) SpineBuilder.create()
                .skeleton("elevator")
                .animation("sleep")
                .loop(true)
                .position(0, 7)
                .zIndex(5)
                .parent(this)
                .name("person")
                .build();

        // ============ PROGRESS BAR ============
        progress = (HudProgressBar) ProgressBuilder.create()
                .region1("pb1")
                .region2("pb2")
                .size(2, 2)
                .position(3, 20)
                .zIndex(3)
                .parent(this)
                .visible(false)
                .build();

        // ============ COIN COUNT LABEL ============
        // Shows amount inside elevator
        countLabel = (Label) LabelBuilder.create()
                .text("0")
                .font(EconomyConfig.fontVari)
                .fontScale(0.5f)
                .position(15, 35)
                .zIndex(1)
                .parent(this)
                .visible(false)
                .build();

        // ============ COIN ICON  ============
        coinIcon = (Image) ImageBuilder.create()
                .region("ic_coin")
                .position(countLabel.getX() - 15, person.getHeight() + 10)
                .zIndex(12)
                .scale(0.7f, 0.7f)
                .parent(this)
                .visible(false)
                .build();

        // ============ STATE LABEL ============
        stateLabel = (Label) LabelBuilder.create()
                .text("")
                .font(EconomyConfig.fontVari)
                .fontScale(0.4f)
                .position(0, 5)
                .zIndex(3)
                .parent(this)
                .name("state")
                .build();
    }

    /**
     * Set elevator body texture based on carried ore.
     * Used for visual feedback (empty / partial / gold / diamond).
     */
    public void setCargoTexture(String res) {
        // Matching is exact and case-sensitive, so "gold" falls to the default empty artwork. A
        // null res throws, because switching on a null String throws NullPointerException.
        String region;

        // Different artwork for different ore states
        switch (res) {
            case "full_coal":
                region = "elevator_full_coal";
                break;

            case "Gold":
                region = "elevator_gold_coal";
                break;

            case "Coal":
                region = "elevator_haft_coal";
                break;

            case "Diamond":
                region = "elevator_full";
                break;

            default:
                region = "elevator"; // empty elevator
        }

        // Each call looks the region up in the "ui" atlas and wraps it in a new drawable that
        // replaces the previous one.
        elevatorImage.setDrawable(new TextureRegionDrawable(GameApp.getLoader().getRegion("ui", region)));
    }

    /**
     * update elevator coin count text.
     */
    public void setCount(String text) {
        countLabel.setText(text);

        // Dynamic scaling so long numbers fit
        countLabel.setFontScale(1f);
        // The scale is reset to 1 first so prefWidth measures the unscaled text. The result is
        // capped at 0.5 and shrinks the text to fit 90 units: a width of 120 gives min(0.75, 0.5)
        // = 0.5, and 300 gives 0.3. An empty text gives an infinite ratio, which the cap turns
        // into 0.5.
        float scale = Math.min(90 / countLabel.getPrefWidth(), 0.5f);
        countLabel.setFontScale(scale);

        // Only the exact string "0" hides the count, so "0.0" or an empty string stays visible.
        boolean visible = !text.equals("0");

        countLabel.setVisible(visible);
        // The icon x is the label x minus half the scaled label width and half the icon width. For
        // example, label x 15, prefWidth 40 and icon width 30 give 15 - 20 - 15 = -20.
        coinIcon.setVisible(visible);

        // Align icon to the left of label
        coinIcon.setPosition(
                countLabel.getX() - countLabel.getPrefWidth() / 2f - coinIcon.getWidth() / 2f,
                countLabel.getY() + countLabel.getHeight() / 7f
        );
    }

    /**
     * Fills the progress bar over the given time, then hides it.
     */
    public void startProgress(float totalTime) {
        // Starting again resets the elapsed time, so the bar fills from zero.
        progressTime = 0f;
        progress.setVisible(true);

        addAction(ActionUtils.repeatUntil((delta, actor) -> {
            // Progress is a percentage: with totalTime 2 and 0.5 seconds elapsed, the bar is set
            // to 25.
            progressTime += delta;

            // Update progress %
            progress.setProgress(progressTime / totalTime * 100f, false);

            // Stop when done
            if (progressTime >= totalTime) {
                // Elapsed time can pass totalTime on the last frame and give a value above 100,
                // just before the bar is hidden. Returning true ends the repeat, and returning
                // false keeps it running.
                progress.setVisible(false);
                return true;
            }
            return false;
        }));
    }

    /* ====================================================
       SPINE PERSON ANIMATION
       ==================================================== */
    public void setPersonAnimation(String anim) {
        // Replaces the current animation and always loops it.
        person.setAnimation(anim, true);
    }

    public void setCargo(String res) {
        // Only stores the name; the body texture changes only through setCargoTexture.
        this.cargo = res;
    }

    public String getCargo() {
        return cargo;
    }

    // Visibility of the state label
    public boolean isStateVisible() {
        // The state label starts visible with empty text. These two methods expose only its
        // visibility, not its text.
        return stateLabel.isVisible();
    }

    public void setStateVisible(boolean visible) {
        stateLabel.setVisible(visible);
    }
}
