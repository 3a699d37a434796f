/*
 * HUD actor for the warehouse car, with a car spine, a hidden progress bar, a hidden coin icon and
 * count, and a state label. The whole actor is mirrored horizontally; the progress bar is mirrored
 * again, so its net horizontal scale is positive. setCount both updates the text and picks the car
 * animation: the stored state when there are coins, and "sleep" at "0". startProgress fills the
 * bar over a duration through a per-frame action.
 */
package com.game.board.view;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudActor;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ProgressBuilder;
import com.core.utils.hud.builder.SpineBuilder;

import engine.scene.actions.util.ActionUtils;
import engine.scene.spine.SpineActor;

public class WarehouseView extends HudActor {
    SpineActor carSpine;
    /**
     * The animation used by setCount for a non-zero count; it starts as an empty string.
     */
    String state = "";
    HudProgressBar progressBar;
    float progressTime;
    Image coinIcon;
    Label countLabel;
    Label stateLabel;

    public WarehouseView(float width, float height) {
        super(width, height);
        setOrigin(Align.center);

        carSpine = (SpineActor) SpineBuilder.create()
                .skeleton("car")
                .animation("sleep")
                .loop(true)
                .zIndex(5)
                .align(Align.center)
                .parent(this)
                .build();

        progressBar = (HudProgressBar) ProgressBuilder.create()
                .region1("pb1")
                .region2("pb2")
                .size(2, 2)
                .position(10, -30)
                .zIndex(3)
                .scale(-1, 1)
                .parent(this)
                .visible(false)
                .build();

        // The starting y is taken from this actor's height.
        coinIcon = (Image) ImageBuilder.create()
                .region("ic_coin")
                .position(0, getHeight() + 5)
                .zIndex(12)
                .scale(0.7f, 0.7f)
                .parent(this)
                .visible(false)
                .build();

        countLabel = (Label) LabelBuilder.create()
                .text("0")
                .fontScale(0.5f)
                .position(coinIcon.getWidth(), -50)
                .zIndex(10)
                .visible(false)
                .parent(this)
                .build();

        stateLabel = (Label) LabelBuilder.create()
                .text("")
                .fontScale(0.4f)
                .position(0, 0)
                .zIndex(1)
                .parent(this)
                .name("state")
                .build();

        // Set last. It flips this actor and all its children about the centred origin set above.
        setScaleX(-1);
    }

    public void setCarAnimation(String anim) {
        carSpine.setAnimation(anim, true);
        // "idle" and "sleep" play at normal speed; every other animation plays at 2.2 times.
        if (anim.equals("idle") || anim.equals("sleep")) {
            carSpine.setTimeScale(1f);
        } else {
            carSpine.setTimeScale(2.2f);
        }
    }

    public String getState() {
        return state;
    }

    public void setCount(String text) {
        countLabel.setText(text);
        countLabel.setVisible(true);
        coinIcon.setVisible(true);
        // The count is shown first. Only for the exact text "0" is it hidden again, with the car
        // switched to sleep whatever the state is.
        String animation = state;
        if (text.equals("0")) {
            countLabel.setVisible(false);
            coinIcon.setVisible(false);
            animation = "sleep";
        }
        setCarAnimation(animation);
    }

    public void startProgress(float duration) {
        progressTime = 0f;
        progressBar.setVisible(true);

        addAction(ActionUtils.repeatUntil(
                (delta, actor) -> {
                    progressTime += delta;
                    // For example, duration 3 with 1.5 seconds elapsed gives 50. Elapsed time can
                    // pass the duration on the last frame before the bar hides.
                    progressBar.setProgress(progressTime / duration * 100f, false);
                    if (progressTime >= duration) {
                        progressBar.setVisible(false);
                        return true;
                    }
                    return false;
                }
        ));
    }

    public void setState(String state) {
        // Does not change the animation itself; the new state takes effect at the next setCount.
        this.state = state;
    }

    public boolean isStateVisible() {
        return stateLabel.isVisible();
    }

    public void setStateVisible(boolean visible) {
        stateLabel.setVisible(visible);
    }
}
