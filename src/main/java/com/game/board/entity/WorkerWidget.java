/*
 * A mirrored HUD group showing one worker: a looping skeleton animation, a hidden progress bar, a
 * coin icon with a count, and a state label. Callers store a state name with setState, and
 * updateCount later replays that name or falls back to "sleep" when the count is "0". showProgress
 * runs a per-frame action that fills the bar from the shared elapsed field and hides it once the
 * given time has passed.
 */
package com.game.board.entity;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.core.utils.hud.HudGroup;
import com.core.utils.hud.HudProgressBar;
import com.core.utils.hud.builder.SpineBuilder;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.core.utils.hud.builder.ProgressBarBuilder;

import engine.ext.scene.actions.CustomActions;
import engine.scene.spine.SpineActor;

/**
 * The constructor builds children in a fixed order because the count label's x position reads the
 * coin icon's width.
 */
public class WorkerWidget extends HudGroup {
    Label stateLabel;
    Label countLabel;
    HudProgressBar progressBar;
    Image coinIcon;
    float elapsed;
    SpineActor animation;
    /**
     * Only setState changes this; playAnimation plays a name without storing it, so getState keeps
     * returning the last value passed to setState.
     */
    String state = "";

    public WorkerWidget(float width, float height) {
        super(width, height);

        setOrigin(Align.center);
        SpineBuilder animationBuilder = SpineBuilder.create();
        animationBuilder.skeleton("car");
        animationBuilder.animation("sleep");
        animationBuilder.loop(true);
        animationBuilder.align(Align.center | Align.bottom);
        animationBuilder.origin(Align.center);
        animationBuilder.parent(this);
        this.animation = (SpineActor) animationBuilder.build();

        ProgressBarBuilder progressBarBuilder = ProgressBarBuilder.create();
        progressBarBuilder.background("pb1");
        progressBarBuilder.foreground("pb2");
        progressBarBuilder.setPadding(2, 2);
        progressBarBuilder.position(10, -30);
        progressBarBuilder.align(Align.center | Align.top);
        // This x scale of -1 is combined with the group's own -1 set at the end of the
        // constructor, so the bar is drawn unmirrored inside the mirrored group.
        progressBarBuilder.scale(-1, 1);
        progressBarBuilder.parent(this);
        progressBarBuilder.visible(false);
        this.progressBar = (HudProgressBar) progressBarBuilder.build();

        ImageBuilder imageBuilder = ImageBuilder.create();
        imageBuilder.image("ic_coin");
        imageBuilder.position(0, getHeight() + 5);
        imageBuilder.align(Align.bottomLeft);
        imageBuilder.scale(0.7f, 0.7f);
        imageBuilder.parent(this);
        imageBuilder.visible(false);
        this.coinIcon = (Image) imageBuilder.build();


        LabelBuilder labelBuilder = LabelBuilder.create();
        labelBuilder.text("0");
        labelBuilder.fontScale(0.5f);
        // Placed at the coin icon's right edge, so the number sits beside the icon.
        labelBuilder.position(coinIcon.getWidth(), -50);
        labelBuilder.align(Align.topLeft);
        labelBuilder.visible(false);
        labelBuilder.parent(this);
        this.countLabel = (Label) labelBuilder.build();

        LabelBuilder stateBuilder = LabelBuilder.create();
        stateBuilder.text("");
        stateBuilder.fontScale(0.4f);
        stateBuilder.position(0, 0);
        stateBuilder.align(Align.center);
        stateBuilder.parent(this);
        stateBuilder.name("state");
        this.stateLabel = (Label) stateBuilder.build();

        // mirrored horizontally
        setScaleX(-1);

    }

    public void playAnimation(String state) {
        // The animation loops, and idle or sleep plays at normal speed while any other name plays
        // 2.2 times faster.
        this.animation.setAnimation(state, true);
        if (state.equals("idle") || state.equals("sleep")) {
            this.animation.setTimeScale(1);
        } else {
            this.animation.setTimeScale(2.2f);
        }

    }

    public String getState() {
        return state;
    }

    /**
     * Count text is compared as a string, so only the exact text "0" counts as empty; "00" or
     * "0.0" would show the icon and replay the stored state.
     */
    public void updateCount(String newCount) {
        this.countLabel.setText(newCount);
        this.countLabel.setVisible(true);
        this.coinIcon.setVisible(true);
        if (!newCount.equals("0")) {
            playAnimation(this.state);
        } else {
            this.countLabel.setVisible(false);
            this.coinIcon.setVisible(false);
            playAnimation("sleep");
        }
    }

    public void showProgress(float total) {
        // The shared counter is reset here and read by the action, so each call restarts the fill
        // from zero.
        elapsed = 0;
        this.progressBar.setVisible(true);
        // fills the bar over the given time, then hides it and ends the action
        addAction(CustomActions.custom((delta, action) -> {
            elapsed += delta;
            // Progress is a percentage: with total 2 and 0.5 seconds elapsed the bar shows 25.
            progressBar.setProgress((elapsed / total) * 100, false);
            if (elapsed >= total) {
                progressBar.setVisible(false);
                return true;
            }
            return false;
        }));
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean isStateLabelVisible() {
        return stateLabel.isVisible();
    }

    public void setStateLabelVisible(boolean visible) {
        stateLabel.setVisible(visible);
    }
}
