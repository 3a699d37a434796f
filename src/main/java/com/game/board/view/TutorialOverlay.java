/*
 * Full-screen tutorial layer that shows one step at a time and waits for a game event that
 * finishes it. start() records the awaited event type and count from the step's reward. After the
 * step's delay, a TutorialRunnable calls show(), which adds a highlight mask, a pointing hand that
 * either pulses or follows waypoints, and a text panel, as the step asks. onEvent counts matching
 * events or checks money. On success it calls reset(), increments the profile's tutorial step and
 * advances the TutorialController.
 */
package com.game.board.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Shape2D;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.core.utils.hud.HudActor;
import com.core.utils.hud.builder.ImageBuilder;
import com.core.utils.hud.builder.GroupBuilder;
import com.core.utils.hud.builder.LabelBuilder;
import com.game.GameApp;
import com.game.ShapeMaskImage;
import com.game.board.economy.EconomyConfig;
import com.game.board.state.TutorialController;
import com.game.tutorial.Anchor;
import com.game.tutorial.Marker;
import com.game.tutorial.Reward;
import com.game.tutorial.TutorialListener;
import com.game.tutorial.TutorialMessage;
import com.game.tutorial.TutorialStep;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Tutorial overlay group.
 *
 * <p>Listens to game events and advances the tutorial when the awaited
 * action has been done. It can display text messages, hand gestures, or
 * highlight areas (using a mask).
 */
public class TutorialOverlay extends Group implements TutorialListener {

    // gesture
    Image handImage;

    /**
     * When both are set, reset() adds savedActor back to savedParent.
     */
    Actor savedActor;
    Group savedParent;

    // information panel
    HudActor panel;
    Image    panelBox;
    Label    panelLabel;

    // mask (darkens the background and punches holes)
    ShapeMaskImage maskImage;

    // event state (what we're waiting for)
    int expectedEvent;
    /**
     * For event 1 this is a money threshold; for the other events it is an occurrence count.
     */
    int requiredCount;
    /**
     * Matching events seen in the current step; reset() clears it.
     */
    int eventCount;

    public TutorialOverlay() {

        // Sized to the HUD so that the mask built below covers the whole screen.
        setSize(GameApp.getHud().getWidth(),
                GameApp.getHud().getHeight());

        // Built without a parent; showHand attaches it to the step's target group or to this
        // overlay.
        handImage = (Image) ImageBuilder.create()
                .region("hand")
                .align(Align.center)
                .touchable(false)
                .build();

        // Information Window
        panel = (HudActor) GroupBuilder.create()
                .children(
                        ImageBuilder.create()
                                .ninePatch("tutbox", 33, 33, 33, 33)
                                .align(Align.center)
                                .zIndex(1)
                                .name("box"),

                        LabelBuilder.create()
                                .text("tutorial")
                                .font(EconomyConfig.fontVari)
                                .color("FFFFFF")
                                .fontScale(0.5f)
                                .zIndex(1)
                                .name("lb")
                )
                .align(Align.center)
                .zIndex(1)
                .touchable(false)
                .build();

        // Retrieve built panel components
        panelBox   = panel.child("box", Image.class);
        // Both children are found by the names "box" and "lb" set in the builder above.
        panelLabel = panel.child("lb", Label.class);

        // Mask (full screen)
        maskImage = new ShapeMaskImage(
                (int)getWidth(),
                (int)getHeight());

        // Touch events only affect children
        setTouchable(Touchable.childrenOnly);

        // Registers this overlay with the event bus under "tutorialHandler" as soon as it is
        // constructed.
        GameApp.getEventBus()
                .register("tutorialHandler", this);
    }

    /**
     * Moves on to the next waypoint after one has been reached.
     */
    private void advancePath(ArrayList<Vector2> pos, int idx) {
        // Each finished move schedules the next one, forming a chain of one-second moves.
        animatePath(pos, idx + 1);
    }

    /**
     * Makes the hand half-transparent and runs the path again.
     */
    private void restartPath(ArrayList<Vector2> pos) {
        // The end of a loop fades the hand to 0; restoring 0.5 here makes it reappear at the first
        // point.
        handImage.getColor().a = 0.5f;
        animatePath(pos, 1);
    }

    /**
     * Moves hand along list of waypoints.
     */
    private void animatePath(ArrayList<Vector2> pos, int i) {

        // Index 0 is the start point, so walking begins at 1, and reaching pos.size() means the
        // last waypoint is done. With three points, the hand moves to points 1 and 2, fades out in
        // 0.05 seconds, jumps to point 0, waits 0.5 seconds and restarts at 1. The loop never
        // stops by itself.
        if (i == pos.size()) {

            // reached end → reset
            handImage.addAction(Actions.sequence(
                    Actions.alpha(0f, 0.05f),
                    Actions.run(() -> resetHand(pos)),
                    Actions.delay(0.5f, Actions.run(() -> restartPath(pos)))
            ));

            return;
        }

        // move to next waypoint
        handImage.addAction(Actions.sequence(
                Actions.moveTo(
                        pos.get(i).x,
                        pos.get(i).y,
                        1f,
                        Interpolation.sine
                ),
                Actions.run(() -> advancePath(pos, i))
        ));
    }

    /**
     * Display information window.
     */
    private void showPanel(float x, float y,
                           float w, float h,
                           String text) {

        // addActor places the panel last among the children, so it draws above the mask and hand
        // added earlier in applyStep.
        addActor(panel);

        panel.setSize(w, h);
        // The panel is centred on (x, y), not anchored at its corner.
        panel.setPosition(x, y, Align.center);

        panelBox.setSize(w, h);

        panelLabel.setText(text);
        panelLabel.setWrap(true);
        // Wrapping at 20 units less than the panel width leaves a 10-unit margin on each side once
        // the label is centred.
        panelLabel.setWidth(w - 20f);
        panelLabel.setPosition(
                panel.getWidth() / 2f,
                panel.getHeight() / 2f,
                Align.center);
    }

    /**
     * Place hand at appropriate place and start animation.
     */
    private void showHand(float startX,
                          float startY,
                          float rot,
                          ArrayList<Vector2> points,
                          Group parent) {

        // Decide where to attach (local layer)
        if (parent != null) {
            // Inside the step's own group, the hand's coordinates are local to that group.
            parent.addActor(handImage);
        } else {
            addActor(handImage);
        }

        // Drops any path or pulse left from an earlier step.
        handImage.clearActions();

        // Lowered by the image height so that the unscaled top edge sits at startY.
        handImage.setPosition(
                startX,
                startY - handImage.getHeight());

        handImage.setRotation(rot);
        handImage.getColor().a = 1f;
        // Starts at scale 0.6; the static pulse shrinks it by 0.1 to 0.5 and back once per second.
        handImage.setScale(0.6f);

        // Path animation
        if (points != null) {

            // Path mode runs at half alpha and starts after 0.2 seconds. The delay action sits on
            // the overlay itself, so clearActions in reset() cancels it if it is still pending.
            handImage.getColor().a = 0.5f;

            addAction(Actions.delay(0.2f,
                    Actions.run(() -> startPath(points))
            ));

        } else {

            // static pulse animation
            handImage.addAction(Actions.forever(
                    Actions.sequence(
                            Actions.scaleBy(-0.1f, -0.1f, 0.5f),
                            Actions.scaleBy(0.1f, 0.1f, 0.5f)
                    )
            ));
        }
    }

    /**
     * Puts the pointing hand at the first point of its path.
     */
    private void resetHand(ArrayList<Vector2> pos) {
        // Only the first point is used; an empty list throws IndexOutOfBoundsException.
        handImage.setPosition(pos.get(0).x, pos.get(0).y);
    }

    private void showShapes(Array<Shape2D> shapes) {

        // Re-adding the mask moves it to the end of the children.
        addActor(maskImage);

        maskImage.clear();
        maskImage.setShapes(shapes);
    }

    private void startPath(ArrayList<Vector2> pos) {
        // Begins at index 1, because index 0 is where a finished loop returns the hand.
        animatePath(pos, 1);
    }

    /**
     * Apply step components.
     */
    private void applyStep(TutorialStep step,
                           Marker marker,
                           Anchor anchor,
                           TutorialMessage msg) {

        // shapes
        Array<Shape2D> shapes = step.highlightShapes;
        // Steps without highlight shapes leave the mask off.
        if (shapes != null) {
            showShapes(shapes);
        }

        // marker
        if (marker != null) {
            throw null;
        }

        // anchor
        if (anchor != null) {
            // The hand goes into step.targetGroup when that is not null, otherwise into this
            // overlay.
            showHand(anchor.anchorX,
                    anchor.anchorY,
                    anchor.angle,
                    anchor.points,
                    step.targetGroup);
        }

        // message
        if (msg != null) {

            // The message position is the centre of the panel.
            Vector2 v = msg.position;

            showPanel(v.x,
                    v.y,
                    msg.width,
                    msg.height,
                    msg.text);
        }
    }

    /**
     * Event from action layer.
     */
    @Override
    public void onEvent(int event, int count, Object data) {

        // only the event the current step waits for counts
        if (event != expectedEvent) return;

        // Event 1 waits for money: the step completes on the first matching event at which the
        // profile's money, as a BigDecimal, is at least requiredCount. Events -1 and 2 to 10
        // complete after requiredCount calls, so requiredCount 3 needs three. Every other type,
        // including the 0 left by reset(), never completes a step.
        switch (event) {

            case 1:
                if (new BigDecimal(GameApp.getSession()
                        .profile.money)
                        .compareTo(
                                BigDecimal.valueOf(
                                        requiredCount)) >= 0) {

                    // This step's visuals and wait state are cleared before the profile step is
                    // incremented and the controller advances.
                    reset();
                    GameApp.getSession().profile.step_tutorial++;
                    TutorialController.getInstance().advance();
                }
                break;

            case -1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:

                eventCount++;

                if (eventCount >= requiredCount) {
                    reset();
                    GameApp.getSession().profile.step_tutorial++;
                    TutorialController.getInstance().advance();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the step after the step's delay.
     */
    public void start(TutorialStep step) {

        Anchor anchor = step.anchor;
        Reward reward = step.reward;
        TutorialMessage msg = step.message;
        Marker marker = step.marker;

        // Waiting parameters
        expectedEvent = reward.eventType;
        // Only the wait state is set right away, so matching events already count before the
        // step's visuals appear.
        requiredCount = reward.count;

        // Delayed display
        addAction(Actions.delay(step.duration,
                Actions.run(new TutorialRunnable(this,
                        step, marker, anchor, msg))));
    }

    /**
     * Hides hand, info window and mask.
     */
    public void reset() {

        // Zeroing expectedEvent makes onEvent complete nothing until the next start().
        eventCount = 0;
        expectedEvent = 0;
        requiredCount = 0;

        // Cancels the step's delayed display if it is still pending.
        clearActions();
        handImage.clearActions();

        // The hand may sit in a step's target group rather than in this overlay, so it is removed
        // from whichever parent holds it.
        if (handImage.getParent() != null) {
            handImage.getParent()
                    .removeActor(handImage);
        } else {
            removeActor(handImage);
        }

        // removeActor has no effect when the panel or mask was never added.
        removeActor(panel);
        removeActor(maskImage);

        if (savedParent != null && savedActor != null) {
            savedParent.addActor(savedActor);
        }
    }

    /**
     * Applies a step's visual components; called by
     * {@link TutorialRunnable} once the step's delay has passed.
     */
    public void show(TutorialStep step,
                     Marker marker,
                     Anchor anchor,
                     TutorialMessage msg) {
        // Called by TutorialRunnable once the step's delay has passed.
        applyStep(step, marker, anchor, msg);
    }
}
